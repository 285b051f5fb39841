/*
 * Holds the confirmed reservation returned in the confirmation envelope. It carries the success
 * flag, errors and messages, and it reuses LoadBookingData's nested booking-info, payment and
 * balance types. Passengers, contact and segments are held as their own types. Gson fills it, and
 * it is Serializable so it can be passed on whole. Its nested types must also be Serializable for
 * that to work.
 */
package melmeria.airlinesale.accelaero.models.response;

import melmeria.airlinesale.accelaero.models.request.ContactInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data of reservation/confirm and booking/requoteConfirmation: the confirmed reservation.
 */
public class ReservationResponse implements Serializable {

    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("errors")
    private List<String> errors;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    /**
     * Reuses LoadBookingData's nested type, so any change to that type changes how this response
     * is parsed too.
     */
    @Expose
    @SerializedName("bookingInfoTO")
    private LoadBookingData.BookingInfoTO bookingInfoTO;
    @Expose
    @SerializedName("contactInfo")
    private ContactInfo contactInfo;
    @Expose
    @SerializedName("passengers")
    private List<PassengerConfirm> passengers;
    @Expose
    @SerializedName("paymentDetails")
    private LoadBookingData.PaymentDetails paymentDetails;
    @Expose
    @SerializedName("balanceSummary")
    private LoadBookingData.BalanceSummary balanceSummary;
    /**
     * One entry per segment, in JSON order, or null when the key is absent.
     */
    @Expose
    @SerializedName("reservationSegments")
    private List<ReservationSegment> reservationSegments;

    public boolean getSuccess() {
        return success;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getMessages() {
        return messages;
    }

    public LoadBookingData.BookingInfoTO getBookingInfoTO() {
        return bookingInfoTO;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public List<PassengerConfirm> getPassengers() {
        return passengers;
    }

    public LoadBookingData.PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public LoadBookingData.BalanceSummary getBalanceSummary() {
        return balanceSummary;
    }

    public List<ReservationSegment> getReservationSegments() {
        return reservationSegments;
    }
}
