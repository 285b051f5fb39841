/*
 * Wraps an AncillaryPrice under the JSON key dataModel, giving a body of the form
 * {"dataModel":{...}}; it can be handed between screens as a Serializable only while the wrapped
 * model serializes too.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the ancillary price and seat block calls; passed between screens as a Serializable.
 */
public class AncillaryPriceRequest implements Serializable {
    @Expose
    @SerializedName("dataModel")
    private AncillaryPrice dataModel;

    public AncillaryPrice getDataModel() {
        return dataModel;
    }

    public void setDataModel(AncillaryPrice dataModel) {
        this.dataModel = dataModel;
    }
}
