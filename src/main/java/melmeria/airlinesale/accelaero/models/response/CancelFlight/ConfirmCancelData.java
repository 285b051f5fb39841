/*
 * Holds only the success flag of the confirm reply, as a Boolean that is null when the key is
 * missing.
 */
package melmeria.airlinesale.accelaero.models.response.CancelFlight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a confirmed cancellation.
 */
public class ConfirmCancelData {

    @Expose
    @SerializedName("success")
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
