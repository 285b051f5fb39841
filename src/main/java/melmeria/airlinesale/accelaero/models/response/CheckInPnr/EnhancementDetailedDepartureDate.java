/*
 * Carries the scheduled, estimated and boarding departure times as raw strings that Gson fills
 * from the matching JSON keys. It can be passed between Android components as a Parcel. Although
 * the boarding accessors sit above the constructor, the parcel layout depends only on the read and
 * write order. That order is scheduled, estimated, boarding in both the Parcel constructor and
 * writeToParcel.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementDetailedDepartureDate implements Parcelable {

    @SerializedName("scheduled")
    @Expose
    private String scheduled;
    @SerializedName("estimated")
    @Expose
    private String estimated;
    @SerializedName("boarding")
    @Expose
    private String boarding;

    public String getBoarding() {
        return boarding;
    }

    public void setBoarding(String boarding) {
        this.boarding = boarding;
    }

    /**
     * The reads follow the write order in writeToParcel exactly. Swapping two lines here would
     * exchange those times after a round trip with no error, because all three values are plain
     * strings.
     */
    protected EnhancementDetailedDepartureDate(Parcel in) {
        scheduled = in.readString();
        estimated = in.readString();
        boarding = in.readString();
    }

    public static final Creator<EnhancementDetailedDepartureDate> CREATOR = new Creator<EnhancementDetailedDepartureDate>() {
        @Override
        public EnhancementDetailedDepartureDate createFromParcel(Parcel in) {
            return new EnhancementDetailedDepartureDate(in);
        }

        @Override
        public EnhancementDetailedDepartureDate[] newArray(int size) {
            return new EnhancementDetailedDepartureDate[size];
        }
    };

    public String getEstimated() {
        return estimated;
    }

    public String getScheduled() {
        return scheduled;
    }

    public void setEstimated(String estimated) {
        this.estimated = estimated;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    @Override
    public String toString() {
        return "EnhancementDetailedDepartureDate{" +
                "scheduled='" + scheduled + '\'' +
                ", estimated='" + estimated + '\'' +
                ", boarding='" + boarding + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheduled);
        dest.writeString(estimated);
        dest.writeString(boarding);
    }
}
