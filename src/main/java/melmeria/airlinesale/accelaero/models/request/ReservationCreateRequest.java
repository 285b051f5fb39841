/*
 * Places a ReservationCreate under the dataModel key to form the reservation/create body; if
 * setDataModel is never called, Gson writes an empty object.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of reservation/create.
 */
public class ReservationCreateRequest {

    @Expose
    @SerializedName("dataModel")
    private ReservationCreate dataModel;

    public void setDataModel(ReservationCreate dataModel) {
        this.dataModel = dataModel;
    }
}
