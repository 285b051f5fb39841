/*
 * Immutable record of one ticket coupon, tied to a flight leg through flightRPH and carrying its
 * number, status and fare basis. All seven values are Strings set by the constructor and
 * serialized by Gson under matching keys.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ticket coupon, tied to a flight leg.
 */
public class CouponInfo {

    @Expose
    @SerializedName("flightRPH")
    private String flightRPH;
    @Expose
    @SerializedName("couponNumber")
    private String couponNumber;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("fareBasisCode")
    private String fareBasisCode;
    @Expose
    @SerializedName("couponReference")
    private String couponReference;
    @Expose
    @SerializedName("involuntaryIndicator")
    private String involuntaryIndicator;
    @Expose
    @SerializedName("inConnectionCouponNumber")
    private String inConnectionCouponNumber;

    /**
     * Seven positional String parameters: the compiler cannot catch swapped arguments such as
     * couponNumber and inConnectionCouponNumber, which would send each under the other's key.
     */
    public CouponInfo(String flightRPH, String couponNumber, String status, String fareBasisCode,
            String couponReference, String involuntaryIndicator, String inConnectionCouponNumber) {
        this.flightRPH = flightRPH;
        this.couponNumber = couponNumber;
        this.status = status;
        this.fareBasisCode = fareBasisCode;
        this.couponReference = couponReference;
        this.involuntaryIndicator = involuntaryIndicator;
        this.inConnectionCouponNumber = inConnectionCouponNumber;
    }
}
