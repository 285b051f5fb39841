/*
 * Carries the cabin, logical cabin, currency, origin country and promotion choices of a fare
 * search as Gson-annotated fields, each set through its own setter. It implements Serializable so
 * it can move through Java serialization. That works only while every field type is serializable,
 * which holds for the String fields and for Promotion.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Search preferences of the fare-search request.
 */
public class PreferenceMain implements Serializable {

    @Expose
    @SerializedName("cabinClass")
    private String cabinClass;
    @Expose
    @SerializedName("logicalCabinClass")
    private String logicalCabinClass;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("originCountryCode")
    private String originCountryCode;
    /**
     * Stays null unless setPromotion is called, and Gson then leaves the promotion key out by
     * default.
     */
    @Expose
    @SerializedName("promotion")
    private Promotion promotion;

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public void setLogicalCabinClass(String logicalCabinClass) {
        this.logicalCabinClass = logicalCabinClass;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOriginCountryCode(String originCountryCode) {
        this.originCountryCode = originCountryCode;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }
}
