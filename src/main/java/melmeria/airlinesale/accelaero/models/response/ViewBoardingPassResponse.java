package melmeria.airlinesale.accelaero.models.response;

/**
 * Response of checkIn/viewBoardingCard; no present code reads its content.
 */
public class ViewBoardingPassResponse {
}
