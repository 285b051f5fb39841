/*
 * Holds one seat-map column group's rows in the order the JSON lists them; the list is null if the
 * key is absent.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One side (column group) of a cabin in the check-in seat map.
 */
public class AirColumnGroup {

    @Expose
    @SerializedName("airRows")
    private List<AirRow> airRows;

    public List<AirRow> getAirRows() {
        return airRows;
    }
}
