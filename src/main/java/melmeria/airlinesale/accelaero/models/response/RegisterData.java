/*
 * Holds the data block shared by several profile responses: a success flag, error and message
 * lists, and a session id. Gson fills it, and it is reached through RegisterResponse.getData.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the register, update-profile, reset-password and change-password responses.
 */
public class RegisterData {

    /**
     * A primitive boolean, so a missing key reads as false, the same as an explicit failure.
     */
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("errors")
    private List<String> errors;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;

    public boolean getSuccess() {
        return success;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getSessionId() {
        return sessionId;
    }
}
