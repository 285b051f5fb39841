/*
 * Models the message/data envelope returned after a booking detail change, parsed by Gson into two
 * nested holders. Unlike the other envelopes here, Message has no code field, so success is read
 * from Data.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to a change of a booking's details (UpdateContactDetailResponse, UpdatePassengerDetailResponse):
 * success, the next transaction id and the messages/errors to show.
 */
public class BookingDetailUpdateResponse {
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
     * Only title and description are mapped. Gson skips any other key in the JSON message object,
     * such as a code.
     */
    public static class Message {
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("description")
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class Data {
        /**
         * A Boolean wrapper: null when the key is absent, so if (getSuccess()) throws
         * NullPointerException in that case.
         */
        @Expose
        @SerializedName("success")
        private Boolean success;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        /**
         * Plain strings ready to show. Each of the two lists stays null rather than empty when its
         * key is missing.
         */
        @Expose
        @SerializedName("messages")
        private List<String> messages;
        @Expose
        @SerializedName("errors")
        private List<String> errors;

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
    }
}
