/*
 * Wraps the identification call; getData returns the booking payload, or null when the JSON has no
 * data key.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of checkIn/identityPassenger.
 */
public class CheckInPnrResponse {

    @Expose
    @SerializedName("data")
    private CheckInPnrData data;

    public CheckInPnrData getData() {
        return data;
    }
}
