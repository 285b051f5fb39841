/*
 * Names the existing reservation, by mode and PNR, that a modify-ancillaries availability request
 * works on; both are plain Strings, set separately and sent under their annotated keys.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reservation reference (mode and PNR) of the modify-ancillaries availability request.
 */
public class ReservationDataExtras {

    @Expose
    @SerializedName("mode")
    private String mode;
    @Expose
    @SerializedName("pnr")
    private String pnr;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }
}
