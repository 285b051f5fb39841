package melmeria.airlinesale.accelaero.models.response;

import java.io.Serializable;

/**
 * Response of flightStatus. No present caller reads its fields.
 */
public class FlightSearchResponse implements Serializable {
}
