package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    private MainActivity main;
    private JsonObject newFlight;

    /**
     * KX7M2Q's outbound flight SHJ → CAI moved to a later day: Change flight, pick the first later day the route
     * is flown; the flight screen lists that day's flights, the first (preselected) goes on to the fares (Basic
     * tapped), the summary asks nothing (a Value fare's first change is free, the cheaper fare is not
     * refunded), and the confirmation shows the booking; the backend then holds the new flight at the Basic fare.
     */
    @Test
    public void changeFlightOfBooking() throws Exception {
        View summary = changeOutboundTo("KX7M2Q", 2, 0, "Basic");
        assertEquals("0.00", ((TextView) summary.findViewById(R.id.tv_modify_summary_total)).getText().toString());
        summary.findViewById(R.id.btn_modify_summary_confirm).performClick();

        waitFor(() -> currentSubScreen(main) instanceof FragmentModifyConfirmBooking && currentSubScreen(main).getView() != null
                && "KX7M2Q".equals(((TextView) currentSubScreen(main).getView().findViewById(R.id.tv_reservation_no)).getText().toString()), 20000);
        assertHoldsNewFlight("KX7M2Q", "BASIC");
    }

    /**
     * SH8D2M (Basic, seat 8C) changed to a later day at the dearer Ultimate fare: the summary asks the fare
     * difference and the change fee, the payment screen holds the seat on the new flight and takes the price by
     * card on the gateway's page, the confirmation lists the change fee; the booking then holds the new flight at
     * Ultimate, the seat on it, with nothing left to pay.
     */
    @Test
    public void changeFlightToDearerFarePaysTheDifference() throws Exception {
        View summary = changeOutboundTo("SH8D2M", 1, 2, "Ultimate");
        String total = ((TextView) summary.findViewById(R.id.tv_modify_summary_total)).getText().toString();
        assertTrue(Double.parseDouble(total.replace(",", "")) > 0);
        summary.findViewById(R.id.btn_modify_summary_confirm).performClick();
        waitFor(() -> currentSubScreen(main) instanceof ModificationPaymodeSelectFragment
                && currentSubScreen(main).getView() != null, 5000);
        View payment = currentSubScreen(main).getView();
        waitFor(() -> ((TextView) payment.findViewById(R.id.tv_price)).getText().toString().contains(total), 20000);

        ManageBookingTest.payByCardOnGateway(main, payment);
        waitFor(() -> currentSubScreen(main) instanceof FragmentModifyConfirmBooking && currentSubScreen(main).getView() != null
                && "SH8D2M".equals(((TextView) currentSubScreen(main).getView().findViewById(R.id.tv_reservation_no)).getText().toString()), 20000);
        ViewGroup confirmation = currentSubScreen(main).getView().findViewById(R.id.recycler_view_flight_info_one_way);
        waitFor(() -> {
            for (int i = 0; i < confirmation.getChildCount(); i++) {
                if (((TextView) confirmation.getChildAt(i).findViewById(R.id.tv_confirm_item_body)).getText().toString().contains("CHANGE_FEE: AED 100.00")) {
                    return true;
                }
            }
            return false;
        }, 5000);
        assertHoldsNewFlight("SH8D2M", "ULTIMATE");
        JsonObject data = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"SH8D2M\",\"lastName\":\"Haddad\"}}").getAsJsonObject("data");
        assertTrue(!data.getAsJsonObject("bookingInfoTO").get("balanceAvailable").getAsBoolean());
        assertEquals("Seat 8C", data.getAsJsonArray("passengers").get(0).getAsJsonObject().getAsJsonArray("extras").get(0)
                .getAsJsonObject().get("seat").getAsString());
    }

    /**
     * From Home to the change summary of the booking's (Haddad's) first flight: the first later day the route is
     * flown (asked of the backend), its first flight, the fare at the position; returns the summary once priced.
     */
    private View changeOutboundTo(String pnr, int flightCount, int farePosition, String fareName) throws Exception {
        JsonObject booked = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"" + pnr + "\",\"lastName\":\"Haddad\"}}")
                .getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0).getAsJsonObject();
        LocalDate bookedDay = LocalDate.parse(booked.getAsJsonObject("segment").getAsJsonObject("departureDateTime")
                .get("local").getAsString().substring(0, 10));
        LocalDate newDay = null;
        JsonArray offered = null;
        for (int i = 1; i <= 7 && newDay == null; i++) {
            JsonArray options = post("booking/checkCalendarFlights", "{\"dataModel\":{\"pnr\":\"" + pnr + "\","
                    + "\"reservationSegmentRPH\":\"1\",\"departureDateTime\":\"" + bookedDay.plusDays(i) + "T00:00:00\"}}")
                    .getAsJsonObject("data").getAsJsonArray("originDestinationResponse").get(0).getAsJsonObject()
                    .getAsJsonArray("availableOptions");
            if (options.size() > 0) {
                newDay = bookedDay.plusDays(i);
                offered = options;
            }
        }
        assertTrue(newDay != null);
        newFlight = offered.get(0).getAsJsonObject().getAsJsonArray("segments").get(0).getAsJsonObject();

        main = ManageBookingTest.openMyBookings();
        BookingDetailSearchFragment details = ManageBookingTest.findBooking(main, pnr, "Haddad");
        EditAncillariesFragment booking = ManageBookingTest.openBookingDetails(main, details);
        View bookingView = booking.getView();
        waitFor(() -> bookingView.findViewById(R.id.ll_dummy_layout).getVisibility() == View.GONE, 20000);
        bookingView.findViewById(R.id.btn_change_cancel).performClick();
        waitFor(() -> currentSubScreen(main) instanceof LoadFlightDetailsFragment
                && ((ViewGroup) currentSubScreen(main).getView().findViewById(R.id.loadFlightSegmentsLL)).getChildCount() == flightCount, 20000);
        ViewGroup rows = currentSubScreen(main).getView().findViewById(R.id.loadFlightSegmentsLL);
        String route = booked.getAsJsonObject("segment").get("segmentCode").getAsString().replace("/", " - ");
        assertEquals(route, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_segment_route)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.btn_change_segment).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(newDay.getYear(), newDay.getMonthValue() - 1, newDay.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> currentSubScreen(main) instanceof SelectFlightFragment && currentSubScreen(main).getView() != null, 20000);
        View select = currentSubScreen(main).getView();
        RecyclerView flights = select.findViewById(R.id.rv_one_way_select_ticket);
        assertEquals(offered.size(), flights.getAdapter().getItemCount());
        assertTrue(((TextView) select.findViewById(R.id.tv_available_flight)).getText().toString()
                .endsWith(newDay.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        select.findViewById(R.id.btn_continue_contact_details).performClick();

        waitFor(() -> currentSubScreen(main) instanceof SelectFaresFragment && currentSubScreen(main).getView() != null
                && ((RecyclerView) currentSubScreen(main).getView().findViewById(R.id.selection_list)).getAdapter() != null, 20000);
        View fares = currentSubScreen(main).getView();
        RecyclerView fareList = fares.findViewById(R.id.selection_list);
        assertEquals(3, fareList.getAdapter().getItemCount());
        fareList.scrollToPosition(farePosition);
        waitFor(() -> fareList.findViewHolderForAdapterPosition(farePosition) != null, 5000);
        View fare = fareList.findViewHolderForAdapterPosition(farePosition).itemView;
        assertEquals(fareName, ((TextView) fare.findViewById(R.id.tv_head_fare)).getText().toString());
        fare.findViewById(R.id.ll_main_price).performClick();
        fares.findViewById(R.id.btn_continue_contact_details).performClick();

        waitFor(() -> currentSubScreen(main) instanceof FlightModificationSummaryFragment && currentSubScreen(main).getView() != null
                && currentSubScreen(main).getView().findViewById(R.id.btn_modify_summary_confirm).isEnabled(), 20000);
        View summary = currentSubScreen(main).getView();
        assertTrue(((TextView) summary.findViewById(R.id.tv_modify_summary_new_flight)).getText().toString()
                .contains(newFlight.get("filghtDesignator").getAsString()));
        // every charge is drawn: the fare difference and the change fee
        RecyclerView charges = summary.findViewById(R.id.rv_modify_summary_charges);
        waitFor(() -> charges.getChildCount() == 2, 5000);
        return summary;
    }

    /** The backend's booking (Haddad's) then flies the new flight first, confirmed, at the fare class. */
    private void assertHoldsNewFlight(String pnr, String fareClassCode) throws Exception {
        JsonObject changed = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"" + pnr + "\",\"lastName\":\"Haddad\"}}")
                .getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0).getAsJsonObject();
        assertEquals(newFlight.get("filghtDesignator").getAsString(), changed.getAsJsonObject("segment").get("filghtDesignator").getAsString());
        assertEquals(newFlight.getAsJsonObject("departureDateTime").get("local").getAsString(),
                changed.getAsJsonObject("segment").getAsJsonObject("departureDateTime").get("local").getAsString());
        assertEquals(fareClassCode, changed.get("fareGroupID").getAsString());
        assertEquals("CNF", changed.get("status").getAsString());
    }
}
