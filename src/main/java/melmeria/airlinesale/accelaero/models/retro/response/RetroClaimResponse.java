package melmeria.airlinesale.accelaero.models.retro.response;

/**
 * Response of the retroClaim call (profile/crossPortalLogin); no present code reads it.
 */
public class RetroClaimResponse {
}
