/*
 * Gathers everything the payment options call sends: booking context (carrier, origin country,
 * session and transaction ids, app block), the passenger list, the reservation contact and a block
 * of payment options. Every value comes in through its own setter, and Gson reads the fields by
 * reflection when the body is written. The object must therefore be fully filled before the
 * enclosing PaymentModeRequest is serialized.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import melmeria.airlinesale.accelaero.models.request.App;
import melmeria.airlinesale.accelaero.models.request.PaymentOptionsEffecPayment;

/**
 * Data model of PaymentModeRequest: booking context, passengers and contact for the payment options call.
 */
public class PaymentDataModel {

    @Expose
    @SerializedName("app")
    private App app;
    /**
     * binPromotion is a primitive boolean, so it is always written, as false when it was never
     * set.
     */
    @Expose
    @SerializedName("binPromotion")
    private boolean binPromotion;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("originCountryCode")
    private String originCountryCode;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    /**
     * The list reference is stored as given. An empty list is written as [], while a null one is
     * left out under Gson's default settings.
     */
    @Expose
    @SerializedName("paxInfo")
    private ArrayList<PaxInfo> paxInfo;
    @Expose
    @SerializedName("reservationContact")
    private ReservationContact reservationContact;
    @Expose
    @SerializedName("paymentOptions")
    private PaymentOptionsEffecPayment paymentOptions;

    public void setApp(App app) {
        this.app = app;
    }

    public void setBinPromotion(boolean binPromotion) {
        this.binPromotion = binPromotion;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setOriginCountryCode(String originCountryCode) {
        this.originCountryCode = originCountryCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setPaxInfo(ArrayList<PaxInfo> paxInfo) {
        this.paxInfo = paxInfo;
    }

    public void setReservationContact(ReservationContact reservationContact) {
        this.reservationContact = reservationContact;
    }

    public void setPaymentOptions(PaymentOptionsEffecPayment paymentOptions) {
        this.paymentOptions = paymentOptions;
    }
}
