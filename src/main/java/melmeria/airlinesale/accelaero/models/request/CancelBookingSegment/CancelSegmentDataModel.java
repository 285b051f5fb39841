/*
 * Holds the identifiers for previewing a segment cancellation: the client App and the session,
 * carrier and transaction ids, each set separately and written under its SerializedName key.
 * Unlike BookingSegmentDataModel it carries no PNR, segment list or group flag.
 */
package melmeria.airlinesale.accelaero.models.request.CancelBookingSegment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.App;

/**
 * Data model of CancelSegmentFare.
 */
public class CancelSegmentDataModel {

    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;

    public void setApp(App app) {
        this.app = app;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
