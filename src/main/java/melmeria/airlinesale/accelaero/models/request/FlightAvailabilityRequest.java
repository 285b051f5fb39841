/*
 * Wraps a FlightAvailabilityRequestDataModel under the key dataModel. That data model type is
 * imported from the response package, so changing it affects both this request and whatever else
 * uses that class.
 */
package melmeria.airlinesale.accelaero.models.request;

import melmeria.airlinesale.accelaero.models.response.FlightAvailabilityRequestDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the flight availability call (flightsAvailability).
 */
public class FlightAvailabilityRequest {
    @Expose
    @SerializedName("dataModel")
    private FlightAvailabilityRequestDataModel dataModel;

    public void setDataModel(FlightAvailabilityRequestDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
