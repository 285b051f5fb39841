/*
 * Maps the seat-map data: the cabin list nested under lccSeatMapDetailDTO, plus string codes, a
 * message ID and the flight RPH. The seat map is reached as
 * getLccSeatMapDetailDTO().getCabinClass(), then row groups, column groups, rows and seats. Any
 * level may be null when the JSON omits it.
 */
package melmeria.airlinesale.accelaero.models.response.CheckInPnr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Seat map data of checkIn/displaySeatMap.
 */
public class DetailSeatResponse {

    @Expose
    @SerializedName("lccSeatMapDetailDTO")
    private LccSeatMapDetailDTO lccSeatMapDetailDTO;
    @Expose
    @SerializedName("acvCode")
    private String acvCode;
    @Expose
    @SerializedName("defaultConfigurationCode")
    private String defaultConfigurationCode;
    @Expose
    @SerializedName("messageID")
    private String messageID;
    @Expose
    @SerializedName("flightRph")
    private String flightRph;

    public LccSeatMapDetailDTO getLccSeatMapDetailDTO() {
        return lccSeatMapDetailDTO;
    }

    public String getAcvCode() {
        return acvCode;
    }

    public String getDefaultConfigurationCode() {
        return defaultConfigurationCode;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getFlightRph() {
        return flightRph;
    }

    /**
     * The only setter in this class; it lets a caller overwrite the flight RPH after parsing.
     */
    public void setFlightRph(String flightRph) {
        this.flightRph = flightRph;
    }

    /**
     * The cabins of the seat map.
     */
    public static class LccSeatMapDetailDTO {

        /**
         * Null when the JSON has no cabinClass key; an empty JSON array gives an empty list
         * instead.
         */
        @Expose
        @SerializedName("cabinClass")
        private List<CabinClass> cabinClass;

        public List<CabinClass> getCabinClass() {
            return cabinClass;
        }
    }
}
