/*
 * Lists the user's bookings in an expandable list and lets the user find, add, delete and check in
 * to them. On a refresh, a signed-in user's login is re-checked first; that leads to
 * fetchReservationList, and groupReservations splits the server bookings into upcoming and
 * previous. Guests go straight to returnDataFromDatabase. Stored rows are handed to
 * ApiCallKt.callApis. refreshReservationsInBackground then prunes those rows, merges them with the
 * server groups into allReservations and shows the result on the UI thread. updateCheckInButtons
 * asks for check-in status per confirmed upcoming PNR and writes each answer back into the adapter
 * by list position.
 */
package melmeria.airlinesale.accelaero.fragments.Mybooking.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.CalendarActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.UpcomingExpendableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.IFindBookingDepDateListener;
import melmeria.airlinesale.accelaero.callback.IFindBookingDialogListener;
import melmeria.airlinesale.accelaero.fragments.ApiCallKt;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.fragments.BookingDetailSearchFragment;
import melmeria.airlinesale.accelaero.fragments.CheckInFlightFragment;
import melmeria.airlinesale.accelaero.fragments.CheckInPassengerDetails;
import melmeria.airlinesale.accelaero.fragments.FindBookingDialog;
import melmeria.airlinesale.accelaero.fragments.Mybooking.data.AppDatabase;
import melmeria.airlinesale.accelaero.fragments.Mybooking.data.ReservationAdded;
import melmeria.airlinesale.accelaero.fragments.Mybooking.data.extension.ConvertKtKt;
import melmeria.airlinesale.accelaero.fragments.SignInFragment;
import melmeria.airlinesale.accelaero.fragments.SignUpHubSelFragment;
import melmeria.airlinesale.accelaero.models.request.IdentifyPass;
import melmeria.airlinesale.accelaero.models.request.IndentifyPassRequest;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationList;
import melmeria.airlinesale.accelaero.models.request.ReservationListRequest;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInDataManager;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.MyReservationList;
import melmeria.airlinesale.accelaero.models.response.ReservationListResponse;
import melmeria.airlinesale.accelaero.models.response.SegmentDetail;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppExetensionsKt;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.ComparatorService;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.LangCompatOptionDialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click and focus listener, as the find-booking dialog's listener (calendar and
 * load-booking callbacks) and as the adapter's callback for check-in, delete and detail clicks.
 */
public class MyBookingFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, IFindBookingDialogListener, UpcomingExpendableAdapter.MyBookingInterface {

    static final String TAG = MyBookingFragment.class.getSimpleName();
    public static boolean isGuestBooking = false;
    private AppPrefence appPrefence;
    private RelativeLayout loginLayout;
    private LinearLayout guestLayout;
    private EditText ticketNoEditText, lastNameEditText;
    private TextView toolbarTitle, deptDateTextButton, deptDateText,
            signInTextView;
    private ImageView rightToolbarIcon;
    private Button searchBookingButton;
    private FloatingActionButton fabAddFlight;
    private View pnrView, lastNameView, deptDateView;
    private ExpandableListView upcomingListView;
    /**
     * Captured by onClickDetailsState. groupReservations and updateReservationViews restore it
     * after each adapter refresh, so the list reopens at the same scroll position.
     */
    Parcelable listScrollState;
    /**
     * Blocks a second reservation-list request while one is in flight. Both the response and the
     * failure callback clear it, so a request that never calls back would keep new fetches from
     * starting.
     */
    private boolean isLoading = false;
    // Set by recheckSignInOnce; a refresh of the screen clears it.
    private boolean signInRechecked = false;

    /**
     * Set in onCreateView. removeDepartedReservations formats currentDate with it in
     * "yyyy-MM-dd'T'HH:mm:ss".
     */
    SimpleDateFormat dateFormat;
    /**
     * Captured once when the view is created. Departure pruning therefore compares against that
     * moment, not against the time each refresh runs.
     */
    Date currentDate;
    private Bundle insiderDataBundle;
    private boolean navigatedFromInsider;
    /**
     * Holds the last dialog built by showFindBookingDialog. onResume checks whether it is showing,
     * and a successful booking load dismisses it.
     */
    private FindBookingDialog findBookingDialog;
    /**
     * This list instance is given to the adapter in initViews and passed again to setData.
     * groupReservations and refreshReservationsInBackground clear and refill it in place.
     */
    private ArrayList<MyReservationList> allReservations = new ArrayList<>();
    private ArrayList<MyReservationList> upcomingReservations;
    private ArrayList<MyReservationList> previousReservations;
    /**
     * Holds the server list from the last response with code "200". When it is null or empty,
     * refreshReservationsInBackground drops everything but local rows, and updateReservationViews
     * may show the guest layout.
     */
    private ArrayList<MyReservationList> fetchedReservations;
    private Context context;
    boolean searchFromToolbar = false;
    /**
     * Each identify response that passes the flight-type check is appended here.
     */
    ArrayList<CheckInPnrData> checkInDataList = new ArrayList<>();
   private IFindBookingDepDateListener depDateListener;
   /**
    * Milliseconds returned by the calendar screen. Zero means no date is chosen, and the value is
    * sent back as the calendar's start date on the next open.
    */
   private long selectedDepDate;
   /**
    * These three hold the arguments of the last loadBookingDetail call. getLogged reads them for
    * analytics, so they are null until a booking has been loaded.
    */
   String departureDate;
   String lastName;
   String pnr;
   /**
    * Starts as the fragment arguments from onCreate, which may be null.
    * loadReservationsFromDatabase replaces a null value with an empty bundle before it passes it
    * on; the captcha dialog also receives it.
    */
   private Bundle argumentsBundle = new Bundle();
   UpcomingExpendableAdapter upcomingAdapter;
   /**
    * Makes onCaptchaResult rebuild the fragment at most once per instance, even if more results
    * arrive.
    */
   private boolean captchaHandled	 = false;

