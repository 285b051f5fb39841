/*
 * Wraps a CheckInPassengerUpdateSeat under the dataModel key so Gson writes it as the request
 * body; the field stays null until setDataModel is called, and there is no getter.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import melmeria.airlinesale.accelaero.models.request.CheckInPassengerUpdateSeat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of checkIn/updateApiInfo: one passenger's travel document (its passengerInfo.aPIInfo) in
 * the same data model as the seat update.
 */
public class UpdateApiDatamodel {

    @Expose
    @SerializedName("dataModel")
    private CheckInPassengerUpdateSeat dataModel;

    public void setDataModel(CheckInPassengerUpdateSeat dataModel) {
        this.dataModel = dataModel;
    }
}
