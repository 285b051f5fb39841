/*
 * Holds one passenger entry from a check-in booking response. Gson fills the annotated fields from
 * the JSON keys named in @SerializedName, and Android components can pass the object to each other
 * as a Parcelable. writeToParcel and the Parcel constructor walk the same fields in the same
 * order: nested objects go through writeValue/readValue, and each nullable list sits behind a
 * one-byte presence flag, so the two methods must always change together. isChecked and
 * isCurrentCheckedIn have no JSON annotations and are set only by callers through their setters.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnhancementPassengerInfo implements Parcelable {
    /**
     * Android finds this static field by name to rebuild instances from a Parcel. createFromParcel
     * hands off to the protected Parcel constructor, and newArray only allocates an empty array of
     * the given size.
     */
    public static final Creator<EnhancementPassengerInfo> CREATOR = new Creator<EnhancementPassengerInfo>() {
        @Override
        public EnhancementPassengerInfo createFromParcel(Parcel source) {
            return new EnhancementPassengerInfo(source);
        }

        @Override
        public EnhancementPassengerInfo[] newArray(int size) {
            return new EnhancementPassengerInfo[size];
        }
    };
    @SerializedName("bookingInfo")
    @Expose
    private EnhancementBookingInfo bookingInfo;
    @SerializedName("passengerName")
    @Expose
    private EnhancementPassengerName passengerName;
    /**
     * The list fields start as null, not empty, so a response without the key keeps null.
     * writeToParcel keeps null and empty apart with its presence byte.
     */
    @SerializedName("comment")
    @Expose
    private List<String> comment = null;
    /**
     * Elements typed as Object hold whatever Gson makes of the JSON, such as strings, numbers or
     * maps. Each element must be a type Parcel.writeValue accepts, or writeToParcel throws.
     */
    @SerializedName("specialRemark")
    @Expose
    private List<Object> specialRemark = null;
    @SerializedName("upgradeInfo")
    @Expose
    private UpgradeInfo upgradeInfo;
    @SerializedName("passengerType")
    @Expose
    private EnhancementCheckInPassengerType passengerType;
    @SerializedName("rph")
    @Expose
    private String rph;
    @SerializedName("infantIndicator")
    @Expose
    private String infantIndicator;
    @SerializedName("familyRPH")
    @Expose
    private String  familyRPH;
    @SerializedName("passengerRPH")
    @Expose
    private String passengerRPH;
    @SerializedName("onwardFlightIndicator")
    @Expose
    private String onwardFlightIndicator;

    /**
     * Gson builds this class through the public no-arg constructor, so this initializer runs. A
     * response without this key leaves an empty string rather than null.
     */
    @SerializedName("checkInGenderIndicator")
    @Expose
    private String checkInGenderIndicator = "";
    @SerializedName("sequenceNumber")
    @Expose
    private String sequenceNumber;
    @SerializedName("partNumber")
    @Expose
    private String partNumber;
    @SerializedName("aPIStatus")
    @Expose
    private String aPIStatus;
    /**
     * These are primitives, so a missing key leaves false. Each one takes a single byte in the
     * parcel.
     */
    @SerializedName("preUpgradeIndicator")
    @Expose
    private boolean preUpgradeIndicator;
    @SerializedName("preDowngradeIndicator")
    @Expose
    private boolean preDowngradeIndicator;
    @SerializedName("aPIInfo")
    @Expose
    private List<APIInfo> aPIInfo = null;
    @SerializedName("contactInfo")
    @Expose
    private List<Object> contactInfo = null;
    @SerializedName("otherServiceInformation")
    @Expose
    private List<Object> otherServiceInformation = null;
    @SerializedName("specialServiceRequest")
    @Expose
    private List<Object> specialServiceRequest = null;
    @SerializedName("ticketingInfo")
    @Expose
    private List<EnhancementTicketingInfo> ticketingInfo = null;
    @SerializedName("passportDetails")
    @Expose
    private EnhancementPassportDetails passportDetails;
    @SerializedName("dob")
    @Expose
    private String dob;

    private boolean isChecked;
    private String isCurrentCheckedIn;



    public EnhancementBookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public void setBookingInfo(EnhancementBookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    public EnhancementPassengerName getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(EnhancementPassengerName passengerName) {
        this.passengerName = passengerName;
    }

    public List<String> getComment() {
        return comment;
    }

    public void setComment(List<String> comment) {
        this.comment = comment;
    }

    public List<Object> getSpecialRemark() {
        return specialRemark;
    }

    public void setSpecialRemark(List<Object> specialRemark) {
        this.specialRemark = specialRemark;
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    /**
     * There is no setter for this field; its value comes only from Gson or from the parcel.
     */
    public EnhancementCheckInPassengerType getPassengerType() {
        return passengerType;
    }

    public String getrPH() {
        return rph;
    }

    public void setrPH(String rPH) {
        this.rph = rPH;
    }

    public String getInfantIndicator() {
        return infantIndicator;
    }

    public void setInfantIndicator(String infantIndicator) {
        this.infantIndicator = infantIndicator;
    }

    /**
     * Like passengerType, this has only a getter, so Gson or the Parcel constructor fills it.
     */
    public String getFamilyRPH() {
        return familyRPH;
    }

    public String getPassengerRPH() {
        return passengerRPH;
    }

    public void setPassengerRPH(String passengerRPH) {
        this.passengerRPH = passengerRPH;
    }

    public String getOnwardFlightIndicator() {
        return onwardFlightIndicator;
    }

    public void setOnwardFlightIndicator(String onwardFlightIndicator) {
        this.onwardFlightIndicator = onwardFlightIndicator;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCheckInGenderIndicator() {
        return checkInGenderIndicator;
    }

    public void setCheckInGenderIndicator(String checkInGenderIndicator) {
        this.checkInGenderIndicator = checkInGenderIndicator;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getaPIStatus() {
        return aPIStatus;
    }

    public void setaPIStatus(String aPIStatus) {
        this.aPIStatus = aPIStatus;
    }

    public boolean getPreUpgradeIndicator() {
        return preUpgradeIndicator;
    }

    public void setPreUpgradeIndicator(boolean preUpgradeIndicator) {
        this.preUpgradeIndicator = preUpgradeIndicator;
    }

    public boolean getPreDowngradeIndicator() {
        return preDowngradeIndicator;
    }

    public void setPreDowngradeIndicator(boolean preDowngradeIndicator) {
        this.preDowngradeIndicator = preDowngradeIndicator;
    }

    public List<APIInfo> getaPIInfo() {
        return aPIInfo;
    }

    public void setaPIInfo(List<APIInfo> aPIInfo) {
        this.aPIInfo = aPIInfo;
    }

    public List<Object> getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(List<Object> contactInfo) {
        this.contactInfo = contactInfo;
    }

    public List<Object> getOtherServiceInformation() {
        return otherServiceInformation;
    }

    public void setOtherServiceInformation(List<Object> otherServiceInformation) {
        this.otherServiceInformation = otherServiceInformation;
    }

    public List<Object> getSpecialServiceRequest() {
        return specialServiceRequest;
    }

    public void setSpecialServiceRequest(List<Object> specialServiceRequest) {
        this.specialServiceRequest = specialServiceRequest;
    }

    public List<EnhancementTicketingInfo> getTicketingInfo() {
        return ticketingInfo;
    }

    public void setTicketingInfo(List<EnhancementTicketingInfo> ticketingInfo) {
        this.ticketingInfo = ticketingInfo;
    }

    public EnhancementPassportDetails getPassportDetails() {
        return passportDetails;
    }

    public void setPassportDetails(EnhancementPassportDetails passportDetails) {
        this.passportDetails = passportDetails;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getIsCurrentCheckedIn() {
        return isCurrentCheckedIn;
    }

    public void setIsCurrentCheckedIn(String isCurrentCheckedIn) {
        this.isCurrentCheckedIn = isCurrentCheckedIn;
    }

    /**
     * Covers the JSON-backed fields except passengerType, familyRPH and passengerRPH, and neither
     * of the unannotated ones. Lists print through their own toString, and null prints as "null".
     */
    @Override
    public String toString() {
        return "EnhancementPassengerInfo{" +
                "bookingInfo=" + bookingInfo +
                ", passengerName=" + passengerName +
                ", comment=" + comment +
                ", specialRemark=" + specialRemark +
                ", upgradeInfo=" + upgradeInfo +
                ", rph='" + rph + '\'' +
                ", infantIndicator=" + infantIndicator +
                ", onwardFlightIndicator='" + onwardFlightIndicator + '\'' +
                ", checkInGenderIndicator='" + checkInGenderIndicator + '\'' +
                ", sequenceNumber='" + sequenceNumber + '\'' +
                ", partNumber='" + partNumber + '\'' +
                ", aPIStatus='" + aPIStatus + '\'' +
                ", preUpgradeIndicator=" + preUpgradeIndicator +
                ", preDowngradeIndicator=" + preDowngradeIndicator +
                ", aPIInfo=" + aPIInfo +
                ", contactInfo=" + contactInfo +
                ", otherServiceInformation=" + otherServiceInformation +
                ", specialServiceRequest=" + specialServiceRequest +
                ", ticketingInfo=" + ticketingInfo +
                ", passportDetails=" + passportDetails +
                ", dob='" + dob + '\'' +
                '}';
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor. For example, inserting a
     * field between rph and infantIndicator on only one side would shift every later read by one
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before the object, or a null marker, so readValue can
        // rebuild a null or a Parcelable of the right class.
        dest.writeValue(this.bookingInfo);
        dest.writeValue(this.passengerName);
        // A leading 0 marks a null list and nothing else follows. A leading 1 is followed by the
        // list itself, even when the list is empty.
        if (this.comment == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList writes the size and then each element through writeValue.
            dest.writeList(this.comment);
        }
        if (this.specialRemark == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.specialRemark);
        }
        dest.writeValue(this.upgradeInfo);
        dest.writeValue(this.passengerType);
        // writeString handles null itself, so the String fields need no presence flag and come
        // back null when written as null.
        dest.writeString(this.rph);
        dest.writeString(this.infantIndicator);
        dest.writeString(this.familyRPH);
        dest.writeString(this.passengerRPH);
        dest.writeString(this.onwardFlightIndicator);
        dest.writeString(this.checkInGenderIndicator);
        dest.writeString(this.sequenceNumber);
        dest.writeString(this.partNumber);
        dest.writeString(this.aPIStatus);
        // Each boolean is stored as 1 for true and 0 for false.
        dest.writeByte(this.preUpgradeIndicator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.preDowngradeIndicator ? (byte) 1 : (byte) 0);
        if (this.aPIInfo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.aPIInfo);
        }
        if (this.contactInfo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.contactInfo);
        }
        if (this.otherServiceInformation == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.otherServiceInformation);
        }
        if (this.specialServiceRequest == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.specialServiceRequest);
        }
        if (this.ticketingInfo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.ticketingInfo);
        }
        dest.writeValue(this.passportDetails);
        dest.writeString(this.dob);
    }

    /**
     * Gson and callers use this constructor. It leaves every field at its initializer value: null,
     * false, or "" for checkInGenderIndicator.
     */
    public EnhancementPassengerInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. For example, with comment null
     * and specialRemark holding one entry, the stream holds 0, then 1 followed by the list. The
     * first readByte gives 0, so comment stays null. The next gives 1, so specialRemark becomes a
     * new ArrayList with that one entry.
     */
    protected EnhancementPassengerInfo(Parcel in) {
        this.bookingInfo = (EnhancementBookingInfo) in.readValue(EnhancementBookingInfo.class.getClassLoader());
        this.passengerName = (EnhancementPassengerName) in.readValue(EnhancementPassengerName.class.getClassLoader());
        // Only a 1 means a list follows. A flag of 1 over a list of size 0 gives back an empty
        // list, so null and empty survive the round trip as written.
        if (in.readByte() == 1) {
            this.comment = new ArrayList<String>();
            // readList appends into the fresh list, using the given class loader to resolve
            // element classes.
            in.readList(this.comment, String.class.getClassLoader());
        } else {
            this.comment = null;
        }
        if (in.readByte() == 1) {
            this.specialRemark = new ArrayList<Object>();
            in.readList(this.specialRemark, Object.class.getClassLoader());
        } else {
            this.specialRemark = null;
        }
        this.upgradeInfo = (UpgradeInfo) in.readValue(UpgradeInfo.class.getClassLoader());
        this.passengerType = (EnhancementCheckInPassengerType) in.readValue(EnhancementCheckInPassengerType.class.getClassLoader());
        this.rph = in.readString();
        this.infantIndicator = in.readString();
        this.familyRPH = in.readString();
        this.passengerRPH = in.readString();
        this.onwardFlightIndicator = in.readString();
        this.checkInGenderIndicator = in.readString();
        this.sequenceNumber = in.readString();
        this.partNumber = in.readString();
        this.aPIStatus = in.readString();
        // Testing != 0 turns the 1/0 byte written for each flag back into a boolean.
        this.preUpgradeIndicator = in.readByte() != 0;
        this.preDowngradeIndicator = in.readByte() != 0;
        if (in.readByte() == 1) {
            this.aPIInfo = new ArrayList<APIInfo>();
            in.readList(this.aPIInfo, APIInfo.class.getClassLoader());
        } else {
            this.aPIInfo = null;
        }
        if (in.readByte() == 1) {
            this.contactInfo = new ArrayList<Object>();
            in.readList(this.contactInfo, Object.class.getClassLoader());
        } else {
            this.contactInfo = null;
        }
        if (in.readByte() == 1) {
            this.otherServiceInformation = new ArrayList<Object>();
            in.readList(this.otherServiceInformation, Object.class.getClassLoader());
        } else {
            this.otherServiceInformation = null;
        }
        if (in.readByte() == 1) {
            this.specialServiceRequest = new ArrayList<Object>();
            in.readList(this.specialServiceRequest, Object.class.getClassLoader());
        } else {
            this.specialServiceRequest = null;
        }
        if (in.readByte() == 1) {
            this.ticketingInfo = new ArrayList<EnhancementTicketingInfo>();
            in.readList(this.ticketingInfo, EnhancementTicketingInfo.class.getClassLoader());
        } else {
            this.ticketingInfo = null;
        }
        this.passportDetails = (EnhancementPassportDetails) in.readValue(EnhancementPassportDetails.class.getClassLoader());
        // dob is the last value written, so reading stops here. isChecked and isCurrentCheckedIn
        // keep their defaults.
        this.dob = in.readString();
    }
}
