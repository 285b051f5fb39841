package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of booking/changeName. No caller in the tree sets a field.
 */
public class UpdatePassengerDetailRequest {
}
