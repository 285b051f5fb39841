/*
 * Holds the type and code of a search promotion as two separately set Strings; a promotion whose
 * code is null is sent without the code key under Gson's defaults.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Promotion (promo code) of a flight search.
 */
public class Promotion implements Serializable {

    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("code")
    private String code;

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
