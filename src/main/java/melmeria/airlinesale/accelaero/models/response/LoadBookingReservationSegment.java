/*
 * Holds one leg of a loaded booking, filled by Gson from the reservationSegments array, with
 * setters that let screens change its state, including the modifible, editable and cancellable
 * flags. It moves between Android components either as a Serializable graph or as a Parcelable. As
 * a Parcelable, the Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. The nested LoadBookingSegment and BundleFare are not Parcelable, so they go into the
 * parcel through Java serialization. A field added to the class must be placed at the same
 * position in both the constructor and writeToParcel, or every later field is read from the wrong
 * slot.
 */
package melmeria.airlinesale.accelaero.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reservation segment of a loaded booking with the client-side modification state.
 */
public class LoadBookingReservationSegment implements Serializable, Parcelable {

    /**
     * Written into the parcel with writeSerializable, so LoadBookingSegment and its DateTime must
     * stay Serializable for parcelling to work.
     */
    @Expose
    @SerializedName("segment")
    private LoadBookingSegment segment;
    @Expose
    @SerializedName("reservationSegmentRPH")
    private String reservationSegmentRPH;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("subStatus")
    private String subStatus;
    @Expose
    @SerializedName("standardStatus")
    private String standardStatus;
    /**
     * Like the other booleans, this takes one byte in the parcel: 1 for true and 0 for false.
     */
    @Expose
    @SerializedName("returnSegment")
    private boolean returnSegment;
    @Expose
    @SerializedName("flownSegment")
    private boolean flownSegment;
    @Expose
    @SerializedName("cabinClass")
    private String cabinClass;
    @Expose
    @SerializedName("logicalCabinClass")
    private String logicalCabinClass;
    @Expose
    @SerializedName("fareGroupID")
    private String fareGroupID;
    @Expose
    @SerializedName("journeySequence")
    private String journeySequence;
    @Expose
    @SerializedName("segmentSequence")
    private String segmentSequence;
    /**
     * The check-in and open-return times are kept as the text the reply sent, and nothing in this
     * class parses them.
     */
    @Expose
    @SerializedName("checkInClosingTime")
    private String checkInClosingTime;
    @Expose
    @SerializedName("checkInTimeGap")
    private String checkInTimeGap;
    @Expose
    @SerializedName("openReturnConfirmBefore")
    private String openReturnConfirmBefore;
    @Expose
    @SerializedName("openReturnSegment")
    private boolean openReturnSegment;
    @Expose
    @SerializedName("openReturnTravelExpiry")
    private String openReturnTravelExpiry;
    @Expose
    @SerializedName("operationType")
    private String operationType;
    @Expose
    @SerializedName("seatType")
    private String seatType;
    /**
     * There is no setter, so bundleFare is set only by Gson or by the Parcel constructor.
     */
    @Expose
    @SerializedName("bundleFare")
    private BundleFare bundleFare;
    @Expose
    @SerializedName("airportCode")
    private String airportCode;
    @Expose
    @SerializedName("paxNo")
    private String paxNo;
    /**
     * The JSON key is ONDID while the field is ondId, and the accessors are getONDID and setONDID.
     */
    @Expose
    @SerializedName("ONDID")
    private String ondId;
    @Expose
    @SerializedName("whichType")
    private String whichType;
    /**
     * Together with editable and cancellable, this is set by callers after parsing, and it travels
     * in the last three bytes of the parcel.
     */
    @Expose
    @SerializedName("modifible")
    private boolean modifible;
    @Expose
    @SerializedName("editable")
    private boolean editable;
    @Expose
    @SerializedName("cancellable")
    private boolean cancellable;

    /**
     * Declaring the Parcel constructor removes the implicit one, so this empty constructor keeps
     * plain construction available, and Gson can create instances through it.
     */
    public LoadBookingReservationSegment() {
    }

    public LoadBookingSegment getSegment() {
        return segment;
    }

    public void setSegment(LoadBookingSegment segment) {
        this.segment = segment;
    }

    public String getReservationSegmentRPH() {
        return reservationSegmentRPH;
    }

