/*
 * Maps a passenger's booking references as a list of BookingReferenceID items, each holding a
 * single iD string. The outer class parcels the list with writeTypedList, which calls each item's
 * writeToParcel. It rebuilds the list with the nested CREATOR.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Booking references of a check-in passenger.
 */
public class EnhancementBookingInfo implements Parcelable {

    @Expose
    @SerializedName("bookingReferenceID")
    private List<BookingReferenceID> bookingReferenceID;

    public List<BookingReferenceID> getBookingReferenceID() {
        return bookingReferenceID;
    }

    /**
     * createTypedArrayList returns null when a null list was written and an empty list for an
     * empty one, so callers must still check for null.
     */
    protected EnhancementBookingInfo(Parcel in) {
        bookingReferenceID = in.createTypedArrayList(BookingReferenceID.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(bookingReferenceID);
    }

    public static final Parcelable.Creator<EnhancementBookingInfo> CREATOR = new Parcelable.Creator<EnhancementBookingInfo>() {
        @Override
        public EnhancementBookingInfo createFromParcel(Parcel in) {
            return new EnhancementBookingInfo(in);
        }

        @Override
        public EnhancementBookingInfo[] newArray(int size) {
            return new EnhancementBookingInfo[size];
        }
    };

    /**
     * One booking reference; iD holds the PNR.
     */
    public static class BookingReferenceID implements Parcelable {

        /**
         * The JSON key must be spelled iD with exactly this case, since Gson matches keys
         * case-sensitively and would not fill the field from ID or id.
         */
        @Expose
        @SerializedName("iD")
        private String iD;

        public String getiD() {
            return iD;
        }

        /**
         * Mirrors writeToParcel by reading one string; with more fields, both sides would need the
         * same order.
         */
        protected BookingReferenceID(Parcel in) {
            iD = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iD);
        }

        /**
         * Used by the outer class's createTypedArrayList call; without this field the list could
         * not be rebuilt from a parcel.
         */
        public static final Parcelable.Creator<BookingReferenceID> CREATOR = new Parcelable.Creator<BookingReferenceID>() {
            @Override
            public BookingReferenceID createFromParcel(Parcel in) {
                return new BookingReferenceID(in);
            }

            @Override
            public BookingReferenceID[] newArray(int size) {
                return new BookingReferenceID[size];
            }
        };
    }
}
