/*
 * Drives one seat change end to end through the UI against the test backend: find the booking,
 * open its details, open the seat section, pick seat 1A, confirm, go through the summary and
 * pay-mode screens, pay on the gateway, and reach the confirmation screen. Before touching any
 * views, each step waits until the expected sub-screen is current and its view exists, because
 * fragment transactions and backend answers arrive asynchronously. The booking is then read back
 * from the backend, so the check rests on stored state and not only on what the screens showed.
 */
package melmeria.airlinesale.accelaero;

import static melmeria.airlinesale.accelaero.ManageBookingTest.findBooking;
import static melmeria.airlinesale.accelaero.ManageBookingTest.openBookingDetails;
import static melmeria.airlinesale.accelaero.ManageBookingTest.openMyBookings;
import static melmeria.airlinesale.accelaero.ManageBookingTest.payByCardOnGateway;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.fragments.BookingDetailSearchFragment;
import melmeria.airlinesale.accelaero.fragments.FragmentModifyConfirmBooking;
import melmeria.airlinesale.accelaero.fragments.ModificationFinalSummaryFragment;
import melmeria.airlinesale.accelaero.fragments.ModificationPaymodeSelectFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditAncillariesFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditSeatSelectionFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.FinalEditAncillariesFragment;

/**
 * Changing the seat of a booking (same setup as ManageBookingTest): KX7M2Q's first passenger moves from 12A to
 * the front-row seat 1A through the booking's Seats section; the difference is paid by card on the gateway's page,
 * the modification confirmation follows and the backend then holds the new seat.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifySeatTest extends AppHost.WithStoredBookings {

    @Test
    public void changeSeatAndPayReachesModificationConfirmation() throws Exception {
        MainActivity main = openMyBookings();
        BookingDetailSearchFragment details = findBooking(main, "KX7M2Q", "Haddad");
        EditAncillariesFragment booking = openBookingDetails(main, details);
        View bookingView = booking.getView();
        // The seat section can only be used once the placeholder layout is gone and the seat
        // include is visible; a click made earlier lands on a section that has no data behind it.
        waitFor(() -> bookingView.findViewById(R.id.ll_dummy_layout).getVisibility() == View.GONE
                && bookingView.findViewById(R.id.include_seat_layout).getVisibility() == View.VISIBLE, 20000);
        bookingView.findViewById(R.id.include_seat_layout).findViewById(R.id.ll_main_ancillary).performClick();
        // Both conditions are needed: the fragment can be current before its view is inflated, and
        // getView() would then return null.
        waitFor(() -> currentSubScreen(main) instanceof EditSeatSelectionFragment && currentSubScreen(main).getView() != null, 10000);
        View seatScreen = currentSubScreen(main).getView();
        RecyclerView seats = seatScreen.findViewById(R.id.rv_selection);
        // A RecyclerView has no holder for a position until it has bound it, so the lookup below
        // would return null without this wait.
        waitFor(() -> seats.findViewHolderForAdapterPosition(1) != null, 5000);
        // the first flight's first passenger, then its first seat: 1A, free
        View seat = seats.findViewHolderForAdapterPosition(1).itemView;
        // Checking the label before clicking makes a change in the list's layout fail here,
        // instead of later at the price or the backend check.
        assertEquals("1A", ((TextView) seat.findViewById(R.id.tv_row_title)).getText().toString());
        seat.performClick();
        seatScreen.findViewById(R.id.bt_selection_confirm).performClick();
        waitFor(() -> currentSubScreen(main) instanceof FinalEditAncillariesFragment, 5000);
        currentSubScreen(main).getView().findViewById(R.id.bt_final_extra_continue).performClick();
        waitFor(() -> currentSubScreen(main) instanceof ModificationFinalSummaryFragment, 20000);
        View review = currentSubScreen(main).getView();
        String total = ((TextView) review.findViewById(R.id.tv_summary_total)).getText().toString();
        // a front-row seat costs more than the exit-row seat it replaces: the difference is to pay
        assertTrue(total, !"0.00".equals(total));
        review.findViewById(R.id.bt_summary_continue).performClick();
        waitFor(() -> currentSubScreen(main) instanceof ModificationPaymodeSelectFragment
                && currentSubScreen(main).getView() != null, 5000);
        View payment = currentSubScreen(main).getView();
        // The pay-mode price must contain the summary total before paying; without this wait the
        // payment could start before the price has loaded.
        waitFor(() -> ((TextView) payment.findViewById(R.id.tv_price)).getText().toString().contains(total), 20000);
        // paying first holds the seat (ancillaries/block), then opens the gateway's page
        payByCardOnGateway(main, payment);
        // The fragment can be current while its content layout is still hidden, so the
        // confirmation counts only once that layout is visible.
        waitFor(() -> currentSubScreen(main) instanceof FragmentModifyConfirmBooking
                && currentSubScreen(main).getView().findViewById(R.id.ll_parent_confirm_fragment).getVisibility() == View.VISIBLE, 20000);

        JsonObject data = post("booking/loadDetails",
                "{\"dataModel\":{\"pnr\":\"KX7M2Q\",\"lastName\":\"Haddad\"}}").getAsJsonObject("data");
        // Path followed: data.passengers[0].extras[0].seat, the first passenger's first flight
        // entry.
        String seatNow = data.getAsJsonArray("passengers").get(0).getAsJsonObject().getAsJsonArray("extras").get(0)
                .getAsJsonObject().get("seat").getAsString();
        assertEquals("Seat 1A", seatNow);
        // balanceAvailable must be false once the difference has been paid by card.
        assertTrue(!data.getAsJsonObject("bookingInfoTO").get("balanceAvailable").getAsBoolean());
    }
}
