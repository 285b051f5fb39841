/*
 * Immutable departure end of a flight segment with location code, code context and terminal,
 * serialized by Gson as three string keys.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Departure airport of a flight segment.
 */
public class DepartureAirport {

    @Expose
    @SerializedName("locationCode")
    private String locationCode;
    @Expose
    @SerializedName("codeContext")
    private String codeContext;
    @Expose
    @SerializedName("terminal")
    private String terminal;

    /**
     * Mirrors ArrivalAirport field for field; a null terminal is omitted from the JSON under
     * Gson's defaults.
     */
    public DepartureAirport(String locationCode, String codeContext, String terminal) {
        this.locationCode = locationCode;
        this.codeContext = codeContext;
        this.terminal = terminal;
    }
}
