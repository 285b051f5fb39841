/*
 * Holds one flag per ancillary type, each with a getter, a setter and a Gson name; all flags start
 * false. Being Serializable with only boolean fields, it can go into a Bundle or Intent extra as
 * it is.
 */
package melmeria.airlinesale.accelaero.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Which ancillary types the booking already had selected, per type.
 */
public class PreviousSelectedAncillaries implements Serializable {

    /**
     * Primitive booleans: a JSON object that lacks a key leaves that flag false, the same as not
     * selected.
     */
    @Expose
    @SerializedName("selectedBaggageAvailable")
    private boolean selectedBaggageAvailable;
    @Expose
    @SerializedName("selectedSeatAvailable")
    private boolean selectedSeatAvailable;
    @Expose
    @SerializedName("selectedMealAvailable")
    private boolean selectedMealAvailable;
    @Expose
    @SerializedName("selectedInsuranceAvailable")
    private boolean selectedInsuranceAvailable;
    @Expose
    @SerializedName("selectedPassengerServicesAvailable")
    private boolean selectedPassengerServicesAvailable;
    @Expose
    @SerializedName("selectedAirportServiceAvailable")
    private boolean selectedAirportServiceAvailable;
    /**
     * The seven flags match the seven lists of OldAncillaryData, one per type.
     */
    @Expose
    @SerializedName("selectedFlexibilityAvailable")
    private boolean selectedFlexibilityAvailable;

    public boolean isSelectedBaggageAvailable() {
        return selectedBaggageAvailable;
    }

    public void setSelectedBaggageAvailable(boolean selectedBaggageAvailable) {
        this.selectedBaggageAvailable = selectedBaggageAvailable;
    }

    public boolean isSelectedSeatAvailable() {
        return selectedSeatAvailable;
    }

    public void setSelectedSeatAvailable(boolean selectedSeatAvailable) {
        this.selectedSeatAvailable = selectedSeatAvailable;
    }

    public boolean isSelectedMealAvailable() {
        return selectedMealAvailable;
    }

    public void setSelectedMealAvailable(boolean selectedMealAvailable) {
        this.selectedMealAvailable = selectedMealAvailable;
    }

    public boolean isSelectedInsuranceAvailable() {
        return selectedInsuranceAvailable;
    }

    public void setSelectedInsuranceAvailable(boolean selectedInsuranceAvailable) {
        this.selectedInsuranceAvailable = selectedInsuranceAvailable;
    }

    public boolean isSelectedPassengerServicesAvailable() {
        return selectedPassengerServicesAvailable;
    }

    public void setSelectedPassengerServicesAvailable(boolean selectedPassengerServicesAvailable) {
        this.selectedPassengerServicesAvailable = selectedPassengerServicesAvailable;
    }

    public boolean isSelectedAirportServiceAvailable() {
        return selectedAirportServiceAvailable;
    }

    public void setSelectedAirportServiceAvailable(boolean selectedAirportServiceAvailable) {
        this.selectedAirportServiceAvailable = selectedAirportServiceAvailable;
    }

    public boolean isSelectedFlexibilityAvailable() {
        return selectedFlexibilityAvailable;
    }

    public void setSelectedFlexibilityAvailable(boolean selectedFlexibilityAvailable) {
        this.selectedFlexibilityAvailable = selectedFlexibilityAvailable;
    }
}
