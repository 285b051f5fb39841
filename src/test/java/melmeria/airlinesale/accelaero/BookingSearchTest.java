/*
 * Walks one full one-way search on the Book tab against the local backend. Each form field is set
 * through AppHost.pick or answer and then checked on the form; the search results, the fare list
 * and the summary are each awaited as the sub-screen in MainActivity's fl_main container before
 * the next tap. The final assertions pin the passenger count and the total converted to US
 * dollars.
 */
package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.fragments.SelectFareFragment;
import melmeria.airlinesale.accelaero.fragments.SelectTicketFragment;
import melmeria.airlinesale.accelaero.fragments.SummaryFragment;

/**
 * Extends AppHost, so the test runs against a backend started for it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingSearchTest extends AppHost {

    /**
     * Home's Flight card opens the Book tab; the form's pickers set SHJ → CAI on the next Tuesday at least three
     * days ahead, two adults, Economy and US dollars; Search shows the flights, a flight and a fare are picked
     * and Continue shows the flight summary: two adults, priced in US dollars.
     */
    @Test
    public void searchFormPickersThenFlightAndFareShowSummary() {
        AppHost.launchLauncher();
        // The first opened activity is the home screen; its Flight card starts MainActivity, which
        // the next call opens.
        AppHost.openNextStarted(20000).findViewById(R.id.manageFlightView).findViewById(R.id.flightView).performClick();
        MainActivity main = (MainActivity) AppHost.openNextStarted(20000);
        // Page 0 is the Book tab; its fragment comes from the adapter and is awaited until its
        // view exists.
        assertEquals(0, main.viewPager.getCurrentItem());
        Fragment book = main.viewPageAdapter.getItem(0);
        AppHost.idleUntil(() -> book.getView() != null, 5000);
        View form = book.getView();

        form.findViewById(R.id.ll_origin).performClick();
        AppHost.pick(main, R.id.lv_select_list, "SHJ - Sharjah");
        form.findViewById(R.id.ll_return).performClick();
        AppHost.pick(main, R.id.lv_select_list, "CAI - Cairo");
        assertEquals("CAI", text(form, R.id.tv_return_city_code));
        // the route's carrier and its currencies load while the progress dialog shows
        AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
        // Three days ahead, then forward to a Tuesday: from a Saturday, +3 is already a Tuesday
        // and the loop adds nothing; from a Sunday, +3 is a Wednesday and six more days reach
        // Tuesday.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            day.add(Calendar.DATE, 1);
        }
        form.findViewById(R.id.departCal_relative).performClick();
        // The English locale keeps the row text independent of the default locale; the form then
        // shows the shorter MMM dd, yyyy form checked next.
        AppHost.pick(main, R.id.lv_select_list, new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.ENGLISH).format(day.getTime()));
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(day.getTime()), text(form, R.id.tv_origin_date_time));
        form.findViewById(R.id.ll_passenger).performClick();
        AppHost.answer(main, sheet -> {
            // One tap on adult plus, from one adult, gives the two checked below.
            sheet.findViewById(R.id.tv_sheet_adult_plus).performClick();
            sheet.findViewById(R.id.btn_sheet_done).performClick();
        });
        assertEquals("2", text(form, R.id.tv_adult));
        form.findViewById(R.id.ll_class).performClick();
        AppHost.pick(main, R.id.lv_select_list, "Economy Class");
        assertEquals("Economy", text(form, R.id.tv_class_name));
        form.findViewById(R.id.ll_currency_layout).performClick();
        AppHost.pick(main, R.id.lv_select_list, "USD - US Dollar");
        assertEquals("US Dollar", text(form, R.id.tv_currency_name));

        form.findViewById(R.id.btn_search_flight).performClick();
        // The results fragment replaces the form in fl_main; its view must exist before its list
        // can be read.
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SelectTicketFragment
                && currentSubScreen(main).getView() != null, 5000);
        View results = currentSubScreen(main).getView();
        RecyclerView flights = results.findViewById(R.id.rv_one_way_select_ticket);
        // A view holder at position 0 means the first row is laid out and can be tapped.
        AppHost.idleUntil(() -> flights.getAdapter() != null && flights.getAdapter().getItemCount() > 0
                && flights.findViewHolderForAdapterPosition(0) != null, 20000);
        flights.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the flight's price has come once the price line shows
        AppHost.idleUntil(() -> results.findViewById(R.id.btn_selectFareList).isEnabled()
                && results.findViewById(R.id.selectTickPriceLL).getVisibility() == View.VISIBLE, 20000);
        results.findViewById(R.id.btn_selectFareList).performClick();
        // Same pattern: the fare screen becomes the sub-screen once the selected flight is
        // confirmed.
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SelectFareFragment
                && currentSubScreen(main).getView() != null, 5000);
        View fares = currentSubScreen(main).getView();
        RecyclerView fareList = fares.findViewById(R.id.selection_list);
        // Waits only for the first row; the count check next then requires every fare to have a
        // child view.
        AppHost.idleUntil(() -> fareList.findViewHolderForAdapterPosition(0) != null, 20000);
        // every fare is drawn
        assertEquals(fareList.getAdapter().getItemCount(), fareList.getChildCount());
        fareList.findViewHolderForAdapterPosition(0).itemView.performClick();
        fares.findViewById(R.id.btn_selectFareList).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SummaryFragment
                && currentSubScreen(main).getView() != null, 20000);
        // The summary's fields are read once its view exists.
        View summary = currentSubScreen(main).getView();
        assertEquals("2", text(summary, R.id.summary_adult_tv));
        // two Basic fares SHJ-CAI of 650 + 95 tax + 60 surcharge AED, at 0.2723 USD to the dirham
        assertEquals("USD", text(summary, R.id.summary_foot_total_price_code_tv1));
        // 2 × (650 + 95 + 60) = 1610 AED, and 1610 × 0.2723 = 438.403, shown to two decimals.
        assertEquals("438.40", text(summary, R.id.summary_foot_total_price_tv));
    }
}
