package melmeria.airlinesale.accelaero.models.response;

import java.io.Serializable;

/**
 * Response of the admin fee calls. No present caller reads its fields.
 */
public class AdminFeeResponse implements Serializable {
}
