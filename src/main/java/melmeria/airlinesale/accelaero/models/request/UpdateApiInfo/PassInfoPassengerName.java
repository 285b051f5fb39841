/*
 * Immutable passenger name for lookups, with given names as a list and a single surname. A null
 * list drops the givenName key, while an empty one sends [].
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Passenger name used when searching for a passenger.
 */
public class PassInfoPassengerName {

    @Expose
    @SerializedName("givenName")
    private List<String> givenName;
    @Expose
    @SerializedName("surname")
    private String surname;

    public PassInfoPassengerName(List<String> givenName, String surname) {
        this.givenName = givenName;
        this.surname = surname;
    }
}
