/*
 * Gson fills the success flag, the itinerary string and two string lists straight from the reply,
 * and nothing here processes them.
 */
package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Itinerary HTML of a booking, with messages and errors.
 */
public class ViewItineraryResponseData {

    /**
     * Primitive, so a reply missing success reads as false.
     */
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("itinerary")
    private String itinerary;
    /**
     * Both lists are null, not empty, when their keys are missing.
     */
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public boolean getSuccess() {
        return success;
    }

    public String getItinerary() {
        return itinerary;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getErrors() {
        return errors;
    }
}
