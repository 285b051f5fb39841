/*
 * Holds the cash option of a payment-options response, filled by Gson from JSON keys that match
 * the field names and read through getters only, since it has no setters. It is Serializable so it
 * can travel with its parent options object.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Cash (pay later) option of the booking.
 */
public class Cash implements Serializable {

    @Expose
    @SerializedName("bookingType")
    private String bookingType;
    /**
     * A primitive boolean, so a missing key reads as false rather than null.
     */
    @Expose
    @SerializedName("imageCapcha")
    private boolean imageCapcha;
    @Expose
    @SerializedName("releaseTimeDisplay")
    private String releaseTimeDisplay;
    /**
     * Kept as text exactly as received, so callers must parse it before doing arithmetic.
     */
    @Expose
    @SerializedName("payableAmount")
    private String payableAmount;

    public String getBookingType() {
        return bookingType;
    }

    public boolean isImageCapcha() {
        return imageCapcha;
    }

    public String getReleaseTimeDisplay() {
        return releaseTimeDisplay;
    }

    public String getPayableAmount() {
        return payableAmount;
    }
}
