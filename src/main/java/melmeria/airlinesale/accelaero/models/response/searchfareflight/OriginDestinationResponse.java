/*
 * Has the same shape as serachflight.OriginDestinationResponse: origin, destination and a list of
 * AvailableOption imported from that package. It is a separate class, so a change to one does not
 * carry over to the other.
 */
package melmeria.airlinesale.accelaero.models.response.searchfareflight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;

import java.io.Serializable;
import java.util.List;

/**
 * Flight options of one leg of a modified booking's fare search.
 */
public class OriginDestinationResponse implements Serializable {

    @Expose
    @SerializedName("origin")
    private String origin;
    @Expose
    @SerializedName("destination")
    private String destination;
    /**
     * Null when the leg has no availableOptions key.
     */
    @Expose
    @SerializedName("availableOptions")
    private List<AvailableOption> availableOptions;

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public List<AvailableOption> getAvailableOptions() {
        return availableOptions;
    }
}
