/*
 * Carries app, session, transaction, carrier, pnr and originCountryCode for a payment options
 * request on a modified reservation. It is filled only through setters and wrapped by
 * ModifyPaymentMoodeRequest under dataModel. Unset strings stay null and are omitted under Gson's
 * default settings.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the modification payment options calls.
 */
public class ModifyPaymentRequest {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    /**
     * originCountryCode is sent as a plain string with no check of length or case, so the caller
     * must pass the form the server expects.
     */
    @Expose
    @SerializedName("originCountryCode")
    private String originCountryCode;

    public void setApp(App app) {
        this.app = app;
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

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setOriginCountryCode(String originCountryCode) {
        this.originCountryCode = originCountryCode;
    }
}
