/*
 * Builds a reset request by passing a ForgotPasswordData into the constructor; Gson writes it
 * under dataModel. The nested model takes all three values at construction and has no setters.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the password reset call (profile/resetPassword).
 */
public class ForgotPasswordRequest {
    @Expose
    @SerializedName("dataModel")
    private ForgotPasswordData dataModel;

    public ForgotPasswordRequest(ForgotPasswordData dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * The login id (e-mail) whose password is reset, with the carrier of the account.
     */
    public static class ForgotPasswordData {
        @Expose
        @SerializedName("loginId")
        private String loginId;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        @Expose
        @SerializedName("app")
        private App app;

        /**
         * All three values are required up front; passing null for any one leaves that key out of
         * the JSON under Gson defaults.
         */
        public ForgotPasswordData(String loginId, String carrierCode, App app) {
            this.loginId = loginId;
            this.carrierCode = carrierCode;
            this.app = app;
        }
    }
}
