/*
 * Describes the fare to quote by combining identifiers, the legs in journeyInfo, global
 * preferences and passenger counts. Each field is filled through its own setter, and Gson
 * serializes the nested objects recursively when the enclosing FlightFareSearchRequest is written.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model of the fare quote call for the chosen flights.
 */
public class FlightFareSearch {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    /**
     * Legs are written as a JSON array in list order, so the caller's order decides which leg
     * comes first.
     */
    @Expose
    @SerializedName("journeyInfo")
    private List<JourneyInfo> journeyInfo;
    /**
     * PreferenceMain applies to the whole search, while each JourneyInfo carries its own
     * PreferenceSub.
     */
    @Expose
    @SerializedName("preferences")
    private PreferenceMain preferences;
    /**
     * If left null, the travellerQuantity key is absent from the JSON under Gson defaults.
     */
    @Expose
    @SerializedName("travellerQuantity")
    private TravellerQuantity travellerQuantity;

    public void setApp(App app) {
        this.app = app;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setJourneyInfo(List<JourneyInfo> journeyInfo) {
        this.journeyInfo = journeyInfo;
    }

    public void setPreferences(PreferenceMain preferences) {
        this.preferences = preferences;
    }

    public void setTravellerQuantity(TravellerQuantity travellerQuantity) {
        this.travellerQuantity = travellerQuantity;
    }
}
