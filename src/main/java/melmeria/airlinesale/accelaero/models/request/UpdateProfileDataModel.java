/*
 * Combines the customer, carrier and session, LMS details and the registration flag for one
 * profile update; app is attached later through setApp and stays null if that call is skipped.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the profile/updateProfile request.
 */
public class UpdateProfileDataModel {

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
    @SerializedName("customer")
    private UpdateProfileCustomer customer;
    @Expose
    @SerializedName("lmsDetails")
    private SIgnUpLmsDetails lmsDetails;
    /**
     * Primitive boolean, so the key is always written, with false when registration is not
     * requested.
     */
    @Expose
    @SerializedName("lmsRegistration")
    private boolean lmsRegistration;

    public UpdateProfileDataModel(UpdateProfileCustomer customer, String carrierCode,
            String sessionId, SIgnUpLmsDetails lmsDetails, boolean lmsRegistration) {
        this.customer = customer;
        this.carrierCode = carrierCode;
        this.sessionId = sessionId;
        this.lmsDetails = lmsDetails;
        this.lmsRegistration = lmsRegistration;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
