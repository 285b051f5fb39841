/*
 * Holds seven lists of AvailableUnit, one per ancillary type, filled by setters. With no getters,
 * the lists are read back only whole, through Gson or Java serialisation. Java serialisation of a
 * filled object also needs AvailableUnit to be Serializable, or the write throws
 * NotSerializableException.
 */
package melmeria.airlinesale.accelaero.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.AvailableUnit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Ancillary units of a booking before editing, per ancillary type; stored in AppPrefence.
 */
public class OldAncillaryData implements Serializable {

    @Expose
    @SerializedName("baggageList")
    private ArrayList<AvailableUnit> baggageList;
    @Expose
    @SerializedName("mealList")
    private ArrayList<AvailableUnit> mealList;
    @Expose
    @SerializedName("seatList")
    private ArrayList<AvailableUnit> seatList;
    @Expose
    @SerializedName("airportServiceList")
    private ArrayList<AvailableUnit> airportServiceList;
    /**
     * These JSON keys keep their spelling ("pessangerServiceList", and "insurenceList" below).
     * Changing one would stop JSON written before the change from filling the field.
     */
    @Expose
    @SerializedName("pessangerServiceList")
    private ArrayList<AvailableUnit> pessangerServiceList;
    @Expose
    @SerializedName("insurenceList")
    private ArrayList<AvailableUnit> insurenceList;
    @Expose
    @SerializedName("flexibilityList")
    private ArrayList<AvailableUnit> flexibilityList;

    public void setBaggageList(ArrayList<AvailableUnit> baggageList) {
        this.baggageList = baggageList;
    }

    public void setMealList(ArrayList<AvailableUnit> mealList) {
        this.mealList = mealList;
    }

    public void setSeatList(ArrayList<AvailableUnit> seatList) {
        this.seatList = seatList;
    }

    public void setAirportServiceList(ArrayList<AvailableUnit> airportServiceList) {
        this.airportServiceList = airportServiceList;
    }

    public void setPessangerServiceList(ArrayList<AvailableUnit> pessangerServiceList) {
        this.pessangerServiceList = pessangerServiceList;
    }

    public void setInsurenceList(ArrayList<AvailableUnit> insurenceList) {
        this.insurenceList = insurenceList;
    }

    public void setFlexibilityList(ArrayList<AvailableUnit> flexibilityList) {
        this.flexibilityList = flexibilityList;
    }
}
