/*
 * Gson parses ondPreferences into typed objects, but keeps the other field as a generic value.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Meta data of a booking or ancillary response, sent back with the ancillary requests.
 */
public class MetaData implements Serializable {

    @Expose
    @SerializedName("ondPreferences")
    private List<OndPreference> ondPreferences;
    /**
     * Declared as Object, so Gson reads a JSON object as a map, an array as a list and a number as
     * a Double; the setter lets callers replace or clear it before this object is serialized
     * again.
     */
    @Expose
    @SerializedName("monetaryAmendmentDefinitions")
    private Object monetaryAmendmentDefinitions;

    public List<OndPreference> getOndPreferences() {
        return ondPreferences;
    }

    public void setMonetaryAmendmentDefinitions(Object monetaryAmendmentDefinitions) {
        this.monetaryAmendmentDefinitions = monetaryAmendmentDefinitions;
    }
}
