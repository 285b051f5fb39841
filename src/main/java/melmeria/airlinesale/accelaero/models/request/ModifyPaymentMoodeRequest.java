/*
 * Wraps a ModifyPaymentRequest under the key dataModel; the field stays null until setDataModel is
 * called.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the modification payment options calls.
 */
public class ModifyPaymentMoodeRequest {
    @Expose
    @SerializedName("dataModel")
    private ModifyPaymentRequest dataModel;

    public void setDataModel(ModifyPaymentRequest dataModel) {
        this.dataModel = dataModel;
    }
}
