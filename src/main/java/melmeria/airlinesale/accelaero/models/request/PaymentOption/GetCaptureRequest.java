/*
 * Wraps a GetCaptureDataModel under "dataModel" as the nested request body. The model is fixed at
 * construction and has no setter.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of payment/getCapture.
 */
public class GetCaptureRequest {

    @Expose
    @SerializedName("dataModel")
    private GetCaptureDataModel dataModel;

    public GetCaptureRequest(GetCaptureDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
