/*
 * Describes the passenger inside the identification parameters by booking, name, ticketing data
 * and rph, reusing the BookingInfo and TicketingInfo types of the check-in passenger request. It
 * is filled once by the constructor and only serialized.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.BookingInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.TicketingInfo;

/**
 * Passenger part of the identification search parameters.
 */
public class UpdateApiPassengerInfo {

    @Expose
    @SerializedName("bookingInfo")
    private BookingInfo bookingInfo;
    /**
     * Typed PassInfoPassengerName, which is a different class from passInfoListPassengerName in
     * this package.
     */
    @Expose
    @SerializedName("passengerName")
    private PassInfoPassengerName passengerName;
    @Expose
    @SerializedName("ticketingInfo")
    private TicketingInfo ticketingInfo;
    @Expose
    @SerializedName("rph")
    private String rph;

    public UpdateApiPassengerInfo(BookingInfo bookingInfo, PassInfoPassengerName passengerName,
            TicketingInfo ticketingInfo, String rph) {
        this.bookingInfo = bookingInfo;
        this.passengerName = passengerName;
        this.ticketingInfo = ticketingInfo;
        this.rph = rph;
    }
}
