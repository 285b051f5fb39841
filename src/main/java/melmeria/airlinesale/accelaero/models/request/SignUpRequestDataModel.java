/*
 * Data model of the sign-up request: joins the customer with carrier, session, status and
 * loyalty-registration settings. The constructor fills everything except app, which must be set
 * through setApp before serialization if it is to appear in the body.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the sign-up request.
 */
public class SignUpRequestDataModel {

    /**
     * Stays null until setApp is called; Gson then omits the app key under its default null
     * handling.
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
    @SerializedName("customer")
    private SignUpRequestCustomer customer;
    /**
     * Primitive flag, so the lmsRegistration key is always present in the JSON.
     */
    @Expose
    @SerializedName("lmsRegistration")
    private boolean lmsRegistration;
    @Expose
    @SerializedName("customerStatus")
    private String customerStatus;
    @Expose
    @SerializedName("lmsDetails")
    private SIgnUpLmsDetails lmsDetails;

    public SignUpRequestDataModel(SignUpRequestCustomer customer, String carrierCode,
            boolean lmsRegistration, String customerStatus, String sessionId,
            SIgnUpLmsDetails lmsDetails) {
        this.customer = customer;
        this.carrierCode = carrierCode;
        this.lmsRegistration = lmsRegistration;
        this.customerStatus = customerStatus;
        this.sessionId = sessionId;
        this.lmsDetails = lmsDetails;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
