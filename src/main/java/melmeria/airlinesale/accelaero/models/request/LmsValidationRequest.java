/*
 * Wraps an LmsValidationDataModel under the key dataModel, set once in the constructor; with no
 * setter, each request object carries exactly one data model.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the loyalty validation call (profile/lmsValidation).
 */
public class LmsValidationRequest {
    @Expose
    @SerializedName("dataModel")
    private LmsValidationDataModel dataModel;

    public LmsValidationRequest(LmsValidationDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
