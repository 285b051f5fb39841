/*
 * Holds the points-redemption block of the payment options, filled by Gson. Two fields are public
 * and read directly, the rest through getters. availablePoints can also be overwritten after
 * parsing through its setter.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Air Rewards points that can be redeemed on the booking.
 */
public class LmsCredits implements Serializable {

    /**
     * Boxed Double, so it stays null when the key is absent; callers must check for null before
     * unboxing.
     */
    @Expose
    @SerializedName("availablePoints")
    public Double availablePoints;
    @Expose
    @SerializedName("redeemedAmount")
    public String redeemedAmount;
    /**
     * Boxed Boolean, so it has three states: true, false, or null when the key is absent.
     */
    @Expose
    @SerializedName("redeemed")
    private Boolean redeemed;
    /**
     * A primitive double, so a missing key reads as 0.0.
     */
    @Expose
    @SerializedName("maxRedeemableAmount")
    private double maxRedeemableAmount;
    @Expose
    @SerializedName("airRewardId")
    private String airRewardId;

    public Boolean getRedeemed() {
        return redeemed;
    }

    public double getMaxRedeemableAmount() {
        return maxRedeemableAmount;
    }

    public String getAirRewardId() {
        return airRewardId;
    }

    public void setAvailablePoints(Double availablePoints) {
        this.availablePoints = availablePoints;
    }
}
