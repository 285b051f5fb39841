/*
 * Wraps a single string under the "ffid" key. If setFfid is never called, the value stays null and
 * is omitted under Gson's default settings.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Additional passenger info holding the frequent flyer id.
 */
public class PaxInfoAdditionalInfo {

    @Expose
    @SerializedName("ffid")
    private String ffid;

    public void setFfid(String ffid) {
        this.ffid = ffid;
    }
}
