/*
 * Read-only airport entry filled by Gson with an airport code and two boarding card flags.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Check-in airport entry of the app data with its boarding card options.
 */
public class AirportsNew implements Serializable {

    @Expose
    @SerializedName("airportCode")
    private String airportCode;
    /**
     * Primitive booleans read as false when the key is missing, so callers cannot tell an absent
     * flag from an explicit false.
     */
    @Expose
    @SerializedName("boardingCard")
    private boolean boardingCard;
    @Expose
    @SerializedName("mobileBoardingCard")
    private boolean mobileBoardingCard;

    public String getAirportCode() {
        return airportCode;
    }

    public boolean isBoardingCard() {
        return boardingCard;
    }

    public boolean isMobileBoardingCard() {
        return mobileBoardingCard;
    }
}
