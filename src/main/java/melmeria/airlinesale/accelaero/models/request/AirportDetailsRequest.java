package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the boarding-pass support check (AirportDetails).
 */
public class AirportDetailsRequest {
}
