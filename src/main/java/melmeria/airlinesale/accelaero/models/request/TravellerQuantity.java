/*
 * Mutable holder of adult, child and infant counts for a search, read and written through plain
 * getters and setters.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Passenger counts of a search, kept as numeric text (for example "2").
 */
public class TravellerQuantity implements Serializable {

    /**
     * Counts are Strings, for example "2", so callers must parse them before doing arithmetic.
     * Nothing here checks that a value is numeric or non-negative, and a count that is never set
     * stays null and is left out of the JSON.
     */
    @Expose
    @SerializedName("adultCount")
    private String adultCount;
    @Expose
    @SerializedName("childCount")
    private String childCount;
    @Expose
    @SerializedName("infantCount")
    private String infantCount;

    public String getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(String adultCount) {
        this.adultCount = adultCount;
    }

    public String getChildCount() {
        return childCount;
    }

    public void setChildCount(String childCount) {
        this.childCount = childCount;
    }

    public String getInfantCount() {
        return infantCount;
    }

    public void setInfantCount(String infantCount) {
        this.infantCount = infantCount;
    }
}
