/*
 * Gson fills the payment-summary payload with a success flag, the pspFee, the all-inclusive total
 * and the error and message arrays. FinalSummaryResponse holds this object as its data.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data of the payment summary response.
 */
public class FinalSummaryData implements Serializable {

    @Expose
    @SerializedName("success")
    private Boolean success;
    /**
     * pspFee and totalAllInclusive are primitive doubles, so a missing member reads as 0.0 and
     * cannot be told apart from a real zero amount.
     */
    @Expose
    @SerializedName("pspFee")
    private double pspFee;
    @Expose
    @SerializedName("totalAllInclusive")
    private double totalAllInclusive;
    @Expose
    @SerializedName("errors")
    private String[] errors;
    @Expose
    @SerializedName("messages")
    private String[] messages;

    public Boolean getSuccess() {
        return success;
    }

    public double getPspFee() {
        return pspFee;
    }

    public double getTotalAllInclusive() {
        return totalAllInclusive;
    }

    public String[] getErrors() {
        return errors;
    }

    public String[] getMessages() {
        return messages;
    }
}
