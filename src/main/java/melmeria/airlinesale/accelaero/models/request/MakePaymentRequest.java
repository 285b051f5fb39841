/*
 * Wraps a MakePayment under the key dataModel; until setDataModel is called the field is null and
 * the body has no data model.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the modification and balance payment calls.
 */
public class MakePaymentRequest {
    @Expose
    @SerializedName("dataModel")
    private MakePayment dataModel;

    public void setDataModel(MakePayment dataModel) {
        this.dataModel = dataModel;
    }
}
