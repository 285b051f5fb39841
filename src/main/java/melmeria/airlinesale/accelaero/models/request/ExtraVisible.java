/*
 * Holds the same identifiers and ancillary list as ExtraAvailable, plus the full reservation. Each
 * field is set on its own, and Gson writes the whole object graph when the enclosing
 * ExtraVisibleRequest is serialized.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model of the ancillary visibility call; carries the reservation being booked.
 */
public class ExtraVisible {
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    /**
     * The ancillaries are written as a JSON array in list order; an empty list gives [], and null
     * omits the key under Gson defaults.
     */
    @Expose
    @SerializedName("ancillaries")
    private List<AncillaryRequest> ancillaries;
    @Expose
    @SerializedName("app")
    private App app;
    /**
     * The whole ReservationData is nested here, including its ContactInfo, so every exposed field
     * of the booking goes into this request body.
     */
    @Expose
    @SerializedName("reservationData")
    private ReservationData reservationData;

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setAncillaries(List<AncillaryRequest> ancillaries) {
        this.ancillaries = ancillaries;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setReservationData(ReservationData reservationData) {
        this.reservationData = reservationData;
    }
}
