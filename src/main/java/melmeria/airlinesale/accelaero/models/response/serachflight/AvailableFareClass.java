/*
 * Parses one fare of a flight option into a code, a description, a price and a selected flag.
 */
package melmeria.airlinesale.accelaero.models.response.serachflight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fare offered on a flight option: fare class code, fare name and price.
 */
public class AvailableFareClass implements Serializable {

    @Expose
    @SerializedName("fareClassCode")
    private String fareClassCode;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Stored as a Double wrapper, which is null when price is missing. Unboxing that null throws a
     * NullPointerException.
     */
    @Expose
    @SerializedName("price")
    private Double price;
    /**
     * Primitive, so it is false unless the reply sends true.
     */
    @Expose
    @SerializedName("selected")
    private boolean selected;

    public String getFareClassCode() {
        return fareClassCode;
    }

    public String getDescription() {
        return description;
    }

    public Double getPrice() {
        return price;
    }

    public boolean getSelected() {
        return selected;
    }
}
