/*
 * Passenger record for the payment options body, filled through setters and read only by Gson's
 * reflection. It shares its simple name with the PaxInfo in the parent request package, so the
 * import decides which one a caller builds. Unlike that class, this one is not Serializable.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.AdditionalInfo;

/**
 * One passenger of a payment options request.
 */
public class PaxInfo {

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
    @SerializedName("paxType")
    private String paxType;
    @Expose
    @SerializedName("travelWith")
    private Integer travelWith;
    /**
     * paxSequence is an Integer here, unlike the int in the other PaxInfo. Leaving it unset
     * therefore drops the key under Gson's default settings instead of sending 0.
     */
    @Expose
    @SerializedName("paxSequence")
    private Integer paxSequence;
    @Expose
    @SerializedName("additionalInfo")
    private AdditionalInfo additionalInfo;
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;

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

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public void setTravelWith(Integer travelWith) {
        this.travelWith = travelWith;
    }

    public void setPaxSequence(Integer paxSequence) {
        this.paxSequence = paxSequence;
    }

    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
