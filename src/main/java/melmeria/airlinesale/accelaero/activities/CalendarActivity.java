/*
 * Builds 365 days starting at the local midnight of the start extra and shows them in a list. The
 * adapter greys out and disables the days found in the unavailable map. A tap computes the start,
 * the end and the day count, returns them as the activity result and finishes. The map is keyed by
 * the millisecond value of a day's local midnight, so its keys match only when they are made the
 * same way.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Date picker of the search form. It lists the days of a year from "startCalCode"; the days that
 * are keys of "flight_avail_map" (days without flights) are shown muted and can't be picked.
 * "date_selection_type" "departure" picks the departure: the result's "startCode" is that day and
 * "Enddate" the current return ("end") for a round trip ("calendartype" 2), moved up to the new
 * day when it is earlier, or 0 one-way. "return" picks the return: "startCode" stays "start" and
 * "Enddate" is the day. "DAY" is the number of days from departure to return, and
 * "date_selection_type" is echoed.
 */
public class CalendarActivity extends BaseActivity {

    private static final int DAYS_SHOWN = 365;
    private final List<Calendar> days = new ArrayList<>();
    private HashMap<Long, Boolean> unavailableDays;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        final Intent intent = getIntent();
        final String selectionType = intent.getStringExtra("date_selection_type");
        // Any selection type other than return, a missing one included, picks the departure.
        boolean isReturn = "return".equalsIgnoreCase(selectionType);
        ((TextView) findViewById(R.id.tv_tittle_toolbar)).setText(getString(isReturn ? R.string.select_return_date : R.string.select_date));
        findViewById(R.id.iv_back_toolbar).setOnClickListener(this);

        // A missing map leaves every day enabled.
        unavailableDays = (HashMap<Long, Boolean>) intent.getSerializableExtra("flight_avail_map");
        final long start = intent.getLongExtra("start", 0);
        final long end = intent.getLongExtra("end", 0);
        // calendartype is read as a string, and only the text 2 means round trip.
        final boolean roundTrip = "2".equals(intent.getStringExtra("calendartype"));

        // Setting the start to midnight keeps every day at local midnight, so getTimeInMillis can
        // equal the map keys and day differences come out whole.
        Calendar day = startOfDay(intent.getLongExtra("startCalCode", System.currentTimeMillis()));
        for (int i = 0; i < DAYS_SHOWN; i++) {
            // Each entry is a clone because day keeps moving forward.
            days.add((Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }

        final SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.ENGLISH);
        ListView listView = findViewById(R.id.lv_select_list);
        listView.setAdapter(new ArrayAdapter<Calendar>(this, android.R.layout.simple_list_item_1, days) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(format.format(days.get(position).getTime()));
                row.setTextColor(ContextCompat.getColor(getContext(),
                        isEnabled(position) ? R.color.TextViewColor : R.color.TextViewColorLight));
                return row;
            }

            @Override
            public boolean areAllItemsEnabled() {
                // Together with isEnabled, this lets the list treat the muted rows as not
                // selectable.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return unavailableDays == null || !unavailableDays.containsKey(days.get(position).getTimeInMillis());
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            long picked = days.get(position).getTimeInMillis();
            long startCode, endDate;
            if (isReturn) {
                startCode = start;
                endDate = picked;
            } else {
                startCode = picked;
                // On a round trip a return that falls before the new departure moves up to it.
                // Example: an end on the 10th and a pick of the 12th give Enddate the 12th and DAY
                // 0. One-way always gives 0.
                endDate = roundTrip ? Math.max(end, picked) : 0;
            }
            Intent result = new Intent();
            result.putExtra("startCode", startCode);
            result.putExtra("Enddate", endDate);
            // DAY is 0 both for a one-way trip and for a return on the departure day.
            result.putExtra("DAY", endDate == 0 ? 0 : daysBetween(startCode, endDate));
            result.putExtra("date_selection_type", selectionType);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    private static Calendar startOfDay(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static int daysBetween(long from, long to) {
        // Dividing by a day's milliseconds and rounding absorbs the 23- or 25-hour days around a
        // daylight-saving change. Example: the midnights of the 1st and 4th across a one-hour
        // shift are 71 hours apart, which rounds to 3.
        return (int) Math.round((startOfDay(to).getTimeInMillis() - startOfDay(from).getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }
}
