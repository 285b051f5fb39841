/*
 * Holds one passenger of a loaded booking: type, names, sequence, the travelWith link, extras and
 * the selected ancillaries for that passenger, all read-only. passengerRph is the exception and
 * has only a setter.
 */
package melmeria.airlinesale.accelaero.models.response;

import melmeria.airlinesale.accelaero.models.ancillaries.PassengerWiseSelectedAncillary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Passenger of a loaded booking with its extras and bought ancillaries (copied into Passenger).
 */
public class PassengerBook implements Serializable {

    @Expose
    @SerializedName("paxType")
    private String paxType;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    /**
     * paxSequence and travelWith are Integer, so a missing key leaves null, and unboxing that null
     * to int throws NullPointerException.
     */
    @Expose
    @SerializedName("paxSequence")
    private Integer paxSequence;
    @Expose
    @SerializedName("travelWith")
    private Integer travelWith;
    @Expose
    @SerializedName("extras")
    private List<Extra> extras;
    @Expose
    @SerializedName("passengerWiseSelectedAncillaries")
    private List<PassengerWiseSelectedAncillary> passengerWiseSelectedAncillaries;
    /**
     * An Integer here, while PassengerExtra keeps passengerRph as a String, so matching the two
     * needs a conversion, for example 3 against "3".
     */
    @Expose
    @SerializedName("passengerRph")
    private Integer passengerRph;

    public String getPaxType() {
        return paxType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Integer getPaxSequence() {
        return paxSequence;
    }

    public Integer getTravelWith() {
        return travelWith;
    }

    public List<Extra> getExtras() {
        return extras;
    }

    public List<PassengerWiseSelectedAncillary> getPassengerWiseSelectedAncillaries() {
        return passengerWiseSelectedAncillaries;
    }

    /**
     * With no getter, a value set here leaves the object only through serialization of the field.
     */
    public void setPassengerRph(Integer passengerRph) {
        this.passengerRph = passengerRph;
    }
}
