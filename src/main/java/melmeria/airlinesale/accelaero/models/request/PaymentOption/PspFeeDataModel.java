/*
 * Holds the inputs for the fee requote: gateway id, currency and redeemed amount, plus the
 * transaction, session and carrier ids. Each is set separately and written by Gson under its key.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of PspFeeRequest: the chosen gateway and currency.
 */
public class PspFeeDataModel {

    /**
     * paymentGatewayId and redeemedAmount are primitives, so unset values go out as 0 and 0.0.
     * Gson writes a double as a decimal, so a redeemed amount of 10 appears as 10.0.
     */
    @Expose
    @SerializedName("paymentGatewayId")
    private int paymentGatewayId;
    @Expose
    @SerializedName("paymentCurrency")
    private String paymentCurrency;
    @Expose
    @SerializedName("redeemedAmount")
    private double redeemedAmount;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;

    public void setPaymentGatewayId(int paymentGatewayId) {
        this.paymentGatewayId = paymentGatewayId;
    }

    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    public void setRedeemedAmount(double redeemedAmount) {
        this.redeemedAmount = redeemedAmount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }
}
