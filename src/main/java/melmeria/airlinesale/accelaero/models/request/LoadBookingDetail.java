/*
 * Collects the booking lookup values through setters only, so an instance is filled step by step
 * and then passed to LoadBookingDetailRequest. Any field left unset stays null and, under Gson's
 * default settings, is omitted from the JSON.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Booking to load: PNR with the last name and first departure date.
 */
public class LoadBookingDetail {
    @Expose
    @SerializedName("app")
    private App app;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    /**
     * departureDateTime is a plain string, so its format is whatever the caller passes; nothing
     * here parses or checks it.
     */
    @Expose
    @SerializedName("departureDateTime")
    private String departureDateTime;
    @Expose
    @SerializedName("carrierCode")
    private String carrierCode;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;

    public void setApp(App app) {
        this.app = app;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
