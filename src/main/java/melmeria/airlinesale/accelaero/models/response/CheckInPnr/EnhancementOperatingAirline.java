/*
 * Holds the code and flight number of the operating airline as two strings. Gson fills them, and
 * they are parcelled in a fixed order: code first, then flightNumber.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementOperatingAirline implements Parcelable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("flightNumber")
    private String flightNumber;

    protected EnhancementOperatingAirline(Parcel in) {
        code = in.readString();
        flightNumber = in.readString();
    }

    /**
     * Returns an empty string instead of null, so callers of this getter never receive null. The
     * field itself stays null, and toString and writeToParcel still see that null. Example: JSON
     * without code gives getCode() equal to "" while the Parcel holds a null string.
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    /**
     * Unlike getCode, this returns null when the key was absent.
     */
    public String getFlightNumber() {
        return flightNumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    @Override
    public String toString() {
        return "EnhancementOperatingAirline{" +
                "code='" + code + '\'' +
                ", flightNumber='" + flightNumber + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(flightNumber);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EnhancementOperatingAirline> CREATOR = new Parcelable.Creator<EnhancementOperatingAirline>() {
        @Override
        public EnhancementOperatingAirline createFromParcel(Parcel in) {
            return new EnhancementOperatingAirline(in);
        }

        @Override
        public EnhancementOperatingAirline[] newArray(int size) {
            return new EnhancementOperatingAirline[size];
        }
    };
}
