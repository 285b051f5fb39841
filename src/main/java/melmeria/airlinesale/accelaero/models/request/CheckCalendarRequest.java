/*
 * An outer object carries one DataModel under the key dataModel. The inner model holds the client
 * App, the carrier, session and transaction ids, the PNR, the segment RPH of the flight being
 * changed and the new departure date-time, all set one by one and sent unchanged.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the modify-booking calendar fare call (booking/checkCalendarFlights): the booked flight to change and the
 * day to fly instead.
 */
public class CheckCalendarRequest {

    @Expose
    @SerializedName("dataModel")
    private DataModel dataModel;

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Static nested, so it can be created without an outer CheckCalendarRequest and then handed to
     * setDataModel; every field is null until its setter runs.
     */
    public static class DataModel {
        @Expose
        @SerializedName("app")
        private App app;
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
        @SerializedName("pnr")
        private String pnr;
        /**
         * Picks which reserved segment of the PNR is moved; nothing here checks that it belongs to
         * that PNR.
         */
        @Expose
        @SerializedName("reservationSegmentRPH")
        private String reservationSegmentRPH;
        /**
         * Kept as text, so its date-time format is whatever the caller builds, with no parsing or
         * validation here.
         */
        @Expose
        @SerializedName("departureDateTime")
        private String departureDateTime;

        public void setApp(App app) {
            this.app = app;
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

        public void setPnr(String pnr) {
            this.pnr = pnr;
        }

        public void setReservationSegmentRPH(String reservationSegmentRPH) {
            this.reservationSegmentRPH = reservationSegmentRPH;
        }

        public void setDepartureDateTime(String departureDateTime) {
            this.departureDateTime = departureDateTime;
        }
    }
}
