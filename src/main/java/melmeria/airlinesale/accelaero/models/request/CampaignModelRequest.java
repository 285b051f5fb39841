/*
 * Builds the campaign body once through its constructor from a CampaignModelApp and a country
 * code; neither class has setters, so both are immutable afterwards.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the dashboard campaign call (CMS/mobileCampaigns).
 */
public class CampaignModelRequest {
    @Expose
    @SerializedName("app")
    private CampaignModelApp app;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    public CampaignModelRequest(CampaignModelApp app, String countryCode) {
        this.app = app;
        this.countryCode = countryCode;
    }

    /**
     * Client identification in the shape the campaign service expects.
     */
    public static class CampaignModelApp {
        @Expose
        @SerializedName("appVersion")
        private String appVersion;
        @Expose
        @SerializedName("apiKey")
        private String apiKey;
        @Expose
        @SerializedName("os")
        private String os;
        @Expose
        @SerializedName("language")
        private String language;

        /**
         * The parameters run appVersion, apiKey, os, language, an order unlike App's fields; since
         * all four are Strings, swapping two still compiles but sends values under the wrong keys.
         */
        public CampaignModelApp(String appVersion, String apiKey, String os, String language) {
            this.appVersion = appVersion;
            this.apiKey = apiKey;
            this.os = os;
            this.language = language;
        }
    }
}
