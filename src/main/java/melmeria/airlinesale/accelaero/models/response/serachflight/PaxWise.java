/*
 * Holds the price split for one passenger type: the paxType code, how many passengers there are,
 * and the total and fare amounts.
 */
package melmeria.airlinesale.accelaero.models.response.serachflight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Price of one passenger type ("AD", "CH", "IN") in a fare quote.
 */
public class PaxWise implements Serializable {

    @Expose
    @SerializedName("paxType")
    private String paxType;
    /**
     * Primitive int, so a missing noOfPax reads as 0.
     */
    @Expose
    @SerializedName("noOfPax")
    private int noOfPax;
    /**
     * Double wrappers that are null when the key is missing; unboxing them would throw.
     */
    @Expose
    @SerializedName("total")
    private Double total;
    @Expose
    @SerializedName("fare")
    private Double fare;

    public String getPaxType() {
        return paxType;
    }

    public int getNoOfPax() {
        return noOfPax;
    }

    public Double getTotal() {
        return total;
    }

    public Double getFare() {
        return fare;
    }
}
