/*
 * Reuses the nested Message and Data types of FinalSummaryModifyResponse. This reply and the
 * ancillary modification balance therefore parse into the same classes, and the same reading code
 * works for both.
 */
package melmeria.airlinesale.accelaero.models.response.BalanceSummaryModel;

import melmeria.airlinesale.accelaero.models.response.FinalSummaryModifyResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of booking/getBalanceSummary: message{code, title, description} and data{success,
 * transactionId, messages, errors, balanceSummary{totalPayment, chargeBreakdown}}, the same shape
 * as the ancillary modification balance.
 */
public class BalanceSummaryResponse {
    @Expose
    @SerializedName("message")
    private FinalSummaryModifyResponse.Message message;
    /**
     * Null when the reply has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private FinalSummaryModifyResponse.Data data;

    public FinalSummaryModifyResponse.Message getMessage() {
        return message;
    }

    public FinalSummaryModifyResponse.Data getData() {
        return data;
    }
}
