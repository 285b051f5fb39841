package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of checkIn/viewBoardingCard. No caller in the tree sets a field.
 */
public class ViewBoardingCardRequest {
}
