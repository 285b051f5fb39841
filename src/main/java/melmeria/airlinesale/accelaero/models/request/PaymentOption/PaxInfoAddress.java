/*
 * Address pair that Gson serializes under streetAddress2 and zipCode. Java serialization can also
 * store it, since both fields are Strings. Unlike most request models here it has getters, so
 * callers can read the values back after setting them.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contact address, sent with payment requests and kept in the Serializable ContactInfo.
 */
public class PaxInfoAddress implements Serializable {

    @Expose
    @SerializedName("streetAddress2")
    private String streetAddress2;
    @Expose
    @SerializedName("zipCode")
    private String zipCode;

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
