/*
 * Holds one segment of a confirmed reservation: its status, codes, carrier, flexi flag, and
 * departure and arrival times. Gson fills it, and it is read through getters only. The times reuse
 * LoadBookingSegment.DateTime rather than plain strings.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Segment of a confirmed reservation.
 */
public class ReservationSegment implements Serializable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("segmentCode")
    private String segmentCode;
    @Expose
    @SerializedName("flightDesignator")
    private String flightDesignator;
    @Expose
    @SerializedName("operatingCarrier")
    private String operatingCarrier;
    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @Expose
    @SerializedName("flexiAvailable")
    private boolean flexiAvailable;
    /**
     * Null when the key is absent; callers must check it before reading the time parts.
     */
    @Expose
    @SerializedName("departureDateTime")
    private LoadBookingSegment.DateTime departureDateTime;
    @Expose
    @SerializedName("arrivalDateTime")
    private LoadBookingSegment.DateTime arrivalDateTime;

    public String getStatus() {
        return status;
    }

    public String getSegmentCode() {
        return segmentCode;
    }

    public String getFlightDesignator() {
        return flightDesignator;
    }

    public String getOperatingCarrier() {
        return operatingCarrier;
    }

    public boolean isFlexiAvailable() {
        return flexiAvailable;
    }

    public LoadBookingSegment.DateTime getDepartureDateTime() {
        return departureDateTime;
    }

    public LoadBookingSegment.DateTime getArrivalDateTime() {
        return arrivalDateTime;
    }
}
