/*
 * Holds one booking reference as six fields fixed at construction: a CompanyName plus url, type,
 * instance, iD and iDContext strings, each written under its SerializedName key.
 */
package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One booking reference (OTA UniqueID); iD carries the PNR.
 */
public class CheckInPassBookingReferenceID {

    @Expose
    @SerializedName("companyName")
    private CompanyName companyName;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("instance")
    private String instance;
    @Expose
    @SerializedName("iD")
    private String iD;
    @Expose
    @SerializedName("iDContext")
    private String iDContext;

    /**
     * Five of the six parameters are Strings in the order url, type, instance, iD, iDContext; a
     * swapped pair still compiles, so the PNR must go in the fifth slot.
     */
    public CheckInPassBookingReferenceID(CompanyName companyName, String url, String type, String instance,
            String iD, String iDContext) {
        this.companyName = companyName;
        this.url = url;
        this.type = type;
        this.instance = instance;
        this.iD = iD;
        this.iDContext = iDContext;
    }
}
