/*
 * Holds the language, PNR, tenant code, departure date, airport code and action of an HTML
 * boarding pass request, all as separately set Strings. SendBoardingPassHtmlModel wraps it under
 * dataModel. Its JSON keys are spelled exactly as the annotations give them, for example
 * tenentCode, departuredate and airportcode, so renaming the fields does not change the body.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the checkIn/sendBoardingPassHtml request.
 */
public class SendBoardHtml {

    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("tenentCode")
    private String tenentCode;
    @Expose
    @SerializedName("departuredate")
    private String departuredate;
    @Expose
    @SerializedName("airportcode")
    private String airportcode;
    @Expose
    @SerializedName("action")
    private String action;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setTenentCode(String tenentCode) {
        this.tenentCode = tenentCode;
    }

    public void setDeparturedate(String departuredate) {
        this.departuredate = departuredate;
    }

    public void setAirportcode(String airportcode) {
        this.airportcode = airportcode;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
