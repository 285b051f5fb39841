/*
 * Holds one key/value pair of a carrier's parameter list as Gson reads it. Both parts are strings
 * and stay null when their JSON keys are absent.
 */
package melmeria.airlinesale.accelaero.models.response.AppDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One key/value parameter of a carrier.
 */
public class CommonParamCarrier implements Serializable {

    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
