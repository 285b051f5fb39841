package melmeria.airlinesale.accelaero.models.response.boardingsupport;

/**
 * Response of the boarding pass support call.
 */
public class BoardingPassSupportResponse {
}
