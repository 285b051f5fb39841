/*
 * Groups per-carrier currency rate lists that Gson reads from the currencyRatesForAllCarriers
 * block, reusing CurrencyRates from the parent package for every entry. Carrier codes appear only
 * in the JSON key and getter names, so getting one carrier's rates means calling its getter.
 */
package melmeria.airlinesale.accelaero.models.response.AppDataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.CurrencyRates;

import java.io.Serializable;
import java.util.List;

/**
 * Currency rates of each carrier.
 */
public class CurrencyRatesForAllCarriers implements Serializable {

    /**
     * Follows the same key pattern as CommonParamsForAllCarries. Each list is null when its key is
     * absent from the JSON.
     */
    @Expose
    @SerializedName("currencyList9P")
    private List<CurrencyRates> currencyList9P;
    @Expose
    @SerializedName("currencyListG9")
    private List<CurrencyRates> currencyListG9;
    @Expose
    @SerializedName("currencyList3O")
    private List<CurrencyRates> currencyList3O;
    @Expose
    @SerializedName("currencyListE5")
    private List<CurrencyRates> currencyListE5;
    @Expose
    @SerializedName("currencyList3L")
    private List<CurrencyRates> currencyList3L;

    public List<CurrencyRates> getCurrencyList9P() {
        return currencyList9P;
    }

    public List<CurrencyRates> getCurrencyListG9() {
        return currencyListG9;
    }

    public List<CurrencyRates> getCurrencyList3O() {
        return currencyList3O;
    }

    public List<CurrencyRates> getCurrencyListE5() {
        return currencyListE5;
    }

    public List<CurrencyRates> getCurrencyList3L() {
        return currencyList3L;
    }
}
