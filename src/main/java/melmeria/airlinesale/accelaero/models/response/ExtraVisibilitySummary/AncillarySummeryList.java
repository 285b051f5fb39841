/*
 * One entry of the editable ancillary summary, parsed by Gson from the ancillarySummeryList array
 * and read only through its getters.
 */
package melmeria.airlinesale.accelaero.models.response.ExtraVisibilitySummary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Availability, editability and selection of one ancillary type.
 */
public class AncillarySummeryList {

    @Expose
    @SerializedName("anciType")
    private String anciType;
    /**
     * The flags are boxed Booleans, so each is null rather than false when the reply omits it, and
     * unboxing such a value in a condition throws NullPointerException.
     */
    @Expose
    @SerializedName("available")
    private Boolean available;
    @Expose
    @SerializedName("editable")
    private Boolean editable;
    @Expose
    @SerializedName("selected")
    private Boolean selected;

    public String getAnciType() {
        return anciType;
    }

    public Boolean getAvailable() {
        return available;
    }

    public Boolean getEditable() {
        return editable;
    }

    public Boolean getSelected() {
        return selected;
    }
}
