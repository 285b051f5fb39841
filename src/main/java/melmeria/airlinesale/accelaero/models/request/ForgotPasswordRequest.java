package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the password reset call (profile/resetPassword).
 */
public class ForgotPasswordRequest {
}
