/*
 * Top-level sign-up body: wraps one SignUpRequestDataModel under the dataModel key and is fixed
 * once constructed.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of profile/registerNewAccount.
 */
public class SignUpRequest {

    @Expose
    @SerializedName("dataModel")
    private SignUpRequestDataModel dataModel;

    public SignUpRequest(SignUpRequestDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
