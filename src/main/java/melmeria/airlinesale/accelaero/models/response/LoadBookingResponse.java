/*
 * Envelope of the load-details reply: Gson splits it into the Message status block and the
 * LoadBookingData body, and toString turns the whole tree back into JSON.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of booking/loadDetails.
 */
public class LoadBookingResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    @Expose
    @SerializedName("data")
    private LoadBookingData data;

    public Message getMessage() {
        return message;
    }

    public LoadBookingData getData() {
        return data;
    }

    // Callers pass this to NetworkError.getErrorMessageUserDescription, which parses JSON.
    @Override
    public String toString() {
        // A new Gson ignores @Expose and leaves out null fields, so the string shows only the keys
        // that held values, while primitives such as false still appear.
        return new Gson().toJson(this);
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
}
