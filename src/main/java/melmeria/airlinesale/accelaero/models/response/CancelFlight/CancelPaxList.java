/*
 * Pairs a passenger's type with their fare in a cancellation preview. Each sits in its own small
 * nested holder that mirrors the paxInfo and paxCharges JSON objects.
 */
package melmeria.airlinesale.accelaero.models.response.CancelFlight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One passenger of a cancellation preview.
 */
public class CancelPaxList {

    @Expose
    @SerializedName("paxInfo")
    private PaxInfo paxInfo;
    @Expose
    @SerializedName("paxCharges")
    private PaxCharges paxCharges;

    public PaxInfo getPaxInfo() {
        return paxInfo;
    }

    public PaxCharges getPaxCharges() {
        return paxCharges;
    }

    /**
     * Passenger type ("AD", "CH" or "IN").
     */
    public static class PaxInfo {

        /**
         * Kept as the raw code string; nothing here maps it to an enum.
         */
        @Expose
        @SerializedName("paxType")
        private String paxType;

        public String getPaxType() {
            return paxType;
        }
    }

    /**
     * Fare of the passenger.
     */
    public static class PaxCharges {

        /**
         * A primitive double, so it reads 0.0 when the key is absent.
         */
        @Expose
        @SerializedName("fareAmount")
        private double fareAmount;

        public double getFareAmount() {
            return fareAmount;
        }
    }
}
