/*
 * Wraps an AncillaryTypeAvailableReq under the JSON key dataModel; only a setter exists, so the
 * model must be set before serialization or dataModel is null.
 */
package melmeria.airlinesale.accelaero.models.request;

import melmeria.airlinesale.accelaero.models.ancillaries.AncillaryTypeAvailableReq;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the modify-flow ancillary availability calls.
 */
public class AncillaryTypeAvailableRequest {
    @Expose
    @SerializedName("dataModel")
    private AncillaryTypeAvailableReq dataModel;

    public void setDataModel(AncillaryTypeAvailableReq dataModel) {
        this.dataModel = dataModel;
    }
}
