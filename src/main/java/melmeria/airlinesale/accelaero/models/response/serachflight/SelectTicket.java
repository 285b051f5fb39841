/*
 * Parses the flight search family of replies into a status message and a data part. Data carries
 * the session and transaction ids, the currency, the legs of flight options and the fare classes.
 * It also carries selectedFlightPricing, which nests the totals, the per-passenger split, the
 * discount and the promotions. Every nested class declared here implements Serializable, so the
 * whole result can be written with Java serialization.
 */
package melmeria.airlinesale.accelaero.models.response.serachflight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.FareClass;

import java.io.Serializable;
import java.util.List;

/**
 * Response of flightSearch, moveFlightCalendar and flightSearchFare; passed on in Bundles.
 */
public class SelectTicket implements Serializable {

    @Expose
    @SerializedName("message")
    private Message message;
    /**
     * Null when the reply lacks data, so check it as well as the message code.
     */
    @Expose
    @SerializedName("data")
    private Data data;

    public Message getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Status of the call; code "200" means success.
     */
    public static class Message implements Serializable {

        /**
         * A missing code stays null, which matches no success code.
         */
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("description")
        private String description;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Flights, fare classes and (for a fare quote) the pricing of the search.
     */
    public static class Data implements Serializable {

        /**
         * Primitive, so a reply without success reads as false even when errors is empty.
         */
        @Expose
        @SerializedName("success")
        private boolean success;
        @Expose
        @SerializedName("errors")
        private List<String> errors;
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
        @SerializedName("currency")
        private String currency;
        /**
         * Holds one entry per leg, each with its AvailableOption list. Null when the key is
         * absent.
         */
        @Expose
        @SerializedName("originDestinationResponse")
        private List<OriginDestinationResponse> originDestinationResponse;
        /**
         * A fare class list at search level, separate from the fareClasses that each
         * AvailableOption carries.
         */
        @Expose
        @SerializedName("fareClasses")
        private List<FareClass> fareClasses;
        /**
         * Null whenever the reply omits selectedFlightPricing, so check it before reading totals.
         */
        @Expose
        @SerializedName("selectedFlightPricing")
        private SelectedFlightPricing selectedFlightPricing;

        public boolean getSuccess() {
            return success;
        }

        public List<String> getErrors() {
            return errors;
        }

        public String getCarrierCode() {
            return carrierCode;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getCurrency() {
            return currency;
        }

        public List<OriginDestinationResponse> getOriginDestinationResponse() {
            return originDestinationResponse;
        }

        public List<FareClass> getFareClasses() {
            return fareClasses;
        }

        public SelectedFlightPricing getSelectedFlightPricing() {
            return selectedFlightPricing;
        }
    }

    /**
     * Pricing of the chosen flights and fares.
     */
    public static class SelectedFlightPricing implements Serializable {

        @Expose
        @SerializedName("total")
        private Total total;
        /**
         * A list, so a quote can carry more than one promotion. Null when the key is missing.
         */
        @Expose
        @SerializedName("promoInfo")
        private List<PromoInfo> promoInfo;
        /**
         * Double wrappers: a missing fee or tax is null, and adding it to primitives would unbox
         * it and throw a NullPointerException.
         */
        @Expose
        @SerializedName("administrationFee")
        private Double administrationFee;
        @Expose
        @SerializedName("serviceTaxAmountForSegmentFares")
        private Double serviceTaxAmountForSegmentFares;

        public Total getTotal() {
            return total;
        }

        public List<PromoInfo> getPromoInfo() {
            return promoInfo;
        }

        public Double getAdministrationFee() {
            return administrationFee;
        }

        public Double getServiceTaxAmountForSegmentFares() {
            return serviceTaxAmountForSegmentFares;
        }
    }

    /**
     * Totals for all passengers, with the split per passenger type.
     */
    public static class Total implements Serializable {

        /**
         * All amounts are Double wrappers and null when absent. Nothing here computes or checks
         * price from fare, tax and surcharge.
         */
        @Expose
        @SerializedName("price")
        private Double price;
        @Expose
        @SerializedName("fare")
        private Double fare;
        @Expose
        @SerializedName("tax")
        private Double tax;
        @Expose
        @SerializedName("surcharge")
        private Double surcharge;
        @Expose
        @SerializedName("discount")
        private Discount discount;
        /**
         * Holds one PaxWise per passenger type in the reply, and their totals are stored apart
         * from these overall amounts.
         */
        @Expose
        @SerializedName("paxWise")
        private List<PaxWise> paxWise;

        public Double getPrice() {
            return price;
        }

        public Double getFare() {
            return fare;
        }

        public Double getTax() {
            return tax;
        }

        public Double getSurcharge() {
            return surcharge;
        }

        public Discount getDiscount() {
            return discount;
        }

        public List<PaxWise> getPaxWise() {
            return paxWise;
        }
    }

    /**
     * Discount added to the fare (its sign is kept as returned).
     */
    public static class Discount implements Serializable {

        /**
         * Null when the reply has no amount, even if a discount object is present.
         */
        @Expose
        @SerializedName("amount")
        private Double amount;

        public Double getAmount() {
            return amount;
        }
    }

    /**
     * Promotion applied to the quote.
     */
    public static class PromoInfo implements Serializable {

        /**
         * Null when absent. Each PromoInfo entry carries its own amount, and nothing here sums
         * them.
         */
        @Expose
        @SerializedName("discountAmount")
        private Double discountAmount;

        public Double getDiscountAmount() {
            return discountAmount;
        }
    }
}
