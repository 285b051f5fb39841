/*
 * Holds one passenger's identity document, travel document and loyalty number as a Gson-mapped
 * bean, each field written to JSON under its SerializedName key.
 */
package melmeria.airlinesale.accelaero.models.request;

import melmeria.airlinesale.accelaero.models.response.DocInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Passport, visa and loyalty data of one passenger; travels inside the Parcelable Passenger.
 */
public class AdditionalInfo implements Serializable {
    @Expose
    @SerializedName("foidInfo")
    private FoidInfo foidInfo;
    /**
     * Java serialization of this object succeeds only if the FoidInfo and DocInfo objects it holds
     * are themselves serializable, because both are ordinary non-transient fields.
     */
    @Expose
    @SerializedName("docInfo")
    private DocInfo docInfo;
    @Expose
    @SerializedName("ffid")
    private String ffid;

    public FoidInfo getFoidInfo() {
        return foidInfo;
    }

    public void setFoidInfo(FoidInfo foidInfo) {
        this.foidInfo = foidInfo;
    }

    public void setDocInfo(DocInfo docInfo) {
        this.docInfo = docInfo;
    }

    public String getFfid() {
        return ffid;
    }

    public void setFfid(String ffid) {
        this.ffid = ffid;
    }
}
