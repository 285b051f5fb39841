/*
 * Read-only outcome of an ancillary price call filled by Gson: a success flag, the transaction id,
 * and plain string lists of errors and messages.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the ancillary price response.
 */
public class AncillaryPriceResp implements Serializable {

    /**
     * Boxed Boolean, so it is null when the key is absent, and unboxing it in a condition then
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("errors")
    private List<String> errors;
    @Expose
    @SerializedName("messages")
    private List<String> messages;

    public Boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getMessages() {
        return messages;
    }
}
