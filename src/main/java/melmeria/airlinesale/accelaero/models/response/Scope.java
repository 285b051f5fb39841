/*
 * Describes the scope of an ancillary: its OND, type, segment, airport and point. Gson fills it
 * from responses, and callers can also set some fields before it is serialized into requests.
 * matchWithNewFlightRPH and newFlightSegmentRPH have setters but no getters, so they are only ever
 * written into JSON.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where an ancillary applies (segment, OND or airport); also sent in ancillary requests.
 */
public class Scope implements Serializable {

    @Expose
    @SerializedName("ondId")
    private String ondId;
    @Expose
    @SerializedName("scopeType")
    private String scopeType;
    /**
     * Read-only here, as point is; neither has a setter, so only parsing can set them.
     */
    @Expose
    @SerializedName("flightSegmentRPH")
    private String flightSegmentRPH;
    @Expose
    @SerializedName("airportCode")
    private String airportCode;
    @Expose
    @SerializedName("point")
    private String point;
    /**
     * A primitive boolean, so it is serialized as false unless setMatchWithNewFlightRPH(true) is
     * called.
     */
    @Expose
    @SerializedName("matchWithNewFlightRPH")
    private boolean matchWithNewFlightRPH;
    @Expose
    @SerializedName("newFlightSegmentRPH")
    private String newFlightSegmentRPH;

    public String getOndId() {
        return ondId;
    }

    public void setOndId(String ondId) {
        this.ondId = ondId;
    }

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }

    public String getFlightSegmentRPH() {
        return flightSegmentRPH;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getPoint() {
        return point;
    }

    /**
     * Setting this alone does not change newFlightSegmentRPH; callers set both fields separately.
     */
    public void setMatchWithNewFlightRPH(boolean matchWithNewFlightRPH) {
        this.matchWithNewFlightRPH = matchWithNewFlightRPH;
    }

    public void setNewFlightSegmentRPH(String newFlightSegmentRPH) {
        this.newFlightSegmentRPH = newFlightSegmentRPH;
    }
}
