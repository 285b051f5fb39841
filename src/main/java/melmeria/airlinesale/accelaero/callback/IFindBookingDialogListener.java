/*
 * Contract between the find-booking dialog and its host: the host opens a date picker that fills a
 * given TextView, and loads a booking from the three entered fields.
 */
package melmeria.airlinesale.accelaero.callback;

import android.widget.TextView;

/**
 * Host of the find-booking dialog: opens the date picker and loads the booking the user entered.
 */
public interface IFindBookingDialogListener {

    void OnCalendarClicked(IFindBookingDepDateListener depDateListener, TextView dateView);

    /**
     * departureDate is "dd/MM/yyyy".
     */
    void onLoadBookingClicked(String pnr, String lastName, String departureDate);
}
