package melmeria.airlinesale.accelaero.models.response;

import java.io.Serializable;

/**
 * Response of support/sendEmail. No present caller reads its fields.
 */
public class EmailUsResponse implements Serializable {
}
