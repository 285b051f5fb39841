/*
 * Groups the selected items of one ancillary scope; a list of these objects forms the selections
 * of PreferenceRequestAncilliary.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.Scope;

import java.io.Serializable;
import java.util.List;

/**
 * Selected items of one ancillary scope (segment, OND or airport).
 */
public class SelectionAncilliary implements Serializable {

    /**
     * Typed with the response model Scope, so any change to that class also changes this request's
     * JSON.
     */
    @Expose
    @SerializedName("scope")
    private Scope scope;
    @Expose
    @SerializedName("selectedItems")
    private List<SelectedItem> selectedItems;

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public void setSelectedItems(List<SelectedItem> selectedItems) {
        this.selectedItems = selectedItems;
    }
}
