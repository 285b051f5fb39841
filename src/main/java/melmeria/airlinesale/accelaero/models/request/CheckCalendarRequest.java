package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the modify-booking calendar fare call (booking/checkCalendarFlights).
 */
public class CheckCalendarRequest {
}
