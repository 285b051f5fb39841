// Local stand-in for the horizontal date strip library devs.mulham.horizontalcalendar (no registry
// serves it here): only the members the app uses.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

/**
 * A horizontal strip of days from a start to an end date, a number of them on screen at once.
 * Each cell shows the top text (e.g. month) and the middle text (e.g. day of month); the selected
 * day is drawn in the selected colours. Tapping a day selects it and tells the listener.
 */
public class HorizontalCalendar {

    private final HorizontalCalendarView calendarView;
    private final List<Calendar> days = new ArrayList<>();
    private final int datesOnScreen;
    private final String topFormat, middleFormat;
    private final boolean showTopText;
    private final int textColorNormal, textColorSelected, middleColorNormal, middleColorSelected;
    private int selectedPosition;
    private HorizontalCalendarListener calendarListener;
    private final DaysAdapter adapter = new DaysAdapter();

    private HorizontalCalendar(Builder builder) {
        calendarView = builder.activity.findViewById(builder.viewId);
        datesOnScreen = builder.datesOnScreen;
        topFormat = builder.config.topFormat;
        middleFormat = builder.config.middleFormat;
        showTopText = builder.config.showTopText;
        textColorNormal = builder.config.textColorNormal;
        textColorSelected = builder.config.textColorSelected;
        middleColorNormal = builder.config.middleColorNormal;
        middleColorSelected = builder.config.middleColorSelected;

        Calendar day = startOfDay(builder.startDate);
        Calendar end = startOfDay(builder.endDate);
        while (!day.after(end)) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }
        selectedPosition = positionOf(builder.defaultSelectedDate);
        calendarView.setAdapter(adapter);
        if (selectedPosition >= 0) {
            calendarView.scrollToPosition(selectedPosition);
        }
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private int positionOf(Calendar date) {
        if (date == null) {
            return -1;
        }
        Calendar wanted = startOfDay(date);
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getTimeInMillis() == wanted.getTimeInMillis()) {
                return i;
            }
        }
        return -1;
    }

    private static Calendar startOfDay(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private class DaysAdapter extends RecyclerView.Adapter<DayHolder> {

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int width = parent.getWidth() > 0 ? parent.getWidth() / datesOnScreen : ViewGroup.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setPadding(16, 8, 16, 8);
            TextView top = new TextView(parent.getContext());
            TextView middle = new TextView(parent.getContext());
            middle.setTextSize(18);
            cell.addView(top);
            cell.addView(middle);
            return new DayHolder(cell, top, middle);
        }

        @Override
        public void onBindViewHolder(final DayHolder holder, int position) {
            Calendar day = days.get(position);
            boolean selected = position == selectedPosition;
            holder.top.setVisibility(showTopText ? View.VISIBLE : View.GONE);
            holder.top.setText(new SimpleDateFormat(topFormat, Locale.ENGLISH).format(day.getTime()));
            holder.middle.setText(new SimpleDateFormat(middleFormat, Locale.ENGLISH).format(day.getTime()));
            holder.top.setTextColor(selected ? textColorSelected : textColorNormal);
            holder.middle.setTextColor(selected ? middleColorSelected : middleColorNormal);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tapped = holder.getAdapterPosition();
                    if (tapped == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedPosition = tapped;
                    notifyDataSetChanged();
                    if (calendarListener != null) {
                        calendarListener.onDateSelected((Calendar) days.get(tapped).clone(), tapped);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return days.size();
        }
    }

    private static class DayHolder extends RecyclerView.ViewHolder {
        final TextView top, middle;

        DayHolder(View itemView, TextView top, TextView middle) {
            super(itemView);
            this.top = top;
            this.middle = middle;
        }
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private Calendar startDate, endDate, defaultSelectedDate;
        private int datesOnScreen = 5;
        private final ConfigBuilder config = new ConfigBuilder(this);

        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            this.datesOnScreen = count;
            return this;
        }

        public ConfigBuilder configure() {
            return config;
        }

        public Builder defaultSelectedDate(Calendar date) {
            this.defaultSelectedDate = date;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    public static class ConfigBuilder {
        private final Builder builder;
        private String topFormat = "MMM", middleFormat = "dd";
        private boolean showTopText = true;
        private int textColorNormal = Color.GRAY, textColorSelected = Color.BLACK;
        private int middleColorNormal = Color.GRAY, middleColorSelected = Color.BLACK;

        ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder formatTopText(String format) {
            this.topFormat = format;
            return this;
        }

        public ConfigBuilder formatMiddleText(String format) {
            this.middleFormat = format;
            return this;
        }

        public ConfigBuilder showTopText(boolean show) {
            this.showTopText = show;
            return this;
        }

        /**
         * Ignores its argument and draws no bottom line at all, unlike the library, whose cells
         * can show a third line of text under the middle one.
         */
        public ConfigBuilder showBottomText(boolean show) {
            return this;
        }

        public ConfigBuilder textColor(int normal, int selected) {
            this.textColorNormal = normal;
            this.textColorSelected = selected;
            return this;
        }

        public ConfigBuilder colorTextMiddle(int normal, int selected) {
            this.middleColorNormal = normal;
            this.middleColorSelected = selected;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}
