/*
 * Wraps a CaptureVerifyDataModel under "dataModel". The model is fixed at construction, since
 * there is no setter to replace it.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of payment/captchaVerify.
 */
public class CaptureVerifyRequest {

    @Expose
    @SerializedName("dataModel")
    private CaptureVerifyDataModel dataModel;

    public CaptureVerifyRequest(CaptureVerifyDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
