/*
 * Wraps a CheckInPassRequest under the key dataModel; the constructor fixes the wrapped request,
 * and it cannot be replaced later.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of checkIn/checkInPassenger.
 */
public class CheckInDataModel {

    @Expose
    @SerializedName("dataModel")
    private CheckInPassRequest dataModel;

    public CheckInDataModel(CheckInPassRequest dataModel) {
        this.dataModel = dataModel;
    }
}
