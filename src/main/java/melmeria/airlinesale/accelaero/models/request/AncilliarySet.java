/*
 * Holds the body of an ancillary set call: the same client, carrier, session, transaction and
 * ancillary fields as AncillaryPrice plus a MetaData block. Setters fill it one field at a time,
 * and Gson writes each under its SerializedName key.
 */
package melmeria.airlinesale.accelaero.models.request;

import melmeria.airlinesale.accelaero.models.response.MetaData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model of the ancillary set calls.
 */
public class AncilliarySet {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    /**
     * The one field AncillaryPrice lacks; it is set from outside as a whole MetaData object, and
     * this class neither builds nor checks it.
     */
    @Expose
    @SerializedName("metaData")
    private MetaData metaData;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("ancillaries")
    private List<AncillaryRequest> ancillaries;

    public void setApp(App app) {
        this.app = app;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Returns the live list, not a copy, so edits through it change what is sent; it stays null
     * until setAncillaries is called.
     */
    public List<AncillaryRequest> getAncillaries() {
        return ancillaries;
    }

    public void setAncillaries(List<AncillaryRequest> ancillaries) {
        this.ancillaries = ancillaries;
    }
}
