/*
 * Wraps an UpdateLmsProfileDataModel under the single JSON key dataModel; it is fixed at
 * construction and has no setter, so each call needs a new body.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the loyalty registration call (profile/lmsRegister).
 */
public class LmsProfileUpdateRequest {
    @Expose
    @SerializedName("dataModel")
    private UpdateLmsProfileDataModel dataModel;

    public LmsProfileUpdateRequest(UpdateLmsProfileDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
