/*
 * Wraps a passenger's booking reference list under bookingReferenceID; the list is set only by the
 * constructor and kept by reference, so later changes to it show in the JSON.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Booking references of a passenger.
 */
public class BookingInfo {

    @Expose
    @SerializedName("bookingReferenceID")
    private List<CheckInPassBookingReferenceID> bookingReferenceID;

    public BookingInfo(List<CheckInPassBookingReferenceID> bookingReferenceID) {
        this.bookingReferenceID = bookingReferenceID;
    }
}
