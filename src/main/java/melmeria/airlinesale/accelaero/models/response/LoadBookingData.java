/*
 * Gson builds this tree from the data block of the load-details reply. The top level holds the
 * result flags and the booking-wide blocks, and the nested static classes hold the header,
 * traveller counts, payment currency and balance. Callers go from getBookingInfoTO to the PNR and
 * counts, from getReservationSegments to each leg, and from getBalanceSummary to the totals.
 * Because the class is Serializable, Java serialization of an instance also writes every object it
 * references, so each type held here must be Serializable as well. The type carries no logic, and
 * every value is exactly what the reply carried.
 */
package melmeria.airlinesale.accelaero.models.response;

import melmeria.airlinesale.accelaero.models.request.ContactInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data of booking/loadDetails: segments, passengers, charges and modification rules.
 */
public class LoadBookingData implements Serializable {

    /**
     * A primitive flag, so when the key is absent Gson leaves it false, and a reply without it
     * reads as a failure.
     */
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * Null when the reply has no errors key, so callers must check before iterating; the same
     * holds for messages.
     */
    @Expose
    @SerializedName("errors")
    private List<String> errors;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("reservationType")
    private String reservationType;
    @Expose
    @SerializedName("bookingInfoTO")
    private BookingInfoTO bookingInfoTO;
    @Expose
    @SerializedName("paymentDetails")
    private PaymentDetails paymentDetails;
    @Expose
    @SerializedName("balanceSummary")
    private BalanceSummary balanceSummary;
    /**
     * Reuses the request-side ContactInfo type, so its JSON field names have to match the keys in
     * this reply for Gson to fill it.
     */
    @Expose
    @SerializedName("contactInfo")
    private ContactInfo contactInfo;
    /**
     * Keeps the order of the JSON array, and nothing here sorts the legs by journeySequence or
     * segmentSequence.
     */
    @Expose
    @SerializedName("reservationSegments")
    private List<LoadBookingReservationSegment> reservationSegments;
    @Expose
    @SerializedName("modificationParams")
    private ModificationParams modificationParams;
    @Expose
    @SerializedName("metaData")
    private MetaData metaData;
    @Expose
    @SerializedName("flexiInfoList")
    private List<FlexiInfoList> flexiInfoList;
    @Expose
    @SerializedName("passengers")
    private List<PassengerBook> passengers;

    public boolean getSuccess() {
        return success;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getReservationType() {
        return reservationType;
    }

    public BookingInfoTO getBookingInfoTO() {
        return bookingInfoTO;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public BalanceSummary getBalanceSummary() {
        return balanceSummary;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public List<LoadBookingReservationSegment> getReservationSegments() {
        return reservationSegments;
    }

    public ModificationParams getModificationParams() {
        return modificationParams;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public List<FlexiInfoList> getFlexiInfoList() {
        return flexiInfoList;
    }

    public List<PassengerBook> getPassengers() {
        return passengers;
    }

    /**
     * Booking header: PNR, dates, status, version and traveller counts.
     */
    public static class BookingInfoTO implements Serializable {

        @Expose
        @SerializedName("pnr")
        private String pnr;
        @Expose
        @SerializedName("bookingDate")
        private String bookingDate;
        @Expose
        @SerializedName("releaseDate")
        private String releaseDate;
        @Expose
        @SerializedName("status")
        private String status;
        /**
         * The version arrives as text and is passed through unchanged, and nothing in this class
         * compares it.
         */
        @Expose
        @SerializedName("version")
        private String version;
        /**
         * Both booking flags default to false when their key is missing.
         */
        @Expose
        @SerializedName("groupPnr")
        private boolean groupPnr;
        @Expose
        @SerializedName("balanceAvailable")
        private boolean balanceAvailable;
        /**
         * Null when the reply omits the block, so a caller needs a null check on this object
         * before calling getAdultCount or the other counts.
         */
        @Expose
        @SerializedName("travelerQuantity")
        private TravelerQuantity travelerQuantity;

        public String getPnr() {
            return pnr;
        }

        public String getBookingDate() {
            return bookingDate;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public String getStatus() {
            return status;
        }

        public String getVersion() {
            return version;
        }

        public boolean getGroupPnr() {
            return groupPnr;
        }

        public boolean getBalanceAvailable() {
            return balanceAvailable;
        }

        public TravelerQuantity getTravelerQuantity() {
            return travelerQuantity;
        }
    }

    /**
     * Number of adults, children and infants in the booking.
     */
    public static class TravelerQuantity implements Serializable {

        /**
         * A missing count key defaults to 0, so a reply with adultCount 2 and no childCount gives
         * getChildCount() == 0 rather than an error.
         */
        @Expose
        @SerializedName("adultCount")
        private int adultCount;
        @Expose
        @SerializedName("childCount")
        private int childCount;
        @Expose
        @SerializedName("infantCount")
        private int infantCount;

        public int getAdultCount() {
            return adultCount;
        }

        public int getChildCount() {
            return childCount;
        }

        public int getInfantCount() {
            return infantCount;
        }
    }

    /**
     * Payment details of the booking; only the currency is read.
     */
    public static class PaymentDetails implements Serializable {

        @Expose
        @SerializedName("currency")
        private String currency;

        public String getCurrency() {
            return currency;
        }

        /**
         * This is the only setter in the file, so a caller can overwrite the currency on the
         * parsed object, and later reads of getCurrency see the new value.
         */
        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }

    /**
     * Total payment (numeric text) and the charge breakdown of the booking.
     */
    public static class BalanceSummary implements Serializable {

        /**
         * Gson's String handling accepts either a JSON string or a JSON number here and keeps the
         * text, so a number 150.00 in the reply becomes "150.00", and any sum must parse it first.
         */
        @Expose
        @SerializedName("totalPayment")
        private String totalPayment;
        @Expose
        @SerializedName("chargeBreakdown")
        private List<ChargeBreakdown> chargeBreakdown;

        public String getTotalPayment() {
            return totalPayment;
        }

        public List<ChargeBreakdown> getChargeBreakdown() {
            return chargeBreakdown;
        }
    }
}
