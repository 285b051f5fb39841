/*
 * Holds a company short name, code and code context as three strings fixed by the constructor in
 * that order; since all three are Strings, a swapped argument compiles and is sent under the wrong
 * key.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Company of a booking reference (OTA CompanyName).
 */
public class CompanyName {

    @Expose
    @SerializedName("companyShortName")
    private String companyShortName;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("codeContext")
    private String codeContext;

    public CompanyName(String companyShortName, String code, String codeContext) {
        this.companyShortName = companyShortName;
        this.code = code;
        this.codeContext = codeContext;
    }
}
