package melmeria.airlinesale.accelaero.models.response;

/**
 * Response of booking/changeName; no present code reads its content.
 */
public class UpdatePassengerDetailResponse {
}
