package melmeria.airlinesale.accelaero.models.request;

/**
 * Body of the admin fee calls (booking/bookingPayment, payment/anci/modification/adminFee).
 */
public class AdminFeeRequest {
}
