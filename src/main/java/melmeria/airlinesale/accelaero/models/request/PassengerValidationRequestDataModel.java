/*
 * Carries the session identifiers and the list of LmsPaxDetail entries to validate, filled through
 * setters. Fields left unset stay null and are omitted under Gson's default settings.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data model of the lmsPaxValidation request. lmsPaxDetails is read directly by
 * PassengerDetailsfragment.
 */
public class PassengerValidationRequestDataModel {

    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    /**
     * lmsPaxDetails is public, so code can read or replace it without the setter. It starts null,
     * so a list must be assigned before entries are added.
     */
    @Expose
    @SerializedName("lmsPaxDetails")
    public ArrayList<LmsPaxDetail> lmsPaxDetails;

    public void setApp(App app) {
        this.app = app;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show up in the request.
     */
    public void setLmsPaxDetails(ArrayList<LmsPaxDetail> lmsPaxDetails) {
        this.lmsPaxDetails = lmsPaxDetails;
    }
}
