/*
 * Wraps the modification payment result in an envelope: a Message with a title and a description,
 * and the ModifyBooking payload under data. Either one is null if its key is missing.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the modification payment calls (makePayment variants).
 */
public class ModifyBookingResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private ModifyBooking data;

    public Message getMessage() {
        return message;
    }

    public ModifyBooking getData() {
        return data;
    }

    /**
     * Status block of the response envelope.
     */
    public static class Message {

        /**
         * Unlike NewBookingResponse.Message, this status block has a title instead of a code, so
         * the two nested types with the same name are not interchangeable and must be referenced
         * through their outer class.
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
