/*
 * Drives the check-in flow end to end under Robolectric, tapping through the home screen's cards
 * and MainActivity's sub-screens while a backend seeded with known bookings answers. Each test
 * goes through launchHome and openCheckInTab, fills the find-booking form with findBooking, then
 * waits for currentSubScreen to become each next fragment, because every screen change follows an
 * asynchronous reply. checkInWithSeat chains the whole one-passenger path and leaves the activity
 * on the boarding pass screen, where other tests carry on. pickSeat and textsOf are the shared
 * helpers for the seat map and for reading what a view shows.
 */
package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;

import melmeria.airlinesale.accelaero.activities.HomeActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.WebViewSaveBoardingCard;
import melmeria.airlinesale.accelaero.fragments.CheckInFlightFragment;
import melmeria.airlinesale.accelaero.fragments.CheckInPassengerDetails;
import melmeria.airlinesale.accelaero.fragments.CheckInPnrFragment;
import melmeria.airlinesale.accelaero.fragments.CheckInSeatFragment;
import melmeria.airlinesale.accelaero.fragments.CheckinSuccessFragment;
import melmeria.airlinesale.accelaero.fragments.ViewBoardingPassListFragment;

/**
 * RobolectricTestRunner simulates the Android framework in the JVM, so the dialogs and toasts the
 * app shows can be read back through ShadowDialog and ShadowToast.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends AppHost {

    /** Seeded booking (bookings.json): one adult, G9127 SHJ-DOH departing tomorrow, inside the check-in window. */
    private static final String PNR = "CK5T9D";

    /**
     * From home's Check-in card: find the booking, keep its passenger, confirm the stored travel document,
     * pick seat 3C on the seat map and check in; the boarding pass screen shows the flight and the seat.
     * Home's Boarding pass card then lists the checked-in flight.
     */
    @Test
    public void checksInSeededBookingAndListsItsBoardingPass() {
        // Starting from the launcher runs the real path through the home screen rather than
        // opening the check-in screen directly.
        Activity home = launchHome();
        // Position 8 of the left seat block must read 3C, and pickSeat asserts this, so a change
        // in the seat map's layout fails at the tap, not later.
        Activity main = checkInWithSeat(home, 8, "3C");
        // The boarding pass fragment is now on top, and its origin and destination must be those
        // of the seeded flight.
        View pass = currentSubScreen(main).getView();
        assertEquals("SHJ", ((TextView) pass.findViewById(R.id.tv_origin)).getText().toString());
        assertEquals("DOH", ((TextView) pass.findViewById(R.id.tv_dest)).getText().toString());

        // back on home, the Boarding pass card (MainActivity tab 4, "boarding_pass_screen")
        home.findViewById(R.id.boardingHolidayView).findViewById(R.id.boardingView).performClick();
        // The card starts a new activity instead of switching a tab in place, so the screen is
        // found through the next started activity.
        Activity menu = AppHost.openNextStarted(20000);
        // The list's view exists only once this fragment has been created, so the wait comes
        // before any lookup on it.
        AppHost.idleUntil(() -> currentSubScreen(menu) instanceof ViewBoardingPassListFragment, 5000);
        RecyclerView saved = currentSubScreen(menu).getView().findViewById(R.id.rv_pdf);
        // Exactly one item, for the one checked-in flight; the holder check makes sure the row is
        // bound before its texts are read.
        AppHost.idleUntil(() -> saved.getAdapter() != null && saved.getAdapter().getItemCount() == 1
                && saved.findViewHolderForAdapterPosition(0) != null, 20000);
        // textsOf gathers every text in the row, so the flight number is found wherever the row's
        // layout places it.
        assertTrue(textsOf(saved.findViewHolderForAdapterPosition(0).itemView).contains("G9127"));

        // offline (the backend's port closed), the screen opened again lists no flight it could not look up
        currentSubScreen(menu).getView().findViewById(R.id.iv_back_toolbar).performClick();
        // With the backend stopped, every lookup the list makes fails, so the reopened screen has
        // to drop the flight it listed a moment ago.
        AppHost.startBackend().stop();
        home.findViewById(R.id.boardingHolidayView).findViewById(R.id.boardingView).performClick();
        // A fresh activity is opened by the same card; the earlier one is not reused.
        Activity again = AppHost.openNextStarted(20000);
        // Both conditions are needed: the fragment can already be current while its view is still
        // null.
        AppHost.idleUntil(() -> currentSubScreen(again) instanceof ViewBoardingPassListFragment && currentSubScreen(again).getView() != null, 5000);
        RecyclerView offline = currentSubScreen(again).getView().findViewById(R.id.rv_pdf);
        // No assertion follows: the wait itself is the check that the adapter ends up with zero
        // items.
        AppHost.idleUntil(() -> offline.getAdapter() != null && offline.getAdapter().getItemCount() == 0, 20000);
    }

    /**
     * A booking of two adults (G9105 SHJ-MCT tomorrow, listed at 20:10): each is checked in once, in the seat
     * ticked for them on the seat map, and the boarding pass screen shows both seats.
     */
    @Test
    public void checksInTwoPassengersEachInTheSeatChosen() {
        // A second seeded booking with two adults, also leaving tomorrow, so it falls inside the
        // check-in window.
        Fragment find = openCheckInTab(launchHome());
        Activity main = find.getActivity();
        // The departure day is given in UTC as an offset from today, so the result does not depend
        // on the machine's time zone.
        findBooking(find, "NS4K2B", LocalDate.now(ZoneOffset.UTC).plusDays(1));
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInFlightFragment, 20000);
        View flights = currentSubScreen(main).getView();
        // (?s) lets .* run across the line breaks between joined texts, and \\S+ accepts any
        // single token before the fixed 20:10 time; the texts are passed as the failure message.
        assertTrue(textsOf(flights), textsOf(flights).matches("(?s).*SHJ - MCT   G9105   \\S+ 20:10 .*"));
        flights.findViewById(R.id.btn_check_in_continue).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInPassengerDetails, 5000);
        // The documents are submitted unchanged, so the stored travel documents must already fill
        // the form.
        currentSubScreen(main).getView().findViewById(R.id.btn_check_in_documents_submit).performClick();

        // Passenger 0 gets left-block position 9 (4A) and passenger 1 position 10 (4B); pickSeat
        // ticks each passenger's box after the seat tap, which ties each seat to one passenger.
        pickSeat(main, R.id.recyclerViewLeft, 9, "4A", 0);
        pickSeat(main, R.id.recyclerViewLeft, 10, "4B", 1);
        View seats = currentSubScreen(main).getView();
        // The panel lists every passenger of the booking, so both full names with their titles
        // must be present.
        String names = textsOf(seats.findViewById(R.id.ll_passenger));
        assertTrue(names, names.contains("MR Karim Nasser") && names.contains("MRS Huda Nasser"));
        // One press checks in both passengers in their ticked seats.
        seats.findViewById(R.id.bt_select_seat).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckinSuccessFragment, 20000);
        RecyclerView paxList = currentSubScreen(main).getView().findViewById(R.id.rvPassenger);
        // Each passenger gets a row on the success screen, in booking order.
        AppHost.idleUntil(() -> paxList.findViewHolderForAdapterPosition(0) != null, 5000);
        assertTrue(textsOf(paxList.findViewHolderForAdapterPosition(0).itemView).contains("4A"));
        // Row 1 may lie off screen and stay unbound, so the list is scrolled before its holder is
        // awaited.
        paxList.scrollToPosition(1);
        AppHost.idleUntil(() -> paxList.findViewHolderForAdapterPosition(1) != null, 5000);
        assertTrue(textsOf(paxList.findViewHolderForAdapterPosition(1).itemView).contains("4B"));
        // Back-stack entries are named after the fragment's simple class name: the top is the
        // success screen and the one below it the seat screen, so going back from the pass returns
        // to the seat map.
        FragmentManager screens = ((FragmentActivity) main).getSupportFragmentManager();
        assertEquals(CheckinSuccessFragment.class.getSimpleName(), screens.getBackStackEntryAt(screens.getBackStackEntryCount() - 1).getName());
        assertEquals(CheckInSeatFragment.class.getSimpleName(), screens.getBackStackEntryAt(screens.getBackStackEntryCount() - 2).getName());
    }

    /**
     * NS4K2B: while Karim's seat map is open, Huda takes 4A elsewhere; Karim's pick of 4A is then refused with
     * the backend's message, and no check-in follows.
     */
    @Test
    public void seatTakenMeanwhileIsRefused() throws Exception {
        // Same path as the two-passenger test, stopping on the seat map before any seat is tapped.
        Fragment find = openCheckInTab(launchHome());
        Activity main = find.getActivity();
        findBooking(find, "NS4K2B", LocalDate.now(ZoneOffset.UTC).plusDays(1));
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInFlightFragment, 20000);
        currentSubScreen(main).getView().findViewById(R.id.btn_check_in_continue).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInPassengerDetails, 5000);
        currentSubScreen(main).getView().findViewById(R.id.btn_check_in_documents_submit).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInSeatFragment, 20000);

        // While the map is open, seat 4A is given to passenger RPH 2 of the same flight straight
        // through the backend's updateSeats endpoint; the map on screen was loaded before this
        // change.
        post("checkIn/updateSeats", "{\"dataModel\":{\"passengerInfo\":{\"bookingInfo\":{\"bookingReferenceID\":[{\"iD\":\"NS4K2B\"}]}},"
                + "\"passengerFlightInfo\":[{\"flightRPH\":\"1_G9105_SHJ_MCT\",\"passengerRPH\":\"2\",\"seatBoardingInfo\":{\"seatNumber\":\"4A\"}}]}}");
        // Passenger 0 is then given that same 4A from the stale map.
        pickSeat(main, R.id.recyclerViewLeft, 9, "4A", 0);
        currentSubScreen(main).getView().findViewById(R.id.bt_select_seat).performClick();
        // The refusal reaches the user as a toast carrying the backend's message word for word.
        AppHost.idleUntil(() -> "Seat 4A is not available".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The screen stays on the seat map: no check-in screen was pushed after the refusal.
        assertTrue(currentSubScreen(main) instanceof CheckInSeatFragment);
    }

    /**
     * On the boarding pass screen after check-in: e-mail it, send it by WhatsApp, open the web boarding pass,
     * and change the seat from 3C to 5E: the new pass shows 5E alone.
     */
    @Test
    public void boardingPassIsSentViewedAndSeatChanged() throws Exception {
        // Continues from a finished single-passenger check-in in seat 3C.
        Activity main = checkInWithSeat(launchHome(), 8, "3C");
        View pass = currentSubScreen(main).getView();

        // This button opens a dialog with an e-mail field; the address typed into it is where the
        // pass is sent.
        pass.findViewById(R.id.bt_view).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.et_email)).setText("yusuf.rahman@mail.ae");
        email.findViewById(R.id.btn_submit).performClick();
        // The expected toast is read from the app's string resources, so the check follows any
        // change in wording.
        String emailed = main.getString(R.string.send_boarding_pass_success);
        AppHost.idleUntil(() -> emailed.equals(ShadowToast.getTextOfLatestToast()), 20000);

        // The messaging button opens a dialog that asks for a phone number in international form,
        // without a plus sign.
        pass.findViewById(R.id.bt_whats_app_pass).performClick();
        Dialog whatsApp = ShadowDialog.getLatestDialog();
        ((EditText) whatsApp.findViewById(R.id.et_phone_no)).setText("971507654321");
        whatsApp.findViewById(R.id.btn_submit).performClick();
        String sent = main.getString(R.string.whats_app_boarding_pass_sent_msg);
        AppHost.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 20000);

        // The save button opens the web boarding pass as a new activity.
        pass.findViewById(R.id.bt_save).performClick();
        Intent[] web = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals; the wait ends only when the next started activity is
        // WebViewSaveBoardingCard.
        AppHost.idleUntil(() -> (web[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && web[0].getComponent() != null
                && WebViewSaveBoardingCard.class.getName().equals(web[0].getComponent().getClassName()), 20000);

        RecyclerView paxList = pass.findViewById(R.id.rvPassenger);
        // Each passenger row on the pass has its own change-seat link; row 0 is the only
        // passenger.
        paxList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_change_seat).performClick();
        // right block: row 1 D E F, row 2 D E F ...: position 13 is 5E
        pickSeat(main, R.id.recyclerViewRight, 13, "5E", 0);
        currentSubScreen(main).getView().findViewById(R.id.bt_select_seat).performClick();
        // The old success screen is the same class, so the wait also asks for a different view;
        // only a newly pushed screen shows that the change went through.
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckinSuccessFragment
                && currentSubScreen(main).getView() != pass, 20000);
        RecyclerView changed = currentSubScreen(main).getView().findViewById(R.id.rvPassenger);
        AppHost.idleUntil(() -> changed.findViewHolderForAdapterPosition(0) != null, 5000);
        String shown = textsOf(changed.findViewHolderForAdapterPosition(0).itemView);
        // The new pass must show 5E and no longer 3C; the texts are the failure message.
        assertTrue(shown, shown.contains("5E") && !shown.contains("3C"));
    }

    /**
     * Finding a booking: a wrong departure day and a booking still on hold show the retry dialog; a confirmed
     * booking whose flight leaves in 9 days (check-in opens 48 h before) shows no flight open for check-in.
     */
    @Test
    public void findBookingRefusesWrongDayAndOnHoldAndShowsNoOpenFlight() {
        Fragment find = openCheckInTab(launchHome());
        Activity main = find.getActivity();
        // Every departure day below is an offset from today in UTC.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);

        // The seeded booking leaves tomorrow, so two days ahead is the wrong day and must bring up
        // the retry dialog.
        findBooking(find, PNR, today.plusDays(2));
        // The retry dialog is told apart from any other latest dialog by its tv_booking_retry
        // view.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_booking_retry) != null, 20000);
        // tv_booking_start leaves the dialog; the next search reuses the same form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_booking_start).performClick();

        // RT4N8P is a booking still on hold, which must be refused the same way.
        findBooking(find, "RT4N8P", today.plusDays(5));
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_booking_retry) != null, 20000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_booking_start).performClick();
        // No sub-screen was pushed by either refused search, so the user is still on the check-in
        // tab.
        assertTrue(currentSubScreen(main) == null);

        // Nine days ahead is well outside the 48-hour window: the flight list opens but offers
        // nothing to continue with.
        findBooking(find, "KX7M2Q", today.plusDays(9));
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInFlightFragment, 20000);
        View flights = currentSubScreen(main).getView();
        assertEquals(View.VISIBLE, flights.findViewById(R.id.tv_check_in_no_flight).getVisibility());
        assertEquals(View.GONE, flights.findViewById(R.id.btn_check_in_continue).getVisibility());
        // fl_main holds the sub-screens: it is visible while one is shown and gone again once back
        // empties it, as checked below.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_main).getVisibility());

        // back: the check-in tab shows again
        flights.findViewById(R.id.iv_back_toolbar).performClick();
        // Back pops the only sub-screen, so none is left.
        AppHost.idleUntil(() -> currentSubScreen(main) == null, 5000);
        assertEquals(View.GONE, main.findViewById(R.id.fl_main).getVisibility());
        // The check-in tab under it must be showing again.
        assertTrue(find.getView().isShown());
    }

    /**
     * The departure day is written straight into the date view as ISO text (LocalDate.toString,
     * yyyy-MM-dd), without its picker; the caller waits for whatever the search brings up.
     */
    private static void findBooking(Fragment find, String pnr, LocalDate day) {
        View form = find.getView();
        ((EditText) form.findViewById(R.id.et_pnr)).setText(pnr);
        ((TextView) form.findViewById(R.id.tv_date_pnr)).setText(day.toString());
        // The airport is chosen from a list dialog, not typed, so the entry text must match a list
        // row exactly.
        form.findViewById(R.id.tv_airport).performClick();
        AppHost.pick(find.getActivity(), R.id.lv_select_list, "SHJ - Sharjah");
        form.findViewById(R.id.btn_find_booking_check_in_pnr).performClick();
    }

    /** Home's Check-in card opens MainActivity on its check-in tab (CheckInPnrFragment); returns the tab once shown. */
    private static Fragment openCheckInTab(Activity home) {
        // The check-in card sits inside its own holder view, so it is looked up through that
        // holder.
        home.findViewById(R.id.checkinHotelView).findViewById(R.id.CheckinView).performClick();
        Activity main = AppHost.openNextStarted(20000);
        assertTrue(main instanceof MainActivity);
        // Tab 1 of the view pager is the check-in tab; tab 0 is the booking tab.
        Fragment find = ((MainActivity) main).viewPageAdapter.getItem(1);
        assertTrue(find instanceof CheckInPnrFragment);
        // The tab's view is created after the activity starts, so the form's fields are used only
        // once it exists.
        AppHost.idleUntil(() -> find.getView() != null, 5000);
        return find;
    }

    private static Activity launchHome() {
        // Home is whatever activity the launcher starts, and it must be HomeActivity.
        AppHost.launchLauncher();
        Activity home = AppHost.openNextStarted(20000);
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    /**
     * Check-in card → find the seeded booking (departing tomorrow from Sharjah) → passengers → travel
     * document → the seat at the position of the left seat block → the boarding pass screen showing it.
     */
    private static Activity checkInWithSeat(Activity home, int seatPosition, String seatNumber) {
        // Every step below waits for the next screen, because each follows a backend reply.
        Fragment find = openCheckInTab(home);
        Activity main = find.getActivity();
        findBooking(find, PNR, LocalDate.now(ZoneOffset.UTC).plusDays(1));

        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInFlightFragment, 20000);
        View flights = currentSubScreen(main).getView();
        ViewGroup passengers = flights.findViewById(R.id.ll_check_in_passengers);
        // The seeded booking has one adult, so exactly one passenger row.
        assertEquals(1, passengers.getChildCount());
        flights.findViewById(R.id.btn_check_in_continue).performClick();

        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInPassengerDetails, 5000);
        View documents = currentSubScreen(main).getView();
        // The document number is prefilled from the booking's stored travel document, which is why
        // it is submitted without typing.
        assertEquals("P7734120", ((EditText) documents.findViewById(R.id.et_document_number)).getText().toString());
        documents.findViewById(R.id.btn_check_in_documents_submit).performClick();

        // Passenger 0 is the only one, so the given seat is ticked for them.
        pickSeat(main, R.id.recyclerViewLeft, seatPosition, seatNumber, 0);
        currentSubScreen(main).getView().findViewById(R.id.bt_select_seat).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckinSuccessFragment, 20000);
        RecyclerView paxList = currentSubScreen(main).getView().findViewById(R.id.rvPassenger);
        AppHost.idleUntil(() -> paxList.findViewHolderForAdapterPosition(0) != null, 5000);
        // The pass screen's first passenger row must show the chosen seat.
        assertTrue(textsOf(paxList.findViewHolderForAdapterPosition(0).itemView).contains(seatNumber));
        return main;
    }

    /** On the seat screen: taps the seat and ticks the passenger at the given row of the panel. */
    private static void pickSeat(Activity main, int seatBlockId, int position, String seatNumber, int passenger) {
        // Both callers reach here right after a tap that opens or refreshes the seat map, so it
        // waits for that screen first.
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof CheckInSeatFragment, 20000);
        View seats = currentSubScreen(main).getView();
        RecyclerView block = seats.findViewById(seatBlockId);
        // The seat map loads from the backend: the adapter must hold more items than the position
        // and that holder must be bound before it is touched.
        AppHost.idleUntil(() -> block.getAdapter() != null && block.getAdapter().getItemCount() > position
                && block.findViewHolderForAdapterPosition(position) != null, 20000);
        TextView seat = block.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_seat);
        // Checking the label turns a layout change into a clear mismatch of seat numbers instead
        // of a wrong seat being booked.
        assertEquals(seatNumber, seat.getText().toString());
        seat.performClick();
        ViewGroup panel = seats.findViewById(R.id.ll_passenger);
        // The passenger panel fills after the seat tap; more children than the index guarantees
        // getChildAt(passenger) is not null.
        AppHost.idleUntil(() -> panel.getChildCount() > passenger, 5000);
        panel.getChildAt(passenger).findViewById(R.id.cb_passenger).performClick();
    }

    /** All texts shown in the view and its children, joined. */
    private static String textsOf(View view) {
        // Depth first: a view's own text comes before its children's, and each text is followed by
        // a space, so a row holding the texts SHJ and DOH yields "SHJ DOH " with a trailing space.
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        }
        // A view can be both a TextView and a ViewGroup, so both checks run independently.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
