/*
 * Builds the fare request for a change to an existing booking. It is filled through setters and
 * wrapped by NewBookingRequest under dataModel. flightSegments holds the FlightSegment list, and
 * modificationInfo carries the pnr and the segment lists that tie the change to the reservation.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model of the select-new-booking-fare request sent when a segment is modified.
 */
public class NewBookingReq {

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
     * groupPnr and modifySegment are primitive booleans, so both are always written and default to
     * false when not set.
     */
    @Expose
    @SerializedName("groupPnr")
    private boolean groupPnr;
    @Expose
    @SerializedName("modifySegment")
    private boolean modifySegment;
    /**
     * A null flightSegments is left out under Gson's default settings, while an empty list is
     * written as []; the caller must choose which one it sends.
     */
    @Expose
    @SerializedName("flightSegments")
    private List<FlightSegment> flightSegments;
    /**
     * modificationInfo is sent as its own nested object, and it is omitted when left null.
     */
    @Expose
    @SerializedName("modificationInfo")
    private ModificationInfo modificationInfo;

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

    public void setGroupPnr(boolean groupPnr) {
        this.groupPnr = groupPnr;
    }

    public void setModifySegment(boolean modifySegment) {
        this.modifySegment = modifySegment;
    }

    public void setFlightSegments(List<FlightSegment> flightSegments) {
        this.flightSegments = flightSegments;
    }

    public void setModificationInfo(ModificationInfo modificationInfo) {
        this.modificationInfo = modificationInfo;
    }
}
