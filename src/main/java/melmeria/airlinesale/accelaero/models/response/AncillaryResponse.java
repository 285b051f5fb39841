/*
 * Read-only result of ancillary set and block calls filled by Gson; it repeats the success flag,
 * transaction id, errors and messages of AncillaryPriceResp and adds the blocked seats grouped per
 * segment.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.response.block.SegmentWiseBlockSeatList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of the ancillary set and block responses.
 */
public class AncillaryResponse implements Serializable {

    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("errors")
    private List<String> errors;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    /**
     * Declared as ArrayList rather than List, so Gson creates an ArrayList here and the getter
     * hands out that concrete list; it is null when the key is absent.
     */
    @Expose
    @SerializedName("segmentWiseBlockSeatList")
    private ArrayList<SegmentWiseBlockSeatList> segmentWiseBlockSeatList;

    public Boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getMessages() {
        return messages;
    }

    public ArrayList<SegmentWiseBlockSeatList> getSegmentWiseBlockSeatList() {
        return segmentWiseBlockSeatList;
    }
}
