/*
 * Gson maps the paymentMethods object into the nested class, whose map keys the payment-method
 * lists by currency code. The fields are public, and a response that lacks either key leaves that
 * field null.
 */
package melmeria.airlinesale.accelaero.models.adyen;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * Adyen payment methods of the payment options response; callers read the public fields.
 */
public class AdyenPaymentMethodsResponse {

    @Expose
    @SerializedName("paymentMethods")
    public PaymentMethods paymentMethods;

    /**
     * Adyen payment methods grouped by currency code.
     */
    public static class PaymentMethods {

        @Expose
        @SerializedName("currencyPaymentMethodsMap")
        public Map<String, ArrayList<PaymentMethod>> currencyPaymentMethodsMap;
    }
}
