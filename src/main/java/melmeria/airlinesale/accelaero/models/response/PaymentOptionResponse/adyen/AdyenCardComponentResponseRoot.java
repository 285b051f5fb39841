/*
 * Wraps the card data under a "paymentMethod" key, and its toString turns the whole object into
 * JSON text.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper of the Adyen card data.
 */
public class AdyenCardComponentResponseRoot {

    @Expose
    @SerializedName("paymentMethod")
    public AdyenCardComponentResponse paymentMethod;

    /**
     * Returns the JSON form: callers pass it on as text and parse it back with Gson.
     */
    @Override
    public String toString() {
        // A default Gson, which ignores @Expose and omits null fields, so a null paymentMethod
        // produces {}.
        return new Gson().toJson(this);
    }
}
