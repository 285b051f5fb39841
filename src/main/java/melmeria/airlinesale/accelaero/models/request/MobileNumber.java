/*
 * Keeps the three parts of a number as separate strings, set once in the constructor and read
 * through getters, so an instance cannot change after creation. It implements Serializable, so
 * Java serialization can write it.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Phone number split into country code, area code and number.
 */
public class MobileNumber implements Serializable {
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("areaCode")
    private String areaCode;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    /**
     * The arguments go number, areaCode, countryCode, the reverse of reading order; swapping them
     * compiles but mislabels the parts.
     */
    public MobileNumber(String number, String areaCode, String countryCode) {
        this.number = number;
        this.areaCode = areaCode;
        this.countryCode = countryCode;
    }

    public String getNumber() {
        return number;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
