/*
 * Holds a full flight search: request context, the journey list, the return flag, seat preferences
 * and traveller counts. The context fields have only setters and are read only by Gson. Journeys,
 * preferences and traveller counts also have getters, so screens can read or change a search that
 * is already built. Java serialization of the whole object works only if App, JourneyInfo and
 * TravellerQuantity are serializable too.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data model of a flight search: journeys, preferences and passenger counts.
 */
public class SearchRequest implements Serializable {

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
    @Expose
    @SerializedName("journeyInfo")
    private List<JourneyInfo> journeyInfo;
    /**
     * Named _return because return is a Java keyword; the annotation still writes the key as
     * return. As a primitive it is always sent, and it is false when unset.
     */
    @Expose
    @SerializedName("return")
    private boolean _return;
    @Expose
    @SerializedName("preferences")
    private SeatPreferences preferences;
    @Expose
    @SerializedName("travellerQuantity")
    private TravellerQuantity travellerQuantity;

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

    public List<JourneyInfo> getJourneyInfo() {
        return journeyInfo;
    }

    public void setJourneyInfo(List<JourneyInfo> journeyInfo) {
        this.journeyInfo = journeyInfo;
    }

    public void setReturn(boolean _return) {
        this._return = _return;
    }

    public SeatPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SeatPreferences preferences) {
        this.preferences = preferences;
    }

    public TravellerQuantity getTravellerQuantity() {
        return travellerQuantity;
    }

    public void setTravellerQuantity(TravellerQuantity travellerQuantity) {
        this.travellerQuantity = travellerQuantity;
    }
}
