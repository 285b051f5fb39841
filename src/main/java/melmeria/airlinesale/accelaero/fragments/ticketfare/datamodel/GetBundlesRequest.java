package melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel;

/**
 * Body of the serviceBundle call; no present code builds it.
 */
public class GetBundlesRequest {
}
