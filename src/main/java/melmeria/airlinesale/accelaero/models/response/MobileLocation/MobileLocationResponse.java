package melmeria.airlinesale.accelaero.models.response.MobileLocation;

/**
 * Response of the office location call.
 */
public class MobileLocationResponse {
}
