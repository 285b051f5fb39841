/*
 * Holds one passenger type code as text; compare it as a string, for example
 * "IN".equals(getCode()), which is null-safe when the code is missing.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Passenger type of a check-in passenger ("IN" is an infant).
 */
public class EnhancementCheckInPassengerType implements Parcelable {

    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }

    /**
     * Reads the single string written by writeToParcel, so a round trip keeps the code unchanged,
     * including null.
     */
    protected EnhancementCheckInPassengerType(Parcel in) {
        code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    public static final Parcelable.Creator<EnhancementCheckInPassengerType> CREATOR = new Parcelable.Creator<EnhancementCheckInPassengerType>() {
        @Override
        public EnhancementCheckInPassengerType createFromParcel(Parcel in) {
            return new EnhancementCheckInPassengerType(in);
        }

        @Override
        public EnhancementCheckInPassengerType[] newArray(int size) {
            return new EnhancementCheckInPassengerType[size];
        }
    };
}
