/*
 * Immutable pair of an identifier and its type for a ticket's electronic pass reference; the JSON
 * key is spelled exactly iD, with mixed case.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Electronic pass reference of a ticket.
 */
public class EpassReference {

    @Expose
    @SerializedName("iD")
    private String iD;
    @Expose
    @SerializedName("type")
    private String type;

    public EpassReference(String iD, String type) {
        this.iD = iD;
        this.type = type;
    }
}
