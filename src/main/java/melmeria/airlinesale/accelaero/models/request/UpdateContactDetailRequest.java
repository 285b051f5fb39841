/*
 * Builds the request in two steps: a caller fills an UpdateContactDetail through its setters, then
 * hands it to setDataModel, and Gson writes the pair as one dataModel object. Neither class has a
 * constructor with arguments or any getter, so every field starts null. Given Gson's default of
 * omitting nulls, only the values the caller sets are sent.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of modification/updateContact: the booking (PNR, carrier, session, transaction) and its new
 * contact details.
 */
public class UpdateContactDetailRequest {
    @Expose
    @SerializedName("dataModel")
    private UpdateContactDetail dataModel;

    public void setDataModel(UpdateContactDetail dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Static, so it can be created without an outer instance; setters can be called in any order
     * before serialization, and calling one twice keeps the last value.
     */
    public static class UpdateContactDetail {
        @Expose
        @SerializedName("app")
        private App app;
        @Expose
        @SerializedName("pnr")
        private String pnr;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        @Expose
        @SerializedName("sessionId")
        private String sessionId;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        @Expose
        @SerializedName("contactInfo")
        private ContactInfo contactInfo;

        public void setApp(App app) {
            this.app = app;
        }

        public void setPnr(String pnr) {
            this.pnr = pnr;
        }

        public void setCarrierCode(String carrierCode) {
            this.carrierCode = carrierCode;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setContactInfo(ContactInfo contactInfo) {
            this.contactInfo = contactInfo;
        }
    }
}
