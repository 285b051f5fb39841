/*
 * Holds a country code and a number, both fixed in the constructor and kept as strings, so leading
 * zeros survive serialization.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fax number of a new customer.
 */
public class Fax {
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("number")
    private String number;

    public Fax(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }
}
