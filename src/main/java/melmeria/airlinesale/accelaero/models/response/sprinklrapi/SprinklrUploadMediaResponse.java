package melmeria.airlinesale.accelaero.models.response.sprinklrapi;

/**
 * Response of the Sprinklr media upload call.
 */
public class SprinklrUploadMediaResponse {
}
