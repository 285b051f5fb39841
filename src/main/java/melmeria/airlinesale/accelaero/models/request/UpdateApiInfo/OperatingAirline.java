/*
 * Immutable operating airline of a segment: its short name, code and code context, plus the flight
 * number and booking class used on that carrier. FlightSegmentInfo nests one of these beside its
 * MarketingAirline.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Operating airline of a flight segment.
 */
public class OperatingAirline {

    @Expose
    @SerializedName("companyShortName")
    private String companyShortName;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("flightNumber")
    private String flightNumber;
    @Expose
    @SerializedName("codeContext")
    private String codeContext;
    @Expose
    @SerializedName("resBookDesigCode")
    private String resBookDesigCode;

    /**
     * Five positional Strings; code and flightNumber are adjacent, so a mix-up compiles and sends
     * each under the other's key.
     */
    public OperatingAirline(String companyShortName, String code, String flightNumber, String codeContext,
            String resBookDesigCode) {
        this.companyShortName = companyShortName;
        this.code = code;
        this.flightNumber = flightNumber;
        this.codeContext = codeContext;
        this.resBookDesigCode = resBookDesigCode;
    }
}
