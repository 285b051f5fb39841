/*
 * Collects everything the payment summary call needs in one flat object: identifiers, booking
 * flags, passengers, tax details, gateway, currency and redeemed amount. Every member is
 * write-only from Java, so callers set each field and Gson reads them when the enclosing
 * FinalSummaryRequest is serialized. Primitive fields are always written with their defaults,
 * while null object fields are omitted under Gson defaults.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model of the payment summary call.
 */
public class FinalSummary {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    /**
     * onhold and binPromo are primitives, so an unset flag is sent as false rather than left out.
     */
    @Expose
    @SerializedName("onhold")
    private boolean onhold;
    @Expose
    @SerializedName("binPromo")
    private boolean binPromo;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    /**
     * Passengers are written as a JSON array in list order; an empty list gives [].
     */
    @Expose
    @SerializedName("paxInfo")
    private List<PaxInfo> paxInfo;
    @Expose
    @SerializedName("taxRegNo")
    private String taxRegNo;
    @Expose
    @SerializedName("stateCode")
    private String stateCode;
    /**
     * As an int this is sent as 0 when never set, so the JSON cannot distinguish "no gateway
     * chosen" from gateway id 0.
     */
    @Expose
    @SerializedName("paymentGatewayId")
    private int paymentGatewayId;
    @Expose
    @SerializedName("paymentCurrency")
    private String paymentCurrency;
    /**
     * A double defaults to 0.0 and is always sent. A NaN or infinite value makes Gson throw
     * IllegalArgumentException unless special floating-point values are enabled on the Gson
     * instance.
     */
    @Expose
    @SerializedName("redeemedAmount")
    private double redeemedAmount;

    public void setApp(App app) {
        this.app = app;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOnhold(boolean onhold) {
        this.onhold = onhold;
    }

    public void setBinPromo(boolean binPromo) {
        this.binPromo = binPromo;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPaxInfo(List<PaxInfo> paxInfo) {
        this.paxInfo = paxInfo;
    }

    public void setTaxRegNo(String taxRegNo) {
        this.taxRegNo = taxRegNo;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setPaymentGatewayId(int paymentGatewayId) {
        this.paymentGatewayId = paymentGatewayId;
    }

    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    public void setRedeemedAmount(double redeemedAmount) {
        this.redeemedAmount = redeemedAmount;
    }
}
