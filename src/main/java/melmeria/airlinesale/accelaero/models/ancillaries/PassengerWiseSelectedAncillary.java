/*
 * A read-only record of one ancillary type's selections for a passenger: Gson or deserialisation
 * fills the two fields, and only getters exist. Java serialisation of a non-empty scope list needs
 * AncillaryScope to be Serializable as well.
 */
package melmeria.airlinesale.accelaero.models.ancillaries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.AncillaryScope;

import java.io.Serializable;
import java.util.List;

/**
 * Ancillaries of one type that a passenger has selected, with their scopes.
 */
public class PassengerWiseSelectedAncillary implements Serializable {

    @Expose
    @SerializedName("ancillaryType")
    private String ancillaryType;
    @Expose
    @SerializedName("ancillaryScopes")
    private List<AncillaryScope> ancillaryScopes;

    public String getAncillaryType() {
        return ancillaryType;
    }

    public List<AncillaryScope> getAncillaryScopes() {
        return ancillaryScopes;
    }
}
