/*
 * Pairs one assignee with its list of ancillary selections for an ancillary request; each is set
 * through its setter and written by Gson under the annotated key.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Ancillary selections of one assignee (a passenger or all passengers).
 */
public class PreferenceRequestAncilliary implements Serializable {

    @Expose
    @SerializedName("assignee")
    private Assignee assignee;
    /**
     * An empty list is written as [], while a null list is left out under Gson's defaults.
     */
    @Expose
    @SerializedName("selections")
    private List<SelectionAncilliary> selections;

    public void setAssignee(Assignee assignee) {
        this.assignee = assignee;
    }

    public void setSelections(List<SelectionAncilliary> selections) {
        this.selections = selections;
    }
}
