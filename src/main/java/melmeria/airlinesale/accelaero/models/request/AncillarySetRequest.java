/*
 * Wraps an AncilliarySet under the JSON key dataModel; unlike AncillaryPriceRequest it does not
 * implement Serializable, so it cannot be passed between screens as a Serializable value.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the ancillary set calls.
 */
public class AncillarySetRequest {
    @Expose
    @SerializedName("dataModel")
    private AncilliarySet dataModel;

    public AncilliarySet getDataModel() {
        return dataModel;
    }

    public void setDataModel(AncilliarySet dataModel) {
        this.dataModel = dataModel;
    }
}
