/*
 * Holds the check-in record for one passenger on one flight, filled from JSON by Gson under the
 * serialized field names and passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the seven fields in the same order, so a field added
 * or moved has to change both together. Only check-in status, seat boarding info and the DCS
 * sequence number have setters, so those three are the values callers can update after parsing.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Check-in state of one passenger on one flight.
 */
public class PassengerFlightInfo implements Parcelable {

    @Expose
    @SerializedName("passengerRPH")
    private String passengerRPH;
    @Expose
    @SerializedName("flightRPH")
    private String flightRPH;
    @Expose
    @SerializedName("checkInStatus")
    private String checkInStatus;
    /**
     * Nested object carried through the parcel with writeValue and readValue, which record the
     * value's type, so a null seat boarding info comes back as null.
     */
    @Expose
    @SerializedName("seatBoardingInfo")
    private EnhancementSeatBoardingInfo seatBoardingInfo;
    @Expose
    @SerializedName("dCSSequenceNumber")
    private String dCSSequenceNumber;
    @Expose
    @SerializedName("resBookDesigCode")
    private String resBookDesigCode;
    @Expose
    @SerializedName("flightSequence")
    private String flightSequence;

    public String getPassengerRPH() {
        return passengerRPH;
    }

    public String getFlightRPH() {
        return flightRPH;
    }

    public String getCheckInStatus() {
        return checkInStatus;
    }

    public void setCheckInStatus(String checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public EnhancementSeatBoardingInfo getSeatBoardingInfo() {
        return seatBoardingInfo;
    }

    public void setSeatBoardingInfo(EnhancementSeatBoardingInfo seatBoardingInfo) {
        this.seatBoardingInfo = seatBoardingInfo;
    }

    public String getdCSSequenceNumber() {
        return dCSSequenceNumber;
    }

    public void setdCSSequenceNumber(String dCSSequenceNumber) {
        this.dCSSequenceNumber = dCSSequenceNumber;
    }

    public String getResBookDesigCode() {
        return resBookDesigCode;
    }

    public String getFlightSequence() {
        return flightSequence;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each readString returns
     * null where a null string was written.
     */
    protected PassengerFlightInfo(Parcel in) {
        passengerRPH = in.readString();
        flightRPH = in.readString();
        checkInStatus = in.readString();
        // The cast is needed because readValue returns Object; the EnhancementSeatBoardingInfo
        // class loader lets the parcel resolve that type when unpacking.
        seatBoardingInfo = (EnhancementSeatBoardingInfo) in.readValue(EnhancementSeatBoardingInfo.class.getClassLoader());
        dCSSequenceNumber = in.readString();
        resBookDesigCode = in.readString();
        flightSequence = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(passengerRPH);
        dest.writeString(flightRPH);
        dest.writeString(checkInStatus);
        // Fourth slot, matching the readValue call in the constructor.
        dest.writeValue(seatBoardingInfo);
        dest.writeString(dCSSequenceNumber);
        dest.writeString(resBookDesigCode);
        dest.writeString(flightSequence);
    }

    public static final Parcelable.Creator<PassengerFlightInfo> CREATOR = new Parcelable.Creator<PassengerFlightInfo>() {
        @Override
        public PassengerFlightInfo createFromParcel(Parcel in) {
            return new PassengerFlightInfo(in);
        }

        @Override
        public PassengerFlightInfo[] newArray(int size) {
            return new PassengerFlightInfo[size];
        }
    };
}
