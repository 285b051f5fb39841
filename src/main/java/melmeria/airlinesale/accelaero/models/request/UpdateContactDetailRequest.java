package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of modification/updateContact. No caller in the tree sets a field.
 */
public class UpdateContactDetailRequest {
}
