/*
 * Holds the scheduled arrival time as a raw string that Gson fills from the JSON key "scheduled".
 * It can be passed between Android components as a Parcel. The string is not parsed, and the
 * single write in writeToParcel matches the single read in the Parcel constructor, so the value,
 * null included, comes back unchanged.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementDetailedArrivalDate implements Parcelable {

    @SerializedName("scheduled")
    @Expose
    private String scheduled;

    /**
     * Only CREATOR uses this constructor. It must read the same number of strings, in the same
     * order, as writeToParcel writes.
     */
    protected EnhancementDetailedArrivalDate(Parcel in) {
        scheduled = in.readString();
    }

    public static final Creator<EnhancementDetailedArrivalDate> CREATOR = new Creator<EnhancementDetailedArrivalDate>() {
        @Override
        public EnhancementDetailedArrivalDate createFromParcel(Parcel in) {
            return new EnhancementDetailedArrivalDate(in);
        }

        @Override
        public EnhancementDetailedArrivalDate[] newArray(int size) {
            return new EnhancementDetailedArrivalDate[size];
        }
    };

    public String getScheduled() {
        return scheduled;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    @Override
    public String toString() {
        return "EnhancementDetailedArrivalDate{" +
                "scheduled='" + scheduled + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheduled);
    }
}
