/*
 * Gson binds the flightsAvailability reply into a message envelope and a Data block, which lists
 * one FlightAvailability per date along with a success flag and messages. Reaching a date goes
 * through getData, then getFlightAvailability, then a list entry. Any of those levels can be null
 * when the reply omits it, so each step needs a null check.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of flightsAvailability.
 */
public class FlightAvailabilityResponse implements Serializable {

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
     * Dates of a route with their flight availability.
     */
    public static class Data implements Serializable {

        @Expose
        @SerializedName("success")
        private Boolean success;
        /**
         * The list keeps the reply's order, and nothing here sorts it by date or drops duplicates.
         */
        @Expose
        @SerializedName("flightAvailability")
        private List<FlightAvailability> flightAvailability;
        /**
         * Data has no errors member, unlike most payloads here, so an errors array in this reply
         * is ignored.
         */
        @Expose
        @SerializedName("messages")
        private List<String> messages;

        public Boolean getSuccess() {
            return success;
        }

        public List<FlightAvailability> getFlightAvailability() {
            return flightAvailability;
        }

        public List<String> getMessages() {
            return messages;
        }
    }
}
