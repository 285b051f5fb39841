/*
 * Parcels an object that has no fields, so it carries nothing through a parcel; it still needs
 * CREATOR so that parents which parcel it can rebuild it.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Departure info of the check-in search parameters.
 */
public class DepartureInformation implements Parcelable {

    /**
     * Reads nothing because writeToParcel writes nothing; any field added must be written and read
     * on both sides in the same order.
     */
    protected DepartureInformation(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<DepartureInformation> CREATOR = new Parcelable.Creator<DepartureInformation>() {
        @Override
        public DepartureInformation createFromParcel(Parcel in) {
            return new DepartureInformation(in);
        }

        @Override
        public DepartureInformation[] newArray(int size) {
            return new DepartureInformation[size];
        }
    };
}
