/*
 * Splits a mobile number into country code, area code and number, each under its own String key in
 * the JSON. Nothing here joins or checks them, so the caller must split the digits beforehand.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contact mobile number of a payment options request.
 */
public class PaxInfoMobileNumber {

    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("areaCode")
    private String areaCode;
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
