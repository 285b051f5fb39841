package melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest;

import java.io.Serializable;

/**
 * Check-in request prepared by the passenger selection screen and passed on in the arguments.
 */
public class CheckInPassRequest implements Serializable {
}
