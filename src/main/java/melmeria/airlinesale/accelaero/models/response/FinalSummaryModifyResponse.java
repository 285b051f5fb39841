/*
 * Gson parses the reply of the balance call made after ancillaries are edited into a message
 * envelope and a Data payload. Data carries a success flag, the transaction id, the message and
 * error lists and a balanceSummary. That balanceSummary reuses the LoadBookingData type, so this
 * reply and the booking load share one balance model. Every nested class is Serializable so the
 * whole object can be handed to the summary screen in one piece. A field of a non-serializable
 * type added anywhere in the tree would break that hand-over.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the balance call after editing ancillaries; handed to the summary screen.
 */
public class FinalSummaryModifyResponse implements Serializable {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private Data data;

    public Message getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Status block of the response envelope: code "200" on success, title and description for
     * messages.
     */
    public static class Message implements Serializable {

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
     * Data of the modification balance response.
     */
    public static class Data implements Serializable {

        /**
         * success is a boxed Boolean and stays null when the reply omits it, so unboxing it
         * directly in a condition throws.
         */
        @Expose
        @SerializedName("success")
        private Boolean success;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        @Expose
        @SerializedName("messages")
        private List<String> messages;
        @Expose
        @SerializedName("errors")
        private List<String> errors;
        /**
         * Balance of the modification: totalPayment (what is still to pay, "0" when nothing) and its
         * charge breakdown; read by the modification summary screen.
         */
        @Expose
        @SerializedName("balanceSummary")
        private LoadBookingData.BalanceSummary balanceSummary;

        public Boolean getSuccess() {
            return success;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public List<String> getMessages() {
            return messages;
        }

        public List<String> getErrors() {
            return errors;
        }

        /**
         * Returns the parsed summary itself, not a copy, so a screen that changes it changes what
         * every other holder of this response sees.
         */
        public LoadBookingData.BalanceSummary getBalanceSummary() {
            return balanceSummary;
        }
    }
}
