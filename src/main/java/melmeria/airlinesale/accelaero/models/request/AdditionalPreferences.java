/*
 * Carries a fare class choice as two plain strings that are sent exactly as set; nothing here
 * checks or pairs them.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fare class chosen for one journey or modified flight.
 */
public class AdditionalPreferences implements Serializable {
    @Expose
    @SerializedName("fareClassId")
    private String fareClassId;
    @Expose
    @SerializedName("fareClassType")
    private String fareClassType;

    /**
     * Both fields only have setters, so the caller fills the object and its values leave through
     * serialization alone.
     */
    public void setFareClassId(String fareClassId) {
        this.fareClassId = fareClassId;
    }

    public void setFareClassType(String fareClassType) {
        this.fareClassType = fareClassType;
    }
}
