/*
 * Wraps a PaymentDataModel under "dataModel". getDataModel returns the same object that was set,
 * so changes made through it alter what is later serialized.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of payment/paymentOptions and payment/balance/effectivePayment.
 */
public class PaymentModeRequest {

    @Expose
    @SerializedName("dataModel")
    private PaymentDataModel dataModel;

    public PaymentDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(PaymentDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
