package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.LocalBackend;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.SplashActivity;
import melmeria.airlinesale.accelaero.fragments.BookingFragment;
import melmeria.airlinesale.accelaero.fragments.SelectFareFragment;
import melmeria.airlinesale.accelaero.fragments.SelectTicketFragment;
import melmeria.airlinesale.accelaero.fragments.SummaryFragment;

@RunWith(RobolectricTestRunner.class)
public class BookingSearchTest {

    private LocalBackend backend;

    @Before
    public void startBackend() {
        backend = AppHost.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * A push naming a route (screen 6) opens the Book tab prefilled; Search shows that route's flights,
     * a flight and a fare are picked and Continue shows the flight summary.
     */
    @Test
    public void searchPicksFlightAndFareAndShowsSummary() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("SCREEN_ID", 6)
                .putExtra("ORIGIN", "SHJ")
                .putExtra("DESTINATION", "MCT")
                .putExtra("TRAVEL_DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()));
        AppHost.open(push);
        Activity main = AppHost.openNextStarted(20000);
        assertTrue(main instanceof MainActivity);
        Fragment book = ((MainActivity) main).viewPageAdapter.getItem(0);
        assertTrue(book instanceof BookingFragment);
        AppHost.idleUntil(() -> book.getView() != null, 5000);
        book.getView().findViewById(R.id.btn_search_flight).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SelectTicketFragment, 5000);
        View results = currentSubScreen(main).getView();
        RecyclerView flights = results.findViewById(R.id.rv_one_way_select_ticket);
        AppHost.idleUntil(() -> flights.getAdapter() != null && flights.getAdapter().getItemCount() > 0
                && flights.findViewHolderForAdapterPosition(0) != null, 20000);
        flights.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idleUntil(() -> results.findViewById(R.id.btn_selectFareList).isEnabled(), 5000);
        results.findViewById(R.id.btn_selectFareList).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SelectFareFragment, 5000);
        View fares = currentSubScreen(main).getView();
        RecyclerView fareList = fares.findViewById(R.id.selection_list);
        AppHost.idleUntil(() -> fareList.findViewHolderForAdapterPosition(0) != null, 20000);
        fareList.findViewHolderForAdapterPosition(0).itemView.performClick();
        fares.findViewById(R.id.btn_selectFareList).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SummaryFragment, 20000);
    }

    private static Fragment currentSubScreen(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }
}
