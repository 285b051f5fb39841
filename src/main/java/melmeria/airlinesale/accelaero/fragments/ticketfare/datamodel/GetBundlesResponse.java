package melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel;

/**
 * Response of the serviceBundle call; no present code reads it.
 */
public class GetBundlesResponse {
}
