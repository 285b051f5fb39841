/*
 * Combines an overall success flag with the PaxValidationList entry for each passenger. success is
 * primitive and reads false if absent, while a missing list gives null.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of lmsPaxValidation: one validation result per passenger, in screen order.
 */
public class PassengerValidationResponseData {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("paxValidationList")
    private List<PaxValidationList> paxValidationList;

    public boolean isSuccess() {
        return success;
    }

    public List<PaxValidationList> getPaxValidationList() {
        return paxValidationList;
    }
}
