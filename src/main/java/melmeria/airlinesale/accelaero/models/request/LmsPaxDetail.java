/*
 * Holds one passenger entry of the validation list. Only ffid can be read back, and Gson reads the
 * private fields directly, so the JSON keys come from @SerializedName and not from the setter
 * names.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Passenger name and loyalty id sent for validation.
 */
public class LmsPaxDetail {
    /**
     * These four keys are sent exactly as annotated, so renaming a Java field leaves the JSON
     * unchanged as long as the annotation stays.
     */
    @Expose
    @SerializedName("ffid")
    private String ffid;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("paxType")
    private String paxType;

    public String getFfid() {
        return ffid;
    }

    public void setFfid(String ffid) {
        this.ffid = ffid;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }
}
