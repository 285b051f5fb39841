/*
 * Holds the app, action, tenant, airport, date and booking reference used to find a booking for
 * check-in. It implements Serializable so it can be kept as the last search, which means the App
 * object in it must also be Serializable when non-null. pnr is the only field with a getter, so
 * callers can read back the reference they stored.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Booking to look up for online check-in.
 */
public class IdentifyPass implements Serializable {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("tenentCode")
    private String tenentCode;
    @Expose
    @SerializedName("airportcode")
    private String airportcode;
    @Expose
    @SerializedName("departuredate")
    private String departuredate;
    /**
     * Of all the fields, only pnr can be read back from Java callers.
     */
    @Expose
    @SerializedName("pnr")
    private String pnr;

    public void setApp(App app) {
        this.app = app;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTenentCode(String tenentCode) {
        this.tenentCode = tenentCode;
    }

    public void setAirportcode(String airportcode) {
        this.airportcode = airportcode;
    }

    public void setDeparturedate(String departuredate) {
        this.departuredate = departuredate;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }
}
