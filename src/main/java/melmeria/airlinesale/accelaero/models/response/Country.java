/*
 * Holds one country with its code, phone code, a list of localized names and a list of states,
 * each state carrying its own code and names. Gson fills every field from JSON, and all of them
 * are read only through getters.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Country of the app data with localized names, phone code and states.
 */
public class Country implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("names")
    private List<Names> names;
    @Expose
    @SerializedName("phoneCode")
    private String phoneCode;
    @Expose
    @SerializedName("states")
    private List<State> states;

    public String getCode() {
        return code;
    }

    public List<Names> getNames() {
        return names;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public List<State> getStates() {
        return states;
    }

    /**
     * State of a country, picked on the sign-up screen.
     */
    public static class State implements Serializable {

        /**
         * State is Serializable because Java serialization of a Country also writes every State in
         * its list and would fail on one that is not serializable.
         */
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("names")
        private List<Names> names;

        public String getCode() {
            return code;
        }

        public List<Names> getNames() {
            return names;
        }
    }
}
