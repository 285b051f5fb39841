/*
 * Places an ExtraVisible under the JSON key dataModel, which becomes the whole JSON body for the
 * visibility call.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the ancillary visibility call (ancillaries/availability).
 */
public class ExtraVisibleRequest {
    @Expose
    @SerializedName("dataModel")
    private ExtraVisible dataModel;

    public void setDataModel(ExtraVisible dataModel) {
        this.dataModel = dataModel;
    }
}
