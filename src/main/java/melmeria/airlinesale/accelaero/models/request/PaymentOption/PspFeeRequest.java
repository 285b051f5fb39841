/*
 * Places a PspFeeDataModel under "dataModel". The key holds null until setDataModel is called.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of booking/requotePSP.
 */
public class PspFeeRequest {

    @Expose
    @SerializedName("dataModel")
    private PspFeeDataModel dataModel;

    public void setDataModel(PspFeeDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
