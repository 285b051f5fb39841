/*
 * Holds an option's airports, total duration and segments, plus two fare lists:
 * availableFareClasses of this package and fareClasses of the ticket fare FareClass type. selected
 * is the only field with a setter, so a caller can mark an option as chosen after parsing. No
 * getter for selected appears here.
 */
package melmeria.airlinesale.accelaero.models.response.serachflight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.FareClass;

import java.io.Serializable;
import java.util.List;

/**
 * One flight option of a leg: its segments, the fares offered and, per fare row, the sold-out state.
 */
public class AvailableOption implements Serializable {

    @Expose
    @SerializedName("originAirportCode")
    private String originAirportCode;
    @Expose
    @SerializedName("destinationAirportCode")
    private String destinationAirportCode;
    /**
     * Kept as the string the reply sends; no duration arithmetic happens here.
     */
    @Expose
    @SerializedName("totalDuration")
    private String totalDuration;
    @Expose
    @SerializedName("segments")
    private List<Segment> segments;
    @Expose
    @SerializedName("availableFareClasses")
    private List<AvailableFareClass> availableFareClasses;
    @Expose
    @SerializedName("fareClasses")
    private List<FareClass> fareClasses;
    /**
     * Holds the reply's value, or false if the key is absent, until setSelected changes it.
     */
    @Expose
    @SerializedName("selected")
    private boolean selected;

    public String getOriginAirportCode() {
        return originAirportCode;
    }

    public String getDestinationAirportCode() {
        return destinationAirportCode;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public List<AvailableFareClass> getAvailableFareClasses() {
        return availableFareClasses;
    }

    public List<FareClass> getFareClasses() {
        return fareClasses;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
