/*
 * Immutable pair of a frequent-traveller programme ID and a membership number in it, nested in
 * PassengerFlightInfo.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Frequent traveller programme and membership of a passenger.
 */
public class FrequentTravelerInfo {

    @Expose
    @SerializedName("programID")
    private String programID;
    @Expose
    @SerializedName("membershipID")
    private String membershipID;

    /**
     * Both are Strings in key order; swapped arguments are not caught by the compiler.
     */
    public FrequentTravelerInfo(String programID, String membershipID) {
        this.programID = programID;
        this.membershipID = membershipID;
    }
}
