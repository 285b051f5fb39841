/*
 * Exercises the checkout of a new booking under Robolectric, reaching the flight summary through
 * toSummary, which opens the app with search extras for a day three days ahead, then walking the
 * passenger, contact, extras and payment screens through toExtras and toPayment. MainActivity is
 * built here through an ActivityController, kept in mainController, so closeMain can tear it down
 * after each test and the rebuild test can recreate it; screen() reads its current sub-screen.
 * Results are checked on screen and through the backend's JSON endpoints; payments that leave the
 * app are finished by calling the gateway and bank pages over HTTP and feeding the outcome back.
 */
package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.SplashActivity;
import melmeria.airlinesale.accelaero.activities.WebViewActivity;
import melmeria.airlinesale.accelaero.fragments.BookingFragment;
import melmeria.airlinesale.accelaero.fragments.CashPaymentFragment;
import melmeria.airlinesale.accelaero.fragments.ContactDetailsFragment;
import melmeria.airlinesale.accelaero.fragments.FinalSummaryFragment;
import melmeria.airlinesale.accelaero.fragments.FragmentConfirmBooking;
import melmeria.airlinesale.accelaero.fragments.PaymodeSelectFragment;
import melmeria.airlinesale.accelaero.fragments.LoginFasterBooking;
import melmeria.airlinesale.accelaero.fragments.PassengerDetailsfragment;
import melmeria.airlinesale.accelaero.fragments.SelectFareFragment;
import melmeria.airlinesale.accelaero.fragments.SelectTicketFragment;
import melmeria.airlinesale.accelaero.fragments.SignInFragment;
import melmeria.airlinesale.accelaero.fragments.SummaryFragment;
import melmeria.airlinesale.accelaero.fragments.createancillaries.CreateFlowAirportServicesSelectionFragment;
import melmeria.airlinesale.accelaero.fragments.createancillaries.CreateFlowAncillariesFragment;
import melmeria.airlinesale.accelaero.fragments.createancillaries.CreateFlowMealSelectionFragment;
import melmeria.airlinesale.accelaero.fragments.createancillaries.CreateFlowSeatSelectionFragment;

