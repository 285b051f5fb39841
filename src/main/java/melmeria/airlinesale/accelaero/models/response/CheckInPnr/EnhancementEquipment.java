/*
 * Holds one aircraft equipment type string that Gson fills from the JSON key "airEquipType". It
 * can be passed between Android components as a Parcel. writeToParcel and the Parcel constructor
 * each handle exactly that one string, so the value, null included, survives the round trip.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementEquipment implements Parcelable {

    @SerializedName("airEquipType")
    @Expose
    private String airEquipType;

    /**
     * Only CREATOR calls this constructor, and it reads the single string written by
     * writeToParcel.
     */
    protected EnhancementEquipment(Parcel in) {
        airEquipType = in.readString();
    }

    public static final Creator<EnhancementEquipment> CREATOR = new Creator<EnhancementEquipment>() {
        @Override
        public EnhancementEquipment createFromParcel(Parcel in) {
            return new EnhancementEquipment(in);
        }

        @Override
        public EnhancementEquipment[] newArray(int size) {
            return new EnhancementEquipment[size];
        }
    };

    public String getAirEquipType() {
        return airEquipType;
    }

    public void setAirEquipType(String airEquipType) {
        this.airEquipType = airEquipType;
    }

    @Override
    public String toString() {
        return "EnhancementEquipment{" +
                "airEquipType='" + airEquipType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(airEquipType);
    }
}
