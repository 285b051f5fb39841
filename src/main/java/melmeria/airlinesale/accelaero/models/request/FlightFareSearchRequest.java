/*
 * Places a FlightFareSearch under the JSON key dataModel, which becomes the whole JSON body for
 * the fare quote call.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the fare quote call (flightSearchFare).
 */
public class FlightFareSearchRequest {
    @Expose
    @SerializedName("dataModel")
    private FlightFareSearch dataModel;

    public void setDataModel(FlightFareSearch dataModel) {
        this.dataModel = dataModel;
    }
}
