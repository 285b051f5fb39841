/*
 * Holds a single coupon number that Gson fills from the JSON key "couponNumber" and that can be
 * passed between Android components as a Parcel. The Parcel constructor reads back the one string
 * that writeToParcel writes, so the value survives the round trip unchanged, null included.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnhancementCouponInfo implements Parcelable {

    @SerializedName("couponNumber")
    @Expose
    private String couponNumber;

    /**
     * Only CREATOR calls this constructor. It reads the same single string that writeToParcel
     * wrote.
     */
    protected EnhancementCouponInfo(Parcel in) {
        couponNumber = in.readString();
    }

    public static final Creator<EnhancementCouponInfo> CREATOR = new Creator<EnhancementCouponInfo>() {
        @Override
        public EnhancementCouponInfo createFromParcel(Parcel in) {
            return new EnhancementCouponInfo(in);
        }

        @Override
        public EnhancementCouponInfo[] newArray(int size) {
            return new EnhancementCouponInfo[size];
        }
    };

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    @Override
    public String toString() {
        return "EnhancementCouponInfo{" +
                "couponNumber='" + couponNumber + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponNumber);
    }
}
