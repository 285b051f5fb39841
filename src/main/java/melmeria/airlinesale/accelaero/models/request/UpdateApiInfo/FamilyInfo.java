/*
 * Immutable single-key wrapper that carries one familyRPH reference as its own JSON object.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Family the passenger belongs to.
 */
public class FamilyInfo {

    @Expose
    @SerializedName("familyRPH")
    private String familyRPH;

    public FamilyInfo(String familyRPH) {
        this.familyRPH = familyRPH;
    }
}
