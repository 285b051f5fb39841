/*
 * Bundles the list of chosen gateways with additional details, which Gson writes under
 * paymentGateways and additionalDetails.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payment options of a make-payment / reservation-create request.
 */
public class PaymentOptions {

    @Expose
    @SerializedName("paymentGateways")
    private List<PaymentGateway> paymentGateways;
    @Expose
    @SerializedName("additionalDetails")
    private AdditionalDetails additionalDetails;

    /**
     * The caller's list is stored by reference. An empty list is sent as [], and a null one is
     * omitted under Gson's default settings.
     */
    public void setPaymentGateways(List<PaymentGateway> paymentGateways) {
        this.paymentGateways = paymentGateways;
    }

    public void setAdditionalDetails(AdditionalDetails additionalDetails) {
        this.additionalDetails = additionalDetails;
    }
}
