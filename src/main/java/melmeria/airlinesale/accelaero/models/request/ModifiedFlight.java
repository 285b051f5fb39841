/*
 * Holds two plain string lists set by the caller, fromResSegRPH and toFlightSegRPH, plus one
 * PreferencesNewBooking. Nothing here checks that the lists have matching lengths or that the ids
 * exist.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reservation segments moved onto new flight segments, with the fare preference.
 */
public class ModifiedFlight {
    @Expose
    @SerializedName("fromResSegRPH")
    private List<String> fromResSegRPH;
    /**
     * One preferences object covers the whole entry, not each id in the lists.
     */
    @Expose
    @SerializedName("preferences")
    private PreferencesNewBooking preferences;
    @Expose
    @SerializedName("toFlightSegRPH")
    private List<String> toFlightSegRPH;

    public void setFromResSegRPH(List<String> fromResSegRPH) {
        this.fromResSegRPH = fromResSegRPH;
    }

    public void setPreferences(PreferencesNewBooking preferences) {
        this.preferences = preferences;
    }

    public void setToFlightSegRPH(List<String> toFlightSegRPH) {
        this.toFlightSegRPH = toFlightSegRPH;
    }
}
