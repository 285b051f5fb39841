/*
 * Runs the flight-search form. The user picks origin, destination, dates, passengers, cabin class,
 * currency and promo code in child activities started with startActivityForResult, and
 * onActivityResult writes each result back into fields and views. Picking a destination starts a
 * currency and carrier lookup; when that lookup succeeds, it fires two availability requests, one
 * per direction, and these fill the date maps handed to the calendar. The search button validates
 * the form, builds a SearchFlightRequest from view text and fields, copies it into static
 * AppConstant slots and analytics attributes, and then replaces this fragment with
 * SelectTicketFragment.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.CalendarActivity;
import melmeria.airlinesale.accelaero.activities.ComonWebviewActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.PassangerClassActivitySheetOpen;
import melmeria.airlinesale.accelaero.activities.PassengerSheetOpenActivity;
import melmeria.airlinesale.accelaero.activities.SelectCurrencyCodeActivity;
import melmeria.airlinesale.accelaero.activities.SelectOriginActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.DebouncingOnClickListener;
import melmeria.airlinesale.accelaero.models.request.App;
import melmeria.airlinesale.accelaero.models.request.CurrencyCarrierData;
import melmeria.airlinesale.accelaero.models.request.CurrencyCarrierPayload;
import melmeria.airlinesale.accelaero.models.request.FlightAvailabilityRequest;
import melmeria.airlinesale.accelaero.models.request.JourneyInfo;
import melmeria.airlinesale.accelaero.models.request.Promotion;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.SearchRequest;
import melmeria.airlinesale.accelaero.models.request.SeatPreferences;
import melmeria.airlinesale.accelaero.models.request.TravellerQuantity;
import melmeria.airlinesale.accelaero.models.response.CurrencyCarrierRespData;
import melmeria.airlinesale.accelaero.models.response.CurrencyCarrierResponse;
import melmeria.airlinesale.accelaero.models.response.Destinations;
import melmeria.airlinesale.accelaero.models.response.FlightAvailability;
import melmeria.airlinesale.accelaero.models.response.FlightAvailabilityRequestDataModel;
import melmeria.airlinesale.accelaero.models.response.FlightAvailabilityResponse;
import melmeria.airlinesale.accelaero.models.response.MainlyRoutes;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.BookingAdjustableLayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.useinsider.insider.ContentOptimizerDataType;
import com.useinsider.insider.Insider;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form state is split between fields and view text. The airport codes, the currency name and the
 * promo code are read straight from their views when a request is built. Dates, counts and cabin
 * class live in fields.
 */
public class BookingFragment extends BaseFragment {

    /**
     * The trip type is carried by visibility. When deptDateLayout is visible and addReturnLayout
     * is hidden, the form is in return mode and buildSearchFlightRequest adds a second leg. The
     * reverse state means a one-way search.
     */
    private LinearLayout passengerLayout, departCalendarLayout, addReturnLayout, deptDateLayout,
            originLayout, returnLayout, classLayout, currencyLayout, promoCodeLayout,
            classOfServiceLayout;
    /**
     * The selected toggle between oneWayText and returnWayText is the one with a background
     * drawable. The other has its background set to null, and validateSearch relies on this to
     * tell that return mode was chosen.
     */
    private TextView oneWayText, returnWayText, infantCountText, searchFlightButton, addPromoText,
            covidAlertText;
    /**
     * originCityCodeText and returnCityCodeText hold the origin and destination codes used in
     * every request. originDateText shows the departure date, while departDateText shows the
     * return date written by setReturnDate and setReturnDateFromString.
     */
    private TextView originDateText, departDateText, originCityCodeText, returnCityCodeText,
            currencyNameText, classNameText, originCityNameText, returnCityNameText,
            adultCountText, childCountText;
    private ImageView userProfileIcon;
    private EditText promoCodeInput;

    private Bundle resultBundle;
    /**
     * cabinClassName is the label handed to the class picker. cabinClass is the code sent in the
     * request; it starts as "NA", resetBookingForm replaces it, and a class pick overwrites it.
     */
    private String cabinClassName = "Economy class";
    private String cabinClass = "NA";
    /**
     * The counts go into the request as strings. An adultCount of 0 fails validateSearch;
     * childCount and infantCount may be 0.
     */
    private int adultCount = 1;
    private int infantCount = 0;
    private int childCount = 0;
    /**
     * originParts and destinationParts come from splitting the picker result on '-', and index 0
     * is the code shown. destinationParts stays null until a destination is picked and is set back
     * to null when the origin changes. currencyParts[0] is the currency code that becomes
     * AppConstant.SELECTEDCURRENCY.
     */
    private String[] originParts = new String[2];
    private String[] destinationParts;
    private String[] currencyParts = new String[2];
    /**
     * departureDate and returnDate are the server-side date strings put into the journey legs.
     * departureDate is set first by setTodayDate, which validateSearch depends on. displayDate
     * only keeps the latest formatted date text.
     */
    private String departureDate, returnDate, displayDate;
    /**
     * These hold the millisecond range sent to the calendar. An endDateMillis of 0 means no return
     * date has been set; the one-way toggle writes 0, and several branches of onActivityResult
     * test for it.
     */
    private long endDateMillis = 0, startDateMillis = 0;
    /**
     * dayCount holds the "DAY" value from the calendar result. The one-way toggle resets it to 0,
     * and it is passed on to SelectTicketFragment.
     */
    private int dayCount;
    /**
     * carrierCode starts from AppConstant.CARRIRCODE and is replaced by the route lookup in
     * fetchCurrencyCarrierData. It is sent to the passenger sheet and used to choose the currency
     * list.
     */
    private String carrierCode = AppConstant.CARRIRCODE;
    /**
     * While carrierCurrencies is null, the currency picker gets no carrier list. Choosing a new
     * origin resets it to null, and the currency response fills it again.
     */
    private ArrayList<String> carrierCurrencies;
    private Context activityContext;
    /**
     * covidAlertVisible is read once in bindViews and decides whether onStart and onStop drive
     * bounceAnimation and covidTimer.
     */
    private boolean covidAlertVisible;
    private Animation bounceAnimation;
    private Timer covidTimer;
    /**
     * Each map's keys are day timestamps from DateTimeUtility.getTimeMillis, and only dates
     * reported without flights are stored. Every value in one map is the same: true only when the
     * whole response had no available date. A map stays null until its availability response
     * arrives.
     */
    private HashMap<Long, Boolean> returnAvailability;
    private HashMap<Long, Boolean> departureAvailability;
    public static final String TAG = BookingFragment.class.getSimpleName();
    /**
     * CALENDER_TYPE_2 is sent together with an end date when the return row is visible, and
     * CALENDER_TYPE_1 is sent with an end of 0.
     */
    public static final String CALENDER_TYPE_1 = "1";
    public static final String CALENDER_TYPE_2 = "2";
    public static final String DEPARTURE = "departure";
    public static final String RETURN = "return";
    /**
     * errorMessage holds the last message from validateSearch, so the search click handler can
     * pass it to AnalyticsUtility.logError.
     */
    private String errorMessage = "";

