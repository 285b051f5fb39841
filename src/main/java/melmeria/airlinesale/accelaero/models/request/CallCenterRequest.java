package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the call-centre lookup (CMS/mobileCallCenter).
 */
public class CallCenterRequest {
}
