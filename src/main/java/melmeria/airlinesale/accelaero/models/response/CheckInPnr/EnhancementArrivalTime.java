/*
 * Holds the scheduled arrival time as a raw string; no parsing or time-zone handling is done here.
 * FlightLegInfo parcels it with writeValue, which relies on this CREATOR when reading.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Arrival time of a check-in flight leg.
 */
public class EnhancementArrivalTime implements Parcelable {

    @Expose
    @SerializedName("scheduled")
    private String scheduled;

    public String getScheduled() {
        return scheduled;
    }

    /**
     * Reads back the one string that writeToParcel writes; null stays null.
     */
    protected EnhancementArrivalTime(Parcel in) {
        scheduled = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheduled);
    }

    public static final Parcelable.Creator<EnhancementArrivalTime> CREATOR = new Parcelable.Creator<EnhancementArrivalTime>() {
        @Override
        public EnhancementArrivalTime createFromParcel(Parcel in) {
            return new EnhancementArrivalTime(in);
        }

        @Override
        public EnhancementArrivalTime[] newArray(int size) {
            return new EnhancementArrivalTime[size];
        }
    };
}
