/*
 * Wraps a LoadBookingDetail under the key dataModel; the field stays null until setDataModel is
 * called, and until then the body has no data model.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the booking load call (booking/loadDetails).
 */
public class LoadBookingDetailRequest {
    @Expose
    @SerializedName("dataModel")
    private LoadBookingDetail dataModel;

    public void setDataModel(LoadBookingDetail dataModel) {
        this.dataModel = dataModel;
    }
}
