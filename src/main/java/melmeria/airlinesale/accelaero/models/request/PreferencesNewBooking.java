/*
 * Describes the flight a modified booking moves to: booking code, cabin, logical cabin, seat type
 * and extra preferences, each written by Gson under its annotated key. Unlike the search-side
 * preference classes, it does not implement Serializable. It therefore travels only as JSON and
 * cannot go through Java serialization.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Preferences of a modified flight in the select-new-booking-fare request.
 */
public class PreferencesNewBooking {

    @Expose
    @SerializedName("bookingCode")
    private String bookingCode;
    @Expose
    @SerializedName("cabinClass")
    private String cabinClass;
    @Expose
    @SerializedName("logicalCabinClass")
    private String logicalCabinClass;
    @Expose
    @SerializedName("seatType")
    private String seatType;
    /**
     * Uses the same type that PreferenceSub sends, so both requests share the JSON shape of this
     * key.
     */
    @Expose
    @SerializedName("additionalPreferences")
    private AdditionalPreferences additionalPreferences;

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public void setLogicalCabinClass(String logicalCabinClass) {
        this.logicalCabinClass = logicalCabinClass;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public void setAdditionalPreferences(AdditionalPreferences additionalPreferences) {
        this.additionalPreferences = additionalPreferences;
    }
}
