/*
 * Holds a carrier code and a flight number as strings fixed at construction; both parameters are
 * Strings, so passing them in reverse order still compiles.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carrier code and flight number of the searched flight.
 */
public class CarrierInfo {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("flightNumber")
    private String flightNumber;

    public CarrierInfo(String code, String flightNumber) {
        this.code = code;
        this.flightNumber = flightNumber;
    }
}
