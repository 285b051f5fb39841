/*
 * Wraps one route's passenger-contact data under a single "dataModel" key so Gson writes a nested
 * JSON body. The outer object is built from a finished inner model. The app block is attached
 * afterwards through setApp rather than through the constructor.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of paxDetails and paxContactDetails.
 */
public class PaxContactDetailRequest {

    @Expose
    @SerializedName("dataModel")
    private PaxContactDetailDataModel dataModel;

    /**
     * Keeps the given reference as it is. Passing null leaves dataModel null, and Gson's default
     * settings then drop it from the output.
     */
    public PaxContactDetailRequest(PaxContactDetailDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Data model of the paxDetails / paxContactDetails request for one route.
     */
    public static class PaxContactDetailDataModel {

        @Expose
        @SerializedName("origin")
        private String origin;
        @Expose
        @SerializedName("destination")
        private String destination;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;
        @Expose
        @SerializedName("transactionId")
        private String transactionId;
        @Expose
        @SerializedName("sessionId")
        private String sessionId;
        @Expose
        @SerializedName("app")
        private App app;

        /**
         * All five parameters are Strings, so swapping origin and destination, or the two ids,
         * still compiles; callers must keep this exact order.
         */
        public PaxContactDetailDataModel(String origin, String destination, String carrierCode,
                String transactionId, String sessionId) {
            this.origin = origin;
            this.destination = destination;
            this.carrierCode = carrierCode;
            this.transactionId = transactionId;
            this.sessionId = sessionId;
        }

        /**
         * Until this is called, app stays null and is left out of the JSON under Gson's default
         * settings.
         */
        public void setApp(App app) {
            this.app = app;
        }
    }
}
