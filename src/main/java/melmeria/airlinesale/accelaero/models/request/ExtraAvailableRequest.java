/*
 * Places an ExtraAvailable under the JSON key dataModel, so the server reads every ancillary field
 * one level down.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the ancillary availability call (ancillaries/available).
 */
public class ExtraAvailableRequest {
    @Expose
    @SerializedName("dataModel")
    private ExtraAvailable dataModel;

    public void setDataModel(ExtraAvailable dataModel) {
        this.dataModel = dataModel;
    }
}
