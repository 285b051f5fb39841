/*
 * Immutable marketing airline of a segment: short name, travel sector, airline code and its
 * codeContext, all serialized by Gson as Strings.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Marketing airline of a flight segment.
 */
public class MarketingAirline {

    @Expose
    @SerializedName("companyShortName")
    private String companyShortName;
    @Expose
    @SerializedName("travelSector")
    private String travelSector;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("codeContext")
    private String codeContext;

    /**
     * Differs from OperatingAirline by adding travelSector and lacking flightNumber and
     * resBookDesigCode, so the two types are not interchangeable.
     */
    public MarketingAirline(String companyShortName, String travelSector, String code, String codeContext) {
        this.companyShortName = companyShortName;
        this.travelSector = travelSector;
        this.code = code;
        this.codeContext = codeContext;
    }
}
