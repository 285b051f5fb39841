package melmeria.airlinesale.accelaero.models.response.sprinklrapi;

/**
 * Response of the Sprinklr token call.
 */
public class SprinklrOAuthTokenResponse {
}
