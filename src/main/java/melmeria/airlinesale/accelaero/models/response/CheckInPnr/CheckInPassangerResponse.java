/*
 * Maps the data block of the check-in call: errors, passenger info, passenger flight info and
 * flight details, each null when its key is missing.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the checkInPassenger response.
 */
public class CheckInPassangerResponse {

    @Expose
    @SerializedName("errors")
    private EnhancementErrors errors;
    /**
     * Holds PassengerInfo_, a different type from the PassengerInfo list in CheckInPnrData, so the
     * two lists are not interchangeable.
     */
    @Expose
    @SerializedName("passengerInfo")
    private List<PassengerInfo_> passengerInfo;
    @Expose
    @SerializedName("passengerFlightInfo")
    private List<PassengerFlightInfo> passengerFlightInfo;
    @Expose
    @SerializedName("flightInfoDetails")
    private List<FlightInfoDetail> flightInfoDetails;

    public EnhancementErrors getErrors() {
        return errors;
    }

    public List<PassengerInfo_> getPassengerInfo() {
        return passengerInfo;
    }

    public List<PassengerFlightInfo> getPassengerFlightInfo() {
        return passengerFlightInfo;
    }

    public List<FlightInfoDetail> getFlightInfoDetails() {
        return flightInfoDetails;
    }
}
