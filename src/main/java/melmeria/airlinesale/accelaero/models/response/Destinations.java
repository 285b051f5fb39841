/*
 * Pairs one destination with the carrier code serving it; both are strings filled by Gson and
 * exposed only through getters, so parsed entries are not changed afterwards.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Destination of a route and the carrier flying it.
 */
public class Destinations implements Serializable {

    @Expose
    @SerializedName("destination")
    private String destination;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;

    public String getDestination() {
        return destination;
    }

    public String getCarrierCode() {
        return carrierCode;
    }
}
