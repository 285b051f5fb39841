/*
 * Each test drives a flight change end to end through My bookings, then checks the outcome against
 * the backend by posting booking/loadDetails directly. changeOutboundTo does the shared part: it
 * finds the booking, steps the date picker a day at a time until enough days with flights have
 * shown, picks the first flight and a fare by position, and stores the new flight's summary text
 * and departure in the fields. The tests then confirm, pay or go back, and assertHoldsNewFlight
 * compares the backend's first segment with those fields. The base class clears the stored
 * bookings around each test.
 */
package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.fragments.BookingDetailSearchFragment;
import melmeria.airlinesale.accelaero.fragments.FlightModificationSummaryFragment;
import melmeria.airlinesale.accelaero.fragments.FragmentModifyConfirmBooking;
import melmeria.airlinesale.accelaero.fragments.LoadFlightDetailsFragment;
import melmeria.airlinesale.accelaero.fragments.ModificationPaymodeSelectFragment;
import melmeria.airlinesale.accelaero.fragments.SelectFaresFragment;
import melmeria.airlinesale.accelaero.fragments.SelectFlightFragment;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditAncillariesFragment;

/**
 * Change a flight of a booking: from its details (Booking details → Change / cancel flight) the user picks a flight
 * and a new day and chooses among that day's flights of the route, against the seeded bookings of
 * stubs/backend/data/bookings.json and the schedule of flight-schedule.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeFlightTest extends AppHost.WithStoredBookings {

    /**
     * Set by changeOutboundTo; every wait reads sub-screens of this activity.
     */
    private MainActivity main;
    /** The new flight as the change summary shows it, and its departure ("yyyy-MM-ddTHH:mm") as the flight list shows it. */
    private String newFlightText;
    /**
     * Compared with startsWith against the backend's local departure, so any seconds after the
     * minutes there do not matter.
     */
    private String newDeparture;

    /**
     * KX7M2Q's outbound flight SHJ → CAI moved to a later day: Change flight, pick the first later day the route
     * is flown; the flight screen lists that day's flights, the first (preselected) goes on to the fares (Basic
     * tapped), the summary asks nothing (a Value fare's first change is free, the cheaper fare is not
     * refunded), and the confirmation shows the booking; the backend then holds the new flight at the Basic fare.
     */
    @Test
    public void changeFlightOfBooking() throws Exception {
        // The booking lists 2 flights; the first later day with flights is taken, and the fare at
        // position 0 must be Basic.
        View summary = changeOutboundTo("KX7M2Q", 2, 1, 0, "Basic");
        // A total of 0.00 means nothing is due, so confirming leads straight to the confirmation
        // with no payment screen.
        assertEquals("0.00", ((TextView) summary.findViewById(R.id.tv_modify_summary_total)).getText().toString());
        summary.findViewById(R.id.btn_modify_summary_confirm).performClick();

        // The confirmation counts only once it shows this booking's reference.
        waitFor(() -> currentSubScreen(main) instanceof FragmentModifyConfirmBooking && currentSubScreen(main).getView() != null
                && "KX7M2Q".equals(((TextView) currentSubScreen(main).getView().findViewById(R.id.tv_reservation_no)).getText().toString()), 20000);
        assertHoldsNewFlight("KX7M2Q", "BASIC");
    }

    /**
     * SH8D2M (Basic, seat 8C) changed to the next day at the dearer Ultimate fare: the summary asks the fare
     * difference and the change fee, the payment screen holds the seat on the new flight and takes the price by
     * card on the gateway's page, the confirmation lists the change fee; the booking then holds the new flight at
     * Ultimate, the seat on it, with nothing left to pay.
     */
    @Test
    public void changeFlightToDearerFarePaysTheDifference() throws Exception {
        // One flight listed, the first later day with flights, and the fare at position 2, which
        // must be Ultimate.
        View summary = changeOutboundTo("SH8D2M", 1, 1, 2, "Ultimate");
        String total = ((TextView) summary.findViewById(R.id.tv_modify_summary_total)).getText().toString();
        // Commas are stripped before parsing, so "1,234.50" becomes 1234.5; the total must be
        // above zero.
        assertTrue(Double.parseDouble(total.replace(",", "")) > 0);
        summary.findViewById(R.id.btn_modify_summary_confirm).performClick();
        waitFor(() -> currentSubScreen(main) instanceof ModificationPaymodeSelectFragment
                && currentSubScreen(main).getView() != null, 5000);
        View payment = currentSubScreen(main).getView();
        // The payment screen has its price once that text contains the summary's exact total
        // string.
        waitFor(() -> ((TextView) payment.findViewById(R.id.tv_price)).getText().toString().contains(total), 20000);

        // Reuses ManageBookingTest's steps for paying by card on the gateway page.
        ManageBookingTest.payByCardOnGateway(main, payment);
        waitFor(() -> currentSubScreen(main) instanceof FragmentModifyConfirmBooking && currentSubScreen(main).getView() != null
                && "SH8D2M".equals(((TextView) currentSubScreen(main).getView().findViewById(R.id.tv_reservation_no)).getText().toString()), 20000);
        ViewGroup confirmation = currentSubScreen(main).getView().findViewById(R.id.recycler_view_flight_info_one_way);
        // Scans only the confirmation rows already attached, so waitFor retries until a row with
        // the change-fee line is laid out.
        waitFor(() -> {
            for (int i = 0; i < confirmation.getChildCount(); i++) {
                if (((TextView) confirmation.getChildAt(i).findViewById(R.id.tv_confirm_item_body)).getText().toString().contains("CHANGE_FEE: AED 100.00")) {
                    return true;
                }
            }
            return false;
        }, 5000);
        assertHoldsNewFlight("SH8D2M", "ULTIMATE");
        // Checked on the backend: no balance is left to pay and the first passenger's first extra
        // is still seat 8C.
        JsonObject data = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"SH8D2M\",\"lastName\":\"Haddad\"}}").getAsJsonObject("data");
        assertTrue(!data.getAsJsonObject("bookingInfoTO").get("balanceAvailable").getAsBoolean());
        assertEquals("Seat 8C", data.getAsJsonArray("passengers").get(0).getAsJsonObject().getAsJsonArray("extras").get(0)
                .getAsJsonObject().get("seat").getAsString());
    }

    /**
     * Back from the change summary to the fares and on again: the change is still from SH8D2M's own flight, so
     * its seat 8C is held on the new flight two days later, where JD4W8R has it, and the change is refused.
     */
    @Test
    public void changeGoneBackFromTheSummaryStillHoldsTheSeatOnTheNewFlight() throws Exception {
        // Two days with flights reach the flight on which seat 8C is taken; the back arrow then
        // leaves the summary for the fares.
        changeOutboundTo("SH8D2M", 1, 2, 2, "Ultimate").findViewById(R.id.iv_back_toolbar).performClick();
        waitFor(() -> currentSubScreen(main) instanceof SelectFaresFragment && currentSubScreen(main).getView() != null, 5000);
        // Continuing from the fares with the earlier choice leads back to a summary that must be
        // ready to confirm.
        currentSubScreen(main).getView().findViewById(R.id.btn_continue_contact_details).performClick();
        waitFor(() -> currentSubScreen(main) instanceof FlightModificationSummaryFragment && currentSubScreen(main).getView() != null
                && currentSubScreen(main).getView().findViewById(R.id.btn_modify_summary_confirm).isEnabled(), 20000);
        confirmAndPayUntilSeat8CIsTaken(currentSubScreen(main).getView());
    }

    /**
     * SH8D2M's seat 8C is JD4W8R's on the flight two days later: a change to that flight is refused when the
     * payment screen holds the seat there, with the reason, and the booking keeps its flight.
     */
    @Test
    public void changeToFlightWhereTheSeatIsTakenIsRefused() throws Exception {
        confirmAndPayUntilSeat8CIsTaken(changeOutboundTo("SH8D2M", 1, 2, 2, "Ultimate"));
        // The refusal leaves the app on the payment screen.
        assertTrue(currentSubScreen(main) instanceof ModificationPaymodeSelectFragment);
        JsonObject kept = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"SH8D2M\",\"lastName\":\"Haddad\"}}")
                .getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0).getAsJsonObject();
        // The booking's first departure does not start with the new one, so it kept its old
        // flight.
        assertTrue(!kept.getAsJsonObject("segment").getAsJsonObject("departureDateTime").get("local").getAsString().startsWith(newDeparture));
    }

    /** Confirms the change summary and goes on with the first card: the payment screen says seat 8C is taken. */
    private void confirmAndPayUntilSeat8CIsTaken(View summary) {
        summary.findViewById(R.id.btn_modify_summary_confirm).performClick();
        waitFor(() -> currentSubScreen(main) instanceof ModificationPaymodeSelectFragment
                && currentSubScreen(main).getView() != null, 5000);
        ManageBookingTest.continueWithFirstCard(currentSubScreen(main).getView());
        // Matches only the latest toast, so this exact refusal text must be the most recent toast.
        waitFor(() -> "Seat 8C has just been taken. Please choose another seat.".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /**
     * From Home to the change summary of the booking's (Haddad's) first flight: in the date picker the next days in
     * turn until the app lists flights on the given count of them (a day without any shows none, and back), the
     * first flight listed, the fare at the position; returns the summary once priced.
     */
    private View changeOutboundTo(String pnr, int flightCount, int daysWithFlights, int farePosition, String fareName) throws Exception {
        // The booking's first segment before any change; the first 10 characters of its local
        // departure (yyyy-MM-dd) give the day the search steps on from.
        JsonObject booked = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"" + pnr + "\",\"lastName\":\"Haddad\"}}")
                .getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0).getAsJsonObject();
        LocalDate newDay = LocalDate.parse(booked.getAsJsonObject("segment").getAsJsonObject("departureDateTime")
                .get("local").getAsString().substring(0, 10));

        main = ManageBookingTest.openMyBookings();
        BookingDetailSearchFragment details = ManageBookingTest.findBooking(main, pnr, "Haddad");
        EditAncillariesFragment booking = ManageBookingTest.openBookingDetails(main, details);
        View bookingView = booking.getView();
        waitFor(() -> bookingView.findViewById(R.id.ll_dummy_layout).getVisibility() == View.GONE, 20000);
        bookingView.findViewById(R.id.btn_change_cancel).performClick();
        // The route label shows the segment code with "/" replaced by " - ", so SHJ/CAI reads "SHJ
        // - CAI".
        String route = booked.getAsJsonObject("segment").get("segmentCode").getAsString().replace("/", " - ");
        View select = null;
        // shown counts days whose flight screen listed flights; tries counts every day stepped
        // through.
        for (int shown = 0, tries = 0; shown < daysWithFlights; tries++) {
            // Fails once seven later days have not given enough days with flights.
            assertTrue(tries < 7);
            // From the second try on, goes back from the flight screen to the flight details to
            // pick another day.
            if (select != null) {
                select.findViewById(R.id.iv_back_toolbar).performClick();
            }
            // The details must list exactly flightCount flights before the first row is used.
            waitFor(() -> currentSubScreen(main) instanceof LoadFlightDetailsFragment && currentSubScreen(main).getView() != null
                    && ((ViewGroup) currentSubScreen(main).getView().findViewById(R.id.loadFlightSegmentsLL)).getChildCount() == flightCount, 20000);
            ViewGroup rows = currentSubScreen(main).getView().findViewById(R.id.loadFlightSegmentsLL);
            assertEquals(route, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_segment_route)).getText().toString());
            rows.getChildAt(0).findViewById(R.id.btn_change_segment).performClick();
            // One day later per try, so the first try asks for the day after the booked flight.
            newDay = newDay.plusDays(1);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog counts months from 0, hence getMonthValue() - 1.
            picker.updateDate(newDay.getYear(), newDay.getMonthValue() - 1, newDay.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> currentSubScreen(main) instanceof SelectFlightFragment && currentSubScreen(main).getView() != null, 20000);
            select = currentSubScreen(main).getView();
            // A day counts only when the no-flight notice is hidden: with daysWithFlights 2 and no
            // flights on the first later day, the loop runs three tries.
            shown += select.findViewById(R.id.rl_no_flight_found).getVisibility() == View.VISIBLE ? 0 : 1;
        }
        RecyclerView flights = select.findViewById(R.id.rv_one_way_select_ticket);
        waitFor(() -> flights.findViewHolderForAdapterPosition(0) != null, 5000);
        // The first row is the flight the screen preselects; its depart time joins the day as
        // yyyy-MM-ddTHH:mm.
        newDeparture = newDay + "T" + ((TextView) flights.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_select_ticket_depart_time)).getText();
        // The header ends with the searched day as dd/MM/yyyy, so the screen searched newDay.
        assertTrue(((TextView) select.findViewById(R.id.tv_available_flight)).getText().toString()
                .endsWith(newDay.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        select.findViewById(R.id.btn_continue_contact_details).performClick();

        waitFor(() -> currentSubScreen(main) instanceof SelectFaresFragment && currentSubScreen(main).getView() != null
                && ((RecyclerView) currentSubScreen(main).getView().findViewById(R.id.selection_list)).getAdapter() != null, 20000);
        View fares = currentSubScreen(main).getView();
        RecyclerView fareList = fares.findViewById(R.id.selection_list);
        // Exactly three fares are offered, and farePosition indexes into them.
        assertEquals(3, fareList.getAdapter().getItemCount());
        // Scrolls first, since a row further down has no view holder until it is laid out.
        fareList.scrollToPosition(farePosition);
        waitFor(() -> fareList.findViewHolderForAdapterPosition(farePosition) != null, 5000);
        View fare = fareList.findViewHolderForAdapterPosition(farePosition).itemView;
        assertEquals(fareName, ((TextView) fare.findViewById(R.id.tv_head_fare)).getText().toString());
        // The row's price area is what selects the fare.
        fare.findViewById(R.id.ll_main_price).performClick();
        fares.findViewById(R.id.btn_continue_contact_details).performClick();

        waitFor(() -> currentSubScreen(main) instanceof FlightModificationSummaryFragment && currentSubScreen(main).getView() != null
                && currentSubScreen(main).getView().findViewById(R.id.btn_modify_summary_confirm).isEnabled(), 20000);
        View summary = currentSubScreen(main).getView();
        newFlightText = ((TextView) summary.findViewById(R.id.tv_modify_summary_new_flight)).getText().toString();
        // substring(11) skips "yyyy-MM-ddT", leaving the time the new-flight text must end with.
        assertTrue(newFlightText, newFlightText.endsWith(newDeparture.substring(11)));
        // every charge is drawn: the fare difference and the change fee
        RecyclerView charges = summary.findViewById(R.id.rv_modify_summary_charges);
        // Exactly two charge rows: the fare difference and the change fee.
        waitFor(() -> charges.getChildCount() == 2, 5000);
        return summary;
    }

    /** The backend's booking (Haddad's) then flies the new flight first, confirmed, at the fare class. */
    private void assertHoldsNewFlight(String pnr, String fareClassCode) throws Exception {
        // Read after the change, from the same first segment changeOutboundTo read before it.
        JsonObject changed = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"" + pnr + "\",\"lastName\":\"Haddad\"}}")
                .getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0).getAsJsonObject();
        // The summary's new-flight text must contain the backend's flight designator.
        assertTrue(newFlightText.contains(changed.getAsJsonObject("segment").get("filghtDesignator").getAsString()));
        assertTrue(changed.getAsJsonObject("segment").getAsJsonObject("departureDateTime").get("local").getAsString()
                .startsWith(newDeparture));
        // fareGroupID holds the fare class code, and the segment's status must be CNF.
        assertEquals(fareClassCode, changed.get("fareGroupID").getAsString());
        assertEquals("CNF", changed.get("status").getAsString());
    }
}
