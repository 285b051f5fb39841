/*
 * Holds the passenger list and contact details of a new booking and supports both Java
 * serialization and Android parcelling. Parcelling writes a presence byte, then the typed
 * passenger list, then the contact through writeValue. The Parcel constructor reads them back in
 * the same order. CREATOR is the entry point Android uses to call that constructor.
 */
package melmeria.airlinesale.accelaero.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Passengers and contact entered for a new booking; passed to the ancillary and payment screens
 * under reservedData.
 */
public class ReservationData implements Serializable, Parcelable {

    @Expose
    @SerializedName("passengers")
    private ArrayList<Passenger> passengers;
    @Expose
    @SerializedName("contactInfo")
    private ContactInfo contactInfo;

    public ReservationData() {
    }

    public ArrayList<Passenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(ArrayList<Passenger> passengers) {
        this.passengers = passengers;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

/**
 * Reads must follow the exact order of writeToParcel.
 */
protected ReservationData(Parcel in) {
    // The marker byte tells a null list apart from an empty one. With 0x01 a list follows, so a
    // parcelled empty list comes back empty and a null list comes back null.
    if (in.readByte() == 0x01) {
        passengers = new ArrayList<Passenger>();
        // Relies on Passenger.CREATOR to rebuild each element, so Passenger must write and read
        // its own fields in matching order.
        in.readTypedList(passengers, Passenger.CREATOR);
    } else {
        passengers = null;
    }
    contactInfo = (ContactInfo) in.readValue(ContactInfo.class.getClassLoader());
}

@Override
public int describeContents() {
    // Zero declares that the parcel carries no file descriptors.
    return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    if (passengers == null) {
        dest.writeByte((byte) (0x00));
    } else {
        dest.writeByte((byte) (0x01));
        dest.writeTypedList(passengers);
    }
    // Parcel.writeValue throws for a value of a type it cannot write, so ContactInfo must be
    // Parcelable or Serializable.
    dest.writeValue(contactInfo);
}

@SuppressWarnings("unused")
public static final Parcelable.Creator<ReservationData> CREATOR = new Parcelable.Creator<ReservationData>() {
    @Override
    public ReservationData createFromParcel(Parcel in) {
        return new ReservationData(in);
    }

    @Override
    public ReservationData[] newArray(int size) {
        return new ReservationData[size];
    }
};
}
