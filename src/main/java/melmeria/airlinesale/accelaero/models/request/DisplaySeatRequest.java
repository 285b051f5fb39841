/*
 * Places a CheckinSeatRequest under the dataModel key, which is the whole JSON body for the seat
 * map call.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the check-in seat map call (checkIn/displaySeatMap).
 */
public class DisplaySeatRequest {
    @Expose
    @SerializedName("dataModel")
    private CheckinSeatRequest dataModel;

    public void setDataModel(CheckinSeatRequest dataModel) {
        this.dataModel = dataModel;
    }
}
