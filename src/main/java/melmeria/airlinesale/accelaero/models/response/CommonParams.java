/*
 * Holds one key and value string from the app data, filled by Gson and read through getters; being
 * Serializable lets lists of these be stored or passed whole.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Key/value parameter of the app data.
 */
public class CommonParams implements Serializable {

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
