/*
 * Parcels an object that has no fields: writeToParcel writes nothing and the Parcel constructor
 * reads nothing.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carrier info of the check-in search parameters.
 */
public class CarrierInfo implements Parcelable {

    /**
     * Must stay empty while writeToParcel writes nothing; a read added on one side only would
     * misalign any parcel this object is nested in.
     */
    protected CarrierInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<CarrierInfo> CREATOR = new Parcelable.Creator<CarrierInfo>() {
        @Override
        public CarrierInfo createFromParcel(Parcel in) {
            return new CarrierInfo(in);
        }

        @Override
        public CarrierInfo[] newArray(int size) {
            return new CarrierInfo[size];
        }
    };
}
