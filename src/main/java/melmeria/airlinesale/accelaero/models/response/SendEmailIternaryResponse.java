/*
 * Models the itinerary e-mail reply as two parts. message holds the status code, title and
 * description, and data holds a success flag with message and error lists. toString turns the
 * whole object back into JSON, so the error handling that receives it can parse the same structure
 * again.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of booking/itineraryToEmail.
 */
public class SendEmailIternaryResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private SendEmailData data;

    public Message getMessage() {
        return message;
    }

    public SendEmailData getData() {
        return data;
    }

    // Callers pass this to NetworkError.getErrorMessageUserDescription, which parses JSON.
    @Override
    public String toString() {
        // A plain new Gson() ignores @Expose and writes every non-transient field. It leaves out
        // null fields, so the output mirrors the parsed reply minus any absent keys.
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

    /**
     * Result of sending the itinerary e-mail.
     */
    public static class SendEmailData {

        /**
         * Primitive, so a reply without this key reads as false.
         */
        @Expose
        @SerializedName("success")
        private boolean success;
        @Expose
        @SerializedName("messages")
        private List<String> messages;
        /**
         * Null rather than empty when the key is absent, so check it before iterating.
         */
        @Expose
        @SerializedName("errors")
        private List<String> errors;

        public boolean getSuccess() {
            return success;
        }

        public List<String> getMessages() {
            return messages;
        }

        public List<String> getErrors() {
            return errors;
        }
    }
}
