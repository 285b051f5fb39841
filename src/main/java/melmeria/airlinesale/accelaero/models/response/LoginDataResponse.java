/*
 * Gson fills this body from both the login and the OTP replies, so one type holds the flags,
 * session values, credit and the two nested profile blocks. The nested types and their Mobile are
 * Serializable, which Java serialization of this object requires because it writes every object it
 * references. carrierCode is the only field with a setter, so callers can fill it in on the parsed
 * object.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the login and OTP responses; also kept in the preferences.
 */
public class LoginDataResponse implements Serializable {

    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * False when the key is absent.
     */
    @Expose
    @SerializedName("otpRequired")
    private boolean otpRequired;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    /**
     * Boxed Double, so a missing key stays null, and auto-unboxing it into a double throws
     * NullPointerException; a present 0 reads back as 0.0.
     */
    @Expose
    @SerializedName("totalCustomerCredit")
    private Double totalCustomerCredit;
    @Expose
    @SerializedName("loggedInLmsDetails")
    private LoggedInLmsDetails loggedInLmsDetails;
    @Expose
    @SerializedName("loggedInCustomerDetails")
    private LoggedInCustomerDetails loggedInCustomerDetails;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public boolean isSuccess() {
        return success;
    }

    public boolean getOtpRequired() {
        return otpRequired;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Double getTotalCustomerCredit() {
        return totalCustomerCredit;
    }

    public LoggedInLmsDetails getLoggedInLmsDetails() {
        return loggedInLmsDetails;
    }

    public LoggedInCustomerDetails getLoggedInCustomerDetails() {
        return loggedInCustomerDetails;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getErrors() {
        return errors;
    }
}
