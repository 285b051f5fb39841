/*
 * Wraps the list of carrier currency entries under the data key; Gson fills it, and it stays null
 * when the reply has no data key.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Response of commonData/currencyCarrierCode.
 */
public class CurrencyCarrierResponse implements Serializable {

    @Expose
    @SerializedName("data")
    private List<CurrencyCarrierRespData> data;

    public List<CurrencyCarrierRespData> getData() {
        return data;
    }
}
