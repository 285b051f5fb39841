/*
 * Links a passenger, by passengerRph, to the list of ancillary types reserved for that passenger.
 */
package melmeria.airlinesale.accelaero.models.response;

import melmeria.airlinesale.accelaero.models.ancillaries.PassengerWiseSelectedAncillary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Passenger of the ancillary defaults response with the ancillary types reserved for it.
 */
public class PassengerExtra implements Serializable {

    /**
     * A String here but an Integer in PassengerBook, so comparing the two means converting one
     * side, for example "2" against 2.
     */
    @Expose
    @SerializedName("passengerRph")
    private String passengerRph;
    @Expose
    @SerializedName("ancillaryTypes")
    private List<PassengerWiseSelectedAncillary> ancillaryTypes;

    public String getPassengerRph() {
        return passengerRph;
    }

    public List<PassengerWiseSelectedAncillary> getAncillaryTypes() {
        return ancillaryTypes;
    }
}
