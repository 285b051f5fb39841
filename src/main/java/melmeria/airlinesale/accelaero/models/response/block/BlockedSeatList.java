/*
 * Gson fills status and seatNumber from the seat block reply. rph has a setter and no getter, so a
 * caller sets it and this class never reads it back.
 */
package melmeria.airlinesale.accelaero.models.response.block;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Block result of one seat; status false means the seat is taken.
 */
public class BlockedSeatList implements Serializable {

    /**
     * A missing status key leaves the value false, which reads as taken.
     */
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("seatNumber")
    private String seatNumber;
    @Expose
    @SerializedName("rph")
    private String rph;

    public boolean isStatus() {
        return status;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setRph(String rph) {
        this.rph = rph;
    }
}
