/*
 * Gson parses the flightStatus reply, which has only a data member, into Data and a list of
 * FlightStatus entries. Data's success is a primitive boolean, so a missing member reads as false
 * and an incomplete reply looks like a failed search. The times stay as strings, so code that
 * compares scheduled and estimated values must parse them itself.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of flightStatus: whether flights were found, the errors to show otherwise, and each
 * flight's scheduled and estimated times (local, yyyy-MM-dd'T'HH:mm:ss) with its status.
 */
public class FlightSearchResponse implements Serializable {

    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data is nested here rather than shared with other payloads, and it carries errors but no
     * messages list.
     */
    public static class Data implements Serializable {
        @Expose
        @SerializedName("success")
        private boolean success;
        @Expose
        @SerializedName("errors")
        private List<String> errors;
        @Expose
        @SerializedName("flights")
        private List<FlightStatus> flights;

        public boolean isSuccess() {
            return success;
        }

        public List<String> getErrors() {
            return errors;
        }

        public List<FlightStatus> getFlights() {
            return flights;
        }
    }

    /**
     * Each entry holds the flightNumber, origin, destination, four times and a status string. No
     * member is required, so any of them may be null.
     */
    public static class FlightStatus implements Serializable {
        @Expose
        @SerializedName("flightNumber")
        private String flightNumber;
        @Expose
        @SerializedName("origin")
        private String origin;
        @Expose
        @SerializedName("destination")
        private String destination;
        @Expose
        @SerializedName("scheduledDeparture")
        private String scheduledDeparture;
        /**
         * An estimated time may be absent while the scheduled one is present, and nothing here
         * falls back from one to the other.
         */
        @Expose
        @SerializedName("estimatedDeparture")
        private String estimatedDeparture;
        @Expose
        @SerializedName("scheduledArrival")
        private String scheduledArrival;
        @Expose
        @SerializedName("estimatedArrival")
        private String estimatedArrival;
        @Expose
        @SerializedName("status")
        private String status;

        public String getFlightNumber() {
            return flightNumber;
        }

        public String getOrigin() {
            return origin;
        }

        public String getDestination() {
            return destination;
        }

        public String getScheduledDeparture() {
            return scheduledDeparture;
        }

        public String getEstimatedDeparture() {
            return estimatedDeparture;
        }

        public String getScheduledArrival() {
            return scheduledArrival;
        }

        public String getEstimatedArrival() {
            return estimatedArrival;
        }

        public String getStatus() {
            return status;
        }
    }
}
