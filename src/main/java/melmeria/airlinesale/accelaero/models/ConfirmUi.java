/*
 * Holds every kind of confirmation row in one flat shape: the type string tells which fields a row
 * uses, and the other fields stay null or false. Setters fill a row field by field, getters serve
 * the list that draws it, and all fields carry Gson names.
 */
package melmeria.airlinesale.accelaero.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.response.ChargeBreakdown;

import java.util.List;

/**
 * One row of the booking confirmation list. type: "1" segment details, "2" separator, "3" segment
 * summary, "4" charge breakdown, "5" contact info.
 */
public class ConfirmUi {

    /**
     * A string code, not a number, so compare it with "1" to "5" using equals() rather than ==.
     */
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("departure")
    private String departure;
    @Expose
    @SerializedName("arrival")
    private String arrival;
    @Expose
    @SerializedName("flightCode")
    private String flightCode;
    /**
     * Written by setFlightStatus but never returned, since there is no getter.
     */
    @Expose
    @SerializedName("flightStatus")
    private String flightStatus;
    /**
     * Like flightStatus, it can be set but has no getter to read it back.
     */
    @Expose
    @SerializedName("descThree")
    private String descThree;
    @Expose
    @SerializedName("descFrom")
    private String descFrom;
    @Expose
    @SerializedName("fromDate")
    private String fromDate;
    @Expose
    @SerializedName("fromTime")
    private String fromTime;
    @Expose
    @SerializedName("descTo")
    private String descTo;
    @Expose
    @SerializedName("toDate")
    private String toDate;
    @Expose
    @SerializedName("toTime")
    private String toTime;
    /**
     * A primitive, so it reads false until set.
     */
    @Expose
    @SerializedName("flexiAvailable")
    private boolean flexiAvailable;
    /**
     * Stored as passed rather than copied, so later changes to the caller's list show in this row.
     */
    @Expose
    @SerializedName("chargeBreakdown")
    private List<ChargeBreakdown> chargeBreakdown;
    @Expose
    @SerializedName("contactInfo")
    private ContactInfo contactInfo;

    public void setType(String type) {
        this.type = type;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public void setFlightCode(String flightCode) {
        this.flightCode = flightCode;
    }

    public void setFlightStatus(String flightStatus) {
        this.flightStatus = flightStatus;
    }

    public void setDescThree(String descThree) {
        this.descThree = descThree;
    }

    public void setDescFrom(String descFrom) {
        this.descFrom = descFrom;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setDescTo(String descTo) {
        this.descTo = descTo;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public void setFlexiAvailable(boolean flexiAvailable) {
        this.flexiAvailable = flexiAvailable;
    }

    public void setChargeBreakdown(List<ChargeBreakdown> chargeBreakdown) {
        this.chargeBreakdown = chargeBreakdown;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getType() {
        return type;
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public String getFlightCode() {
        return flightCode;
    }

    public String getDescFrom() {
        return descFrom;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getDescTo() {
        return descTo;
    }

    public String getToDate() {
        return toDate;
    }

    public String getToTime() {
        return toTime;
    }

    public boolean isFlexiAvailable() {
        return flexiAvailable;
    }

    public List<ChargeBreakdown> getChargeBreakdown() {
        return chargeBreakdown;
    }
}
