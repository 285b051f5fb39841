/*
 * Pairs a carrier code with the currency codes that carrier accepts, both filled by Gson; the
 * currencies arrive as plain strings, so matching them to other currency data is left to callers.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Currencies a carrier accepts.
 */
public class CurrencyCarrierRespData implements Serializable {

    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("availableCurrencies")
    private List<String> availableCurrencies;

    public String getCarrierCode() {
        return carrierCode;
    }

    public List<String> getAvailableCurrencies() {
        return availableCurrencies;
    }
}
