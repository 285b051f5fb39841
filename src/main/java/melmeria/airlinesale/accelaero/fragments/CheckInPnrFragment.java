/*
 * Runs the check-in booking search screen. The user types a booking reference, picks a departure
 * date from a date picker and picks a departure airport in a separate selection activity. The find
 * button checks the three fields and posts them to a remote service. A usable answer is stored in
 * CheckInDataManager and the screen is swapped for CheckInFlightFragment; otherwise a toast or a
 * retry dialog is shown and the error is logged. While the fragment is started, a local broadcast
 * with action "broadCast" clears the fields, and launch arguments can fill them in one second
 * after the activity is created.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.activities.SelectOriginActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.datepicker.DatePickerUtility;
import melmeria.airlinesale.accelaero.models.request.IdentifyPass;
import melmeria.airlinesale.accelaero.models.request.IndentifyPassRequest;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInDataManager;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.AppExetensionsKt;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInPnrFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = CheckInPnrFragment.class.getSimpleName();

    /**
     * Set in onCreateView and overwritten by the refresh receiver; onStart and onStop use it to
     * reach LocalBroadcastManager.
     */
    Context context;
    private EditText pnrEditText;
    private TextView reservationNumberTextView, airportTextView,
            departureDateTextView, departureDateLabel, departureAirportLabel;
    private View pnrUnderline, airportUnderline, dateUnderline;
    /**
     * Holds the airport code that goes into the request, while airportTextView shows only a
     * display name. It is filled from the airport picker result or from the launch bundle's
     * "flight_from".
     */
    private String airportCode;
    private ImageView backImageView;
    private boolean navigatedFromInsider;
    private Bundle insiderDataBundle;

    private BroadcastReceiver refreshReceiver;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is created once here but only registered between onStart and onStop, so
        // broadcasts sent while the fragment is stopped never clear the fields.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context contextValue, Intent intent) {
                context = contextValue;
                clearFields();
            }
        };

        // A missing argument bundle leaves navigatedFromInsider false and insiderDataBundle null,
        // so no prefill happens later.
        Bundle fromNavParams = getArguments();
        if(fromNavParams != null){
            navigatedFromInsider = fromNavParams.getBoolean("is_navigation_from_insider_notify", false);
        }
        if (fromNavParams != null && fromNavParams.containsKey("insider_data_bundle")) {
            insiderDataBundle = fromNavParams.getBundle("insider_data_bundle");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the Layout of the fragment
        context = getContext();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_checkin, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The filter action must match the sender's action string exactly, or clearFields never
        // runs.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                new IntentFilter("broadCast"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        // Both the parameter key and the screen name are lower-cased enum names.
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(),
                AnalyticsUtility.Screens.CHECK_IN_SCREEN.toString().toLowerCase());
        AnalyticsUtility.sendQuantumEvents("Find_Bookings", bundle);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() is only non-null
        // after onCreateView has returned the inflated layout.
        initViews(getView());
        if(navigatedFromInsider && getActivity() != null){
            // The prefill waits 1000 ms and is then posted to the UI thread.
            // fillFieldsFromBundleOnUiThread checks the activity again, because the fragment may
            // have been detached during the delay.
            new Handler().postDelayed(() -> fillFieldsFromBundleOnUiThread(), 1000);
        }
    }


    //Clearing all data from the fields
    private void clearFields() {
        // Each label is hidden only when its field actually had text, so an already empty field
        // leaves its label as it is.
        if (!TextUtils.isEmpty(pnrEditText.getText().toString())) {
            pnrEditText.setText("");
        }
        if (!TextUtils.isEmpty(departureDateTextView.getText().toString())) {
            departureDateTextView.setText("");
            departureDateLabel.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(airportTextView.getText().toString())) {
            airportTextView.setText("");
            departureAirportLabel.setVisibility(View.INVISIBLE);
        }
    }

    //function to check the validation and search from the server if all data is entered correctly
    private void validateAndSearch() {
        // Fields are checked in order: reference, then date, then airport. Only the first empty
        // one has its underline turned red. For example, with a reference entered and both date
        // and airport empty, only the date underline turns red, and the request is sent only when
        // all three are filled.
        if (TextUtils.isEmpty(pnrEditText.getText().toString().trim())) {
            pnrUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
        } else if (TextUtils.isEmpty(departureDateTextView.getText().toString().trim())) {
            dateUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
        } else if (TextUtils.isEmpty(airportTextView.getText().toString().trim())) {
            airportUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColorRed));
        } else {
            // These keys attach the search inputs to any later crash report.
            FirebaseCrashlytics.getInstance().setCustomKey("PNR", pnrEditText.getText().toString().trim());
            FirebaseCrashlytics.getInstance().setCustomKey("DEPDATE", departureDateTextView.getText().toString().trim());
            FirebaseCrashlytics.getInstance().setCustomKey("DEPAIRPORT", airportTextView.getText().toString().trim());
            // When the network check fails, the search is skipped and the progress bar is never
            // shown.
            if (Utility.isNetworkAvailable(true)) {
                searchPnr();
            }
        }
    }


    //search pnr from server if all details are valid
    private void searchPnr() {
        // The progress bar shown here is hidden at the start of both onResponse and onFailure. The
        // base URL is set and the client re-initialised before every search.
        activity.showProgressBar();
        ApiClientNew.baseURL = "https://androidapi.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        final IApiClientnew request = ApiClientNew.getRequest();
        final IndentifyPassRequest model = new IndentifyPassRequest();
        final IdentifyPass identifyPass = new IdentifyPass();
        identifyPass.setApp(Utility.getAppInfo());
        // Action and tenant code are fixed values. Airport code, date and reference come from the
        // fields at the moment the button is pressed.
        identifyPass.setAction("FNDBOK");
        identifyPass.setTenentCode("SITA");
        identifyPass.setAirportcode(airportCode);
        identifyPass.setDeparturedate(departureDateTextView.getText().toString().trim());
        identifyPass.setPnr(pnrEditText.getText().toString().trim());
        model.setDataModel(identifyPass);
        request.identifyPassenger(model).enqueue(new Callback<CheckInPnrResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckInPnrResponse> call, @NotNull Response<CheckInPnrResponse> response) {
                activity.hideProgressBar();
                // The request model is saved to preferences on every HTTP response, before the
                // body is checked, so it is stored even when the search finds nothing.
                AppPrefence.INSTANCE.setCheckInSearchParams(AppPrefence.SharedPreferncesKeys.
                        ONLINE_CHECK_IN_SEARCH_MODEL.toString(), model);
                CheckInPnrResponse objResponse = response.body();
                if (objResponse != null) {
                    CheckInPnrData data = objResponse.getData();
                    // Success needs both an empty error list and at least one flight info entry.
                    // Anything else falls to the retry dialog.
                    if (data.getErrors().getError().isEmpty() && !data.getFlightInfoDetails().isEmpty()) {
                        Utility.saveBoardingPassIfSegmentOpenForCheckIn(data);
                        // checkFlightType decides, from the response data and the typed reference,
                        // whether this booking can continue here; if not, the departure-airport
                        // error toast is shown.
                        if (AppExetensionsKt.checkFlightType(data, identifyPass.getPnr())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("checkinPnr", identifyPass.getPnr());
                            // The second booking reference (index 1) is passed on only when the
                            // list has more than one entry. With two entries, "checkInAmadeusPnr"
                            // gets the ID of the second; with one entry the key is simply absent.
                            if (data.getPassengerInfo() != null && !data.getPassengerInfo().isEmpty() &&
                                    data.getPassengerInfo().get(0).getBookingInfo() != null &&
                                    data.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID() != null &&
                                    !data.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().isEmpty() &&
                                    data.getPassengerInfo().get(0).getBookingInfo().getBookingReferenceID().size() > 1) {
                                bundle.putString("checkInAmadeusPnr", data.getPassengerInfo().get(0).
                                        getBookingInfo().getBookingReferenceID().get(1).getiD());
                            }
                            bundle.putBoolean("manageBookingCheckInFlow", false);
                            // The response data goes into the shared manager before the fragment
                            // swap so that CheckInFlightFragment can read it. The bundle carries
                            // only the reference values and the flow flag.
                            CheckInDataManager.getInstance().setCheckInPnrData(data);
                            activity.replaceFragment(R.id.fl_main, new CheckInFlightFragment(), true, bundle);
                        } else {
                            activity.showToast(getResources().
                                    getString(R.string.checkin_departure_airport_error_msg));
                            AnalyticsUtility.logError(getActivity(), getString(R.string.checkin_departure_airport_error_msg),
                                    "", "", "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.CHECK_IN_PAGE, "checkin".toLowerCase(), "",
                                    null, AnalyticsUtility.ErrorType.Toast);

                        }

                    } else {
                        // Reached when the response has errors or no flights. The first error's
                        // text is logged, or an empty string when the error list is null or empty.
                        showDialog(activity);
                        AnalyticsUtility.logError(getActivity(), "", "",
                                "", data.getErrors() != null && data.getErrors().getError() != null
                                        && data.getErrors().getError().size() > 0 ?
                                        data.getErrors().getError().get(0).getText() : "",
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CHECK_IN_PAGE,
                                "checkin".toLowerCase(), "", null,
                                AnalyticsUtility.ErrorType.Alert);
                    }
                } else {
                    // A null body means an unsuccessful HTTP status. The error body is turned into
                    // a user message, and the logged fields are then read from NetworkError's
                    // static members after that call.
                    try {
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(errorMessage);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage, NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CHECK_IN_PAGE,
                                "checkin".toLowerCase(), "", null,
                                AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        // If reading the error body throws, the stack trace is printed and the
                        // user sees no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckInPnrResponse> call, @NonNull Throwable t) {
                // Called for transport-level failures with no HTTP response; the throwable's
                // message is shown to the user and logged with the request URL.
                activity.hideProgressBar();
                Utility.showMessageL(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(),
                        "", "", "",
                        call.request().url().toString(),
                        AnalyticsUtility.Events.CHECK_IN_PAGE,
                        "checkin".toLowerCase(), "", null,
                        AnalyticsUtility.ErrorType.Toast);
            }
        });


    }


    //initialize the views
    private void initViews(View rootView) {
        // The back button, the find button and the date and airport text views all use this
        // fragment as their click listener; onClick tells them apart by view id.
        TextView tittleTextView = rootView.findViewById(R.id.tv_tittle_toolbar);
        tittleTextView.setText(getResources().getString(R.string.checkin));
        backImageView = rootView.findViewById(R.id.iv_back_toolbar);
        backImageView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_find_booking_check_in_pnr).setOnClickListener(this);
        reservationNumberTextView = rootView.findViewById(R.id.tv_reservation_number);
        // The floating labels start hidden and are shown once their field gets a value.
        reservationNumberTextView.setVisibility(View.INVISIBLE);
        departureDateLabel = rootView.findViewById(R.id.tv_departure_date);
        departureDateLabel.setVisibility(View.INVISIBLE);
        departureAirportLabel = rootView.findViewById(R.id.tv_departure_airport);
        departureAirportLabel.setVisibility(View.INVISIBLE);
        airportTextView = rootView.findViewById(R.id.tv_airport);
        pnrEditText = rootView.findViewById(R.id.et_pnr);
        departureDateTextView = rootView.findViewById(R.id.tv_date_pnr);
        departureDateTextView.setOnClickListener(this);
        airportTextView.setOnClickListener(this);
        pnrUnderline = rootView.findViewById(R.id.view_pnr);
        airportUnderline = rootView.findViewById(R.id.view_airport);
        dateUnderline = rootView.findViewById(R.id.view_travel_date);

        // Focusing the reference field resets its underline, clearing any red mark left by
        // validateAndSearch.
        pnrEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pnrUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
            }
        });

        pnrEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit resets the underline, and the reservation label is visible only while
                // the field is not empty.
                pnrUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                if (TextUtils.isEmpty(pnrEditText.getText().toString())) {
                    reservationNumberTextView.setVisibility(View.INVISIBLE);
                } else {
                    reservationNumberTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void fillFieldsFromBundleOnUiThread(){
        // The activity is checked again because the fragment may have been detached while the
        // delayed post was waiting.
        if(getActivity() != null)
            getActivity().runOnUiThread(() -> fillFieldsFromBundle());
    }

    private void fillFieldsFromBundle(){
        // Fields are prefilled only when "pnr", "flight_from" and "departure_date" are all
        // present; otherwise nothing changes. The airport shows a name looked up from the code,
        // the raw code goes into airportCode, and the date is reformatted to yyyy-MM-dd to match
        // the date picker's format.
        if(insiderDataBundle != null && insiderDataBundle.containsKey("pnr") &&
                insiderDataBundle.containsKey("flight_from") &&
                insiderDataBundle.containsKey("departure_date")) {
            pnrEditText.setText(insiderDataBundle.getString("pnr"));
            airportTextView.setText(Utility.getAirportName(insiderDataBundle.getString("flight_from")));
            airportCode = insiderDataBundle.getString("flight_from");
            departureDateTextView.setText(DateTimeUtility.convertLongDate(DateTimeUtility.getDateObjectFromFlightSearchedDate(insiderDataBundle.getString("departure_date"))
                    .getTime(), "yyyy-MM-dd"));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 23 matches the one used when the airport picker is launched in onClick.
            if (requestCode == 23 && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                // getInt returns 0 for a missing key, so a result without "flag" set to 1 is
                // ignored. A result whose "F" equals 4 is ignored too.
                if (extras.getInt("F") != 4 && extras.getInt("flag") == 1) {
                    // Only the part before the first "-" becomes airportCode; for example
                    // "ABC-Some Name" gives "ABC". The display text comes from "NAME" instead.
                    String[] airportData = extras.getString("REQ_CODE1").split("-");
                    airportTextView.setText(extras.getString("NAME"));
                    airportCode = airportData[0];
                    airportUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                    departureAirportLabel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing "REQ_CODE1" extra, is printed and the airport
            // fields stay as they were.
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_find_booking_check_in_pnr:
                validateAndSearch();
                break;
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                // A fade animation replaces the default transition after navigating back.
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;
            case R.id.tv_airport:
                // The picker gets flag 1, the value onActivityResult later expects back in the
                // result.
                Intent intent = new Intent(getActivity(), SelectOriginActivity.class);
                intent.putExtra("headername", getString(R.string.select_airport));
                intent.putExtra("flag", 1);
                intent.putExtra("navigation_from", "checkin_screen");
                startActivityForResult(intent, 23);

                break;
            case R.id.tv_date_pnr:
                Utility.hideSoftKeypad(activity);
                dateUnderline.setBackgroundColor(activity.getResources().getColor(R.color.LinerColor));
                // Today's year, month and day are passed to the picker. defaultDate is today's day
                // of month plus two, so the 14th gives 16, with year and month unchanged.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DATE);
                int defaultDate = calendar.get(Calendar.DATE) + 2;
                calendar.setTimeZone(TimeZone.getDefault());
                DatePickerUtility.showDatePickerForCheckIn(year, month, date, year, month,
                        date, year, month, defaultDate, departureDateTextView,
                        activity, "yyyy-MM-dd", getString(R.string.select_date_of_travel), departureDateLabel);
                break;
        }
    }


    //showing the dialog if no flight is detected for the search
    public void showDialog(BaseActivity activity) {
        // The dialog cannot be cancelled, so the user has to tap one of its two buttons. Retry
        // runs validateAndSearch again with the current field values and then dismisses the
        // dialog; the other button only dismisses it.
        final Dialog dialog = new Dialog(activity);
        // Include dialog.xml file
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog);
        TextView retryDialog = dialog.findViewById(R.id.tv_booking_retry);
        TextView goToDialog = dialog.findViewById(R.id.tv_booking_start);
        retryDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSearch();
                dialog.dismiss();
            }
        });
        goToDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
