/*
 * Carries only the app, carrier code, transaction ID and session ID for a profile/reservationList
 * call, with no filter fields. ReservationListRequest wraps it under dataModel. Any field whose
 * setter is not called is omitted from the JSON under Gson's defaults.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the profile/reservationList request.
 */
public class ReservationList {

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
}
