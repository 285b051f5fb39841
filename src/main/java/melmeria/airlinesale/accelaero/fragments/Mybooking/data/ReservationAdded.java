package melmeria.airlinesale.accelaero.fragments.Mybooking.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;

import java.util.List;

/**
 * A booking the user added to "My bookings" and that is kept on the device: PNR, departure time of
 * its last segment and its reservation segments.
 */
public class ReservationAdded {

    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("lastDepartureTime")
    private String lastDepartureTime;
    @Expose
    @SerializedName("reservationSegments")
    private List<LoadBookingReservationSegment> reservationSegments;

    public String getPnr() {
        return pnr;
    }

    public String getLastDepartureTime() {
        return lastDepartureTime;
    }

    public List<LoadBookingReservationSegment> getReservationSegments() {
        return reservationSegments;
    }
}
