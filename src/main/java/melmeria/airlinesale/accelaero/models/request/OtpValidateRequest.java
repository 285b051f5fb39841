/*
 * Wraps an OtpValidateData under dataModel, fixed at construction. The five-argument
 * OtpValidateData constructor sets sessionId, and the four-argument one leaves it null.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of profile/validateOTP.
 */
public class OtpValidateRequest {

    @Expose
    @SerializedName("dataModel")
    private OtpValidateData dataModel;

    public OtpValidateRequest(OtpValidateData dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Data model of the OTP validation request; the session id is left out when no session exists.
     */
    public static class OtpValidateData {

        /**
         * otp, loginId and password are plain strings with no trimming or length check here, so a
         * code with a stray space is sent as is.
         */
        @Expose
        @SerializedName("otp")
        private String otp;
        @Expose
        @SerializedName("loginId")
        private String loginId;
        @Expose
        @SerializedName("password")
        private String password;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        @Expose
        @SerializedName("sessionId")
        private String sessionId;

        /**
         * sessionId is the trailing parameter, so the two constructors differ only by it. Passing
         * null gives the same JSON as the shorter form under Gson's default settings.
         */
        public OtpValidateData(String otp, String loginId, String password, String carrierCode,
                String sessionId) {
            this.otp = otp;
            this.loginId = loginId;
            this.password = password;
            this.carrierCode = carrierCode;
            this.sessionId = sessionId;
        }

        public OtpValidateData(String otp, String loginId, String password, String carrierCode) {
            this.otp = otp;
            this.loginId = loginId;
            this.password = password;
            this.carrierCode = carrierCode;
        }
    }
}
