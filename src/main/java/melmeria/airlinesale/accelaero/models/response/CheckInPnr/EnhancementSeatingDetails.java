/*
 * Parcels an object that has no fields, so a round trip writes and reads nothing and always yields
 * an empty object.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Seating details of a check-in flight leg.
 */
public class EnhancementSeatingDetails implements Parcelable {

    protected EnhancementSeatingDetails(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Needed even with no data, since Android finds the CREATOR field by name when a parent reads
     * this type from a parcel.
     */
    public static final Parcelable.Creator<EnhancementSeatingDetails> CREATOR = new Parcelable.Creator<EnhancementSeatingDetails>() {
        @Override
        public EnhancementSeatingDetails createFromParcel(Parcel in) {
            return new EnhancementSeatingDetails(in);
        }

        @Override
        public EnhancementSeatingDetails[] newArray(int size) {
            return new EnhancementSeatingDetails[size];
        }
    };
}
