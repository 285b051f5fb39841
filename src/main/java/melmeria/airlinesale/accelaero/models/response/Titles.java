/*
 * Holds one passenger title code from the app data. Implementing Serializable lets lists of titles
 * be written and restored with Java serialization.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Passenger title entry of the app data (e.g. MR, MRS).
 */
public class Titles implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
