/*
 * Stores the booking reference, departure airport, departure date, status and flight number of one
 * flight so it can be listed later, through Java serialization or through Gson under the
 * serialized field names. Every value is a plain String set through setters, so the date and
 * status are kept exactly as given, with no parsing or format check.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A flight stored locally for the boarding pass list.
 */
public class SaveFlightInformation implements Serializable {

    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("departureAirPortCode")
    private String departureAirPortCode;
    @Expose
    @SerializedName("departureDate")
    private String departureDate;
    @Expose
    @SerializedName("flightStatus")
    private String flightStatus;
    /**
     * Has a setter but no getter; its value leaves the object only through serialization of the
     * field itself.
     */
    @Expose
    @SerializedName("flightNumber")
    private String flightNumber;

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getDepartureAirPortCode() {
        return departureAirPortCode;
    }

    public void setDepartureAirPortCode(String departureAirPortCode) {
        this.departureAirPortCode = departureAirPortCode;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getFlightStatus() {
        return flightStatus;
    }

    public void setFlightStatus(String flightStatus) {
        this.flightStatus = flightStatus;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }
}
