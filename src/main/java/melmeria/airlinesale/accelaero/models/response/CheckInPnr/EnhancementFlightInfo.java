/*
 * Groups two nested objects, carrier info and departure information, that Gson fills from the JSON
 * keys in the annotations. The object travels as a Parcel through writeValue and readValue. Those
 * calls write a type tag with each value, so a null in either field survives the round trip. The
 * Parcel constructor must read carrierInfo before departureInformation because writeToParcel
 * writes them in that order.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementFlightInfo implements Parcelable {

    @SerializedName("carrierInfo")
    @Expose
    private CarrierInfo carrierInfo;
    @SerializedName("departureInformation")
    @Expose
    private DepartureInformation departureInformation;

    protected EnhancementFlightInfo(Parcel in) {
        // readValue reads the type tag that writeValue stored and rebuilds the object with the
        // given class loader. The cast depends on writeToParcel having written a value of this
        // class, or null, at this position.
        carrierInfo = (CarrierInfo) in.readValue(CarrierInfo.class.getClassLoader());
        departureInformation = (DepartureInformation) in.readValue(DepartureInformation.class.getClassLoader());
    }

    public static final Creator<EnhancementFlightInfo> CREATOR = new Creator<EnhancementFlightInfo>() {
        @Override
        public EnhancementFlightInfo createFromParcel(Parcel in) {
            return new EnhancementFlightInfo(in);
        }

        @Override
        public EnhancementFlightInfo[] newArray(int size) {
            return new EnhancementFlightInfo[size];
        }
    };

    public CarrierInfo getCarrierInfo() {
        return carrierInfo;
    }

    public DepartureInformation getDepartureInformation() {
        return departureInformation;
    }

    public void setCarrierInfo(CarrierInfo carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    public void setDepartureInformation(DepartureInformation departureInformation) {
        this.departureInformation = departureInformation;
    }

    @Override
    public String toString() {
        return "EnhancementFlightInfo{" +
                "carrierInfo=" + carrierInfo +
                ", departureInformation=" + departureInformation +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(carrierInfo);
        dest.writeValue(departureInformation);
    }
}
