/*
 * Read-only airport record filled by Gson from the response: a code, a list of Names entries and
 * the country name. When a key is missing from the JSON its getter returns null, getNames
 * included, so callers must check before iterating.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Airport entry of the app data: code, localized names and country name.
 */
public class Airports implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("names")
    private List<Names> names;
    @Expose
    @SerializedName("countryName")
    private String countryName;

    public String getCode() {
        return code;
    }

    public List<Names> getNames() {
        return names;
    }

    public String getCountryName() {
        return countryName;
    }
}
