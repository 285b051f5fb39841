/*
 * Holds one passenger's check-in record for one flight: nested booking, seat/boarding and
 * service-class objects, six string fields and two untyped lists, all bound to JSON keys through
 * Gson annotations. The same data can be passed between Android components as a Parcel.
 * writeToParcel lays down the three nested objects, then the six strings, then the two lists, each
 * behind a presence byte, and the Parcel constructor reads them back in that order. Every field
 * has a getter and a setter that return and store the reference unchanged.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come either from Gson or from CREATOR. The only declared constructor takes a Parcel.
 */
public class EnhancementPassengerFlightInfo implements Parcelable {

    @Expose
    @SerializedName("bookingInfo")
    private EnhancementBookingInfo bookingInfo;
    @Expose
    @SerializedName("seatBoardingInfo")
    private EnhancementSeatBoardingInfo seatBoardingInfo;
    @Expose
    @SerializedName("serviceClassInformation")
    private ServiceClassInformation serviceClassInformation;
    /**
     * passengerRPH and the five string fields after it are parcelled with writeString, which keeps
     * a null value as null.
     */
    @Expose
    @SerializedName("passengerRPH")
    private String passengerRPH;
    @Expose
    @SerializedName("flightRPH")
    private String flightRPH;
    /**
     * The accessors for this field are named getdCSSequenceNumber and setdCSSequenceNumber,
     * following the field's lower-case first letter.
     */
    @Expose
    @SerializedName("dCSSequenceNumber")
    private String dCSSequenceNumber;
    @Expose
    @SerializedName("resBookDesigCode")
    private String resBookDesigCode;
    @Expose
    @SerializedName("checkInStatus")
    private String checkInStatus;
    @Expose
    @SerializedName("flightSequence")
    private String flightSequence;
    /**
     * Both lists are typed List<Object>. Their elements go through writeValue one by one, so each
     * element must be a type Parcel supports.
     */
    @Expose
    @SerializedName("frequentTravelerInfo")
    private List<Object> frequentTravelerInfo = null;
    @Expose
    @SerializedName("requiredAPIInfo")
    private List<Object> requiredAPIInfo = null;

    /**
     * Reading is purely positional and mirrors writeToParcel field for field, so a change in one
     * method must be matched in the other. Example: if the write of checkInStatus were dropped,
     * this constructor would read flightSequence's string into checkInStatus and then treat the
     * following bytes as flightSequence.
     */
    protected EnhancementPassengerFlightInfo(Parcel in) {
        // readValue rebuilds each nested object with that type's class loader and yields null
        // where null was written.
        bookingInfo = (EnhancementBookingInfo) in.readValue(EnhancementBookingInfo.class.getClassLoader());
        seatBoardingInfo = (EnhancementSeatBoardingInfo) in.readValue(EnhancementSeatBoardingInfo.class.getClassLoader());
        serviceClassInformation = (ServiceClassInformation) in.readValue(ServiceClassInformation.class.getClassLoader());
        passengerRPH = in.readString();
        flightRPH = in.readString();
        dCSSequenceNumber = in.readString();
        resBookDesigCode = in.readString();
        checkInStatus = in.readString();
        flightSequence = in.readString();
        // A presence byte of 0x01 means a list follows; any other value leaves the field null.
        // Example: an empty frequentTravelerInfo was written as 0x01 and a zero-length list, so it
        // comes back as an empty ArrayList, not null.
        if (in.readByte() == 0x01) {
            frequentTravelerInfo = new ArrayList<Object>();
            in.readList(frequentTravelerInfo, Object.class.getClassLoader());
        } else {
            frequentTravelerInfo = null;
        }
        // The second list has its own presence byte, which is read only after the first list has
        // been fully consumed.
        if (in.readByte() == 0x01) {
            requiredAPIInfo = new ArrayList<Object>();
            in.readList(requiredAPIInfo, Object.class.getClassLoader());
        } else {
            requiredAPIInfo = null;
        }
    }

    public EnhancementBookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public EnhancementSeatBoardingInfo getSeatBoardingInfo() {
        return seatBoardingInfo;
    }

    public ServiceClassInformation getServiceClassInformation() {
        return serviceClassInformation;
    }

    public String getPassengerRPH() {
        return passengerRPH;
    }

