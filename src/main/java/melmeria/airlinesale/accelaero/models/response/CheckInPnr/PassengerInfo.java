/*
 * Holds one passenger of a check-in booking as Gson parses it from JSON, with name, type, booking,
 * ticketing and API details as nested objects and lists, and moves it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor walk the fields in one fixed order:
 * eight strings, three nested values, two typed lists, then a flagged generic list. Both sides
 * must change together, since one added or reordered entry shifts every later read. All accessors
 * are getters, so after parsing or unparcelling the object is not changed through its own methods.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One passenger of the check-in booking.
 */
public class PassengerInfo implements Parcelable {

    /**
     * rph and passengerRPH come from separate JSON keys; getrPH returns rph, not passengerRPH.
     */
    @Expose
    @SerializedName("rph")
    private String rph;
    @Expose
    @SerializedName("passengerRPH")
    private String passengerRPH;
    @Expose
    @SerializedName("familyRPH")
    private String familyRPH;
    @Expose
    @SerializedName("infantIndicator")
    private String infantIndicator;
    @Expose
    @SerializedName("sequenceNumber")
    private String sequenceNumber;
    @Expose
    @SerializedName("partNumber")
    private String partNumber;
    @Expose
    @SerializedName("checkInGenderIndicator")
    private String checkInGenderIndicator;
    @Expose
    @SerializedName("appStatus")
    private String appStatus;
    @Expose
    @SerializedName("passengerType")
    private EnhancementCheckInPassengerType passengerType;
    @Expose
    @SerializedName("passengerName")
    private EnhancementPassengerName passengerName;
    @Expose
    @SerializedName("bookingInfo")
    private EnhancementBookingInfo bookingInfo;
    @Expose
    @SerializedName("ticketingInfo")
    private List<EnhancementTicketingInfo> ticketingInfo;
    @Expose
    @SerializedName("aPIInfo")
    private List<APIInfo> aPIInfo;
    /**
     * Typed as Object since nothing fixes the element type; it is parcelled with writeList, which
     * throws for elements the Parcel class cannot write by value.
     */
    @Expose
    @SerializedName("otherServiceInformation")
    private List<Object> otherServiceInformation;

    public String getrPH() {
        return rph;
    }

    public String getPassengerRPH() {
        return passengerRPH;
    }

    public String getFamilyRPH() {
        return familyRPH;
    }

    public String getInfantIndicator() {
        return infantIndicator;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getCheckInGenderIndicator() {
        return checkInGenderIndicator;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public EnhancementCheckInPassengerType getPassengerType() {
        return passengerType;
    }

    public EnhancementPassengerName getPassengerName() {
        return passengerName;
    }

    public EnhancementBookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public List<EnhancementTicketingInfo> getTicketingInfo() {
        return ticketingInfo;
    }

    public List<APIInfo> getaPIInfo() {
        return aPIInfo;
    }

    public List<Object> getOtherServiceInformation() {
        return otherServiceInformation;
    }

    /**
     * Must mirror writeToParcel step for step; the read order alone tells which bytes belong to
     * which field.
     */
    protected PassengerInfo(Parcel in) {
        rph = in.readString();
        passengerRPH = in.readString();
        familyRPH = in.readString();
        infantIndicator = in.readString();
        sequenceNumber = in.readString();
        partNumber = in.readString();
        checkInGenderIndicator = in.readString();
        appStatus = in.readString();
        passengerType = (EnhancementCheckInPassengerType) in.readValue(EnhancementCheckInPassengerType.class.getClassLoader());
        passengerName = (EnhancementPassengerName) in.readValue(EnhancementPassengerName.class.getClassLoader());
        bookingInfo = (EnhancementBookingInfo) in.readValue(EnhancementBookingInfo.class.getClassLoader());
        // createTypedArrayList returns null where writeTypedList wrote a null list, so null
        // ticketing and API lists survive the round trip; elements are rebuilt through each type's
        // CREATOR.
        ticketingInfo = in.createTypedArrayList(EnhancementTicketingInfo.CREATOR);
        aPIInfo = in.createTypedArrayList(APIInfo.CREATOR);
        // The leading byte says whether a list follows: 0x01 means one was written, anything else
        // restores null. For example, a passenger parsed without an otherServiceInformation key
        // writes 0x00 and comes back with null rather than an empty list.
        if (in.readByte() == 0x01) {
            otherServiceInformation = new ArrayList<Object>();
            // readList appends into the list it is given, so a fresh empty list is created first.
            in.readList(otherServiceInformation, Object.class.getClassLoader());
        } else {
            otherServiceInformation = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rph);
        dest.writeString(passengerRPH);
        dest.writeString(familyRPH);
        dest.writeString(infantIndicator);
        dest.writeString(sequenceNumber);
        dest.writeString(partNumber);
        dest.writeString(checkInGenderIndicator);
        dest.writeString(appStatus);
        dest.writeValue(passengerType);
        dest.writeValue(passengerName);
        dest.writeValue(bookingInfo);
        dest.writeTypedList(ticketingInfo);
        dest.writeTypedList(aPIInfo);
        // The flag byte goes ahead of the list so the reader can tell a null list from an empty
        // one; it must stay paired with the check in the constructor.
        if (otherServiceInformation == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(otherServiceInformation);
        }
    }

    public static final Parcelable.Creator<PassengerInfo> CREATOR = new Parcelable.Creator<PassengerInfo>() {
        @Override
        public PassengerInfo createFromParcel(Parcel in) {
            return new PassengerInfo(in);
        }

        @Override
        public PassengerInfo[] newArray(int size) {
            return new PassengerInfo[size];
        }
    };
}
