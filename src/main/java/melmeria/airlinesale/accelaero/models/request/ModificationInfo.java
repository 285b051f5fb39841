/*
 * Groups the pnr with three lists that describe a change to a reservation. It is filled through
 * setters and carried inside NewBookingReq. addedFlights and cnxFlights are List<Object>, so Gson
 * writes each element by its runtime type. A list left null is omitted under Gson's default
 * settings, while an empty list is written as [].
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Which reservation segments a modification replaces, adds or cancels.
 */
public class ModificationInfo {
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("addedFlights")
    private List<Object> addedFlights;
    @Expose
    @SerializedName("cnxFlights")
    private List<Object> cnxFlights;
    @Expose
    @SerializedName("modifiedFlights")
    private List<ModifiedFlight> modifiedFlights;

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setAddedFlights(List<Object> addedFlights) {
        this.addedFlights = addedFlights;
    }

    public void setCnxFlights(List<Object> cnxFlights) {
        this.cnxFlights = cnxFlights;
    }

    public void setModifiedFlights(List<ModifiedFlight> modifiedFlights) {
        this.modifiedFlights = modifiedFlights;
    }
}
