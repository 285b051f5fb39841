/*
 * Bundles the payment flow name with the device's IP address and user agent; all three are fixed
 * by the constructor, and the class has no setters or getters.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payment session data; appMode tells the server which flow the payment belongs to.
 */
public class BrowserSessionData {
    @Expose
    @SerializedName("appMode")
    private String appMode;
    @Expose
    @SerializedName("ipAddress")
    private String ipAddress;
    @Expose
    @SerializedName("userAgent")
    private String userAgent;

    /**
     * appMode is a plain String, so callers pass AppMode.getCode() rather than the enum itself;
     * any other string also compiles and is sent.
     */
    public BrowserSessionData(String appMode, String ipAddress, String userAgent) {
        this.appMode = appMode;
        this.ipAddress = ipAddress;
        this.userAgent = userAgent;
    }

    /**
     * Payment flow, sent as its code.
     */
    public enum AppMode {
        /**
         * Each code equals its constant's name, for example MODIFY_ANCI.getCode() returns
         * "MODIFY_ANCI"; renaming a constant leaves the sent value unchanged, because it comes
         * from the code string.
         */
        CREATE("CREATE"),
        MODIFY("MODIFY"),
        MODIFY_ANCI("MODIFY_ANCI"),
        BALANCE_PAYMENT("BALANCE_PAYMENT");

        private final String code;

        AppMode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
