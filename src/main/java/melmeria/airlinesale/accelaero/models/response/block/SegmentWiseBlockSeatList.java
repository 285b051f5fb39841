/*
 * Groups the block results of one flight segment: flightRph names the segment and blockedSeatList
 * holds one BlockedSeatList for each seat in the reply.
 */
package melmeria.airlinesale.accelaero.models.response.block;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Seat block result of one flight segment.
 */
public class SegmentWiseBlockSeatList implements Serializable {

    @Expose
    @SerializedName("flightRph")
    private String flightRph;
    /**
     * Null when the reply has no blockedSeatList key.
     */
    @Expose
    @SerializedName("blockedSeatList")
    private List<BlockedSeatList> blockedSeatList;

    public String getFlightRph() {
        return flightRph;
    }

    public List<BlockedSeatList> getBlockedSeatList() {
        return blockedSeatList;
    }
}
