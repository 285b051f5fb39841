package melmeria.airlinesale.accelaero.models.response;

/**
 * Response of modification/updateContact; no present code reads its content.
 */
public class UpdateContactDetailResponse {
}
