/*
 * Single-method callback through which the date picker's host returns a chosen departure date as a
 * long.
 */
package melmeria.airlinesale.accelaero.callback;

/**
 * Receives the departure date picked for the find-booking form, in milliseconds.
 */
public interface IFindBookingDepDateListener {

    void onDepDateSelected(long date);
}
