/*
 * Plain holder that Gson fills from the loggedInLmsDetails block of the login data, read only
 * through getters.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Air Rewards (LMS) details of the logged-in customer.
 */
public class LoggedInLmsDetails implements Serializable {

    @Expose
    @SerializedName("emailConfirmed")
    private boolean emailConfirmed;
    @Expose
    @SerializedName("ffid")
    private String ffid;
    /**
     * A primitive double, so a missing key gives 0.0 rather than null, and a reply of 1250 points
     * reads back as 1250.0.
     */
    @Expose
    @SerializedName("availablePoints")
    private double availablePoints;

    public boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    public String getFfid() {
        return ffid;
    }

    public double getAvailablePoints() {
        return availablePoints;
    }
}
