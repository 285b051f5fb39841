/*
 * Holds one scope of selected ancillaries as Gson reads it from the JSON keys named in the
 * @SerializedName annotations: a Scope plus the Ancillary list chosen in it. Scope and ancillaries
 * have getters only, so they stay as parsed. flightDesignator and segmentType also have setters,
 * so other code can fill or overwrite them after parsing.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Scope of selected ancillaries (segment, OND or airport) with the ancillaries chosen in it.
 */
public class AncillaryScope implements Serializable {

    @Expose
    @SerializedName("scope")
    private Scope scope;
    @Expose
    @SerializedName("ancillaries")
    private List<Ancillary> ancillaries;
    @Expose
    @SerializedName("flightDesignator")
    private String flightDesignator;
    @Expose
    @SerializedName("segmentType")
    private String segmentType;

    public Scope getScope() {
        return scope;
    }

    public List<Ancillary> getAncillaries() {
        return ancillaries;
    }

    public String getFlightDesignator() {
        return flightDesignator;
    }

    public void setFlightDesignator(String flightDesignator) {
        this.flightDesignator = flightDesignator;
    }

    public String getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(String segmentType) {
        this.segmentType = segmentType;
    }
}
