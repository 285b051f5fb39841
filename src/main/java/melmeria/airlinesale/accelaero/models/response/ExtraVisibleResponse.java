/*
 * Gson fills this payload of the availability reply with a success flag, the transaction id, the
 * Availability entries and any message or error strings. It is the data member of
 * ExtraVisibilityResponse and has no setters.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the ancillary type availability response.
 */
public class ExtraVisibleResponse implements Serializable {

    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList and getAvailability
     * hands back that concrete type.
     */
    @Expose
    @SerializedName("availability")
    private ArrayList<Availability> availability;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public Boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public ArrayList<Availability> getAvailability() {
        return availability;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getErrors() {
        return errors;
    }
}