    /**
     * Registered in onStart and unregistered in onDetach under the "myBroadcast" action. The
     * profile icon is refreshed only when loginDone equals "loginDone" and LOGIN_FROM equals "1",
     * both compared without regard to case.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String one = intent.getStringExtra("loginDone");
            String two = intent.getStringExtra("LOGIN_FROM");
            if (one.equalsIgnoreCase("loginDone") && two.equalsIgnoreCase("1")) {
                updateProfileIcon();

            }
        }
    };

    // Moves the departure date forward past days without flights
    private void pickFirstAvailableDate() {
        // Builds today's date as year-month-day with no zero padding. Calendar.MONTH counts from
        // 0, so March gives 2 and is written as 3. The key must match the way
        // updateDepartureAvailability built its keys, or no date is skipped.
        final Calendar calendar = Calendar.getInstance();
        int day = calendar.get(calendar.DAY_OF_MONTH);
        int dayC = calendar.get(calendar.MONTH);
        dayC = dayC + 1;
        int yearC = calendar.get(calendar.YEAR);
        long passDateInMillis = DateTimeUtility.getTimeMillis(yearC + "-" + dayC + "-" + day);
        // Each pass moves one day forward and stops at the first date that is not a key in
        // departureAvailability. If today is not a key, the loop body never runs.
        while (departureAvailability.containsKey(passDateInMillis)) {
            calendar.add(Calendar.DATE, 1);
            day = calendar.get(calendar.DAY_OF_MONTH);
            dayC = calendar.get(calendar.MONTH);
            dayC = dayC + 1;
            yearC = calendar.get(calendar.YEAR);
            passDateInMillis = DateTimeUtility.getTimeMillis(yearC + "-" + dayC + "-" + day);
            // On every skipped day, a form in return mode is switched to one-way, with the same
            // styling the tv_one_way click uses, but dayCount and endDateMillis are left alone.
            // The isAdded and activityContext checks stop getResources from being called on a
            // detached fragment, which would throw.
            if (addReturnLayout.getVisibility() != View.VISIBLE && isAdded() && activityContext != null) {
                oneWayText.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                returnWayText.setTextColor(getResources().getColor(R.color.TextViewColor));
                oneWayText.setBackground(getResources().getDrawable(R.drawable.circuler_corner_with_red_bg));
                returnWayText.setBackground(null);
                slideIn(addReturnLayout);
                slideOut(deptDateLayout);
            }
        }
        // The date reached is formatted into displayDate. departureDate, startDateMillis and
        // originDateText are not written here.
        String systemLanguageDate = DateTimeUtility.convertLongDate(passDateInMillis,
                "MMM dd, yyyy");
        displayDate = systemLanguageDate;
        String finalDate = DateTimeUtility.convertDateToAppLanguage("MMM dd, yyyy",
                "MMM dd, yyyy", systemLanguageDate, false);
    }

    /**
     * Every view registered in setupClickListeners, plus the back icon, shares this listener, and
     * doClick picks the action by view id.
     */
    private DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back_booking:
                    activity.onBackPressed();
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

                // Validation runs first, and because of the short-circuit the network check runs
                // only on a valid form. The request, currency name, day count and both city names
                // then travel to SelectTicketFragment in one argument bundle.
                case R.id.btn_search_flight:
                    boolean searchValid = validateSearch();
                    if (searchValid && Utility.isNetworkAvailable(true)) {
                        SearchFlightRequest searchFlightRequest = buildSearchFlightRequest();
                        Bundle bundle = new Bundle();
                        bundle.putString("CURRENCY", currencyNameText.getText().toString());
                        bundle.putSerializable("BOOKING_REQUEST", searchFlightRequest);
                        // buildSearchFlightRequest has already updated AppConstant.PROMOCODE and
                        // SELECTEDCURRENCY, so storeSelectedSearch and sendFlightSearchAttributes
                        // both see the values of this search.
                        storeSelectedSearch(searchFlightRequest.getDataModel());
                        bundle.putInt("DAY", dayCount);
                        bundle.putString("departure_city", originCityNameText.getText().toString());
                        bundle.putString("land_city", returnCityNameText.getText().toString());

                        AppPrefence appPrefence = AppPrefence.INSTANCE;

                        if (appPrefence.getBoolean("IS_USER_LOGIN")) {
                            String userCarrierCode = appPrefence.getString("user_carrier_code");
                        }
                        sendFlightSearchAttributes(searchFlightRequest.getDataModel());
                        activity.replaceFragment(R.id.fl_main, new SelectTicketFragment(), true, bundle);

                    } else {
                        // Only validation failures are logged, with the message validateSearch
                        // stored. A failed network check logs nothing here.
                        if (!searchValid)
                            AnalyticsUtility.logError(BookingFragment.this.getActivity(), errorMessage, "", "", "",
                                    "", AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    }
                    break;

                case R.id.departCal_relative:
                    // The departure calendar gets today as startCalCode and the current start as
                    // its selection. In return mode it also gets the current end and range type 2.
                    // departureAvailability may still be null if its request has not answered.
                    Calendar todayCalendar = Calendar.getInstance();
                    Intent departIntent = new Intent(activity, CalendarActivity.class);
                    Bundle departBundle = new Bundle();
                    departBundle.putLong("start", startDateMillis);
                    departBundle.putLong("startCalCode", todayCalendar.getTimeInMillis());
                    if (deptDateLayout.getVisibility() == View.VISIBLE) {
                        departBundle.putString("calendartype", CALENDER_TYPE_2);
                        departBundle.putLong("end", endDateMillis);
                        departBundle.putString("date_selection_type", DEPARTURE);
                    } else {
                        departBundle.putString("calendartype", CALENDER_TYPE_1);
                        departBundle.putLong("end", 0);
                        departBundle.putString("date_selection_type", DEPARTURE);
                    }
                    departBundle.putSerializable("flight_avail_map", departureAvailability);
                    departIntent.putExtras(departBundle);
                    // All three calendar launches use request code 20. onActivityResult tells them
                    // apart by the date_selection_type extra it reads from the result.
                    startActivityForResult(departIntent, 20);
                    break;

                case R.id.ll_currency_layout:
                    // The currency picker is limited to carrierCurrencies only after a currency
                    // lookup has matched the carrier. The result comes back under request code 24.
                    Intent intent = new Intent(getActivity(), SelectCurrencyCodeActivity.class);
                    intent.putExtra("headername", getString(R.string.select_currency));
                    if (carrierCurrencies != null) {
                        intent.putStringArrayListExtra("carrier_currencies", carrierCurrencies);
                    }

                    startActivityForResult(intent, 24);
                    break;

                case R.id.ll_dept_date:
                    Calendar.getInstance();
                    // The return-date row starts the calendar at the departure date (startCalCode
                    // = startDateMillis) rather than today, and sends returnAvailability in place
                    // of the departure map.
                    Intent intent7 = new Intent(activity, CalendarActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("start", startDateMillis);
                    bundle1.putLong("startCalCode", startDateMillis);
                    if (deptDateLayout.getVisibility() == View.VISIBLE) {
                        bundle1.putString("calendartype", CALENDER_TYPE_2);
                        bundle1.putLong("end", endDateMillis);
                        bundle1.putString("date_selection_type", RETURN);
                    } else {
                        bundle1.putString("calendartype", CALENDER_TYPE_1);
                        bundle1.putLong("end", 0);
                        bundle1.putString("date_selection_type", RETURN);
                    }
                    bundle1.putSerializable("flight_avail_map", returnAvailability);
                    intent7.putExtras(bundle1);
                    startActivityForResult(intent7, 20);
                    break;

                case R.id.ll_add_return:
                    // When no return date exists yet, the end is seeded with the start, so the
                    // range opens as a single day. This write to endDateMillis happens before the
                    // calendar opens and stays even if the user backs out.
                    Intent intent1 = new Intent(activity, CalendarActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putLong("start", startDateMillis);
                    bundle2.putLong("startCalCode", startDateMillis);
                    if (endDateMillis == 0) {
                        endDateMillis = startDateMillis;
                    }
                    bundle2.putString("calendartype", CALENDER_TYPE_2);
                    bundle2.putLong("end", endDateMillis);
                    bundle2.putString("date_selection_type", RETURN);
                    bundle2.putSerializable("flight_avail_map", returnAvailability);
                    intent1.putExtras(bundle2);
                    startActivityForResult(intent1, 20);
                    break;

                case R.id.ll_return:
                    // For the destination picker, flag 2 is sent with the current origin code
                    // under both ORIGIN and AIRPORT_CODE. In both picker calls, AIRPORT_CODE
                    // carries the code of the opposite endpoint.
                    openAirportSelection(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                            "select_destination", getString(R.string.select_destination)), 2, originCityCodeText, originCityCodeText.getText().toString());
                    break;

                case R.id.ll_origin:
                    // A new origin makes the carrier's currency list stale, so it is dropped.
                    // fetchCurrencyCarrierData fills it again after a destination is picked.
                    carrierCurrencies = null;
                    openAirportSelection(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                            "select_origin", getString(R.string.select_origin)), 1, returnCityCodeText, "");
                    break;

                case R.id.ll_passenger:
                    // The passenger sheet gets the current counts and carrierCode, and returns the
                    // new counts under request code 25.
                    Intent intent2 = new Intent(getActivity(), PassengerSheetOpenActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt(AppConstant.ADULT_COUNT, adultCount);
                    bundle3.putInt(AppConstant.CHILD_COUNT, childCount);
                    bundle3.putInt(AppConstant.INFANT_COUNT, infantCount);
                    bundle3.putString("CarrierCode", carrierCode);
                    intent2.putExtras(bundle3);
                    startActivityForResult(intent2, 25);
                    break;

                case R.id.ll_class:
                    // The class sheet gets the current label and returns a new one under request
                    // code 26.
                    Intent intent6 = new Intent(getActivity(), PassangerClassActivitySheetOpen.class);
                    intent6.putExtra("Class", cabinClassName);
                    startActivityForResult(intent6, 26);
                    break;

                case R.id.tv_one_way:
                    // Going one-way clears dayCount and the return range and hides the return-date
                    // row. returnDate keeps its old text, but buildSearchFlightRequest ignores it
                    // because the row is hidden.
                    dayCount = 0;
                    endDateMillis = 0;
                    oneWayText.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                    returnWayText.setTextColor(getResources().getColor(R.color.TextViewColor));
                    oneWayText.setBackground(getResources().getDrawable(R.drawable.circuler_corner_with_red_bg));
                    returnWayText.setBackground(null);
                    slideIn(addReturnLayout);
                    slideOut(deptDateLayout);
                    break;

                case R.id.tv_retun_way:
                    // Both branches swap the add-return row for the return-date row. When the
                    // add-return row is already hidden, nothing slides.
                    if (addReturnLayout.getVisibility() == View.VISIBLE && endDateMillis == 0) {
                        slideOut(addReturnLayout);
                        slideIn(deptDateLayout);
                    } else if (addReturnLayout.getVisibility() == View.VISIBLE && endDateMillis != 0) {
                        slideOut(addReturnLayout);
                        slideIn(deptDateLayout);
                    }
                    // Switching to return always recomputes the return date from departureDate,
                    // which replaces any earlier endDateMillis. If parsing fails, the error is
                    // logged and the toggle styling below still changes.
                    try {
                        setReturnDateFromString(departureDate);
                    } catch (ParseException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                    oneWayText.setTextColor(getResources().getColor(R.color.TextViewColor));
                    returnWayText.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
                    returnWayText.setBackground(getResources().getDrawable(R.drawable.circuler_corner_with_red_bg));
                    oneWayText.setBackground(null);
                    break;

                // Taps on the profile icon lead to the sign-up hub. updateProfileIcon hides the
                // icon once the user is logged in.
                case R.id.iv_user_profile:
                    openSignUp();
                    break;
            }
        }

    };

