/*
 * Carries everything reservation/create needs in one model: the app, carrier, transaction and
 * session context, the payment request, the passenger list and the reservation contact.
 * ReservationCreateRequest wraps it under dataModel before it is sent. Every field is set on its
 * own and read only by Gson, so under default settings any setter that is not called leaves its
 * key out of the JSON.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data model of the reservation/create request.
 */
public class ReservationCreate {

    @Expose
    @SerializedName("app")
    private App app;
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
    @SerializedName("makePaymentRQ")
    private MakePaymentRQ makePaymentRQ;
    /**
     * The list is stored by reference, so adding to it after this setter changes the passengers
     * that are sent.
     */
    @Expose
    @SerializedName("paxInfo")
    private List<PaxInfo> paxInfo;
    @Expose
    @SerializedName("reservationContact")
    private ReservationContactCreate reservationContact;

    public void setApp(App app) {
        this.app = app;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMakePaymentRQ(MakePaymentRQ makePaymentRQ) {
        this.makePaymentRQ = makePaymentRQ;
    }

    public void setPaxInfo(List<PaxInfo> paxInfo) {
        this.paxInfo = paxInfo;
    }

    public void setReservationContact(ReservationContactCreate reservationContact) {
        this.reservationContact = reservationContact;
    }
}
