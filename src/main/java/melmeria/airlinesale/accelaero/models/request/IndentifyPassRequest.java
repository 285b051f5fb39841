/*
 * Places an IdentifyPass under the JSON key dataModel. It is Serializable so the whole request can
 * be stored, which only works while IdentifyPass stays Serializable.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the check-in booking lookup (checkIn/identityPassenger); also stored as the last search.
 */
public class IndentifyPassRequest implements Serializable {
    @Expose
    @SerializedName("dataModel")
    private IdentifyPass dataModel;

    public void setDataModel(IdentifyPass dataModel) {
        this.dataModel = dataModel;
    }
}
