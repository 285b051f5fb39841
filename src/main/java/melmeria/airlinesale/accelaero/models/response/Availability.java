/*
 * Holds one type/availability pair as Gson reads it. available is a Boolean wrapper, so it is null
 * when the key is missing, and unboxing it then throws NullPointerException.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether one ancillary type (BAGGAGE, SEAT, MEAL, ...) is available.
 */
public class Availability implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("available")
    private Boolean available;

    public String getType() {
        return type;
    }

    public Boolean getAvailable() {
        return available;
    }
}
