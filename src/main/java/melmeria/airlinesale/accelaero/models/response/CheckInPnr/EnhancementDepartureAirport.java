/*
 * Holds one airport location code that Gson fills from the JSON key "locationCode" and that can be
 * passed between Android components as a Parcel. writeToParcel writes exactly one string and the
 * Parcel constructor reads exactly one, so the code comes back as sent, null included.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementDepartureAirport implements Parcelable {

    /**
     * The JSON key comes from the annotation, not from the field name. Renaming the field is
     * harmless as long as the annotation stays.
     */
    @SerializedName("locationCode")
    @Expose
    private String locationCode;

    /**
     * Reached only through CREATOR, and it mirrors the single write in writeToParcel.
     */
    protected EnhancementDepartureAirport(Parcel in) {
        locationCode = in.readString();
    }

    public static final Creator<EnhancementDepartureAirport> CREATOR = new Creator<EnhancementDepartureAirport>() {
        @Override
        public EnhancementDepartureAirport createFromParcel(Parcel in) {
            return new EnhancementDepartureAirport(in);
        }

        @Override
        public EnhancementDepartureAirport[] newArray(int size) {
            return new EnhancementDepartureAirport[size];
        }
    };

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    @Override
    public String toString() {
        return "EnhancementDepartureAirport{" +
                "locationCode='" + locationCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationCode);
    }
}
