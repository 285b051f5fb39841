/*
 * Wraps a BookingSegmentDataModel under the JSON key dataModel; the model is write-only here and
 * must be set before serialization.
 */
package melmeria.airlinesale.accelaero.models.request.CancelBookingSegment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of booking/requoteConfirmation for a segment cancellation.
 */
public class CancelBookingSegmentRequest {

    @Expose
    @SerializedName("dataModel")
    private BookingSegmentDataModel dataModel;

    public void setDataModel(BookingSegmentDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
