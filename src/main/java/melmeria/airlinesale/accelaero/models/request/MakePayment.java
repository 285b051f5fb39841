/*
 * Holds every value of a payment call for an existing booking. It is filled through setters and
 * then placed in MakePaymentRequest under dataModel. It shares paymentOptions, bookingType,
 * captchaResponse, binPromotion and browserSessionData with MakePaymentRQ, and adds app, mobile,
 * pnr, transactionId, sessionId and carrierCode, which that class lacks.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model of the modification and balance payment calls.
 */
public class MakePayment {
    @Expose
    @SerializedName("app")
    private App app;
    /**
     * mobile and binPromotion are primitive booleans, so they are always serialized, and they stay
     * false when their setters are never called.
     */
    @Expose
    @SerializedName("mobile")
    private boolean mobile;
    /**
     * pnr names the reservation the payment applies to; it is sent as given, with no format check.
     */
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("binPromotion")
    private boolean binPromotion;
    @Expose
    @SerializedName("bookingType")
    private String bookingType;
    @Expose
    @SerializedName("captchaResponse")
    private String captchaResponse;
    /**
     * paymentOptions and bookingType are independent here. Nothing stops both, or neither, from
     * being set, so the caller decides which payment path the body describes.
     */
    @Expose
    @SerializedName("paymentOptions")
    private PaymentOptions paymentOptions;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("sessionId")
    private String sessionId;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("browserSessionData")
    private BrowserSessionData browserSessionData;

    public void setApp(App app) {
        this.app = app;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setBinPromotion(boolean binPromotion) {
        this.binPromotion = binPromotion;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public void setCaptchaResponse(String captchaResponse) {
        this.captchaResponse = captchaResponse;
    }

    public void setPaymentOptions(PaymentOptions paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setBrowserSessionData(BrowserSessionData browserSessionData) {
        this.browserSessionData = browserSessionData;
    }
}
