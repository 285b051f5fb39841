/*
 * Sends only an App block under the key app; the language and version come from whatever App is
 * set before serializing.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the call-centre lookup (CMS/mobileCallCenter): the app's details (language, version).
 */
public class CallCenterRequest {

    @Expose
    @SerializedName("app")
    private App app;

    public void setApp(App app) {
        this.app = app;
    }
}
