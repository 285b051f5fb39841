package melmeria.airlinesale.accelaero.models.response;

/**
 * Response of paxContactDetails; no present code reads its content.
 */
public class PaxContactDetailsResponse {
}
