/*
 * Flat model of the logged-in check's data block, in which Gson sets each field from the key of
 * the same name.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the logged-in check response.
 */
public class LogedInCheckData {

    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * A missing key reads as false, so any caller testing this flag treats a reply without it the
     * same as a customer who is not logged in.
     */
    @Expose
    @SerializedName("customerLoggedIn")
    private boolean customerLoggedIn;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public boolean isSuccess() {
        return success;
    }

    public boolean isCustomerLoggedIn() {
        return customerLoggedIn;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public List<String> getErrors() {
        return errors;
    }
}
