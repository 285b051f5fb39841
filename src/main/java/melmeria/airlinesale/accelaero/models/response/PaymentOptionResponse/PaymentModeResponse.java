/*
 * Wraps the payment options response: a message block plus the data block, both filled by Gson.
 * Callers read getData().getPaymentOptions() to reach the gateways, credits and cash.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the payment options calls.
 */
public class PaymentModeResponse {

    /**
     * This nested Message has no code field, so callers can only read its title and description.
     */
    @Expose
    @SerializedName("message")
    private Message message;
    /**
     * Null when the key is absent, which is why callers must check it before walking down to the
     * payment options.
     */
    @Expose
    @SerializedName("data")
    private PaymentModeData data;

    public Message getMessage() {
        return message;
    }

    public PaymentModeData getData() {
        return data;
    }

    /**
     * Message part of the response.
     */
    public static class Message {

        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("description")
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
