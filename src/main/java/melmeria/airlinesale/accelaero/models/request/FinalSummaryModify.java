/*
 * Carries the app details, carrier, session and transaction identifiers shared by the modify
 * balance and update-without-payment calls. Each field is set on its own, and a null field is
 * omitted under Gson defaults.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the modify balance and update-without-payment calls.
 */
public class FinalSummaryModify {
    /**
     * Only these four keys ever appear in the JSON; it has no passenger or payment fields.
     */
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;

    public void setApp(App app) {
        this.app = app;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
