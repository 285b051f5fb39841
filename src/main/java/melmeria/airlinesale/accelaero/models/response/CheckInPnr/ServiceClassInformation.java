/*
 * Declares a Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so the two stay in step and every unparcelled instance is empty. Since the only
 * constructor is the protected Parcel one, instances are made through CREATOR outside the package
 * and subclasses.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Service class of a check-in passenger flight entry.
 */
public class ServiceClassInformation implements Parcelable {

    protected ServiceClassInformation(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<ServiceClassInformation> CREATOR = new Parcelable.Creator<ServiceClassInformation>() {
        @Override
        public ServiceClassInformation createFromParcel(Parcel in) {
            return new ServiceClassInformation(in);
        }

        @Override
        public ServiceClassInformation[] newArray(int size) {
            return new ServiceClassInformation[size];
        }
    };
}
