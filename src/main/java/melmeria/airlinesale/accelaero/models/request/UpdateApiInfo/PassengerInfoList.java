/*
 * Immutable passenger entry for an update request. It combines a booking reference, the name,
 * passenger type, ticketing info and travel-document data with several String identifiers.
 * BookingInfo comes from the check-in request package, so both requests serialize booking details
 * with the same class.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.BookingInfo;

/**
 * Passenger of a seat update.
 */
public class PassengerInfoList {

    @Expose
    @SerializedName("bookingInfo")
    private BookingInfo bookingInfo;
    @Expose
    @SerializedName("passengerName")
    private passInfoListPassengerName passengerName;
    @Expose
    @SerializedName("passengerType")
    private PassengerType passengerType;
    @Expose
    @SerializedName("ticketingInfo")
    private TicketingInfoList ticketingInfo;
    @Expose
    @SerializedName("infantIndicator")
    private String infantIndicator;
    @Expose
    @SerializedName("sequenceNumber")
    private String sequenceNumber;
    @Expose
    @SerializedName("partNumber")
    private String partNumber;
    @Expose
    @SerializedName("familyRPH")
    private String familyRPH;
    @Expose
    @SerializedName("rph")
    private String rph;
    /**
     * Declared as Object, so any value is accepted and the compiler cannot check its shape; Gson
     * serializes it by its runtime class.
     */
    @Expose
    @SerializedName("aPIInfo")
    private Object aPIInfo;

    /**
     * Ten positional parameters, the last six (infantIndicator to rph, then aPIInfo) loosely
     * typed; swapping sequenceNumber and partNumber compiles without error.
     */
    public PassengerInfoList(BookingInfo bookingInfo, passInfoListPassengerName passengerName,
            PassengerType passengerType, TicketingInfoList ticketingInfo, String infantIndicator,
            String sequenceNumber, String partNumber, String familyRPH, String rph, Object aPIInfo) {
        this.bookingInfo = bookingInfo;
        this.passengerName = passengerName;
        this.passengerType = passengerType;
        this.ticketingInfo = ticketingInfo;
        this.infantIndicator = infantIndicator;
        this.sequenceNumber = sequenceNumber;
        this.partNumber = partNumber;
        this.familyRPH = familyRPH;
        this.rph = rph;
        this.aPIInfo = aPIInfo;
    }
}
