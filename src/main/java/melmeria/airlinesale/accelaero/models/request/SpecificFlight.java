/*
 * Mutable description of one flight segment in a fare-search journey, filled through setters and
 * written by Gson under the keys shown. Every field is a String. Implementing Serializable also
 * lets instances go through Java serialization.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One flight segment of a journey in the fare-search request.
 */
public class SpecificFlight implements Serializable {

    @Expose
    @SerializedName("flightSegmentRPH")
    private String flightSegmentRPH;
    /**
     * The JSON key comes from SerializedName, so renaming the Java field leaves the key
     * filghtDesignator unchanged, while editing the annotation changes the body.
     */
    @Expose
    @SerializedName("filghtDesignator")
    private String filghtDesignator;
    @Expose
    @SerializedName("segmentCode")
    private String segmentCode;
    /**
     * Kept as preformatted text; no date parsing or formatting happens in this class.
     */
    @Expose
    @SerializedName("departureDateTime")
    private String departureDateTime;
    @Expose
    @SerializedName("routeRefNumber")
    private String routeRefNumber;

    public void setFlightSegmentRPH(String flightSegmentRPH) {
        this.flightSegmentRPH = flightSegmentRPH;
    }

    public void setFilghtDesignator(String filghtDesignator) {
        this.filghtDesignator = filghtDesignator;
    }

    public void setSegmentCode(String segmentCode) {
        this.segmentCode = segmentCode;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public void setRouteRefNumber(String routeRefNumber) {
        this.routeRefNumber = routeRefNumber;
    }
}
