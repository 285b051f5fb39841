/*
 * Wraps a CancelSegmentDataModel under the JSON key dataModel; only a setter exists, so the model
 * must be in place before the body is serialized.
 */
package melmeria.airlinesale.accelaero.models.request.CancelBookingSegment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of booking/getBalanceSummary for a segment cancellation preview.
 */
public class CancelSegmentFare {

    @Expose
    @SerializedName("dataModel")
    private CancelSegmentDataModel dataModel;

    public void setDataModel(CancelSegmentDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
