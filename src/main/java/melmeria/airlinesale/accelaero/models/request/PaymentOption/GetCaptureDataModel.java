/*
 * Holds the transaction, session and carrier ids for the captcha fetch, set once in the
 * constructor. An app block is attached later through setApp.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.App;

/**
 * Data model of GetCaptureRequest.
 */
public class GetCaptureDataModel {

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
    @SerializedName("app")
    private App app;

    public GetCaptureDataModel(String transactionId, String sessionId, String carrierCode) {
        this.transactionId = transactionId;
        this.sessionId = sessionId;
        this.carrierCode = carrierCode;
    }

    /**
     * If setApp is skipped, app stays null and is omitted under Gson's default settings.
     */
    public void setApp(App app) {
        this.app = app;
    }
}
