/*
 * Wraps the App details as the only field of a JSON object, written under the key app.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the app configuration call.
 */
public class CoreModel {
    @Expose
    @SerializedName("app")
    private App app;

    public void setApp(App app) {
        this.app = app;
    }
}
