package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the reservation details call (booking/loadReservationDetails).
 */
public class LoadReservationDetailRequest {
}
