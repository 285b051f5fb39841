/*
 * Wraps the boarding pass response: a message with only a code, and the PrintBoardingPass data,
 * both filled by Gson.
 */
package melmeria.airlinesale.accelaero.models.response.PrintBoardingPass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of checkIn/sendBoardingPassHtml.
 */
public class PrintBoardingPassResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private PrintBoardingPass data;

    public Message getMessage() {
        return message;
    }

    public PrintBoardingPass getData() {
        return data;
    }

    /**
     * Message part of the response; code "200" means success.
     */
    public static class Message {

        /**
         * The only field in this envelope, and a String, so callers compare it as text, e.g.
         * "200".equals(getCode()).
         */
        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
