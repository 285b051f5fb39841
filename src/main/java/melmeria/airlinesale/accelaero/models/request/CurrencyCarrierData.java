/*
 * Holds the app details together with one route's origin and destination. It has setters only, so
 * callers fill it and Gson reads it when serializing. Under Gson defaults, a field left null is
 * omitted from the JSON.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Route whose currencies and carrier are requested.
 */
public class CurrencyCarrierData {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("origin")
    private String origin;
    @Expose
    @SerializedName("destination")
    private String destination;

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
