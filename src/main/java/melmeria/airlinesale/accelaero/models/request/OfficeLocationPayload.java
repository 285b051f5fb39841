package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of CMS/mobileLocations. No caller in the tree sets a field.
 */
public class OfficeLocationPayload {
}
