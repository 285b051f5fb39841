/*
 * Single-field wrapper placing a RequoteBookingDataModel under "dataModel". The key stays null
 * until setDataModel is called.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of booking/requoteConfirmation for a segment modification.
 */
public class RequoteBookingSegmentRequest {

    @Expose
    @SerializedName("dataModel")
    private RequoteBookingDataModel dataModel;

    public void setDataModel(RequoteBookingDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
