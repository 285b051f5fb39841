package melmeria.airlinesale.accelaero.models.request.UpdateApiInfo;

/**
 * Body of checkIn/updateApiInfo. No caller builds it yet.
 */
public class UpdateApiDatamodel {
}
