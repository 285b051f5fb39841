/*
 * Gson fills the result of the registration call with success, errors and messages. success is a
 * primitive boolean, so a reply without that member reads as failed. errors and messages stay null
 * rather than empty when they are absent.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the LMS (Air Rewards) registration response.
 */
public class LmsUpdateData {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("errors")
    private List<String> errors;
    @Expose
    @SerializedName("messages")
    private List<String> messages;

    public boolean isSuccess() {
        return success;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getMessages() {
        return messages;
    }
}
