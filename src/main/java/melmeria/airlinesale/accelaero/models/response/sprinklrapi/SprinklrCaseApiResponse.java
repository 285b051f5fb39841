package melmeria.airlinesale.accelaero.models.response.sprinklrapi;

/**
 * Response of the Sprinklr case call.
 */
public class SprinklrCaseApiResponse {
}
