/*
 * Models one entry of the reservation list, read by Gson from JSON and passed between Android
 * components as a Parcelable. The setters let code build or adjust an entry by hand. The Parcel
 * constructor rebuilds the entry from exactly the sequence writeToParcel writes: five strings, a
 * flag byte, the TravellerQuantity, two strings, the segment list, an int and three flag bytes.
 * The nested TravellerQuantity follows the same write-then-read contract for its three counts.
 */
package melmeria.airlinesale.accelaero.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reservation of the my-bookings list with its client-side list and check-in state.
 */
public class MyReservationList implements Parcelable {

    @Expose
    @SerializedName("airlineCode")
    private String airlineCode;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("contactLastName")
    private String contactLastName;
    @Expose
    @SerializedName("paxName")
    private String paxName;
    @Expose
    @SerializedName("pnrStatus")
    private String pnrStatus;
    /**
     * Primitive fields such as flown, pos and the three button flags become false or 0 when the
     * JSON omits them.
     */
    @Expose
    @SerializedName("flown")
    private boolean flown;
    @Expose
    @SerializedName("travellerQuantity")
    private TravellerQuantity travellerQuantity;
    @Expose
    @SerializedName("reservationType")
    private String reservationType;
    @Expose
    @SerializedName("flightType")
    private String flightType;
    @Expose
    @SerializedName("segmentDetails")
    private List<SegmentDetail> segmentDetails;
    @Expose
    @SerializedName("pos")
    private int pos;
    @Expose
    @SerializedName("viewBoardingPass")
    private boolean viewBoardingPass;
    @Expose
    @SerializedName("checkInBtn")
    private boolean checkInBtn;
    @Expose
    @SerializedName("partialCheckInBtn")
    private boolean partialCheckInBtn;

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one. It gives
     * Gson a constructor to call and lets code create an empty entry to fill through the setters.
     */
    public MyReservationList() {
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public void setContactLastName(String contactLastName) {
        this.contactLastName = contactLastName;
    }

    public String getPaxName() {
        return paxName;
    }

    public void setPaxName(String paxName) {
        this.paxName = paxName;
    }

    public String getPnrStatus() {
        return pnrStatus;
    }

    public void setPnrStatus(String pnrStatus) {
        this.pnrStatus = pnrStatus;
    }

    public boolean getFlown() {
        return flown;
    }

    public void setFlown(boolean flown) {
        this.flown = flown;
    }

    public TravellerQuantity getTravellerQuantity() {
        return travellerQuantity;
    }

    public void setTravellerQuantity(TravellerQuantity travellerQuantity) {
        this.travellerQuantity = travellerQuantity;
    }

    public String getReservationType() {
        return reservationType;
    }

    public void setReservationType(String reservationType) {
        this.reservationType = reservationType;
    }

    public String getFlightType() {
        return flightType;
    }

    public void setFlightType(String flightType) {
        this.flightType = flightType;
    }

    public List<SegmentDetail> getSegmentDetails() {
        return segmentDetails;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here and
     * in the next writeToParcel.
     */
    public void setSegmentDetails(List<SegmentDetail> segmentDetails) {
        this.segmentDetails = segmentDetails;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isViewBoardingPass() {
        return viewBoardingPass;
    }

    public void setViewBoardingPass(boolean viewBoardingPass) {
        this.viewBoardingPass = viewBoardingPass;
    }

    public boolean isCheckInBtn() {
        return checkInBtn;
    }

    public void setCheckInBtn(boolean checkInBtn) {
        this.checkInBtn = checkInBtn;
    }

    public boolean isPartialCheckInBtn() {
        return partialCheckInBtn;
    }

    public void setPartialCheckInBtn(boolean partialCheckInBtn) {
        this.partialCheckInBtn = partialCheckInBtn;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A Parcel has no field names,
     * so moving or skipping one read shifts every later value; dropping the first readString, for
     * example, would put the pnr value into airlineCode.
     */
    protected MyReservationList(Parcel in) {
        airlineCode = in.readString();
        pnr = in.readString();
        contactLastName = in.readString();
        paxName = in.readString();
        pnrStatus = in.readString();
        // Booleans travel as one byte, 1 or 0, and comparing with != 0 turns the byte back into
        // the flag.
        flown = in.readByte() != 0;
        // readParcelable looks up the class name that writeParcelable wrote, so it needs a class
        // loader that can see TravellerQuantity. A null written there reads back as null.
        travellerQuantity = in.readParcelable(TravellerQuantity.class.getClassLoader());
        reservationType = in.readString();
        flightType = in.readString();
        // Pairs with writeTypedList: each element is rebuilt by SegmentDetail.CREATOR, a null list
        // comes back null and an empty list comes back empty.
        segmentDetails = in.createTypedArrayList(SegmentDetail.CREATOR);
        pos = in.readInt();
        viewBoardingPass = in.readByte() != 0;
        checkInBtn = in.readByte() != 0;
        partialCheckInBtn = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    /**
     * Any new field must be written here and read in the Parcel constructor at the same position,
     * or entries passed between components come back scrambled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(airlineCode);
        dest.writeString(pnr);
        dest.writeString(contactLastName);
        dest.writeString(paxName);
        dest.writeString(pnrStatus);
        dest.writeByte((byte) (flown ? 1 : 0));
        dest.writeParcelable(travellerQuantity, flags);
        dest.writeString(reservationType);
        dest.writeString(flightType);
        dest.writeTypedList(segmentDetails);
        dest.writeInt(pos);
        dest.writeByte((byte) (viewBoardingPass ? 1 : 0));
        dest.writeByte((byte) (checkInBtn ? 1 : 0));
        dest.writeByte((byte) (partialCheckInBtn ? 1 : 0));
    }

    /**
     * Android finds this creator by its exact name through reflection when unparcelling, so it
     * must stay public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<MyReservationList> CREATOR =
            new Parcelable.Creator<MyReservationList>() {
        @Override
        public MyReservationList createFromParcel(Parcel in) {
            return new MyReservationList(in);
        }

        @Override
        public MyReservationList[] newArray(int size) {
            // Only allocates the array; its slots stay null until the Parcel fills them.
            return new MyReservationList[size];
        }
    };

    /**
     * Number of adults, children and infants in the reservation.
     */
    public static class TravellerQuantity implements Parcelable {

        /**
         * Has no setters and no no-arg constructor, so the counts come only from JSON, where a
         * missing key leaves 0, or from a Parcel.
         */
        @Expose
        @SerializedName("adultCount")
        private int adultCount;
        @Expose
        @SerializedName("childCount")
        private int childCount;
        @Expose
        @SerializedName("infantCount")
        private int infantCount;

        public int getAdultCount() {
            return adultCount;
        }

        public int getChildCount() {
            return childCount;
        }

        public int getInfantCount() {
            return infantCount;
        }

        /**
         * Reads adult, child and infant in the order writeToParcel writes them. For counts 2, 1
         * and 0, the Parcel holds the three ints 2, 1, 0, and they come back into the same fields.
         */
        protected TravellerQuantity(Parcel in) {
            adultCount = in.readInt();
            childCount = in.readInt();
            infantCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(adultCount);
            dest.writeInt(childCount);
            dest.writeInt(infantCount);
        }

        /**
         * The outer readParcelable reaches this field by reflection, so its name and modifiers
         * must not change.
         */
        public static final Parcelable.Creator<TravellerQuantity> CREATOR =
                new Parcelable.Creator<TravellerQuantity>() {
            @Override
            public TravellerQuantity createFromParcel(Parcel in) {
                return new TravellerQuantity(in);
            }

            @Override
            public TravellerQuantity[] newArray(int size) {
                return new TravellerQuantity[size];
            }
        };
    }
}
