/*
 * Places a FinalSummary under the JSON key dataModel, which becomes the whole JSON body for the
 * payment summary call.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the payment summary call (payment/paymentSummary).
 */
public class FinalSummaryRequest {
    @Expose
    @SerializedName("dataModel")
    private FinalSummary dataModel;

    public void setDataModel(FinalSummary dataModel) {
        this.dataModel = dataModel;
    }
}
