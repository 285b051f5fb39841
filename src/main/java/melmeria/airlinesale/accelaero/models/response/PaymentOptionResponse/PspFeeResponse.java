/*
 * Wraps the gateway-fee response: a status message plus summary data, both filled by Gson. Callers
 * check the message code before reading getData.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.FinalSummaryData;

/**
 * Response of booking/requotePSP (payment gateway fee).
 */
public class PspFeeResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    /**
     * Reuses the FinalSummaryData type, so the fee response shares its summary shape.
     */
    @Expose
    @SerializedName("data")
    private FinalSummaryData data;

    public Message getMessage() {
        return message;
    }

    public FinalSummaryData getData() {
        return data;
    }

    /**
     * Message part of the response; code "200" means success.
     */
    public static class Message {

        /**
         * Kept as a String, so success must be tested by comparing text, e.g.
         * "200".equals(getCode()), not by comparing numbers.
         */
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
