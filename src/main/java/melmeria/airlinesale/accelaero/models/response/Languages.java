/*
 * One language of the app data, holding its code and a list of Names entries with localized names.
 * Both are read only through getters and are null when the reply omits them.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Language entry of the app data: code and localized names.
 */
public class Languages implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("names")
    private List<Names> names;

    public String getCode() {
        return code;
    }

    public List<Names> getNames() {
        return names;
    }
}
