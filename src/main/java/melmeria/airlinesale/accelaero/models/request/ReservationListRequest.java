/*
 * Places a ReservationList under the dataModel key to form the profile/reservationList body;
 * without setDataModel, Gson writes an empty object.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of profile/reservationList.
 */
public class ReservationListRequest {

    @Expose
    @SerializedName("dataModel")
    private ReservationList dataModel;

    public void setDataModel(ReservationList dataModel) {
        this.dataModel = dataModel;
    }
}
