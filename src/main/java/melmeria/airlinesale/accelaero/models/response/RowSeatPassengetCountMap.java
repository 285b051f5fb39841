/*
 * Maps the JSON key "IN" to an int with a getter and a setter, so the count can be parsed and then
 * changed in place.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Per-rule count of infants already seated in a seat row.
 */
public class RowSeatPassengetCountMap implements Serializable {

    /**
     * A primitive int, so a missing "IN" key reads as 0.
     */
    @Expose
    @SerializedName("IN")
    private int in;

    public int getIN() {
        return in;
    }

    public void setIN(int in) {
        this.in = in;
    }
}
