/*
 * Wraps a PassengerValidationRequestDataModel under the key dataModel. It has a getter, so the
 * data model can be read back after setDataModel, and it is null before that call.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of lmsPaxValidation (AirRewards check of the passenger names and FFIDs).
 */
public class PassengerValidationRequest {

    @Expose
    @SerializedName("dataModel")
    private PassengerValidationRequestDataModel dataModel;

    public PassengerValidationRequestDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(PassengerValidationRequestDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
