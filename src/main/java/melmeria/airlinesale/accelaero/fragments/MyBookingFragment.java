/*
 * Shows the user's bookings in two ways. A signed-in user gets a reservation list fetched from the
 * server, split into upcoming and previous groups and shown in an expandable list. A guest gets a
 * form and a find-booking dialog that looks up one booking by PNR, last name and departure date,
 * then opens GuestMyBookingFragment with the result. Login state is read from the AppPrefence
 * singleton and checked again whenever a local "myBroadcast" login broadcast arrives. Departure
 * dates for the dialog come back from CalendarActivity under request code 20 and are handed to the
 * listener the dialog supplied.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.CalendarActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.UpcomingExpendableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.callback.IFindBookingDepDateListener;
import melmeria.airlinesale.accelaero.callback.IFindBookingDialogListener;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationList;
import melmeria.airlinesale.accelaero.models.request.ReservationListRequest;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.MyReservationList;
import melmeria.airlinesale.accelaero.models.response.ReservationListResponse;
import melmeria.airlinesale.accelaero.models.response.SegmentDetail;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.ComparatorService;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the single callback target for view clicks, field focus, the find-booking dialog and the
 * expandable list adapter, so each of those components calls back into this instance.
 */
public class MyBookingFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener, IFindBookingDialogListener, UpcomingExpendableAdapter.MyBookingInterface {
    private TextView departureDateView;
    private EditText ticketNoField;
    private EditText lastNameField;
    private AppPrefence prefs;
    private ArrayList<MyReservationList> reservations;
    private LinearLayout guestBookingLayout;
    private Button searchButton;
    private TextView signInText;
    private LinearLayout loginBookingLayout;
    private View pnrUnderline;
    private View lastNameUnderline;
    private RelativeLayout noBookingLayout;

    private ArrayList<MyReservationList> allBookings = new ArrayList<>();
    public static boolean isGuestBooking;
    private TextView toolbarTitle;
    private ImageView rightToolbarIcon;
    /**
     * Last departure date returned by the calendar, in milliseconds; 0 means none. It is sent as
     * "start_date_" so the calendar opens on the previous choice.
     */
    private long selectedDepartureMillis;
    /**
     * Replaced on every OnCalendarClicked call; onActivityResult forwards the picked date only to
     * the most recent listener.
     */
    private IFindBookingDepDateListener depDateListener;
    private Context appContext;
    /**
     * A new dialog is created on each showFindBookingDialog call; a successful lookup in
     * loadBookingDetail dismisses whichever dialog is current.
     */
    private FindBookingDialog findBookingDialog;
    /**
     * Read from the fragment arguments in onCreate; if true and no user is logged in,
     * onActivityCreated opens the find-booking dialog automatically.
     */
    private boolean isInsiderNavigation;
    /**
     * Optional bundle from the arguments; when present, it is passed to every new find-booking
     * dialog through setDataBundle.
     */
    private Bundle insiderDataBundle;

    /**
     * Stops overlapping reservation-list requests when updateLoginState runs several times in a
     * row. Both the response and failure callbacks reset it so a later call can fetch again.
     */
    private boolean isLoadingReservations = false;

    /**
     * Rebuilt from scratch on each populateBookings call; they hold copies of the reservations,
     * not the server objects.
     */
    private ArrayList<MyReservationList> upcomingBookings;
    private ArrayList<MyReservationList> previousBookings;
    private ExpandableListView upcomingList;
    /**
     * Built over allBookings, so populateBookings refills that same list before calling setData.
     */
    UpcomingExpendableAdapter bookingAdapter;
    /**
     * Expanded and scroll state saved by onClickDetailsState and reapplied after the list is
     * repopulated.
     */
    Parcelable listState;

