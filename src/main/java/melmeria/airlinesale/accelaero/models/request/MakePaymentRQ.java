/*
 * Holds only the payment values of a reservation. It has setters and no getters, so the caller
 * builds it and its contents leave only through serialization.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payment part of a new reservation: card options or a cash booking type.
 */
public class MakePaymentRQ {
    /**
     * binPromotion is a primitive boolean, so it is always in the JSON and is false unless set.
     */
    @Expose
    @SerializedName("binPromotion")
    private boolean binPromotion;
    @Expose
    @SerializedName("captchaResponse")
    private String captchaResponse;
    @Expose
    @SerializedName("paymentOptions")
    private PaymentOptions paymentOptions;
    /**
     * bookingType and paymentOptions are not tied together; the caller picks one path, and a field
     * left null is omitted under Gson's default settings.
     */
    @Expose
    @SerializedName("bookingType")
    private String bookingType;
    @Expose
    @SerializedName("browserSessionData")
    private BrowserSessionData browserSessionData;

    public void setBinPromotion(boolean binPromotion) {
        this.binPromotion = binPromotion;
    }

    public void setCaptchaResponse(String captchaResponse) {
        this.captchaResponse = captchaResponse;
    }

    public void setPaymentOptions(PaymentOptions paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public void setBookingType(String bookingType) {
        this.bookingType = bookingType;
    }

    public void setBrowserSessionData(BrowserSessionData browserSessionData) {
        this.browserSessionData = browserSessionData;
    }
}
