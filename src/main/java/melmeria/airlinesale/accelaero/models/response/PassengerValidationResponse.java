/*
 * Wraps the validation payload under data; getData returns null when the response has no data key.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of lmsPaxValidation.
 */
public class PassengerValidationResponse {

    @Expose
    @SerializedName("data")
    private PassengerValidationResponseData data;

    public PassengerValidationResponseData getData() {
        return data;
    }
}
