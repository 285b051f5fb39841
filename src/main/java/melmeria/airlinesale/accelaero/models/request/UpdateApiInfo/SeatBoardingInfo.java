/*
 * Holds the seat type, seat number and boarding number that Gson writes as one seatBoardingInfo
 * object; all three are set once through the constructor, and there are no getters or setters.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Seat to assign in a seat update.
 */
public class SeatBoardingInfo {

    @Expose
    @SerializedName("seatType")
    private String seatType;
    @Expose
    @SerializedName("seatNumber")
    private String seatNumber;
    @Expose
    @SerializedName("boardingNumber")
    private String boardingNumber;

    public SeatBoardingInfo(String seatType, String seatNumber, String boardingNumber) {
        this.seatType = seatType;
        this.seatNumber = seatNumber;
        this.boardingNumber = boardingNumber;
    }
}
