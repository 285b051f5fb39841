/*
 * Builds the reservation/confirm body. The outer class wraps a ReservationConfirmationDataModel
 * under the dataModel key, and the nested class carries the PNR, passenger last name, departure
 * time and session context. The data model can be filled either through its six-argument
 * constructor or through the no-argument constructor and setters. In both cases the app field
 * stays null until setApp is called.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of reservation/confirm.
 */
public class ReservationConfirmationRequest {

    @Expose
    @SerializedName("dataModel")
    private ReservationConfirmationDataModel dataModel;

    /**
     * The data model is stored by reference, so later setter calls on it change what this request
     * serializes.
     */
    public ReservationConfirmationRequest(ReservationConfirmationDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Data model of the reservation/confirm request.
     */
    public static class ReservationConfirmationDataModel {

        @Expose
        @SerializedName("pnr")
        private String pnr;
        @Expose
        @SerializedName("lastName")
        private String lastName;
        @Expose
        @SerializedName("departureDateTime")
        private String departureDateTime;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        @Expose
        @SerializedName("sessionId")
        private String sessionId;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        @Expose
        @SerializedName("app")
        private App app;

        public ReservationConfirmationDataModel() {
        }

        /**
         * The parameter order (last name, transaction, session, departure, PNR, carrier) differs
         * from the field order, and all parameters are Strings, so a swapped argument still
         * compiles and is sent under the wrong key.
         */
        public ReservationConfirmationDataModel(String lastName, String transactionId,
                String sessionId, String departureDateTime, String pnr, String carrierCode) {
            this.lastName = lastName;
            this.transactionId = transactionId;
            this.sessionId = sessionId;
            this.departureDateTime = departureDateTime;
            this.pnr = pnr;
            this.carrierCode = carrierCode;
        }

        public void setPnr(String pnr) {
            this.pnr = pnr;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setDepartureDateTime(String departureDateTime) {
            this.departureDateTime = departureDateTime;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setCarrierCode(String carrierCode) {
            this.carrierCode = carrierCode;
        }

        public void setApp(App app) {
            this.app = app;
        }
    }
}
