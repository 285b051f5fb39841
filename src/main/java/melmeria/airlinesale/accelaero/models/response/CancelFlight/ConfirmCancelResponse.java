/*
 * Maps only the "data" key of the confirm reply to ConfirmCancelData; Gson drops other top-level
 * keys.
 */
package melmeria.airlinesale.accelaero.models.response.CancelFlight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of booking/cancelConfirm.
 */
public class ConfirmCancelResponse {

    @Expose
    @SerializedName("data")
    private ConfirmCancelData data;

    public ConfirmCancelData getData() {
        return data;
    }
}
