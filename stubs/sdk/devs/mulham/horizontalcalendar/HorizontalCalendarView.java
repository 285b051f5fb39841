// Local stand-in for the horizontal date strip library devs.mulham.horizontalcalendar (no registry
// serves it here): only the members the app uses.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The strip's view, placed in a layout; HorizontalCalendar fills it with one cell per day.
 */
public class HorizontalCalendarView extends RecyclerView {

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
