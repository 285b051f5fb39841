/*
 * Wraps a CheckInPassengerUpdateSeat under the dataModel key, the same type and key that
 * UpdateApiDatamodel uses; it stays null until setDataModel is called.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of checkIn/updateSeats.
 */
public class UpdateSeatModel {

    @Expose
    @SerializedName("dataModel")
    private CheckInPassengerUpdateSeat dataModel;

    public void setDataModel(CheckInPassengerUpdateSeat dataModel) {
        this.dataModel = dataModel;
    }
}
