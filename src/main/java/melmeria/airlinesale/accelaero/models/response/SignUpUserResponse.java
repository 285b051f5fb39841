/*
 * Maps the registration configuration reply into a status message and a data part that holds the
 * field list. The status message keeps only its code, and Gson skips any other keys it finds
 * there.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of profile/regDetails (registration form configuration).
 */
public class SignUpUserResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    /**
     * Null when the reply carries no data object.
     */
    @Expose
    @SerializedName("data")
    private SignUpUserData data;

    public Message getMessage() {
        return message;
    }

    public SignUpUserData getData() {
        return data;
    }

    /**
     * Status block of the response envelope.
     */
    public static class Message {

        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
