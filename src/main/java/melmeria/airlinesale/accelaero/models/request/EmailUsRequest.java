package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the support e-mail call (support/sendEmail).
 */
public class EmailUsRequest {
}
