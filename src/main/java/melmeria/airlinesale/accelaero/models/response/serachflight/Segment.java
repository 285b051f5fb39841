/*
 * Models one segment with its designator, RPH, codes, travel mode and local and UTC times. Gson
 * fills it from JSON, and it can move between Android components as a Parcelable or Serializable.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order, and the
 * two DateTime values go through Java serialization inside the parcel. whichType and
 * headerSelected have setters, so they can change after parsing.
 */
package melmeria.airlinesale.accelaero.models.response.serachflight;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Flight (or bus) segment of a flight option. Its JSON names are also read into LoadBookingSegment
 * by a Gson copy.
 */
public class Segment implements Serializable, Parcelable {

    /**
     * The class has no no-argument constructor, so Gson creates Segment instances without calling
     * any constructor and then sets these fields.
     */
    @Expose
    @SerializedName("filghtDesignator")
    private String filghtDesignator;
    @Expose
    @SerializedName("flightSegmentRPH")
    private String flightSegmentRPH;
    @Expose
    @SerializedName("segmentCode")
    private String segmentCode;
    @Expose
    @SerializedName("routeRefNumber")
    private String routeRefNumber;
    @Expose
    @SerializedName("travelMode")
    private String travelMode;
    /**
     * A nested object with local and zulu strings. It must stay Serializable because writeToParcel
     * stores it with writeSerializable.
     */
    @Expose
    @SerializedName("departureDateTime")
    private DateTime departureDateTime;
    @Expose
    @SerializedName("arrivalDateTime")
    private DateTime arrivalDateTime;
    @Expose
    @SerializedName("whichType")
    private String whichType;
    @Expose
    @SerializedName("headerSelected")
    private boolean headerSelected;

    public String getFilghtDesignator() {
        return filghtDesignator;
    }

    public String getFlightSegmentRPH() {
        return flightSegmentRPH;
    }

    public String getSegmentCode() {
        return segmentCode;
    }

    public String getRouteRefNumber() {
        return routeRefNumber;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public DateTime getDepartureDateTime() {
        return departureDateTime;
    }

    public DateTime getArrivalDateTime() {
        return arrivalDateTime;
    }

    public String getWhichType() {
        return whichType;
    }

    public void setWhichType(String whichType) {
        this.whichType = whichType;
    }

    public boolean isHeaderSelected() {
        return headerSelected;
    }

    public void setHeaderSelected(boolean headerSelected) {
        this.headerSelected = headerSelected;
    }

    /**
     * Reads must follow the exact order of writeToParcel.
     */
    protected Segment(Parcel in) {
        filghtDesignator = in.readString();
        flightSegmentRPH = in.readString();
        segmentCode = in.readString();
        routeRefNumber = in.readString();
        travelMode = in.readString();
        // readSerializable returns Object, so the cast must match what writeSerializable stored. A
        // null written there comes back as null.
        departureDateTime = (DateTime) in.readSerializable();
        arrivalDateTime = (DateTime) in.readSerializable();
        whichType = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 byte that writeToParcel writes for
        // headerSelected.
        headerSelected = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor, or every later field is read from the wrong place.
        dest.writeString(filghtDesignator);
        dest.writeString(flightSegmentRPH);
        dest.writeString(segmentCode);
        dest.writeString(routeRefNumber);
        dest.writeString(travelMode);
        dest.writeSerializable(departureDateTime);
        dest.writeSerializable(arrivalDateTime);
        dest.writeString(whichType);
        // Booleans go in as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (headerSelected ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Segment> CREATOR = new Parcelable.Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel in) {
            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };

    /**
     * Local and UTC ("zulu") time of a departure or arrival.
     */
    public static class DateTime implements Serializable {

        @Expose
        @SerializedName("local")
        private String local;
        @Expose
        @SerializedName("zulu")
        private String zulu;

        public String getLocal() {
            return local;
        }

        public String getZulu() {
            return zulu;
        }
    }
}
