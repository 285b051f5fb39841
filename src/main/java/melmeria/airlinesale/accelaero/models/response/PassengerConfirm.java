/*
 * Holds the title, names, passenger type and sequence of one passenger of a confirmed reservation,
 * filled by Gson and read through getters only.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Passenger of a confirmed reservation.
 */
public class PassengerConfirm implements Serializable {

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
    @SerializedName("paxType")
    private String paxType;
    /**
     * Integer rather than int, so a missing paxSequence is null instead of 0 and must be checked
     * before unboxing.
     */
    @Expose
    @SerializedName("paxSequence")
    private Integer paxSequence;

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPaxType() {
        return paxType;
    }

    public Integer getPaxSequence() {
        return paxSequence;
    }
}
