/*
 * Gson fills one flight leg from the segment object of a reservation segment, and holds its
 * departure and arrival each in a DateTime. Every field except headerSelected comes only from the
 * reply. headerSelected also has a setter, so callers can mark the leg after parsing. The class
 * and DateTime are Serializable because LoadBookingReservationSegment writes the leg into a Parcel
 * with writeSerializable.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Flight segment of a loaded booking; JSON names match the search Segment copied into it.
 */
public class LoadBookingSegment implements Serializable {

    @Expose
    @SerializedName("segmentCode")
    private String segmentCode;
    @Expose
    @SerializedName("flightSegmentRPH")
    private String flightSegmentRPH;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    /**
     * Read under the key filghtDesignator exactly as written, so a reply that uses a differently
     * spelled key leaves this null.
     */
    @Expose
    @SerializedName("filghtDesignator")
    private String filghtDesignator;
    @Expose
    @SerializedName("departureDateTime")
    private DateTime departureDateTime;
    @Expose
    @SerializedName("arrivalDateTime")
    private DateTime arrivalDateTime;
    /**
     * A missing key leaves this false, so every leg starts unmarked until a caller sets it.
     */
    @Expose
    @SerializedName("headerSelected")
    private boolean headerSelected;

    public String getSegmentCode() {
        return segmentCode;
    }

    public String getFlightSegmentRPH() {
        return flightSegmentRPH;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public String getFilghtDesignator() {
        return filghtDesignator;
    }

    public DateTime getDepartureDateTime() {
        return departureDateTime;
    }

    public DateTime getArrivalDateTime() {
        return arrivalDateTime;
    }

    public boolean isHeaderSelected() {
        return headerSelected;
    }

    public void setHeaderSelected(boolean headerSelected) {
        this.headerSelected = headerSelected;
    }

    /**
     * Date and time of a segment end.
     */
    public static class DateTime implements Serializable {

        /**
         * Only the local time text is read, and it is kept as sent without being parsed here.
         */
        @Expose
        @SerializedName("local")
        private String local;

        public String getLocal() {
            return local;
        }
    }
}
