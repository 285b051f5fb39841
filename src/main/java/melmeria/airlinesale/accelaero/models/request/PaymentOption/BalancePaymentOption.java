/*
 * Single-field wrapper that places a BalancePaymentDataModel under the "dataModel" key. The key
 * holds null until setDataModel is called.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of payment/balance/paymentOptions.
 */
public class BalancePaymentOption {

    @Expose
    @SerializedName("dataModel")
    private BalancePaymentDataModel dataModel;

    public void setDataModel(BalancePaymentDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
