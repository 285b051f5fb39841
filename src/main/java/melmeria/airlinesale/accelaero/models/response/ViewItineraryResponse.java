/*
 * Wraps the itinerary reply: a status block with title and description, and a
 * ViewItineraryResponseData that carries the success flag, the itinerary string and the result
 * lists.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of booking/viewItinerary and booking/itineraryToEmail (ViewItineraryRequest).
 */
public class ViewItineraryResponse {

    @Expose
    @SerializedName("message")
    private Message message;
    /**
     * The field is public as well as reachable through getData, so code may read or reassign it
     * directly. It is null when the reply lacks a data key.
     */
    @Expose
    @SerializedName("data")
    public ViewItineraryResponseData data;

    public Message getMessage() {
        return message;
    }

    public ViewItineraryResponseData getData() {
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
}