    /**
     * Each time the bounce animation ends, covidTimer schedules a replay 7000 ms later, so the
     * alert keeps bouncing until onStop cancels the timer. This runs from bindViews, before
     * onStart creates covidTimer and plays the first bounce, so no schedule call happens before
     * the timer exists.
     */
    private void startCovidAlert() {
        bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                covidTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the animation is posted to
                        // the UI thread. The task is dropped when the fragment no longer has an
                        // activity.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(this::animateCovidText);
                    }

                    private void animateCovidText() {
                        covidAlertText.startAnimation(bounceAnimation);
                    }
                }, 7000);
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
        });
        // The alert text comes from InsiderUtility by key, falling back to the string resource. A
        // tap opens the travel-updates page.
        covidAlertText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage(
                "covid_alert_flight_booking_screen", getString(R.string.covid_alert)));
        covidAlertText.setVisibility(View.VISIBLE);
        covidAlertText.setOnClickListener(this::openCovidUpdates);
    }

    /**
     * Builds the page address from the app language code and opens it in ComonWebviewActivity with
     * a fade transition.
     */
    private void openCovidUpdates(View view) {
        String covidUrl = "https://www.airline.example/"
                + AppPrefence.INSTANCE.getAppLanguageCode() + "/travel-updates";
        startActivity(new Intent(getActivity(), ComonWebviewActivity.class).putExtra(
                "url_external", covidUrl)
                .putExtra("url_external_key", "covidKey"));
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Observes MainActivity.carrierCodeSelection, which is wired in onActivityCreated. It acts
     * only when the pair's second value names the BOOKING_FRAGMENT login flow, the same tag
     * openSignUp sends; it then pops the back stack and opens sign-in.
     */
    private void onLoginFlowResult(Pair<String, String> simplePair) {
        if (simplePair.second.equals(SignInFragment.LOGIN_FLOWS.BOOKING_FRAGMENT.toString())) {
            String carrierCode = simplePair.first;
            activity.onBackPressed();
            openSignIn();
        }
    }

    /**
     * Receives the captchaResultKey result from a child fragment and replaces this screen with a
     * fresh BookingFragment that takes the result as its arguments. resetBookingForm in the new
     * instance prefills the route when the result carries ORIGIN and DESTINATION.
     */
    private void onCaptchaResult(String key, Bundle result) {
        activity.replaceFragment(R.id.fl_main, new BookingFragment(), true, result);
    }

    /**
     * Fills a local parameter map and pushes the same values to InsiderUtility as user attributes.
     * Everything runs inside one try, so an exception partway through, such as a count that does
     * not parse, leaves the attributes set before it in place.
     */
    private void sendFlightSearchAttributes(SearchRequest request) {
        try {
            Map<String, String> parameters = new HashMap<>();

            if (request == null) return;

            {
                // More than one leg counts as a return trip. With buildSearchFlightRequest that
                // means the return-date row was visible.
                parameters.put("FLIGHT_TYPE", request.getJourneyInfo().size() > 1 ? "return" : "oneway");
                InsiderUtility.setAttribute("flight_type", request.getJourneyInfo().size() > 1 ? "return" : "oneway");

                if (request.getJourneyInfo() == null) return;
                for (int i = 0; i < request.getJourneyInfo().size(); i++) {
                    JourneyInfo journeyInfo = request.getJourneyInfo().get(i);

                    // Leg 0 supplies origin, destination and departure date. Leg 1's departure
                    // date is reported as the return date, and any further legs are skipped.
                    if (i == 0) {
                        parameters.put("FLIGHT_FROM", journeyInfo.getOrigin());
                        parameters.put("FLIGHT_TO", journeyInfo.getDestination());
                        parameters.put("DEPARTURE_DATE", journeyInfo.getDepartureDateTime());
                        InsiderUtility.setAttribute("flight_from", journeyInfo.getOrigin());
                        InsiderUtility.setAttribute("departure_date", journeyInfo.getDepartureDateTime());
                        InsiderUtility.setAttribute("flight_to", journeyInfo.getDestination());

                    } else if (i == 1) {
                        parameters.put("RETURN_DATE", journeyInfo.getDepartureDateTime());
                        InsiderUtility.setAttribute("return_date", journeyInfo.getDepartureDateTime());
                    }
                }
            }

            {
                // The counts come back as strings from buildSearchFlightRequest and are parsed.
                // For example, 2 adults, 1 child and 1 infant give a passengers_count of 4.
                if (request.getTravellerQuantity() == null) return;
                int adultCount = Integer.parseInt(request.getTravellerQuantity().getAdultCount());
                int childCount = Integer.parseInt(request.getTravellerQuantity().getChildCount());
                int infantCount = Integer.parseInt(request.getTravellerQuantity().getInfantCount());

                parameters.put("ADULTS_COUNT", String.valueOf(adultCount));
                parameters.put("CHILDREN_COUNT", String.valueOf(childCount));
                parameters.put("INFANTS_COUNT", String.valueOf(infantCount));
                // The promo code is read from the static AppConstant.PROMOCODE, which
                // buildSearchFlightRequest set from the input just before.
                parameters.put("PROMO_CODE", AppConstant.PROMOCODE);
                parameters.put("PASSENGERS_COUNT", String.valueOf(adultCount + childCount + infantCount));
                parameters.put("SEARCH_CURRENCY", request.getPreferences().getCurrency());
                parameters.put("CABIN_CLASS", request.getPreferences().getCabinClass());

                InsiderUtility.setAttribute("adults_count", adultCount);
                InsiderUtility.setAttribute("children_count", childCount);
                InsiderUtility.setAttribute("infants_count", infantCount);
                InsiderUtility.setAttribute("promo_code", AppConstant.PROMOCODE);
                InsiderUtility.setAttribute("passengers_count", adultCount + childCount + infantCount);
                InsiderUtility.setAttribute("currency", request.getPreferences().getCurrency());
                InsiderUtility.setAttribute("cabin_class", request.getPreferences().getCabinClass());
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    /**
     * The login_flow value is the tag onLoginFlowResult compares against when MainActivity
     * publishes a carrier selection.
     */
    private void openSignUp() {
        Bundle bundleG = new Bundle();
        bundleG.putString("title_key", getString(R.string.login));
        bundleG.putString("login_flow", SignInFragment.LOGIN_FLOWS.BOOKING_FRAGMENT.toString());

        activity.replaceFragment(R.id.fl_main, new SignUpHubSelFragment(), true, bundleG);
    }

    /**
     * Opens SignInFragment with the tologin argument set to "1", and the fragment is added to the
     * back stack.
     */
    private void openSignIn() {
        Bundle bundleS = new Bundle();
        bundleS.putString("tologin", "1");
        activity.replaceFragment(R.id.fl_main, new SignInFragment(), true, bundleS);
    }

    private void sendBookingFormEvent() {
        // Reports the booking-form screen view through AnalyticsUtility.sendQuantumEvents with the
        // common analytics bundle.
        Bundle bundle = buildAnalyticsBundle();
        AnalyticsUtility.sendQuantumEvents(
                getString(R.string.booking_form), bundle, getActivity());
    }

    private void initContext() {
        // activityContext is cached here and used by setupPromoText, so initContext must run
        // before bindViews.
        activityContext = getContext();
    }

    /**
     * Copies the search into static AppConstant fields for later screens. With no legs it returns
     * without touching them, and any exception is logged and leaves the fields partly updated.
     */
    private void storeSelectedSearch(SearchRequest request) {
        try {
            if (request == null || request.getJourneyInfo() == null || request.getJourneyInfo().size() < 1)
                return;

            AppConstant.SELECTED_DEPARUTE = request.getJourneyInfo().get(0).getDepartureDateTime();
            AppConstant.SELECTED_ORIGIN = request.getJourneyInfo().get(0).getOrigin();
            AppConstant.SELECTED_DESTINATION = request.getJourneyInfo().get(0).getDestination();

            // For a return trip the destination is taken from the last leg's origin. With the legs
            // built by buildSearchFlightRequest, A→B then B→A, that is B, the same as leg 0's
            // destination.
            if (request.getJourneyInfo().size() > 1) {
                AppConstant.SELECTED_DESTINATION = request.getJourneyInfo().get(request.getJourneyInfo().size() - 1).getOrigin();
            }

            if (request.getJourneyInfo().size() > 1) {
                // The journey type is stored as the lowercase enum name, and the return date is
                // saved only when a second leg exists.
                AppConstant.SELECTED_JOURNEY_TYPE = AnalyticsUtility.JourneyType.RETURN.toString().toLowerCase();
                AppConstant.SELECTED_RETURN = request.getJourneyInfo().get(1).getDepartureDateTime();
            } else {
                AppConstant.SELECTED_JOURNEY_TYPE = AnalyticsUtility.JourneyType.ONEWAY.toString().toLowerCase();
            }

            AppConstant.SELECTED_ADULT = String.valueOf(request.getTravellerQuantity().getAdultCount());
            AppConstant.SELECTED_CHILD = String.valueOf(request.getTravellerQuantity().getChildCount());
            AppConstant.SELECTED_INFANT = String.valueOf(request.getTravellerQuantity().getInfantCount());
            AppConstant.SELECTED_COUPON = AppConstant.PROMOCODE;
            AppConstant.SELECTED_AFFILIATION = AppConstant.CARRIER_CODE_FOR_API;
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    /**
     * Resets counts, currency and cabin class to their defaults, then prefills route and dates
     * from the arguments when both ORIGIN and DESTINATION are present. It runs after setTodayDate,
     * so a prefilled travel date replaces today.
     */
    private void resetBookingForm() {
        adultCount = 1;
        infantCount = 0;
        childCount = 0;
        currencyNameText.setText(AppPrefence.INSTANCE.getCurrencyName());
        currencyParts[0] = AppPrefence.INSTANCE.getCurrencyCode();


        // Each link of the app-data chain is checked before the first flight class's first name is
        // read. Only the first word is shown; for example, "Economy class" becomes "Economy".
        if (AppUtils.hasValue(AirArebiaApplication.getAppContext().getAppData())
                && AppUtils.hasValue(AirArebiaApplication.getAppContext().getAppData().getData())
                && AppUtils.isNotEmptyArray(AirArebiaApplication.getAppContext().getAppData().getData().getFlightClasses())
                && AppUtils.hasValue(AirArebiaApplication.getAppContext().getAppData().getData().getFlightClasses().get(0).getNames().get(0).getName())) {
            classNameText.setText(AirArebiaApplication.getAppContext().getAppData().getData().getFlightClasses().get(0).getNames().get(0).getName().split(" ")[0]);
        }

        cabinClass = "Y";
        adultCountText.setText(adultCount + "");
        childCountText.setText(childCount + "");
        infantCountText.setText(infantCount + "");
        originParts[1] = "AE";
        Bundle bundle = this.getArguments();
        // Only the code views are prefilled here. originParts, destinationParts and the city-name
        // views stay as they are, and no currency or availability request is started.
        if (bundle != null && bundle.containsKey("ORIGIN") && bundle.containsKey("DESTINATION")) {
            originCityCodeText.setText(bundle.getString("ORIGIN"));
            returnCityCodeText.setText(bundle.getString("DESTINATION"));
            try {
                // TRAVEL_DATE is parsed as yyyy-MM-dd, and a date already past is raised to the
                // current moment. A missing or malformed TRAVEL_DATE throws, the catch below logs
                // it, and today's date from setTodayDate remains.
                Date depDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(bundle.getString("TRAVEL_DATE"));
                Date today = new Date();
                if (depDate.before(today))
                    depDate = today;

                Date retDate = null;
                // A return date on or before the departure is replaced by tomorrow, counted from
                // the current time rather than from the departure. For example, a past travel date
                // raised to today with a return that is also past gives tomorrow.
                if (bundle.containsKey("RETURN_DATE") && bundle.getString("RETURN_DATE") != null) {
                    retDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(bundle.getString("RETURN_DATE"));
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(depDate.toString()).append("(-----------)").append(retDate.toString());
                    if (retDate.equals(depDate) || retDate.before(depDate)) {
                        new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Calendar calender = Calendar.getInstance();
                        calender.add(Calendar.DATE, 1);
                        retDate = calender.getTime();
                    }
                }

                // Departure fields are written in the three forms used elsewhere: a server string
                // for the request, localized text for the view, and millis for the calendar.
                departureDate = DateTimeUtility.convertDateInServerDateFormat(depDate.getTime());
                String systemLanguageDate = DateTimeUtility.convertDateInRequestFormat("MMM dd, yyyy", depDate.getTime());
                String finalDate = DateTimeUtility.convertDateToAppLanguage("MMM dd, yyyy",
                        "MMM dd, yyyy", systemLanguageDate, false);
                originDateText.setText(finalDate);
                startDateMillis = depDate.getTime();

                // The assignment inside the call also stores endDateMillis, and setReturnDate
                // switches the form to return mode.
                if (retDate != null)
                    setReturnDate(endDateMillis = retDate.getTime());

            } catch (Exception ex) {
                StackTraceUtility.printMelmeRiaStackTrace(ex);
            }
        }

    }


    /**
     * Brings the form into return mode if it is not already, then writes returnDate and the shown
     * return text. It never writes endDateMillis, so callers keep it in step.
     */
    private void setReturnDate(long milliSeconds) {
        if (deptDateLayout.getVisibility() != View.VISIBLE) {
            slideIn(deptDateLayout);
            slideOut(addReturnLayout);
            oneWayText.setTextColor(getResources().getColor(R.color.TextViewColor));
            returnWayText.setTextColor(getResources().getColor(R.color.TextViewWhiteColor));
            returnWayText.setBackground(getResources().getDrawable(R.drawable.circuler_corner_with_red_bg));
            oneWayText.setBackground(null);
        }
        returnDate = DateTimeUtility.convertDateInServerDateFormat(milliSeconds);
        String systemLanguageDate = DateTimeUtility.convertDateInRequestFormat("MMM dd, yyyy", milliSeconds);
        String finalDate = DateTimeUtility.convertDateToAppLanguage("MMM dd, yyyy",
                "MMM dd, yyyy", systemLanguageDate, false);
        departDateText.setText(finalDate);
    }

    private void updateClassOfServiceVisibility() {
        // While either endpoint is missing, the class-of-service row is hidden. destinationParts
        // is null until a destination is picked and again after each origin change.
        if (originParts == null || originParts[0] == null || destinationParts == null || destinationParts[0] == null) {
            classOfServiceLayout.setVisibility(View.GONE);
            return;
        }


        // The row is shown for any route with CAI at either end, and for DMM with SHJ in either
        // direction. The match compares only the codes at index 0.
        if (originParts[0].equals("CAI")
                || destinationParts[0].equals("CAI")
                || (originParts[0].equals("DMM") && destinationParts[0].equals("SHJ")) || (originParts[0].equals("SHJ") && destinationParts[0].equals("DMM"))) {
            classOfServiceLayout.setVisibility(View.VISIBLE);
        } else {
            classOfServiceLayout.setVisibility(View.GONE);
        }
    }

    private void updateProfileIcon() {
        // The profile icon shows only for a logged-out user, based on the IS_USER_LOGIN
        // preference. It is checked on every resume and after the login broadcast.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN"))
            userProfileIcon.setVisibility(View.GONE);
        else
            userProfileIcon.setVisibility(View.VISIBLE);

    }

    private void slideIn(View view) {


        // The view is made visible before animating and then slides up from its own height into
        // place. If it has not been laid out yet, its height is 0 and it appears without moving.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,  // fromXDelta
                0,  // toXDelta
                view.getHeight(),  // fromYDelta
                0); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);

    }

    private void setupPromoText() {
        // Shrinks the trailing part of the hint to 97% size: the last 12 characters in French and
        // the last 11 otherwise. The string must be at least that long, or setSpan throws.
        String str = activityContext.getResources().getString(R.string.add_promo);

        SpannableString str1 = new SpannableString(str);
        float proportion = 0.97f;
        if (AppPrefence.INSTANCE.getAppLanguageCode().equalsIgnoreCase("fr"))
            str1.setSpan(new RelativeSizeSpan(proportion), str.length() - 12, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else str1.setSpan(new RelativeSizeSpan(proportion), str.length() - 11, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        promoCodeInput.setHint(str1);

        SpannableString ss2 = new SpannableString(activityContext.getResources().getString(R.string.have_a_promo_code_add_here));

        // The link part of the text shows the promo input and hides the link itself. Its paint
        // uses the theme text color with an underline.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                slideIn(promoCodeLayout);
                slideOut(addPromoText);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activityContext, R.color.TextViewColor));
                ds.setUnderlineText(true);
            }
        };
        // The clickable span starts at character 25 in French and at 19 otherwise, and runs to the
        // end, so each translation must be longer than its offset.
        if (AppPrefence.INSTANCE.getAppLanguageCode().equals("fr"))
            ss2.setSpan(clickableSpan2, 25, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            ss2.setSpan(clickableSpan2, 19, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addPromoText.setText(ss2);
        // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
        // highlight stops a tint from showing on press.
        addPromoText.setMovementMethod(LinkMovementMethod.getInstance());
        addPromoText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message, stores it in
     * errorMessage and returns false, so later checks are not reached. departureDate must already
     * be set, which setTodayDate does in onActivityCreated.
     */
    private boolean validateSearch() {

        if (originCityCodeText.getText().toString().length() < 1) {
            Utility.showMessageS(getResource().getString(R.string.select_origin_first));
            errorMessage = getResource().getString(R.string.select_origin_first);
            return false;
        }

        if (returnCityCodeText.getText().toString().length() < 1) {
            Utility.showMessageS(getResource().getString(R.string.select_dest_first));
            errorMessage = getResource().getString(R.string.select_dest_first);
            return false;
        }

        if (departureDate.length() < 1) {
            Utility.showMessageS(getResource().getString(R.string.select_date));
            errorMessage = getResource().getString(R.string.select_date);
            return false;
        }

        if (adultCount == 0) {
            Utility.showMessageS(getResource().getString(R.string.select_adutl));
            errorMessage = getResource().getString(R.string.select_adutl);
            return false;
        }

        if (currencyNameText.getText().toString().length() < 1) {
            Utility.showMessageS(getResource().getString(R.string.select_currency));
            errorMessage = getResource().getString(R.string.select_currency);
            return false;
        }

        if (cabinClass.length() == 0) {
            Utility.showMessageS(getResource().getString(R.string.select_seat_type));
            errorMessage = getResource().getString(R.string.select_seat_type);
            return false;
        }

        // Whether origin and destination are the same is decided by AppUtils.isMatchString on the
        // trimmed codes.
        boolean condition = AppUtils.isMatchString(originCityCodeText.getText().toString().trim(),returnCityCodeText.getText().toString().trim());
        if (condition) {
            Utility.showMessageS(getResource().getString(R.string.select_different_source_and_destination_msg));
            errorMessage = getResource().getString(R.string.select_different_source_and_destination_msg);
            return false;
        }

        // A return toggle that is selected while the return-date row is hidden means no return
        // date was chosen, so the search is refused.
        if (returnWayText.getBackground() != null) {
            if (deptDateLayout.getVisibility() != View.VISIBLE) {
                Utility.showMessageS(getString(R.string.select_return_date));
                errorMessage = getResource().getString(R.string.select_return_date);
                return false;

            }
        }

        return true;
    }

    /**
     * Counts change only when the flag extra is "1". A missing adult count becomes 1, and a
     * missing or "0" child or infant count becomes 0. For example, adult "2", child "0" and no
     * infant give 2, 0, 0.
     */
    private void applyPassengerResult(Intent data) {
        if (data.getStringExtra("flag").equalsIgnoreCase("1")) {
            if (data.getStringExtra(AppConstant.ADULT_COUNT) != null) {
                adultCount = Integer.valueOf(data.getStringExtra(AppConstant.ADULT_COUNT));
            } else {
                adultCount = 1;
            }

            if (data.getStringExtra(AppConstant.CHILD_COUNT) != null) {
                if (!data.getStringExtra(AppConstant.CHILD_COUNT).equalsIgnoreCase("0")) {
                    childCount = Integer.valueOf(data.getStringExtra(AppConstant.CHILD_COUNT));
                } else {
                    childCount = 0;
                }
            } else {
                childCount = 0;
            }

            if (data.getStringExtra(AppConstant.INFANT_COUNT) != null) {
                if (!data.getStringExtra(AppConstant.INFANT_COUNT).equalsIgnoreCase("0")) {
                    infantCount = Integer.valueOf(data.getStringExtra(AppConstant.INFANT_COUNT));
                } else {
                    infantCount = 0;
                }
            } else {
                infantCount = 0;
            }

            adultCountText.setText(adultCount + "");
            childCountText.setText(childCount + "");
            infantCountText.setText(infantCount + "");
        }
    }

    /**
     * Returns true when no entry reports a flight, and that includes an empty list. The loop stops
     * at the first available date.
     */
    private boolean noFlightsAvailable(List<FlightAvailability> flightAvailabilityList) {
        boolean flightAvailable = true;
        for (FlightAvailability flightAvailability : flightAvailabilityList) {
            if (flightAvailability.getFlightAvailable()) {
                flightAvailable = false;
                break;
            }
        }
        return flightAvailable;
    }

    private SearchFlightRequest buildSearchFlightRequest() {
        // Side effect: the static currency and promo code are updated here, and
        // storeSelectedSearch and sendFlightSearchAttributes read them afterwards.
        AppConstant.SELECTEDCURRENCY = currencyParts[0];
        AppConstant.PROMOCODE = promoCodeInput.getText().toString().trim();
        SearchFlightRequest request = new SearchFlightRequest();
        SearchRequest searchRequest = new SearchRequest();
        ArrayList<JourneyInfo> journeyInfoList = new ArrayList<JourneyInfo>();

        JourneyInfo journeyInfo = new JourneyInfo();
        journeyInfo.setOrigin(originCityCodeText.getText().toString());
        journeyInfo.setDestination(returnCityCodeText.getText().toString());
        journeyInfo.setDepartureDateTime(departureDate);
        journeyInfo.setOriginCity(Utility.getAirportIsCity(originCityCodeText.getText().toString()));
        journeyInfo.setDestinationCity(Utility.getAirportIsCity(returnCityCodeText.getText().toString()));
        journeyInfo.setDepartureVariance(1);
        searchRequest.setReturn(false);
        AnalyticsUtility.ROUTETYPE = false;
        // A return leg, which swaps the endpoints and uses returnDate, is added only when the
        // return-date row is visible. AnalyticsUtility.ROUTETYPE follows the same choice.
        if (deptDateLayout.getVisibility() == View.VISIBLE) {
            JourneyInfo journeyInfo2 = new JourneyInfo();
            journeyInfo2.setOrigin(returnCityCodeText.getText().toString());
            journeyInfo2.setDestination(originCityCodeText.getText().toString());
            journeyInfo2.setOriginCity(Utility.getAirportIsCity(returnCityCodeText.getText().toString()));
            journeyInfo2.setDestinationCity(Utility.getAirportIsCity(originCityCodeText.getText().toString()));
            journeyInfo2.setDepartureDateTime(returnDate);
            journeyInfo2.setDepartureVariance(1);
            journeyInfoList.add(journeyInfo2);
            searchRequest.setReturn(true);
            AnalyticsUtility.ROUTETYPE = true;
        }
        // The outbound leg is inserted at index 0 after the return leg was added, so the list is
        // always [outbound] or [outbound, return].
        journeyInfoList.add(0, journeyInfo);
        searchRequest.setJourneyInfo(journeyInfoList);

        SeatPreferences seatPreferences = new SeatPreferences();
        // The one cabinClass code is sent as both the cabin class and the logical cabin class.
        seatPreferences.setCabinClass(cabinClass);
        seatPreferences.setCurrency(AppConstant.SELECTEDCURRENCY);
        seatPreferences.setLogicalCabinClass(cabinClass);

        Promotion promotion = new Promotion();
        // A PROMO_CODE promotion is attached even when the code is empty.
        promotion.setType("PROMO_CODE");
        promotion.setCode(AppConstant.PROMOCODE);
        seatPreferences.setPromotion(promotion);
        searchRequest.setPreferences(seatPreferences);
        searchRequest.setTransactionId(null);
        searchRequest.setApp(Utility.getAppInfo());

        TravellerQuantity travellerQuantity = new TravellerQuantity();
        travellerQuantity.setAdultCount(String.valueOf(adultCount));
        travellerQuantity.setChildCount(String.valueOf(childCount));
        travellerQuantity.setInfantCount(String.valueOf(infantCount));
        searchRequest.setTravellerQuantity(travellerQuantity);

        AppPrefence prefence = AppPrefence.INSTANCE;

        // The carrier code goes into the request only for a logged-in user. Otherwise it is null.
        String userCarrierCode = prefence.getBoolean("IS_USER_LOGIN")
                ? prefence.getString("user_carrier_code") : null;
        searchRequest.setCarrierCode(userCarrierCode);

        request.setDataModel(searchRequest);
        return request;
    }

    private void fetchCurrencyCarrierData() {
        // The progress bar shown here is hidden on every path except the captcha/HTML failure,
        // where the dialog takes over. On success, the availability callbacks hide it again.
        activity.showProgressBar();
        CurrencyCarrierPayload request = new CurrencyCarrierPayload();
        CurrencyCarrierData requestDataModel = new CurrencyCarrierData();
        App app = new App();
        // These are the app metadata this request sends: a fixed key and version, the current
        // language and "android". fetchFlightAvailability builds the same block.
        app.setApiKey("api_key");
        app.setAppVersion("13.4.0");
        app.setLanguage(AppPrefence.INSTANCE.getAppLanguageCode());
        app.setOs("android");
        requestDataModel.setApp(app);
        requestDataModel.setOrigin(originCityCodeText.getText().toString());
        requestDataModel.setDestination(returnCityCodeText.getText().toString());
        request.setDataModel(requestDataModel);

        IApiClientnew request1 = ApiClientNew.getRequest();
        Call<CurrencyCarrierResponse> networkRequest = request1.getCurrencyData(request);
        networkRequest.enqueue(new Callback<CurrencyCarrierResponse>() {
            @Override
            public void onResponse(Call<CurrencyCarrierResponse> call,
                                   Response<CurrencyCarrierResponse> response) {
                if (response.code() == 200) {
                    CurrencyCarrierResponse currencyCarrierResponse = response.body();
                    List<CurrencyCarrierRespData> data = null;
                    if (currencyCarrierResponse == null) {
                        data = new ArrayList<>();
                    } else {
                        data = currencyCarrierResponse.getData();
                    }
                    List<MainlyRoutes> mainyRoutes = null;
                    // Without app data the route list is empty, and carrierCode keeps whatever
                    // value it had.
                    if (AirArebiaApplication.getAppContext().getAppData().getData() == null) {
                        mainyRoutes = new ArrayList<MainlyRoutes>();
                    } else {
                        mainyRoutes = AirArebiaApplication.getAppContext().getAppData().getData().getMainlyRoutes();
                    }
                    // Finds the destination's carrier under the first route whose origin matches.
                    // The outer loop stops after that origin once carrierCode is non-empty; if no
                    // destination matches, carrierCode keeps its previous value.
                    for (MainlyRoutes mainlyRoutes : mainyRoutes) {
                        if (mainlyRoutes.getOrigin().equals(originCityCodeText.getText().toString())) {
                            for (Destinations destinations : mainlyRoutes.getDestinations()) {
                                if (destinations.getDestination().equals(
                                        returnCityCodeText.getText().toString())) {
                                    carrierCode = destinations.getCarrierCode();
                                    break;
                                }
                            }
                            if (!carrierCode.equals("")) {
                                break;
                            }
                        }
                    }

                    // The currencies come from the first response entry for that carrier. If no
                    // entry matches, carrierCurrencies stays as it was, which is null after an
                    // origin change.
                    if (data != null && data.size() > 0) {
                        for (CurrencyCarrierRespData datum : data) {
                            if (datum.getCarrierCode().equals(carrierCode)) {
                                carrierCurrencies = (ArrayList<String>) datum.getAvailableCurrencies();
                                // When the selected currency is not offered, its name is cleared,
                                // so validateSearch makes the user pick one again.
                                if (!carrierCurrencies.contains(currencyParts[0])) {
                                    currencyNameText.setText("");
                                }
                                break;
                            }
                        }
                        activity.hideProgressBar();
                        // Both directions are requested at once, and both answer independently.
                        // Availability is fetched only on this success path.
                        fetchFlightAvailability(false);
                        fetchFlightAvailability(true);
                    } else {
                        activity.hideProgressBar();
                        // An empty or missing currency list is treated as an error: the error
                        // body, if any, is parsed by NetworkError and logged.
                        String message = null;
                        try {
                            message = (response.errorBody() != null) ?
                                    response.errorBody().string() : "";
                            NetworkError.getErrorMessageUserDescription(message);
                            AnalyticsUtility.logError(BookingFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Other);

                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } else {
                    activity.hideProgressBar();
                    String message = null;
                    try {
                        message = (response.errorBody() != null) ?
                                response.errorBody().string() : "";
                        NetworkError.getErrorMessageUserDescription(message);
                        AnalyticsUtility.logError(BookingFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Other);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<CurrencyCarrierResponse> call, Throwable t) {
                // A body that is not JSON and contains captcha or HTML markup is shown in
                // WebViewDialogFragment through the child fragment manager. Its result comes back
                // through onCaptchaResult. Every other failure hides progress and is logged.
                if (t instanceof NonJsonResponseException) {
                    NonJsonResponseException rawResponse = (NonJsonResponseException) t;
                    String rawBody = rawResponse.getRawBody();
                    if (rawBody.contains("captcha") || rawBody.contains("<html")) {
                        WebViewDialogFragment.newInstance(rawBody, true, resultBundle).show(getChildFragmentManager(), "WebViewDialog");
                    } else {
                        activity.hideProgressBar();
                        AnalyticsUtility.logError(BookingFragment.this.getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Other);
                    }
                } else {
                    activity.hideProgressBar();
                    AnalyticsUtility.logError(BookingFragment.this.getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Other);
                }
            }
        });
    }

    private void setTodayDate() {
        // Sets the departure to the current moment: displayed text, calendar start millis, and
        // departureDate formatted with the pattern below.
        String systemLanguageDate = DateTimeUtility.convertLongDate(System.currentTimeMillis(),
                "MMM dd, yyyy");
        displayDate = systemLanguageDate;
        startDateMillis = System.currentTimeMillis();
        String finalDate = DateTimeUtility.convertDateToAppLanguage("MMM dd, yyyy",
                "MMM dd, yyyy", systemLanguageDate, false);
        originDateText.setText(finalDate);
        Date date = new Date();

        String yyyyMMdd_T_HHmmss = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        departureDate = (String) DateFormat.format(yyyyMMdd_T_HHmmss, date);
    }

    // Sets the return date three days after the given date
    private void setReturnDateFromString(String d) throws ParseException {
        // DateTimeUtility.getTimeFromDate must return the yyyy-MM-dd HH:mm:ss shape, or parse
        // throws and the callers catch it. It receives departureDate from the return toggle and
        // MMM dd, yyyy text from onActivityResult.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateTimeUtility.getTimeFromDate(d));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, 3);
        String systemLanguageDate2 = DateTimeUtility.convertLongDate(cal.getTimeInMillis(),
                "MMM dd, yyyy");
        displayDate = systemLanguageDate2;
        // endDateMillis is updated too, so the next calendar opens with this range.
        endDateMillis = cal.getTimeInMillis();
        String finalDate = DateTimeUtility.convertDateToAppLanguage("MMM dd, yyyy",
                "MMM dd, yyyy", systemLanguageDate2, false);
        departDateText.setText(finalDate);

        String yyyyMMdd_T_HHmmss = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        returnDate = (String) DateFormat.format(yyyyMMdd_T_HHmmss, cal);
    }

    private Bundle buildAnalyticsBundle() {
        // The common analytics bundle holds language name, flow "create" and the book screen name,
        // each under its lowercased enum key.
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(),
                AppPrefence.INSTANCE.getAppLanguageName());
        bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(),
                AnalyticsUtility.Screens.BOOK_SCREEN.toString().toLowerCase());
        return bundle;
    }

    private void updateDepartureAvailability(List<FlightAvailability> flightAvailabilityList) {
        // A new map replaces the old one on every response. Example: [d1 unavailable, d2
        // available] gives {d1: false}; when every date is unavailable, all values are true.
        // pickFirstAvailableDate then skips past keys starting from today.
        departureAvailability = new HashMap<>();
        boolean flightNotAvailableOnDate = noFlightsAvailable(flightAvailabilityList);
        for (int i = 0; i < flightAvailabilityList.size(); i++) {
            if (!flightAvailabilityList.get(i).getFlightAvailable()) {
                departureAvailability.put(DateTimeUtility.getTimeMillis(flightAvailabilityList.get(i).getDepartureDateLocal()), flightNotAvailableOnDate);
            }
        }
        pickFirstAvailableDate();
    }

    private void updateReturnAvailability(List<FlightAvailability> flightAvailabilityList) {
        // Built the same way as the departure map, but no date is picked from it. It only feeds
        // the return calendar.
        returnAvailability = new HashMap<>();
        boolean flightNotAvailableOnDate = noFlightsAvailable(flightAvailabilityList);
        for (int i = 0; i < flightAvailabilityList.size(); i++) {
            if (!flightAvailabilityList.get(i).getFlightAvailable()) {
                returnAvailability.put(DateTimeUtility.getTimeMillis(flightAvailabilityList.get(i).getDepartureDateLocal()), flightNotAvailableOnDate);
            }
        }
    }

    private void fetchFlightAvailability(boolean isReturnFlight) {
        IApiClientnew request = ApiClientNew.getRequest();
        FlightAvailabilityRequest availRequest = new FlightAvailabilityRequest();
        FlightAvailabilityRequestDataModel requestDataModel = new FlightAvailabilityRequestDataModel();
        App app = new App();
        app.setApiKey("api_key");
        app.setAppVersion("13.4.0");
        app.setLanguage(AppPrefence.INSTANCE.getAppLanguageCode());
        app.setOs("android");
        requestDataModel.setApp(app);

        // The return request swaps origin and destination, so its map describes flights back to
        // the origin.
        if (isReturnFlight) {
            requestDataModel.setOrigin(returnCityCodeText.getText().toString());
            requestDataModel.setDestination(originCityCodeText.getText().toString());
        } else {
            requestDataModel.setOrigin(originCityCodeText.getText().toString());
            requestDataModel.setDestination(returnCityCodeText.getText().toString());
        }

        availRequest.setDataModel(requestDataModel);

        Call<FlightAvailabilityResponse> call = request.getFlightAvailability(availRequest);
        call.enqueue(new Callback<FlightAvailabilityResponse>() {
            @Override
            public void onResponse(Call<FlightAvailabilityResponse> call,
                                   Response<FlightAvailabilityResponse> response) {
                // Progress is hidden on every response, so the first of the two parallel requests
                // to answer clears it.
                activity.hideProgressBar();
                if (response.code() == 200) {
                    FlightAvailabilityResponse flightAvailabilityResponse = response.body();
                    if (flightAvailabilityResponse != null) {
                        // Only a successful payload replaces a map. A payload flagged unsuccessful
                        // logs its first message, and the map keeps its previous contents.
                        if (flightAvailabilityResponse.getData() != null && flightAvailabilityResponse.getData().getSuccess()) {
                            List<FlightAvailability> flightAvailabilityList = flightAvailabilityResponse.getData().getFlightAvailability();
                            if (isReturnFlight) {
                                updateReturnAvailability(flightAvailabilityList);
                            } else {
                                updateDepartureAvailability(flightAvailabilityList);
                            }
                        } else if (flightAvailabilityResponse.getData() != null && !flightAvailabilityResponse.getData().getSuccess()) {
                            AnalyticsUtility.logError(BookingFragment.this.getActivity(), flightAvailabilityResponse.getData().getMessages().get(0), flightAvailabilityResponse.getMessage().getTitle(), flightAvailabilityResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Other);
                        }
                    } else {
                        activity.hideProgressBar();
                        String message = null;
                        try {
                            message = (response.errorBody() != null) ?
                                    response.errorBody().string() : "";
                            NetworkError.getErrorMessageUserDescription(message);
                            AnalyticsUtility.logError(BookingFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Other);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } else {
                    activity.hideProgressBar();
                    String message = null;
                    try {
                        message = response.errorBody().string();
                        NetworkError.getErrorMessageUserDescription(message);
                        AnalyticsUtility.logError(BookingFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Other);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<FlightAvailabilityResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logError(BookingFragment.this.getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.BOOK_SCREEN, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Other);
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the context is cached before bindViews uses it, views are bound before
        // anything writes to them, and setTodayDate runs before resetBookingForm so that prefilled
        // arguments win. After the events, the MainActivity login-flow observer is attached for
        // the view's lifetime.
        initContext();
        bindViews(getView());
        setupClickListeners();
        setTodayDate();
        resetBookingForm();
        AnalyticsUtility.submitEventWithParams(BookingFragment.this.getActivity(), AnalyticsUtility.Events.BOOKING_FORM, buildAnalyticsBundle());
        sendBookingFormEvent();
        ((MainActivity) activity).carrierCodeSelection.observe(
                getViewLifecycleOwner(), this::onLoginFlowResult);
    }

    private void openAirportSelection(String title, int flag, TextView textView, String airPortCode) {
        // Request code 23. The flag, 1 for origin and 2 for destination, comes back in the result
        // and decides which end is updated.
        Intent intent = new Intent(getActivity(), SelectOriginActivity.class);
        intent.putExtra("headername", title);
        intent.putExtra("flag", flag);
        if (!airPortCode.equals(""))
            intent.putExtra("ORIGIN", airPortCode);
        intent.putExtra("checkRootFlag", 5);
        intent.putExtra("AIRPORT_CODE", textView.getText().toString());
        startActivityForResult(intent, 23);
    }


    private void slideOut(View view) {
        // The view is hidden immediately, and the animation runs with fillAfter off, so nothing
        // holds the moved position.
        view.setVisibility(View.GONE);
        TranslateAnimation animate = new TranslateAnimation(
                0,  // fromXDelta
                0,  // toXDelta
                0,  // fromYDelta
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(false);
        view.startAnimation(animate);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are applied whenever an intent comes back, whatever resultCode is, and each
        // request code has its own branch.
        if (AppUtils.hasValue(data)) {
            if (requestCode == 23) {


                if (data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // A result whose F extra is 4 is ignored.
                    if (bundle.getInt("F") != 4) {
                        if (bundle.getInt("flag") == 1) {

                            // The picker's value is split on '-' and needs at least two parts,
                            // since index 1 is read. Choosing an origin clears the destination,
                            // both its parts and its view text.
                            originParts = bundle.getString("REQ_CODE1").split("-");
                            originCityCodeText.setText(originParts[0]);
                            originCityCodeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            originParts[1] = originParts[1];
                            originCityNameText.setText(bundle.getString("NAME"));

                            if (destinationParts != null && destinationParts.length > 0) {
                                destinationParts = null;
                            }
                            returnCityCodeText.setText("");
                            returnCityNameText.setText(getResources().getString(R.string.arrival));
                        } else {
                            // Setting the destination starts fetchCurrencyCarrierData, which in
                            // turn starts both availability requests.
                            destinationParts = bundle.getString("REQ_CODE2").split("-");
                            returnCityCodeText.setText(destinationParts[0]);
                            returnCityCodeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            destinationParts[1] = destinationParts[1];
                            returnCityNameText.setText(bundle.getString("NAME"));
                            fetchCurrencyCarrierData();
                        }
                        // The class-of-service row is re-checked after either endpoint changes.
                        updateClassOfServiceVisibility();
                    }
                }
            } else if (requestCode == 26) {
                // A flag of 1, which is also the default, means no class was chosen. Otherwise the
                // full label is kept and only its first word is shown.
                if (data.getIntExtra("flag", 1) != 1) {

                    cabinClassName = data.getStringExtra("CLASSNAME");
                    String classNameSml[] = data.getStringExtra("CLASSNAME").split(" ");
                    classNameText.setText(classNameSml[0]);
                    cabinClass = data.getStringExtra("CLASS");
                }
            } else if (requestCode == 24) {
                Bundle bundle = data.getExtras();
                if (bundle.getInt("F") != 4) {
                    // The code is index 0 of REQ_CODE3. The shown name is the CURRENCY extra when
                    // it has a value, otherwise the code itself.
                    currencyParts = bundle.getString("REQ_CODE3").split("-");
                    String currencyCode = bundle.getString("CURRENCY");
                    currencyNameText.setText(!AppUtils.hasValue(currencyCode) ? currencyParts[0] : currencyCode);
                }
            } else if (requestCode == 25) {
                applyPassengerResult(data);
            } else if (requestCode == 20) {
                if (data != null) {

                    long st = data.getLongExtra("startCode", 0);
                    long et = data.getLongExtra("Enddate", 0);
                    dayCount = data.getIntExtra("DAY", 0);
                    // A non-zero start updates every departure field, and a non-zero end is stored
                    // as well.
                    if (st != 0) {
                        startDateMillis = st;
                        if (et != 0) {
                            endDateMillis = et;
                        }
                        departureDate = DateTimeUtility.convertDateInServerDateFormat(st);
                        String systemLanguageDate = DateTimeUtility.convertDateInRequestFormat("MMM dd, yyyy", st);
                        String finalDate = DateTimeUtility.convertDateToAppLanguage("MMM dd, yyyy",
                                "MMM dd, yyyy", systemLanguageDate, false);
                        originDateText.setText(finalDate);


                        // When the departure and return texts show the same day, the return is
                        // recomputed from endDateMillis plus three days. For example, if both show
                        // the same day and the end is that day, the return moves three days later.
                        if (originDateText.getText().toString().trim().equals(departDateText.getText().toString().trim())) {
                            try {
                                setReturnDateFromString(DateTimeUtility.convertDateInRequestFormat("MMM dd, yyyy", endDateMillis));
                            } catch (ParseException e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                    }

                    // A return pick with no end seeds the end from the start, so the return row
                    // always shows a date.
                    if (data.getStringExtra("date_selection_type").equalsIgnoreCase("Return")) {
                        if (et == 0) {
                            if (endDateMillis == 0) {
                                endDateMillis = startDateMillis;
                            }
                            setReturnDate(endDateMillis);
                        }

                    }

                    // Any non-zero end, from either selection type, replaces the return date.
                    if (et != 0) {
                        if (data.getStringExtra("date_selection_type").equalsIgnoreCase("Return")
                                || data.getStringExtra("date_selection_type").equalsIgnoreCase("Departure")) {
                            endDateMillis = et;
                            setReturnDate(et);
                        }
                    }

                    // In return mode (add-return row gone), a start after the end pulls the end up
                    // to the start. Example: start on day 10 and end on day 8 give an end on day
                    // 10.
                    if (startDateMillis > endDateMillis && addReturnLayout.getVisibility() == View.GONE) {
                        endDateMillis = startDateMillis;
                        setReturnDate(endDateMillis);

                    }
                    // Outside return mode, a stale end before the start is replaced by the end
                    // from this result. The view is updated only when that end is non-zero.
                    if (endDateMillis != 0 && startDateMillis > endDateMillis) {
                        endDateMillis = et;
                        if (et != 0) {
                            setReturnDate(et);
                        }
                    }


                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates the booking layout unattached, and onActivityCreated binds it later.
        return inflater.inflate(R.layout.fragment_booking_new, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateProfileIcon();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Points the shared static API client at the booking base URL and initialises it again
        // before this screen sends any request. Since it is static, other users of ApiClientNew
        // see the change.
        ApiClientNew.baseURL = "https://androidapi.airline.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("myBroadcast"));
        // A new Timer is needed on each start because onStop cancels the previous one, and a
        // cancelled java.util.Timer cannot schedule again.
        if (covidAlertVisible) {
            covidTimer = new Timer();
            covidAlertText.startAnimation(bounceAnimation);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the bounce loop while the screen is not visible. onStart restarts it.
        if (covidAlertVisible) {
            bounceAnimation.cancel();
            covidTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listening on the child fragment manager matches where fetchCurrencyCarrierData shows
        // WebViewDialogFragment. The view lifecycle owner drops the listener along with the view.
        getChildFragmentManager().setFragmentResultListener(
                "captchaResultKey", getViewLifecycleOwner(), this::onCaptchaResult);
    }

    private void bindViews(View view) {
        // resultBundle is created here and handed to WebViewDialogFragment when a captcha page is
        // shown.
        resultBundle = new Bundle();
        addReturnLayout = view.findViewById(R.id.ll_add_return);
        deptDateLayout = view.findViewById(R.id.ll_dept_date);
        passengerLayout = view.findViewById(R.id.ll_passenger);
        classLayout = view.findViewById(R.id.ll_class);
        originDateText = view.findViewById(R.id.tv_origin_date_time);
        departDateText = view.findViewById(R.id.tv_detp_date_time);
        promoCodeInput = view.findViewById(R.id.et_promo);
        oneWayText = view.findViewById(R.id.tv_one_way);
        returnWayText = view.findViewById(R.id.tv_retun_way);
        searchFlightButton = view.findViewById(R.id.btn_search_flight);
        originCityCodeText = view.findViewById(R.id.tv_origin_city_code);
        originLayout = view.findViewById(R.id.ll_origin);
        returnCityCodeText = view.findViewById(R.id.tv_return_city_code);
        returnLayout = view.findViewById(R.id.ll_return);
        departCalendarLayout = view.findViewById(R.id.departCal_relative);
        adultCountText = view.findViewById(R.id.tv_adult);
        childCountText = view.findViewById(R.id.tv_child);
        infantCountText = view.findViewById(R.id.tv_infant);
        currencyLayout = view.findViewById(R.id.ll_currency_layout);
        currencyNameText = view.findViewById(R.id.tv_currency_name);
        classNameText = view.findViewById(R.id.tv_class_name);
        originCityNameText = view.findViewById(R.id.tv_origin_city_name);
        returnCityNameText = view.findViewById(R.id.tv_return_city_name);
        userProfileIcon = view.findViewById(R.id.iv_user_profile);
        promoCodeLayout = view.findViewById(R.id.ll_promo_code);
        addPromoText = view.findViewById(R.id.tv_add_promo_code);
        covidAlertText = view.findViewById(R.id.tvCovidAlert);
        classOfServiceLayout = view.findViewById(R.id.ll_class_of_service_layout);
        BookingAdjustableLayout bookingForm = view.findViewById(R.id.bookingForm);
        // Shows the form only after it has been laid out
        bookingForm.post(new Runnable() {
            @Override
            public void run() {
                bookingForm.setVisibility(View.VISIBLE);
            }
        });
        // setupPromoText needs the activityContext cached by initContext. The COVID alert flag
        // defaults to false when no value is found for the key.
        setupPromoText();
        covidAlertVisible = InsiderUtility.getBooleanFromInsiderByKey("covid_alert_flight_booking_screen_visibility", false);
        if (covidAlertVisible) {
            startCovidAlert();
        }
    }

    private void setupClickListeners() {
        // Every form control here shares clickListener; the back icon is looked up directly from
        // the root view.
        currencyLayout.setOnClickListener(clickListener);
        departCalendarLayout.setOnClickListener(clickListener);
        returnLayout.setOnClickListener(clickListener);
        originLayout.setOnClickListener(clickListener);
        addReturnLayout.setOnClickListener(clickListener);
        deptDateLayout.setOnClickListener(clickListener);
        passengerLayout.setOnClickListener(clickListener);
        oneWayText.setOnClickListener(clickListener);
        classLayout.setOnClickListener(clickListener);
        returnWayText.setOnClickListener(clickListener);

        searchFlightButton.setOnClickListener(clickListener);
        userProfileIcon.setOnClickListener(clickListener);

        getView().findViewById(R.id.iv_back_booking).setOnClickListener(clickListener);

        // The search button text comes from Insider content by name, with the string resource as
        // the fallback.
        String name = Insider.Instance.getContentStringWithName("flightSearchVariable",
                getString(R.string.search_flight), ContentOptimizerDataType.ELEMENT);
        searchFlightButton.setText(name);
    }

}