    /**
     * Binds views, wires listeners and builds the adapter. It needs the inflated view and a live
     * activity, which is why onActivityCreated calls it rather than onCreateView.
     */
    private void initViews(View view) {
        toolbarTitle = view.findViewById(R.id.tv_tittle_toolbar);
        guestLayout = view.findViewById(R.id.ll_guest_my_booking);
        loginLayout = view.findViewById(R.id.ll_login_my_booking);
        fabAddFlight = view.findViewById(R.id.fabAddFlight);
        fabAddFlight.setOnClickListener(this);
        // Preferences are initialised here before any method reads appPrefence; refreshScreen,
        // called from onResume, depends on this having run.
        appPrefence = AppPrefence.INSTANCE;
        appPrefence.initAppPreferences(getActivity());

        ImageView backImage = view.findViewById(R.id.iv_back_toolbar);
        backImage.setOnClickListener(this);
        View loginBtnTV = view.findViewById(R.id.btn_login_my_booking);
        loginBtnTV.setOnClickListener(this);
        View registerTV = view.findViewById(R.id.btn_register_my_booking);
        registerTV.setOnClickListener(this);
        ticketNoEditText = view.findViewById(R.id.et_ticketno);
        lastNameEditText = view.findViewById(R.id.et_last_name_my_booking);
        ticketNoEditText.setOnFocusChangeListener(this);
        lastNameEditText.setOnFocusChangeListener(this);
        deptDateTextButton = view.findViewById(R.id.tv_dept_date_my_booking);
        deptDateTextButton.setOnClickListener(this);
        deptDateText = view.findViewById(R.id.tv_dept_date);
        View loadBookingBtn = view.findViewById(R.id.button_load_booking);
        loadBookingBtn.setOnClickListener(this);
        signInTextView = view.findViewById(R.id.myBookingSignInTV);

        rightToolbarIcon = view.findViewById(R.id.iv_right_toolbar);
        rightToolbarIcon.setOnClickListener(this);

        pnrView = view.findViewById(R.id.view_pnr);
        lastNameView = view.findViewById(R.id.view_last_name);
        deptDateView = view.findViewById(R.id.view_dept_date);

        searchBookingButton = view.findViewById(R.id.searchBookingBT);
        searchBookingButton.setOnClickListener(this);

        // While the user types a PNR, the line under the field is repainted with LinerColor;
        // lastNameEditText gets the same treatment below.
        ticketNoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                pnrView.setBackgroundColor(MyBookingFragment.this.activity.getResources().getColor(R.color.LinerColor));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastNameView.setBackgroundColor(MyBookingFragment.this.activity.getResources().getColor(R.color.LinerColor));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Fresh group lists are made each time the view is built, so groups from a destroyed view
        // do not carry over.
        upcomingReservations = new ArrayList<>();
        previousReservations = new ArrayList<>();
        upcomingListView = view.findViewById(R.id.rv_upcoming_flights);
        // The adapter receives this fragment as its MyBookingInterface, so its check-in, delete
        // and detail clicks come back to the overridden methods below.
        upcomingAdapter = new UpcomingExpendableAdapter(this, activity, allReservations);
        upcomingListView.setAdapter(upcomingAdapter);
        // Clearing the indicators and dividers leaves all group and child decoration to the
        // adapter's own layouts.
        upcomingListView.setGroupIndicator(null);
        upcomingListView.setChildIndicator(null);
        upcomingListView.setChildDivider(null);
        upcomingListView.setDivider(null);

        // Must run after signInTextView is bound above, because the clickable span is set on it.
        setupLoginLink();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Casts the raw element to ReservationAdded and compares PNRs with equals, so the PNR of the
     * MyReservationList side must be non-null.
     */
    private static boolean matchesPnr(MyReservationList myReservationList, Object reservation) {
        return myReservationList.getPnr().equals(((ReservationAdded) reservation).getPnr());
    }

    /**
     * Returns the first stored row whose PNR matches, or null when none matches. The stream search
     * runs only on API level 24 and up; below that the method returns null without searching.
     */
    private ReservationAdded findReservationByPnr(ArrayList reservations, MyReservationList reservationToDelete) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (ReservationAdded) reservations.stream()
                    .filter(reservation -> matchesPnr(reservationToDelete, reservation))
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

    /**
     * Shows a yes/no dialog that cannot be cancelled by tapping outside. Only "yes" deletes, and
     * the deletion runs through AsyncTask.execute because it touches the database.
     */
    private void showDeleteConfirmation(final MyReservationList myReservationList) {
        if (activity == null)
            return;
        final LangCompatOptionDialog dailog = new LangCompatOptionDialog(activity);
        dailog.setTitle(activity.getResources().getString(R.string.alert));
        dailog.setCancelable(false);
        dailog.setMessage(getString(R.string.want_to_delete));
        dailog.setNegativeButton(getString(R.string.select_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
            }
        });
        dailog.setPositiveButton(getString(R.string.select_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteReservation runs off the main thread; the dialog is dismissed at once,
                // without waiting for it.
                AsyncTask.execute(()-> deleteReservation(myReservationList));
                dailog.dismiss();
            }
        });
        dailog.showMe(activity);
        dailog.setTitleVisibilty(false);
    }

    /**
     * Runs on a background thread. It reads all stored rows, deletes the first one with the same
     * PNR and then schedules a reload through returnDataFromDatabase. Rows with a duplicate PNR
     * beyond the first stay in the table.
     */
    private void deleteReservation(MyReservationList myReservationList) {
        final AppDatabase database = AppDatabase.Companion.getDatabase(AirArebiaApplication.getAppContext());
        ArrayList<ReservationAdded> reservations = new ArrayList<>(database.reservationDao().getAll());
        ReservationAdded reservationToDelete = findReservationByPnr(reservations, myReservationList);
        database.reservationDao().delete(reservationToDelete);
        returnDataFromDatabase();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment shown in fl_main is checked so that returning with CheckInPassengerDetails
        // on top does not start a refresh.
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.fl_main);
        // While the find-booking dialog is showing, resuming does nothing, so the list does not
        // reload under the open dialog.
        if (null != findBookingDialog && findBookingDialog.isShowing()) {

        } else if (!(fragment instanceof CheckInPassengerDetails)) {
            refreshData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is taken here and then used by showFindBookingDialog to build the dialog.
        context = getContext();
        initViews(getView());
        // When the screen is opened from an insider notification by a user who is not signed in,
        // the find-booking dialog opens by itself after a 1000 ms delay.
        if (navigatedFromInsider && null != getActivity() && !AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            new Handler().postDelayed(this::showFindBookingDialogOnUiThread, 1000);

        }

    }

    private void showFindBookingDialogOnUiThread() {
        // Nothing is shown when the fragment has left its activity before the delayed call fires.
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            hostActivity.runOnUiThread(this::showFindBookingDialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so the receiver lives exactly as long as
        // the view.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View view, boolean selected) {
        // Gaining or losing focus both reset the matching line colour; the selected flag is not
        // consulted.
        switch (view.getId()) {
            case R.id.et_ticketno:
                pnrView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
            case R.id.et_last_name_my_booking:
                lastNameView.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The floating button, the toolbar search icon and the search button all open the same
            // dialog. Only the toolbar icon sets searchFromToolbar, and a successful booking load
            // clears it.
            case R.id.fabAddFlight:
                showFindBookingDialog();
                break;
            case R.id.iv_back_toolbar:
                // Leaves with a fade transition and sets the global
                // AppConstant.isCheckInSeatDialogCloseButton flag for other screens to read.
                activity.onBackPressed();
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                AppConstant.isCheckInSeatDialogCloseButton = true;
                break;
            case R.id.iv_right_toolbar:
                searchFromToolbar = true;

                showFindBookingDialog();
                break;

            case R.id.searchBookingBT:
                showFindBookingDialog();
                break;
        }
    }

    /**
     * Builds a new dialog on every call and pre-fills it from the insider bundle when there is
     * one. The width is fixed after show(), because the window and its views are only ready by
     * then.
     */
    private void showFindBookingDialog() {
        findBookingDialog = new FindBookingDialog(context, this);
        if (insiderDataBundle != null) {
            findBookingDialog.setDataBundle(insiderDataBundle);
        }
        findBookingDialog.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        findBookingDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Example: on a 1080-pixel-wide display the dialog content becomes 972 pixels, centred by
        // the gravity set below.
        int dialogWidth = (int) (screenWidth * 0.9f); // 90% of screen width

        LinearLayout topLayout = findBookingDialog.findViewById(R.id.findBookingTopLL);
        // The cast requires findBookingTopLL to sit inside a FrameLayout; any other parent would
        // throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
        params.width = dialogWidth;
        params.gravity = Gravity.CENTER;
        topLayout.setLayoutParams(params);

        findBookingDialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_grey_border_with_white_bg);
    }

    /**
     * The second parameter is the departure date already converted to server format by
     * onLoadBookingClicked; the other two are the last name and the PNR.
     */
    private void loadBookingDetail(String lastName, String replace, String pnrNo) {

        this.pnr = pnrNo;
        this.departureDate = replace;
        this.lastName = lastName;

        activity.showProgressBar();

        IApiClientnew apiClient = ApiClientNew.getRequest();
        LoadBookingDetailRequest loadBookingDetailRequest = new LoadBookingDetailRequest();
        LoadBookingDetail loadBookingDetail = new LoadBookingDetail();

        loadBookingDetail.setApp(Utility.getAppInfo());
        loadBookingDetail.setPnr(pnrNo);
        loadBookingDetail.setLastName(lastName);
        loadBookingDetail.setDepartureDateTime(replace);

        AppPrefence appPrefence = AppPrefence.INSTANCE;
        String carrierCodeFromAllReservations;
        // Signed-in users send their saved carrier code. For guests the code is derived from the
        // PNR and also stored in AppConstant.CARRIRCODE, which loginUser and
        // setSignInDataIfAlreadyLoggedIn use as a fallback.
        if (appPrefence.getBoolean("IS_USER_LOGIN")) {
            carrierCodeFromAllReservations = appPrefence.getString("user_carrier_code");
        } else {
            carrierCodeFromAllReservations = Utility.getCarrierCodeFromGivenPnr(pnrNo);
            AppConstant.CARRIRCODE = carrierCodeFromAllReservations;
        }

        loadBookingDetail.setCarrierCode(carrierCodeFromAllReservations);
        loadBookingDetail.setTransactionId(AppConstant.TRANSACTIONID);
        loadBookingDetailRequest.setDataModel(loadBookingDetail);
        Call<LoadBookingResponse> call = apiClient.loadMyBookingData(loadBookingDetailRequest);
        call.enqueue(new Callback<LoadBookingResponse>() {

            @Override
            public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {
                activity.hideProgressBar();
                LoadBookingResponse loadBookingResponseModel  = response.body();
                if (loadBookingResponseModel != null) {
                    // getSuccess returns a Boolean; unboxing it in the if below requires the
                    // response to carry a non-null value.
                    Boolean resSuccess = loadBookingResponseModel.getData().getSuccess();
                    if (resSuccess) {
                        // A successful load must contain at least one reservation segment. The
                        // first segment's carrier code becomes AppConstant.CARRIER_CODE_FOR_API,
                        // which loginUser falls back to when no carrier code is saved.
                        String carrierCode = loadBookingResponseModel.getData().getReservationSegments().get(0).getSegment().getCarrierCode();
                        AppConstant.CARRIER_CODE_FOR_API = carrierCode;
                        LoadBookingData loadBookingData = loadBookingResponseModel.getData();
                        MainActivity twoWayCheckInTesting = (MainActivity) activity;
                        twoWayCheckInTesting.setGroupPnrStatus(loadBookingData.getBookingInfoTO().getGroupPnr());
                        // Store the loaded booking locally, then reload the list from the database
                        AsyncTask.execute(() -> {
                            saveBookingData(loadBookingData);
                            returnDataFromDatabase();
                        });
                        // The bundle carries the PNR, last name, server-format date and the full
                        // loaded booking to BookingDetailSearchFragment.
                        Bundle b = new Bundle();
                        b.putString("checkinPnr", pnrNo);
                        b.putString("lastName", lastName);
                        b.putString("Departure", replace);
                        b.putSerializable("booking_data", loadBookingData);
                        searchFromToolbar = false;
                        if (null != findBookingDialog) {
                            findBookingDialog.dismiss();
                        }
                        // The details screen opens one second later, after the dialog has been
                        // dismissed above; the background save and reload run separately and are
                        // not awaited.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.replaceFragment(R.id.fl_main, new BookingDetailSearchFragment(), true, b);
                            }
                        }, 1000);

                    } else {
                        // A body that reports no success shows the generic booking-details message
                        // and logs the same text to analytics.
                        String s = getString(R.string.details_of_booking);
                        activity.showToast(s);
                        AnalyticsUtility.logError(getActivity(),
                                s,
                                "",
                                "",
                                "",
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.BOOKING_DETAILS,
                                "modify",
                                "",
                                getLogged(),
                                AnalyticsUtility.ErrorType.Toast
                        );

                    }
                } else {
                    try {
                        // With no body, the error body is parsed. Both the analytics message and
                        // the toast fall back to the generic booking-details text when the parsed
                        // text is empty.
                        String errorBody = response.errorBody().string();

                        String errorMessageUserDescription = NetworkError.getErrorMessageUserDescription(errorBody);

                        // The toast and the logging are skipped when the fragment is no longer
                        // attached, because getString needs an attached fragment.
                        if (isAdded() && getActivity() != null) {
                            AnalyticsUtility.logError(getActivity(),
                                    NetworkError.messageInMessagesArray.isEmpty() ? getString(R.string.details_of_booking) : NetworkError.messageInMessagesArray,
                                    NetworkError.titleMessage,
                                    NetworkError.descriptionMessage,
                                    NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.BOOKING_DETAILS,
                                    "modify",
                                    "",
                                    getLogged(),
                                    AnalyticsUtility.ErrorType.Toast
                            );
                            activity.showToast(errorMessageUserDescription.isEmpty() ? getString(R.string.details_of_booking) : errorMessageUserDescription);
                        }
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }


                }
            }

            @Override
            public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                // A transport failure only hides the progress bar and logs the error; the user
                // sees no message.
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(
                        getActivity(),
                        t.getMessage(),
                        call.request().url().toString(),
                        AnalyticsUtility.Events.BOOKING_DETAILS,
                        "modify",
                        "",
                        getLogged()
                );
            }
        });
    }

    /**
     * Runs on the background thread started in loadBookingDetail. ConvertKtKt.getArrayReservations
     * turns the loaded booking into stored rows, and insertAll writes them all.
     */
    void saveBookingData(LoadBookingData loadBookingData) {
        AppDatabase db = AppDatabase.Companion.getDatabase(AirArebiaApplication.getAppContext());
        db.reservationDao().insertAll(ConvertKtKt.getArrayReservations(loadBookingData));
    }

    /**
     * Builds analytics parameters keyed by the lower-cased enum names; the values are the PNR,
     * last name and date of the last loadBookingDetail call.
     */
    public Bundle getLogged() {
        Bundle params = new Bundle();
        params.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
        params.putString(AnalyticsUtility.Events.Params.LAST_NAME.toString().toLowerCase(), lastName);
        params.putString(AnalyticsUtility.Events.Params.START_DATE.toString().toLowerCase(), departureDate);

        return params;
    }

    private void fetchReservationList(Boolean... hasLoggedOut) {
        // A call made while a request is in flight is dropped, not queued.
        if (!isLoading) {
            isLoading = true;
            activity.showProgressBar();
            IApiClientnew apiClient = ApiClientNew.getRequest();
            ReservationListRequest reservationListRequest = new ReservationListRequest();
            ReservationList reservationList = new ReservationList();
            reservationList.setApp(Utility.getAppInfo());
            // The request uses the saved carrier code, session id and the global transaction id.
            // checkLoggedInCustomer or loginUser refresh these before they call this method.
            reservationList.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
            reservationList.setSessionId(appPrefence.getString("SESSIONID"));
            reservationList.setTransactionId(AppConstant.TRANSACTIONID);
            reservationListRequest.setDataModel(reservationList);

            Call<ReservationListResponse> call = apiClient.getReservationList(reservationListRequest);
            call.enqueue(new Callback<ReservationListResponse>() {
                @Override
                public void onResponse(Call<ReservationListResponse> call, Response<ReservationListResponse> response) {
                    ReservationListResponse reservationListResponse = response.body();
                    // Success requires a body whose message code is the string "200", compared
                    // without regard to case; any other code takes the error branch below.
                    if (reservationListResponse != null && reservationListResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                        fetchedReservations = reservationListResponse.getData().getReservationDetails();

                        // An empty or missing reservation list falls through to the messages and
                        // errors in the response data. A message triggers a login re-check (once
                        // a refresh), and an error is shown as a toast.
                        if (fetchedReservations != null && !fetchedReservations.isEmpty()) {
                            groupReservations(fetchedReservations);
                        } else {
                            activity.hideProgressBar();
                            if (reservationListResponse.getData() != null) {
                                if (reservationListResponse.getData().getMessages() != null &&
                                        !reservationListResponse.getData().getMessages().isEmpty()) {

                                    AnalyticsUtility.logError(getActivity(),
                                            reservationListResponse.getData().getMessages().get(0),
                                            NetworkError.titleMessage,
                                            NetworkError.descriptionMessage,
                                            "",
                                            response.raw().request().url().toString(),
                                            AnalyticsUtility.Events.BOOKING_LIST,
                                            "modify",
                                            "",
                                            getLogged(),
                                            AnalyticsUtility.ErrorType.Toast
                                    );
                                    String errorMessage = reservationListResponse.getData().getMessages().get(0);
                                    // A server message with an empty list is treated as a possibly
                                    // stale session; the re-check runs at most once per refresh.
                                    recheckSignInOnce();
                                } else if (reservationListResponse.getData().getErrors() != null &&
                                        !reservationListResponse.getData().getErrors().isEmpty()) {
                                    AnalyticsUtility.logError(getActivity(),
                                            "",
                                            NetworkError.titleMessage,
                                            NetworkError.descriptionMessage,
                                            reservationListResponse.getData().getErrors().get(0),
                                            response.raw().request().url().toString(),
                                            AnalyticsUtility.Events.BOOKING_LIST,
                                            "modify",
                                            "",
                                            getLogged(),
                                            AnalyticsUtility.ErrorType.Toast
                                    );
                                    String errorMessage = reservationListResponse.getData().getErrors().get(0);
                                    activity.showToast(errorMessage);
                                }
                            }
                        }
                    } else {
                        activity.hideProgressBar();
                        // A non-success response with no error body also leads to a login
                        // re-check. With an error body, the parsed description is shown as a toast
                        // and logged.
                        if (response.errorBody() == null) {
                            recheckSignInOnce();
                        } else {
                            try {
                                String errorBody = response.errorBody().string();
                                String errorMessageUserDescription = NetworkError.getErrorMessageUserDescription(errorBody);
                                activity.showToast(errorMessageUserDescription);

                                AnalyticsUtility.logError(getActivity(),
                                        NetworkError.messageInMessagesArray,
                                        NetworkError.titleMessage,
                                        NetworkError.descriptionMessage,
                                        NetworkError.errorInErrorArray,
                                        response.raw().request().url().toString(),
                                        AnalyticsUtility.Events.BOOKING_LIST,
                                        "modify",
                                        "",
                                        getLogged(),
                                        AnalyticsUtility.ErrorType.Toast
                                );
                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                    }
                    // Whatever the outcome, the flag is cleared and locally stored bookings are
                    // reloaded, so saved bookings appear even when the server list fails. Any
                    // fetch started by the re-check comes back through an asynchronous callback,
                    // after this point.
                    isLoading = false;
                    returnDataFromDatabase();
                }

                @Override
                public void onFailure(Call<ReservationListResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    AnalyticsUtility.logAPIErrorResponse(
                            getActivity(),
                            t.getMessage(),
                            call.request().url().toString(),
                            AnalyticsUtility.Events.BOOKING_LIST,
                            "modify",
                            "",
                            getLogged()
                    );
                    // As in onResponse, stored bookings are still reloaded after a transport
                    // failure.
                    returnDataFromDatabase();
                    isLoading = false;
                }
            });
        }
    }

    /**
     * After a failed list fetch: the sign-in is re-checked once a refresh, so that the fetch the
     * check starts does not start another check.
     */
    private void recheckSignInOnce() {
        if (!signInRechecked) {
            signInRechecked = true;
            checkLoginWithSavedEmail();
        }
    }

    /**
     * Acts only when the login flag is set and the saved login data has an email. Otherwise no
     * fetch or reload starts from here.
     */
    private void checkLoginWithSavedEmail() {
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN") &&
                AppPrefence.INSTANCE.getLoginData("LOGIN_DATA") != null &&
                AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId() != null) {
            checkLoggedInCustomer(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
        }

    }

    /**
     * Asks the server whether the saved session is still signed in; the transaction id is sent as
     * null.
     */
    private void checkLoggedInCustomer(String loginId) {
        LogedInCheckRequest request = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel dataModel = new LogedInCheckRequest.LogedInDataModel();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setLoginId(loginId);
        dataModel.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        dataModel.setTransactionId(null);
        dataModel.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        request.setDataModel(dataModel);

        Call<LogedInCheckResponse> call = ApiClientNew.getRequest().checkCustomerLogIn(request);
        call.enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(@NonNull Call<LogedInCheckResponse> call, @NonNull
                    Response<LogedInCheckResponse> response) {
                LogedInCheckResponse logedInCheckResponse = response.body();
                if (logedInCheckResponse != null) {
                    LogedInCheckData data = logedInCheckResponse.getData();
                    // The session counts as lost only when both success and logged-in are false.
                    // The login flag is then cleared, and a silent login is tried when both a
                    // saved email and a saved password have values. Without them nothing further
                    // loads.
                    if (!data.isSuccess() && !data.isCustomerLoggedIn()) {
                        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", false);
                        if (AppUtils.hasValue(AppPrefence.INSTANCE.getUserEmail
                                ("user_email")) && AppUtils.hasValue
                                (AppPrefence.INSTANCE.getUserPassword("user_password"))) {
                            loginUser(AppPrefence.INSTANCE.getUserEmail
                                    ("user_email"), AppPrefence.INSTANCE.getUserPassword
                                    ("user_password"));
                        }
                    } else {
                        // The server's transaction id replaces the global one, the saved login
                        // details are restored into preferences, and then the reservation list is
                        // fetched.
                        AppConstant.TRANSACTIONID = data.getTransactionId();
                        setSignInDataIfAlreadyLoggedIn();
                        fetchReservationList();
                    }

                } else {
                    // With no body, the toast shows the description parsed from the error body. If
                    // reading the error body fails, s stays empty unless a body exists.
                    String s = "";
                    try {
                        s = NetworkError.getErrorMessageUserDescription(response.errorBody().string());

                    } catch (IOException e) {
                        e.printStackTrace();
                        if (response.body() != null) {
                            s = NetworkError.getErrorMessageUserDescription(logedInCheckResponse.toString());
                        }
                    }
                    activity.showToast(s);

                }
            }

            @Override
            public void onFailure(@NonNull Call<LogedInCheckResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                // A non-JSON reply opens the captcha dialog in the child fragment manager; its
                // answer returns through the "captchaResultKey" listener set up in onViewCreated.
                if (t instanceof NonJsonResponseException) {
                    Utility.showCaptchaDialog(getChildFragmentManager(), t, argumentsBundle);
                }
            }
        });

    }

    /**
     * s is the saved email and s1 the saved password. The carrier code is the saved one when it
     * has a value, otherwise AppConstant.CARRIER_CODE_FOR_API.
     */
    private void loginUser(String s, String s1) {
        activity.showProgressBar();

        String carrir;
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getString
                ("user_carrier_code"))) {
            carrir = AppPrefence.INSTANCE.getString("user_carrier_code");
        } else {
            carrir = AppConstant.CARRIER_CODE_FOR_API;
        }

        LoginRequest.LoginData loginRequest1 = new LoginRequest.LoginData(s, s1, carrir,
                Utility.getAppInfo(), "Y");

        LoginRequest loginRequest = new LoginRequest(loginRequest1);

        Call<LoginResponse> call = ApiClientNew.getRequest().loginRequest(loginRequest);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                activity.hideProgressBar();
                LoginResponse loginResponse = response.body();

                if (response.code() == 200) {
                    if (loginResponse != null) {
                        LoginDataResponse returnLogin = loginResponse.getData();
                        boolean success = returnLogin.isSuccess();

                        if (success) {
                            // Reads the secure id from the response headers before anything else
                            // is stored from this login.
                            Utility.getSecureIdKeyFromResponseHeaders(response);

                            // A login that requires an OTP cannot finish in the background, so the
                            // user is logged out and the list is not fetched.
                            if (loginResponse.getData().getOtpRequired()) {
                                Utility.logoutUserFromTheBackgroundSinIn();
                            } else {
                                if (loginResponse.getData().getSessionId() == null) {
                                } else {
                                    String sessionid = loginResponse.getData().getSessionId();
                                    // A missing session id leaves the stored SESSIONID unchanged.
                                    AppPrefence.INSTANCE.setString("SESSIONID", sessionid);
                                }

                                if (loginResponse.getData() != null) {
                                    AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResponse.getData());
                                }
                                AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);

                                if (AppUtils.hasValue(loginResponse.getData().getTransactionId())) {
                                    AppConstant.TRANSACTIONID = loginResponse.getData().getTransactionId().toString();
                                }
                                if (loginResponse.getData().getTotalCustomerCredit() != null) {
                                    // The total credit is stored as text under both the total and
                                    // the selected-credit keys, so the two start out equal.
                                    String credit = "" + loginResponse.getData().getTotalCustomerCredit();
                                    AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", credit);
                                    AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", credit);
                                }

                                if (loginResponse.getData().getLoggedInLmsDetails() == null) {
                                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                                } else {
                                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                                }
                                // An empty carrier code in the response falls back to
                                // AppConstant.CARRIRCODE, which a guest booking load may have set.
                                if (!loginResponse.getData().getCarrierCode().equals("")) {
                                    AppPrefence.INSTANCE.setString("user_carrier_code", loginResponse.getData().getCarrierCode());
                                } else {
                                    AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);
                                }


                                // Once every login value is stored, the list is fetched with the
                                // new session id and transaction id.
                                fetchReservationList();
                            }
                        } else {
                            // On failure the first message is shown; when there are none, the
                            // first error; when there are no errors either, a description parsed
                            // from the response text.
                            if (!returnLogin.getMessages().isEmpty()) {
                                activity.showToast(returnLogin.getMessages().get(0));
                            } else if (returnLogin.getErrors() != null && returnLogin.getErrors().size() > 0) {
                                activity.showToast(returnLogin.getErrors().get(0));
                            } else {
                                String s = NetworkError.getErrorMessageUserDescription(loginResponse.toStringNew());
                                activity.showToast(s);
                            }
                        }
                    } else if (response.errorBody() != null) {
                        String errorMessageUserDescription;
                        try {
                            if (isAdded()) {
                                errorMessageUserDescription = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                activity.showToast(errorMessageUserDescription);
                            }
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 shows the fixed login-failure text instead of parsing the body.
                    activity.showToast(getResources().getString(R.string.login_fail));
                } else {
                    if (response.errorBody() != null) {
                        String errorMessage = null;
                        try {
                            errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(errorMessage);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
            }
        });

    }

    /**
     * Asks the check-in service whether this PNR can check in. position is the index in the list
     * that the caller iterated; it is passed back to the adapter with the result.
     */
    private void identifyPassengerForCheckIn(String pnr, String airportCode, String departureDate, int position) {
        activity.showProgressBar();
        // The static base URL is set and the client is re-initialised before each identify call;
        // onCreateView sets the same value.
        ApiClientNew.baseURL = "https://androidapi.airline.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        IApiClientnew apiClient = ApiClientNew.getRequest();

        IndentifyPassRequest identifyPassRequest = new IndentifyPassRequest();
        IdentifyPass identifyPass = new IdentifyPass();
        identifyPass.setApp(Utility.getAppInfo());
        // The action and tenant code are fixed values this request type sends; the airport code
        // and the yyyy-MM-dd date come from the caller.
        identifyPass.setAction("FNDBOK");
        identifyPass.setTenentCode("SITA");
        identifyPass.setAirportcode(airportCode);
        identifyPass.setDeparturedate(departureDate);
        identifyPass.setPnr(pnr);
        identifyPassRequest.setDataModel(identifyPass);

        Call<CheckInPnrResponse> identyIfyPasEnr = apiClient.identifyPassenger(identifyPassRequest);
        identyIfyPasEnr.enqueue(new Callback<CheckInPnrResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckInPnrResponse> call, @NotNull Response<CheckInPnrResponse> response) {
                activity.hideProgressBar();
                // The request is saved as the check-in search model before the reply is examined,
                // so it is stored even when the lookup fails.
                AppPrefence.INSTANCE.setCheckInSearchParams(AppPrefence.SharedPreferncesKeys.ONLINE_CHECK_IN_SEARCH_MODEL.toString(), identifyPassRequest);
                CheckInPnrResponse loginResponse = response.body();
                if (loginResponse != null) {
                    CheckInPnrData data = loginResponse.getData();
                    // Usable data needs an empty error list and at least one flight entry. It is
                    // then kept only when checkFlightType accepts it for this PNR.
                    if (data.getErrors().getError().isEmpty() && !data.getFlightInfoDetails().isEmpty()) {
                        if (AppExetensionsKt.checkFlightType(data, identifyPass.getPnr())) {
                            if (upcomingAdapter != null) {
                                // The boarding pass is saved when a segment is open for check-in,
                                // the data is kept in checkInDataList and the adapter row at
                                // position is updated.
                                Utility.saveBoardingPassIfSegmentOpenForCheckIn(data);
                                checkInDataList.add(data);
                                upcomingAdapter.setDataFromIdentifyApi(data, position);
                            }
                        } else {
                            // A flight-type mismatch is only logged; the adapter row is not
                            // touched and no toast is shown.
                            AnalyticsUtility.logError(
                                    getActivity(),
                                    getString(R.string.checkin_departure_airport_error_msg),
                                    "",
                                    "",
                                    "",
                                    response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.BOOKING_LIST,
                                    "modify",
                                    "",
                                    null,
                                    AnalyticsUtility.ErrorType.Toast
                            );
                        }
                    } else {
                        // The first error text, or an empty string when there is none, is logged
                        // as an alert, and the adapter resets its check-in button state.
                        AnalyticsUtility.logError(
                                getActivity(),
                                "",
                                "",
                                "",
                                data.getErrors() == null || data.getErrors().getError() == null || data.getErrors().getError().size() <= 0 ? "" : data.getErrors().getError().get(0).getText(),
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.BOOKING_LIST,
                                "modify",
                                "",
                                null,
                                AnalyticsUtility.ErrorType.Alert
                        );
                        upcomingAdapter.updateCheckInButtonUi();
                    }

                } else {
                    try {
                        String errorMessageUserDescription = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(
                                getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.BOOKING_LIST,
                                "modify",
                                "",
                                null,
                                AnalyticsUtility.ErrorType.Toast
                        );

                        upcomingAdapter.updateCheckInButtonUi();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckInPnrResponse> call,
                                  @NonNull Throwable t) {
                activity.hideProgressBar();
                // A transport failure also resets the adapter's check-in buttons and shows the
                // throwable's message.
                upcomingAdapter.updateCheckInButtonUi();
                Utility.showMessageL(t.getMessage());
                AnalyticsUtility.logError(
                        getActivity(),
                        t.getMessage(),
                        "",
                        "",
                        "",
                        call.request().url().toString(),
                        AnalyticsUtility.Events.BOOKING_LIST,
                        "modify",
                        "",
                        null,
                        AnalyticsUtility.ErrorType.Toast
                );

            }
        });
    }

    @Override
    public void onClickCheckInButton(MyReservationList myReservationList, boolean isFlown, boolean isCheckedInAllPassengers, CheckInPnrData checkInPnrData, int position) {
        // Three cases: every passenger checked in leads to the check-in flight screen; a flight
        // not yet flown starts a new identify call; otherwise the success screen opens.
        if (isCheckedInAllPassengers) {
            // Continues only when there is a PNR and check-in data that checkFlightType accepts;
            // otherwise the departure-airport message is shown.
            if (myReservationList.getPnr() != null && checkInPnrData != null && AppExetensionsKt.checkFlightType(checkInPnrData, myReservationList.getPnr())) {
                Bundle bundle = new Bundle();
                bundle.putString("checkinPnr", myReservationList.getPnr());
                // The second booking reference id, at index 1, is passed on only when the first
                // passenger has more than one.
                if (checkInPnrData.getPassengerInfo() != null && !checkInPnrData.getPassengerInfo().isEmpty() &&
                        checkInPnrData.getPassengerInfo().get(0).getBookingInfo() != null &&
                        checkInPnrData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID() != null &&
                        !checkInPnrData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().isEmpty() &&
                        checkInPnrData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().size() > 1) {
                    bundle.putString("checkInAmadeusPnr", checkInPnrData.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().get(1).getiD());
                }
                bundle.putBoolean("manageBookingCheckInFlow", true);

                // The check-in data goes through the CheckInDataManager singleton rather than the
                // bundle.
                CheckInDataManager.getInstance().setCheckInPnrData(checkInPnrData);

                activity.replaceFragment(R.id.fl_main, new CheckInFlightFragment(), true, bundle);
            } else {
                activity.showToast(getResources().getString(R.string.checkin_departure_airport_error_msg));
            }
        } else if (!isFlown) {
            final String pnr = myReservationList.getPnr();
            // The airport code is the reservation's airline-code field when it is non-empty,
            // otherwise the first segment's origin, otherwise empty.
            final String departureAirportCode = myReservationList.getAirlineCode() != null && !myReservationList.getAirlineCode().isEmpty() ? myReservationList.getAirlineCode() : myReservationList.getSegmentDetails() != null && myReservationList.getSegmentDetails().size() > 0 ? myReservationList.getSegmentDetails().get(0).getOriginPoint() : "";
            // Assumes at least one segment. Its departure time is reformatted to yyyy-MM-dd for
            // the identify request.
            String fdate = DateTimeUtility.getRequiredDate(myReservationList.getSegmentDetails().get(0).getDepartureDateTime(), "yyyy-MM-dd");
            identifyPassengerForCheckIn(pnr, departureAirportCode, fdate, position);
        } else {
            // The remaining case, a flown flight whose passengers are not all checked in, shows
            // the check-in success screen for that position.
            Utility.navigateUserToCheckInSuccessScreen(checkInPnrData, position, activity, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments may be null. In that case argumentsBundle stays null until
        // loadReservationsFromDatabase replaces it.
        argumentsBundle = getArguments();
        if (argumentsBundle != null) {
            navigatedFromInsider = argumentsBundle.getBoolean("is_navigation_from_insider_notify", false);
        }
        // The insider bundle is kept apart so showFindBookingDialog can pre-fill each new dialog
        // with it.
        if (argumentsBundle != null && argumentsBundle.containsKey("insider_data_bundle")) {
            insiderDataBundle = argumentsBundle.getBundle("insider_data_bundle");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_booking, container, false);
        // Sets the shared API client's base URL and re-initialises it before any request from this
        // screen.
        ApiClientNew.baseURL = "https://androidapi.airline.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);

        // Registered here and unregistered in onDestroyView, so the receiver is tied to the view
        // lifecycle.
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("myBroadcast"));
        ((MainActivity) getActivity()).setSegmentCancelled(false);
        // Fixes the reference time and format that removeDepartedReservations compares against for
        // this view's lifetime.
        currentDate = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

        return rootView;
    }

    /**
     * When a login broadcast reports "loginDone" with LOGIN_FROM "1", all four lists are swapped
     * for new empty ones, so later merges start from nothing.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("loginDone");
            String loginFrom = intent.getStringExtra("LOGIN_FROM");
            if (activity != null && !activity.isFinishing()) {
                if (message.equalsIgnoreCase("loginDone") && loginFrom.equalsIgnoreCase("1")) {
                    fetchedReservations = new ArrayList<>();
                    allReservations = new ArrayList<>();
                    upcomingReservations = new ArrayList<>();
                    previousReservations = new ArrayList<>();

                }
            }
        }
    };

    @Override
    public void onClickDeleteReservation(MyReservationList myReservationList) {
        showDeleteConfirmation(myReservationList);
    }

    /**
     * Opens the calendar screen for the dialog's departure date. The listener is stored so
     * onActivityResult can hand the chosen date back to the dialog.
     */
    @Override
    public void OnCalendarClicked(
            IFindBookingDepDateListener depDateListener, TextView va) {
        if (activity != null && isAdded()) {

            // An empty date field resets the remembered date to zero, so the calendar opens with
            // no start date.
            if (va.getText().length() == 0) {
                selectedDepDate = 0;
            }
            this.depDateListener = depDateListener;
            Intent intent = new Intent(activity, CalendarActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("calendartype", "1");
            bundle.putString("date_selection_type", "departure");
            bundle.putString("navigation_from", "my_booking");
            bundle.putString("reservationSegmentType", "Departure");
            bundle.putString("calendar_for", "find_booking_cal");
            bundle.putLong("start_date_", selectedDepDate);
            intent.putExtras(bundle);
            // Request code 20 must match the check in onActivityResult.
            startActivityForResult(intent, 20);
        }
    }

    @Override
    public void onLoadBookingClicked(String pnr, String lastName, String departureDate) {
        // The dialog's date is converted to server format here; note that loadBookingDetail takes
        // the last name first and the PNR last.
        loadBookingDetail(lastName, DateTimeUtility.convertDateInToServerDate(departureDate), pnr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Only a successful result for request 20 with a non-zero "startCode" reaches the dialog
        // listener; a cancelled calendar leaves the old date unchanged.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                selectedDepDate = dataIntent.getLongExtra("startCode", 0);

                if (selectedDepDate != 0) {
                    if (depDateListener != null) {
                        depDateListener.onDepDateSelected(selectedDepDate);
                    }
                }
            }
        }
    }

    /**
     * Public entry point, called from onResume, that forwards to refreshScreen.
     */
    public void refreshData(@NonNull Boolean... args1) {
        refreshScreen(args1);
    }

    /**
     * Sent from onViewCreated, so each time the view is created one "search_bookings" event
     * records the manage screen.
     */
    private void sendSearchBookingsEvent() {
        Bundle params = new Bundle();
        params.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.MANAGE_SCREEN.toString().toLowerCase());
        AnalyticsUtility.sendQuantumEvents("search_bookings", params);
    }

    /**
     * Runs only while attached. A signed-in user with a network gets a fresh re-check allowance
     * and a login check, which then fetches and reloads. A signed-in user without a network gets
     * no reload, and a guest gets only the local reload.
     */
    private void refreshScreen(Boolean... hasLoggedOut) {
        if (isAdded()) {
            toolbarTitle.setText(getResources().getString(R.string.my_booking));
            if (appPrefence.getBoolean("IS_USER_LOGIN")) {
                if (Utility.isNetworkAvailable(true)) {
                    signInRechecked = false;
                    checkLoginWithSavedEmail();
                }
            } else {
                returnDataFromDatabase();
            }
        }
    }

    /**
     * Makes part of the sign-in sentence tappable so that it opens the sign-up hub, drawn
     * underlined in TextViewColor with the semibold font.
     */
    private void setupLoginLink() {
        String stringMyBooking = getContext().getResources().getString(R.string.or_sign_in_to_load_all_your_bookings);
        SpannableString spannableStringMyBooking = new SpannableString(stringMyBooking);
        ClickableSpan clickableSpanMyBooking = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                openSignUpHub();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Typeface tfC = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/OpenSans-Semibold.ttf");
                ds.setColor(ContextCompat.getColor(getContext(), R.color.TextViewColor));
                ds.setTypeface(tfC);
                ds.setUnderlineText(true);
            }
        };
        // The span covers fixed character offsets that depend on the app language (3 to 17 for
        // "fr", 3 to 13 for "ar", 3 to 10 otherwise, end exclusive). Editing a translation of this
        // string means updating its offsets.
        if (AppPrefence.INSTANCE.getAppLanguageCode().equals("fr")) {
            spannableStringMyBooking.setSpan(clickableSpanMyBooking, 3, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (AppPrefence.INSTANCE.getAppLanguageCode().equals("ar")) {
            spannableStringMyBooking.setSpan(clickableSpanMyBooking, 3, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannableStringMyBooking.setSpan(clickableSpanMyBooking, 3, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        signInTextView.setText(spannableStringMyBooking);
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight hides the tap background.
        signInTextView.setMovementMethod(LinkMovementMethod.getInstance());
        signInTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Tags the hub with the MY_BOOKING_FRAGMENT flow; onCarrierCodeSelected reacts only to
     * selections tagged with that same flow name.
     */
    private void openSignUpHub() {
        Bundle bundle = new Bundle();
        bundle.putString("title_key", getString(R.string.login));
        bundle.putString("login_flow", SignInFragment.LOGIN_FLOWS.MY_BOOKING_FRAGMENT.toString());
        activity.replaceFragment(R.id.fl_main, new SignUpHubSelFragment(), true, bundle);
    }

    private void openSignIn() {
        Bundle bundle = new Bundle();
        bundle.putString("tologin", "1");
        activity.replaceFragment(R.id.fl_main, new SignInFragment(), true, bundle);
    }

    /**
     * Rebuilds the upcoming and previous groups from the server list, then replaces
     * allReservations with upcoming followed by previous and refreshes the adapter.
     */
    private void groupReservations(ArrayList<MyReservationList> fetchedReservations) {

        if (!upcomingReservations.isEmpty()) {
            upcomingReservations.clear();
        }
        if (!previousReservations.isEmpty()) {
            previousReservations.clear();
        }

        for (MyReservationList behindOneReservationList : fetchedReservations) {

            List<SegmentDetail> singleReservationSegmentListWithFilteredItems = new ArrayList<>();

            // Collections.sort is stable, so after the second sort the segments are ordered by
            // booking status, with ties kept in returning-flag order.
            Collections.sort(behindOneReservationList.getSegmentDetails(), ComparatorService.SORT_BY_RETURNING_FLAG);
            Collections.sort(behindOneReservationList.getSegmentDetails(), ComparatorService.SORT_BY_BOOKING_STATUS);

            List<SegmentDetail> singleReservationSegmentList = behindOneReservationList.getSegmentDetails();

            String flighttype = null;


            // Each reservation is copied into a new object that carries only the fields set below
            // and a flight-type tag.
            MyReservationList enhancedReservationWithUpcomingPreviousTag = new MyReservationList();
            //Setting common  reservation values.
            enhancedReservationWithUpcomingPreviousTag.setAirlineCode(behindOneReservationList.getAirlineCode());
            enhancedReservationWithUpcomingPreviousTag.setPnr(behindOneReservationList.getPnr());
            enhancedReservationWithUpcomingPreviousTag.setContactLastName(behindOneReservationList.getContactLastName());
            enhancedReservationWithUpcomingPreviousTag.setPaxName(behindOneReservationList.getPaxName());
            enhancedReservationWithUpcomingPreviousTag.setPnrStatus(behindOneReservationList.getPnrStatus());
            enhancedReservationWithUpcomingPreviousTag.setFlown(behindOneReservationList.getFlown());
            enhancedReservationWithUpcomingPreviousTag.setTravellerQuantity(behindOneReservationList.getTravellerQuantity());
            enhancedReservationWithUpcomingPreviousTag.setReservationType(behindOneReservationList.getReservationType());

            //get single reservation segment list
            for (SegmentDetail currentSegment : singleReservationSegmentList) {
               SegmentDetail newSegment = new SegmentDetail();
                // The origin and destination are the first and last "/"-separated parts, trimmed
                // and mapped to airport codes. For example, "A / B / C" gives origin code of "A"
                // and destination code of "C".
                if (!TextUtils.isEmpty(currentSegment.getOrignNDest())) {
                    String[] orignNDest = currentSegment.getOrignNDest().split("/");
                    newSegment.setOriginPoint(Utility.getAirportCode(orignNDest[0].trim()));
                    newSegment.setDestinationPoint(Utility.getAirportCode(orignNDest[orignNDest.length - 1].trim()));
                }
                newSegment.setSegmentCode(currentSegment.getSegmentCode());
                newSegment.setDepartureDateLong(currentSegment.getDepartureDateLong());
                newSegment.setFilghtDesignator(currentSegment.getFilghtDesignator());
                newSegment.setStatus(currentSegment.getStatus());
                newSegment.setArrivalDateTime(currentSegment.getArrivalDateTime());
                newSegment.setDepartureDateTime(currentSegment.getDepartureDateTime());
                newSegment.setOrignNDest(currentSegment.getOrignNDest());
                newSegment.setReturnFlag(currentSegment.isReturnFlag());


                // The tag comes from the reservation's flown flag, so all its segments give the
                // same answer. A reservation with no segments leaves flighttype null and is left
                // out of both groups.
                if (behindOneReservationList.getFlown()) {
                    enhancedReservationWithUpcomingPreviousTag.setFlightType("previous");
                    //Getting flight type to add this reservation to previous reservation group.
                    flighttype = "previous";

                } else {

                    //Setting reservation flag as upcoming.
                    enhancedReservationWithUpcomingPreviousTag.setFlightType("upcoming");
                    //Getting flight type to add this reservation to upcoming reservation group.
                    flighttype = "upcoming";

                }

                singleReservationSegmentListWithFilteredItems.add(newSegment);

                //Adding newly added segment list with reservation tag in the flight details.
                enhancedReservationWithUpcomingPreviousTag.setSegmentDetails(singleReservationSegmentListWithFilteredItems);

            }

            //Grouping reservations

            if (flighttype != null && flighttype.equalsIgnoreCase("previous")) {
                previousReservations.add(enhancedReservationWithUpcomingPreviousTag);
            }
            if (flighttype != null && flighttype.equalsIgnoreCase("upcoming")) {
                upcomingReservations.add(enhancedReservationWithUpcomingPreviousTag);
            }

        }

        try {
            if (!allReservations.isEmpty()) {
                allReservations.clear();
            }
            // The first entry of each group gets pos 1 and the others keep their default.
            if (upcomingReservations.size() > 0) {
                upcomingReservations.get(0).setPos(1);
            }
            if (previousReservations.size() > 0) {
                previousReservations.get(0).setPos(1);
            }
            allReservations.addAll(upcomingReservations);
            allReservations.addAll(previousReservations);
            upcomingAdapter.setData(allReservations, null);
            // Check-in lookups here are indexed by position in allReservations.
            updateCheckInButtons(allReservations);
            if (listScrollState != null) {
                upcomingListView.onRestoreInstanceState(listScrollState);
            }
            activity.hideProgressBar();
        } catch (Exception e) {
            activity.hideProgressBar();
        }
    }

    /**
     * For each confirmed upcoming reservation, an identify request is started at most once per
     * PNR, and only when the carrier allows check-in for that departure time and the PNR, airport
     * and date are all non-empty.
     */
    private void updateCheckInButtons(@NonNull List<MyReservationList> reservations) {
        Set<String> seenPnrs = new HashSet<>();
        for (int i = 0; i < reservations.size(); i++) {
            MyReservationList reservation = reservations.get(i);
            // Every reservation needs at least one segment, with a flight designator of two or
            // more characters; its first two characters serve as the carrier code.
            String carrierCode = reservation.getSegmentDetails().get(0).getFilghtDesignator().substring(0, 2);
            String departureTime = reservation.getSegmentDetails().get(0).getDepartureDateTime();
            boolean airlineShowsCheckInButton = AppExetensionsKt.showCheckInButton(carrierCode, DateTimeUtility.convertMyBookingTime(departureTime));
            // Besides "upcoming", the "added" flight type also counts. Only PNR status "CNF"
            // qualifies.
            boolean isUpcoming = "upcoming".equalsIgnoreCase(reservation.getFlightType()) || "added".equalsIgnoreCase(reservation.getFlightType());
            boolean isConfirmed = "CNF".equalsIgnoreCase(reservation.getPnrStatus());
            if (isUpcoming && isConfirmed) {
                final String pnr = reservation.getPnr();
                if (!seenPnrs.contains(pnr)) {
                    seenPnrs.add(pnr);

                    final String departureAirportCode = TextUtils.isEmpty(reservation.getAirlineCode()) ? reservation.getSegmentDetails().get(0).getOriginPoint() : reservation.getAirlineCode();
                    final String fdate = DateTimeUtility.getRequiredDate(reservation.getSegmentDetails().get(0).getDepartureDateTime(), "yyyy-MM-dd");
                    if (!TextUtils.isEmpty(pnr) && !TextUtils.isEmpty(departureAirportCode) && !TextUtils.isEmpty(fdate) && airlineShowsCheckInButton) {
                        // i is the index in the list passed in, so the adapter update in
                        // identifyPassengerForCheckIn targets that same index.
                        identifyPassengerForCheckIn(pnr, departureAirportCode, fdate, i);
                    }
                }
            }
        }
    }

    /**
     * Copies the session id, credit, LMS details and carrier code from the saved login response
     * back into preferences, then reasserts the login flag.
     */
    public void setSignInDataIfAlreadyLoggedIn() {
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) && AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE") != null) {

                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId() != null) {
                    AppPrefence.INSTANCE.setString("SESSIONID", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId());
                }
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() != null) {
                    String credit = "" + AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit();
                    AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", credit);
                    AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", credit);
                }

                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails() != null) {
                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails());
                }

                // A non-empty saved carrier code is replaced by the saved response's code; an
                // empty one falls back to AppConstant.CARRIRCODE.
                if (AppPrefence.INSTANCE.getString("user_carrier_code") != null && !AppPrefence.INSTANCE.getString("user_carrier_code").equals("")) {
                    AppPrefence.INSTANCE.setString("user_carrier_code", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getCarrierCode());
                } else {
                    AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);
                }
            }
            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyBookingFragment fragment = MyBookingFragment.this;
        // The captcha dialog is shown in the child fragment manager by checkLoggedInCustomer, so
        // its result is awaited there. The listener and the carrier-code observer are tied to the
        // view lifecycle.
        getChildFragmentManager().setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(), (key, result) ->  fragment.onCaptchaResult(key, result));
        ((MainActivity) activity).carrierCodeSelection.observe(getViewLifecycleOwner(), carrierCodeWithFlow -> {
            fragment.onCarrierCodeSelected(carrierCodeWithFlow);

        });
        // onViewCreated runs once per view creation, so one analytics event is sent each time the
        // view is created.
        sendSearchBookingsEvent();
    }

    /**
     * Rebuilds the screen once with the captcha result merged into a copy of the current
     * arguments. It pops back-stack entries up to and including the one named after this class,
     * then adds a new instance.
     */
    private void onCaptchaResult(String key, Bundle result) {
        if (result != null && !captchaHandled) {
            captchaHandled = true;
            Bundle newArguments = getArguments() != null ? (Bundle) getArguments().clone() : new Bundle();
            newArguments.putAll(result);
            MyBookingFragment fragment = new MyBookingFragment();
            fragment.setArguments(newArguments);
            String fragmentName = MyBookingFragment.class.getSimpleName();
            activity.getSupportFragmentManager().popBackStackImmediate(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.replaceFragment(R.id.fl_main, fragment, true, newArguments);
        }
    }

    private void onCarrierCodeSelected(Pair<String, String> result) {
        // Only selections made for the my-booking flow are handled: back leaves the hub, and the
        // sign-in screen opens.
        if (result.second.equals(SignInFragment.LOGIN_FLOWS.MY_BOOKING_FRAGMENT.toString())) {
            final String carrierCode = result.first;
            activity.onBackPressed();
            openSignIn();
        }
    }

    @Override
    public void onClickDetailsState() {
        // Saves the list scroll position before the details view opens; the next adapter refresh
        // restores it.
        listScrollState = upcomingListView.onSaveInstanceState();

    }

    /**
     * The database is read on a background thread through AsyncTask.execute; callers may be on any
     * thread.
     */
    protected void returnDataFromDatabase() {
        AsyncTask.execute(this::loadReservationsFromDatabase);

    }


    private void showLoader() {
        activity.showProgressBar();
    }

    private void loadReservationsFromDatabase() {
        AppDatabase db = AppDatabase.Companion.getDatabase(AirArebiaApplication.getAppContext());
        // The loader is posted to the UI thread; refreshReservationsInBackground hides it once the
        // merged list is shown.
        activity.runOnUiThread(this::showLoader);
        ArrayList<ReservationAdded> list = new ArrayList<>(db.reservationDao().getAll());
        if (argumentsBundle == null) {
            argumentsBundle = new Bundle();
        }

        // The stored rows, the database and a non-null arguments bundle go to ApiCallKt.callApis.
        ApiCallKt.callApis(list, activity, db, argumentsBundle);

    }

    /**
     * The database is passed in as receservationDao. The merge and pruning run on a background
     * thread.
     */
    public void updateReservationListWithNewUpdatedReservations(ArrayList<ReservationAdded> reservations, AppDatabase receservationDao, LoadBookingData loadBookingData) {
        AsyncTask.execute(() -> refreshReservationsInBackground(reservations, receservationDao, loadBookingData));
    }

    private void refreshReservationsInBackground(ArrayList<ReservationAdded> reservations, AppDatabase receservationDao, LoadBookingData loadBookingData) {
        try {
            ArrayList<MyReservationList> finalList = new ArrayList<>();
            // The wait is 1000 ms per row, at least 2500 ms when there are any rows. For example,
            // 1 row waits max(1000, 2500) = 2500 ms, 4 rows wait 4000 ms and 0 rows do not wait.
            int wait = reservations.size() * 1000;
            try {
                Thread.sleep(Math.max(wait, reservations.size() == 0 ? 0 : 2500));
                String s = "returnDataFromDatabase: wait time " + Math.max(wait, reservations.size() == 0 ? 0 : 2500);

            } catch (InterruptedException e) {
                e.printStackTrace();

            }

            // The table is emptied and refilled with only the rows that survive both filters, so
            // pruned bookings are gone for good.
            receservationDao.reservationDao().deleteAll();
            ArrayList<ReservationAdded> finalLocalReservations = removeReservationsWithoutSegments(reservations);
            finalLocalReservations = removeDepartedReservations(finalLocalReservations);
            receservationDao.reservationDao().insertAll(finalLocalReservations);
            try {
                // If conversion throws, the error is logged and finalList stays empty, so only
                // server bookings are shown.
                finalList.addAll(ConvertKtKt.getArrayReservationsList((ArrayList<ReservationAdded>) finalLocalReservations, activity != null ? activity : getActivity()));
            } catch (Exception e) {
                AnalyticsUtility.logError(
                        getActivity(),
                        e.getMessage(),
                        "",
                        "",
                        "",
                        "reservation list api",
                        AnalyticsUtility.Events.BOOKING_LIST,
                        "modify",
                        "",
                        null
                );
            }
            // With no server bookings, anything left in allReservations is dropped before the
            // merge.
            if (null == fetchedReservations || fetchedReservations.isEmpty()) {
                if (null != allReservations) {
                    allReservations.clear();
                }
            }
            Collections.reverse(finalList);
            if (finalList.size() > 0) {
                if (null != upcomingReservations && !upcomingReservations.isEmpty()) {
                    upcomingReservations.get(0).setPos(0);

                }
            }
            if (null != allReservations && !allReservations.isEmpty()) {
                allReservations.clear();
            }
            if (null != allReservations) {
                // allReservations becomes the reversed local list followed by the upcoming server
                // group.
                allReservations.addAll(0, finalList);
                if (null != upcomingReservations) {
                    allReservations.addAll(upcomingReservations);
                }
            }
            try {
                if (null != allReservations) {
                    // The lambda names its arguments in swapped order, so it compares the second
                    // against the first. The list ends up sorted by first-segment departure,
                    // latest first. If a date cannot be parsed, the exception is logged and the
                    // list keeps whatever order it has.
                    Collections.sort(allReservations, (o2, o1) -> DateTimeUtility.parseDate(o1.getSegmentDetails().get(0).getDepartureDateTime()).compareTo(DateTimeUtility.parseDate(o2.getSegmentDetails().get(0).getDepartureDateTime())));
                }
            } catch (Exception ex) {
                StackTraceUtility.printMelmeRiaStackTrace(ex);
            }
            if (null != allReservations) {
                if (allReservations.size() > 0) {
                    // After sorting, the first entry gets pos 1 and the second pos 0.
                    allReservations.get(0).setPos(1);
                    if (allReservations.size() > 1) {
                        allReservations.get(1).setPos(0);
                    }
                }
                if (null != previousReservations) {
                    // Previous reservations are appended after the sort, so they always follow the
                    // upcoming and local entries.
                    allReservations.addAll(previousReservations);
                }
            }
            if (activity != null) activity.runOnUiThread(() -> {
                    updateReservationViews(finalList, loadBookingData);
                    activity.hideProgressBar();
            });
        } catch (
                Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    /**
     * Runs on the UI thread. It shows the merged list and starts check-in lookups only for the
     * local entries, indexed within finalList.
     */
    void updateReservationViews(ArrayList<MyReservationList> finalList, LoadBookingData loadBookingData) {
        try {
            upcomingAdapter.setData(allReservations, loadBookingData);
            updateCheckInButtons(finalList);
            if (listScrollState != null) {
                upcomingListView.onRestoreInstanceState(listScrollState);
            }
            // When there are no local bookings, server bookings still select the booking layout
            // and the add button. With neither, only the guest layout is shown.
            if (finalList.isEmpty()) {
                if (finalList.isEmpty() && fetchedReservations != null && !fetchedReservations.isEmpty()) {
                    loginLayout.setVisibility(View.VISIBLE);
                    guestLayout.setVisibility(View.GONE);
                    fabAddFlight.setVisibility(View.VISIBLE);
                } else if (finalList.isEmpty()) {
                    loginLayout.setVisibility(View.GONE);
                    guestLayout.setVisibility(View.VISIBLE);
                    fabAddFlight.setVisibility(View.GONE);
                }
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                guestLayout.setVisibility(View.GONE);
                fabAddFlight.setVisibility(View.VISIBLE);
            }
            // The sign-in link shows only while the user is not signed in.
            signInTextView.setVisibility(appPrefence.getBoolean("IS_USER_LOGIN", false) ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    /**
     * Works on a copy, so removing items does not disturb the loop. A row is dropped once
     * currentDate is past its last departure time. It is also dropped when the difference array
     * has more than two values, its first is zero and its second is greater than -2. A row whose
     * times throw is kept.
     */
    private ArrayList<ReservationAdded> removeDepartedReservations(List<ReservationAdded> finalLocalReservations) {
        List<ReservationAdded> oldReservations = new ArrayList<>(finalLocalReservations);
        for (ReservationAdded item : finalLocalReservations) {
            try {
                final long[] diff = DateTimeUtility.diffInHourMinStrings(item.getLastDepartureTime(), dateFormat.format(currentDate));
                if (currentDate.after(DateTimeUtility.parseDate(item.getLastDepartureTime()))) {
                    oldReservations.remove(item);
                } else if (diff.length > 2) {
                    if (diff[0] == 0 && diff[1] > -2) {

                        oldReservations.remove(item);
                    } else {
                        String s = "removeIfDepartureCome: here if it should'nt delete " + item.getPnr();
                    }
                }
            } catch (Exception e) {
                String s = "removeIfDepartureCome: delete item exception " + e.getMessage();
            }
        }
        return (ArrayList<ReservationAdded>) oldReservations;
    }

    /**
     * Keeps only rows whose segment list is non-null and non-empty; removing from a copy keeps the
     * loop valid.
     */
    private ArrayList<ReservationAdded> removeReservationsWithoutSegments
            (ArrayList<ReservationAdded> finalLocalReservations) {
        List<ReservationAdded> oldReservations = new ArrayList<>(finalLocalReservations);
        for (ReservationAdded reservation : finalLocalReservations) {
            if (reservation.getReservationSegments() != null && !reservation.getReservationSegments().isEmpty()) {
            } else {
                oldReservations.remove(reservation);
            }
        }
        return (ArrayList<ReservationAdded>) oldReservations;
    }

}
