package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the flight status call by route (flightStatus).
 */
public class FlightSearchRouteRequest {
}
