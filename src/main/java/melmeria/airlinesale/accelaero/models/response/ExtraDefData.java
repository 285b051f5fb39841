/*
 * Holds the ancillary defaults reply: a success flag, a reservation listing default ancillaries
 * per passenger, and lists of messages and errors, all filled by Gson from JSON.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the ancillary defaults response.
 */
public class ExtraDefData implements Serializable {

    /**
     * Boxed Boolean that stays null when the key is missing, so test it for null before unboxing.
     */
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("ancillaryReservation")
    private AncillaryReservation ancillaryReservation;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public Boolean getSuccess() {
        return success;
    }

    public AncillaryReservation getAncillaryReservation() {
        return ancillaryReservation;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getErrors() {
        return errors;
    }

    /**
     * Default ancillaries per passenger.
     */
    public static class AncillaryReservation implements Serializable {

        /**
         * Null when the reservation has no passengers key; each entry holds one passenger's
         * defaults.
         */
        @Expose
        @SerializedName("passengers")
        private List<PassengerExtra> passengers;

        public List<PassengerExtra> getPassengers() {
            return passengers;
        }
    }
}
