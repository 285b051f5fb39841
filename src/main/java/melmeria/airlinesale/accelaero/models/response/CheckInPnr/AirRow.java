/*
 * Maps one seat-map row from JSON, and provides a factory that builds a local spacer row that does
 * not come from JSON.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of seats in a column group of the check-in seat map.
 */
public class AirRow {

    @Expose
    @SerializedName("airSeats")
    private List<AirSeat> airSeats;

    public List<AirSeat> getAirSeats() {
        return airSeats;
    }

    /**
     * A spacer row of three empty seats that ends the first cabin.
     */
    public static AirRow getBusinessClassSpaceAirRow() {
        AirRow airRow = new AirRow();
        airRow.airSeats = new ArrayList<>();
        // Each pass creates a new AirSeat flagged TRUE, so the row holds three distinct spacer
        // objects whose seat number and availability are null.
        for (int i = 0; i < 3; i++) {
            airRow.airSeats.add(AirSeat.getBusinessClassSeatSpace().setBusinessClassEmptySeat(Boolean.TRUE));
        }
        return airRow;
    }
}
