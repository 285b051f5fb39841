/*
 * Parses the data block into CancelSegmentData: a success flag, a transaction id and error
 * strings. No message block is mapped.
 */
package melmeria.airlinesale.accelaero.models.response.CancelSegment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of booking/selectNewBookingFare when it is sent the segments to cancel: whether the
 * server took them and the transaction the cancellation goes on with.
 */
public class CancelSegmentResponse {

    @Expose
    @SerializedName("data")
    private CancelSegmentData data;

    public CancelSegmentData getData() {
        return data;
    }

    public static class CancelSegmentData {

        /**
         * A primitive boolean, so a reply without this key reads as false, the same as a failure,
         * rather than null.
         */
        @Expose
        @SerializedName("success")
        private boolean success;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        /**
         * Null when the key is absent; the strings are kept exactly as sent.
         */
        @Expose
        @SerializedName("errors")
        private List<String> errors;

        public boolean getSuccess() {
            return success;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public List<String> getErrors() {
            return errors;
        }
    }
}
