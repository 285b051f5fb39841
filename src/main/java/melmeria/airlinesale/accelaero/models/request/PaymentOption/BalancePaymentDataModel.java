/*
 * Carries the booking identifiers that the balance payment-options call needs, serialized by Gson
 * under the listed keys. There are no constructor arguments, so each value arrives through its own
 * setter, and any value left unset stays null.
 */
package melmeria.airlinesale.accelaero.models.request.PaymentOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.App;

/**
 * Data model of BalancePaymentOption: the booking whose balance is to be paid.
 */
public class BalancePaymentDataModel {

    @Expose
    @SerializedName("app")
    private App app;
    /**
     * There is no transactionId here: the booking is identified by pnr together with carrierCode
     * and sessionId.
     */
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
    @SerializedName("originCountryCode")
    private String originCountryCode;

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

    public void setOriginCountryCode(String originCountryCode) {
        this.originCountryCode = originCountryCode;
    }
}
