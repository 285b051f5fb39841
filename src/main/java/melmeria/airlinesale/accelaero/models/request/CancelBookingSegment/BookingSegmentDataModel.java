/*
 * Collects the inner model for confirming a segment cancellation: the client App, the carrier,
 * transaction and session ids, a group flag, and the BookingSegmentModificationInfo that names the
 * PNR and segments. Each field has its own setter and is written by Gson under its SerializedName
 * key.
 */
package melmeria.airlinesale.accelaero.models.request.CancelBookingSegment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.App;

/**
 * Data model of CancelBookingSegmentRequest.
 */
public class BookingSegmentDataModel {

    @Expose
    @SerializedName("app")
    private App app;
    /**
     * A primitive, so it defaults to false and is present in the model even when setGroupPnr is
     * never called.
     */
    @Expose
    @SerializedName("groupPnr")
    private boolean groupPnr;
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
     * Stays null until setModificationInfo is called; the PNR travels inside it, because this
     * model has no pnr field of its own.
     */
    @Expose
    @SerializedName("modificationInfo")
    private BookingSegmentModificationInfo modificationInfo;

    public void setApp(App app) {
        this.app = app;
    }

    public void setGroupPnr(boolean groupPnr) {
        this.groupPnr = groupPnr;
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

    public void setModificationInfo(BookingSegmentModificationInfo modificationInfo) {
        this.modificationInfo = modificationInfo;
    }
}
