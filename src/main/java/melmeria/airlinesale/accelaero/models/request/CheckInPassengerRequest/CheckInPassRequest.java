/*
 * Starts with the client App, PNR, tenentCode and messageID from the constructor plus two empty
 * lists, which the caller grows with addFlightRPH and addPassengerFlight before sending. Both
 * lists keep insertion order, and the whole object, App included, can travel by Java serialization
 * because every part is Serializable.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import melmeria.airlinesale.accelaero.models.request.App;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Check-in request prepared by the passenger selection screen and passed on in the arguments:
 * the booking, the flights to check in (by leg RPH) and, for each selected passenger, one entry
 * per such flight. CheckInSeatFragment sends it as the data model of checkIn/checkInPassenger.
 */
public class CheckInPassRequest implements Serializable {

    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("tenentCode")
    private String tenentCode;
    @Expose
    @SerializedName("messageID")
    private String messageID;
    /**
     * Initialised at the declaration rather than in the constructor, so the add methods never meet
     * a null list and an unused list is sent empty.
     */
    @Expose
    @SerializedName("flightRPH")
    private List<String> flightRPH = new ArrayList<>();
    @Expose
    @SerializedName("passengerFlightInfo")
    private List<PassengerFlight> passengerFlightInfo = new ArrayList<>();

    public CheckInPassRequest(App app, String pnr, String tenentCode, String messageID) {
        this.app = app;
        this.pnr = pnr;
        this.tenentCode = tenentCode;
        this.messageID = messageID;
    }

    /**
     * Appends without checking for duplicates, so adding the same RPH twice sends it twice.
     */
    public void addFlightRPH(String rph) {
        flightRPH.add(rph);
    }

    /**
     * Adds one passenger-flight pair per call; for passengers P1, P2 on flights F1, F2 the caller
     * makes four calls, giving (P1,F1), (P1,F2), (P2,F1), (P2,F2) in call order.
     */
    public void addPassengerFlight(String passengerRPH, String flightRPH) {
        passengerFlightInfo.add(new PassengerFlight(passengerRPH, flightRPH));
    }

    /**
     * One passenger to check in on one flight.
     */
    public static class PassengerFlight implements Serializable {
        @Expose
        @SerializedName("passengerRPH")
        private String passengerRPH;
        @Expose
        @SerializedName("flightRPH")
        private String flightRPH;

        public PassengerFlight(String passengerRPH, String flightRPH) {
            this.passengerRPH = passengerRPH;
            this.flightRPH = flightRPH;
        }
    }
}
