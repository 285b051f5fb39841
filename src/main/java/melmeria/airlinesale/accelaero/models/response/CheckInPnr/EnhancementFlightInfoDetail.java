/*
 * Holds a list of EnhancementFlightLegInfo entries and an EnhancementWarnings object, both filled
 * by Gson from the annotated JSON keys. The object can be passed as a Parcel. The parcel layout is
 * a flag byte (0x00 for a null list, 0x01 when a list follows), then the list if the flag is 0x01,
 * then the warnings written with writeValue. The Parcel constructor must read these three parts in
 * exactly that order, or the warnings would be read from list bytes.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnhancementFlightInfoDetail implements Parcelable {

    @SerializedName("flightLegInfo")
    @Expose
    private List<EnhancementFlightLegInfo> flightLegInfo = null;
    @SerializedName("warnings")
    @Expose
    private EnhancementWarnings warnings;

    /**
     * The flag byte keeps a null list distinct from an empty one. readList needs
     * EnhancementFlightLegInfo's class loader to rebuild each element.
     */
    protected EnhancementFlightInfoDetail(Parcel in) {
        if (in.readByte() == 0x01) {
            flightLegInfo = new ArrayList<EnhancementFlightLegInfo>();
            in.readList(flightLegInfo, EnhancementFlightLegInfo.class.getClassLoader());
        } else {
            flightLegInfo = null;
        }
        // The warnings are read last because writeToParcel writes them after the list.
        // writeValue's type tag lets a null warnings object come back as null.
        warnings = (EnhancementWarnings) in.readValue(EnhancementWarnings.class.getClassLoader());
    }

    public static final Creator<EnhancementFlightInfoDetail> CREATOR = new Creator<EnhancementFlightInfoDetail>() {
        @Override
        public EnhancementFlightInfoDetail createFromParcel(Parcel in) {
            return new EnhancementFlightInfoDetail(in);
        }

        @Override
        public EnhancementFlightInfoDetail[] newArray(int size) {
            return new EnhancementFlightInfoDetail[size];
        }
    };

    public List<EnhancementFlightLegInfo> getFlightLegInfo() {
        return flightLegInfo;
    }

    public EnhancementWarnings getWarnings() {
        return warnings;
    }

    public void setFlightLegInfo(List<EnhancementFlightLegInfo> flightLegInfo) {
        this.flightLegInfo = flightLegInfo;
    }

    public void setWarnings(EnhancementWarnings warnings) {
        this.warnings = warnings;
    }

    @Override
    public String toString() {
        return "EnhancementFlightInfoDetail{" +
                "flightLegInfo=" + flightLegInfo +
                ", warnings=" + warnings +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For a null list only the 0x00 byte is written, so the warnings value comes right after
        // it. The constructor relies on that position.
        if (flightLegInfo == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(flightLegInfo);
        }
        dest.writeValue(warnings);
    }
}
