/*
 * An outer object holds one BookingRequestDataModel under dataModel. The inner model takes the
 * client App, carrier, transaction id, PNR, a group flag and a version string, each set separately
 * and written under its SerializedName key.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the cancel summary and cancel confirm calls.
 */
public class CancelBookingRequest {
    @Expose
    @SerializedName("dataModel")
    private BookingRequestDataModel dataModel;

    public void setDataModel(BookingRequestDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Booking to cancel, with the version read from its last load.
     */
    public static class BookingRequestDataModel {
        @Expose
        @SerializedName("app")
        private App app;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        /**
         * A primitive boolean, so it is sent as false unless setGroupPnr(true) is called, and it
         * is never missing from the model.
         */
        @Expose
        @SerializedName("groupPnr")
        private boolean groupPnr;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        /**
         * Kept as an opaque string and sent unchanged; nothing here compares it with the booking's
         * current state.
         */
        @Expose
        @SerializedName("version")
        private String version;
        @Expose
        @SerializedName("pnr")
        private String pnr;

        public void setApp(App app) {
            this.app = app;
        }

        public void setCarrierCode(String carrierCode) {
            this.carrierCode = carrierCode;
        }

        public void setGroupPnr(boolean groupPnr) {
            this.groupPnr = groupPnr;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setPnr(String pnr) {
            this.pnr = pnr;
        }
    }
}
