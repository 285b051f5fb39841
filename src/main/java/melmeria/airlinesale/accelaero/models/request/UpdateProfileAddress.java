/*
 * Holds a postal address of zip code, two street lines and city, set once in the constructor and
 * only written by Gson. The constructor takes the zip code first, before the street lines, so
 * check argument positions when calling it.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Address of a profile update.
 */
public class UpdateProfileAddress {

    @Expose
    @SerializedName("zipCode")
    private String zipCode;
    @Expose
    @SerializedName("streetAddress1")
    private String streetAddress1;
    @Expose
    @SerializedName("streetAddress2")
    private String streetAddress2;
    @Expose
    @SerializedName("city")
    private String city;

    public UpdateProfileAddress(String zipCode, String streetAddress1, String streetAddress2,
            String city) {
        this.zipCode = zipCode;
        this.streetAddress1 = streetAddress1;
        this.streetAddress2 = streetAddress2;
        this.city = city;
    }
}
