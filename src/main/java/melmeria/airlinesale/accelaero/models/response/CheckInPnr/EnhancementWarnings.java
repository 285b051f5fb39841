/*
 * Parcels an object that has no fields; a parcel round trip always yields an empty object.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Warnings of a check-in flight.
 */
public class EnhancementWarnings implements Parcelable {

    protected EnhancementWarnings(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Kept so that parents which parcel this type can rebuild it; Android looks the field up by
     * name.
     */
    public static final Parcelable.Creator<EnhancementWarnings> CREATOR = new Parcelable.Creator<EnhancementWarnings>() {
        @Override
        public EnhancementWarnings createFromParcel(Parcel in) {
            return new EnhancementWarnings(in);
        }

        @Override
        public EnhancementWarnings[] newArray(int size) {
            return new EnhancementWarnings[size];
        }
    };
}
