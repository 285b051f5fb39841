package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the flight status call by flight number (flightStatus).
 */
public class FlightSearchRequest {
}
