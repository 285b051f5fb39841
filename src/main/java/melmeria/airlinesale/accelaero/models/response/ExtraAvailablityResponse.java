/*
 * Models an ancillary availability reply as a status message and a data block, each filled by Gson
 * from JSON. The message carries code, title and description; the data carries a success flag,
 * transaction id, metadata, the list of available ancillaries, and lists of messages and errors.
 * Both blocks and all nested classes are Serializable, so the whole reply can be stored or passed
 * as one object.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of the ancillary availability calls.
 */
public class ExtraAvailablityResponse implements Serializable {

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
     * Available ancillaries with their meta data.
     */
    public static class Data implements Serializable {

        /**
         * Boxed Boolean, so it is null when the key is missing; unboxing it directly in a
         * condition would then throw NullPointerException.
         */
        @Expose
        @SerializedName("success")
        private Boolean success;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        @Expose
        @SerializedName("metaData")
        private MetaData metaData;
        /**
         * Declared as ArrayList rather than List, so Gson builds an ArrayList and callers can pass
         * it wherever an ArrayList is required.
         */
        @Expose
        @SerializedName("ancillaries")
        private ArrayList<Ancillary> ancillaries;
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

        public MetaData getMetaData() {
            return metaData;
        }

        public ArrayList<Ancillary> getAncillaries() {
            return ancillaries;
        }

        public List<String> getMessages() {
            return messages;
        }

        public List<String> getErrors() {
            return errors;
        }
    }
}
