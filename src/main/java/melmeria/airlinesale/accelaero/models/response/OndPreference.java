/*
 * Describes one origin-destination by its ondId, its type and the RPH strings of its flight
 * segments. Unlike most response models here it has setters, so an entry can also be built or
 * changed in code.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Origin-destination entry of the meta data: OND id and its flight segment RPHs.
 */
public class OndPreference implements Serializable {

    @Expose
    @SerializedName("ondId")
    private String ondId;
    @Expose
    @SerializedName("flightSegmentRPH")
    private List<String> flightSegmentRPH;
    @Expose
    @SerializedName("type")
    private String type;

    public String getOndId() {
        return ondId;
    }

    public void setOndId(String ondId) {
        this.ondId = ondId;
    }

    public List<String> getFlightSegmentRPH() {
        return flightSegmentRPH;
    }

    /**
     * Keeps the given list by reference, and the getter hands out that same list, so changes made
     * through either side are shared.
     */
    public void setFlightSegmentRPH(List<String> flightSegmentRPH) {
        this.flightSegmentRPH = flightSegmentRPH;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
