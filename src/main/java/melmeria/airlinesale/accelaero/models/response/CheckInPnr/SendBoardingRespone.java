/*
 * Models the reply to the boarding pass sending calls as a single nested message whose code Gson
 * fills; when the reply lacks the message key, getMessage returns null.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the boarding pass e-mail and WhatsApp calls.
 */
public class SendBoardingRespone {

    @Expose
    @SerializedName("message")
    private Message message;

    public Message getMessage() {
        return message;
    }

    /**
     * Message part of the response; code "200" means sent.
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
