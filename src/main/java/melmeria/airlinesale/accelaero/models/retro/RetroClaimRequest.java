package melmeria.airlinesale.accelaero.models.retro;

/**
 * Body of the retroClaim call (profile/crossPortalLogin); no present code builds it.
 */
public class RetroClaimRequest {
}
