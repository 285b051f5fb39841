/*
 * Gson builds one entry for each object in the routes array, and destinations stays null when its
 * key is missing.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Route list entry of the app data: an origin and the destinations served from it.
 */
public class MainlyRoutes implements Serializable {

    @Expose
    @SerializedName("origin")
    private String origin;
    /**
     * Destinations must be Serializable for Java serialization of this entry to succeed.
     */
    @Expose
    @SerializedName("destinations")
    private List<Destinations> destinations;

    public String getOrigin() {
        return origin;
    }

    public List<Destinations> getDestinations() {
        return destinations;
    }
}
