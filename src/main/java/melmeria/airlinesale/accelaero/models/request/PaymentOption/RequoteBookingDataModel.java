/*
 * Carries the flags and ids for a booking requote. Gson writes every field under its key, and the
 * three booleans are always present in the JSON.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.App;

/**
 * Data model of RequoteBookingSegmentRequest.
 */
public class RequoteBookingDataModel {

    @Expose
    @SerializedName("app")
    private App app;
    /**
     * groupPnr, cancelSegment and modifySegment default to false, so a caller must set whichever
     * applies. Nothing here stops cancelSegment and modifySegment from both being true.
     */
    @Expose
    @SerializedName("groupPnr")
    private boolean groupPnr;
    @Expose
    @SerializedName("cancelSegment")
    private boolean cancelSegment;
    @Expose
    @SerializedName("modifySegment")
    private boolean modifySegment;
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
     * app is the only object-valued field, and it is omitted under Gson's default settings if left
     * null.
     */
    public void setApp(App app) {
        this.app = app;
    }

    public void setGroupPnr(boolean groupPnr) {
        this.groupPnr = groupPnr;
    }

    public void setCancelSegment(boolean cancelSegment) {
        this.cancelSegment = cancelSegment;
    }

    public void setModifySegment(boolean modifySegment) {
        this.modifySegment = modifySegment;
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
}
