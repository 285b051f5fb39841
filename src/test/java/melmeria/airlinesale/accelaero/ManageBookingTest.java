/*
 * Drives the manage-booking flows through the real screens under Robolectric. Each test enters
 * through openMyBookings and reaches a booking with findBooking; most then open its details screen
 * with openBookingDetails, always in that order, and each helper waits for its screen before
 * returning. Screens are found by polling MainActivity's current sub-screen. After an action, the
 * test reads the backend's own record back with post to booking/loadDetails, so the checks cover
 * what was stored and not only what the app displays.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import melmeria.airlinesale.accelaero.activities.HomeActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.WebViewActivity;
import melmeria.airlinesale.accelaero.fragments.BookingDetailSearchFragment;
import melmeria.airlinesale.accelaero.fragments.CancelFlightFragment;
import melmeria.airlinesale.accelaero.fragments.FragmentConfirmBooking;
import melmeria.airlinesale.accelaero.fragments.FragmentModifyConfirmBooking;
import melmeria.airlinesale.accelaero.fragments.LoadFlightDetailsFragment;
import melmeria.airlinesale.accelaero.fragments.ModificationFinalSummaryFragment;
import melmeria.airlinesale.accelaero.fragments.ModificationPaymodeSelectFragment;
import melmeria.airlinesale.accelaero.fragments.SignInFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditAncillariesFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditContactDetailsFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditMealSelectionFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.FinalEditAncillariesFragment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;

/**
 * The manage-booking jobs from Home's Manage card: My bookings (a signed-in customer's list; find a booking by
 * reference and last name, its details, e-mail itinerary, edit contact), cancel a booking or one of its flights,
 * change its extras (free and paid meal) up to the modification confirmation, and pay an on-hold booking, against
 * the seeded bookings of stubs/backend/data/bookings.json; what the backend then holds is read with booking/loadDetails.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageBookingTest extends AppHost.WithStoredBookings {

    /** Home → My bookings → find KX7M2Q / Haddad: the details screen lists its two confirmed flights. */
    @Test
    public void findBookingByReferenceAndLastNameShowsItsFlights() {
        MainActivity main = openMyBookings();
        BookingDetailSearchFragment details = findBooking(main, "KX7M2Q", "Haddad");
        ExpandableListView list = details.getView().findViewById(R.id.rv_upcoming_flights);
        // The list adds its rows only once the booking is bound, so the adapter counts read below
        // would be empty without this wait.
        AppHost.idleUntil(() -> list.getChildCount() > 0, 5000);
        // one PNR group: two flights and the footer with the details button
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        // The fragment's argument holds the booking as the app received it, so the status and
        // route checks test the loaded data, not the rendered text.
        LoadBookingData data = (LoadBookingData) details.getArguments().getSerializable("booking_data");
        assertEquals("CNF", data.getBookingInfoTO().getStatus());
        assertEquals("SHJ/CAI", data.getReservationSegments().get(0).getSegment().getSegmentCode());
        assertEquals("CAI/SHJ", data.getReservationSegments().get(1).getSegment().getSegmentCode());
        // A null convertView makes the adapter build a fresh header view for group 0. Its text is
        // then readable whether or not the list has laid that header out.
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("PNR KX7M2Q", ((TextView) group.findViewById(R.id.txt_pnr)).getText().toString());
    }

    /**
     * Signed in as Omar Khan (Home → Air Rewards → sign in), My bookings lists the bookings whose contact he is:
     * PK6L3N, upcoming and confirmed.
     */
    @Test
    public void signedInCustomerSeesHisBookings() {
        AppHost.launchLauncher();
        Activity home = AppHost.openNextStarted(20000);
        // The Air Rewards card sits inside airRewardHoteltView, and clicking it starts the sign-in
        // activity.
        home.findViewById(R.id.airRewardHoteltView).findViewById(R.id.airRewardView).performClick();
        Activity signIn = AppHost.openNextStarted(10000);
        // Both conditions are needed: the form fields are looked up on the fragment's view, which
        // is null until it is created.
        AppHost.idleUntil(() -> currentSubScreen(signIn) instanceof SignInFragment && currentSubScreen(signIn).getView() != null, 5000);
        View form = currentSubScreen(signIn).getView();
        ((EditText) form.findViewById(R.id.et_email)).setText("omar.khan@example.com");
        ((EditText) form.findViewById(R.id.et_password)).setText("Omar@1234");
        form.findViewById(R.id.bt_signin).performClick();
        // Sign-in counts as done only when the login flag is stored and the sign-in activity is
        // finishing. Home is then back in front for the Manage click.
        AppHost.idleUntil(() -> AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false) && signIn.isFinishing(), 10000);

        home.findViewById(R.id.manageView).performClick();
        MainActivity main = (MainActivity) AppHost.openNextStarted(10000);
        // Tab index 2 is My bookings, the same index openMyBookings waits for the pager to select.
        Fragment myBookings = main.viewPageAdapter.getItem(2);
        AppHost.idleUntil(() -> myBookings.getView() != null, 5000);
        ExpandableListView list = myBookings.getView().findViewById(R.id.rv_upcoming_flights);
        // The list must settle at exactly one PNR group, the signed-in contact's PK6L3N. Any other
        // count fails the wait.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1, 20000);
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("PNR PK6L3N", ((TextView) group.findViewById(R.id.txt_pnr)).getText().toString());
        assertEquals(main.getString(R.string.confirmed), ((TextView) group.findViewById(R.id.bookingStatusTV)).getText().toString());
    }

    /**
     * WB3J6H's details → Booking details → Cancel reservation shows the refund preview; Confirm cancels it: the
     * app says so, and the backend then loads the booking as cancelled.
     */
    @Test
    public void cancelBookingFromItsDetails() throws Exception {
        MainActivity main = openMyBookings();
        BookingDetailSearchFragment details = findBooking(main, "WB3J6H", "Haddad");
        EditAncillariesFragment booking = openBookingDetails(main, details);
        View bookingView = booking.getView();
        // The screen counts as loaded only once ll_dummy_layout is gone and the cancel button is
        // shown. Before then the button may not be visible to click.
        waitFor(() -> bookingView.findViewById(R.id.ll_dummy_layout).getVisibility() == View.GONE
                && bookingView.findViewById(R.id.cancelReservationBT).getVisibility() == View.VISIBLE, 20000);
        assertEquals("WB3J6H", ((TextView) bookingView.findViewById(R.id.tv_pnr)).getText().toString());
        bookingView.findViewById(R.id.cancelReservationBT).performClick();
        waitFor(() -> currentSubScreen(main) instanceof CancelFlightFragment, 5000);
        View cancel = currentSubScreen(main).getView();
        // The confirm button and a non-empty credit amount show that the refund preview has
        // arrived, and Confirm is pressed only after that.
        waitFor(() -> cancel.findViewById(R.id.btn_confirm_cancel).getVisibility() == View.VISIBLE
                && !((TextView) cancel.findViewById(R.id.tv_credit_amount)).getText().toString().isEmpty(), 20000);
        cancel.findViewById(R.id.btn_confirm_cancel).performClick();
        // Success is judged by the latest toast equalling this string resource, so any other
        // message leaves the wait to time out.
        String done = main.getString(R.string.ticke_cancle_successfilly);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 20000);

        // Both the booking status and its first segment must read CNX in the backend's record.
        JsonObject reloaded = post("booking/loadDetails",
                "{\"dataModel\":{\"pnr\":\"WB3J6H\",\"lastName\":\"Haddad\"}}");
        assertEquals("CNX", reloaded.getAsJsonObject("data").getAsJsonObject("bookingInfoTO").get("status").getAsString());
        assertEquals("CNX", reloaded.getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0)
                .getAsJsonObject().get("status").getAsString());
    }

    /**
     * RT4N8P is on hold: its row offers Make payment, which opens the payment screen with the balance due; paying
     * it by card on the gateway's page confirms the booking (nothing left to pay).
     */
    @Test
    public void payOnHoldBookingByCard() throws Exception {
        MainActivity main = openMyBookings();
        BookingDetailSearchFragment details = findBooking(main, "RT4N8P", "Khan");
        ExpandableListView list = details.getView().findViewById(R.id.rv_upcoming_flights);
        AppHost.idleUntil(() -> list.getChildCount() > 0, 5000);
        // The footer is the last child of group 0. With two flights the count is 3, so the footer
        // index is 2.
        int footer = list.getExpandableListAdapter().getChildrenCount(0) - 1;
        View row = list.getExpandableListAdapter().getChildView(0, footer, true, null, list);
        Button pay = row.findViewById(R.id.btn_change_booking);
        // For this on-hold booking, the same footer button carries the Make payment text instead
        // of opening the details.
        assertEquals(main.getString(R.string.make_payment), pay.getText().toString());
        pay.performClick();
        waitFor(() -> currentSubScreen(main) instanceof ModificationPaymodeSelectFragment
                && currentSubScreen(main).getView() != null, 5000);
        View payment = currentSubScreen(main).getView();
        // The amount due comes from the backend: the seventh entry (index 6) of
        // balanceSummary.chargeBreakdown, taken as text.
        JsonObject data = post("booking/loadDetails",
                "{\"dataModel\":{\"pnr\":\"RT4N8P\",\"lastName\":\"Khan\"}}").getAsJsonObject("data");
        String due = data.getAsJsonObject("balanceSummary").getAsJsonArray("chargeBreakdown").get(6).getAsJsonObject()
                .get("amount").getAsString();
        // Commas are stripped from the screen price, so a displayed 1,234.50 still contains a
        // backend amount of 1234.50.
        waitFor(() -> ((TextView) payment.findViewById(R.id.tv_price)).getText().toString().replace(",", "").contains(due), 20000);

        payByCardOnGateway(main, payment);
        // This screen appears only after the gateway's result has been handed to MainActivity by
        // payByCardOnGateway.
        waitFor(() -> currentSubScreen(main) instanceof FragmentConfirmBooking && currentSubScreen(main).getView() != null, 20000);

        JsonObject paid = post("booking/loadDetails",
                "{\"dataModel\":{\"pnr\":\"RT4N8P\",\"lastName\":\"Khan\"}}").getAsJsonObject("data");
        assertEquals("CNF", paid.getAsJsonObject("bookingInfoTO").get("status").getAsString());
        // After payment the booking must be confirmed with no balance left in the backend.
        assertTrue(!paid.getAsJsonObject("bookingInfoTO").get("balanceAvailable").getAsBoolean());
    }

    /**
     * KX7M2Q's details: E-mail itinerary tells the user it was sent and mails the contact the booking's reference,
     * flights and passengers; Edit contact with a new last name saves it, the details screen reloads with it, and an
     * e-mail address without a domain is refused.
     */
    @Test
    public void emailItineraryAndEditContact() throws Exception {
        MainActivity main = openMyBookings();
        BookingDetailSearchFragment details = findBooking(main, "KX7M2Q", "Haddad");
        EditAncillariesFragment booking = openBookingDetails(main, details);
        View bookingView = booking.getView();
        // A non-empty tv_pnr is also required, so E-mail itinerary acts on a loaded booking.
        waitFor(() -> bookingView.findViewById(R.id.ll_dummy_layout).getVisibility() == View.GONE
                && !((TextView) bookingView.findViewById(R.id.tv_pnr)).getText().toString().isEmpty(), 20000);
        bookingView.findViewById(R.id.btn_email_itinerary).performClick();
        String sent = main.getString(R.string.email_set_to_your_mail_address);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Reads the first mail the test backend holds for the contact's address. The assertion
        // message is the mail text, so a failure shows its content.
        String mail = backend.mailTo("omar.haddad@mail.test").get(0);
        assertTrue(mail, mail.contains("KX7M2Q") && mail.contains("G9131") && mail.contains("G9132") && mail.contains("Lina Haddad"));

        bookingView.findViewById(R.id.rv_contact_detail).performClick();
        waitFor(() -> currentSubScreen(main) instanceof EditContactDetailsFragment && currentSubScreen(main).getView() != null, 5000);
        View contact = currentSubScreen(main).getView();
        ((EditText) contact.findViewById(R.id.et_contact_email)).setText("omar.haddad@mail");
        contact.findViewById(R.id.bt_contact_save).performClick();
        waitFor(() -> "Please enter a valid e-mail address.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) contact.findViewById(R.id.et_contact_email)).setText("omar.saleh@mail.example");
        ((EditText) contact.findViewById(R.id.et_contact_last_name)).setText("Saleh");
        contact.findViewById(R.id.bt_contact_save).performClick();
        // Saving returns to the details screen. bookingView is still the view captured earlier,
        // and the wait relies on it being refreshed with the new address.
        waitFor(() -> currentSubScreen(main) instanceof EditAncillariesFragment, 10000);
        waitFor(() -> ((TextView) bookingView.findViewById(R.id.tv_contact_pass_email)).getText().toString()
                .contains("omar.saleh@mail.example"), 10000);

        // The lookup uses the new last name Saleh, so it succeeds only if the backend stored the
        // changed contact.
        JsonObject data = post("booking/loadDetails",
                "{\"dataModel\":{\"pnr\":\"KX7M2Q\",\"lastName\":\"Saleh\"}}").getAsJsonObject("data");
        assertEquals("omar.saleh@mail.example", data.getAsJsonObject("contactInfo").get("emailAddress").getAsString());
    }

    /**
     * KX7M2Q (Value fare): adding the chicken meal costs its price; the review shows it, the payment screen takes it
     * by card on the gateway's page and the modification confirmation follows; the booking then has the meal and
     * nothing left to pay.
     */
    @Test
    public void addPaidMealAndPayForIt() throws Exception {
        MainActivity main = openMyBookings();
        BookingDetailSearchFragment details = findBooking(main, "KX7M2Q", "Haddad");
        EditAncillariesFragment booking = openBookingDetails(main, details);
        View bookingView = booking.getView();
        waitFor(() -> bookingView.findViewById(R.id.ll_dummy_layout).getVisibility() == View.GONE, 20000);
        // chooseMeal returns with the review screen (ModificationFinalSummaryFragment) current,
        // and its view is read next.
        chooseMeal(main, bookingView, "Chicken machboos");
        View review = currentSubScreen(main).getView();
        // The total is compared as exact text, so its format (two decimals, no currency) is part
        // of the check.
        assertEquals("30.00", ((TextView) review.findViewById(R.id.tv_summary_total)).getText().toString());
        review.findViewById(R.id.bt_summary_continue).performClick();
        waitFor(() -> currentSubScreen(main) instanceof ModificationPaymodeSelectFragment
                && currentSubScreen(main).getView() != null, 5000);
        View payment = currentSubScreen(main).getView();
        waitFor(() -> ((TextView) payment.findViewById(R.id.tv_price)).getText().toString().contains("30.00"), 20000);
        payByCardOnGateway(main, payment);
        // The modification confirmation must be current and its parent layout visible. The
        // fragment alone may exist before its content is shown.
        waitFor(() -> currentSubScreen(main) instanceof FragmentModifyConfirmBooking
                && currentSubScreen(main).getView().findViewById(R.id.ll_parent_confirm_fragment).getVisibility() == View.VISIBLE, 20000);

        JsonObject data = post("booking/loadDetails",
                "{\"dataModel\":{\"pnr\":\"KX7M2Q\",\"lastName\":\"Haddad\"}}").getAsJsonObject("data");
        // Reads the meal on the first passenger's first extra; an empty extras array would make
        // get(0) throw.
        String meal = data.getAsJsonArray("passengers").get(0).getAsJsonObject().getAsJsonArray("extras").get(0)
                .getAsJsonObject().get("meal").getAsString();
        assertTrue(meal, meal.contains("Chicken machboos"));
        assertTrue(!data.getAsJsonObject("bookingInfoTO").get("balanceAvailable").getAsBoolean());
    }

    /**
     * KX7M2Q's details → Change/cancel flight → tick the return flight → Cancel selected flights → Confirm: only
     * that flight is cancelled and the booking stays confirmed.
     */
    @Test
    public void cancelOneFlightOfReturnBooking() throws Exception {
        MainActivity main = openMyBookings();
        BookingDetailSearchFragment details = findBooking(main, "KX7M2Q", "Haddad");
        EditAncillariesFragment booking = openBookingDetails(main, details);
        View bookingView = booking.getView();
        waitFor(() -> bookingView.findViewById(R.id.ll_dummy_layout).getVisibility() == View.GONE, 20000);
        bookingView.findViewById(R.id.btn_change_cancel).performClick();
        // The flight list fills asynchronously. Exactly two rows, outbound and return, must be
        // present before one can be picked.
        waitFor(() -> currentSubScreen(main) instanceof LoadFlightDetailsFragment
                && ((ViewGroup) currentSubScreen(main).getView().findViewById(R.id.loadFlightSegmentsLL)).getChildCount() == 2, 20000);
        View flights = currentSubScreen(main).getView();
        ViewGroup rows = flights.findViewById(R.id.loadFlightSegmentsLL);
        // Row 1 is checked to be the return leg before it is ticked, so a changed row order fails
        // here rather than cancelling the outbound flight.
        assertEquals("CAI - SHJ", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_segment_route)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.cb_segment_select).performClick();
        flights.findViewById(R.id.btn_cancel_segments).performClick();
        waitFor(() -> currentSubScreen(main) instanceof CancelFlightFragment, 20000);
        View cancel = currentSubScreen(main).getView();
        waitFor(() -> cancel.findViewById(R.id.btn_confirm_cancel).getVisibility() == View.VISIBLE, 20000);
        cancel.findViewById(R.id.btn_confirm_cancel).performClick();
        String done = main.getString(R.string.segment_cancel_success);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 20000);

        JsonObject data = post("booking/loadDetails",
                "{\"dataModel\":{\"pnr\":\"KX7M2Q\",\"lastName\":\"Haddad\"}}").getAsJsonObject("data");
        assertEquals("CNF", data.getAsJsonObject("bookingInfoTO").get("status").getAsString());
        assertEquals("CNF", data.getAsJsonArray("reservationSegments").get(0).getAsJsonObject().get("status").getAsString());
        // Only segment 1 (the return) is CNX, while the booking and segment 0 stay CNF.
        assertEquals("CNX", data.getAsJsonArray("reservationSegments").get(1).getAsJsonObject().get("status").getAsString());
    }

    /**
     * Booking details → Meals → the named meal for the first passenger on the first flight → Confirm → Continue:
     * the review of the change.
     */
    static void chooseMeal(MainActivity main, View bookingView, String name) {
        // The meals card opens through its ll_main_ancillary view inside include_meals_layout.
        bookingView.findViewById(R.id.include_meals_layout).findViewById(R.id.ll_main_ancillary).performClick();
        waitFor(() -> currentSubScreen(main) instanceof EditMealSelectionFragment, 10000);
        View mealScreen = currentSubScreen(main).getView();
        ExpandableListView meals = mealScreen.findViewById(R.id.rv_meals);
        waitFor(() -> meals.getExpandableListAdapter() != null && meals.getExpandableListAdapter().getGroupCount() > 0, 5000);
        // The value -1 means no match. The loop does not stop at the first match, so with repeated
        // names the last matching group is used.
        int found = -1;
        for (int i = 0; i < meals.getExpandableListAdapter().getGroupCount(); i++) {
            View row = meals.getExpandableListAdapter().getGroupView(i, false, null, meals);
            if (name.equals(((TextView) row.findViewById(R.id.tv_meal_name)).getText().toString())) {
                found = i;
            }
        }
        assertTrue(name, found >= 0);
        // The clicked group must then report children: the meal's rows with their plus button.
        meals.getExpandableListAdapter().getGroupView(found, false, null, meals).performClick();
        // The lambda below needs an effectively final variable, and found is reassigned in the
        // loop, so its value is copied here.
        int group = found;
        waitFor(() -> meals.getExpandableListAdapter().getChildrenCount(group) > 0, 5000);
        // The plus icon on the group's first child row adds one portion of the meal.
        meals.getExpandableListAdapter().getChildView(found, 0, true, null, meals).findViewById(R.id.iv_meal_plus).performClick();
        // Confirm on the meal screen leads to the extras summary, and its Continue leads to the
        // review; each step waits for its screen.
        mealScreen.findViewById(R.id.bt_meal).performClick();
        waitFor(() -> currentSubScreen(main) instanceof FinalEditAncillariesFragment, 5000);
        View extras = currentSubScreen(main).getView();
        extras.findViewById(R.id.bt_final_extra_continue).performClick();
        waitFor(() -> currentSubScreen(main) instanceof ModificationFinalSummaryFragment, 20000);
    }

    /**
     * On the payment screen: the first card, Continue, then on the gateway's page a card number and Pay; the
     * page's return address goes back to the app, as the phone's web view hands it over.
     */
    static void payByCardOnGateway(MainActivity main, View payment) throws Exception {
        continueWithFirstCard(payment);
        // the payment screen opens the gateway's page
        Activity gateway = AppHost.openNextStarted(20000);
        // The starting intent is kept: it carries the gateway's url_external, and receiveResult
        // needs it to match the request.
        Intent started = gateway.getIntent();
        assertTrue(gateway instanceof WebViewActivity);
        // The gateway page is requested outside the web view, and the card form is posted to it
        // directly.
        HttpURLConnection page = (HttpURLConnection) new URL(started.getStringExtra("url_external")).openConnection();
        page.setRequestMethod("POST");
        page.setDoOutput(true);
        // Redirects are not followed, so the gateway's Location header, the return address, can be
        // read instead of fetched.
        page.setInstanceFollowRedirects(false);
        page.getOutputStream().write("cardNo=4111111111111111&pay=yes".getBytes(StandardCharsets.UTF_8));
        // Reading a header sends the written request and waits for the response.
        String location = page.getHeaderField("Location");
        WebView web = gateway.findViewById(R.id.web_view);
        // The return address is handed to the web view client as a real web view would hand it
        // over. The client must then finish the gateway activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        assertTrue(gateway.isFinishing());
        // Robolectric delivers the gateway's result code and intent to MainActivity as an activity
        // result. Without this the payment screen never receives the outcome.
        shadowOf(main).receiveResult(started, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    /** On the payment screen: the first card, then Continue. */
    static void continueWithFirstCard(View payment) {
        RecyclerView options = payment.findViewById(R.id.select_payment_recycleView);
        // RecyclerView creates holders only after layout, so position 0 may be null until then.
        waitFor(() -> options.findViewHolderForAdapterPosition(0) != null, 5000);
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMainView).performClick();
        tap(payment.findViewById(R.id.btn_pay_continue));
    }

    /** The footer button of the booking's row (Booking details) opens the booking details screen. */
    static EditAncillariesFragment openBookingDetails(MainActivity main, BookingDetailSearchFragment details) {
        ExpandableListView list = details.getView().findViewById(R.id.rv_upcoming_flights);
        AppHost.idleUntil(() -> list.getChildCount() > 0, 5000);
        // Same footer rule as above: the last child of group 0 holds the booking's button.
        int footer = list.getExpandableListAdapter().getChildrenCount(0) - 1;
        View row = list.getExpandableListAdapter().getChildView(0, footer, true, null, list);
        row.findViewById(R.id.btn_change_booking).performClick();
        waitFor(() -> currentSubScreen(main) instanceof EditAncillariesFragment
                && currentSubScreen(main).getView() != null, 5000);
        // The wait above ensures the current sub-screen is an EditAncillariesFragment with a view,
        // so the cast holds.
        return (EditAncillariesFragment) currentSubScreen(main);
    }

    /**
     * Refusals: a wrong last name or a day the booking does not fly finds nothing (the dialog says so and stays).
     */
    @Test
    public void findBookingRefusals() {
        MainActivity main = openMyBookings();
        Fragment myBookings = main.viewPageAdapter.getItem(2);
        AppHost.idleUntil(() -> myBookings.getView() != null, 5000);
        myBookings.getView().findViewById(R.id.searchBookingBT).performClick();
        // The search button shows the find-booking dialog, taken as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String notFound = main.getString(R.string.details_of_booking);
        // First try: a wrong last name with the right day. Second try: the right last name with
        // the day after the first flight, found by parsing, adding one day and formatting back in
        // the same pattern.
        String[][] tries = {{"Haddadi", firstFlightDay("KX7M2Q", "Haddad")},
                {"Haddad", LocalDate.parse(firstFlightDay("KX7M2Q", "Haddad"), DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                        .plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))}};
        for (String[] attempt : tries) {
            // Clearing toasts keeps the second attempt's wait from passing on the first attempt's
            // message.
            ShadowToast.reset();
            ((EditText) dialog.findViewById(R.id.et_ticketno)).setText("KX7M2Q");
            ((EditText) dialog.findViewById(R.id.et_last_name_my_booking)).setText(attempt[0]);
            ((TextView) dialog.findViewById(R.id.tv_dept_date_my_booking)).setText(attempt[1]);
            dialog.findViewById(R.id.button_load_booking).performClick();
            waitFor(() -> notFound.equals(ShadowToast.getTextOfLatestToast()), 10000);
            // After a refusal the dialog must still be open, so the next attempt reuses the same
            // fields.
            assertTrue(dialog.isShowing());
        }
    }

    /** Home's Manage card opens the My bookings tab. */
    static MainActivity openMyBookings() {
        AppHost.launchLauncher();
        Activity home = AppHost.openNextStarted(20000);
        assertTrue(home instanceof HomeActivity);
        home.findViewById(R.id.manageView).performClick();
        Activity main = AppHost.openNextStarted(20000);
        assertTrue(main instanceof MainActivity);
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        // Manage opens MainActivity, which must select tab 2 before callers read that tab's
        // fragment.
        AppHost.idleUntil(() -> pager.getCurrentItem() == 2, 5000);
        return (MainActivity) main;
    }

    /** Opens the find-booking dialog, fills it for the booking's first flight and shows its details. */
    static BookingDetailSearchFragment findBooking(MainActivity main, String pnr, String lastName) {
        Fragment myBookings = main.viewPageAdapter.getItem(2);
        AppHost.idleUntil(() -> myBookings.getView() != null, 5000);
        myBookings.getView().findViewById(R.id.searchBookingBT).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fields below belong to this dialog and are filled before Load is pressed.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_ticketno)).setText(pnr);
        ((EditText) dialog.findViewById(R.id.et_last_name_my_booking)).setText(lastName);
        // the date the calendar would give: the day of the booking's first flight
        ((TextView) dialog.findViewById(R.id.tv_dept_date_my_booking)).setText(firstFlightDay(pnr, lastName));
        dialog.findViewById(R.id.button_load_booking).performClick();
        // the screen opens the details 1 s after the booking loads
        waitFor(() -> currentSubScreen(main) instanceof BookingDetailSearchFragment, 20000);
        // The current sub-screen is captured once, so the view wait and the cast refer to the same
        // fragment.
        Fragment details = currentSubScreen(main);
        AppHost.idleUntil(() -> details.getView() != null, 5000);
        return (BookingDetailSearchFragment) details;
    }

    /** dd/MM/yyyy of the booking's first flight (the day the user would pick in the calendar), from the backend. */
    static String firstFlightDay(String pnr, String lastName) {
        try {
            // The request body is built by concatenating the reference and last name into the JSON
            // text.
            String departure = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"" + pnr + "\",\"lastName\":\"" + lastName + "\"}}")
                    .getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0).getAsJsonObject()
                    .getAsJsonObject("segment").getAsJsonObject("departureDateTime").get("local").getAsString();
            // The first 10 characters of departureDateTime.local are taken as an ISO date and
            // parsed by LocalDate. They are then rewritten as day/month/year, the form the
            // dialog's date field holds.
            return LocalDate.parse(departure.substring(0, 10)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        } catch (Exception e) {
            // The checked exception is wrapped, so callers and lambdas need no throws clause and a
            // backend failure fails the test.
            throw new AssertionError(e);
        }
    }
}
