/*
 * Places a FinalSummaryModify under the JSON key dataModel; the same body serves both modification
 * calls.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the modify balance and update-without-payment calls.
 */
public class FinalSummaryModifyRequest {
    @Expose
    @SerializedName("dataModel")
    private FinalSummaryModify dataModel;

    public void setDataModel(FinalSummaryModify dataModel) {
        this.dataModel = dataModel;
    }
}
