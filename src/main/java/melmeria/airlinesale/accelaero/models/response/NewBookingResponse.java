/*
 * Envelope of the new-booking fare call: a Message with a code and a description, and the
 * NewBooking payload under data, which is null when the key is absent.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of booking/selectNewBookingFare.
 */
public class NewBookingResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private NewBooking data;

    public Message getMessage() {
        return message;
    }

    public NewBooking getData() {
        return data;
    }

    /**
     * Status block of the response envelope.
     */
    public static class Message {

        /**
         * Kept as a String; Gson reads a JSON number here as its text, so 200 and "200" both give
         * "200".
         */
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("description")
        private String description;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