    /**
     * Reacts only when the "loginDone" extra equals "loginDone" and "LOGIN_FROM" equals "1",
     * ignoring case, and only while the host activity is alive. loadReservationList sends exactly
     * this pair after clearing an expired session.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String loginResult = intent.getStringExtra("loginDone");
            String s = intent.getStringExtra("LOGIN_FROM");
            if (activity != null && !activity.isFinishing())
                if (loginResult.equalsIgnoreCase("loginDone") && s.equalsIgnoreCase("1")) {
                    updateLoginState();
                }
        }
    };

    /**
     * Public entry point that lets the host re-run the login check and, for a logged-in user, the
     * reservation fetch.
     */
    public void refreshData() {
        updateLoginState();
    }

    /**
     * Fetches one booking for the guest flow. It sends app info, PNR, last name, the
     * server-formatted departure date, the carrier code and the transaction id. On success it
     * opens GuestMyBookingFragment. When the body's success flag is false, or there is no body at
     * all, it shows the same details_of_booking toast. A transport failure only hides the progress
     * bar, with no message.
     */
    private void loadBookingDetail(String lastName, String departureDate, String pnr) {

        activity.showProgressBar();
        IApiClientnew apiService = ApiClientNew.getRequest();

        LoadBookingDetailRequest loadBookingRequest = new LoadBookingDetailRequest();
        LoadBookingDetail loadBookingDetail = new LoadBookingDetail();
        loadBookingDetail.setApp(Utility.getAppInfo());
        loadBookingDetail.setPnr(pnr);
        loadBookingDetail.setLastName(lastName);
        loadBookingDetail.setDepartureDateTime(departureDate);
        loadBookingRequest.setDataModel(loadBookingDetail);
        loadBookingDetail.setCarrierCode(AppConstant.CARRIRCODE);
        loadBookingDetail.setTransactionId(AppConstant.TRANSACTIONID);

        apiService.loadMyBookingData(loadBookingRequest).enqueue(new Callback<LoadBookingResponse>() {
            @Override
            public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {

                activity.hideProgressBar();
                LoadBookingResponse bookingResponse = response.body();
                if (bookingResponse != null) {
                    if (bookingResponse.getData().getSuccess()) {
                        // Copies the carrier code from the response into a shared static before
                        // navigating, so it stays set after this fragment is gone.
                        AppConstant.CARRIER_CODE_FOR_API = bookingResponse.getData().getCarrierCode();
                        LoadBookingData loadBookingData = bookingResponse.getData();

                        ((MainActivity) activity).setGroupPnrStatus(loadBookingData.getBookingInfoTO().getGroupPnr());
                        if (findBookingDialog != null) {
                            findBookingDialog.dismiss();
                        }


                        // GuestMyBookingFragment receives the raw inputs under "checkinPnr",
                        // "lastName" and "Departure", plus the full response under "booking_data".
                        Bundle bundle = new Bundle();
                        bundle.putString("checkinPnr", pnr);
                        bundle.putString("lastName", lastName);
                        bundle.putString("Departure", departureDate);
                        bundle.putSerializable("booking_data", loadBookingData);
                        GuestMyBookingFragment myBookingFragment = new GuestMyBookingFragment();
                        activity.replaceFragment(R.id.fl_main, myBookingFragment, true, bundle);
                    } else {
                        String errorMessage = getString(R.string.details_of_booking);
                        activity.showToast(errorMessage);
                    }
                } else {
                    try {
                        // A missing body means an HTTP error, so the message is parsed from
                        // errorBody and logged to analytics. The user still sees the generic
                        // toast, not the parsed text.
                        String errorString = NetworkError.getErrorMessage(response.errorBody().string());
                        AnalyticsUtility.logAPIErrorResponse(getActivity(), errorString);
                        String errorMessage = getString(R.string.details_of_booking);
                        activity.showToast(errorMessage);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoadBookingResponse> call, Throwable t) {

                activity.hideProgressBar();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view has exactly one active
        // receiver.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The insider flag defaults to false when the argument is missing; the data bundle is
        // stored only if its key is present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isInsiderNavigation = bundle.getBoolean("is_navigation_from_insider_notify", false);
        }
        if (bundle != null && bundle.containsKey("insider_data_bundle")) {
            insiderDataBundle = bundle.getBundle("insider_data_bundle");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_booking, container, false);

        // Overwrites ApiClientNew's static base URL and re-initialises the client each time the
        // view is created, so the requests this screen makes through ApiClientNew.getRequest use
        // this host.
        ApiClientNew.baseURL = "https://androidapi.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);

        // Registered here and not in onCreate, matching the unregister call in onDestroyView.
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver,
                new IntentFilter("myBroadcast"));
        //Setting cancel Segment false
        ((MainActivity) getActivity()).setSegmentCancelled(false);
        return view;
    }

    /**
     * Called from onActivityCreated once the view exists. It assigns prefs and every view field
     * that updateLoginState and setupSignInLink use, which is why those two calls come last.
     */
    private void initViews(View view) {

        noBookingLayout = view.findViewById(R.id.noBookingRL);
        toolbarTitle = view.findViewById(R.id.tv_tittle_toolbar);
        guestBookingLayout = view.findViewById(R.id.ll_guest_my_booking);
        loginBookingLayout = view.findViewById(R.id.ll_login_my_booking);
        prefs = AppPrefence.INSTANCE;
        prefs.initAppPreferences(getActivity());
        ImageView backToolbarIV = view.findViewById(R.id.iv_back_toolbar);
        backToolbarIV.setOnClickListener(this);
        view.findViewById(R.id.btn_login_my_booking).setOnClickListener(this);
        view.findViewById(R.id.btn_register_my_booking).setOnClickListener(this);
        ticketNoField = view.findViewById(R.id.et_ticketno);
        lastNameField = view.findViewById(R.id.et_last_name_my_booking);
        // Both fields share onFocusChange, which tells them apart by view id.
        ticketNoField.setOnFocusChangeListener(this);
        lastNameField.setOnFocusChangeListener(this);
        departureDateView = view.findViewById(R.id.tv_dept_date_my_booking);
        departureDateView.setOnClickListener(this);


        TextView deptDateTV = view.findViewById(R.id.tv_dept_date);

        view.findViewById(R.id.button_load_booking).setOnClickListener(this);
        signInText = view.findViewById(R.id.myBookingSignInTV);
        rightToolbarIcon = view.findViewById(R.id.iv_right_toolbar);
        rightToolbarIcon.setOnClickListener(this);

        pnrUnderline = view.findViewById(R.id.view_pnr);
        lastNameUnderline = view.findViewById(R.id.view_last_name);
        View deptDateUnderline = view.findViewById(R.id.view_dept_date);
        searchButton = view.findViewById(R.id.searchBookingBT);
        searchButton.setOnClickListener(this);

        // Each keystroke sets the PNR underline back to LinerColor; the last-name field below does
        // the same for its own underline.
        ticketNoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pnrUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lastNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastNameUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These lists are created here, so populateBookings can only run after initViews.
        upcomingBookings = new ArrayList<>();
        previousBookings = new ArrayList<>();
        upcomingList = view.findViewById(R.id.rv_upcoming_flights);

        bookingAdapter = new UpcomingExpendableAdapter(this, activity, allBookings);


        upcomingList.setAdapter(bookingAdapter);
        // Removes the default group and child indicators and dividers from the ExpandableListView.
        upcomingList.setGroupIndicator(null);
        upcomingList.setChildIndicator(null);
        upcomingList.setChildDivider(null);
        upcomingList.setDivider(null);

        // Chooses the guest or logged-in layout right away and, for a logged-in user, may start
        // the reservation fetch.
        updateLoginState();
        setupSignInLink();

    }

    /**
     * Runs from a delayed Handler callback, so it checks that the fragment is still attached
     * before posting to the UI thread.
     */
    private void showFindBookingDialogOnUiThread() {
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            hostActivity.runOnUiThread(() -> showFindBookingDialog());
        }
    }

    /**
     * Observer for MainActivity's carrierCodeSelection. Only the pair's second value is used. When
     * it names the MY_BOOKING_FRAGMENT flow, the top screen is popped and SignInFragment is
     * opened.
     */
    private void onLoginResult(Pair<String, String> loginNavigationFrom) {

        if (loginNavigationFrom.second.equals(SignInFragment.LOGIN_FLOWS.MY_BOOKING_FRAGMENT.toString())) {
            activity.onBackPressed();
            openSignIn();
        }
    }

    /**
     * Tags the sign-up hub with the same MY_BOOKING_FRAGMENT flow string that onLoginResult
     * compares against.
     */
    private void openSignUpHub() {
        Bundle b = new Bundle();
        b.putString("title_key", getString(R.string.login));
        b.putString("login_flow", SignInFragment.LOGIN_FLOWS.MY_BOOKING_FRAGMENT.toString());
        SignUpHubSelFragment signUpFragment = new SignUpHubSelFragment();
        activity.replaceFragment(R.id.fl_main, signUpFragment, true, b);
    }

    private void openSignIn() {

        Bundle b = new Bundle();
        // The "tologin" argument is set to "1" for SignInFragment.
        b.putString("tologin", "1");
        SignInFragment signInFragment = new SignInFragment();
        activity.replaceFragment(R.id.fl_main, signInFragment, true, b);
    }

    /**
     * Does nothing once the fragment is detached. A logged-in user sees the list layout and the
     * find-booking icon. The fetch starts only if the fragment is visible and
     * Utility.isNetworkAvailable(true) reports a connection. A guest sees the search form with the
     * icon hidden. The toolbar title is the same in both cases.
     */
    private void updateLoginState() {
        if (isAdded()) {
            if (prefs.getBoolean("IS_USER_LOGIN")) {
                rightToolbarIcon.setVisibility(View.VISIBLE);
                guestBookingLayout.setVisibility(View.GONE);
                loginBookingLayout.setVisibility(View.VISIBLE);
                toolbarTitle.setText(getResources().getString(R.string.my_booking));
                if (isVisible() && Utility.isNetworkAvailable(true)) {
                    loadReservationList();
                }
            } else {
                toolbarTitle.setText(getResources().getString(R.string.my_booking));
                guestBookingLayout.setVisibility(View.VISIBLE);
                loginBookingLayout.setVisibility(View.GONE);
                rightToolbarIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Asks for the logged-in user's reservations with the stored session id and the user's carrier
     * code. Success means the body's message code equals "200", ignoring case. Any other outcome
     * with an error body shows the parsed message. A body with a different code and no error body
     * is treated as an expired session.
     */
    private void loadReservationList() {
        if (!isLoadingReservations) {
            isLoadingReservations = true;
            activity.showProgressBar();
            IApiClientnew apiService = ApiClientNew.getRequest();
            ReservationListRequest reservationListRequest = new ReservationListRequest();
            ReservationList myReservationList = new ReservationList();
            myReservationList.setApp(Utility.getAppInfo());
            // The carrier code comes from the stored user preference here, while loadBookingDetail
            // uses AppConstant.CARRIRCODE.
            myReservationList.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
            myReservationList.setSessionId(prefs.getString("SESSIONID"));
            myReservationList.setTransactionId(AppConstant.TRANSACTIONID);
            reservationListRequest.setDataModel(myReservationList);
            apiService.getReservationList(reservationListRequest).enqueue(new Callback<ReservationListResponse>() {
                @Override
                public void onResponse(Call<ReservationListResponse> call, Response<ReservationListResponse> response) {
                    ReservationListResponse reservationListResponse = response.body();
                    if (reservationListResponse != null && (reservationListResponse.getMessage().getCode().equalsIgnoreCase("200"))) {

                        reservations = reservationListResponse.getData().getReservationDetails();
                        // An empty list swaps to the no-booking layout. A null list changes no
                        // layout and only hides the progress bar.
                        if (reservations != null && reservations.size() == 0) {
                            noBookingLayout.setVisibility(View.VISIBLE);
                            loginBookingLayout.setVisibility(View.GONE);
                        }

                        if (reservations != null && !reservations.isEmpty()) {
                            // populateBookings hides the progress bar itself, so only the else
                            // branch hides it here.
                            populateBookings(reservations);
                        } else {
                            activity.hideProgressBar();
                        }
                    } else {
                        activity.hideProgressBar();

                        if (response.errorBody() != null) {
                            try {
                                String errorString = NetworkError.getErrorMessage(response.errorBody()
                                        .string());
                                AnalyticsUtility.logAPIErrorResponse(getActivity(), errorString);
                                activity.showToast(errorString);
                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        } else {
                            // Session fallback: shows login_again, clears the login flag, login
                            // data and session id, broadcasts the logout, then re-runs
                            // updateLoginState. Since the flag is now false, that call shows the
                            // guest form without fetching again.
                            activity.showToast(activity.getResources().getString(R.string.login_again));
                            prefs.setBoolean("IS_USER_LOGIN", false);
                            prefs.setLoginData("LOGIN_DATA", null);
                            prefs.setString("SESSIONID", "");
                            Intent intent = new Intent("myBroadcast");
                            intent.putExtra("LOGIN_FROM", "1");
                            intent.putExtra("loginDone", "loginDone");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            updateLoginState();

                        }
                    }
                    // Cleared only after all handling, including the nested updateLoginState
                    // above, so that call cannot start a second request.
                    isLoadingReservations = false;
                }

                @Override
                public void onFailure(Call<ReservationListResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    isLoadingReservations = false;
                }
            });
        }
    }

    /**
     * Turns part of the localized sign-in hint into a link that opens the sign-up hub.
     * LinkMovementMethod is required for the span to receive taps, and the transparent highlight
     * hides the press colour.
     */
    private void setupSignInLink() {

        Context context = getContext();
        SpannableString ss = new SpannableString(
                context.getResources().getString(R.string.or_sign_in_to_load_all_your_bookings)
        );

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                openSignUpHub();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Styling runs whenever the span is drawn, so the font asset is loaded on each
                // draw. It needs the fragment to still have a Context.
                Typeface openSansSemibold = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Semibold.ttf");
                ds.setColor(ContextCompat.getColor(getContext(), R.color.TextViewColor));
                ds.setTypeface(openSansSemibold);
                ds.setUnderlineText(true);
            }
        };
        AppPrefence prefence = AppPrefence.INSTANCE;
        // The clickable range is a fixed start and end index for each language code (fr, ar, or
        // any other). Changing the text of or_sign_in_to_load_all_your_bookings in any locale
        // means updating these indices too.
        if (prefence.getAppLanguageCode().equals("fr")) {
            ss.setSpan(clickableSpan, 3, 17,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (prefence.getAppLanguageCode().equals("ar")) {
            ss.setSpan(clickableSpan, 3, 13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(clickableSpan, 3, 10,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        signInText.setText(ss);
        signInText.setMovementMethod(LinkMovementMethod.getInstance());
        signInText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Copies each reservation and its segments into new objects and sorts them into upcoming or
     * previous by the reservation's flown flag. It then flattens them into allBookings, upcoming
     * first, and refreshes the adapter.
     */
    private void populateBookings(ArrayList<MyReservationList> reservations) {

        if (!upcomingBookings.isEmpty()) {
            upcomingBookings.clear();
        }

        if (!previousBookings.isEmpty()) {
            previousBookings.clear();
        }

        for (MyReservationList myReservationList : reservations) {
            String type = null;
            List<SegmentDetail> segmentDetails = new ArrayList<>();
            ArrayList<SegmentDetail> test = new ArrayList<>();
            // Both sorts change the server's segment list in place. Collections.sort is stable, so
            // the second pass orders by booking status and keeps the returning-flag order among
            // segments whose status is the same.
            Collections.sort(myReservationList.getSegmentDetails(), ComparatorService.SORT_BY_RETURNING_FLAG);
            Collections.sort(myReservationList.getSegmentDetails(), ComparatorService.SORT_BY_BOOKING_STATUS);

            List<SegmentDetail> segmentDetail = myReservationList.getSegmentDetails();
            MyReservationList myRes_last = new MyReservationList();
            myRes_last.setAirlineCode(myReservationList.getAirlineCode());
            myRes_last.setPnr(myReservationList.getPnr());
            myRes_last.setContactLastName(myReservationList.getContactLastName());
            myRes_last.setPaxName(myReservationList.getPaxName());
            myRes_last.setPnrStatus(myReservationList.getPnrStatus());
            myRes_last.setFlown(myReservationList.getFlown());
            myRes_last.setTravellerQuantity(myReservationList.getTravellerQuantity());
            myRes_last.setReservationType(myReservationList.getReservationType());
            // The type depends only on getFlown, yet it is set inside this loop. A reservation
            // with no segments keeps type null and is left out of both groups.
            for (SegmentDetail segment :
                    segmentDetail) {
                SegmentDetail segmentOld = new SegmentDetail();
                String origin;
                String dest;
                // Origin and destination are the first and last "/"-separated parts, trimmed and
                // mapped through Utility.getAirportCode. For "A / B / C" the origin comes from "A"
                // and the destination from "C". An empty value leaves both unset.
                if (!TextUtils.isEmpty(segment.getOrignNDest())) {
                    String[] orgnDest2 = segment.getOrignNDest().split("/");
                    origin = Utility.getAirportCode(orgnDest2[0].trim());
                    int len = orgnDest2.length;
                    dest = Utility.getAirportCode(orgnDest2[len - 1].trim());
                    segmentOld.setOriginPoint(origin);
                    segmentOld.setDestinationPoint(dest);
                }

                segmentOld.setSegmentCode(segment.getSegmentCode());

                segmentOld.setDepartureDateLong(segment.getDepartureDateLong());

                segmentOld.setFilghtDesignator(segment.getFilghtDesignator());

                segmentOld.setStatus(segment.getStatus());
                segmentOld.setArrivalDateTime(segment.getArrivalDateTime());
                segmentOld.setDepartureDateTime(segment.getDepartureDateTime());
                segmentOld.setOrignNDest(segment.getOrignNDest());
                segmentOld.setReturnFlag(segment.isReturnFlag());

                if (myReservationList.getFlown()) {
                    myRes_last.setFlightType("previous");
                    type = "previous";
                } else {
                    type = "upcoming";
                    myRes_last.setFlightType("upcoming");
                }
                segmentDetails.add(segmentOld);
                // The same segmentDetails list is set again on every pass, so after the loop it
                // holds every copied segment.
                myRes_last.setSegmentDetails(segmentDetails);

            }
            if (type != null && type.equalsIgnoreCase("previous"))
                previousBookings.add(myRes_last);
            if (type != null && type.equalsIgnoreCase("upcoming"))
                upcomingBookings.add(myRes_last);

        }

        try {


            // allBookings is the adapter's list, so it is cleared and refilled rather than
            // replaced.
            if (!allBookings.isEmpty()) allBookings.clear();

            // mark the first upcoming booking
            if (upcomingBookings.size() > 0)
                upcomingBookings.get(0).setPos(1);

            // mark the first previous booking
            if (previousBookings.size() > 0)
                previousBookings.get(0).setPos(1);

            //SETTING DATA IN THE ADAPTER......FIRSTLY UPCOMING AFTER THAT PREVIOUS
            allBookings.addAll(upcomingBookings);
            allBookings.addAll(previousBookings);


            bookingAdapter.setData(allBookings, null);

            // restore the saved list state, if any
            if (listState != null)
                upcomingList.onRestoreInstanceState(listState);

            activity.hideProgressBar();
        } catch (Exception exp) {
            activity.hideProgressBar();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // on Login Result receive
        ((MainActivity) activity).carrierCodeSelection.observe(getViewLifecycleOwner(), this::onLoginResult);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Back uses a fade transition. The toolbar icon and the search button both open the
            // find-booking dialog, and any other id is ignored.
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.iv_right_toolbar:
                showFindBookingDialog();
                break;
            case R.id.searchBookingBT:
                showFindBookingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh dialog with appContext, which onActivityCreated sets, and prefills it from
     * the insider bundle if one exists. Sizing is done after show(), on the dialog's inflated
     * content. The width is 90% of the display width, so a 1080 px wide screen gives 972 px. The
     * layout's parent params must be FrameLayout.LayoutParams, or the cast fails.
     */
    private void showFindBookingDialog() {

        findBookingDialog = new FindBookingDialog(appContext, MyBookingFragment.this);
        if (insiderDataBundle != null)
            findBookingDialog.setDataBundle(insiderDataBundle);
        findBookingDialog.show();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        findBookingDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int newWidth = (int) (displaymetrics.widthPixels * 0.9F);

        LinearLayout linearLayout = findBookingDialog.findViewById(R.id.findBookingTopLL);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);
        findBookingDialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_grey_border_with_white_bg);
    }


    /**
     * Called by the dialog with its date field. If that field is empty, the stored date is reset
     * so the calendar does not preselect an old choice. Request code 20 is the code
     * onActivityResult checks.
     */
    @Override
    public void OnCalendarClicked(IFindBookingDepDateListener depDateListener, TextView mTextView) {

        if (activity != null && isAdded()) {
            if (mTextView.getText().length() == 0) {
                selectedDepartureMillis = 0;
            }
            this.depDateListener = depDateListener;
            Intent intent = new Intent(activity, CalendarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("calendartype", "1");
            bundle.putString("date_selection_type", "departure");
            bundle.putString("navigation_from", "my_booking");
            bundle.putString("reservationSegmentType", "Departure");
            bundle.putString("calendar_for", "find_booking_cal");
            bundle.putLong("start_date_", selectedDepartureMillis);

            intent.putExtras(bundle);
            startActivityForResult(intent, 20);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // appContext and the views are set here, so showFindBookingDialog and updateLoginState
        // depend on this having run.
        appContext = getContext();
        initViews(getView());

        // For insider navigation with no logged-in user, the dialog opens one second later through
        // the UI-thread wrapper, which checks attachment first.
        if (isInsiderNavigation && getActivity() != null && !AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN"))
            new Handler().postDelayed(() -> showFindBookingDialogOnUiThread(), 1000);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {

            // "startCode" carries the picked date in milliseconds. A value of 0 is stored but not
            // forwarded, so the dialog keeps its current text.
            long ondDate = data.getLongExtra("startCode", 0);

            selectedDepartureMillis = ondDate;

            if (selectedDepartureMillis != 0L && depDateListener != null) {
                depDateListener.onDepDateSelected(selectedDepartureMillis);
            }
        }
    }

    /**
     * Returns silently when there is no network. The date typed in the dialog is converted to the
     * server format, and the arguments are reordered to loadBookingDetail's last name, date, PNR
     * signature.
     */
    @Override
    public void onLoadBookingClicked(String pnr, String lastName, String departureDate) {

        if (!Utility.isNetworkAvailable(true)) {
            return;
        }
        String depDate = DateTimeUtility.convertDateInToServerDate(departureDate);

        loadBookingDetail(lastName, depDate, pnr);
    }



    @Override
    public void onClickCheckInButton(MyReservationList item, boolean viewBoardingPass, boolean checkInBtn, CheckInPnrData checkInPnrData, int groupPosition) {
        // This older screen has no check-in flow; the current MyBookingFragment handles it.
    }

    @Override
    public void onClickDeleteReservation(MyReservationList reservationList) {
        // This older screen lists only the server's bookings, which cannot be deleted here.
    }

    /**
     * Called by the adapter; the list state saved here is restored the next time populateBookings
     * runs.
     */
    @Override
    public void onClickDetailsState() {
        listState = upcomingList.onSaveInstanceState();

    }

    /**
     * Runs on both gaining and losing focus, and sets the matching underline back to LinerColor
     * either way.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_ticketno:
                pnrUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_last_name_my_booking:
                lastNameUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
        }
    }
}
