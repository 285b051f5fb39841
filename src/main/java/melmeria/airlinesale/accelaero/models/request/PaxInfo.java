/*
 * Flat passenger record that Gson serializes field by field, keyed by each @SerializedName. Values
 * are set one at a time through setters and there are no getters, so only Gson's reflection reads
 * them back. Implementing Serializable lets a filled record go through Java serialization, which
 * also requires the object held in additionalInfo to be Serializable.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One passenger of the reservation-create and payment-summary requests, copied from a request
 * Passenger.
 */
public class PaxInfo implements Serializable {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("nationality")
    private String nationality;
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("paxType")
    private String paxType;
    @Expose
    @SerializedName("travelWith")
    private Integer travelWith;
    /**
     * paxSequence is a primitive int, so an unset value is still written as 0. travelWith is
     * different: it stays null and is dropped under Gson's default settings.
     */
    @Expose
    @SerializedName("paxSequence")
    private int paxSequence;
    @Expose
    @SerializedName("additionalInfo")
    private AdditionalInfo additionalInfo;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public void setTravelWith(Integer travelWith) {
        this.travelWith = travelWith;
    }

    public void setPaxSequence(int paxSequence) {
        this.paxSequence = paxSequence;
    }

    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
