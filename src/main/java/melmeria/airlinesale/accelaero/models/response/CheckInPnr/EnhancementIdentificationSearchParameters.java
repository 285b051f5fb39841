/*
 * Wraps the flightInfo object of a check-in search response for Gson, and passes it through an
 * Android Parcel as one value written with writeValue and read back with readValue. A null
 * flightInfo therefore comes back as null.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementIdentificationSearchParameters implements Parcelable {

    @Expose
    @SerializedName("flightInfo")
    private EnhancementFlightInfo flightInfo;

    /**
     * Reads back the single value that writeToParcel wrote. readValue uses the nested type's class
     * loader to rebuild it.
     */
    protected EnhancementIdentificationSearchParameters(Parcel in) {
        flightInfo = (EnhancementFlightInfo) in.readValue(EnhancementFlightInfo.class.getClassLoader());
    }

    public EnhancementFlightInfo getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(EnhancementFlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

    @Override
    public String toString() {
        return "EnhancementIdentificationSearchParameters{" +
                "flightInfo=" + flightInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(flightInfo);
    }

    /**
     * The Parcelable framework finds this field by name, and createFromParcel calls the Parcel
     * constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EnhancementIdentificationSearchParameters> CREATOR = new Parcelable.Creator<EnhancementIdentificationSearchParameters>() {
        @Override
        public EnhancementIdentificationSearchParameters createFromParcel(Parcel in) {
            return new EnhancementIdentificationSearchParameters(in);
        }

        @Override
        public EnhancementIdentificationSearchParameters[] newArray(int size) {
            return new EnhancementIdentificationSearchParameters[size];
        }
    };
}