/**
 * The checkout of a new booking, from the flight summary of a Book-tab search (SHJ → MCT, BASIC fare) as a
 * guest: passenger and contact details, extras, payment and the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppHost {

    /**
     * The activity toSummary built; screen() reads through it, and the rebuild test swaps in the
     * recreated instance.
     */
    private Activity main;
    /**
     * Kept so the activity can be recreated, handed new intents and torn down after each test.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainController;
    /** The promo code typed on the search form, if any. */
    private String promoCode;

    /**
     * Runs after every test: pause, stop and destroy in lifecycle order, skipped when the test
     * never reached toSummary and the controller is still null.
     */
    @After
    public void closeMain() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    /**
     * A promo code typed after "Have a promo code?" (summer10: 10 % off the fare) lowers the price: the flight
     * summary shows the discount, 21 of the Basic fare's 210 AED (USD 5.72), and the total less it.
     */
    @Test
    public void promoCodeDiscountsTheFare() {
        // Must be set before toSummary, which types it into the search form.
        promoCode = "summer10";
        toSummary("SHJ", "MCT");
        // Row 2 of the summary's price list is the discount row.
        RecyclerView rows = screen().getView().findViewById(R.id.summary_price_recycle_view);
        // The value column is compared without trimming, the label column after trimming.
        View discount = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Discount", ((TextView) discount.findViewById(R.id.tv_summary_price_desc_one)).getText().toString().trim());
        assertEquals("5.72", ((TextView) discount.findViewById(R.id.tv_summary_price_value)).getText().toString());
        // 210 fare + 70 taxes and surcharges - 21 = 259 AED
        assertEquals("70.53", ((TextView) screen().getView().findViewById(R.id.summary_foot_total_price_tv)).getText().toString());
    }

    /**
     * With an adult and an infant, each passenger row carries only its own share of the promo discount: the
     * rows less the discount row come to the total.
     */
    @Test
    public void promoCodeDiscountIsSharedBetweenPassengerRows() {
        // The promo code and an infant together give several passenger rows that each carry a
        // share of the discount.
        promoCode = "summer10";
        toSummary("SHJ", "MCT", true);
        RecyclerView rows = screen().getView().findViewById(R.id.summary_price_recycle_view);
        double sum = 0;
        // Each row's value is added, except the discount row, which is subtracted.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Commas are removed first because a thousands separator would make Double.parseDouble
            // fail.
            double value = Double.parseDouble(((TextView) row.findViewById(R.id.tv_summary_price_value)).getText().toString().replace(",", ""));
            boolean discount = "Discount".equals(((TextView) row.findViewById(R.id.tv_summary_price_desc_one)).getText().toString().trim());
            sum += discount ? -value : value;
        }
        double total = Double.parseDouble(((TextView) screen().getView().findViewById(R.id.summary_foot_total_price_tv)).getText().toString().replace(",", ""));
        // A tolerance of 0.02 allows for each row being rounded to cents on its own.
        assertEquals(total, sum, 0.02);
    }

    /**
     * The screen is rebuilt (a rotation) while an infant's travel-with list is open: the passenger details show
     * again, and the list, whose infant row is gone, is closed.
     */
    @Test
    public void travelWithListOpenWhenTheScreenIsRebuilt() {
        // With an infant the details screen has two rows, and the infant's row has a travel-with
        // field.
        toSummary("SHJ", "MCT", true);
        // On the summary, btn_selectFareList continues to the guest or sign-in choice.
        screen().getView().findViewById(R.id.btn_selectFareList).performClick();
        AppHost.idleUntil(() -> screen() instanceof LoginFasterBooking && screen().getView() != null, 5000);
        screen().getView().findViewById(R.id.btn_login_faster_booking_guest).performClick();
        AppHost.idleUntil(() -> screen() instanceof PassengerDetailsfragment && screen().getView() != null, 5000);
        ViewGroup rows = screen().getView().findViewById(R.id.ll_add_passenger);
        // Row 0 is the adult, row 1 the infant.
        AppHost.idleUntil(() -> rows.getChildCount() == 2, 20000);
        // The dialog shows in the screen's child fragment manager under the tag "Travel With".
        rows.getChildAt(1).findViewById(R.id.tv_travel_with).performClick();
        AppHost.idleUntil(() -> screen().getChildFragmentManager().findFragmentByTag("Travel With") != null, 5000);
        // The fragment manager rebuilds the tagged dialog fragment without its caller's view, and
        // a dialog built that way, as TravelWithDialogFragment's no-argument constructor leaves
        // it, dismisses itself in onCreate.
        mainController.recreate();
        // main must be read again, since screen() reads through it and the old instance is
        // destroyed.
        main = mainController.get();
        // The wait is the check: the details screen is back and the tag is no longer found.
        AppHost.idleUntil(() -> screen() instanceof PassengerDetailsfragment && screen().getView() != null
                && screen().getChildFragmentManager().findFragmentByTag("Travel With") == null, 5000);
    }

    /**
     * Choosing a meal and then lounge access for the flight adds their prices to the extras total. G9 sells
     * flexibility with the fare (enableMultiFlexiIBECreateFlow), so the screen has no flexibility card.
     */
    @Test
    public void mealAndLoungeChangeThePrice() {
        // toExtras leaves a guest booking with one adult on the extras screen.
        View extras = toExtras();
        assertEquals(View.GONE, extras.findViewById(R.id.include_flexibility_layout).getVisibility());
        TextView total = extras.findViewById(R.id.tv_price);
        // The total before any choice, to show that the meal changes it.
        String before = total.getText().toString();
        // ll_main_ancillary is the tappable body of the meals card, which opens the meal selection
        // screen.
        extras.findViewById(R.id.include_meals_layout).findViewById(R.id.ll_main_ancillary).performClick();
        AppHost.idleUntil(() -> screen() instanceof CreateFlowMealSelectionFragment && screen().getView() != null, 5000);
        View meals = screen().getView();
        ViewGroup choices = meals.findViewById(R.id.ll_selection_container);
        // The container mixes headings and check boxes; the first CheckBox is the first
        // passenger's box under the first meal, and the view just before it is that meal's
        // heading.
        int first = 0;
        while (!(choices.getChildAt(first) instanceof CheckBox)) {
            first++;
        }
        // The heading above the first passenger box names the meal and its price ("Chicken machboos  AED 30.00").
        String meal = ((TextView) choices.getChildAt(first - 1)).getText().toString();
        // The price is what follows the last double space: a heading "Meal  AED 30.00" gives "AED
        // 30.00".
        String mealPrice = meal.substring(meal.lastIndexOf("  ") + 2);
        choices.getChildAt(first).performClick();
        meals.findViewById(R.id.bt_selection_confirm).performClick();
        // Confirming returns to the extras screen, whose total view is still the one read before.
        AppHost.idleUntil(() -> screen() instanceof CreateFlowAncillariesFragment, 5000);
        assertTrue(!before.equals(total.getText().toString()));
        // No extra was chosen before, so the new total must equal the meal price text for text.
        assertEquals(mealPrice, total.getText().toString());

        // The airport service card opens its own selection screen, laid out like the meal one.
        extras.findViewById(R.id.include_airport_service_layout).findViewById(R.id.ll_main_ancillary).performClick();
        AppHost.idleUntil(() -> screen() instanceof CreateFlowAirportServicesSelectionFragment && screen().getView() != null, 5000);
        View services = screen().getView();
        ViewGroup serviceChoices = services.findViewById(R.id.ll_selection_container);
        int box = 0;
        // Here the first box itself carries the service name and price, so no heading is read.
        while (!(serviceChoices.getChildAt(box) instanceof CheckBox)) {
            box++;
        }
        // The passenger's first box names the service and its price ("Lounge access  AED 120.00").
        String lounge = ((CheckBox) serviceChoices.getChildAt(box)).getText().toString();
        serviceChoices.getChildAt(box).performClick();
        services.findViewById(R.id.bt_selection_confirm).performClick();
        AppHost.idleUntil(() -> screen() instanceof CreateFlowAncillariesFragment, 5000);
        // Both prices and the total are turned into numbers: with the example texts, 30 + 120 =
        // 150 must be shown, to within 0.001.
        assertEquals(amount(mealPrice) + amount(lounge), amount(total.getText().toString()), 0.001);
    }

    /** The amount at the end of a price text ("AED 1,120.00" → 1120). */
    private static double amount(String price) {
        // Takes the text after the last space and drops commas: "AED 1,120.00" gives "1,120.00",
        // then 1120.0; a text without any space is parsed whole, since lastIndexOf gives -1 and
        // the substring starts at 0.
        return Double.parseDouble(price.substring(price.lastIndexOf(' ') + 1).replace(",", ""));
    }

    /**
     * Seat map: the front-row seat 1A is chosen for the passenger and held for this booking; the extras
     * total then shows its price.
     */
    @Test
    public void seatFromSeatMapIsHeldAndPriced() {
        // toExtras leaves a guest booking with one adult, so the seat sheet will hold one
        // passenger.
        View extras = toExtras();
        TextView total = extras.findViewById(R.id.tv_price);
        extras.findViewById(R.id.include_seat_layout).findViewById(R.id.ll_main_ancillary).performClick();
        AppHost.idleUntil(() -> screen() instanceof CreateFlowSeatSelectionFragment && screen().getView() != null, 5000);
        View seatMap = screen().getView();
        RecyclerView left = seatMap.findViewById(R.id.recyclerViewLeft);
        // The seat map loads from the backend; position 0 of the left block is the first seat of
        // the first row.
        AppHost.idleUntil(() -> left.findViewHolderForAdapterPosition(0) != null, 20000);
        View seat = left.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1A", ((TextView) seat.findViewById(R.id.tv_seat)).getText().toString());
        // performClick would not select the seat, hence the touch events of tap.
        tap(left, seat);
        ViewGroup sheet = seatMap.findViewById(R.id.ll_passenger);
        // One passenger, so one row in the sheet under the map.
        AppHost.idleUntil(() -> sheet.getChildCount() == 1, 5000);
        // The seat's price is read from the map before confirming, to compare it with the extras
        // total afterwards.
        String seatPrice = ((TextView) seatMap.findViewById(R.id.tv_price_seat)).getText().toString();
        // ChildLL is the tappable body of the passenger row, which assigns the seat to that
        // passenger.
        sheet.getChildAt(0).findViewById(R.id.ChildLL).performClick();
        seatMap.findViewById(R.id.bt_seat).performClick();
        AppHost.idleUntil(() -> screen() instanceof CreateFlowAncillariesFragment, 20000);
        // No other extra was chosen, so the total equals the seat price text for text.
        assertEquals(seatPrice, total.getText().toString());
    }

    /** Touches the view inside the list, as a finger does (the seat lists react to touches, not clicks). */
    private static void tap(RecyclerView list, View child) {
        // getLeft and getTop are relative to the list, which is the space dispatchTouchEvent on
        // the list expects, so x and y are the child's centre, e.g. left 0 and width 120 give x =
        // 60.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Both events share the same down time, and the UP comes 50 later, so the pair reads as
        // one short tap at the same point.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A signed-in AirRewards member (Sara, 1250 points) travelling with her infant, the earn-points box ticked,
     * redeems points for part of the price and pays the rest in cash: the booking holds the passengers' details,
     * the points payment and the balance still due.
     */
    @Test
    public void pointsRedeemedAndRestPaidByCash() throws Exception {
        // An adult and an infant, reached as in the guest tests up to the sign-in choice.
        toSummary("SHJ", "MCT", true);
        screen().getView().findViewById(R.id.btn_selectFareList).performClick();
        AppHost.idleUntil(() -> screen() instanceof LoginFasterBooking && screen().getView() != null, 5000);
        // Choosing sign-in leads to SignInFragment, which signIn fills out.
        screen().getView().findViewById(R.id.btn_login_faster_booking_sign_in).performClick();
        signIn("sara.haddad@example.com", "Sara@1234");
        AppHost.idleUntil(() -> screen() instanceof PassengerDetailsfragment && screen().getView() != null, 10000);
        View details = screen().getView();
        View continueButton = details.findViewById(R.id.btn_continue_passenger_details);
        // The continue button shows only once the details screen has loaded, so the rows are used
        // only after that.
        AppHost.idleUntil(() -> continueButton.getVisibility() == View.VISIBLE, 20000);
        // Signed in on the way, the profile fills the first adult.
        View adult = ((ViewGroup) details.findViewById(R.id.ll_add_passenger)).getChildAt(0);
        CheckBox earnPoints = adult.findViewById(R.id.cb_earn_point);
        // The profile's last name and the ticked earn-points box both arrive after sign-in, so
        // both are awaited together.
        AppHost.idleUntil(() -> "Haddad".equals(((EditText) adult.findViewById(R.id.et_last_name)).getText().toString())
                && earnPoints.isChecked(), 5000);
        // Her AirRewards id is her e-mail address.
        assertEquals("sara.haddad@example.com", ((EditText) adult.findViewById(R.id.et_airewards_id)).getText().toString());
        // The infant is born a few days short of two years before the flight (three days ahead).
        View infant = ((ViewGroup) details.findViewById(R.id.ll_add_passenger)).getChildAt(1);
        // tv_miss picks the infant's title before the names are typed.
        infant.findViewById(R.id.tv_miss).performClick();
        ((EditText) infant.findViewById(R.id.et_first_name)).setText("Mira");
        ((EditText) infant.findViewById(R.id.et_last_name)).setText("Haddad");
        // Two years back, then four days forward: with the flight three days ahead, the second
        // birthday falls one day after the flight, so the infant is still under two when flying.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -2);
        born.add(Calendar.DATE, 4);
        infant.findViewById(R.id.tv_dob).performClick();
        // The date is set on the picker dialog itself and confirmed with its positive button, so
        // the app's own date listener writes the field.
        DatePickerDialog birthDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthDate.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        birthDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> !birthDate.isShowing(), 5000);
        // The field shows the date as dd/MM/yyyy in English.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(born.getTime()),
                ((TextView) infant.findViewById(R.id.tv_dob)).getText().toString());
        infant.findViewById(R.id.tv_travel_with).performClick();
        // The travel-with list is an AlertDialog whose list view holds the adults.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        ListView adults = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 is the only adult; performItemClick runs the dialog's item listener, which writes
        // the name into the infant's field.
        adults.performItemClick(adults.getChildAt(0), 0, 0);
        continueButton.performClick();
        AppHost.idleUntil(() -> screen() instanceof ContactDetailsFragment && screen().getView() != null, 20000);
        View contact = screen().getView();
        // The contact e-mail is prefilled from the signed-in profile; only the mobile code and
        // number are typed.
        assertEquals("sara.haddad@example.com", ((EditText) contact.findViewById(R.id.et_contact_email)).getText().toString());
        ((EditText) contact.findViewById(R.id.et_contact_mobile_code)).setText("971");
        ((EditText) contact.findViewById(R.id.et_contact_mobile_number)).setText("501234567");
        contact.findViewById(R.id.btn_continue_contact_details).performClick();
        AppHost.idleUntil(() -> screen() instanceof CreateFlowAncillariesFragment && screen().getView() != null, 5000);
        View extras = screen().getView();
        // The baggage card's showing marks the extras screen as loaded before it is left with
        // nothing chosen.
        AppHost.idleUntil(() -> extras.findViewById(R.id.include_baggage_layout).getVisibility() == View.VISIBLE, 20000);
        extras.findViewById(R.id.bt_final_extra_continue).performClick();
        AppHost.idleUntil(() -> screen() instanceof FinalSummaryFragment && screen().getView() != null, 20000);
        screen().getView().findViewById(R.id.btn_final_summary_continue).performClick();
        AppHost.idleUntil(() -> screen() instanceof PaymodeSelectFragment && screen().getView() != null, 5000);
        View payment = screen().getView();
        // This call only waits until the currency tabs have loaded; the Cash tab is tapped later,
        // after the redemption.
        currencyTab(payment, "Cash");
        // Redeem points worth 20 (in the currency shown) of the price.
        payment.findViewById(R.id.btnYes).performClick();
        // The redemption panel shows once points redemption is accepted; the amount field lies
        // inside it.
        AppHost.idleUntil(() -> payment.findViewById(R.id.redemptionDetailLayout).getVisibility() == View.VISIBLE, 5000);
        ((EditText) payment.findViewById(R.id.et_redeemAmount)).setText("20");
        // The amount is sent to the backend, and the after-redemption line shows once it answers.
        payment.findViewById(R.id.redeepAmountBtn).performClick();
        TextView redeemed = payment.findViewById(R.id.title_total_after_redemption_amount);
        AppHost.idleUntil(() -> redeemed.getVisibility() == View.VISIBLE, 20000);
        // The line must end with " 20.00", the redeemed amount in the shown currency whatever its
        // code; the text is the failure message.
        assertTrue(redeemed.getText().toString(), redeemed.getText().toString().endsWith(" 20.00"));

        currencyTab(payment, "Cash").performClick();
        RecyclerView options = payment.findViewById(R.id.select_payment_recycleView);
        AppHost.idleUntil(() -> options.findViewHolderForAdapterPosition(0) != null, 5000);
        // Row 0 of the Cash tab's options is the cash option.
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMainView).performClick();
        tap(payment.findViewById(R.id.btn_pay_continue));
        AppHost.idleUntil(() -> screen() instanceof FragmentConfirmBooking && screen().getView() != null, 20000);
        String pnr = ((TextView) screen().getView().findViewById(R.id.tv_reservation_no)).getText().toString().trim();
        // booking/loadDetails returns the stored booking, looked up by the shown reference and the
        // passengers' last name.
        JsonObject booking = post("booking/loadDetails", "{\"dataModel\":{\"pnr\":\"" + pnr + "\",\"lastName\":\"Haddad\"}}");
        // OHD is the status the cash tests expect for a booking held with money still due; the
        // card tests expect CNF.
        assertEquals("OHD", booking.getAsJsonObject("data").getAsJsonObject("bookingInfoTO").get("status").getAsString());
        // The booking keeps Sara's nationality (from her profile) and the infant's date of birth.
        JsonArray passengers = booking.getAsJsonObject("data").getAsJsonArray("passengers");
        // Passenger 0 is the adult, passenger 1 the infant.
        assertEquals("AE", passengers.get(0).getAsJsonObject().get("nationality").getAsString());
        // The backend writes the birth date in ISO form, possibly followed by a time, hence
        // startsWith.
        assertTrue(passengers.get(1).getAsJsonObject().get("dateOfBirth").getAsString()
                .startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(born.getTime())));
        // 20 USD of points is 73.45 AED (1 USD = 3.6725 AED), paid; the rest is due in cash.
        Map<String, String> charges = new HashMap<>();
        // Charges are keyed by category so PAID and BALANCE can be read in any order; a repeated
        // category keeps the last amount.
        for (JsonElement charge : booking.getAsJsonObject("data").getAsJsonObject("balanceSummary").getAsJsonArray("chargeBreakdown")) {
            charges.put(charge.getAsJsonObject().get("category").getAsString(), charge.getAsJsonObject().get("amount").getAsString());
        }
        // 20 × 3.6725 = 73.45 AED paid in points, and 73.45 + 234.55 = 308.00 AED, the booking's
        // total.
        assertEquals("73.45", charges.get("PAID"));
        assertEquals("234.55", charges.get("BALANCE"));
    }

    /** Signs in on the sign-in screen the booking flow opened, with the code the backend mails. */
    private void signIn(String email, String password) {
        // The booking flow opened the sign-in screen, so the form is filled once its view exists.
        AppHost.idleUntil(() -> screen() instanceof SignInFragment && screen().getView() != null, 5000);
        View form = screen().getView();
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        form.findViewById(R.id.bt_signin).performClick();
        android.app.Dialog[] code = new android.app.Dialog[1];
        // The code dialog is told apart by its et_otp view; the one-element array carries it out
        // of the lambda.
        AppHost.idleUntil(() -> (code[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && code[0].isShowing()
                && code[0].findViewById(R.id.et_otp) != null, 10000);
        // The last message sent to the address is taken, and every non-digit is stripped from it:
        // a text "Your code is 482913." gives 482913.
        java.util.List<String> mail = backend.mailTo(email);
        ((EditText) code[0].findViewById(R.id.et_otp)).setText(mail.get(mail.size() - 1).replaceAll("\\D", ""));
        code[0].findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Paying by cash (no captcha on this carrier) books the flights on hold: the confirmation shows the new
     * booking's reference, and the backend finds that booking by reference and last name.
     */
    @Test
    public void cashPaymentCreatesBooking() throws Exception {
        // One adult, SHJ to MCT, with no extras chosen.
        View payment = toPayment();
        currencyTab(payment, "Cash").performClick();
        RecyclerView options = payment.findViewById(R.id.select_payment_recycleView);
        AppHost.idleUntil(() -> options.findViewHolderForAdapterPosition(0) != null, 5000);
        View cash = options.findViewHolderForAdapterPosition(0).itemView;
        // The Cash tab's first option must be cash itself.
        assertEquals("Cash", ((TextView) cash.findViewById(R.id.txtCardName)).getText().toString());
        cash.findViewById(R.id.llMainView).performClick();
        // The continue button is touched, not clicked, through the one-argument tap.
        tap(payment.findViewById(R.id.btn_pay_continue));
        AppHost.idleUntil(() -> screen() instanceof FragmentConfirmBooking && screen().getView() != null, 20000);

        String pnr = ((TextView) screen().getView().findViewById(R.id.tv_reservation_no)).getText().toString().trim();
        // The reference must be six upper-case letters or digits; the text is the failure message.
        assertTrue(pnr, pnr.matches("[A-Z0-9]{6}"));
        // Nothing is paid yet: the booking's total shows, and the time it is held until.
        assertEquals("Total", ((TextView) screen().getView().findViewById(R.id.totalTitle)).getText().toString());
        String held = ((TextView) screen().getView().findViewById(R.id.tv_cash_payment_description)).getText().toString();
        // The held-until text is fixed in form: two-digit day, three-letter month, four-digit
        // year, 24-hour time and GMT, then anything.
        assertTrue(held, held.matches("Your booking is held until \\d\\d [A-Z][a-z]{2} \\d{4} \\d\\d:\\d\\d GMT .*"));
        // reservation/confirm is given the reference and the last name typed in toExtras; success
        // true means the backend found the booking.
        JsonObject booking = post("reservation/confirm", "{\"dataModel\":{\"pnr\":\"" + pnr + "\",\"lastName\":\"Nasser\"}}");
        assertTrue(booking.toString(), booking.getAsJsonObject("data").get("success").getAsBoolean());
        assertEquals("OHD", booking.getAsJsonObject("data").getAsJsonObject("bookingInfoTO").get("status").getAsString());
        // The first segment's flight designator must be the flight chosen in the search.
        assertEquals("G9101", booking.getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0)
                .getAsJsonObject().get("flightDesignator").getAsString());
    }

    /**
     * Cash on a carrier that asks for a captcha (3O, CMN → BCN): a wrong answer is refused and a new picture
     * shown; typing the digits of the picture books the flight on hold.
     */
    @Test
    public void cashWithCaptchaCreatesBooking() throws Exception {
        // CMN to BCN is served by a carrier that asks for a captcha on cash payments.
        View payment = toPayment("CMN", "BCN");
        currencyTab(payment, "Cash").performClick();
        RecyclerView options = payment.findViewById(R.id.select_payment_recycleView);
        AppHost.idleUntil(() -> options.findViewHolderForAdapterPosition(0) != null, 5000);
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llMainView).performClick();
        tap(payment.findViewById(R.id.btn_pay_continue));
        // Instead of the confirmation, the captcha screen comes next.
        AppHost.idleUntil(() -> screen() instanceof CashPaymentFragment && screen().getView() != null, 5000);
        View captchaScreen = screen().getView();
        ImageView picture = captchaScreen.findViewById(R.id.iv_capture);
        // The picture arrives from the backend, so it is read only once it is a bitmap.
        AppHost.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable, 20000);
        Bitmap first = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        String digits = readDigits(first);
        // A misread cell becomes -1 in readDigits, which this five-digit check rejects.
        assertTrue(digits, digits.matches("\\d{5}"));

        // An answer sure to be wrong: five zeros, unless the picture shows exactly that, then five
        // ones.
        String wrong = digits.equals("00000") ? "11111" : "00000";
        ((EditText) captchaScreen.findViewById(R.id.et_capture)).setText(wrong);
        captchaScreen.findViewById(R.id.btnCnfirmCaptcha).performClick();
        // The toast alone is not enough: the bitmap compared by reference must differ from the
        // first, showing that a new picture replaced it.
        AppHost.idleUntil(() -> "The characters you entered do not match the picture.".equals(ShadowToast.getTextOfLatestToast())
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() != first, 20000);
        assertTrue(screen() instanceof CashPaymentFragment);

        ((EditText) captchaScreen.findViewById(R.id.et_capture)).setText(readDigits(((BitmapDrawable) picture.getDrawable()).getBitmap()));
        // The new picture's digits are typed, not the first one's.
        captchaScreen.findViewById(R.id.btnCnfirmCaptcha).performClick();
        AppHost.idleUntil(() -> screen() instanceof FragmentConfirmBooking && screen().getView() != null, 20000);
        String pnr = ((TextView) screen().getView().findViewById(R.id.tv_reservation_no)).getText().toString().trim();
        JsonObject booking = post("reservation/confirm", "{\"dataModel\":{\"pnr\":\"" + pnr + "\",\"lastName\":\"Nasser\"}}");
        // A cash booking passed by captcha is also held with money still due.
        assertEquals("OHD", booking.getAsJsonObject("data").getAsJsonObject("bookingInfoTO").get("status").getAsString());
        assertEquals("3O401", booking.getAsJsonObject("data").getAsJsonArray("reservationSegments").get(0)
                .getAsJsonObject().get("flightDesignator").getAsString());
    }

    /** The digits of the captcha picture: 3×5-cell glyphs, 8 pixels a cell, one blank cell around each. */
    private static String readDigits(Bitmap picture) {
        // Each entry is a 3×5 glyph read row by row as 15 characters; its index in the array is
        // the digit appended.
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        StringBuilder digits = new StringBuilder();
        // Glyph g covers cell columns 1 + 4g to 3 + 4g, after one blank column; it is read while
        // its last column ends inside the picture, 32(g + 1) ≤ width, so a 168-pixel-wide picture
        // gives glyphs 0 to 4, five digits.
        for (int glyph = 0; (1 + glyph * 4 + 3) * 8 <= picture.getWidth(); glyph++) {
            StringBuilder cells = new StringBuilder();
            for (int y = 0; y < 5; y++) {
                for (int x = 0; x < 3; x++) {
                    // Each cell is sampled at its centre, 4 pixels into its 8, and rows start
                    // after one blank row of cells.
                    int pixel = picture.getPixel((1 + glyph * 4 + x) * 8 + 4, (1 + y) * 8 + 4);
                    // A red channel below 128 counts as ink.
                    cells.append(Color.red(pixel) < 128 ? '1' : '0');
                }
            }
            // A pattern not in the table appends -1, which fails the caller's five-digit check.
            digits.append(java.util.Arrays.asList(font).indexOf(cells.toString()));
        }
        return digits.toString();
    }

    /**
     * Paying by card: the gateway's page opens in the app's web view; once the card is paid there the booking
     * is confirmed (paid in full), the confirmation shows its reference, and the itinerary can be e-mailed.
     */
    @Test
    public void cardPaymentOnGatewayPageConfirmsBooking() throws Exception {
        View payment = toPayment();
        // The AED tab shows the card options; the shown currency must switch to AED.
        currencyTab(payment, "AED").performClick();
        assertEquals("AED", ((TextView) payment.findViewById(R.id.tv_currency)).getText().toString());
        // option waits until the list shows a row named exactly Visa.
        option(payment, "Visa").findViewById(R.id.llMainView).performClick();
        // The card's payment fee is added to the amount to pay.
        AppHost.idleUntil(() -> payment.findViewById(R.id.title_psp_fee_amount).getVisibility() == View.VISIBLE, 20000);
        // The amount with the card fee, prefixed as the confirmation screen writes its total.
        String charged = "AED " + ((TextView) payment.findViewById(R.id.tv_price)).getText();
        tap(payment.findViewById(R.id.btn_pay_continue));

        Intent[] started = new Intent[1];
        // peekNextStartedActivity looks without taking the intent, so openNextStarted below still
        // takes it; the intent is kept to read its extra and to deliver the result later.
        AppHost.idleUntil(() -> (started[0] = org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity()) != null, 20000);
        Activity web = AppHost.openNextStarted(1000);
        assertTrue(web instanceof WebViewActivity);
        // The page's close button asks whether to leave the booking; No stays on the page.
        web.findViewById(R.id.closeFlowIV).performClick();
        // The leave dialog shows at once after the close button.
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(leave != null && leave.isShowing());
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(() -> !leave.isShowing(), 5000);
        // After No the page's activity must still be running.
        assertTrue(!web.isFinishing());
        // The web view shows the gateway's form, which opens the card page; the user pays there.
        String form = started[0].getStringExtra("url_external");
        // url_external holds form markup, not an address: the card page's address is cut from
        // between action=' and the next '>, so action='P'> gives P.
        String page = form.substring(form.indexOf("action='") + 8, form.indexOf("'>"));
        assertTrue(get(page).contains("Card payment"));
        // postForm does not follow redirects, so the Location it returns is the app's post-payment
        // address.
        String postPayment = postForm(page, "cardNo=4111111111111111&pay=yes");
        assertTrue(postPayment, postPayment.contains("mibe/#/postPayment?"));
        WebView webView = web.findViewById(R.id.web_view);
        // Handing that address to the web view's client, as a page navigation would, must make the
        // activity finish with its result.
        org.robolectric.Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, postPayment);
        assertTrue(web.isFinishing());
        // The web activity's result is delivered to main for the intent that started it.
        org.robolectric.Shadows.shadowOf(main).receiveResult(started[0], Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(web).getResultIntent());
        AppHost.idleUntil(() -> screen() instanceof FragmentConfirmBooking && screen().getView() != null, 20000);
        TextView reference = screen().getView().findViewById(R.id.tv_reservation_no);
        // The reference shows once the payment has been verified, after the confirmation screen
        // itself is up.
        AppHost.idleUntil(() -> reference.getText().toString().trim().matches("[A-Z0-9]{6}"), 20000);
        JsonObject booking = post("reservation/confirm", "{\"dataModel\":{\"pnr\":\"" + reference.getText().toString().trim()
                + "\",\"lastName\":\"Nasser\"}}");
        // CNF: confirmed and paid in full.
        assertEquals("CNF", booking.getAsJsonObject("data").getAsJsonObject("bookingInfoTO").get("status").getAsString());
        // The booking's total, fee included, is what the card was charged.
        TextView total = screen().getView().findViewById(R.id.booking_confirm_total_price_tv);
        // The confirmation's total must be the amount with the fee read before paying.
        AppHost.idleUntil(() -> charged.equals(total.getText().toString()), 20000);

        // The itinerary is e-mailed to the contact.
        screen().getView().findViewById(R.id.btn_email_itinerary).performClick();
        // The success toast text comes from the app's string resources.
        String sent = main.getString(R.string.itinerary_sent);
        AppHost.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    /**
     * Adyen online banking (GiroPay): the app opens the bank's page the backend names; paying there brings the
     * user back to the app, the payment is verified and the booking confirmed.
     */
    @Test
    public void adyenRedirectPaymentConfirmsBooking() throws Exception {
        View payment = toPayment();
        currencyTab(payment, "AED").performClick();
        // The online-banking option starts the bank's page outside the app as soon as it is
        // chosen.
        option(payment, "GiroPay").findViewById(R.id.llMainView).performClick();
        Intent[] browser = new Intent[1];
        AppHost.idleUntil(() -> (browser[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 20000);
        // The view intent's data string is the bank page's address the backend named.
        String bank = browser[0].getDataString();
        assertTrue(get(bank).contains("Online banking"));
        // Redirects are not followed, so after paying the Location header is the link the bank
        // sends the browser back to; reading the header sends the request.
        HttpURLConnection connection = (HttpURLConnection) new URL(bank + "?pay=yes").openConnection();
        connection.setInstanceFollowRedirects(false);
        String back = connection.getHeaderField("Location");
        // newIntent delivers that link to the running MainActivity, as the system would when the
        // browser opens it.
        mainController.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(back)));
        AppHost.idleUntil(() -> screen() instanceof FragmentConfirmBooking && screen().getView() != null, 20000);
        TextView reference = screen().getView().findViewById(R.id.tv_reservation_no);
        AppHost.idleUntil(() -> reference.getText().toString().trim().matches("[A-Z0-9]{6}"), 20000);
        JsonObject booking = post("reservation/confirm", "{\"dataModel\":{\"pnr\":\"" + reference.getText().toString().trim()
                + "\",\"lastName\":\"Nasser\"}}");
        // Verified online banking confirms the booking in full.
        assertEquals("CNF", booking.getAsJsonObject("data").getAsJsonObject("bookingInfoTO").get("status").getAsString());
    }

    /** From the extras (none chosen) through the price summary to the payment screen. */
    private View toPayment() {
        // The default route, as in the other guest tests.
        return toPayment("SHJ", "MCT");
    }

    private View toPayment(String origin, String destination) {
        // No extras are chosen before continuing.
        toExtras(origin, destination).findViewById(R.id.bt_final_extra_continue).performClick();
        AppHost.idleUntil(() -> screen() instanceof FinalSummaryFragment && screen().getView() != null, 20000);
        screen().getView().findViewById(R.id.btn_final_summary_continue).performClick();
        AppHost.idleUntil(() -> screen() instanceof PaymodeSelectFragment && screen().getView() != null, 5000);
        return screen().getView();
    }

    /** The payment screen's currency tab with the label (a currency, or cash), once the options came. */
    private static View currencyTab(View payment, String label) {
        // Only bound holders are checked; off-screen ones are null and skipped, and the
        // one-element array carries the match out of the lambda.
        RecyclerView currencies = payment.findViewById(R.id.currencyRecyclerView);
        View[] tab = new View[1];
        AppHost.idleUntil(() -> {
            for (int i = 0; currencies.getAdapter() != null && i < currencies.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = currencies.findViewHolderForAdapterPosition(i);
                // The label must match the tab's text exactly.
                if (holder != null && label.equals(((TextView) holder.itemView.findViewById(R.id.tvSegmentText)).getText().toString())) {
                    tab[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        }, 20000);
        return tab[0];
    }

    /** The payment option with the name (Adyen methods first, then the cards), once the list shows it. */
    private static View option(View payment, String name) {
        // Rows are compared by txtCardName exactly, so a name that merely starts with the one
        // asked for does not match.
        RecyclerView options = payment.findViewById(R.id.select_payment_recycleView);
        View[] row = new View[1];
        AppHost.idleUntil(() -> {
            for (int i = 0; options.getAdapter() != null && i < options.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = options.findViewHolderForAdapterPosition(i);
                if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.txtCardName)).getText().toString())) {
                    row[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        }, 20000);
        return row[0];
    }

    private static String get(String url) throws Exception {
        // The whole body is read as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Posts a form as the gateway page does and answers where it sends the browser. */
    private static String postForm(String url, String form) throws Exception {
        // Redirects are turned off so the gateway's answer can be read from its Location header
        // instead of being followed.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the form and waits for the reply before the header is read;
        // Location is null when the reply has none.
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    // -------------------------------------------------------------------------

    /** Search three days ahead (one adult, and an infant if asked), first flight, first fare, then the flight summary. */
    private void toSummary(String origin, String destination) {
        // Without an infant: one adult only, which toExtras asserts.
        toSummary(origin, destination, false);
    }

    private void toSummary(String origin, String destination, boolean withInfant) {
        // The search day is three days ahead in local time.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        // The app is entered through SplashActivity with a screen id and the route and date as
        // extras, the date written yyyy-MM-dd in English; the activity it starts next is built
        // below.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("SCREEN_ID", 6)
                .putExtra("ORIGIN", origin)
                .putExtra("DESTINATION", destination)
                .putExtra("TRAVEL_DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()));
        AppHost.open(push);
        // Main is opened here (as AppHost.openNextStarted does) so that it can be closed after the test: its
        // screens' broadcast receivers must not outlive it.
        Intent[] next = new Intent[1];
        // The started intent is taken from the shadow application, and buildActivity(...).setup()
        // runs the activity's create, start and resume here, which is what gives mainController.
        AppHost.idleUntil(() -> (next[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && next[0].getComponent() != null, 20000);
        mainController = org.robolectric.Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        main = mainController.get();
        // Tab 0 of the view pager is the booking tab.
        Fragment book = ((MainActivity) main).viewPageAdapter.getItem(0);
        assertTrue(book instanceof BookingFragment);
        AppHost.idleUntil(() -> book.getView() != null, 5000);
        if (withInfant) {
            // The passenger sheet's infant plus adds one infant beside the single adult, and done
            // closes the sheet.
            book.getView().findViewById(R.id.ll_passenger).performClick();
            AppHost.answer(main, sheet -> {
                sheet.findViewById(R.id.tv_sheet_infant_plus).performClick();
                sheet.findViewById(R.id.btn_sheet_done).performClick();
            });
        }
        // promoCode is set by a test before calling here; null skips the promo field.
        if (promoCode != null) {
            // The promo link is a ClickableSpan inside the text, so its onClick is called
            // directly; the first span is the one that shows the promo field.
            TextView addPromo = book.getView().findViewById(R.id.tv_add_promo_code);
            ((android.text.Spanned) addPromo.getText()).getSpans(0, addPromo.length(), android.text.style.ClickableSpan.class)[0].onClick(addPromo);
            ((EditText) book.getView().findViewById(R.id.et_promo)).setText(promoCode);
        }
        // The search results screen comes after the backend answers.
        book.getView().findViewById(R.id.btn_search_flight).performClick();
        AppHost.idleUntil(() -> screen() instanceof SelectTicketFragment && screen().getView() != null, 5000);
        View results = screen().getView();
        RecyclerView flights = results.findViewById(R.id.rv_one_way_select_ticket);
        AppHost.idleUntil(() -> flights.getAdapter() != null && flights.getAdapter().getItemCount() > 0
                && flights.findViewHolderForAdapterPosition(0) != null, 20000);
        // The first flight in the results is chosen.
        flights.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The flight's price (flightSearchFare) has come once the price line shows.
        AppHost.idleUntil(() -> results.findViewById(R.id.btn_selectFareList).isEnabled()
                && results.findViewById(R.id.selectTickPriceLL).getVisibility() == View.VISIBLE, 20000);
        // Continues only once the button is enabled and the price line is visible, i.e. once the
        // flight's price has come.
        results.findViewById(R.id.btn_selectFareList).performClick();
        AppHost.idleUntil(() -> screen() instanceof SelectFareFragment && screen().getView() != null, 5000);
        View fares = screen().getView();
        RecyclerView fareList = fares.findViewById(R.id.selection_list);
        AppHost.idleUntil(() -> fareList.findViewHolderForAdapterPosition(0) != null, 20000);
        // The first fare is chosen; the Javadoc of the promo test calls it Basic.
        fareList.findViewHolderForAdapterPosition(0).itemView.performClick();
        fares.findViewById(R.id.btn_selectFareList).performClick();
        // The summary is where every checkout test begins.
        AppHost.idleUntil(() -> screen() instanceof SummaryFragment && screen().getView() != null, 20000);
    }

    /** From the summary as a guest: one adult's details, the contact's, then the extras screen. */
    private View toExtras() {
        // The default route, as in the other guest tests.
        return toExtras("SHJ", "MCT");
    }

    private View toExtras(String origin, String destination) {
        toSummary(origin, destination);
        // On the summary, btn_selectFareList continues to the guest or sign-in choice.
        screen().getView().findViewById(R.id.btn_selectFareList).performClick();
        AppHost.idleUntil(() -> screen() instanceof LoginFasterBooking && screen().getView() != null, 5000);
        screen().getView().findViewById(R.id.btn_login_faster_booking_guest).performClick();
        AppHost.idleUntil(() -> screen() instanceof PassengerDetailsfragment && screen().getView() != null, 5000);
        View details = screen().getView();
        View continueButton = details.findViewById(R.id.btn_continue_passenger_details);
        AppHost.idleUntil(() -> continueButton.getVisibility() == View.VISIBLE, 20000);
        ViewGroup rows = details.findViewById(R.id.ll_add_passenger);
        // Without an infant only the adult's row is shown.
        assertEquals(1, rows.getChildCount());
        View adult = rows.getChildAt(0);
        // The title is chosen before the names are typed.
        adult.findViewById(R.id.tv_mr).performClick();
        ((EditText) adult.findViewById(R.id.et_first_name)).setText("Karim");
        ((EditText) adult.findViewById(R.id.et_last_name)).setText("Nasser");
        continueButton.performClick();
        AppHost.idleUntil(() -> screen() instanceof ContactDetailsFragment && screen().getView() != null, 20000);

        Fragment contactScreen = screen();
        View contact = contactScreen.getView();
        // The contact's last name is carried over from the passenger typed just before.
        assertEquals("Nasser", ((TextView) contact.findViewById(R.id.et_contact_last_name)).getText().toString());
        ((EditText) contact.findViewById(R.id.et_contact_email)).setText("karim.nasser@mail.test");
        contact.findViewById(R.id.tv_contact_country).performClick();
        // The country is chosen from a list dialog by its exact row text.
        AppHost.pick(main, R.id.lv_select_item, "United Arab Emirates");
        ((EditText) contact.findViewById(R.id.et_contact_mobile_number)).setText("501112233");
        contact.findViewById(R.id.btn_continue_contact_details).performClick();
        AppHost.idleUntil(() -> screen() instanceof CreateFlowAncillariesFragment && screen().getView() != null, 5000);
        View extras = screen().getView();
        // The baggage card's showing marks the extras screen as loaded before it is returned.
        AppHost.idleUntil(() -> extras.findViewById(R.id.include_baggage_layout).getVisibility() == View.VISIBLE, 20000);
        return extras;
    }

    private Fragment screen() {
        // Always reads through the current main, so it follows the activity after a recreate.
        return currentSubScreen(main);
    }
}
