/*
 * Builds the flightsAvailability request body, where callers set the App block, origin and
 * destination and Gson writes those three members out. It exposes no getters and is filled only
 * through setters.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.App;

/**
 * Data model of the flightsAvailability request.
 */
public class FlightAvailabilityRequestDataModel {

    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("origin")
    private String origin;
    @Expose
    @SerializedName("destination")
    private String destination;

    /**
     * A setter left uncalled keeps its field null, and a default Gson then omits that member from
     * the request JSON.
     */
    public void setApp(App app) {
        this.app = app;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
