/*
 * Gson reads only the data object of the reply and drops any other top-level keys. The nested
 * class keeps its three values as the strings the reply sent, so no date parsing or formatting
 * happens here.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of ancillary/update/ancillaries/modify (ancillary change without payment).
 */
public class UpdateEditAncillaryResponse {

    /**
     * Null when the reply has no data key, so check it before reading the transaction id.
     */
    @Expose
    @SerializedName("data")
    private UpdateEditAncillaryData data;

    public UpdateEditAncillaryData getData() {
        return data;
    }

    /**
     * Transaction id, contact last name and first departure used to confirm the change.
     */
    public static class UpdateEditAncillaryData {

        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        @Expose
        @SerializedName("contactLastName")
        private String contactLastName;
        @Expose
        @SerializedName("firstDepartureDate")
        private String firstDepartureDate;

        public String getTransactionId() {
            return transactionId;
        }

        public String getContactLastName() {
            return contactLastName;
        }

        public String getFirstDepartureDate() {
            return firstDepartureDate;
        }
    }
}
