/*
 * Holds one boarding-pass line for a single passenger on a single segment, and every field is a
 * String that Gson writes under its @SerializedName key. Nothing here parses, formats or checks
 * values: dates, times, seat and gate text are sent exactly as the caller set them, so any
 * formatting must happen before the setters are called. There are only setters, so once the object
 * is built only Gson's reflection reads it, when the request body is written.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One passenger on one segment in the send-boarding-pass request.
 */
public class PaxList {

    /**
     * name sits alongside firstName and lastName and is filled on its own. Setting the parts never
     * builds the whole name, and setting the whole name never fills the parts.
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("ticketNo")
    private String ticketNo;
    /**
     * from and to travel with fromName and toName. The short form and the display form are
     * separate fields, and each must be set on its own.
     */
    @Expose
    @SerializedName("from")
    private String from;
    @Expose
    @SerializedName("to")
    private String to;
    @Expose
    @SerializedName("fromName")
    private String fromName;
    @Expose
    @SerializedName("toName")
    private String toName;
    @Expose
    @SerializedName("ssr")
    private String ssr;
    /**
     * date, boardingDate, departureTime, boardingTime, gateClose, boardingGateArrival and
     * arrivalTime are all free text. Their format and their order relative to one another are
     * never checked here.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("boardingDate")
    private String boardingDate;
    @Expose
    @SerializedName("departureTime")
    private String departureTime;
    @Expose
    @SerializedName("gate")
    private String gate;
    @Expose
    @SerializedName("boardingTime")
    private String boardingTime;
    @Expose
    @SerializedName("cClass")
    private String cClass;
    @Expose
    @SerializedName("pnr")
    private String pnr;
    @Expose
    @SerializedName("amadeusPnr")
    private String amadeusPnr;
    @Expose
    @SerializedName("seat")
    private String seat;
    @Expose
    @SerializedName("flightNo")
    private String flightNo;
    @Expose
    @SerializedName("securityNo")
    private String securityNo;
    @Expose
    @SerializedName("paxType")
    private String paxType;
    @Expose
    @SerializedName("boardingZone")
    private String boardingZone;
    @Expose
    @SerializedName("bagDrop")
    private String bagDrop;
    @Expose
    @SerializedName("boardingGateArrival")
    private String boardingGateArrival;
    @Expose
    @SerializedName("gateClose")
    private String gateClose;
    @Expose
    @SerializedName("arrivalTime")
    private String arrivalTime;
    /**
     * acvCode and defaultConfigurationCode are passed through untouched. Unset ones stay null and,
     * under Gson's default settings, are omitted rather than sent as empty strings.
     */
    @Expose
    @SerializedName("acvCode")
    private String acvCode;
    @Expose
    @SerializedName("defaultConfigurationCode")
    private String defaultConfigurationCode;
    /**
     * Baggage allowances are plain Strings, so any numeric allowance must be turned into text by
     * the caller.
     */
    @Expose
    @SerializedName("handBaggage")
    private String handBaggage;
    @Expose
    @SerializedName("checkInBaggage")
    private String checkInBaggage;

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setSsr(String ssr) {
        this.ssr = ssr;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setBoardingDate(String boardingDate) {
        this.boardingDate = boardingDate;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public void setBoardingTime(String boardingTime) {
        this.boardingTime = boardingTime;
    }

    /**
     * The setter name keeps the field's lowercase c after set, so code looking for setCClass will
     * not find it.
     */
    public void setcClass(String cClass) {
        this.cClass = cClass;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setAmadeusPnr(String amadeusPnr) {
        this.amadeusPnr = amadeusPnr;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public void setSecurityNo(String securityNo) {
        this.securityNo = securityNo;
    }

    public void setPaxType(String paxType) {
        this.paxType = paxType;
    }

    public void setBoardingZone(String boardingZone) {
        this.boardingZone = boardingZone;
    }

    public void setBagDrop(String bagDrop) {
        this.bagDrop = bagDrop;
    }

    public void setBoardingGateArrival(String boardingGateArrival) {
        this.boardingGateArrival = boardingGateArrival;
    }

    public void setGateClose(String gateClose) {
        this.gateClose = gateClose;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setAcvCode(String acvCode) {
        this.acvCode = acvCode;
    }

    public void setDefaultConfigurationCode(String defaultConfigurationCode) {
        this.defaultConfigurationCode = defaultConfigurationCode;
    }

    public void setHandBaggage(String handBaggage) {
        this.handBaggage = handBaggage;
    }

    public void setCheckInBaggage(String checkInBaggage) {
        this.checkInBaggage = checkInBaggage;
    }
}
