/*
 * Parcels an object that has no fields: writeToParcel writes nothing and the constructor reads
 * nothing.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traveler totals of a check-in flight leg.
 */
public class EnhancementTravelerTotals implements Parcelable {

    /**
     * Must stay in step with writeToParcel; a read added here alone would consume bytes that
     * belong to the next value in a parent's parcel.
     */
    protected EnhancementTravelerTotals(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<EnhancementTravelerTotals> CREATOR = new Parcelable.Creator<EnhancementTravelerTotals>() {
        @Override
        public EnhancementTravelerTotals createFromParcel(Parcel in) {
            return new EnhancementTravelerTotals(in);
        }

        @Override
        public EnhancementTravelerTotals[] newArray(int size) {
            return new EnhancementTravelerTotals[size];
        }
    };
}
