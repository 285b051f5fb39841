/*
 * Immutable flight segment: departure and arrival airports, operating and marketing airlines and
 * aircraft as nested objects. Times, stop count, segment reference, flight number and booking
 * class are plain Strings. The 13-argument constructor fixes every value, and Gson writes the
 * whole object tree under each SerializedName key.
 */
package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One flight segment of a seat update.
 */
public class FlightSegmentInfo {

    @Expose
    @SerializedName("departureAirport")
    private DepartureAirport departureAirport;
    @Expose
    @SerializedName("arrivalAirport")
    private ArrivalAirport arrivalAirport;
    @Expose
    @SerializedName("operatingAirline")
    private OperatingAirline operatingAirline;
    /**
     * A list, so a segment can name more than one aircraft entry; Gson writes it as an array in
     * list order.
     */
    @Expose
    @SerializedName("equipment")
    private List<Equipment> equipment;
    @Expose
    @SerializedName("departureDateTime")
    private String departureDateTime;
    @Expose
    @SerializedName("arrivalDateTime")
    private String arrivalDateTime;
    /**
     * Numeric in meaning but typed String; nothing here checks that it is a whole number.
     */
    @Expose
    @SerializedName("stopQuantity")
    private String stopQuantity;
    @Expose
    @SerializedName("rph")
    private String rph;
    @Expose
    @SerializedName("infoSource")
    private String infoSource;
    @Expose
    @SerializedName("marketingAirline")
    private MarketingAirline marketingAirline;
    /**
     * flightNumber and resBookDesigCode also exist on OperatingAirline; the two copies are set
     * separately, and nothing here keeps them equal.
     */
    @Expose
    @SerializedName("flightNumber")
    private String flightNumber;
    @Expose
    @SerializedName("resBookDesigCode")
    private String resBookDesigCode;
    @Expose
    @SerializedName("dateChangeNbr")
    private String dateChangeNbr;

    /**
     * Arguments bind by position; departureDateTime and arrivalDateTime are adjacent Strings, so
     * swapping them compiles and reverses the segment times in the JSON.
     */
    public FlightSegmentInfo(DepartureAirport departureAirport, ArrivalAirport arrivalAirport,
            OperatingAirline operatingAirline, List<Equipment> equipment, String departureDateTime,
            String arrivalDateTime, String stopQuantity, String rph, String infoSource,
            MarketingAirline marketingAirline, String flightNumber, String resBookDesigCode,
            String dateChangeNbr) {
        this.departureAirport = departureAirport;
        this.arrivalAirport = arrivalAirport;
        this.operatingAirline = operatingAirline;
        this.equipment = equipment;
        this.departureDateTime = departureDateTime;
        this.arrivalDateTime = arrivalDateTime;
        this.stopQuantity = stopQuantity;
        this.rph = rph;
        this.infoSource = infoSource;
        this.marketingAirline = marketingAirline;
        this.flightNumber = flightNumber;
        this.resBookDesigCode = resBookDesigCode;
        this.dateChangeNbr = dateChangeNbr;
    }
}
