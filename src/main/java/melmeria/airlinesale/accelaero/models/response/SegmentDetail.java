/*
 * Holds one segment of a reservation in the bookings list. Gson can fill it, and every field also
 * has a setter, so it can be built by hand through the public no-argument constructor. It is
 * Parcelable: writeToParcel and the protected constructor move the ten fields in one fixed order,
 * and CREATOR connects them for Android. Keeping that order matching on both sides is what lets a
 * segment pass through an Intent or Bundle.
 */
package melmeria.airlinesale.accelaero.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Segment of a reservation in the my-bookings list.
 */
public class SegmentDetail implements Parcelable {

    @Expose
    @SerializedName("orignNDest")
    private String orignNDest;
    @Expose
    @SerializedName("originPoint")
    private String originPoint;
    @Expose
    @SerializedName("destinationPoint")
    private String destinationPoint;
    @Expose
    @SerializedName("segmentCode")
    private String segmentCode;
    /**
     * The departure time as a long, separate from the departureDateTime string, so it can be
     * compared numerically. It reads as 0 when the key is absent.
     */
    @Expose
    @SerializedName("departureDateLong")
    private long departureDateLong;
    @Expose
    @SerializedName("filghtDesignator")
    private String filghtDesignator;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("arrivalDateTime")
    private String arrivalDateTime;
    @Expose
    @SerializedName("departureDateTime")
    private String departureDateTime;
    @Expose
    @SerializedName("returnFlag")
    private boolean returnFlag;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default constructor.
     * Without it, building an instance with new SegmentDetail() would not compile.
     */
    public SegmentDetail() {
    }

    public String getOrignNDest() {
        return orignNDest;
    }

    public void setOrignNDest(String orignNDest) {
        this.orignNDest = orignNDest;
    }

    public String getOriginPoint() {
        return originPoint;
    }

    public void setOriginPoint(String originPoint) {
        this.originPoint = originPoint;
    }

    public String getDestinationPoint() {
        return destinationPoint;
    }

    public void setDestinationPoint(String destinationPoint) {
        this.destinationPoint = destinationPoint;
    }

    public String getSegmentCode() {
        return segmentCode;
    }

    public void setSegmentCode(String segmentCode) {
        this.segmentCode = segmentCode;
    }

    public long getDepartureDateLong() {
        return departureDateLong;
    }

    public void setDepartureDateLong(long departureDateLong) {
        this.departureDateLong = departureDateLong;
    }

    public String getFilghtDesignator() {
        return filghtDesignator;
    }

    public void setFilghtDesignator(String filghtDesignator) {
        this.filghtDesignator = filghtDesignator;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getArrivalDateTime() {
        return arrivalDateTime;
    }

    public void setArrivalDateTime(String arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public boolean isReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(boolean returnFlag) {
        this.returnFlag = returnFlag;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so swapping two reads would put one string into another field.
     */
    protected SegmentDetail(Parcel in) {
        orignNDest = in.readString();
        originPoint = in.readString();
        destinationPoint = in.readString();
        segmentCode = in.readString();
        departureDateLong = in.readLong();
        filghtDesignator = in.readString();
        status = in.readString();
        arrivalDateTime = in.readString();
        departureDateTime = in.readString();
        // Parcel has no boolean read here, so the flag travels as a byte: 1 reads back as true and
        // 0 as false.
        returnFlag = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same place in the Parcel constructor, or
        // every field after it shifts.
        dest.writeString(orignNDest);
        dest.writeString(originPoint);
        dest.writeString(destinationPoint);
        dest.writeString(segmentCode);
        dest.writeLong(departureDateLong);
        dest.writeString(filghtDesignator);
        dest.writeString(status);
        dest.writeString(arrivalDateTime);
        dest.writeString(departureDateTime);
        // true is written as the byte 1 and false as 0, which the constructor turns back into a
        // boolean with != 0.
        dest.writeByte((byte) (returnFlag ? 1 : 0));
    }

    /**
     * Android looks for this field by its exact name when it rebuilds a SegmentDetail from a
     * Parcel, including each element of a typed list.
     */
    public static final Parcelable.Creator<SegmentDetail> CREATOR =
            new Parcelable.Creator<SegmentDetail>() {
        @Override
        public SegmentDetail createFromParcel(Parcel in) {
            return new SegmentDetail(in);
        }

        @Override
        public SegmentDetail[] newArray(int size) {
            return new SegmentDetail[size];
        }
    };
}
