/*
 * Assembles the name change request from three layers. PassengerName instances are built by
 * constructor, a list of them is passed to UpdatePassengerDetail.setPassengers with the booking
 * keys set alongside, and that detail is passed to setDataModel. Gson then writes a dataModel
 * object holding a passengers array. No class here has a getter, so the built request can only be
 * inspected through its JSON.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of booking/changeName: the booking (PNR, carrier, session, transaction) and the new names of
 * its passengers, each by pax sequence.
 */
public class UpdatePassengerDetailRequest {
    @Expose
    @SerializedName("dataModel")
    private UpdatePassengerDetail dataModel;

    public void setDataModel(UpdatePassengerDetail dataModel) {
        this.dataModel = dataModel;
    }

    public static class UpdatePassengerDetail {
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
        /**
         * Stored as the caller's list; its order becomes the array order in the JSON, and an empty
         * list is sent as an empty array rather than omitted.
         */
        @Expose
        @SerializedName("passengers")
        private List<PassengerName> passengers;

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

        public void setPassengers(List<PassengerName> passengers) {
            this.passengers = passengers;
        }
    }

    public static class PassengerName {
        @Expose
        @SerializedName("paxSequence")
        private Integer paxSequence;
        @Expose
        @SerializedName("firstName")
        private String firstName;
        @Expose
        @SerializedName("lastName")
        private String lastName;

        public PassengerName(Integer paxSequence, String firstName, String lastName) {
            this.paxSequence = paxSequence;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }
}
