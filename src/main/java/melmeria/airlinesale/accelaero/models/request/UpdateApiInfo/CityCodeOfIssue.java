/*
 * Immutable location naming where a ticket was issued: a location code and its codeContext, plus a
 * readable locationName, for Gson serialization.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * City where a ticket was issued.
 */
public class CityCodeOfIssue {

    @Expose
    @SerializedName("locationCode")
    private String locationCode;
    @Expose
    @SerializedName("codeContext")
    private String codeContext;
    @Expose
    @SerializedName("locationName")
    private String locationName;

    /**
     * A null argument leaves that key out of the output when Gson runs with default settings.
     */
    public CityCodeOfIssue(String locationCode, String codeContext, String locationName) {
        this.locationCode = locationCode;
        this.codeContext = codeContext;
        this.locationName = locationName;
    }
}
