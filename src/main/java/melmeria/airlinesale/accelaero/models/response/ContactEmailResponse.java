package melmeria.airlinesale.accelaero.models.response;

import java.io.Serializable;

/**
 * Response of CMS/mobileContactUs. No present caller reads its fields.
 */
public class ContactEmailResponse implements Serializable {
}
