/*
 * Describes the calling client with four strings (API key, app version, language and OS), set one
 * by one and sent unchanged. Most request bodies nest an App, and being Serializable lets it ride
 * inside serializable requests.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Client identification (API key, app version, language, OS) sent with every request.
 */
public class App implements Serializable {
    @Expose
    @SerializedName("apiKey")
    private String apiKey;
    @Expose
    @SerializedName("appVersion")
    private String appVersion;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("os")
    private String os;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
