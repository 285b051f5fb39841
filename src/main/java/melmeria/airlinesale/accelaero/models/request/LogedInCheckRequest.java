/*
 * Builds the session check body in two steps: first a LogedInDataModel is filled through its
 * setters, then setDataModel places it under the key dataModel. The nested class is static, so it
 * can be created without an outer instance.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the session check call (profile/checkLogged).
 */
public class LogedInCheckRequest {
    @Expose
    @SerializedName("dataModel")
    private LogedInDataModel dataModel;

    public void setDataModel(LogedInDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Customer and session to check.
     */
    public static class LogedInDataModel {
        /**
         * Every field is optional to this class; a field left unset stays null and, with Gson's
         * default settings, is not written.
         */
        @Expose
        @SerializedName("app")
        private App app;
        @Expose
        @SerializedName("loginId")
        private String loginId;
        @Expose
        @SerializedName("sessionId")
        private String sessionId;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;

        public void setApp(App app) {
            this.app = app;
        }

        /**
         * loginId and sessionId are sent exactly as given, with no trimming or validation here.
         */
        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setCarrierCode(String carrierCode) {
            this.carrierCode = carrierCode;
        }
    }
}
