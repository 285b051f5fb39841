/*
 * Forms the data part of the payment options response: a success flag, the transaction and session
 * ids, and the payment options. Alongside these it carries the Adyen methods and any error or
 * message lists. Gson fills it, and it is reached through PaymentModeResponse.getData. Unlike its
 * nested options object, it is not Serializable.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.adyen.AdyenPaymentMethodsResponse;

import java.util.List;

/**
 * Payment options of the booking.
 */
public class PaymentModeData {

    /**
     * Boxed Boolean, so it is null when the key is absent; check for null before treating it as a
     * condition.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("paymentOptions")
    private PaymentModeOptions paymentOptions;
    /**
     * A separate block next to paymentOptions, so gateway data and Adyen methods are read from
     * different getters.
     */
    @Expose
    @SerializedName("adyenPaymentMethods")
    private AdyenPaymentMethodsResponse adyenPaymentMethods;
    /**
     * Errors and messages are string lists that are null when their keys are absent.
     */
    @Expose
    @SerializedName("errors")
    private List<String> errors;
    @Expose
    @SerializedName("messages")
    private List<String> messages;

    public Boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public PaymentModeOptions getPaymentOptions() {
        return paymentOptions;
    }

    public AdyenPaymentMethodsResponse getAdyenPaymentMethods() {
        return adyenPaymentMethods;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getMessages() {
        return messages;
    }
}
