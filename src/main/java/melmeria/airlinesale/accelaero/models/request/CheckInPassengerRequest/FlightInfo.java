/*
 * Combines a CarrierInfo and a DepartureInformation into one flight description; both are fixed by
 * the constructor and serialized as nested objects under carrierInfo and departureInformation.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The searched flight.
 */
public class FlightInfo {

    @Expose
    @SerializedName("carrierInfo")
    private CarrierInfo carrierInfo;
    @Expose
    @SerializedName("departureInformation")
    private DepartureInformation departureInformation;

    public FlightInfo(CarrierInfo carrierInfo, DepartureInformation departureInformation) {
        this.carrierInfo = carrierInfo;
        this.departureInformation = departureInformation;
    }
}
