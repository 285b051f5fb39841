/*
 * Built in one step from the ids and the typed captcha, with app added afterwards through setApp.
 * Gson writes the fields under the listed keys.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.App;

/**
 * Data model of CaptureVerifyRequest, carrying the captcha text the user typed.
 */
public class CaptureVerifyDataModel {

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
    @SerializedName("captcha")
    private String captcha;
    @Expose
    @SerializedName("app")
    private App app;

    /**
     * The four parameters are all Strings, in the order transactionId, sessionId, carrierCode,
     * captcha, so a mixed-up call still compiles. The first three follow the same order as
     * GetCaptureDataModel's constructor.
     */
    public CaptureVerifyDataModel(String transactionId, String sessionId, String carrierCode,
            String captcha) {
        this.transactionId = transactionId;
        this.sessionId = sessionId;
        this.carrierCode = carrierCode;
        this.captcha = captcha;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
