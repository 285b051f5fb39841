/*
 * Gathers the customer, transaction, session, carrier and LMS details for one request; the
 * constructor sets everything except app, which is attached afterwards through setApp.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the profile/lmsRegister request.
 */
public class UpdateLmsProfileDataModel {

    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("customerId")
    private String customerId;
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
    @SerializedName("lmsDetails")
    private SIgnUpLmsDetails lmsDetails;

    /**
     * The four String parameters come in a fixed order of customer, transaction, session and
     * carrier, so a swap still compiles; app stays null, and is left out of the JSON under Gson
     * defaults, unless setApp is called before serialization.
     */
    public UpdateLmsProfileDataModel(String customerId, String transactionId, String sessionId,
            String carrierCode, SIgnUpLmsDetails lmsDetails) {
        this.customerId = customerId;
        this.transactionId = transactionId;
        this.sessionId = sessionId;
        this.carrierCode = carrierCode;
        this.lmsDetails = lmsDetails;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
