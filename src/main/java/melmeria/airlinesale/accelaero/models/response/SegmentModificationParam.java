/*
 * Gson fills these three values from the reply and the class offers only getters, so nothing here
 * changes them after parsing. Both flags are primitives, so a missing key reads as false.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether one reservation segment may be modified or cancelled.
 */
public class SegmentModificationParam implements Serializable {

    @Expose
    @SerializedName("reservationSegmentRPH")
    private String reservationSegmentRPH;
    /**
     * Gson matches the field through its SerializedName key, so renaming the getter getModifible
     * does not affect parsing.
     */
    @Expose
    @SerializedName("modifible")
    private boolean modifible;
    @Expose
    @SerializedName("cancellable")
    private boolean cancellable;

    public String getReservationSegmentRPH() {
        return reservationSegmentRPH;
    }

    public boolean getModifible() {
        return modifible;
    }

    public boolean getCancellable() {
        return cancellable;
    }
}
