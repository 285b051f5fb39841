/*
 * Groups the flight, the passenger and the passenger-flight link into one Gson object, taking the
 * flight type from the CheckInPassengerRequest model and the other two from this package.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.FlightInfo;

/**
 * Identifies the flight and passenger a seat update is for.
 */
public class UpdateApiIdentificationSearchParameters {

    @Expose
    @SerializedName("flightInfo")
    private FlightInfo flightInfo;
    @Expose
    @SerializedName("passengerInfo")
    private UpdateApiPassengerInfo passengerInfo;
    @Expose
    @SerializedName("passengerFlightInfo")
    private PassengerFlightInfo passengerFlightInfo;

    /**
     * All three parts are fixed here and there are no setters, so changing one needs a new
     * instance.
     */
    public UpdateApiIdentificationSearchParameters(FlightInfo flightInfo,
            UpdateApiPassengerInfo passengerInfo, PassengerFlightInfo passengerFlightInfo) {
        this.flightInfo = flightInfo;
        this.passengerInfo = passengerInfo;
        this.passengerFlightInfo = passengerFlightInfo;
    }
}
