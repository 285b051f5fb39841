/*
 * A write-only pair of generic parameters, set before the options request is serialised; with no
 * getters, nothing else reads them.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Extra gateway parameters sent with the payment options (Fatourati e-mail and phone).
 */
public class AdditionalDetails {
    @Expose
    @SerializedName("param1")
    private String param1;
    @Expose
    @SerializedName("param2")
    private String param2;

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }
}
