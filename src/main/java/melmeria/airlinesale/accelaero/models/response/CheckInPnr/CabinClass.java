/*
 * Maps one cabin as a list of row groups; each row group lists column groups, which hold rows of
 * seats.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One cabin of the check-in seat map.
 */
public class CabinClass {

    @Expose
    @SerializedName("airRowGroupDTOs")
    private List<AirRowGroupDTO> airRowGroupDTOs;

    public List<AirRowGroupDTO> getAirRowGroupDTOs() {
        return airRowGroupDTOs;
    }

    /**
     * Row group of a cabin; [0] is the left side, [1] the right.
     */
    public static class AirRowGroupDTO {

        /**
         * Null when the JSON omits the key, so callers indexing [0] or [1] must check it first.
         */
        @Expose
        @SerializedName("airColumnGroups")
        private List<AirColumnGroup> airColumnGroups;

        public List<AirColumnGroup> getAirColumnGroups() {
            return airColumnGroups;
        }
    }
}
