/*
 * Built once through its constructor with everything except the check state. setDefaultcheck is
 * the only mutator, so the checked flag is the only value that changes after building.
 */
package melmeria.airlinesale.accelaero.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One fare row of the fare screens: fare name, description (HTML), price as text, currency,
 * fare class code, bundle details and whether the row is checked.
 */
public class Item {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("surname")
    private String surname;
    /**
     * Kept as the text to show, so no arithmetic is done on it here.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("priceCode")
    private String priceCode;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("details")
    private List<FareDetail> details;
    /**
     * A primitive, so a new row starts unchecked until setDefaultcheck(true).
     */
    @Expose
    @SerializedName("defaultcheck")
    private boolean defaultcheck;

    public Item(String name, String surname, String price, String priceCode, String code, List<FareDetail> details) {
        this.name = name;
        this.surname = surname;
        this.price = price;
        this.priceCode = priceCode;
        this.code = code;
        // The details list is stored as given rather than copied; changing it elsewhere changes
        // this row.
        this.details = details;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCode() {
        return priceCode;
    }

    public String getCode() {
        return code;
    }

    public List<FareDetail> getDetails() {
        return details;
    }

    public boolean isDefaultcheck() {
        return defaultcheck;
    }

    public void setDefaultcheck(boolean defaultcheck) {
        this.defaultcheck = defaultcheck;
    }
}
