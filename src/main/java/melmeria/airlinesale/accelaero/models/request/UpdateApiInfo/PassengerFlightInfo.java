/*
 * Wraps a FrequentTravelerInfo under the frequentTravelerInfo key, so the membership sits one
 * level down; the wrapper has no other fields.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Passenger-flight part of the identification search parameters.
 */
public class PassengerFlightInfo {

    @Expose
    @SerializedName("frequentTravelerInfo")
    private FrequentTravelerInfo frequentTravelerInfo;

    public PassengerFlightInfo(FrequentTravelerInfo frequentTravelerInfo) {
        this.frequentTravelerInfo = frequentTravelerInfo;
    }
}
