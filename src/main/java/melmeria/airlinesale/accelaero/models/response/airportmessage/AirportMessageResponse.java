package melmeria.airlinesale.accelaero.models.response.airportmessage;

/**
 * Response of the airport message call.
 */
public class AirportMessageResponse {
}
