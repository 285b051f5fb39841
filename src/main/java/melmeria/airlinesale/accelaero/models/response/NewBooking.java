/*
 * Carries the fares and flights offered for a modified booking: a success flag, a transactionId,
 * the fare classes and the origin-destination responses. It can only be fully serialized if the
 * FareClass and OriginDestinationResponse objects in its lists are serializable at runtime.
 */
package melmeria.airlinesale.accelaero.models.response;

import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.FareClass;
import melmeria.airlinesale.accelaero.models.response.searchfareflight.OriginDestinationResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Data of booking/selectNewBookingFare: fares and flights for the modified booking.
 */
public class NewBooking implements Serializable {

    /**
     * Primitive, so a missing success key reads as false.
     */
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("transactionId")
    private String transactionId;
    @Expose
    @SerializedName("fareClasses")
    private List<FareClass> fareClasses;
    @Expose
    @SerializedName("originDestinationResponse")
    private List<OriginDestinationResponse> originDestinationResponse;

    public boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public List<FareClass> getFareClasses() {
        return fareClasses;
    }

    public List<OriginDestinationResponse> getOriginDestinationResponse() {
        return originDestinationResponse;
    }
}
