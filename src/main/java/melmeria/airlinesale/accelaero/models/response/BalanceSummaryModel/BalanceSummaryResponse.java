package melmeria.airlinesale.accelaero.models.response.BalanceSummaryModel;

/**
 * Response of booking/getBalanceSummary.
 */
public class BalanceSummaryResponse {
}
