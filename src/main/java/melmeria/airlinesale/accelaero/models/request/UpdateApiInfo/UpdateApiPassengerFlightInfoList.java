/*
 * Links one passenger to one flight for the request, with seat and boarding data, frequent
 * traveler data, booking class and check-in state. The object is built once through the
 * constructor and only written out by Gson.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Passenger-flight entry of a seat update.
 */
public class UpdateApiPassengerFlightInfoList {

    @Expose
    @SerializedName("seatBoardingInfo")
    private SeatBoardingInfo seatBoardingInfo;
    @Expose
    @SerializedName("frequentTravelerInfo")
    private FrequentTravelerInfo frequentTravelerInfo;
    @Expose
    @SerializedName("flightRPH")
    private String flightRPH;
    @Expose
    @SerializedName("resBookDesigCode")
    private String resBookDesigCode;
    @Expose
    @SerializedName("passengerRPH")
    private String passengerRPH;
    @Expose
    @SerializedName("flightSequence")
    private String flightSequence;
    @Expose
    @SerializedName("checkInStatus")
    private String checkInStatus;
    /**
     * Renaming the field leaves the JSON key dCSSequenceNumber unchanged, because the annotation
     * fixes it.
     */
    @Expose
    @SerializedName("dCSSequenceNumber")
    private String dCSSequenceNumber;

    /**
     * Six of the eight parameters are String, in the same order as the fields; swapping flightRPH
     * and passengerRPH still compiles but sends the wrong references.
     */
    public UpdateApiPassengerFlightInfoList(SeatBoardingInfo seatBoardingInfo,
            FrequentTravelerInfo frequentTravelerInfo, String flightRPH, String resBookDesigCode,
            String passengerRPH, String flightSequence, String checkInStatus, String dCSSequenceNumber) {
        this.seatBoardingInfo = seatBoardingInfo;
        this.frequentTravelerInfo = frequentTravelerInfo;
        this.flightRPH = flightRPH;
        this.resBookDesigCode = resBookDesigCode;
        this.passengerRPH = passengerRPH;
        this.flightSequence = flightSequence;
        this.checkInStatus = checkInStatus;
        this.dCSSequenceNumber = dCSSequenceNumber;
    }
}
