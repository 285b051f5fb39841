/*
 * Declares a Parcelable with no fields, so it writes and reads nothing and every unparcelled
 * instance is empty. Its only constructor takes a Parcel and is protected, so outside its package
 * and subclasses it is created through CREATOR.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Upgrade info of a check-in passenger.
 */
public class UpgradeInfo implements Parcelable {

    protected UpgradeInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<UpgradeInfo> CREATOR = new Parcelable.Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel in) {
            return new UpgradeInfo(in);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };
}
