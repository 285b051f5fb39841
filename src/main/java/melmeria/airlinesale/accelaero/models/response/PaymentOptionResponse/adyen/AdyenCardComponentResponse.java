/*
 * Holds card fields produced by the Adyen card component. All its fields are public and are set
 * and read directly, without accessors. It is Serializable and sits inside
 * AdyenCardComponentResponseRoot.paymentMethod.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Encrypted card data from the Adyen card component.
 */
public class AdyenCardComponentResponse implements Serializable {

    /**
     * The type and card fields are stored as given; nothing here decrypts or checks them.
     */
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("encryptedCardNumber")
    public String encryptedCardNumber;
    @Expose
    @SerializedName("encryptedExpiryMonth")
    public String encryptedExpiryMonth;
    @Expose
    @SerializedName("encryptedExpiryYear")
    public String encryptedExpiryYear;
    @Expose
    @SerializedName("encryptedSecurityCode")
    public String encryptedSecurityCode;
    @Expose
    @SerializedName("holderName")
    public String holderName;
}
