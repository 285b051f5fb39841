/*
 * Describes one segment by four string fields set through separate setters. Gson writes them under
 * the keys shown, and any field left null is dropped under Gson defaults.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One segment of the new flight chosen in a booking modification.
 */
public class FlightSegment {
    /**
     * Date-time is held as text with no parsing in this class, so the caller decides the format
     * sent.
     */
    @Expose
    @SerializedName("departureDateTime")
    private String departureDateTime;
    @Expose
    @SerializedName("flightDesignator")
    private String flightDesignator;
    /**
     * Passed through unchanged as a string; this class never builds or checks the value.
     */
    @Expose
    @SerializedName("flightSegmentRPH")
    private String flightSegmentRPH;
    @Expose
    @SerializedName("segmentCode")
    private String segmentCode;

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public void setFlightDesignator(String flightDesignator) {
        this.flightDesignator = flightDesignator;
    }

    public void setFlightSegmentRPH(String flightSegmentRPH) {
        this.flightSegmentRPH = flightSegmentRPH;
    }

    public void setSegmentCode(String segmentCode) {
        this.segmentCode = segmentCode;
    }
}
