/*
 * Sends a hash string next to a CoreModel for the app configuration call; both fields are
 * write-only and go out under the keys hash and coreModel.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the app configuration call (appdata).
 */
public class AppDataRequest {
    @Expose
    @SerializedName("hash")
    private String hash;
    @Expose
    @SerializedName("coreModel")
    private CoreModel coreModel;

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setCoreModel(CoreModel coreModel) {
        this.coreModel = coreModel;
    }
}
