/*
 * Reuses the FinalSummaryModify type as its model; only a setter exists, so the model has to be
 * set before the request is serialized.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the balance summary and pre-selected ancillary calls: {dataModel{app, carrierCode,
 * sessionId, transactionId}}.
 */
public class BookingSummaryRequest {
    @Expose
    @SerializedName("dataModel")
    private FinalSummaryModify dataModel;

    public void setDataModel(FinalSummaryModify dataModel) {
        this.dataModel = dataModel;
    }
}
