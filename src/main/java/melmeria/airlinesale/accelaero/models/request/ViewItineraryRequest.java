/*
 * Builds the itinerary request in two steps: a caller fills a ViewItineraryRequestDataModel
 * through its setters, then passes it to setDataModel, and Gson writes both as one dataModel
 * object. There are no getters, so the request is only seen as JSON. Fields never set stay null
 * and are dropped under Gson defaults, except groupPnr, which as a primitive is always sent.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of booking/viewItinerary and booking/itineraryToEmail (modify flow).
 */
public class ViewItineraryRequest {

    @Expose
    @SerializedName("dataModel")
    private ViewItineraryRequestDataModel dataModel;

    public void setDataModel(ViewItineraryRequestDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Data model of the itinerary view / e-mail request.
     */
    public static class ViewItineraryRequestDataModel {

        @Expose
        @SerializedName("app")
        private App app;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        @Expose
        @SerializedName("pnr")
        private String pnr;
        /**
         * Defaults to false, so a request built without calling setGroupPnr is sent as a non-group
         * PNR.
         */
        @Expose
        @SerializedName("groupPnr")
        private boolean groupPnr;
        @Expose
        @SerializedName("lastName")
        private String lastName;
        /**
         * Kept as a String, so the date and time format is whatever the caller passes; nothing
         * here parses or checks it.
         */
        @Expose
        @SerializedName("departureDateTime")
        private String departureDateTime;
        @Expose
        @SerializedName("operationType")
        private String operationType;
        @Expose
        @SerializedName("itineraryLanguage")
        private String itineraryLanguage;
        @Expose
        @SerializedName("viewMode")
        private String viewMode;

        /**
         * Each setter only stores its value; order does not matter, and a second call replaces the
         * first.
         */
        public void setApp(App app) {
            this.app = app;
        }

        public void setCarrierCode(String carrierCode) {
            this.carrierCode = carrierCode;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setPnr(String pnr) {
            this.pnr = pnr;
        }

        public void setGroupPnr(boolean groupPnr) {
            this.groupPnr = groupPnr;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setDepartureDateTime(String departureDateTime) {
            this.departureDateTime = departureDateTime;
        }

        public void setOperationType(String operationType) {
            this.operationType = operationType;
        }

        public void setItineraryLanguage(String itineraryLanguage) {
            this.itineraryLanguage = itineraryLanguage;
        }

        public void setViewMode(String viewMode) {
            this.viewMode = viewMode;
        }
    }
}
