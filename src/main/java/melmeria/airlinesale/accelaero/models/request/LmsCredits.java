/*
 * Holds the single amount to redeem; as a primitive double it is sent as 0.0 when unset, and NaN
 * makes Gson throw by default.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Loyalty credit amount the customer asks to redeem.
 */
public class LmsCredits {
    @Expose
    @SerializedName("redeemRequestAmount")
    private double redeemRequestAmount;

    public void setRedeemRequestAmount(double redeemRequestAmount) {
        this.redeemRequestAmount = redeemRequestAmount;
    }
}
