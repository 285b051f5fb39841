package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the balance summary and pre-selected ancillary calls.
 */
public class BookingSummaryRequest {
}
