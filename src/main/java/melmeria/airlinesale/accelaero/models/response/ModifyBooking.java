/*
 * Carries the outcome of a modification payment: a success flag, transaction and PNR identifiers,
 * payment and action status strings, messages and errors, and the details for switching to an
 * external payment gateway. Because the class is Serializable, serializing it writes the whole
 * object graph, including both lists and externalPGDetails. Each of those element types must
 * therefore be serializable at runtime, or writing fails with NotSerializableException.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the modification payment calls; passed on in a Bundle.
 */
public class ModifyBooking implements Serializable {

    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("paymentStatus")
    private String paymentStatus;
    /**
     * switchToExternal and success are primitives, so an absent key reads as false rather than
     * unknown.
     */
    @Expose
    @SerializedName("switchToExternal")
    private boolean switchToExternal;
    @Expose
    @SerializedName("actionStatus")
    private String actionStatus;
    @Expose
    @SerializedName("contactLastName")
    private String contactLastName;
    /**
     * Kept as the raw string from the JSON; no date parsing happens in this class.
     */
    @Expose
    @SerializedName("firstDepartureDate")
    private String firstDepartureDate;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("errors")
    private List<String> errors;
    /**
     * Reuses the nested type from ReservationCreateData, so both responses share one shape for
     * gateway details.
     */
    @Expose
    @SerializedName("externalPGDetails")
    private ReservationCreateData.ExternalPGDetails externalPGDetails;

    public boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPnr() {
        return pnr;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public boolean getSwitchToExternal() {
        return switchToExternal;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public String getFirstDepartureDate() {
        return firstDepartureDate;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getErrors() {
        return errors;
    }

    public ReservationCreateData.ExternalPGDetails getExternalPGDetails() {
        return externalPGDetails;
    }
}
