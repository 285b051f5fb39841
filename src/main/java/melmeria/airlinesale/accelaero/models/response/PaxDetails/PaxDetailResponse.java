/*
 * Envelope of the passenger form call: a Message holding only a code, and the PaxDetailData
 * payload under data.
 */
package melmeria.airlinesale.accelaero.models.response.PaxDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of paxDetails (passenger form configuration).
 */
public class PaxDetailResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private PaxDetailData data;

    public Message getMessage() {
        return message;
    }

    public PaxDetailData getData() {
        return data;
    }

    /**
     * Message part of the response; code "200" means success.
     */
    public static class Message {

        /**
         * A String; Gson turns a JSON number 200 into the text "200", so comparisons work on text.
         */
        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
