/*
 * Shows the flights returned for a one-way or return search and lets the user pick one outbound
 * option and, on return trips, one return option before opening fare selection. onCreate reads the
 * search request from the arguments, and onActivityCreated starts loading: it runs a login check
 * first when a user is stored, then fetchFlights. A successful search is stored in ticketResponse;
 * parseOriginDestinations then derives date ranges and airport codes, and setupCalendars builds
 * horizontal date strips. Each date change goes through updateDateSelection, which filters the
 * options for that day into the adapters. Adapter callbacks record the choice and call
 * fetchFlightFares for a per-passenger price, and onClick validates the choice and hands a Bundle
 * to SelectFareFragment; session, transaction and currency values are shared through static
 * AppConstant fields.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.OneWayFlightAdapter;
import melmeria.airlinesale.accelaero.adapters.ReturnSelectTicketAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.Item;
import melmeria.airlinesale.accelaero.models.request.AdditionalPreferences;
import melmeria.airlinesale.accelaero.models.request.FlightFareSearch;
import melmeria.airlinesale.accelaero.models.request.FlightFareSearchRequest;
import melmeria.airlinesale.accelaero.models.request.JourneyInfo;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.PreferenceMain;
import melmeria.airlinesale.accelaero.models.request.PreferenceSub;
import melmeria.airlinesale.accelaero.models.request.Promotion;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.SearchRequest;
import melmeria.airlinesale.accelaero.models.request.SeatPreferences;
import melmeria.airlinesale.accelaero.models.request.SpecificFlight;
import melmeria.airlinesale.accelaero.models.request.TravellerQuantity;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableFareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectTicketFragment extends BaseFragment implements View.OnClickListener,
        OneWayFlightAdapter.OnSelectOneWayFlightLisnter, ReturnSelectTicketAdapter.OnSelectReturnFlightLisnter {
    private static final String TAG = SelectTicketFragment.class.getSimpleName();
    /**
     * Arguments bundle kept after onCreate, because onClick and fetchFlightFares read the CLASS,
     * CITYCODE1 and CITYCODE2 entries from it long after creation.
     */
    private Bundle args;
    private TextView toolbarTitle;
    /**
     * The search the user made. It is the source of routes, passenger counts and cabin preferences
     * for every later request, and it is forwarded unchanged as BOOKING_REQUEST.
     */
    private SearchFlightRequest searchRequest;
    /**
     * Latest search response. fetchFlights sets it first and fetchCalendarFlights replaces it on
     * success, so fare class lookups in generateItems and fetchFlightFares always use whichever
     * response arrived last.
     */
    private SelectTicket ticketResponse;
    private String departureDate;
    /**
     * Departure date of the second journey entry, or "" for a one-way search. setupReturnCalendar
     * parses it as the default return date.
     */
    private String returnDate;
    /**
     * Read from the "DAY" argument, and 0 when absent. setupReturnCalendar only moves the return
     * strip's start back a day when this is 2 or less.
     */
    private int dayCount;
    private TravellerQuantity travellerQuantity;
    private OneWayFlightAdapter departureAdapter;
    private ReturnSelectTicketAdapter returnAdapter;
    private RecyclerView oneWayRecycler, returnRecycler;
    /**
     * "dd-MM" keys built by updateDateSelection. Options are kept only when
     * DateTimeUtility.getDayAndMonth of their first segment's departure matches, ignoring case, so
     * the year plays no part in the filter.
     */
    private String departureDayMonth, returnDayMonth;
    private AppPrefence prefs;
    /**
     * Start as the first journey's airports from the request, then are overwritten by
     * parseOriginDestinations and by each outbound selection. fetchFlightFares sends them as the
     * outbound leg's origin and destination.
     */
    private String originCode, destinationCode;
    private String returnOriginCode, returnDestinationCode;
    /**
     * Currently chosen calendar days. fetchCalendarFlights sends a leg without a departure date
     * when its calendar is null or holds zero millis.
     */
    private Calendar departureCalendar;
    private Calendar returnCalendar;
    /**
     * Set when the user picks a date on a strip. If that day then has no options in the current
     * response, show*Flights asks the calendar endpoint instead of showing the no-flight card; a
     * successful calendar fetch clears the flag first, so an empty result from it ends at the card
     * rather than another fetch.
     */
    private boolean departureRefreshNeeded = false;
    private boolean returnRefreshNeeded = false;
    /**
     * Local departure times of the first and last outbound options' first segments.
     * setupDepartureCalendar uses them as the strip's bounds.
     */
    private String departureRangeStart;
    private String departureRangeEnd;
    /**
     * Zero until parseOriginDestinations sees two legs, and setupCalendars builds the return strip
     * only when it is non-zero. It is forced to 1 when the return leg has no options, so the strip
     * still appears around returnDate.
     */
    private int returnOptionCount = 0;
    private String returnRangeStart;
    private String returnRangeEnd;
    private LinearLayout fareSelectLayout, selectTicketTopLayout, equivalentLayout;
    private RelativeLayout returnCalendarLayout;
    private TextView pleaseSelectText, fareCodeText, fareAmountText, returnFlightTicketText, equivalentCodeText, equivalentValueText;
    private Button selectFareButton;
    private CardView noDepartureFlightCard, noReturnFlightCard;
    /**
     * Static, so it is shared by every instance of this fragment. onCreate and both date listeners
     * reset it and onSelectedFlight sets it.
     */
    public static boolean isSelectedDepFlight = false;
    private Date departureDateObj, returnDateObj;
    private String departureDateText, returnDateText;
    /**
     * Options reported by the adapters. fetchFlightFares reads their segments, and onClick marks
     * them selected and serialises them into the next screen's arguments.
     */
    private AvailableOption selectedOutbound, selectedReturn;
    /**
     * Fare items chosen by generateItems and generateItemsReturn. fetchFlightFares matches their
     * codes against the response's fare classes to fill the fare class preference.
     */
    private Item selectedDepartureFare, selectedReturnFare;
    /**
     * Price of the first fare class of each chosen option. updateDateSelection resets the matching
     * one to 0.0 whenever that leg's date changes.
     */
    private Double departurePrice, returnPrice;
    /**
     * Results of DateTimeUtility.convertDateToLong for the outbound's first-segment arrival and
     * the return's first-segment departure. onClick subtracts them to enforce the minimum transit
     * gap.
     */
    private long outboundArrivalTime, returnDepartureTime;
    /**
     * Fare names, compared ignoring case, that generateItems and generateItemsReturn treat as the
     * default fare of an option.
     */
    public final String BASIC="Basic", BUSINESS="Business";
    /**
     * Index passed by the adapter callbacks. onClick only treats the value 1 as a made choice, and
     * show*Flights resets it to 0 whenever the list is rebuilt, which is why the select button is
     * also disabled there.
     */
    private int selectedOutboundIndex=0, selectedReturnIndex=0;
    /**
     * Local departure and arrival strings of the most recently handled outbound and return
     * choices, with "" meaning none yet. The two selection callbacks compare against them to
     * decide whether fetchFlightFares should run again.
     */
    private String lastOutboundDeparture="", lastOutboundArrival="", lastReturnDeparture="", lastReturnArrival="";


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_select_ticket, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are bound before any request starts, because the Retrofit callbacks touch
        // fareSelectLayout, the recyclers and the text views.
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        // Without a network nothing is requested, so the top layout hidden by initViews stays
        // hidden.
        if (Utility.isNetworkAvailable(true)) {
            AppPrefence prefs = AppPrefence.INSTANCE;
            // For a stored login, the session check runs first and itself calls fetchFlights once
            // it gets a response body; otherwise the flight search starts directly.
            if (prefs.getBoolean("IS_USER_LOGIN")) {
                String email = prefs.getLoginData("LOGIN_DATA").getEmailId();
                checkLoginStatus(email);
            } else
                fetchFlights();
        }
    }

    @Override
    public void onDetach() {
        // Paired with onStart, which switches MainActivity to its sub-page state; leaving restores
        // the home-page state.
        super.onDetach();
        ((MainActivity) activity).setHomePagesVisible();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset because the flag is static and would otherwise carry a selection over from an
        // earlier instance.
        isSelectedDepFlight = false;
        // The arguments must hold a SearchFlightRequest under "BOOKING_REQUEST" with at least one
        // journey entry; every read below dereferences them.
        args = this.getArguments();
        searchRequest = (SearchFlightRequest) args.getSerializable("BOOKING_REQUEST");
        travellerQuantity = searchRequest.getDataModel().getTravellerQuantity();
        departureDate = searchRequest.getDataModel().getJourneyInfo().get(0).getDepartureDateTime();
        // A second journey entry is what marks a return trip throughout this class.
        if (searchRequest.getDataModel().getJourneyInfo().size() > 1) {
            returnDate = searchRequest.getDataModel().getJourneyInfo().get(1).getDepartureDateTime();
        } else {
            returnDate = "";
        }
        dayCount = args.getInt("DAY");
        originCode = searchRequest.getDataModel().getJourneyInfo().get(0).getOrigin();
        destinationCode = searchRequest.getDataModel().getJourneyInfo().get(0).getDestination();
    }

    /**
     * Asks the server whether the stored login is still active before searching. Only a response
     * body leads on to fetchFlights: a missing body shows the HTTP message, and a network failure
     * just hides the progress bar, so in both cases no flights are loaded.
     */
    private void checkLoginStatus(String emailId) {
        activity.showProgressBar();
        LogedInCheckRequest requestModel = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel data = new LogedInCheckRequest.LogedInDataModel();
        data.setApp(Utility.getAppInfo());
        data.setLoginId(emailId);
        data.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        data.setTransactionId(null);
        // Uses the carrier code saved at login, not the one a later search response puts in
        // AppConstant.
        data.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        requestModel.setDataModel(data);
        ApiClientNew.getRequest().checkCustomerLogIn(requestModel).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(Call<LogedInCheckResponse> call, Response<LogedInCheckResponse> response) {
                activity.hideProgressBar();
                LogedInCheckResponse responseLogIn = response.body();
                if (responseLogIn != null) {
                    LogedInCheckData mLogIn = responseLogIn.getData();
                    // The stored login flag is cleared only when both success and logged-in are
                    // false. For example, success true with logged-in false keeps the flag, and
                    // fetchFlights then still sends the login-based values.
                    if (!mLogIn.isSuccess() && !mLogIn.isCustomerLoggedIn()) {
                        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", false);
                    }
                    // Runs whatever the login outcome, as long as a body arrived.
                    fetchFlights();
                } else {
                    activity.showToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<LogedInCheckResponse> call, Throwable t) {
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Runs the original search. Retrofit delivers the callback on the main thread, so the UI is
     * updated directly there. Only a "200" message code with a success flag moves on to parsing;
     * every other outcome ends with a toast and the screen stays empty.
     */
    private void fetchFlights() {

        activity.showProgressBar();
        AppPrefence prefence = AppPrefence.INSTANCE;
        if (prefence.getBoolean("IS_USER_LOGIN")) {
        }
        ApiClientNew.getRequest().getFlights(searchRequest).enqueue(new Callback<SelectTicket>() {
            @Override
            public void onResponse(Call<SelectTicket> call, Response<SelectTicket> response) {
                ticketResponse = response.body();
                if (ticketResponse != null) {
                    if (ticketResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                        if (ticketResponse.getData().getSuccess()) {
                            // The base currency follows the carrier in the response.
                            // fetchFlightFares later compares it with the selected currency to
                            // decide whether to show the equivalent-price row.
                            AppConstant.BASE_CURRENCY_FOR_FLOW = Utility.getBaseCurrencyForCarrierCode(ticketResponse.getData().getCarrierCode());
                            // A logged-in user with no session id in the response keeps the stored
                            // session id; in every other case the response's value, possibly null,
                            // replaces the global.
                            if (ticketResponse.getData().getSessionId() == null
                                    && prefence.getBoolean("IS_USER_LOGIN")) {
                                AppConstant.SESSIONID = prefence.getString("SESSIONID");
                            } else {
                                AppConstant.SESSIONID = ticketResponse.getData().getSessionId();
                            }
                            AppConstant.CARRIER_CODE_FOR_API = ticketResponse.getData().getCarrierCode();
                            // Later calendar and fare requests send this transaction id and
                            // replace it with the one in their own successful responses, so it
                            // always follows the latest exchange.
                            AppConstant.TRANSACTIONID = ticketResponse.getData().getTransactionId();

                            // Send to crashlytics
                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                            // Crash report keys come from the request, not the response, so they
                            // describe what the user searched.
                            crashlytics.setCustomKey("ORIGIN",searchRequest.getDataModel().getJourneyInfo().get(0).getOrigin());
                            crashlytics.setCustomKey("DESTINATION",searchRequest.getDataModel().getJourneyInfo().get(0).getDestination());
                            crashlytics.setCustomKey("DEPDATE",searchRequest.getDataModel().getJourneyInfo().get(0).getDepartureDateTime());
                            if (searchRequest.getDataModel().getJourneyInfo().size()>1)
                                crashlytics.setCustomKey("RETDATE",searchRequest.getDataModel().getJourneyInfo().get(1).getDepartureDateTime());
                            // Passenger total counts every type, infants included: 2 adults, 1
                            // child and 1 infant give 4.
                            crashlytics.setCustomKey("PAX",(searchRequest.getDataModel().getTravellerQuantity().getAdultCount()+searchRequest.getDataModel().getTravellerQuantity().getChildCount()+searchRequest.getDataModel().getTravellerQuantity().getInfantCount()));
                            delay(2000);
                            activity.hideProgressBar();
                            // Order matters: parseOriginDestinations fills the range strings and
                            // codes that setupCalendars parses, and setupCalendars ends in
                            // updateDateSelection, which fills the lists.
                            parseOriginDestinations();
                            setupCalendars();
                            selectTicketTopLayout.setVisibility(View.VISIBLE);
                        } else {
                            activity.hideProgressBar();
                            // Shows only the first entry of the response's error list.
                            activity.showToast(ticketResponse.getData().getErrors().get(0));
                        }
                    } else {
                        activity.hideProgressBar();
                        activity.showToast(ticketResponse.getMessage().getDescription());
                    }
                } else {
                    activity.hideProgressBar();
                    try {
                        // A null body means a non-success HTTP status here; the error body text is
                        // turned into a message, logged to analytics and shown.
                        String errorMsg = NetworkError.getErrorMessage(response.errorBody().string());
                        AnalyticsUtility.logAPIErrorResponse(getActivity(), errorMsg);
                        activity.showToast(errorMsg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<SelectTicket> call, Throwable t) {
                activity.hideProgressBar();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the back arrow and the select button are registered with this listener in
            // initViews.
            case R.id.iv_back_ticket:
                activity.onBackPressed();
                break;
            case R.id.btn_selectFareList:
                // Two origin-destination entries mean a return trip, and both legs must then carry
                // index 1 before anything is checked.
                if (ticketResponse.getData().getOriginDestinationResponse().size() == 2) {
                    if (selectedOutboundIndex==1 && selectedReturnIndex==1){

                        //condition for arrival time and next flight departure time validation
                        if (returnDepartureTime - outboundArrivalTime > Integer.valueOf(AppConstant.MINTRANSTIME)) {
                            // Flag "2" marks a two-leg choice in this bundle. The same response is
                            // stored under both TICKETDATA and searchflight, and the outbound and
                            // return options go under data and data1.
                            Bundle flightArg = new Bundle();
                            selectedOutbound.setSelected(true);
                            selectedReturn.setSelected(true);
                            flightArg.putString("flag", "2");
                            flightArg.putSerializable("data", selectedOutbound);
                            flightArg.putSerializable("data1", selectedReturn);
                            flightArg.putSerializable("TICKETDATA", ticketResponse);
                            flightArg.putString("ORIGIN", originCode);
                            flightArg.putString("DESTINATION", destinationCode);
                            flightArg.putString("ORIGIN_RETURN", returnOriginCode);
                            flightArg.putString("DESTINATION_RETURN", returnDestinationCode);
                            flightArg.putString("CURRENCY", AppConstant.SELECTEDCURRENCY);
                            flightArg.putSerializable("searchflight", ticketResponse);
                            flightArg.putSerializable("QTY", travellerQuantity);
                            flightArg.putSerializable("BOOKING_REQUEST", searchRequest);
                            flightArg.putString("CLASS", args.getString("CLASS"));
                            flightArg.putString("CITYCODE1", args.getString("CITYCODE1"));
                            flightArg.putString("CITYCODE2", args.getString("CITYCODE2"));

                            // Checks the text view's own visibility flag, not that of its parent
                            // equivalentLayout, which is the view fetchFlightFares makes visible.
                            if (equivalentValueText.getVisibility()==View.VISIBLE){
                                flightArg.putString("equivalent_amount", equivalentValueText.getText().toString());
                            }

                            activity.replaceFragment(R.id.fl_main, new SelectFareFragment(), true, flightArg);
                        }else {
                            // When the gap check fails, a departure day later than the return day
                            // gets the date-order message; any other failure gets the minimum
                            // transit message, with the threshold formatted through the "HH"
                            // pattern.
                            if (departureDateObj.compareTo(returnDateObj) > 0) {
                                activity.showToast(activity.getString(R.string.departure_return_date));
                            }else {activity.showToast(getResource().getString(R.string.estimate_time_more_than) +
                                    DateTimeUtility.convertLongDate(Long.valueOf(AppConstant.MINTRANSTIME), "HH") +
                                    getString(R.string.chose_another_flight));}
                        }

                    }
                    else {
                        // The return leg is reported first, so the outbound message only shows
                        // once a return is chosen.
                        if (selectedReturnIndex != 1) {
                            activity.showToast(activity.getString(R.string.please_select_return_flight));
                        }
                        else {activity.showToast(activity.getString(R.string.please_select_flight));}
                    }
                } else {
                    // One-way path: flag "1" and a single option under data, with no return keys.
                    if (selectedOutboundIndex==1) {
                        selectedOutbound.setSelected(true);
                        Bundle flightArg = new Bundle();
                        flightArg.putString("flag", "1");
                        flightArg.putString("ORIGIN", originCode);
                        flightArg.putString("DESTINATION", destinationCode);
                        flightArg.putString("CURRENCY", AppConstant.SELECTEDCURRENCY);
                        flightArg.putSerializable("data", selectedOutbound);
                        flightArg.putSerializable("TICKETDATA", ticketResponse);
                        flightArg.putSerializable("searchflight", ticketResponse);
                        flightArg.putSerializable("QTY", travellerQuantity);
                        flightArg.putSerializable("BOOKING_REQUEST", searchRequest);
                        flightArg.putString("CLASS", args.getString("CLASS"));
                        flightArg.putString("CITYCODE1", args.getString("CITYCODE1"));
                        flightArg.putString("CITYCODE2", args.getString("CITYCODE2"));

                        if (equivalentValueText.getVisibility()==View.VISIBLE){
                            flightArg.putString("equivalent_amount", equivalentValueText.getText().toString());
                        }

                        activity.replaceFragment(R.id.fl_main, new SelectFareFragment(), true, flightArg);
                    } else {activity.showToast(activity.getString(R.string.please_select_flight));}
                }
                break;
            default:
                break;
        }
    }

    private void initViews(View view) {
        // Both prices start at 0.0, so the sums in the selection callbacks never add a null
        // Double.
        returnPrice = departurePrice = 0.0;

        prefs = AppPrefence.INSTANCE;
        prefs.initAppPreferences(activity);

        selectTicketTopLayout = view.findViewById(R.id.selectTicketTopLL);
        // The top layout and price panel stay hidden until a successful search and fare quote
        // reveal them.
        selectTicketTopLayout.setVisibility(View.GONE);
        getView().findViewById(R.id.selectTickPriceLL).setVisibility(View.GONE);

        toolbarTitle = view.findViewById(R.id.tv_tittle_toolbar);
        toolbarTitle.setText(activity.getResources().getString(R.string.select_flights));

        selectFareButton = view.findViewById(R.id.btn_selectFareList);

        noDepartureFlightCard = view.findViewById(R.id.rl_no_flight_found);
        noReturnFlightCard = view.findViewById(R.id.rl_return_no_flight_found);


        selectFareButton.setOnClickListener(this);
        // The select button starts disabled; the selection callbacks enable it and each list
        // rebuild disables it again.
        selectFareButton.setEnabled(false);
        fareSelectLayout = view.findViewById(R.id.ll_fare_select_ticket);
        fareSelectLayout.setVisibility(View.GONE);

        pleaseSelectText = view.findViewById(R.id.tv_please_select);
        fareCodeText = view.findViewById(R.id.tv_fare_price_code);
        fareAmountText = view.findViewById(R.id.tv_fare_select_ticket);
        returnFlightTicketText = view.findViewById(R.id.tv_return_flight_ticket);
        equivalentCodeText = view.findViewById(R.id.equPriceCodeTV);
        equivalentValueText = view.findViewById(R.id.equPriceValTV);

        oneWayRecycler = view.findViewById(R.id.rv_one_way_select_ticket);
        LinearLayout fareSelectLayout1 = view.findViewById(R.id.ll_rv_one_way);

        equivalentLayout = view.findViewById(R.id.selectTicketEquLL);

        returnCalendarLayout = view.findViewById(R.id.rl_return_cal);
        // The return strip stays hidden unless parseOriginDestinations sees two legs.
        returnCalendarLayout.setVisibility(View.GONE);

        // Both option lists scroll horizontally, each with its own layout manager, since a manager
        // cannot be shared between recyclers.
        LinearLayoutManager isDepartHorizontal = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        oneWayRecycler.setLayoutManager(isDepartHorizontal);

        returnRecycler = view.findViewById(R.id.rv_return_select_ticket);
        LinearLayout fareSelectLayout2 = view.findViewById(R.id.ll_rv_return);
        LinearLayoutManager returnPathHorizontal = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        returnRecycler.setLayoutManager(returnPathHorizontal);
        getView().findViewById(R.id.iv_back_ticket).setOnClickListener(this);

        showAppSpecificUI(getView());
    }

    @Override
    public void onSelectedFlight(AvailableOption response, int index) {
        isSelectedDepFlight = true;
        selectedOutboundIndex = index;
        toolbarTitle.setText(activity.getResources().getString(R.string.select_flights));
        selectedOutbound = response;
        originCode = response.getOriginAirportCode();
        destinationCode = selectedOutbound.getDestinationAirportCode();
        // An option without fare classes leaves departurePrice and outboundArrivalTime from the
        // earlier choice, and the button state unchanged.
        if (response.getAvailableFareClasses().size() > 0) {
            AvailableFareClass data = response.getAvailableFareClasses().get(0);
            departurePrice = data.getPrice();
            // On return trips the button waits for the return callback, which enables it.
            if (ticketResponse.getData().getOriginDestinationResponse().size() == 1) {
                pleaseSelectText.setVisibility(View.GONE);
                selectFareButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
                selectFareButton.setEnabled(true);
                selectFareButton.setTextColor(activity.getResources().getColor(R.color.TextViewWhiteColor));
            }

            Double totalFare = data.getPrice() + returnPrice;

            String selectedDate = DateTimeUtility.getRequiredDate(response.getSegments().get(0).getArrivalDateTime().getLocal(), "yyyy-MM-dd");
            // Uses the first segment's arrival, so with a connection the transit check in onClick
            // measures from that segment and not from the final arrival.
            outboundArrivalTime = DateTimeUtility.convertDateToLong(response.getSegments().get(0).getArrivalDateTime().getLocal());
        }

        List<AvailableFareClass> fareClass = response.getAvailableFareClasses();
        String departure=response.getSegments().get(0).getDepartureDateTime().getLocal();
        String arrival=response.getSegments().get(response.getSegments().size()-1).getArrivalDateTime().getLocal();
        // Called for its effect: it sets selectedDepartureFare when a Basic or Business fare
        // matches.
        generateItems(fareClass);


        // && binds before ||, giving three cases: an earlier outbound exists and the new departure
        // differs from both stored strings; no outbound stored but a return already handled; or a
        // one-way trip where departure and arrival both changed. On a one-way trip the first tap
        // passes the third case because "" differs, and tapping the same option again does not.
        if (!lastOutboundDeparture.equals(departure) && !lastOutboundDeparture.equals("") &&
                !lastOutboundArrival.equals(departure) && !lastOutboundArrival.equals("") ||
                lastOutboundDeparture.equals("") && lastOutboundArrival.equals("") && !lastReturnDeparture.equals("") ||
                ticketResponse.getData().getOriginDestinationResponse().size() == 1 &&
                        !lastOutboundDeparture.equals(departure) && !lastOutboundArrival.equals(arrival))
            fetchFlightFares();

        lastOutboundDeparture = departure;
        lastOutboundArrival = arrival;
        // On a return trip with no return handled yet, the outbound strings are blanked again, so
        // further outbound taps fetch nothing. The first return choice then copies its own strings
        // in and runs the quote.
        if (lastReturnDeparture.equals("") && ticketResponse.getData().getOriginDestinationResponse().size()>1){
            lastOutboundDeparture="";
            lastOutboundArrival="";
        }

    }

    @Override
    public void onSelectedFlightReturn(AvailableOption response, int index) {
        selectedReturnIndex = index;
        toolbarTitle.setText(activity.getResources().getString(R.string.select_flights));
        selectedReturn = response;
        returnOriginCode = response.getOriginAirportCode();
        returnDestinationCode = selectedReturn.getDestinationAirportCode();
        if (response.getAvailableFareClasses().size() > 0) {
            AvailableFareClass data = response.getAvailableFareClasses().get(0);
            returnPrice = data.getPrice();
            // Any response with at least one leg passes, so the button is enabled on the first
            // valid return choice.
            if (ticketResponse.getData().getOriginDestinationResponse().size() > 0) {
                pleaseSelectText.setVisibility(View.GONE);
                selectFareButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
                selectFareButton.setEnabled(true);
                selectFareButton.setTextColor(activity.getResources().getColor(R.color.TextViewWhiteColor));
            }
            Double totalFare = data.getPrice() + departurePrice;
            Double discountAmount, total;

            total = totalFare;

            // Each level is checked before it is read, so a missing pricing block or an empty
            // promo list keeps the undiscounted sum.
            if (ticketResponse.getData().getSelectedFlightPricing() != null)
                if (ticketResponse.getData().getSelectedFlightPricing().getPromoInfo() != null)
                    if (ticketResponse.getData().getSelectedFlightPricing().getPromoInfo().size() > 0) {
                        discountAmount = ticketResponse.getData().getSelectedFlightPricing().getPromoInfo().get(0).getDiscountAmount();
                        total = totalFare - discountAmount;
                    }
            // First segment's departure; onClick subtracts outboundArrivalTime from it.
            returnDepartureTime = DateTimeUtility.convertDateToLong(response.getSegments().get(0).getDepartureDateTime().getLocal());
            String selectedDate = DateTimeUtility.getRequiredDate(response.getSegments().get(0).getDepartureDateTime().getLocal(), "yyyy-MM-dd");
        }

        List<AvailableFareClass> fareClass = response.getAvailableFareClasses();

        String departure=response.getSegments().get(0).getDepartureDateTime().getLocal();
        String arrival=response.getSegments().get(response.getSegments().size()-1).getArrivalDateTime().getLocal();

        // Re-picking an option with the same departure and arrival does nothing more: the fare
        // item is not rebuilt and no quote is requested.
        if (!departure.equals(lastReturnDeparture) || !arrival.equals(lastReturnArrival)) {

            lastReturnDeparture = departure;
            lastReturnArrival = arrival;

            // Gives the outbound strings a non-empty value, so the next outbound tap can reach the
            // first case of the test in onSelectedFlight and trigger a new quote.
            if (lastOutboundDeparture.equals("") && lastOutboundArrival.equals("")) {
                lastOutboundDeparture = lastReturnDeparture;
                lastOutboundArrival = lastReturnArrival;
            }
            generateItemsReturn(fareClass);
            // A quote needs an outbound leg, because fetchFlightFares always reads
            // selectedOutbound's segments.
            if (selectedOutbound != null) {
                fetchFlightFares();
            }
        }
    }

    @Nullable
    @Override
    public void onStart() {
        // Switches MainActivity to its sub-page state while this screen is shown; onDetach
        // switches it back.
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    /**
     * Rebuilds the outbound list for departureDayMonth from the given options and clears any
     * highlighted return row. The button is disabled because the choice index is reset. An empty
     * day either asks the calendar endpoint, when the user just changed the date, or shows the
     * no-flight card.
     */
    private void showOneWayFlights(List<AvailableOption> options) {
        selectedOutboundIndex=0;
        List<AvailableOption> optionList = new ArrayList<>();
        if (!optionList.isEmpty()) {
            optionList.clear();
        }
        for (int i = 0; i < options.size(); i++) {
            // Only the first segment's departure day counts, so a connecting option is listed
            // under the day it leaves.
            String date = DateTimeUtility.getDayAndMonth(options.get(i).getSegments().get(0).getDepartureDateTime().getLocal());
            if (date.equalsIgnoreCase(departureDayMonth)) {
                optionList.add(options.get(i));
            }
        }
        // The pool is cleared so recycled rows cannot keep a highlight drawn for an option from
        // the previous day.
        oneWayRecycler.getRecycledViewPool().clear();
        departureAdapter = new OneWayFlightAdapter(activity, optionList, originCode, destinationCode, this, -1);
        oneWayRecycler.setAdapter(departureAdapter);
        if (returnAdapter != null) {
            // row_index is a static on the adapter class, so setting it to -1 and redrawing clears
            // the return highlight; returnPrice and selectedReturn keep their values.
            ReturnSelectTicketAdapter.row_index = -1;
            returnRecycler.getRecycledViewPool().clear();
            returnAdapter.notifyDataSetChanged();
        }
        selectFareButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));
        selectFareButton.setEnabled(false);
        selectFareButton.setTextColor(activity.getResources().getColor(R.color.TextViewWhiteColor));
        if (optionList.isEmpty()) {
            // The flag is true only after a user date pick, so the first empty view after a server
            // refresh shows the card instead of looping back into fetchCalendarFlights.
            if (departureRefreshNeeded) {
                fetchCalendarFlights(false);
            } else {
                fareSelectLayout.setVisibility(View.GONE);
                oneWayRecycler.setVisibility(View.GONE);
                noDepartureFlightCard.setVisibility(View.VISIBLE);
            }
        } else {
            oneWayRecycler.setVisibility(View.VISIBLE);
            noDepartureFlightCard.setVisibility(View.GONE);
            fareSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of showOneWayFlights for the return leg. It filters by returnDayMonth, uses the
     * return airport codes for the adapter, and clears the outbound adapter's static highlight
     * instead.
     */
    private void showReturnFlights(List<AvailableOption> options) {
        selectedReturnIndex=0;
        List<AvailableOption> optionList = new ArrayList<>();
        if (!optionList.isEmpty()) {
            optionList.clear();
        }
        for (int i = 0; i < options.size(); i++) {
            String date = DateTimeUtility.getDayAndMonth(options.get(i).getSegments().get(0).getDepartureDateTime().getLocal());
            if (date.equalsIgnoreCase(returnDayMonth)) {
                optionList.add(options.get(i));
            }
        }
        returnRecycler.getRecycledViewPool().clear();
        returnAdapter = new ReturnSelectTicketAdapter(activity, optionList, returnOriginCode, returnDestinationCode, this);
        returnRecycler.setAdapter(returnAdapter);
        if (departureAdapter != null) {
            OneWayFlightAdapter.row_index = -1;
            oneWayRecycler.getRecycledViewPool().clear();
            departureAdapter.notifyDataSetChanged();
        }
        selectFareButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));
        selectFareButton.setEnabled(false);
        selectFareButton.setTextColor(activity.getResources().getColor(R.color.TextViewWhiteColor));
        if (optionList.isEmpty()) {
            // Only a user-picked return date leads to the calendar endpoint; otherwise the empty
            // day ends at the no-return card.
            if (returnRefreshNeeded) {
                fetchCalendarFlights(true);
            } else {
                fareSelectLayout.setVisibility(View.GONE);
                returnRecycler.setVisibility(View.GONE);
                noReturnFlightCard.setVisibility(View.VISIBLE);
            }
        } else {
            fareSelectLayout.setVisibility(View.GONE);
            returnRecycler.setVisibility(View.VISIBLE);
            noReturnFlightCard.setVisibility(View.GONE);
        }
    }

    /**
     * Device-local date as "yyyy-MM-dd". Both calendar setups compare it with the first option's
     * date to decide whether to start the strip one day earlier.
     */
    private String getTodayDate() {
        return (String) DateFormat.format("yyyy-MM-dd", new Date());
    }

    /**
     * Re-searches around the chosen calendar dates. The outbound leg is always sent with
     * departureCalendar's date. On a return trip the second leg is also sent, with
     * returnCalendar's date, and setReturn records whether the return strip caused the call. A
     * one-way outbound refresh sends one leg.
     */
    private void fetchCalendarFlights(boolean isReturn) {
        activity.showProgressBar();
        IApiClientnew apiClientNew = ApiClientNew.getRequest();
        SearchFlightRequest requestModel = new SearchFlightRequest();
        SearchRequest dataModel = new SearchRequest();
        dataModel.setApp(Utility.getAppInfo());
        // Raw ArrayList, filled with one or two JourneyInfo entries before setJourneyInfo.
        ArrayList<JourneyInfo> journeyInfo = new ArrayList();
        JourneyInfo departureJourneyInfo = new JourneyInfo();
        String departurecode = searchRequest.getDataModel().getJourneyInfo().get(0).getOrigin();
        String destinationcode = searchRequest.getDataModel().getJourneyInfo().get(0).getDestination();
        departureJourneyInfo.setOrigin(departurecode);
        departureJourneyInfo.setDestination(destinationcode);
        departureJourneyInfo.setOriginCity(Utility.getAirportIsCity(departurecode));
        departureJourneyInfo.setDestinationCity(Utility.getAirportIsCity(destinationcode));
        if (departureCalendar != null && departureCalendar.getTimeInMillis() != 0) {
            departureJourneyInfo.setDepartureDateTime(DateTimeUtility.convertLongDate(departureCalendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        }
        // Zero variance asks for the exact day chosen, not a range around it.
        departureJourneyInfo.setDepartureVariance(0);
        journeyInfo.add(departureJourneyInfo);
        dataModel.setReturn(false);
        // On an outbound refresh of a return trip the second leg is included, so the reply still
        // carries both legs.
        if (searchRequest.getDataModel().getJourneyInfo().size() == 2 && !isReturn) {
            departureJourneyInfo = new JourneyInfo();
            String arrivalcode = searchRequest.getDataModel().getJourneyInfo().get(1).getOrigin();
            destinationcode = searchRequest.getDataModel().getJourneyInfo().get(1).getDestination();
            departureJourneyInfo.setOrigin(arrivalcode);
            departureJourneyInfo.setOriginCity(Utility.getAirportIsCity(arrivalcode));
            departureJourneyInfo.setDestination(destinationcode);
            departureJourneyInfo.setDestinationCity(Utility.getAirportIsCity(destinationcode));
            if (returnCalendar != null && returnCalendar.getTimeInMillis() != 0) {
                departureJourneyInfo.setDepartureDateTime(DateTimeUtility.convertLongDate(returnCalendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            }
            departureJourneyInfo.setDepartureVariance(0);
            journeyInfo.add(departureJourneyInfo);
        }
        // isReturn assumes two journey entries in the request, since it reads index 1.
        if (isReturn) {
            dataModel.setReturn(true);
            departureJourneyInfo = new JourneyInfo();
            departurecode = searchRequest.getDataModel().getJourneyInfo().get(1).getOrigin();
            destinationcode = searchRequest.getDataModel().getJourneyInfo().get(1).getDestination();
            departureJourneyInfo.setOrigin(departurecode);
            departureJourneyInfo.setOriginCity(Utility.getAirportIsCity(departurecode));
            departureJourneyInfo.setDestination(destinationcode);
            departureJourneyInfo.setDestinationCity(Utility.getAirportIsCity(destinationcode));
            if (returnCalendar != null && returnCalendar.getTimeInMillis() != 0) {
                departureJourneyInfo.setDepartureDateTime(DateTimeUtility.convertLongDate(returnCalendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            }
            departureJourneyInfo.setDepartureVariance(0);
            journeyInfo.add(departureJourneyInfo);
        }
        dataModel.setJourneyInfo(journeyInfo);
        SeatPreferences preferences = new SeatPreferences();
        preferences.setCabinClass(searchRequest.getDataModel().getPreferences().getCabinClass());
        preferences.setCurrency(searchRequest.getDataModel().getPreferences().getCurrency());
        preferences.setLogicalCabinClass(searchRequest.getDataModel().getPreferences().getLogicalCabinClass());

        // Both calendar and fare requests send AppConstant.PROMOCODE as a PROMO_CODE promotion,
        // whatever its value.
        Promotion promotion=new Promotion();
        promotion.setType("PROMO_CODE");
        promotion.setCode(AppConstant.PROMOCODE);
        preferences.setPromotion(promotion);

        dataModel.setPreferences(preferences);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTravellerQuantity(searchRequest.getDataModel().getTravellerQuantity());

        // The carrier code is sent only for a stored login and set to null otherwise.
        if (prefs.getBoolean("IS_USER_LOGIN")) {
            dataModel.setCarrierCode(prefs.getString("user_carrier_code"));
        } else {
            dataModel.setCarrierCode(null);
        }

        requestModel.setDataModel(dataModel);
        apiClientNew.getCalendarFlights(requestModel).enqueue(new Callback<SelectTicket>() {
            @Override
            public void onResponse(Call<SelectTicket> call, Response<SelectTicket> response) {
                activity.hideProgressBar();
                SelectTicket ticket = response.body();
                if (ticket != null) {
                    if (ticket.getMessage().getCode().equalsIgnoreCase("200")) {
                        if (ticket.getData().getSuccess()) {
                            // Replacing ticketResponse means later fare class lookups and leg
                            // counts come from this calendar result.
                            AppConstant.TRANSACTIONID = ticket.getData().getTransactionId();
                            ticketResponse = ticket;
                            if (!ticket.getData().getOriginDestinationResponse().isEmpty()) {
                                // Chooses the strip to redraw: one leg, or two legs after an
                                // outbound refresh, rebuilds the departure list, and anything else
                                // rebuilds the return list. The refresh flag is cleared first so
                                // an empty day now shows the card.
                                if (ticket.getData().getOriginDestinationResponse().size() == 1) {
                                    departureRefreshNeeded = false;
                                    updateDateSelection(departureCalendar, 1);
                                } else if (ticket.getData().getOriginDestinationResponse().size() == 2 && !isReturn) {
                                    departureRefreshNeeded = false;
                                    updateDateSelection(departureCalendar, 1);
                                } else {
                                    returnRefreshNeeded = false;
                                    updateDateSelection(returnCalendar, 2);
                                }
                            } else {
                                // A reply with no legs at all hides the list of the leg that was
                                // refreshed and shows its no-flight card.
                                if (!isReturn) {
                                    oneWayRecycler.setVisibility(View.GONE);
                                    noDepartureFlightCard.setVisibility(View.VISIBLE);
                                } else {
                                    returnRecycler.setVisibility(View.GONE);
                                    noReturnFlightCard.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            activity.showToast(ticket.getData().getErrors().get(0));
                        }
                    } else {
                        activity.showToast(ticket.getMessage().getDescription());
                    }
                } else {
                    try {
                        String errorMsg = NetworkError.getErrorMessage(response.errorBody().string());
                        AnalyticsUtility.logAPIErrorResponse(getActivity(), errorMsg);
                        activity.showToast(errorMsg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<SelectTicket> call, Throwable t) {
                // A network failure only hides the progress bar and leaves the previous list and
                // flags as they were.
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Builds the departure strip. It ends 30 days after the last option's day and starts one day
     * before the first option's day unless that day is today. For example, a last option on day D
     * gives an end of D+30. The default selection is the searched departure date.
     */
    private void setupDepartureCalendar() throws ParseException {
        // Parsing with an explicit English locale keeps the numeric pattern independent of the
        // device language; a range string the pattern cannot parse throws ParseException up to
        // setupCalendars.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(DateTimeUtility.getTimeFromStringDate(departureRangeEnd));
        Calendar newEndDAte = Calendar.getInstance(Locale.ENGLISH);
        newEndDAte.setTime(date);
        newEndDAte.add(Calendar.DATE, 30);
        Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(DateTimeUtility.getTimeFromDate(departureRangeStart));
        Calendar newStartDate = Calendar.getInstance(Locale.ENGLISH);
        newStartDate.setTime(date1);
        // Only the "yyyy-MM-dd" part of the range start is compared with today.
        if (!getTodayDate().equalsIgnoreCase(DateTimeUtility.getRequiredDate(departureRangeStart, "yyyy-MM-dd"))) {
            newStartDate.add(Calendar.DATE, -1);
        }
        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(DateTimeUtility.getTimeFromDate(departureDate));
        Calendar defaultDate = Calendar.getInstance(Locale.ENGLISH);
        defaultDate.setTime(date2);

        float calendarLeftRightPadding = getResources().getDimension(R.dimen._11sdp) * getResources().getDisplayMetrics().density;
        float calendarDateTextSize = getResources().getDimension(R.dimen._15sdp) * getResources().getDisplayMetrics().density;

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(activity, R.id.calendarView)
                .range(newStartDate, newEndDAte)
                .datesNumberOnScreen(3)
                .configure()
                .formatTopText("MMM")
                .formatMiddleText("dd")
                .showTopText(true)
                .showBottomText(false)
                .textColor(activity.getResources().getColor(R.color.TextViewColorLight), activity.getResources().getColor(R.color.TextViewColor))
                .colorTextMiddle(activity.getResources().getColor(R.color.TextViewColorLight), activity.getResources().getColor(R.color.AmountColor))
                .end()
                .defaultSelectedDate(defaultDate)
                .build();

        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String sDate = "Departure: " + departureDate;
        String sDate1 = "Departure_DepartureRange Start:" + s.format(newStartDate.getTime());
        String sDate2 = "Departure_Range End: " + s.format(newEndDAte.getTime());
        String sDate3 = "Departure_defaultSelectedDate: " + s.format(defaultDate.getTime());

        // The list for the default date is filled right away. The listener is attached only after
        // this, so this first fill is not marked as needing a server refresh.
        horizontalCalendar.refresh();
        updateDateSelection(defaultDate, 1);
        departureCalendar = defaultDate;
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                // A new date cancels the outbound choice flag and sets the refresh flag, so an
                // empty day for this date is fetched from the server.
                isSelectedDepFlight = false;
                departureCalendar = date;
                departureRefreshNeeded = true;
                updateDateSelection(date, 1);
            }

            @Override
            public boolean isValidDateSelection(Calendar date) {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });
    }

    /**
     * Requests a price quote for the chosen outbound and, when one is chosen, the return option.
     * Each leg carries its first segment's departure and arrival and one specific flight per
     * segment. selectedOutbound must already be set; without a selectedDepartureFare the outbound
     * leg carries no fare class preference.
     */
    private void fetchFlightFares() {
        activity.showProgressBar();
        IApiClientnew apiClientNew = ApiClientNew.getRequest();
        FlightFareSearchRequest requestModel = new FlightFareSearchRequest();
        FlightFareSearch dataModel = new FlightFareSearch();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        ArrayList<JourneyInfo> journeyInfo = new ArrayList();
        JourneyInfo departureJourneyInfo = new JourneyInfo();
        departureJourneyInfo.setDepartureVariance(0);
        departureJourneyInfo.setDestination(destinationCode);

        // The leg's departure and arrival come from the first segment only, while the specific
        // flight list below carries every segment.
        departureJourneyInfo.setDepartureDateTime(selectedOutbound.getSegments().get(0).getDepartureDateTime().getLocal());
        departureJourneyInfo.setOrigin(originCode);
        departureJourneyInfo.setArrivalDateTime(selectedOutbound.getSegments().get(0).getArrivalDateTime().getLocal());
        PreferenceSub preferences = new PreferenceSub();
        // Fare class codes are compared ignoring case. When several match, the last one overwrites
        // the preference, and a missing id is sent as "".
        for (int i = 0; i < ticketResponse.getData().getFareClasses().size(); i++) {
            if (selectedDepartureFare != null && selectedDepartureFare.getCode().equalsIgnoreCase(ticketResponse.getData().getFareClasses().get(i).getFareClassCode())) {
                AdditionalPreferences flexi = new AdditionalPreferences();
                if (ticketResponse.getData().getFareClasses().get(i).getFareClassId() != null) {
                    // The id is truncated with intValue before becoming a string, so 12.0 is sent
                    // as "12".
                    flexi.setFareClassId(String.valueOf(ticketResponse.getData().getFareClasses().get(i).getFareClassId().intValue()));
                } else {
                    flexi.setFareClassId("");
                }
                flexi.setFareClassType(ticketResponse.getData().getFareClasses().get(i).getFareClassType());
                preferences.setAdditionalPreferences(flexi);
            }
        }
        departureJourneyInfo.setPreferences(preferences);


        // One SpecificFlight per segment, in segment order, pins the quote to the exact flights
        // chosen.
        ArrayList<SpecificFlight> specificFlightsOutbound = new ArrayList<SpecificFlight>();
        for (int i = 0; i < selectedOutbound.getSegments().size(); i++) {
            SpecificFlight flight = new SpecificFlight();
            flight.setDepartureDateTime(selectedOutbound.getSegments().get(i).getDepartureDateTime().getLocal());
            flight.setFilghtDesignator(selectedOutbound.getSegments().get(i).getFilghtDesignator());
            flight.setFlightSegmentRPH(selectedOutbound.getSegments().get(i).getFlightSegmentRPH());
            flight.setRouteRefNumber(selectedOutbound.getSegments().get(i).getRouteRefNumber().toString());
            flight.setSegmentCode(selectedOutbound.getSegments().get(i).getSegmentCode());
            specificFlightsOutbound.add(flight);
        }
        departureJourneyInfo.setSpecificFlights(specificFlightsOutbound);


        journeyInfo.add(departureJourneyInfo);


        // Without a return choice the quote covers the outbound leg alone.
        if (selectedReturn != null) {
            departureJourneyInfo = new JourneyInfo();
            departureJourneyInfo.setDepartureVariance(0);
            departureJourneyInfo.setDestination(returnDestinationCode);


            departureJourneyInfo.setDepartureDateTime(selectedReturn.getSegments().get(0).getDepartureDateTime().getLocal());
            departureJourneyInfo.setOrigin(returnOriginCode);
            departureJourneyInfo.setArrivalDateTime(selectedReturn.getSegments().get(0).getArrivalDateTime().getLocal());
            preferences = new PreferenceSub();
            for (int i = 0; i < ticketResponse.getData().getFareClasses().size(); i++) {
                // selectedReturnFare is dereferenced without a check, so it must already be set
                // whenever selectedReturn is, which generateItemsReturn does only when a Basic or
                // Business fare matches.
                if (selectedReturnFare.getCode().equalsIgnoreCase(ticketResponse.getData().getFareClasses().get(i).getFareClassCode())) {
                    AdditionalPreferences flexi = new AdditionalPreferences();
                    if (ticketResponse.getData().getFareClasses().get(i).getFareClassId() != null) {
                        flexi.setFareClassId(String.valueOf(ticketResponse.getData().getFareClasses().get(i).getFareClassId().intValue()));
                    } else {
                        flexi.setFareClassId("");
                    }
                    flexi.setFareClassType(ticketResponse.getData().getFareClasses().get(i).getFareClassType());
                    preferences.setAdditionalPreferences(flexi);
                }
            }
            departureJourneyInfo.setPreferences(preferences);


            ArrayList<SpecificFlight> specificFlightsReturn = new ArrayList<SpecificFlight>();
            for (int i = 0; i < selectedReturn.getSegments().size(); i++) {
                SpecificFlight flight = new SpecificFlight();
                flight.setDepartureDateTime(selectedReturn.getSegments().get(i).getDepartureDateTime().getLocal());
                flight.setFilghtDesignator(selectedReturn.getSegments().get(i).getFilghtDesignator());
                flight.setFlightSegmentRPH(selectedReturn.getSegments().get(i).getFlightSegmentRPH());
                flight.setRouteRefNumber(selectedReturn.getSegments().get(i).getRouteRefNumber().toString());
                flight.setSegmentCode(selectedReturn.getSegments().get(i).getSegmentCode());
                specificFlightsReturn.add(flight);
            }
            departureJourneyInfo.setSpecificFlights(specificFlightsReturn);
            journeyInfo.add(departureJourneyInfo);
        }
        dataModel.setJourneyInfo(journeyInfo);
        List<PreferenceMain> preferencesList = new ArrayList<PreferenceMain>();
        PreferenceMain preferencesMain = new PreferenceMain();
        // Cabin class and logical cabin class both come from the first fare class in the response,
        // so the response must list at least one fare class.
        preferencesMain.setCabinClass(ticketResponse.getData().getFareClasses().get(0).getLogicalCabinClass());
        preferencesMain.setCurrency(AppConstant.BASE_CURRENCY_FOR_FLOW);
        preferencesMain.setLogicalCabinClass(ticketResponse.getData().getFareClasses().get(0).getLogicalCabinClass());
        // The origin country is taken from the CITYCODE1 argument.
        preferencesMain.setOriginCountryCode(args.getString("CITYCODE1"));
        Promotion promotion=new Promotion();
        promotion.setType("PROMO_CODE");
        promotion.setCode(AppConstant.PROMOCODE);
        preferencesMain.setPromotion(promotion);
        preferencesList.add(preferencesMain);
        dataModel.setPreferences(preferencesMain);
        // A fresh count object is sent, copying adults, children and infants from the search.
        TravellerQuantity travellerQuantity = new TravellerQuantity();
        travellerQuantity.setInfantCount(this.travellerQuantity.getInfantCount());
        travellerQuantity.setAdultCount(this.travellerQuantity.getAdultCount());
        travellerQuantity.setChildCount(this.travellerQuantity.getChildCount());
        dataModel.setTravellerQuantity(travellerQuantity);
        requestModel.setDataModel(dataModel);
        apiClientNew.getFlightSearchFare(requestModel).enqueue(new Callback<SelectTicket>() {
            @Override
            public void onResponse(Call<SelectTicket> call, Response<SelectTicket> response) {
                activity.hideProgressBar();

                SelectTicket fareQuoteResponse = response.body();

                if (fareQuoteResponse != null) {
                    if (fareQuoteResponse.getData().getSuccess()) {
                        AppConstant.TRANSACTIONID = fareQuoteResponse.getData().getTransactionId();

                        // The equivalent row is shown when the flow's base currency differs from
                        // the selected one; nothing here hides it again.
                        if (!AppConstant.BASE_CURRENCY_FOR_FLOW.equals(AppConstant.SELECTEDCURRENCY)) {
                            equivalentLayout.setVisibility(View.VISIBLE);
                        }

                        Double totalFare = 0.0;

                        int count = 0;

                        // average fare per non-infant passenger
                        for (int i = 0; i < fareQuoteResponse.getData().getSelectedFlightPricing().getTotal().getPaxWise().size(); i++) {
                            if (!fareQuoteResponse.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getPaxType().equals("IN")) {
                                count = count + fareQuoteResponse.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getNoOfPax();
                                totalFare = totalFare + fareQuoteResponse.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getTotal();
                            }
                        }
                        // With no non-infant entries the count stays 0 and the sum, still 0.0, is
                        // shown undivided.
                        if (count != 0) {
                            totalFare /= (double) count;
                        }
                        fareSelectLayout.setVisibility(View.VISIBLE);
                        if (getView() != null) {
                            getView().findViewById(R.id.selectTickPriceLL).setVisibility(View.VISIBLE);
                        }

                        fareCodeText.setText(AppConstant.SELECTEDCURRENCY);
                        // The same base-currency average feeds both views: converted for the
                        // selected currency here, and formatted unchanged as the equivalent below.
                        fareAmountText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY,totalFare,"priceDecimal", true, true));

                        equivalentCodeText.setText(AppConstant.BASE_CURRENCY_FOR_FLOW);
                        equivalentValueText.setText(Utility.getPriceAmountAsFormat(totalFare,"priceDecimal", true, true));

                    } else {
                        // Shows only the first error from the quote response.
                        activity.showToast(fareQuoteResponse.getData().getErrors().get(0));
                    }
                } else {
                    try {
                        String errorMsg = NetworkError.getErrorMessage(response.errorBody().string());
                        AnalyticsUtility.logAPIErrorResponse(getActivity(), errorMsg);
                        activity.showToast(errorMsg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<SelectTicket> call, Throwable t) {
                // A network failure hides the progress bar and logs the throwable; the previous
                // price stays on screen.
                activity.hideProgressBar();
                StackTraceUtility.printMelmeRiaStackTrace(t);
            }
        });
    }

    /**
     * Builds the return strip. Like the departure strip, it ends 30 days after the last option's
     * day. The start moves back one day only when the first option is not today and dayCount is 2
     * or less. The default date is returnDate.
     */
    private void setupReturnCalendar() throws ParseException {


        // These formats take no locale argument, so they use the device's default locale, unlike
        // the English formats in setupDepartureCalendar.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateTimeUtility.getTimeFromStringDate(returnRangeEnd));
        Calendar newEndDAte = Calendar.getInstance(Locale.US);
        newEndDAte.setTime(date);
        newEndDAte.add(Calendar.DATE, 30);
        Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateTimeUtility.getTimeFromDate(returnRangeStart));
        Calendar newStartDate = Calendar.getInstance(Locale.US);
        newStartDate.setTime(date1);
        if (!getTodayDate().equalsIgnoreCase(DateTimeUtility.getRequiredDate(returnRangeStart, "yyyy-MM-dd"))) {
            if (dayCount <= 2) {
                newStartDate.add(Calendar.DATE, -1);
            }
        }
        Date date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateTimeUtility.getTimeFromDate(returnDate));
        Calendar defaultDate = Calendar.getInstance();
        defaultDate.setTime(date2);
        float calendarLeftRightPadding = getResources().getDimension(R.dimen._11sdp) * getResources().getDisplayMetrics().density;
        float calendarDateTextSize = getResources().getDimension(R.dimen._15sdp) * getResources().getDisplayMetrics().density;

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(activity, R.id.calendarView2)
                .range(newStartDate, newEndDAte)
                .datesNumberOnScreen(3)
                .configure()
                .formatTopText("MMM")
                .formatMiddleText("dd")

                .showTopText(true)
                .showBottomText(false)
                .textColor(activity.getResources().getColor(R.color.TextViewColorLight), activity.getResources().getColor(R.color.TextViewColor))
                .colorTextMiddle(activity.getResources().getColor(R.color.TextViewColorLight), activity.getResources().getColor(R.color.AmountColor))
                .end()
                .defaultSelectedDate(defaultDate)
                .build();

        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sDate = "Return: " + returnDate;
        String sDate1 = "Return_Range Start:" + s.format(newStartDate.getTime());
        String sDate2 = "Return_Range End: " + s.format(newEndDAte.getTime());
        String sDate3 = "Return_defaultSelectedDate: " + s.format(defaultDate.getTime());
        // returnCalendar is set before the first fill, so fetchCalendarFlights has a return date
        // even if the user never touches this strip.
        returnCalendar = defaultDate;
        updateDateSelection(defaultDate, 2);
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                if (isSelectedDepFlight) {
                    isSelectedDepFlight = false;
                }
                // A pick on this strip updates only the return leg's date, refresh flag and list.
                returnCalendar = date;
                returnRefreshNeeded = true;
                updateDateSelection(date, 2);
            }

            @Override
            public boolean isValidDateSelection(Calendar date) {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });
    }

    /**
     * Reads the search response into ranges and airport codes. Two legs show the return strip and
     * fill both ranges from the first and last options. A leg with no options falls back to the
     * searched dates and shows its no-flight card. Any other leg count sets nothing.
     */
    private void parseOriginDestinations() {
        if (ticketResponse.getData().getOriginDestinationResponse().size() == 2) {
            returnCalendarLayout.setVisibility(View.VISIBLE);
            if (ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().size() > 0) {
                int size = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().size();
                departureRangeStart = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getSegments().get(0).getDepartureDateTime().getLocal();
                // The range end is the last option in response order, so the range is correct only
                // when the server lists options by departure time.
                departureRangeEnd = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().size() - 1).getSegments().get(0).getDepartureDateTime().getLocal();
                originCode = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getOriginAirportCode();
                destinationCode = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getDestinationAirportCode();
            } else {
                departureRangeStart = departureDate;
                // With no outbound options the range runs from the searched departure date to the
                // return date.
                departureRangeEnd = returnDate;
                noDepartureFlightCard.setVisibility(View.VISIBLE);
            }
            returnFlightTicketText.setVisibility(View.VISIBLE);
            if (ticketResponse.getData().getOriginDestinationResponse().get(1).getAvailableOptions().size() > 0) {
                returnOptionCount = ticketResponse.getData().getOriginDestinationResponse().get(1).getAvailableOptions().size();

                returnRangeStart = ticketResponse.getData().getOriginDestinationResponse().get(1).getAvailableOptions().get(0).getSegments().get(0).getDepartureDateTime().getLocal();
                returnRangeEnd = ticketResponse.getData().getOriginDestinationResponse().get(1).getAvailableOptions().get(ticketResponse.getData().getOriginDestinationResponse().get(1).getAvailableOptions().size() - 1).getSegments().get(0).getDepartureDateTime().getLocal();
                returnOriginCode = ticketResponse.getData().getOriginDestinationResponse().get(1).getAvailableOptions().get(0).getOriginAirportCode();
                returnDestinationCode = ticketResponse.getData().getOriginDestinationResponse().get(1).getAvailableOptions().get(0).getDestinationAirportCode();
            } else {
                returnOptionCount = 1;
                // With no return options the return codes copy the outbound codes as they are, not
                // reversed, and returnOptionCount is set to 1 so the strip is still built.
                returnDestinationCode = destinationCode;
                returnOriginCode = originCode;
                returnRangeStart = returnDate;
                returnRangeEnd = returnDate;
                noReturnFlightCard.setVisibility(View.VISIBLE);
            }
        } else if (ticketResponse.getData().getOriginDestinationResponse().size() == 1) {
            // More than one option is needed here. A single option takes the else branch: the
            // range becomes the searched date and the card shows, and showOneWayFlights hides the
            // card again if that option departs on the default day.
            if (ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().size() > 1) {

                int size = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().size();
                departureRangeStart = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getSegments().get(0).getDepartureDateTime().getLocal();
                departureRangeEnd = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().size() - 1).getSegments().get(0).getDepartureDateTime().getLocal();
                returnFlightTicketText.setVisibility(View.GONE);
                originCode = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getOriginAirportCode();
                destinationCode = ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getDestinationAirportCode();
            } else {
                departureRangeStart = departureRangeEnd = departureDate;
                noDepartureFlightCard.setVisibility(View.VISIBLE);
                returnFlightTicketText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Departure first, then return when a return leg was parsed. Any exception from either is
     * logged; if the departure setup throws, the return strip is never built.
     */
    private void setupCalendars() {
        try {
            setupDepartureCalendar();
            if (returnOptionCount != 0) {
                setupReturnCalendar();
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    private void delay(int milis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, milis);
    }

    /**
     * Position 1 refreshes the departure leg and any other value the return leg. It builds the
     * "dd-MM" filter key and a parsed day for onClick's date-order check, resets that leg's price,
     * and hands the matching leg's options to the list builder. For example, the 5th of March
     * gives "05-03". A return refresh on a one-leg response passes an empty list.
     */
    private void updateDateSelection(Calendar calendar, int position) {
        String day = new SimpleDateFormat("dd", Locale.ENGLISH).format(calendar.getTime());
        String month = new SimpleDateFormat("MM", Locale.ENGLISH).format(calendar.getTime());
        String year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(calendar.getTime());
        // This parser has no locale argument, unlike the three English formatters above.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        if (position == 1) {
            departurePrice = 0.0;
            departureDayMonth = day + "-" + month;
            departureDateText = day + "-" + month + "-" + year;
            try {
                departureDateObj = sdf.parse(departureDateText);
            } catch (ParseException e) {
                StackTraceUtility.printMelmeRiaStackTrace(e);
            }
            showOneWayFlights(ticketResponse.getData().getOriginDestinationResponse().get(0).getAvailableOptions());
        } else {
            returnPrice = 0.0;
            returnDayMonth = day + "-" + month;
            returnDateText = day + "-" + month + "-" + year;
            try {
                returnDateObj = sdf.parse(returnDateText);
            } catch (ParseException e) {
                StackTraceUtility.printMelmeRiaStackTrace(e);
            }

            if (ticketResponse.getData().getOriginDestinationResponse().size() > 1) {
                showReturnFlights(ticketResponse.getData().getOriginDestinationResponse().get(1).getAvailableOptions());
            } else {
                showReturnFlights(new ArrayList<>());
            }
        }
    }

    /**
     * Turns an option's fare classes into display items by matching each against the response's
     * fare classes on code, ignoring case. The Basic or Business item is flagged default and
     * stored as selectedDepartureFare, the last such match winning. If none matches, the previous
     * departure fare is kept.
     */
    public List<Item> generateItems(List<AvailableFareClass> list) {
        List<Item> results = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            for (int i = 0; i < ticketResponse.getData().getFareClasses().size(); i++) {
                if (list.get(j).getFareClassCode().equalsIgnoreCase(ticketResponse.getData().getFareClasses().get(i).getFareClassCode())) {
                    Item item = new Item(list.get(j).getDescription(), ticketResponse.getData().getFareClasses().get(i).getComment()
                            , String.valueOf(list.get(j).getPrice()), AppConstant.SELECTEDCURRENCY, ticketResponse.getData().getFareClasses().get(i).getFareClassCode(), null);
                    if (item.getName().equalsIgnoreCase(BASIC) || item.getName().equalsIgnoreCase(BUSINESS)) {
                        item.setDefaultcheck(true);
                        onItemSelected(item);
                    }
                    results.add(item);
                }

            }
        }
        return results;
    }

    /**
     * Stores the departure fare that fetchFlightFares sends as the outbound fare class preference.
     */
    public void onItemSelected(Item item) {
        selectedDepartureFare = item;
    }

    /**
     * Stores the return fare, which fetchFlightFares requires whenever a return option is chosen.
     */
    public void onItemSelectedReturn(Item item) {
        selectedReturnFare = item;
    }

    /**
     * Return-leg twin of generateItems: it builds the same items and stores the default Basic or
     * Business item as selectedReturnFare, leaving any earlier value when none matches.
     */
    public List<Item> generateItemsReturn(List<AvailableFareClass> list) {
        List<Item> results = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            for (int i = 0; i < ticketResponse.getData().getFareClasses().size(); i++) {
                if (list.get(j).getFareClassCode().equalsIgnoreCase(ticketResponse.getData().getFareClasses().get(i).getFareClassCode())) {
                    Item item = new Item(list.get(j).getDescription(), ticketResponse.getData().getFareClasses().get(i).getComment()
                            , String.valueOf(list.get(j).getPrice()), AppConstant.SELECTEDCURRENCY, ticketResponse.getData().getFareClasses().get(i).getFareClassCode(), null);
                    if (item.getName().equalsIgnoreCase(BASIC) || item.getName().equalsIgnoreCase(BUSINESS)) {
                        item.setDefaultcheck(true);
                        onItemSelectedReturn(item);
                    }
                    results.add(item);
                }

            }
        }
        return results;
    }
}
