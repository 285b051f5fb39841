/*
 * Places an ExtraDefault under the JSON key dataModel, which becomes the whole JSON body for the
 * ancillary defaults call.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the ancillary defaults call (ancillaries/defaults).
 */
public class ExtraDefaultRequest {
    @Expose
    @SerializedName("dataModel")
    private ExtraDefault dataModel;

    public void setDataModel(ExtraDefault dataModel) {
        this.dataModel = dataModel;
    }
}
