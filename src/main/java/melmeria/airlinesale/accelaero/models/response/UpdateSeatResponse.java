/*
 * Maps the check-in seat update reply into two parts. message carries a title and description, and
 * data carries errors in the EnhancementErrors type that the travel document update reply also
 * uses.
 */
package melmeria.airlinesale.accelaero.models.response;

import melmeria.airlinesale.accelaero.models.response.CheckInPnr.EnhancementErrors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of checkIn/updateSeats.
 */
public class UpdateSeatResponse {

    /**
     * Either part is null when its key is missing from the reply.
     */
    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private UpdateSeatData data;

    public Message getMessage() {
        return message;
    }

    public UpdateSeatData getData() {
        return data;
    }

    /**
     * Status block of the response envelope.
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

    /**
     * Errors reported by the seat update.
     */
    public static class UpdateSeatData {

        /**
         * Null when the reply holds no errors key, so a null check must come before any inspection
         * of the errors.
         */
        @Expose
        @SerializedName("errors")
        private EnhancementErrors errors;

        public EnhancementErrors getErrors() {
            return errors;
        }
    }
}
