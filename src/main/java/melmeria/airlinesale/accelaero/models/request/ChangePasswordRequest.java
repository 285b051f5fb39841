package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the change-password call (profile/changePassword).
 */
public class ChangePasswordRequest {
}
