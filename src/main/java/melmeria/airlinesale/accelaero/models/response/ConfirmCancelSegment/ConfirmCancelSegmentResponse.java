/*
 * Wraps the data object of the confirmation reply, filled by Gson; its ConfirmCancelData type is
 * shared with the CancelFlight response package.
 */
package melmeria.airlinesale.accelaero.models.response.ConfirmCancelSegment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.CancelFlight.ConfirmCancelData;

/**
 * Response of booking/requoteConfirmation.
 */
public class ConfirmCancelSegmentResponse {

    @Expose
    @SerializedName("data")
    private ConfirmCancelData data;

    public ConfirmCancelData getData() {
        return data;
    }
}
