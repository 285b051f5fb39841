package melmeria.airlinesale.accelaero.models.response;

/**
 * Response of modification/updateContact.
 */
public class UpdateContactDetailResponse extends BookingDetailUpdateResponse {
}
