/*
 * Wraps the marketingAirline list of a flight leg, which Gson fills. It is carried through an
 * Android Parcel as a presence byte followed by the list itself when that byte is 0x01. This keeps
 * a null list and an empty list distinct after the round trip.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnhancementMarketingAirlines implements Parcelable {

    /**
     * Elements are untyped Objects. writeList writes each one through writeValue, so every element
     * must be a type Parcel can marshal.
     */
    @Expose
    @SerializedName("marketingAirline")
    private List<Object> marketingAirline = null;

    protected EnhancementMarketingAirlines(Parcel in) {
        // 0x01 means writeToParcel found a non-null list. Any other byte leaves the field null and
        // reads nothing further.
        if (in.readByte() == 0x01) {
            marketingAirline = new ArrayList<Object>();
            in.readList(marketingAirline, Object.class.getClassLoader());
        } else {
            marketingAirline = null;
        }
    }

    public List<Object> getMarketingAirline() {
        return marketingAirline;
    }

    /**
     * Stores the given reference as is, so the caller and this object share the same list.
     */
    public void setMarketingAirline(List<Object> marketingAirline) {
        this.marketingAirline = marketingAirline;
    }

    @Override
    public String toString() {
        return "EnhancementMarketingAirlines{" +
                "marketingAirline=" + marketingAirline +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0x00 alone for null, or 0x01 followed by the list, matching the check in the
        // Parcel constructor.
        if (marketingAirline == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(marketingAirline);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EnhancementMarketingAirlines> CREATOR = new Parcelable.Creator<EnhancementMarketingAirlines>() {
        @Override
        public EnhancementMarketingAirlines createFromParcel(Parcel in) {
            return new EnhancementMarketingAirlines(in);
        }

        @Override
        public EnhancementMarketingAirlines[] newArray(int size) {
            return new EnhancementMarketingAirlines[size];
        }
    };
}
