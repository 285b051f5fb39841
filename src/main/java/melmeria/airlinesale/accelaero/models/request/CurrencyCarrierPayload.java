/*
 * Puts a CurrencyCarrierData under the JSON key dataModel; if setDataModel is never called, that
 * key is absent from the JSON under Gson defaults.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the currency and carrier lookup (commonData/currencyCarrierCode).
 */
public class CurrencyCarrierPayload {
    @Expose
    @SerializedName("dataModel")
    private CurrencyCarrierData dataModel;

    public void setDataModel(CurrencyCarrierData dataModel) {
        this.dataModel = dataModel;
    }
}
