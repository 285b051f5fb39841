/*
 * Holds one saved booking in the form that is written as JSON into the reservations table. Fields
 * are set only by the constructor and read through getters. The @SerializedName keys are the JSON
 * keys inside stored rows, so renaming one makes rows stored earlier read back with that field
 * null.
 */
package melmeria.airlinesale.accelaero.fragments.Mybooking.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;

import java.util.List;

/**
 * A booking the user added to "My bookings" and that is kept on the device: PNR, contact last name,
 * booking status, reservation type, departure time of its last segment and its reservation segments.
 */
public class ReservationAdded {

    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("reservationType")
    private String reservationType;
    @Expose
    @SerializedName("lastDepartureTime")
    private String lastDepartureTime;
    @Expose
    @SerializedName("reservationSegments")
    private List<LoadBookingReservationSegment> reservationSegments;

    public ReservationAdded(String pnr, String lastName, String status, String reservationType,
                            String lastDepartureTime, List<LoadBookingReservationSegment> reservationSegments) {
        this.pnr = pnr;
        this.lastName = lastName;
        this.status = status;
        this.reservationType = reservationType;
        this.lastDepartureTime = lastDepartureTime;
        this.reservationSegments = reservationSegments;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStatus() {
        return status;
    }

    public String getReservationType() {
        return reservationType;
    }

    /**
     * The dao writes this value to the pnr column and deletes rows by it, so two objects with the
     * same PNR occupy the same row.
     */
    public String getPnr() {
        return pnr;
    }

    /**
     * Kept as the string it was given; nothing here parses it.
     */
    public String getLastDepartureTime() {
        return lastDepartureTime;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this object.
     */
    public List<LoadBookingReservationSegment> getReservationSegments() {
        return reservationSegments;
    }
}
