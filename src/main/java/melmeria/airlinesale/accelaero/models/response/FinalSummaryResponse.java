/*
 * Gson binds the paymentSummary reply into the shared message envelope and a FinalSummaryData
 * payload. Both layers implement Serializable so the parsed result can be passed on as one object,
 * which requires every field type in the tree to be Serializable as well.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of payment/paymentSummary.
 */
public class FinalSummaryResponse implements Serializable {

    @Expose
    @SerializedName("message")
    private Message message;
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
     * Status block of the response envelope: code "200" on success, title and description for
     * messages.
     */
    public static class Message implements Serializable {

        /**
         * The status code is kept as a string, so checking for success is a text comparison with
         * "200", not a numeric one.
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
