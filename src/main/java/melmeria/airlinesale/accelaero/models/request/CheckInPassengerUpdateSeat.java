/*
 * Gathers a seat update in one object: the passenger search parameters, flight segments, family
 * and passenger details, passenger-flight pairings and an action string, plus messageID and
 * tenentCode. The constructor fills everything except App, which goes in through setApp, and Gson
 * writes each field under its SerializedName key.
 */
package melmeria.airlinesale.accelaero.models.request;

import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.FamilyInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.FlightSegmentInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassengerInfoList;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiIdentificationSearchParameters;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiPassengerFlightInfoList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model of the check-in seat update call (checkIn/updateSeats).
 */
public class CheckInPassengerUpdateSeat {
    @Expose
    @SerializedName("identificationSearchParameters")
    private UpdateApiIdentificationSearchParameters identificationSearchParameters;
    @Expose
    @SerializedName("flightSegmentInfo")
    private List<FlightSegmentInfo> flightSegmentInfo;
    @Expose
    @SerializedName("familyInfo")
    private FamilyInfo familyInfo;
    @Expose
    @SerializedName("passengerInfo")
    private PassengerInfoList passengerInfo;
    @Expose
    @SerializedName("passengerFlightInfo")
    private List<UpdateApiPassengerFlightInfoList> passengerFlightInfo;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("messageID")
    private String messageID;
    @Expose
    @SerializedName("tenentCode")
    private String tenentCode;
    @Expose
    @SerializedName("app")
    private App app;

    /**
     * Takes eight arguments in a fixed order. action, messageID and tenentCode are adjacent
     * Strings, so swapping any of them compiles but sends values under the wrong keys. Both lists
     * are kept by reference.
     */
    public CheckInPassengerUpdateSeat(UpdateApiIdentificationSearchParameters identificationSearchParameters,
            List<FlightSegmentInfo> flightSegmentInfo, FamilyInfo familyInfo, PassengerInfoList passengerInfo,
            List<UpdateApiPassengerFlightInfoList> passengerFlightInfo, String action, String messageID,
            String tenentCode) {
        this.identificationSearchParameters = identificationSearchParameters;
        this.flightSegmentInfo = flightSegmentInfo;
        this.familyInfo = familyInfo;
        this.passengerInfo = passengerInfo;
        this.passengerFlightInfo = passengerFlightInfo;
        this.action = action;
        this.messageID = messageID;
        this.tenentCode = tenentCode;
    }

    /**
     * The constructor never sets app, so the field stays null unless this is called before
     * serializing.
     */
    public void setApp(App app) {
        this.app = app;
    }
}
