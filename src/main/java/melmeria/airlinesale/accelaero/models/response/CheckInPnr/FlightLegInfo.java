/*
 * Maps one flight leg: RPH, status, airports, airline, departure date, times, detailed dates and
 * boarding zone. Nested objects are parcelled with writeValue and read with readValue, and the
 * arrival airports go as a typed list. The Parcel constructor reads the eleven values in the same
 * order that writeToParcel writes them. headerSelected is local UI state: it has no @Expose and is
 * not parcelled.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One flight leg of the check-in booking.
 */
public class FlightLegInfo implements Parcelable {

    @Expose
    @SerializedName("rph")
    private String rph;
    @Expose
    @SerializedName("flightStatus")
    private String flightStatus;
    @Expose
    @SerializedName("departureAirport")
    private EnhancementDepartureAirport departureAirport;
    /**
     * A list, unlike departureAirport, so code reading the arrival code must pick an element, for
     * example getArrivalAirport().get(0), and guard against null or empty.
     */
    @Expose
    @SerializedName("arrivalAirport")
    private List<EnhancementArrivalAirport> arrivalAirport;
    @Expose
    @SerializedName("operatingAirline")
    private EnhancementOperatingAirline operatingAirline;
    @Expose
    @SerializedName("departureDate")
    private String departureDate;
    @Expose
    @SerializedName("departureTime")
    private EnhancementDepartureTime departureTime;
    @Expose
    @SerializedName("arrivalTime")
    private EnhancementArrivalTime arrivalTime;
    @Expose
    @SerializedName("detailedDepartureDate")
    private EnhancementDetailedDepartureDate detailedDepartureDate;
    @Expose
    @SerializedName("detailedArrivalDate")
    private EnhancementDetailedArrivalDate detailedArrivalDate;
    @Expose
    @SerializedName("boardingZone")
    private String boardingZone;
    /**
     * Stays false after a parcel round trip because writeToParcel skips it, so a selection made on
     * one screen is lost when the leg is passed on through a Parcel.
     */
    private boolean headerSelected;

    public FlightLegInfo() {
    }

    public String getrPH() {
        return rph;
    }

    public String getFlightStatus() {
        return flightStatus;
    }

    public EnhancementDepartureAirport getDepartureAirport() {
        return departureAirport;
    }

    public List<EnhancementArrivalAirport> getArrivalAirport() {
        return arrivalAirport;
    }

    public EnhancementOperatingAirline getOperatingAirline() {
        return operatingAirline;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public EnhancementDepartureTime getDepartureTime() {
        return departureTime;
    }

    public EnhancementArrivalTime getArrivalTime() {
        return arrivalTime;
    }

    public EnhancementDetailedDepartureDate getDetailedDepartureDate() {
        return detailedDepartureDate;
    }

    public EnhancementDetailedArrivalDate getDetailedArrivalDate() {
        return detailedArrivalDate;
    }

    public String getBoardingZone() {
        return boardingZone;
    }

    public boolean isHeaderSelected() {
        return headerSelected;
    }

    public void setHeaderSelected(boolean headerSelected) {
        this.headerSelected = headerSelected;
    }

    protected FlightLegInfo(Parcel in) {
        rph = in.readString();
        flightStatus = in.readString();
        // readValue uses each type's class loader to find its CREATOR; these nested types must be
        // Parcelable, or the matching writeValue throws.
        departureAirport = (EnhancementDepartureAirport) in.readValue(EnhancementDepartureAirport.class.getClassLoader());
        // Read as a typed list in the same slot where writeToParcel writes it, between
        // departureAirport and operatingAirline.
        arrivalAirport = in.createTypedArrayList(EnhancementArrivalAirport.CREATOR);
        operatingAirline = (EnhancementOperatingAirline) in.readValue(EnhancementOperatingAirline.class.getClassLoader());
        departureDate = in.readString();
        departureTime = (EnhancementDepartureTime) in.readValue(EnhancementDepartureTime.class.getClassLoader());
        arrivalTime = (EnhancementArrivalTime) in.readValue(EnhancementArrivalTime.class.getClassLoader());
        detailedDepartureDate = (EnhancementDetailedDepartureDate) in.readValue(EnhancementDetailedDepartureDate.class.getClassLoader());
        detailedArrivalDate = (EnhancementDetailedArrivalDate) in.readValue(EnhancementDetailedArrivalDate.class.getClassLoader());
        boardingZone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, so any new field must be added at the same position in
        // the Parcel constructor.
        dest.writeString(rph);
        dest.writeString(flightStatus);
        dest.writeValue(departureAirport);
        dest.writeTypedList(arrivalAirport);
        dest.writeValue(operatingAirline);
        dest.writeString(departureDate);
        dest.writeValue(departureTime);
        dest.writeValue(arrivalTime);
        dest.writeValue(detailedDepartureDate);
        dest.writeValue(detailedArrivalDate);
        dest.writeString(boardingZone);
    }

    public static final Parcelable.Creator<FlightLegInfo> CREATOR = new Parcelable.Creator<FlightLegInfo>() {
        @Override
        public FlightLegInfo createFromParcel(Parcel in) {
            return new FlightLegInfo(in);
        }

        @Override
        public FlightLegInfo[] newArray(int size) {
            return new FlightLegInfo[size];
        }
    };
}
