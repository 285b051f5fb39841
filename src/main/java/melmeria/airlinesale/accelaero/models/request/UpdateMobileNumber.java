/*
 * Holds a phone number as its number, area code and country code, all strings; the profile contact
 * uses this same shape for its land, mobile and telephone numbers. Values are fixed in the
 * constructor and read back through the getters.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mobile number of a profile update.
 */
public class UpdateMobileNumber {

    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("areaCode")
    private String areaCode;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    public UpdateMobileNumber(String number, String areaCode, String countryCode) {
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
