/*
 * Holds a seat number plus a list of records for passengers seated with this one. Gson fills both
 * fields from JSON, and the object travels between Android components as a Parcelable. The Parcel
 * constructor first reads the seat string, then a presence byte, then the list only when that byte
 * is 1. writeToParcel produces exactly that sequence.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnhancementSeatBoardingInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an empty array.
     */
    public static final Creator<EnhancementSeatBoardingInfo> CREATOR = new Creator<EnhancementSeatBoardingInfo>() {
        @Override
        public EnhancementSeatBoardingInfo createFromParcel(Parcel in) {
            return new EnhancementSeatBoardingInfo(in);
        }

        @Override
        public EnhancementSeatBoardingInfo[] newArray(int size) {
            return new EnhancementSeatBoardingInfo[size];
        }
    };
    @SerializedName("seatNumber")
    @Expose
    private String seatNumber;
    /**
     * Elements are typed as Object, so they hold whatever Gson makes of the JSON. Each one must be
     * a type Parcel.writeValue can write when the object is parcelled.
     */
    @SerializedName("accompanyingPassengerSeatBoardingInfo")
    @Expose
    private List<Object> accompanyingPassengerSeatBoardingInfo = null;

    /**
     * Reads in the same order writeToParcel writes. For example, a parcel holding "12A" then a 0
     * byte gives seatNumber "12A" and a null list, while a 1 byte followed by an empty list gives
     * an empty ArrayList.
     */
    protected EnhancementSeatBoardingInfo(Parcel in) {
        seatNumber = in.readString();
        if (in.readByte() == 1) {
            accompanyingPassengerSeatBoardingInfo = new ArrayList<Object>();
            in.readList(accompanyingPassengerSeatBoardingInfo, Object.class.getClassLoader());
        } else {
            accompanyingPassengerSeatBoardingInfo = null;
        }
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public List<Object> getAccompanyingPassengerSeatBoardingInfo() {
        return accompanyingPassengerSeatBoardingInfo;
    }

    public void setAccompanyingPassengerSeatBoardingInfo(List<Object> accompanyingPassengerSeatBoardingInfo) {
        this.accompanyingPassengerSeatBoardingInfo = accompanyingPassengerSeatBoardingInfo;
    }

    @Override
    public String toString() {
        return "EnhancementSeatBoardingInfo{" +
                "seatNumber='" + seatNumber + '\'' +
                ", accompanyingPassengerSeatBoardingInfo=" + accompanyingPassengerSeatBoardingInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The seat string goes first and needs no flag, since writeString carries null. The list
     * follows behind its presence byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seatNumber);
        // A 0 byte stands for null and nothing more is written for the list. A 1 byte means
        // writeList's size and elements follow.
        if (accompanyingPassengerSeatBoardingInfo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(accompanyingPassengerSeatBoardingInfo);
        }
    }
}
