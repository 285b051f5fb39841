/*
 * Holds the result of creating a reservation: a success flag, identifiers, statuses, message and
 * error arrays, and the external gateway step. Gson fills it, and it is reached through
 * ReservationCreateResponse.getData. It and its nested ExternalPGDetails are Serializable, so the
 * whole object can go into a Bundle. If the nested type were not Serializable, serializing the
 * outer object would throw NotSerializableException.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data of reservation/create and the payment confirmation calls; passed on in a Bundle.
 */
public class ReservationCreateData implements Serializable {

    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("paymentStatus")
    private String paymentStatus;
    @Expose
    @SerializedName("actionStatus")
    private String actionStatus;
    @Expose
    @SerializedName("contactLastName")
    private String contactLastName;
    @Expose
    @SerializedName("firstDepartureDate")
    private String firstDepartureDate;
    @Expose
    @SerializedName("onholdReleaseDuration")
    private String onholdReleaseDuration;
    /**
     * Plain arrays, null when their keys are absent; a JSON [] gives a length-0 array.
     */
    @Expose
    @SerializedName("messages")
    private String[] messages;
    @Expose
    @SerializedName("errors")
    private String[] errors;
    /**
     * Null when the key is absent, so callers test it before reading the post data or URL.
     */
    @Expose
    @SerializedName("externalPGDetails")
    private ExternalPGDetails externalPGDetails;

    public boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPnr() {
        return pnr;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public String getFirstDepartureDate() {
        return firstDepartureDate;
    }

    public String getOnholdReleaseDuration() {
        return onholdReleaseDuration;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this object.
     */
    public String[] getMessages() {
        return messages;
    }

    public String[] getErrors() {
        return errors;
    }

    public ExternalPGDetails getExternalPGDetails() {
        return externalPGDetails;
    }

    /**
     * External payment gateway step: form, URL or Adyen action to post, and its references.
     */
    public static class ExternalPGDetails implements Serializable {

        /**
         * The nested fields are strings taken as received; the class only stores them and exposes
         * getters.
         */
        @Expose
        @SerializedName("postInputData")
        private String postInputData;
        @Expose
        @SerializedName("postAuthorizeConfirmUrl")
        private String postAuthorizeConfirmUrl;
        @Expose
        @SerializedName("referenceId")
        private String referenceId;
        @Expose
        @SerializedName("fatouratiReferance")
        private String fatouratiReferance;

        public String getPostInputData() {
            return postInputData;
        }

        public String getPostAuthorizeConfirmUrl() {
            return postAuthorizeConfirmUrl;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public String getFatouratiReferance() {
            return fatouratiReferance;
        }
    }
}
