/*
 * Keeps the parsed booking and passenger lists in one process-wide instance, so later screens read
 * what earlier ones stored. Each getter returns exactly what the last setter stored, or null if
 * nothing was set.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import java.util.ArrayList;

/**
 * Singleton that holds the check-in data between screens in the manage-booking flow.
 */
public class CheckInDataManager {

    private static CheckInDataManager instance;

    /**
     * These fields hold plain references and are not synchronized, so a caller that edits a
     * returned list changes the shared state for every screen.
     */
    private CheckInPnrData checkInPnrData;
    private ArrayList<PassengerInfo> adultPassengerList;
    private ArrayList<PassengerInfo> passengerInfos;
    private ArrayList<PassengerFlightInfo> passFlightInfos;

    private CheckInDataManager() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance; every
     * later call returns the same object.
     */
    public static synchronized CheckInDataManager getInstance() {
        if (instance == null) {
            instance = new CheckInDataManager();
        }
        return instance;
    }

    public CheckInPnrData getCheckInPnrData() {
        return checkInPnrData;
    }

    public void setCheckInPnrData(CheckInPnrData checkInPnrData) {
        this.checkInPnrData = checkInPnrData;
    }

    public ArrayList<PassengerInfo> getAdultPassengerList() {
        return adultPassengerList;
    }

    public void setAdultPassengerList(ArrayList<PassengerInfo> adultPassengerList) {
        this.adultPassengerList = adultPassengerList;
    }

    public ArrayList<PassengerInfo> getPassengerInfos() {
        return passengerInfos;
    }

    public void setPassengerInfos(ArrayList<PassengerInfo> passengerInfos) {
        this.passengerInfos = passengerInfos;
    }

    public ArrayList<PassengerFlightInfo> getPassFlightInfos() {
        return passFlightInfos;
    }

    public void setPassFlightInfos(ArrayList<PassengerFlightInfo> passFlightInfos) {
        this.passFlightInfos = passFlightInfos;
    }
}
