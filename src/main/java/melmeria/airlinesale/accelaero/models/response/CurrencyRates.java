/*
 * Holds one currency code with its rate from the base currency, as Gson reads them from JSON.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Exchange rate from the base currency to one currency.
 */
public class CurrencyRates implements Serializable {

    @Expose
    @SerializedName("currencyCode")
    private String currencyCode;
    /**
     * Primitive double, so a reply without this key leaves 0.0, not null.
     */
    @Expose
    @SerializedName("baseToCurrExRate")
    private double baseToCurrExRate;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getBaseToCurrExRate() {
        return baseToCurrExRate;
    }
}
