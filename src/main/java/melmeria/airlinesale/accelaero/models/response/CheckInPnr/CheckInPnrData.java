/*
 * Carries errors, flight details, passengers, their flight info and the search parameters, filled
 * by Gson and passed between screens as a Parcelable. Setters let callers replace the lists and
 * the parameters after parsing. writeToParcel and the Parcel constructor must handle the six
 * fields in the same order.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Booking data returned by identifyPassenger.
 */
public class CheckInPnrData implements Parcelable {

    @Expose
    @SerializedName("errors")
    private EnhancementErrors errors;
    @Expose
    @SerializedName("messageID")
    private String messageID;
    /**
     * Declared as ArrayList, unlike the List-typed passenger fields, so setFlightInfoDetails
     * accepts only an ArrayList.
     */
    @Expose
    @SerializedName("flightInfoDetails")
    private ArrayList<FlightInfoDetail> flightInfoDetails;
    @Expose
    @SerializedName("passengerInfo")
    private List<PassengerInfo> passengerInfo;
    @Expose
    @SerializedName("passengerFlightInfo")
    private List<PassengerFlightInfo> passengerFlightInfo;
    @Expose
    @SerializedName("identificationSearchParameters")
    private EnhancementIdentificationSearchParameters identificationSearchParameters;

    public CheckInPnrData() {
    }

    public EnhancementErrors getErrors() {
        return errors;
    }

    public String getMessageID() {
        return messageID;
    }

    public ArrayList<FlightInfoDetail> getFlightInfoDetails() {
        return flightInfoDetails;
    }

    public void setFlightInfoDetails(ArrayList<FlightInfoDetail> flightInfoDetails) {
        this.flightInfoDetails = flightInfoDetails;
    }

    public List<PassengerInfo> getPassengerInfo() {
        return passengerInfo;
    }

    public void setPassengerInfo(List<PassengerInfo> passengerInfo) {
        this.passengerInfo = passengerInfo;
    }

    public List<PassengerFlightInfo> getPassengerFlightInfo() {
        return passengerFlightInfo;
    }

    public void setPassengerFlightInfo(List<PassengerFlightInfo> passengerFlightInfo) {
        this.passengerFlightInfo = passengerFlightInfo;
    }

    public EnhancementIdentificationSearchParameters getIdentificationSearchParameters() {
        return identificationSearchParameters;
    }

    public void setIdentificationSearchParameters(EnhancementIdentificationSearchParameters identificationSearchParameters) {
        this.identificationSearchParameters = identificationSearchParameters;
    }

    protected CheckInPnrData(Parcel in) {
        // readValue resolves the type from the tag that writeValue stored, using the given class
        // loader to find its CREATOR; a null written by writeValue reads back as null.
        errors = (EnhancementErrors) in.readValue(EnhancementErrors.class.getClassLoader());
        messageID = in.readString();
        // The three lists are read with their element CREATORs, in the same order writeToParcel
        // writes them, between messageID and the search parameters.
        flightInfoDetails = in.createTypedArrayList(FlightInfoDetail.CREATOR);
        passengerInfo = in.createTypedArrayList(PassengerInfo.CREATOR);
        passengerFlightInfo = in.createTypedArrayList(PassengerFlightInfo.CREATOR);
        identificationSearchParameters = (EnhancementIdentificationSearchParameters) in.readValue(EnhancementIdentificationSearchParameters.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the object, so errors and
        // identificationSearchParameters must be Parcelable or another type Parcel supports, or
        // writing throws at runtime.
        dest.writeValue(errors);
        dest.writeString(messageID);
        dest.writeTypedList(flightInfoDetails);
        dest.writeTypedList(passengerInfo);
        dest.writeTypedList(passengerFlightInfo);
        dest.writeValue(identificationSearchParameters);
    }

    public static final Parcelable.Creator<CheckInPnrData> CREATOR = new Parcelable.Creator<CheckInPnrData>() {
        @Override
        public CheckInPnrData createFromParcel(Parcel in) {
            return new CheckInPnrData(in);
        }

        @Override
        public CheckInPnrData[] newArray(int size) {
            return new CheckInPnrData[size];
        }
    };
}
