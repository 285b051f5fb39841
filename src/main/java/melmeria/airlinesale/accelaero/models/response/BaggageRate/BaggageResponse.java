package melmeria.airlinesale.accelaero.models.response.BaggageRate;

/**
 * Response of the flight baggage rates call.
 */
public class BaggageResponse {
}
