/*
 * Collects the ids, app info, reservation data and requested ancillaries for a request body. The
 * constructors fix the ids and the setters add the rest before serialisation. All fields are
 * private with no getters, so only Gson reads them.
 */
package melmeria.airlinesale.accelaero.models.ancillaries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.AncillaryRequest;
import melmeria.airlinesale.accelaero.models.request.App;
import melmeria.airlinesale.accelaero.models.request.ReservationDataExtras;

import java.util.List;

/**
 * dataModel of the modify-flow ancillary availability calls.
 */
public class AncillaryTypeAvailableReq {

    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("reservationData")
    private ReservationDataExtras reservationData;
    @Expose
    @SerializedName("ancillaries")
    private List<AncillaryRequest> ancillaries;

    /**
     * Leaves transactionId null. The argument order differs between the two constructors:
     * sessionId comes first here but second in the other, so passing ids to the wrong one swaps
     * them without any error.
     */
    public AncillaryTypeAvailableReq(String sessionId, String carrierCode) {
        this.sessionId = sessionId;
        this.carrierCode = carrierCode;
    }

    public AncillaryTypeAvailableReq(String transactionId, String sessionId, String carrierCode) {
        this.transactionId = transactionId;
        this.sessionId = sessionId;
        this.carrierCode = carrierCode;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public void setReservationData(ReservationDataExtras reservationData) {
        this.reservationData = reservationData;
    }

    public void setAncillaries(List<AncillaryRequest> ancillaries) {
        this.ancillaries = ancillaries;
    }
}
