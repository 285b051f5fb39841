/*
 * Holds the display text of baggage, meal, seat, airport services and special services for one
 * flight segment, keyed by flight designator and segment code. Gson fills every field, and the
 * getters only read them back.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Ancillaries a passenger holds on one flight segment, as display strings.
 */
public class Extra implements Serializable {

    @Expose
    @SerializedName("flightDesignator")
    private String flightDesignator;
    @Expose
    @SerializedName("flightSegmentCode")
    private String flightSegmentCode;
    @Expose
    @SerializedName("baggage")
    private String baggage;
    @Expose
    @SerializedName("meal")
    private String meal;
    @Expose
    @SerializedName("seat")
    private String seat;
    /**
     * The serialized key is airprotServices exactly; the field name may change, but this key must
     * match the JSON or the value stays null.
     */
    @Expose
    @SerializedName("airprotServices")
    private String airprotServices;
    @Expose
    @SerializedName("specialServices")
    private String specialServices;

    public String getFlightDesignator() {
        return flightDesignator;
    }

    public String getFlightSegmentCode() {
        return flightSegmentCode;
    }

    public String getBaggage() {
        return baggage;
    }

    public String getMeal() {
        return meal;
    }

    public String getSeat() {
        return seat;
    }

    public String getAirprotServices() {
        return airprotServices;
    }

    public String getSpecialServices() {
        return specialServices;
    }
}
