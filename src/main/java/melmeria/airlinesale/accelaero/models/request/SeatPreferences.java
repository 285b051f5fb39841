/*
 * Holds the cabin class, logical cabin class, currency and promotion of a flight search. The cabin
 * and currency fields have getters so a stored search can be read back, while the promotion can
 * only be set and is read only by Gson. Java serialization works because Promotion also implements
 * Serializable.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Cabin, currency and promotion preferences of a flight search.
 */
public class SeatPreferences implements Serializable {

    @Expose
    @SerializedName("cabinClass")
    private String cabinClass;
    @Expose
    @SerializedName("logicalCabinClass")
    private String logicalCabinClass;
    @Expose
    @SerializedName("currency")
    private String currency;
    /**
     * Stays null until setPromotion is called, and until then Gson leaves the key out.
     */
    @Expose
    @SerializedName("promotion")
    private Promotion promotion;

    public String getCabinClass() {
        return cabinClass;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public String getLogicalCabinClass() {
        return logicalCabinClass;
    }

    public void setLogicalCabinClass(String logicalCabinClass) {
        this.logicalCabinClass = logicalCabinClass;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }
}
