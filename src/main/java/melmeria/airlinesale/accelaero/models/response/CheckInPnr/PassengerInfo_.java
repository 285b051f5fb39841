/*
 * Holds a reduced passenger record of three fields, read from JSON by Gson and exposed only
 * through getters; unlike PassengerInfo it implements neither Parcelable nor Serializable, so it
 * cannot be put into an Intent or Bundle as it stands.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One passenger of the checkInPassenger response.
 */
public class PassengerInfo_ {

    @Expose
    @SerializedName("rph")
    private String rph;
    @Expose
    @SerializedName("ticketingInfo")
    private List<EnhancementTicketingInfo> ticketingInfo;
    @Expose
    @SerializedName("passengerName")
    private EnhancementPassengerName passengerName;

    public String getrPH() {
        return rph;
    }

    public List<EnhancementTicketingInfo> getTicketingInfo() {
        return ticketingInfo;
    }

    public EnhancementPassengerName getPassengerName() {
        return passengerName;
    }
}
