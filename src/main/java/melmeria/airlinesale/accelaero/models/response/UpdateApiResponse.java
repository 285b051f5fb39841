package melmeria.airlinesale.accelaero.models.response;

/**
 * Response of checkIn/updateApiInfo; no present code reads its content.
 */
public class UpdateApiResponse {
}
