/*
 * Carries the customer's names, email and session values for a validation call, all fixed by one
 * constructor except app, which is added afterwards through setApp. registration is a primitive
 * boolean, so it is always written, and it is false when the caller passes false. A null string or
 * an app never set is left out of the JSON under Gson's default settings.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the loyalty validation call.
 */
public class LmsValidationDataModel {
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("emailId")
    private String emailId;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("registration")
    private boolean registration;
    /**
     * transactionId is typed Object, so Gson writes whatever the caller passes by its runtime
     * type, for example a string or a number.
     */
    @Expose
    @SerializedName("transactionId")
    private Object transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("headOFEmailId")
    private String headOFEmailId;
    @Expose
    @SerializedName("refferedEmail")
    private String refferedEmail;
    @Expose
    @SerializedName("app")
    private App app;

    /**
     * Arguments follow the field order; swapping two string arguments, such as emailId and
     * headOFEmailId, compiles but sends the values under the wrong keys.
     */
    public LmsValidationDataModel(String carrierCode, String emailId, String firstName, String lastName,
            boolean registration, Object transactionId, String sessionId, String headOFEmailId,
            String refferedEmail) {
        this.carrierCode = carrierCode;
        this.emailId = emailId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.registration = registration;
        this.transactionId = transactionId;
        this.sessionId = sessionId;
        this.headOFEmailId = headOFEmailId;
        this.refferedEmail = refferedEmail;
    }

    public void setApp(App app) {
        this.app = app;
    }
}
