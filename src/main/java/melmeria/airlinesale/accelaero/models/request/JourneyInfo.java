/*
 * Describes one leg by origin, destination, times, city flags, date variance, preferences and
 * specific flights. Origin, destination and departure time have getters, so code can read a stored
 * leg back. The class implements Serializable, so a non-null PreferenceSub, the list
 * implementation and every SpecificFlight in it must be Serializable too, or writing the leg
 * throws NotSerializableException.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One leg of a flight search or fare quote.
 */
public class JourneyInfo implements Serializable {
    @Expose
    @SerializedName("origin")
    private String origin;
    @Expose
    @SerializedName("destination")
    private String destination;
    @Expose
    @SerializedName("departureDateTime")
    private String departureDateTime;
    @Expose
    @SerializedName("arrivalDateTime")
    private String arrivalDateTime;
    /**
     * Primitive flags default to false and are always sent, so the JSON always states whether each
     * endpoint is treated as a city.
     */
    @Expose
    @SerializedName("originCity")
    private boolean originCity;
    @Expose
    @SerializedName("destinationCity")
    private boolean destinationCity;
    /**
     * Defaults to 0 and is always sent even when never set; this class applies no range check.
     */
    @Expose
    @SerializedName("departureVariance")
    private int departureVariance;
    @Expose
    @SerializedName("preferences")
    private PreferenceSub preferences;
    /**
     * Written as a JSON array in list order. Null omits the key under Gson defaults, while an
     * empty list sends [].
     */
    @Expose
    @SerializedName("specificFlights")
    private List<SpecificFlight> specificFlights;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public void setDepartureDateTime(String departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public void setArrivalDateTime(String arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    public void setOriginCity(boolean originCity) {
        this.originCity = originCity;
    }

    public void setDestinationCity(boolean destinationCity) {
        this.destinationCity = destinationCity;
    }

    public void setDepartureVariance(int departureVariance) {
        this.departureVariance = departureVariance;
    }

    public void setPreferences(PreferenceSub preferences) {
        this.preferences = preferences;
    }

    public void setSpecificFlights(List<SpecificFlight> specificFlights) {
        this.specificFlights = specificFlights;
    }
}
