/*
 * Wraps a LoginData under dataModel, fixed at construction. The two LoginData constructors differ
 * only by the sessionId argument, and the shorter one leaves sessionId null, so Gson with default
 * settings omits that key.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the login call (profile/login).
 */
public class LoginRequest {
    @Expose
    @SerializedName("dataModel")
    private LoginData dataModel;

    public LoginRequest(LoginData dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Credentials; sessionId is sent only when an existing session is reused.
     */
    public static class LoginData {
        @Expose
        @SerializedName("loginId")
        private String loginId;
        /**
         * The password is held as a plain string in this object and serialized as is.
         */
        @Expose
        @SerializedName("password")
        private String password;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        @Expose
        @SerializedName("sessionId")
        private String sessionId;
        @Expose
        @SerializedName("app")
        private App app;
        /**
         * rememberMe is a String, not a boolean, so the caller decides the exact text, for example
         * "true", that goes into the JSON.
         */
        @Expose
        @SerializedName("rememberMe")
        private String rememberMe;

        public LoginData(String loginId, String password, String carrierCode, App app, String rememberMe) {
            this.loginId = loginId;
            this.password = password;
            this.carrierCode = carrierCode;
            this.app = app;
            this.rememberMe = rememberMe;
        }

        /**
         * sessionId sits between carrierCode and app. Passing null here gives the same JSON as the
         * five-argument form under Gson's default settings.
         */
        public LoginData(String loginId, String password, String carrierCode, String sessionId, App app,
                String rememberMe) {
            this.loginId = loginId;
            this.password = password;
            this.carrierCode = carrierCode;
            this.sessionId = sessionId;
            this.app = app;
            this.rememberMe = rememberMe;
        }
    }
}
