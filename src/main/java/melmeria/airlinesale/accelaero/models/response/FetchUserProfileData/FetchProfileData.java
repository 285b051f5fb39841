/*
 * Gson fills the data part of the profile reply with a success flag, the CustomerData, the
 * lmsDetails block and the message and error lists. The lmsDetails block is typed as
 * SIgnUpLmsDetails from the request package. FetchProfileDataResponse wraps this object under its
 * data member.
 */
package melmeria.airlinesale.accelaero.models.response.FetchUserProfileData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.SIgnUpLmsDetails;

import java.util.List;

/**
 * Profile of the logged-in customer.
 */
public class FetchProfileData {

    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("customer")
    private CustomerData customer;
    /**
     * Typed with a class from the request package, so edits to SIgnUpLmsDetails also change how
     * this member of the reply is parsed.
     */
    @Expose
    @SerializedName("lmsDetails")
    private SIgnUpLmsDetails lmsDetails;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public Boolean getSuccess() {
        return success;
    }

    public CustomerData getCustomer() {
        return customer;
    }

    public SIgnUpLmsDetails getLmsDetails() {
        return lmsDetails;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getErrors() {
        return errors;
    }
}
