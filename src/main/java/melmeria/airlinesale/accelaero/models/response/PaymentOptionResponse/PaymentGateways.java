/*
 * Describes one payment gateway of the payment options, together with the cards it accepts and the
 * amount it will charge. Gson fills it from JSON, and callers read it through getters only. The
 * class and its nested amount type are Serializable so a gateway can be passed along with its
 * parent options.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One payment gateway with its cards.
 */
public class PaymentGateways implements Serializable {

    @Expose
    @SerializedName("gatewayId")
    private String gatewayId;
    @Expose
    @SerializedName("brokerType")
    private String brokerType;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("paymentCurrency")
    private String paymentCurrency;
    @Expose
    @SerializedName("providerName")
    private String providerName;
    /**
     * Both display flags are boxed Booleans, so each is null when its key is absent, and unboxing
     * them without a check throws.
     */
    @Expose
    @SerializedName("viewPaymentInIframe")
    private Boolean viewPaymentInIframe;
    @Expose
    @SerializedName("switchToExternalUrl")
    private Boolean switchToExternalUrl;
    /**
     * Null when the key is absent, so callers must check it before reading either currency value.
     */
    @Expose
    @SerializedName("effectivePaymentAmount")
    private EffectivePaymentAmount effectivePaymentAmount;
    /**
     * Null when the key is absent and empty when the JSON array is empty; callers iterating it
     * must handle both cases.
     */
    @Expose
    @SerializedName("cards")
    private List<Cards> cards;

    public String getGatewayId() {
        return gatewayId;
    }

    public String getBrokerType() {
        return brokerType;
    }

    public String getCategory() {
        return category;
    }

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public String getProviderName() {
        return providerName;
    }

    public Boolean getViewPaymentInIframe() {
        return viewPaymentInIframe;
    }

    public Boolean getSwitchToExternalUrl() {
        return switchToExternalUrl;
    }

    public EffectivePaymentAmount getEffectivePaymentAmount() {
        return effectivePaymentAmount;
    }

    public List<Cards> getCards() {
        return cards;
    }

    /**
     * Amount to pay; the values are numbers as text.
     */
    public static class EffectivePaymentAmount implements Serializable {

        /**
         * The base-currency and payment-currency amounts are separate strings, so each must be
         * parsed on its own, for example "120.50" to a BigDecimal.
         */
        @Expose
        @SerializedName("baseCurrencyValue")
        private String baseCurrencyValue;
        @Expose
        @SerializedName("paymentCurrencyValue")
        private String paymentCurrencyValue;

        public String getBaseCurrencyValue() {
            return baseCurrencyValue;
        }

        public String getPaymentCurrencyValue() {
            return paymentCurrencyValue;
        }
    }
}
