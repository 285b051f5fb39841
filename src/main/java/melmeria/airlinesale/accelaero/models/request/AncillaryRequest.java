/*
 * Pairs an ancillary type string with the per-passenger preference list for that type; several of
 * these make up the ancillaries list of a pricing or set call.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One ancillary type with its per-passenger selections.
 */
public class AncillaryRequest implements Serializable {
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Stored by reference through setPreferences; this class offers no getter for it.
     */
    @Expose
    @SerializedName("preferences")
    private List<PreferenceRequestAncilliary> preferences;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPreferences(List<PreferenceRequestAncilliary> preferences) {
        this.preferences = preferences;
    }
}
