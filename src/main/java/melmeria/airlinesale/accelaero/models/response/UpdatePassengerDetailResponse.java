package melmeria.airlinesale.accelaero.models.response;

/**
 * Response of booking/changeName.
 */
public class UpdatePassengerDetailResponse extends BookingDetailUpdateResponse {
}
