/*
 * Keeps a departure date and a location code as strings set once in the constructor; the date's
 * format is whatever the caller supplies, as nothing here parses it.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Departure date and airport code of the searched flight.
 */
public class DepartureInformation {

    @Expose
    @SerializedName("departureDate")
    private String departureDate;
    @Expose
    @SerializedName("locationCode")
    private String locationCode;

    public DepartureInformation(String departureDate, String locationCode) {
        this.departureDate = departureDate;
        this.locationCode = locationCode;
    }
}
