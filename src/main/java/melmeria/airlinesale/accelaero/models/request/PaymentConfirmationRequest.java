/*
 * Wraps a PaymentReceiptModeRequest under the "dataModel" key for the confirmation body. There is
 * no constructor argument, so the model must be set through setDataModel first; otherwise the key
 * is absent under Gson's default settings.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the payment receipt confirmation calls (payment/confirmation, payment/modify, ...).
 */
public class PaymentConfirmationRequest {

    @Expose
    @SerializedName("dataModel")
    private PaymentReceiptModeRequest dataModel;

    public void setDataModel(PaymentReceiptModeRequest dataModel) {
        this.dataModel = dataModel;
    }
}
