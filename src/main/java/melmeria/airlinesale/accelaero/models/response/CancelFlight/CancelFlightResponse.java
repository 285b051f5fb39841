/*
 * Gson maps only the "data" key of this reply into CancelFlightData and ignores any message block
 * sent with it.
 */
package melmeria.airlinesale.accelaero.models.response.CancelFlight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the cancel preview calls (whole booking or segments).
 */
public class CancelFlightResponse {

    @Expose
    @SerializedName("data")
    private CancelFlightData data;

    public CancelFlightData getData() {
        return data;
    }
}
