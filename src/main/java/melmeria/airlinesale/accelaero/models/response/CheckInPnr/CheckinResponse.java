/*
 * Wraps the check-in call, with a title-and-description message and a CheckInPassangerResponse
 * payload; either part is null when its key is missing.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of checkIn/checkInPassenger.
 */
public class CheckinResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private CheckInPassangerResponse data;

    public Message getMessage() {
        return message;
    }

    public CheckInPassangerResponse getData() {
        return data;
    }

    /**
     * Message part of the response.
     */
    public static class Message {

        /**
         * Carries display text only; unlike the seat-map response's Message, it has no code field
         * to test for success.
         */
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
}
