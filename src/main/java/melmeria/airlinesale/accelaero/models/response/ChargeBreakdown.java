/*
 * Holds one breakdown row as four strings read by Gson: category, type, currency and amount.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of a booking balance breakdown; the amount is a numeric string.
 */
public class ChargeBreakdown implements Serializable {

    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("currencyType")
    private String currencyType;
    /**
     * A String, not a number, so a caller must parse it, e.g. Double.parseDouble("12.50") gives
     * 12.5. A null or non-numeric value throws at that parse.
     */
    @Expose
    @SerializedName("amount")
    private String amount;

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getAmount() {
        return amount;
    }
}
