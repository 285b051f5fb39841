/*
 * Holds the campaign list under the JSON key campagins; it is typed as ArrayList, so Gson builds
 * an ArrayList and callers get one directly.
 */
package melmeria.airlinesale.accelaero.models.response.DashBoard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Campaigns shown on the home screen.
 */
public class CampaingsResponseData {

    @Expose
    @SerializedName("campagins")
    private ArrayList<Campagin> campagins;

    public ArrayList<Campagin> getCampagins() {
        return campagins;
    }
}
