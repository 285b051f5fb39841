/*
 * Maps one seat: seatNumber and seatAvailability come from JSON, while businessClassEmptySeat is
 * local state that callers set to mark spacer seats.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One seat of the check-in seat map.
 */
public class AirSeat {

    @Expose
    @SerializedName("seatNumber")
    private String seatNumber;
    @Expose
    @SerializedName("seatAvailability")
    private String seatAvailability;
    private Boolean businessClassEmptySeat;

    public String getSeatNumber() {
        return seatNumber;
    }

    /**
     * "1" means the seat is free.
     */
    public String getSeatAvailability() {
        return seatAvailability;
    }

    /**
     * Changes availability in place after parsing, so every holder of this same AirSeat object
     * sees the new value.
     */
    public void setSeatAvailability(String seatAvailability) {
        this.seatAvailability = seatAvailability;
    }

    /**
     * TRUE for a spacer seat added to even out first-cabin rows; null for seats from the seat map.
     */
    public Boolean getBusinessClassEmptySeat() {
        return businessClassEmptySeat;
    }

    /**
     * Returns this seat, so it can be chained after getBusinessClassSeatSpace().
     */
    public AirSeat setBusinessClassEmptySeat(Boolean businessClassEmptySeat) {
        this.businessClassEmptySeat = businessClassEmptySeat;
        return this;
    }

    /**
     * An empty seat used as a spacer in first-cabin rows.
     */
    public static AirSeat getBusinessClassSeatSpace() {
        // Returns a fresh seat with every field null; callers set the spacer flag themselves.
        return new AirSeat();
    }
}
