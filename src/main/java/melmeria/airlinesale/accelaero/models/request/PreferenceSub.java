/*
 * Wraps a single AdditionalPreferences object so that a journey's fare class choice is sent under
 * the additionalPreferences key; if it is never set, Gson leaves the key out by default.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fare class preference of one journey in the fare-search request.
 */
public class PreferenceSub implements Serializable {

    @Expose
    @SerializedName("additionalPreferences")
    private AdditionalPreferences additionalPreferences;

    public void setAdditionalPreferences(AdditionalPreferences additionalPreferences) {
        this.additionalPreferences = additionalPreferences;
    }
}
