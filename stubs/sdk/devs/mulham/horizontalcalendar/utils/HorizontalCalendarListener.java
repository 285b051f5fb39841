// Local stand-in for the horizontal date strip library devs.mulham.horizontalcalendar (no registry
// serves it here): only the members the app uses.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

/**
 * Told when the user taps a day of the strip.
 */
public abstract class HorizontalCalendarListener {

    public abstract void onDateSelected(Calendar date, int position);

    public boolean isValidDateSelection(Calendar date) {
        return true;
    }

    public boolean isLoading() {
        return false;
    }
}
