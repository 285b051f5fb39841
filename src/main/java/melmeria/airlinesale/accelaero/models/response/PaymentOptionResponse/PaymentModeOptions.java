/*
 * Groups the three kinds of payment options: gateways, points credits and cash. It is reached
 * through PaymentModeData.getPaymentOptions, and each part is null when its key is missing from
 * the JSON.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Payment gateways, Air Rewards credits and cash option.
 */
public class PaymentModeOptions implements Serializable {

    /**
     * Null when the key is absent; otherwise holds one entry per gateway, in JSON order.
     */
    @Expose
    @SerializedName("paymentGateways")
    private List<PaymentGateways> paymentGateways;
    @Expose
    @SerializedName("lmsCredits")
    private LmsCredits lmsCredits;
    @Expose
    @SerializedName("cash")
    private Cash cash;

    public List<PaymentGateways> getPaymentGateways() {
        return paymentGateways;
    }

    public LmsCredits getLmsCredits() {
        return lmsCredits;
    }

    public Cash getCash() {
        return cash;
    }
}
