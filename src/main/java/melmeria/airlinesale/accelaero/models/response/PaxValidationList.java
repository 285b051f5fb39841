/*
 * Holds three validation results for one passenger: FFID, name and passenger type.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Air Rewards validation result of one passenger.
 */
public class PaxValidationList {

    /**
     * Primitive booleans default to false, so a flag the server leaves out reads as invalid.
     */
    @Expose
    @SerializedName("validFFID")
    private boolean validFFID;
    @Expose
    @SerializedName("validName")
    private boolean validName;
    @Expose
    @SerializedName("validPaxType")
    private boolean validPaxType;

    public boolean isValidFFID() {
        return validFFID;
    }

    public boolean isValidName() {
        return validName;
    }

    public boolean isValidPaxType() {
        return validPaxType;
    }
}
