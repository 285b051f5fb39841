package melmeria.airlinesale.accelaero.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Passenger of a confirmed reservation.
 */
public class PassengerConfirm implements Serializable {

    @Expose
    @SerializedName("lastName")
    private String lastName;

    public String getLastName() {
        return lastName;
    }
}
