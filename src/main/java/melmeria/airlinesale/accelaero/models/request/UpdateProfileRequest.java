/*
 * Wraps an UpdateProfileDataModel under the dataModel key; the model is fixed in the constructor,
 * with no setter or getter.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of profile/updateProfile.
 */
public class UpdateProfileRequest {

    @Expose
    @SerializedName("dataModel")
    private UpdateProfileDataModel dataModel;

    public UpdateProfileRequest(UpdateProfileDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
