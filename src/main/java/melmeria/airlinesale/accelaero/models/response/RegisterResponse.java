/*
 * Wraps the profile responses: a status message and RegisterData, both filled by Gson. It offers a
 * JSON dump through toStringNew instead of overriding toString.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of profile/registerNewAccount and the other profile update calls.
 */
public class RegisterResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private RegisterData data;

    public Message getMessage() {
        return message;
    }

    public RegisterData getData() {
        return data;
    }

    public String toStringNew() {
        return new Gson().toJson(this);
    }

    /**
     * Status block of the response envelope.
     */
    public static class Message {

        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("description")
        private String description;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
