/*
 * Three text parts of a phone number with setters only, so the values leave the object through
 * Gson or Java serialization, both of which read the fields directly.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Mobile number of the logged-in customer, stored with the login data.
 */
public class Mobile implements Serializable {

    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("areaCode")
    private String areaCode;
    /**
     * Held as text, so a value such as 0501 keeps its leading zero.
     */
    @Expose
    @SerializedName("number")
    private String number;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
