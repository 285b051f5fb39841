/*
 * Maps one ticket: its form and serial number, the airline accounting code and its coupons.
 * writeToParcel writes the two strings and then the coupon list. The Parcel constructor reads them
 * back in that same order, using EnhancementCouponInfo.CREATOR for the list.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Ticket of a check-in passenger.
 */
public class EnhancementTicketingInfo implements Parcelable {

    @Expose
    @SerializedName("formAndSerialNumber")
    private String formAndSerialNumber;
    @Expose
    @SerializedName("airlineAccountingCode")
    private String airlineAccountingCode;
    @Expose
    @SerializedName("couponInfo")
    private List<EnhancementCouponInfo> couponInfo;

    public String getFormAndSerialNumber() {
        return formAndSerialNumber;
    }

    public String getAirlineAccountingCode() {
        return airlineAccountingCode;
    }

    public List<EnhancementCouponInfo> getCouponInfo() {
        return couponInfo;
    }

    /**
     * Order matters here: parcel values carry no names, so reading the list before the strings
     * would misread the parcel.
     */
    protected EnhancementTicketingInfo(Parcel in) {
        formAndSerialNumber = in.readString();
        airlineAccountingCode = in.readString();
        couponInfo = in.createTypedArrayList(EnhancementCouponInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(formAndSerialNumber);
        dest.writeString(airlineAccountingCode);
        // EnhancementCouponInfo must be Parcelable with a CREATOR for this typed list to round
        // trip; a null list comes back as null.
        dest.writeTypedList(couponInfo);
    }

    public static final Parcelable.Creator<EnhancementTicketingInfo> CREATOR = new Parcelable.Creator<EnhancementTicketingInfo>() {
        @Override
        public EnhancementTicketingInfo createFromParcel(Parcel in) {
            return new EnhancementTicketingInfo(in);
        }

        @Override
        public EnhancementTicketingInfo[] newArray(int size) {
            return new EnhancementTicketingInfo[size];
        }
    };
}
