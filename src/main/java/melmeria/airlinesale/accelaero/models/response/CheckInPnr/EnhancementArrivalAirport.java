/*
 * Holds the arrival location code, read from JSON by Gson and carried through parcels.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Arrival airport of a check-in flight leg.
 */
public class EnhancementArrivalAirport implements Parcelable {

    @Expose
    @SerializedName("locationCode")
    private String locationCode;

    public String getLocationCode() {
        return locationCode;
    }

    /**
     * Reads the one string that writeToParcel writes; a null code is written and read back as
     * null.
     */
    protected EnhancementArrivalAirport(Parcel in) {
        locationCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationCode);
    }

    /**
     * FlightLegInfo passes this CREATOR to createTypedArrayList to rebuild its arrivalAirport
     * list.
     */
    public static final Parcelable.Creator<EnhancementArrivalAirport> CREATOR = new Parcelable.Creator<EnhancementArrivalAirport>() {
        @Override
        public EnhancementArrivalAirport createFromParcel(Parcel in) {
            return new EnhancementArrivalAirport(in);
        }

        @Override
        public EnhancementArrivalAirport[] newArray(int size) {
            return new EnhancementArrivalAirport[size];
        }
    };
}
