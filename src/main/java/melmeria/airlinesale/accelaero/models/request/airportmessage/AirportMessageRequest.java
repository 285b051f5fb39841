package melmeria.airlinesale.accelaero.models.request.airportmessage;

/**
 * Body of commonData/airportMessages. No caller builds it yet.
 */
public class AirportMessageRequest {
}
