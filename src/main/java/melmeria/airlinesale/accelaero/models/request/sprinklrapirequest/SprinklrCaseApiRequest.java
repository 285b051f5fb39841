package melmeria.airlinesale.accelaero.models.request.sprinklrapirequest;

/**
 * Body of the Sprinklr api/v2/case/profile call. No caller builds it yet.
 */
public class SprinklrCaseApiRequest {
}
