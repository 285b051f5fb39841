/*
 * Wraps a NewBookingReq under the key dataModel; until setDataModel is called the field is null.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of booking/selectNewBookingFare.
 */
public class NewBookingRequest {

    @Expose
    @SerializedName("dataModel")
    private NewBookingReq dataModel;

    public void setDataModel(NewBookingReq dataModel) {
        this.dataModel = dataModel;
    }
}
