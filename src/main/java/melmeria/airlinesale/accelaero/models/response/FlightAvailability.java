/*
 * One date of a route from flightsAvailability, holding the local departure date as a raw string
 * and whether flights run that day. flightAvailable is a boxed Boolean, so it is null when the
 * reply omits it.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether a route has flights on one date.
 */
public class FlightAvailability implements Serializable {

    @Expose
    @SerializedName("departureDateLocal")
    private String departureDateLocal;
    @Expose
    @SerializedName("flightAvailable")
    private Boolean flightAvailable;

    public String getDepartureDateLocal() {
        return departureDateLocal;
    }

    public Boolean getFlightAvailable() {
        return flightAvailable;
    }
}
