/*
 * Opens an Android DatePickerDialog limited to a date range and writes the picked date into a
 * TextView. Both public entry points end in show; showDatePicker first converts each of its three
 * months with calendarMonth. One static visibility listener is shared by all pickers. It is told
 * VISIBLE right after show and HIDDEN on dismiss, then cleared, so it must be set again before
 * each picker that should report.
 */
package melmeria.airlinesale.accelaero.datepicker;

import melmeria.airlinesale.accelaero.activities.BaseActivity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog of the forms. The nine numbers are three dates (year, month, day): the date
 * the picker opens on, the earliest and the latest date it offers. The picked date is written in
 * the given format into the date view, which is shown again together with its label.
 * showDatePicker takes a month as the forms' "y/m/d" texts give it (1 to 12), or as Calendar gives
 * it (0 to 11) when it is 0 or the month and day are today's; showDatePickerForCheckIn takes
 * Calendar's months.
 */
public class DatePickerUtility {

    public enum DATE_PICKER_VISIBILITY {
        VISIBLE,
        HIDDEN
    }

    public interface DatePickerVisibilityListener {
        void DatePickerVisibilityChange(DATE_PICKER_VISIBILITY datePickerVisibility);
    }

    /**
     * Static, so one listener serves whichever picker opens next, and it stays referenced until
     * that picker is dismissed.
     */
    private static DatePickerVisibilityListener datePickerVisibilityListener;

    /**
     * The listener hears when the next picker opens and closes; it is cleared once that picker closes.
     */
    public static void setDatePickerVisibilityListener(DatePickerVisibilityListener listener) {
        datePickerVisibilityListener = listener;
    }

    public static void showDatePicker(int year, int month, int day, int minYear, int minMonth, int minDay,
                                      int maxYear, int maxMonth, int maxDay, TextView dateView, BaseActivity activity,
                                      String format, String title, TextView labelView) {
        show(year, calendarMonth(month, day), day, minYear, calendarMonth(minMonth, minDay), minDay,
                maxYear, calendarMonth(maxMonth, maxDay), maxDay, dateView, activity, format, title, labelView);
    }

    /** The Calendar month (0 to 11) of a month given as showDatePicker takes it. */
    private static int calendarMonth(int month, int day) {
        Calendar today = Calendar.getInstance();
        // Example with today's Calendar month 2 and day 15: (3, 20) gives 2, (2, 15) gives 2
        // unchanged, (0, 9) gives 0 and (12, 1) gives 11.
        boolean fromCalendar = month == 0 || month == today.get(Calendar.MONTH) && day == today.get(Calendar.DAY_OF_MONTH);
        return fromCalendar ? month : month - 1;
    }

    public static void showDatePickerForCheckIn(int year, int month, int day, int minYear, int minMonth, int minDay,
                                                int maxYear, int maxMonth, int maxDay, TextView dateView, BaseActivity activity,
                                                String format, String title, TextView labelView) {
        show(year, month, day, minYear, minMonth, minDay, maxYear, maxMonth, maxDay, dateView, activity, format, title, labelView);
    }

    private static void show(int year, int month, int day, int minYear, int minMonth, int minDay,
                             int maxYear, int maxMonth, int maxDay, final TextView dateView, BaseActivity activity,
                             final String format, String title, final TextView labelView) {
        Calendar start = Calendar.getInstance();
        // Calendar.set is lenient, so an out-of-range day rolls into the next month; reading the
        // fields back below gives the picker the normalised date.
        start.set(year, month, day);
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                Calendar picked = Calendar.getInstance();
                picked.set(pickedYear, pickedMonth, pickedDay);
                // Locale.ENGLISH keeps month names and digits in the written date independent of
                // the device language.
                dateView.setText(new SimpleDateFormat(format, Locale.ENGLISH).format(picked.getTime()));
                dateView.setVisibility(View.VISIBLE);
                if (labelView != null) {
                    labelView.setVisibility(View.VISIBLE);
                }
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        Calendar min = Calendar.getInstance();
        // Midnight on the minimum day and 23:59:59 on the maximum day keep both end days
        // selectable, since the picker compares full timestamps.
        min.set(minYear, minMonth, minDay, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(maxYear, maxMonth, maxDay, 23, 59, 59);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.setTitle(title);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Views hidden while the picker was open come back even when nothing was picked.
                dateView.setVisibility(View.VISIBLE);
                // Read and cleared before the call, so HIDDEN fires only once; a listener set from
                // inside the callback survives for the next picker.
                DatePickerVisibilityListener listener = datePickerVisibilityListener;
                datePickerVisibilityListener = null;
                if (listener != null) {
                    listener.DatePickerVisibilityChange(DATE_PICKER_VISIBILITY.HIDDEN);
                }
            }
        });
        dialog.show();
        // Runs after show, so VISIBLE reaches only a listener that was set before this call.
        if (datePickerVisibilityListener != null) {
            datePickerVisibilityListener.DatePickerVisibilityChange(DATE_PICKER_VISIBILITY.VISIBLE);
        }
    }
}
