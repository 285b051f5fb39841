/*
 * Describes one seat map lookup: the client App, PNR, tenentCode, cabin class, departure and
 * arrival airport codes, the operating airline's code and flight number, and the departure date.
 * Each field has its own setter and no default, so any field left unset is null when the object is
 * serialized.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Flight and cabin whose check-in seat map is requested.
 */
public class CheckinSeatRequest {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("tenentCode")
    private String tenentCode;
    @Expose
    @SerializedName("cabinClassCode")
    private String cabinClassCode;
    /**
     * Arrival and departure codes are both Strings with look-alike setters, so swapping the calls
     * compiles but sends each code under the other's key.
     */
    @Expose
    @SerializedName("arrivalAirportLocationCode")
    private String arrivalAirportLocationCode;
    @Expose
    @SerializedName("departureAirportLocationCode")
    private String departureAirportLocationCode;
    /**
     * The flight number and the airline code are kept apart and sent under separate keys; nothing
     * here joins or checks them.
     */
    @Expose
    @SerializedName("operatingAirlineFlightNumber")
    private String operatingAirlineFlightNumber;
    @Expose
    @SerializedName("operatingAirlineCode")
    private String operatingAirlineCode;
    /**
     * Held as text; the caller sets its format and nothing here checks it.
     */
    @Expose
    @SerializedName("departureDate")
    private String departureDate;

    public void setApp(App app) {
        this.app = app;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setTenentCode(String tenentCode) {
        this.tenentCode = tenentCode;
    }

    public void setCabinClassCode(String cabinClassCode) {
        this.cabinClassCode = cabinClassCode;
    }

    public void setArrivalAirportLocationCode(String arrivalAirportLocationCode) {
        this.arrivalAirportLocationCode = arrivalAirportLocationCode;
    }

    public void setDepartureAirportLocationCode(String departureAirportLocationCode) {
        this.departureAirportLocationCode = departureAirportLocationCode;
    }

    public void setOperatingAirlineFlightNumber(String operatingAirlineFlightNumber) {
        this.operatingAirlineFlightNumber = operatingAirlineFlightNumber;
    }

    public void setOperatingAirlineCode(String operatingAirlineCode) {
        this.operatingAirlineCode = operatingAirlineCode;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }
}
