/*
 * Pairs a PNR with the list of segment RPH strings to cancel, sent as cnxFlights; the list is kept
 * by reference, so later changes to it alter what is sent.
 */
package melmeria.airlinesale.accelaero.models.request.CancelBookingSegment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The booking and the reservation segment RPHs to cancel.
 */
public class BookingSegmentModificationInfo {

    @Expose
    @SerializedName("cnxFlights")
    private ArrayList<String> cnxFlights;
    @Expose
    @SerializedName("pnr")
    private String pnr;

    public void setCnxFlights(ArrayList<String> cnxFlights) {
        this.cnxFlights = cnxFlights;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }
}
