package melmeria.airlinesale.accelaero.models.response.CallCenter;

/**
 * Response of the call centre list call.
 */
public class CallCenterResponse {
}