    public void setReservationSegmentRPH(String reservationSegmentRPH) {
        this.reservationSegmentRPH = reservationSegmentRPH;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getStandardStatus() {
        return standardStatus;
    }

    public void setStandardStatus(String standardStatus) {
        this.standardStatus = standardStatus;
    }

    public boolean getReturnSegment() {
        return returnSegment;
    }

    public void setReturnSegment(boolean returnSegment) {
        this.returnSegment = returnSegment;
    }

    public boolean getFlownSegment() {
        return flownSegment;
    }

    public void setFlownSegment(boolean flownSegment) {
        this.flownSegment = flownSegment;
    }

    public String getCabinClass() {
        return cabinClass;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public String getLogicalCabinClass() {
        return logicalCabinClass;
    }

    public void setLogicalCabinClass(String logicalCabinClass) {
        this.logicalCabinClass = logicalCabinClass;
    }

    public String getFareGroupID() {
        return fareGroupID;
    }

    public void setFareGroupID(String fareGroupID) {
        this.fareGroupID = fareGroupID;
    }

    public String getJourneySequence() {
        return journeySequence;
    }

    public void setJourneySequence(String journeySequence) {
        this.journeySequence = journeySequence;
    }

    public String getSegmentSequence() {
        return segmentSequence;
    }

    public void setSegmentSequence(String segmentSequence) {
        this.segmentSequence = segmentSequence;
    }

    public String getCheckInClosingTime() {
        return checkInClosingTime;
    }

    public void setCheckInClosingTime(String checkInClosingTime) {
        this.checkInClosingTime = checkInClosingTime;
    }

    public String getCheckInTimeGap() {
        return checkInTimeGap;
    }

    public void setCheckInTimeGap(String checkInTimeGap) {
        this.checkInTimeGap = checkInTimeGap;
    }

    public String getOpenReturnConfirmBefore() {
        return openReturnConfirmBefore;
    }

    public void setOpenReturnConfirmBefore(String openReturnConfirmBefore) {
        this.openReturnConfirmBefore = openReturnConfirmBefore;
    }

    public boolean getOpenReturnSegment() {
        return openReturnSegment;
    }

    public void setOpenReturnSegment(boolean openReturnSegment) {
        this.openReturnSegment = openReturnSegment;
    }

    public String getOpenReturnTravelExpiry() {
        return openReturnTravelExpiry;
    }

    public void setOpenReturnTravelExpiry(String openReturnTravelExpiry) {
        this.openReturnTravelExpiry = openReturnTravelExpiry;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public BundleFare getBundleFare() {
        return bundleFare;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getPaxNo() {
        return paxNo;
    }

    public void setPaxNo(String paxNo) {
        this.paxNo = paxNo;
    }

    public String getONDID() {
        return ondId;
    }

    public void setONDID(String ondId) {
        this.ondId = ondId;
    }

    public String getWhichType() {
        return whichType;
    }

    public void setWhichType(String whichType) {
        this.whichType = whichType;
    }

    public void setModifible(boolean modifible) {
        this.modifible = modifible;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    /**
     * Rebuilds the object in the same order writeToParcel used, and turns each byte back into a
     * boolean by comparing it with 0, so any nonzero byte reads as true.
     */
    protected LoadBookingReservationSegment(Parcel in) {
        // readSerializable returns Object, so this cast throws ClassCastException if the slot
        // holds another type, which happens when the read order drifts from the write order.
        segment = (LoadBookingSegment) in.readSerializable();
        reservationSegmentRPH = in.readString();
        status = in.readString();
        subStatus = in.readString();
        standardStatus = in.readString();
        returnSegment = in.readByte() != 0;
        flownSegment = in.readByte() != 0;
        cabinClass = in.readString();
        logicalCabinClass = in.readString();
        fareGroupID = in.readString();
        journeySequence = in.readString();
        segmentSequence = in.readString();
        checkInClosingTime = in.readString();
        checkInTimeGap = in.readString();
        openReturnConfirmBefore = in.readString();
        openReturnSegment = in.readByte() != 0;
        openReturnTravelExpiry = in.readString();
        operationType = in.readString();
        seatType = in.readString();
        // A null bundle written by writeSerializable comes back as null, so a segment without a
        // bundle makes the round trip intact.
        bundleFare = (BundleFare) in.readSerializable();
        airportCode = in.readString();
        paxNo = in.readString();
        ondId = in.readString();
        whichType = in.readString();
        modifible = in.readByte() != 0;
        editable = in.readByte() != 0;
        cancellable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The slot order is two Serializable objects placed among the strings, with the booleans
        // written as bytes, and it must mirror the Parcel constructor line for line.
        dest.writeSerializable(segment);
        dest.writeString(reservationSegmentRPH);
        dest.writeString(status);
        dest.writeString(subStatus);
        dest.writeString(standardStatus);
        // True becomes byte 1 and false becomes byte 0, which is the form the constructor tests
        // against 0.
        dest.writeByte((byte) (returnSegment ? 1 : 0));
        dest.writeByte((byte) (flownSegment ? 1 : 0));
        dest.writeString(cabinClass);
        dest.writeString(logicalCabinClass);
        dest.writeString(fareGroupID);
        dest.writeString(journeySequence);
        dest.writeString(segmentSequence);
        dest.writeString(checkInClosingTime);
        dest.writeString(checkInTimeGap);
        dest.writeString(openReturnConfirmBefore);
        dest.writeByte((byte) (openReturnSegment ? 1 : 0));
        dest.writeString(openReturnTravelExpiry);
        dest.writeString(operationType);
        dest.writeString(seatType);
        dest.writeSerializable(bundleFare);
        dest.writeString(airportCode);
        dest.writeString(paxNo);
        dest.writeString(ondId);
        dest.writeString(whichType);
        dest.writeByte((byte) (modifible ? 1 : 0));
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (cancellable ? 1 : 0));
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels, so it must stay public,
     * static and final under that name.
     */
    public static final Parcelable.Creator<LoadBookingReservationSegment> CREATOR =
            new Parcelable.Creator<LoadBookingReservationSegment>() {
        @Override
        public LoadBookingReservationSegment createFromParcel(Parcel in) {
            return new LoadBookingReservationSegment(in);
        }

        @Override
        public LoadBookingReservationSegment[] newArray(int size) {
            // Returns an array of nulls of the given size, which the Parcelable contract expects
            // for typed arrays.
            return new LoadBookingReservationSegment[size];
        }
    };

    /**
     * Fare bundle of the segment with the services it includes.
     */
    public static class BundleFare implements Serializable {

        /**
         * Null if the reply has no applicableServiceNames key; otherwise the list follows the JSON
         * order.
         */
        @Expose
        @SerializedName("applicableServiceNames")
        private List<String> applicableServiceNames;

        public List<String> getApplicableServiceNames() {
            return applicableServiceNames;
        }
    }
}