    public String getFlightRPH() {
        return flightRPH;
    }

    public String getdCSSequenceNumber() {
        return dCSSequenceNumber;
    }

    public String getResBookDesigCode() {
        return resBookDesigCode;
    }

    public String getCheckInStatus() {
        return checkInStatus;
    }

    public String getFlightSequence() {
        return flightSequence;
    }

    public List<Object> getFrequentTravelerInfo() {
        return frequentTravelerInfo;
    }

    public List<Object> getRequiredAPIInfo() {
        return requiredAPIInfo;
    }

    /**
     * The setters below store the given value without validating it. A list passed in is kept by
     * reference, so later changes by the caller show up here.
     */
    public void setBookingInfo(EnhancementBookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    public void setSeatBoardingInfo(EnhancementSeatBoardingInfo seatBoardingInfo) {
        this.seatBoardingInfo = seatBoardingInfo;
    }

    public void setServiceClassInformation(ServiceClassInformation serviceClassInformation) {
        this.serviceClassInformation = serviceClassInformation;
    }

    public void setPassengerRPH(String passengerRPH) {
        this.passengerRPH = passengerRPH;
    }

    public void setFlightRPH(String flightRPH) {
        this.flightRPH = flightRPH;
    }

    public void setdCSSequenceNumber(String dCSSequenceNumber) {
        this.dCSSequenceNumber = dCSSequenceNumber;
    }

    public void setResBookDesigCode(String resBookDesigCode) {
        this.resBookDesigCode = resBookDesigCode;
    }

    public void setCheckInStatus(String checkInStatus) {
        this.checkInStatus = checkInStatus;
    }

    public void setFlightSequence(String flightSequence) {
        this.flightSequence = flightSequence;
    }

    public void setFrequentTravelerInfo(List<Object> frequentTravelerInfo) {
        this.frequentTravelerInfo = frequentTravelerInfo;
    }

    public void setRequiredAPIInfo(List<Object> requiredAPIInfo) {
        this.requiredAPIInfo = requiredAPIInfo;
    }

    /**
     * Nested objects print through their own toString. String fields are quoted, so a null
     * passengerRPH shows as 'null'.
     */
    @Override
    public String toString() {
        return "EnhancementPassengerFlightInfo{" +
                "bookingInfo=" + bookingInfo +
                ", seatBoardingInfo=" + seatBoardingInfo +
                ", serviceClassInformation=" + serviceClassInformation +
                ", passengerRPH='" + passengerRPH + '\'' +
                ", flightRPH='" + flightRPH + '\'' +
                ", dCSSequenceNumber='" + dCSSequenceNumber + '\'' +
                ", resBookDesigCode='" + resBookDesigCode + '\'' +
                ", checkInStatus='" + checkInStatus + '\'' +
                ", flightSequence='" + flightSequence + '\'' +
                ", frequentTravelerInfo=" + frequentTravelerInfo +
                ", requiredAPIInfo=" + requiredAPIInfo +
                '}';
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the Parcel layout the constructor reads: three values, six strings, then two
     * marker-guarded lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(bookingInfo);
        dest.writeValue(seatBoardingInfo);
        dest.writeValue(serviceClassInformation);
        dest.writeString(passengerRPH);
        dest.writeString(flightRPH);
        dest.writeString(dCSSequenceNumber);
        dest.writeString(resBookDesigCode);
        dest.writeString(checkInStatus);
        dest.writeString(flightSequence);
        // Writes 0x00 alone for a null list so the reader skips readList; otherwise it writes 0x01
        // and then the list.
        if (frequentTravelerInfo == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(frequentTravelerInfo);
        }
        if (requiredAPIInfo == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(requiredAPIInfo);
        }
    }

    /**
     * The Parcelable framework finds this field by name. createFromParcel delegates to the Parcel
     * constructor, and newArray supplies typed arrays.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EnhancementPassengerFlightInfo> CREATOR = new Parcelable.Creator<EnhancementPassengerFlightInfo>() {
        @Override
        public EnhancementPassengerFlightInfo createFromParcel(Parcel in) {
            return new EnhancementPassengerFlightInfo(in);
        }

        @Override
        public EnhancementPassengerFlightInfo[] newArray(int size) {
            return new EnhancementPassengerFlightInfo[size];
        }
    };
}
