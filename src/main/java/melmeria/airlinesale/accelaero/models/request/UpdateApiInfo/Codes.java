/*
 * Wraps a list of Code entries under the key code, so the JSON holds an array with a singular
 * name.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Codes of a country.
 */
public class Codes {

    @Expose
    @SerializedName("code")
    private List<Code> code;

    public Codes(List<Code> code) {
        this.code = code;
    }
}
