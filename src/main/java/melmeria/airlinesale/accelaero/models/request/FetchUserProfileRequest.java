/*
 * Builds the profile request by passing a FetchUserDataModel into the constructor, and Gson writes
 * it under dataModel. The nested model takes the session and carrier at construction and the app
 * through a setter.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the profile details call (profile/profileDetails).
 */
public class FetchUserProfileRequest {
    @Expose
    @SerializedName("dataModel")
    private FetchUserDataModel dataModel;

    public FetchUserProfileRequest(FetchUserDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Session of the signed-in customer whose profile is read.
     */
    public static class FetchUserDataModel {
        @Expose
        @SerializedName("sessionId")
        private String sessionId;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        @Expose
        @SerializedName("app")
        private App app;

        /**
         * The constructor leaves app null; unless setApp is called before serializing, the app key
         * is missing from the JSON under Gson defaults.
         */
        public FetchUserDataModel(String sessionId, String carrierCode) {
            this.sessionId = sessionId;
            this.carrierCode = carrierCode;
        }

        public void setApp(App app) {
            this.app = app;
        }
    }
}
