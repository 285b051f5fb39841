/*
 * Wraps the list of registration field settings. configList is null when the reply has no
 * configList key, so check it before iterating.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Data of the registration form configuration response.
 */
public class SignUpUserData {

    @Expose
    @SerializedName("configList")
    private ArrayList<SignUpUserConfigList> configList;

    public ArrayList<SignUpUserConfigList> getConfigList() {
        return configList;
    }
}
