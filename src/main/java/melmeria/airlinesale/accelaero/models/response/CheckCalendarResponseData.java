/*
 * Holds the payload of the calendar check: origin/destination results and fare classes from the
 * serachflight package, plus one currency string for the whole reply.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.serachflight.FareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Flights and fare classes offered for a modified booking.
 */
public class CheckCalendarResponseData implements Serializable {

    /**
     * One OriginDestinationResponse per JSON entry, in JSON order. Null, not empty, when the key
     * is missing.
     */
    @Expose
    @SerializedName("originDestinationResponse")
    private List<OriginDestinationResponse> originDestinationResponse;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("fareClasses")
    private List<FareClass> fareClasses;

    public List<OriginDestinationResponse> getOriginDestinationResponse() {
        return originDestinationResponse;
    }

    public String getCurrency() {
        return currency;
    }

    public List<FareClass> getFareClasses() {
        return fareClasses;
    }
}
