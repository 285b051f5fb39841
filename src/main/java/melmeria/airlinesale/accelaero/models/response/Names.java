/*
 * Holds one name of an app-data entry as read from JSON, with a flag saying whether that name is a
 * city.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One localized name of an app-data entry (airport, country, language, nationality).
 */
public class Names implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Defaults to false when the JSON has no city key.
     */
    @Expose
    @SerializedName("city")
    private boolean city;

    public String getName() {
        return name;
    }

    public boolean isCity() {
        return city;
    }
}
