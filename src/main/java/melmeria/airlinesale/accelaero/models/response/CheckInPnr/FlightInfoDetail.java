/*
 * Maps one flight segment: its legs, the PNR and a passenger RPH. The legs list is parcelled first
 * with FlightLegInfo.CREATOR, followed by the two strings. The Parcel constructor reads them back
 * in that same order.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One flight (segment) of the check-in booking.
 */
public class FlightInfoDetail implements Parcelable {

    @Expose
    @SerializedName("flightLegInfo")
    private List<FlightLegInfo> flightLegInfo;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("passengerRph")
    private String passengerRph;

    public List<FlightLegInfo> getFlightLegInfo() {
        return flightLegInfo;
    }

    public String getPnr() {
        return pnr;
    }

    /**
     * The setters overwrite the parsed values in place, so every other holder of the same object
     * sees the change.
     */
    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setPassengerRph(String passengerRph) {
        this.passengerRph = passengerRph;
    }

    protected FlightInfoDetail(Parcel in) {
        // Reading the legs first matches writeToParcel; because FlightLegInfo does not parcel
        // headerSelected, the legs come back with it false.
        flightLegInfo = in.createTypedArrayList(FlightLegInfo.CREATOR);
        pnr = in.readString();
        passengerRph = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(flightLegInfo);
        dest.writeString(pnr);
        dest.writeString(passengerRph);
    }

    public static final Parcelable.Creator<FlightInfoDetail> CREATOR = new Parcelable.Creator<FlightInfoDetail>() {
        @Override
        public FlightInfoDetail createFromParcel(Parcel in) {
            return new FlightInfoDetail(in);
        }

        @Override
        public FlightInfoDetail[] newArray(int size) {
            return new FlightInfoDetail[size];
        }
    };
}
