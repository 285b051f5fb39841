/*
 * Single-field holder that writes an LmsCredits object under the "lmsCredits" key. When it is
 * unset, the key is left out under Gson's default settings.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payment options of the effective-payment request, carrying the AirRewards redemption.
 */
public class PaymentOptionsEffecPayment {

    @Expose
    @SerializedName("lmsCredits")
    private LmsCredits lmsCredits;

    public void setLmsCredits(LmsCredits lmsCredits) {
        this.lmsCredits = lmsCredits;
    }
}
