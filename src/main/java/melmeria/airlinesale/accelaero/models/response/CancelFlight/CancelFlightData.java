/*
 * Holds the data block of a cancellation preview: a success flag, a transaction id, one
 * CancelPaxList per passenger and the booking balance. The balance nests PostModifiedSummary, with
 * the fare, tax and surcharge amounts, and ChargeInfo, with the cancellation charge. All amounts
 * are primitive doubles, so a missing key reads as 0.0 rather than null. A caller cannot tell an
 * absent amount from a zero one.
 */
package melmeria.airlinesale.accelaero.models.response.CancelFlight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Price preview of a cancellation.
 */
public class CancelFlightData {

    /**
     * A Boolean wrapper, unlike the doubles below, so it is null when the key is missing.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("paxList")
    private List<CancelPaxList> paxList;
    @Expose
    @SerializedName("reservationBalanceInfo")
    private ReservationBalanceInfo reservationBalanceInfo;

    public Boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public List<CancelPaxList> getPaxList() {
        return paxList;
    }

    public ReservationBalanceInfo getReservationBalanceInfo() {
        return reservationBalanceInfo;
    }

    /**
     * Balance of the booking after the cancellation.
     */
    public static class ReservationBalanceInfo {

        @Expose
        @SerializedName("creditAmount")
        private double creditAmount;
        @Expose
        @SerializedName("paidAmount")
        private double paidAmount;
        @Expose
        @SerializedName("nonRefundableAmount")
        private double nonRefundableAmount;
        /**
         * Null when absent, unlike the amount fields beside it, which fall back to 0.0.
         */
        @Expose
        @SerializedName("postModifiedSummary")
        private PostModifiedSummary postModifiedSummary;
        @Expose
        @SerializedName("chargeInfo")
        private ChargeInfo chargeInfo;

        public double getCreditAmount() {
            return creditAmount;
        }

        public double getPaidAmount() {
            return paidAmount;
        }

        public double getNonRefundableAmount() {
            return nonRefundableAmount;
        }

        public PostModifiedSummary getPostModifiedSummary() {
            return postModifiedSummary;
        }

        public ChargeInfo getChargeInfo() {
            return chargeInfo;
        }
    }

    /**
     * Amounts of the booking after the cancellation.
     */
    public static class PostModifiedSummary {

        /**
         * No total is held or computed here; any total comes from adding the three amounts, e.g.
         * 100.0 + 20.0 + 5.0 = 125.0.
         */
        @Expose
        @SerializedName("fareAmount")
        private double fareAmount;
        @Expose
        @SerializedName("taxAmount")
        private double taxAmount;
        @Expose
        @SerializedName("surchargeAmount")
        private double surchargeAmount;

        public double getFareAmount() {
            return fareAmount;
        }

        public double getTaxAmount() {
            return taxAmount;
        }

        public double getSurchargeAmount() {
            return surchargeAmount;
        }
    }

    /**
     * Charges of the cancellation.
     */
    public static class ChargeInfo {

        /**
         * The only mapped charge. Gson ignores any other key in the chargeInfo JSON object.
         */
        @Expose
        @SerializedName("cancellationCharge")
        private double cancellationCharge;

        public double getCancellationCharge() {
            return cancellationCharge;
        }
    }
}
