/*
 * Gathers what one ancillary pricing or block call needs: the client App, the list of ancillary
 * selections and the carrier, session and transaction identifiers. Fields are filled one by one
 * through setters, and Gson writes each under its SerializedName key.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data model of the ancillary price and block calls; kept in the Serializable AncillaryPriceRequest.
 */
public class AncillaryPrice implements Serializable {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("ancillaries")
    private List<AncillaryRequest> ancillaries;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;

    public void setApp(App app) {
        this.app = app;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * what this request will send.
     */
    public List<AncillaryRequest> getAncillaries() {
        return ancillaries;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list appear in this request;
     * Java serialization also needs the list implementation to be serializable.
     */
    public void setAncillaries(List<AncillaryRequest> ancillaries) {
        this.ancillaries = ancillaries;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
