/*
 * Holds receipt values as Strings that Gson reads and writes under the listed keys. Only tRXDATE
 * and hashString have setters, and there is no constructor taking values. The other fields can
 * therefore only be filled by Gson or another reflective reader.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payment receipt parsed from the gateway return URL (or returned by the Adyen verify call) and
 * sent back on confirmation.
 */
public class PaymentReceiptMode implements Serializable {

    /**
     * The enum's single constant is not tied to paymentStatus, which stays a free String. Any
     * comparison between them has to go through the constant's string form.
     */
    public enum Status {
        NOT_APPROVED
    }

    @Expose
    @SerializedName("referenceId")
    private String referenceId;
    @Expose
    @SerializedName("paymentReferenceId")
    private String paymentReferenceId;
    @Expose
    @SerializedName("paymentStatus")
    private String paymentStatus;
    @Expose
    @SerializedName("tRXDATE")
    private String tRXDATE;
    @Expose
    @SerializedName("additionalResponseData")
    private String additionalResponseData;
    @Expose
    @SerializedName("hashString")
    private String hashString;

    public String getReferenceId() {
        return referenceId;
    }

    public String getPaymentReferenceId() {
        return paymentReferenceId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String gettRXDATE() {
        return tRXDATE;
    }

    public void settRXDATE(String tRXDATE) {
        this.tRXDATE = tRXDATE;
    }

    public String getAdditionalResponseData() {
        return additionalResponseData;
    }

    /**
     * hashString has a setter but no getter, so from Java it can only be written, never read back.
     */
    public void setHashString(String hashString) {
        this.hashString = hashString;
    }
}
