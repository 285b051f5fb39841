/*
 * Shows the boarding passes of a completed check-in one flight segment at a time and lets the user
 * open a web boarding pass or send the passes to an email address or a phone number. onCreateView
 * reads the booking from the arguments or from the shared CheckInDataManager, builds the views,
 * shows segment 0 and starts loadSeatMap, which requests seat-map details for each segment in turn
 * and stores them in seatResponses. The arrow buttons move selectedSegment and redraw through
 * showSegment. The two send methods build one PaxList per segment and passenger from pnrData,
 * seatMapPassengers, seatMap and seatResponses. While they build, they filter pnrData's segments
 * by boarding zone in place, and restoreFlights puts the full lists back before the request goes
 * out. launchEditSeatFragment hands the same data on to CheckInSeatFragment.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.WebViewSaveBoardingCard;
import melmeria.airlinesale.accelaero.adapters.PassengerBoardingPassAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.request.CheckinSeatRequest;
import melmeria.airlinesale.accelaero.models.request.DisplaySeatRequest;
import melmeria.airlinesale.accelaero.models.request.PaxList;
import melmeria.airlinesale.accelaero.models.request.SendBoard;
import melmeria.airlinesale.accelaero.models.request.SendBoardHtml;
import melmeria.airlinesale.accelaero.models.request.SendBoardingPassHtmlModel;
import melmeria.airlinesale.accelaero.models.request.SendBoardingPassModel;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInDataManager;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckinSeatResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.DetailSeatResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.EnhancementFlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.EnhancementFlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerFlightInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.SendBoardingRespone;
import melmeria.airlinesale.accelaero.models.response.PrintBoardingPass.PrintBoardingPassResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.prefence.GsonUtils;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc: This class is used for showing the boarding passes after check-in.
 */

@RequiresApi(api = Build.VERSION_CODES.N)
public class CheckinSuccessFragment extends BaseFragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Kept so that arrow clicks can pass the inflated layout to showSegment, which looks the send
     * buttons and the warning card up in it again each time.
     */
    private View rootView;

    private TextView originText;
    private TextView destText;
    private TextView flightNameText;
    private TextView flightDateText;
    private TextView flightTimeText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private RecyclerView passengerRecycler;
    private PassengerBoardingPassAdapter passengerAdapter;

    /**
     * Booking reference from the "checkinPnr" argument. It goes into the seat-map, web boarding
     * pass and send requests, into every PaxList, into the analytics bundle, and on to the
     * seat-editing fragment.
     */
    private String pnr;
    /**
     * Read from the "checkInAmadeusPnr" argument, copied into every PaxList the send methods
     * build, and passed on unchanged by launchEditSeatFragment.
     */
    private String amadeusPnr;
    /**
     * Title strings from R.array.title_array. The send methods use them to strip a trailing title
     * from a given name when the passenger has no nameTitle entry. The array is loaded only when
     * arguments are present.
     */
    private String[] titleArray;

    /**
     * The list instance the adapter was built with. refreshPassengerAdapter replaces its contents
     * in place rather than assigning a new list, so the adapter keeps seeing the current rows.
     */
    private List<PassengerInfo> displayPassengers = new ArrayList<>();

    /**
     * Index of the segment on screen, moved by the arrow clicks. openBoardingPassWeb reads it only
     * when isCombinedViews is true; otherwise the web request uses segment 0.
     */
    private int selectedSegment = 0;

    /**
     * isMobileBoardingEnabled and isEmailBoardingEnabled start false. readArguments first sets
     * them from the departure airport of segment 0, and showSegment resets them for the segment
     * shown. They decide which send buttons appear and whether the warning card shows.
     * isCombinedViews stays false unless the "isCombinedViews" argument is present.
     */
    private boolean isCombinedViews, isBoardingFlagSet = false, isMobileBoardingEnabled = false, isEmailBoardingEnabled = false;
    /**
     * The booking's segments and legs. Both send methods remove entries from its lists while
     * building a request and restore them afterwards, so any code reading it during a build sees
     * the filtered lists.
     */
    private CheckInPnrData pnrData;

    private String defaultText = "";

    boolean isPendingFlag = false;

    /**
     * Every passenger on the booking. updateButtonVisibility scans it for a "failed" app status,
     * readArguments uses it to top up seatMapPassengers, and sendQuantumEvent reports its size.
     */
    private List<PassengerInfo> allPassengers;
    /**
     * Only the first entry is read here: its booking designator code becomes the cabin class of
     * every seat-map request.
     */
    private List<PassengerFlightInfo> passengerFlightInfos;
    /**
     * One DetailSeatResponse for each segment whose seat-map call succeeded, appended in segment
     * order and tagged with the RPH of that segment's first leg. The send methods match entries by
     * that RPH to fill aircraft codes and messageId.
     */
    private ArrayList<DetailSeatResponse> seatResponses = new ArrayList<>();

    /**
     * Holds the XBAG service text of the passenger being built by a send method, or "" when that
     * passenger has none.
     */
    private String ssrCode = "";
    /**
     * Taken during a send build from the last seat response whose RPH matches a segment, then sent
     * as the request's message ID. It is a field, so when nothing matches it keeps the value from
     * an earlier build, or "" if there was none.
     */
    private String messageId="";

    /**
     * Used by getSeatNumber to find the adult an infant travels with, and passed on as the
     * seat-map passengers when seats are edited.
     */
    private List<PassengerInfo> adultPassengers;
    public static final String TAG = CheckinSuccessFragment.class.getSimpleName();

    /**
     * Parsed from the "checkInSeatMap" JSON argument. Each key is the flight key from
     * buildFlightKey followed by a seat number, and each value is the passenger in that seat.
     * getSeatNumber recovers the seat by stripping the prefix.
     */
    private HashMap<String, PassengerInfo> seatMap;
    /**
     * The passengers the list shows and the send methods loop over: the
     * "checkInSeatMapPaxParcableArray" argument, topped up in readArguments with any passenger
     * from allPassengers whose rPH it lacks.
     */
    private List<PassengerInfo> seatMapPassengers;

    /**
     * Shared holder used in place of bundle parcels when manageBookingFlow is true, both for
     * reading the booking here and for handing it to the seat fragment.
     */
    private CheckInDataManager checkInDataManager = CheckInDataManager.getInstance();
    /**
     * From the "manageBookingCheckInFlow" argument. It chooses between bundle parcels and
     * checkInDataManager as the data channel in readArguments and launchEditSeatFragment, and it
     * is passed on to the next fragment.
     */
    private boolean manageBookingFlow = false;

    /**
     * Registered in onCreateView and used by openBoardingPassWeb to start the web boarding-pass
     * screen.
     */
    private ActivityResultLauncher<Intent> resultLauncher; // New API for activity result

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. readArguments must run first, because initViews and showSegment read
        // pnrData and the passenger lists. initViews must create the adapter before showSegment
        // calls setSegmentPosition on it.
        rootView = inflater.inflate(R.layout.chekin_success_layout, container, false);
        readArguments();
        initViews(rootView);
        // Fills the header and the button state for the first segment. The header must be filled
        // before any arrow click, because selectedSegment starts at 0.
        showSegment(0, rootView);
        // Starts the seat-map chain at segment 0. Each successful response requests the next
        // segment, so seatResponses fills in segment order while the screen is already usable.
        loadSeatMap(0);

        // The launcher is registered together with the view. Results come back to
        // handleActivityResult, which reads only an OK result that carries data.
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleActivityResult(result)
        );

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    // Handle result using the new Activity Result API
    private static void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent data = result.getData();
        }
    }

    private void initViews(View view) {
        CustomButton saveBoardingButton = view.findViewById(R.id.bt_save);
        CardView warningView = view.findViewById(R.id.card_view);
        CustomButton emailButton = view.findViewById(R.id.bt_view);
        // Applies the flags readArguments took from segment 0's departure airport. The warning
        // card is requested when neither mobile nor email sending is enabled.
        updateButtonVisibility(view, isMobileBoardingEnabled, isEmailBoardingEnabled, !isMobileBoardingEnabled && !isEmailBoardingEnabled);

        originText = view.findViewById(R.id.tv_origin);
        destText = view.findViewById(R.id.tv_dest);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        flightNameText = view.findViewById(R.id.tv_flight_name);
        flightDateText = view.findViewById(R.id.tv_flight_date);
        flightTimeText = view.findViewById(R.id.tv_flight_time);
        leftArrow = view.findViewById(R.id.iv_left_arrow);
        rightArrow = view.findViewById(R.id.iv_right_arrow);

        // Arrows are made visible and clickable only when the booking has more than one segment.
        // With a single segment they keep their layout state and get no listener, so
        // selectedSegment stays 0.
        if (pnrData.getFlightInfoDetails().size() > 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
        }

        // Must run before showSegment, which uses both passengerRecycler and passengerAdapter.
        setupPassengerList(view);
    }

    private void setupPassengerList(View view) {
        passengerRecycler = view.findViewById(R.id.rvPassenger);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        passengerRecycler.setLayoutManager(layoutManager);
        // Cleared before the first adapter is attached, and again on every refresh, so no recycled
        // row view built for an earlier segment position is reused.
        passengerRecycler.getRecycledViewPool().clear();
        // The adapter gets the shared displayPassengers list, still empty at this point, and
        // segment 0. showSegment updates both later.
        passengerAdapter = new PassengerBoardingPassAdapter(this, displayPassengers, 0);
        passengerRecycler.setAdapter(passengerAdapter);
    }

    /**
     * Builds the seatMap key prefix by joining, with no separator, the departure code, the arrival
     * code, the flight number and the RPH of the segment's first leg. For example, departure
     * "AAA", arrival "BBB", flight "123" and RPH "1" give "AAABBB1231", and a key "AAABBB123112C"
     * then yields seat "12C". Because the list is read as it is at the time of the call, a send
     * build sees the filtered segment list.
     */
    private String buildFlightKey(int segmentIndex) {
        FlightLegInfo leg = pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0);
        return leg.getDepartureAirport().getLocationCode() + leg.getArrivalAirport().get(0).getLocationCode()
                + leg.getOperatingAirline().getFlightNumber() + leg.getrPH();
    }

    private void showSegment(int segmentIndex, View view) {
        // Out-of-range indices return at once, leaving the header, the buttons and the list as
        // they were. selectedSegment has already been changed by the caller at that point.
        if (segmentIndex < 0 || segmentIndex >= pnrData.getFlightInfoDetails().size()) return;

        // The header shows the first leg only: its origin, its first arrival airport, the airline
        // code joined with the flight number, and the scheduled departure date and time.
        originText.setText(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
        destText.setText(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getArrivalAirport().get(0).getLocationCode());
        flightNameText.setText(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getOperatingAirline().getCode() +
                pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());
        flightDateText.setText(DateTimeUtility.convertDateInToCheckinComplete(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getDetailedDepartureDate().getScheduled()));
        flightTimeText.setText(DateTimeUtility.convertTimeInToCheckinComplete(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getDepartureTime().getScheduled()));

        // The list rows are the same passengers for every segment. The adapter is told which
        // segment to render, and refreshPassengerAdapter below makes it redraw.
        passengerAdapter.setSegmentPosition(segmentIndex);
        // Disables the arrow that would leave the valid range of segments.
        updateArrowStates(segmentIndex);

        // When the app configuration or its airport list is missing, the flags and the button
        // state stay as the previous segment left them.
        if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null) {
            if (AirArebiaApplication.getAppContext().getAppData().getData().getAirportsCheckInNew() != null
                    && AirArebiaApplication.getAppContext().getAppData().getData().getAirportsCheckInNew().getAirPorts() != null) {
                // The flags are looked up for the departure airport of this segment's first leg,
                // so the buttons shown can differ from segment to segment.
                HashMap<String, Boolean> enableDisableSaveBoardingPass = Utility.getEnableDisableSaveBoardingPass(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
                if (enableDisableSaveBoardingPass != null && enableDisableSaveBoardingPass.size() > 0) {
                    // Both keys must be present whenever the map is non-empty, since each Boolean
                    // value is unboxed into a primitive field.
                    isMobileBoardingEnabled = enableDisableSaveBoardingPass.get("isMobileBoarding");
                    isEmailBoardingEnabled = enableDisableSaveBoardingPass.get("isEmailBoarding");
                    updateButtonVisibility(view, isMobileBoardingEnabled, isEmailBoardingEnabled, !isMobileBoardingEnabled && !isEmailBoardingEnabled);
                } else {
                    // An empty or null lookup disables both sends. The warning card then shows,
                    // unless a failed passenger has already hidden everything.
                    isMobileBoardingEnabled = false;
                    isEmailBoardingEnabled = false;
                    updateButtonVisibility(view, isMobileBoardingEnabled, isEmailBoardingEnabled, !isMobileBoardingEnabled && !isEmailBoardingEnabled);
                }
            }
        }

        // Runs for every successful segment change, after the adapter's segment position is set.
        refreshPassengerAdapter();
    }

    /**
     * Does nothing when allPassengers is null or empty. If any passenger's app status is "failed"
     * in any case, all three send buttons are hidden and the warning card shown, whatever the
     * flags. Otherwise the save and phone buttons follow isMobileEnabled, the email button isEmailEnabled, and their
     * listeners are cleared with them so hidden buttons cannot fire. The card shows when
     * isOtherCheck is true, which callers pass when both flags are false.
     */
    private void updateButtonVisibility(View view, Boolean isMobileEnabled, Boolean isEmailEnabled, Boolean isOtherCheck) {
        CustomButton saveBoardingButton = view.findViewById(R.id.bt_save);
        CardView warningView = view.findViewById(R.id.card_view);
        CustomButton emailButton = view.findViewById(R.id.bt_view);
        CustomButton whatsappButton = view.findViewById(R.id.bt_whats_app_pass);
        // Becomes true as soon as one passenger's app status is "failed", ignoring case. The loop
        // stops at the first match.
        boolean isAirPannel;
        if (allPassengers != null && !allPassengers.isEmpty()) {
            isAirPannel = false;
            for (PassengerInfo passenger : allPassengers) {
                if ("failed".equalsIgnoreCase(passenger.getAppStatus())) {
                    isAirPannel = true;
                    break;
                }
            }

            if (isAirPannel) {
                // In this branch the listeners are left as they were. The buttons are GONE, so
                // they cannot be tapped.
                saveBoardingButton.setVisibility(View.GONE);
                emailButton.setVisibility(View.GONE);
                whatsappButton.setVisibility(View.GONE);
                warningView.setVisibility(View.VISIBLE);
            } else {
                saveBoardingButton.setVisibility(isMobileEnabled ? View.VISIBLE : View.GONE);
                saveBoardingButton.setOnClickListener(isMobileEnabled ? this : null);
                emailButton.setVisibility(isEmailEnabled ? View.VISIBLE : View.GONE);
                emailButton.setOnClickListener(isEmailEnabled ? this : null);
                whatsappButton.setVisibility(isMobileEnabled ? View.VISIBLE : View.GONE);
                whatsappButton.setOnClickListener(isMobileEnabled ? this : null);
                warningView.setVisibility(isOtherCheck ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * With one segment nothing changes. With three segments, index 0 gives left off and right on,
     * index 2 gives left on and right off, and index 1 enables both. Disabled arrows ignore taps,
     * so the arrows cannot move selectedSegment past either end.
     */
    private void updateArrowStates(int segmentIndex) {
        if (pnrData.getFlightInfoDetails().size() > 1) {
            if (segmentIndex == 0) {
                leftArrow.setEnabled(false);
                rightArrow.setEnabled(true);
            } else if (segmentIndex == pnrData.getFlightInfoDetails().size() - 1) {
                leftArrow.setEnabled(true);
                rightArrow.setEnabled(false);
            } else {
                leftArrow.setEnabled(true);
                rightArrow.setEnabled(true);
            }
        }
    }

    //Api call to get the seat map
    private void loadSeatMap(int segmentIndex) {
        // Each request in the chain shows the progress bar, and its response or failure hides it.
        // The bar therefore goes up and down once per segment.
        activity.showProgressBar();
        IApiClientnew apiService = ApiClientNew.getRequest();
        DisplaySeatRequest displaySeat = new DisplaySeatRequest();
        CheckinSeatRequest checkinSeat = new CheckinSeatRequest();

        checkinSeat.setApp(Utility.getAppInfo());
        checkinSeat.setPnr(pnr);
        // Uses the same fixed tenant code as the send and web boarding-pass requests.
        checkinSeat.setTenentCode("SITA");

        // The cabin class comes from the first passenger-flight entry only. When the list is empty
        // the cabin class is left unset.
        if (passengerFlightInfos.size() > 0) {
            checkinSeat.setCabinClassCode(passengerFlightInfos.get(0).getResBookDesigCode());
        }

        // Route, flight and scheduled date all come from the first leg of the requested segment.
        checkinSeat.setArrivalAirportLocationCode(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getArrivalAirport().get(0).getLocationCode());
        checkinSeat.setDepartureAirportLocationCode(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
        checkinSeat.setOperatingAirlineFlightNumber(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());
        checkinSeat.setOperatingAirlineCode(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getOperatingAirline().getCode());
        checkinSeat.setDepartureDate(pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getDetailedDepartureDate().getScheduled());
        displaySeat.setDataModel(checkinSeat);
        apiService.displaySeatMap(displaySeat).enqueue(new Callback<CheckinSeatResponse>() {
            @Override
            public void onResponse(Call<CheckinSeatResponse> call, Response<CheckinSeatResponse> response) {
                activity.hideProgressBar();
                CheckinSeatResponse seatMapResponse = response.body();
                // Only a non-null body whose message code is "200", compared ignoring case, counts
                // as success. Anything else ends the chain.
                if (seatMapResponse != null && seatMapResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                    DetailSeatResponse detailSeatResponse = seatMapResponse.getData();

                    // For any segment but the last, the response is stored and the next segment is
                    // requested, so the calls run one at a time in segment order. A failure or
                    // non-200 reply stops the chain: with three segments and a failure on segment
                    // 1, seatResponses holds only segment 0's entry.
                    if (segmentIndex != pnrData.getFlightInfoDetails().size() - 1) {
                        activity.hideProgressBar();
                        String flightRPH = pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getrPH();
                        // Tagging with the first leg's RPH lets the send methods pair responses
                        // with segments regardless of filtering.
                        storeSeatResponse(flightRPH, detailSeatResponse, segmentIndex);

                        loadSeatMap(segmentIndex + 1);
                    } else {
                        activity.hideProgressBar();
                        String flightRPH = pnrData.getFlightInfoDetails().get(segmentIndex).getFlightLegInfo().get(0).getrPH();
                        storeSeatResponse(flightRPH, detailSeatResponse, segmentIndex);
                    }
                } else {
                    activity.hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<CheckinSeatResponse> call, Throwable t) {
                // A failure only hides the progress bar. The arrow handlers re-run the chain from
                // segment 0, but only while seatResponses is still empty.
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Rebuilds the visible list from seatMapPassengers, the same passengers for every segment.
     * Per-segment differences come from the adapter's segment position.
     */
    private void refreshPassengerAdapter() {
        displayPassengers.clear();
        displayPassengers.addAll(seatMapPassengers);
        passengerRecycler.getRecycledViewPool().clear();
        passengerAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog collects an address. The request is made only after the address passes both
     * checks.
     */
    private void showEmailDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.alert);

        final EditText emailField = dialog.findViewById(R.id.et_email);
        Button submitButton = dialog.findViewById(R.id.btn_submit);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);
        TextView dialogTitle = dialog.findViewById(R.id.tv_tittle_toolbar);
        dialogTitle.setText(getResources().getString(R.string.email_alert));
        ImageView backButton = dialog.findViewById(R.id.iv_back_toolbar);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field and an invalid address each set an error and return, which keeps
                // the dialog open for correction.
                if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
                    emailField.setError(activity.getResources().getString(R.string.fill_email));
                    return;
                }
                if (!AppUtils.validate(emailField.getText().toString().trim())) {
                    emailField.setError(activity.getResources().getString(R.string.valid_email));
                    return;
                }
                String enteredEmail = emailField.getText().toString().trim();
                // The dialog is dismissed before the network check, so with no connection the
                // entered address is discarded and nothing is sent.
                dialog.dismiss();
                if (Utility.isNetworkAvailable(true)) {
                    sendBoardingPassEmail(enteredEmail);
                }
            }

        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as showEmailDialog, but for a phone number, and it ends in
     * sendBoardingPassWhatsApp2.
     */
    private void showWhatsAppDialog() {
        Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_whats_app);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.alert);

        // Stretches the dialog to full width. The resize mode keeps the field visible above the
        // soft keyboard.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final EditText phoneNumberField = dialog.findViewById(R.id.et_phone_no);
        Button submitButton = dialog.findViewById(R.id.btn_submit);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both an empty field and a failed validatePhoneNumber check show the same
                // invalid-number message and keep the dialog open.
                if (TextUtils.isEmpty(phoneNumberField.getText().toString().trim())) {
                    phoneNumberField.setError(activity.getResources().getString(R.string.not_valid_mobile_number_error_msg));
                    return;
                }
                if (!AppUtils.validatePhoneNumber(phoneNumberField.getText().toString().trim())) {
                    phoneNumberField.setError(activity.getResources().getString(R.string.not_valid_mobile_number_error_msg));
                    return;
                }
                String enteredPhoneNumber = phoneNumberField.getText().toString().trim();
                // Dismissed before the network check, as in the email dialog.
                dialog.dismiss();
                if (Utility.isNetworkAvailable(true)) {
                    sendBoardingPassWhatsApp2(enteredPhoneNumber);
                }
            }

        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Builds and sends the email boarding-pass request. The local list, the boarding-zone filter
     * and the snapshot and restore of pnrData all happen synchronously before enqueue, so only the
     * HTTP reply is asynchronous.
     */
    private void sendBoardingPassEmail(String email) {
        activity.showProgressBar();
        // Resets ApiClientNew's static base address and re-initialises it before building the
        // request. ApiClientNew.getRequest below uses that client, as do backPress and the other
        // send paths.
        ApiClientNew.baseURL = "https://mobile-api.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        SendBoardingPassModel sendBoardingPassModel = new SendBoardingPassModel();
        SendBoard sendBoard = new SendBoard();
        sendBoard.setApp(Utility.getAppInfo());
        ArrayList<PaxList> paxList = new ArrayList<>();

        // This local flag, not the field of the same name, is true when any leg of any segment has
        // a non-blank boarding zone. Each getBoardingZone value must be non-null for the trim.
        boolean isBoardingFlagSet = false;
        for (FlightInfoDetail flightdetail : pnrData.getFlightInfoDetails()) {
            for (FlightLegInfo legInfo : flightdetail.getFlightLegInfo()) {
                if (!legInfo.getBoardingZone().trim().equalsIgnoreCase("")) {
                    isBoardingFlagSet = true;
                    break;
                }
            }
            if (isBoardingFlagSet)
                break;
        }
        // Snapshots the segment list and each segment's legs before filtering. The snapshot holds
        // the same FlightInfoDetail objects, so restoreFlights refills their own leg lists.
        List<FlightInfoDetail> allFlights = new ArrayList<>(pnrData.getFlightInfoDetails());
        List<List<FlightLegInfo>> allLegs = new ArrayList<>();
        for (FlightInfoDetail flight : allFlights) allLegs.add(new ArrayList<>(flight.getFlightLegInfo()));
        if (pnrData != null) {
            // Filters only when at least one leg has a zone. Otherwise every segment is used as
            // is. Example: segment A has legs with zones "3" and "", and segment B has one leg
            // with "". A keeps one leg, B is removed, and passes are built for A only.
            if (isBoardingFlagSet) {
                // This edits pnrData's own lists while the request is built; restoreFlights puts
                // the full lists back before the request is sent.
                Iterator<FlightInfoDetail> flightIterator = pnrData.getFlightInfoDetails().iterator();
                while (flightIterator.hasNext()) {
                    FlightInfoDetail flight = flightIterator.next();

                    Iterator<FlightLegInfo> legIterator = flight.getFlightLegInfo().iterator();
                    while (legIterator.hasNext()) {
                        FlightLegInfo leg = legIterator.next();
                        if (leg.getBoardingZone().trim().equalsIgnoreCase("")) {
                            legIterator.remove(); // Remove leg info where boarding zone is empty
                        }
                    }

                    if (flight.getFlightLegInfo().isEmpty()) {
                        // If the flight has no leg info after filtering, remove the flight
                        flightIterator.remove();
                    }
                }

            }
        }
        // Counts the segments as filtered. getSeatNumber passes it to buildFlightKey, which
        // indexes the same filtered list, so the two stay aligned until restoreFlights runs after
        // the loop.
        int segment = 0;
        // One PaxList per segment per passenger, in segment-major order. Two segments and three
        // passengers give six entries: the three passengers for the first segment, then the three
        // for the second.
        for (FlightInfoDetail flightInfoDetail : pnrData.getFlightInfoDetails()) {
            for (PassengerInfo passengerInfo : seatMapPassengers) {
                // Reset for each passenger and segment, so an allowance found for one passenger
                // is not carried to the next. The default texts apply when no service entry matches.
                String handBaggageAllowance = "No hand baggage allowance";
                String checkInBaggageAllowance = "No check-in baggage allowance";
                this.ssrCode = "";
                // "Text" entry holds the SSR description, "Code" entry its type
                Object ssrValue = null;
                Object ssrCode = null;

                // The service entries arrive as Gson's LinkedTreeMap, the type Gson produces for
                // untyped JSON objects. The raw cast means an element of any other type fails with
                // ClassCastException when read here.
                for (LinkedTreeMap<?, ?> linkedTreeMap : (List<LinkedTreeMap<?, ?>>) (List) passengerInfo.getOtherServiceInformation()) {
                    for (Map.Entry<?, ?> entry : linkedTreeMap.entrySet()) {

                        // A "Text" entry clears the pending code, so a code pairs with a text only
                        // when the "Code" key comes after "Text" in the entry's JSON order, since
                        // LinkedTreeMap keeps insertion order. ssrValue and ssrCode are reset per
                        // passenger, not between maps. Until the next map's own entries replace
                        // them, the checks below run with the values left by the previous map.
                        if (entry.getKey().toString().equalsIgnoreCase("Text")) {
                            ssrValue = entry.getValue();
                            ssrCode = null;
                        }
                        if (entry.getKey().toString().equalsIgnoreCase("Code")) {
                            ssrCode = entry.getValue();
                        }
                        if (ssrCode != null && ssrCode.equals("ASVC")) {
                            if (ssrValue != null && ssrValue.equals("10KG HANDBAG")) {
                                handBaggageAllowance = "Total 10kg 1 piece";
                            }
                        } else if (ssrCode != null && ssrCode.equals("XBAG")) {
                            if (ssrValue != null && ssrValue instanceof String) {
                                String inputString = (String) ssrValue;
                                // this.ssrCode keeps the raw XBAG text, which setSsr sends for
                                // this passenger.
                                this.ssrCode = inputString;
                                // With a slash, the weight is the part after the first slash and
                                // the piece count is the last digit run before it. "2PC/46" gives
                                // "Total 46kg up to 2 checkInBaggage". Without a slash, the second
                                // space-separated word is the weight, so "XBAG 20" gives "Total
                                // 20kg". Text with no slash and no space has no index 1 to read.
                                if (inputString.contains("/")) {
                                    String ssrStringSplit[] = inputString.split("/");
                                    // Splitting on runs of non-digits can yield a leading empty
                                    // string, which the loop skips. The loop keeps the last
                                    // non-empty run.
                                    String bagParts[] = ssrStringSplit[0].split("\\D+");
                                    String checkInBag = "";
                                    for (String bagPart : bagParts) {
                                        if (!bagPart.equals("")) {
                                            checkInBag = bagPart;
                                        }
                                    }
                                    checkInBaggageAllowance = "Total " + ssrStringSplit[1] + "kg up to " + checkInBag + " checkInBaggage";
                                } else {
                                    String ssrStringSplit[] = inputString.split(" ");
                                    checkInBaggageAllowance = "Total " + ssrStringSplit[1] + "kg";
                                }
                            }
                        } else if (ssrCode != null && ssrCode.equals("HANDBAG")) {
                            // For a HANDBAG code the paired text is shown unchanged as the
                            // hand-baggage allowance. The cast requires that text to be a String
                            // or null.
                            handBaggageAllowance = (String) ssrValue;
                        }
                    }

                }
                PaxList paxList1 = new PaxList();

                // Only the first given name is used for all name fields.
                String firstName = passengerInfo.getPassengerName().getGivenName().get(0);

                // Strip a trailing title from the given name
                if (!(passengerInfo.getPassengerName().getNameTitle().isEmpty())) {
                    // When a title is present and ends the given name, replace removes every
                    // occurrence of that title in the name, not only the trailing one.
                    if (passengerInfo.getPassengerName().getGivenName().get(0).endsWith(passengerInfo.getPassengerName().getNameTitle().get(0))) {
                        firstName = passengerInfo.getPassengerName().getGivenName().get(0).replace(passengerInfo.getPassengerName().getNameTitle().get(0), "");
                    }
                } else {
                    // Used when the passenger has no title. Each match recomputes firstName from
                    // the original given name, so when several titles in the array end the name,
                    // the last of them in array order decides the result.
                    for (String strTitle : titleArray) {
                        if (passengerInfo.getPassengerName().getGivenName().get(0).endsWith(strTitle)) {
                            firstName = passengerInfo.getPassengerName().getGivenName().get(0).replace(strTitle, "");
                        }
                    }
                }

                // The combined name is "surname/first name", or the first name alone when there is
                // no surname.
                if (AppUtils.hasValue(passengerInfo.getPassengerName().getSurname())) {
                    paxList1.setName(passengerInfo.getPassengerName().getSurname() + "/" + firstName);
                } else {
                    paxList1.setName(firstName);
                }
                String ticketNo = "";
                // The ticket number comes from the first ticketing entry, or is "" when there is
                // none.
                if (AppUtils.isNotEmptyArray(passengerInfo.getTicketingInfo())) {
                    ticketNo = passengerInfo.getTicketingInfo().get(0).getFormAndSerialNumber();
                }
                paxList1.setTicketNo(ticketNo);
                paxList1.setFrom(flightInfoDetail.getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
                paxList1.setTo(flightInfoDetail.getFlightLegInfo().get(0).getArrivalAirport().get(0).getLocationCode());
                paxList1.setSsr(this.ssrCode);
                paxList1.setDate(flightInfoDetail.getFlightLegInfo().get(0).getDepartureDate());
                paxList1.setBoardingDate(flightInfoDetail.getFlightLegInfo().get(0).getDetailedDepartureDate().getBoarding());
                paxList1.setDepartureTime(Utility.removeSecondsFromGivenTime(flightInfoDetail.getFlightLegInfo().get(0).getDepartureTime().getScheduled()));

                // The gate is sent empty and the class is fixed to "Y" for every passenger.
                paxList1.setGate("");
                paxList1.setBoardingTime(Utility.removeSecondsFromGivenTime(flightInfoDetail.getFlightLegInfo().get(0).getDepartureTime().getBoarding()));
                paxList1.setcClass("Y");
                paxList1.setPnr(pnr);
                paxList1.setAmadeusPnr(amadeusPnr);

                // The seat is filled only for passengers whose type code is present and is not
                // "IN". Others keep whatever PaxList holds by default.
                if (AppUtils.hasValue(passengerInfo.getPassengerType()) && AppUtils.hasValue(passengerInfo.getPassengerType().getCode()) && !passengerInfo.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                    paxList1.setSeat(getSeatNumber(segment, passengerInfo));
                }


                paxList1.setFlightNo(flightInfoDetail.getFlightLegInfo().get(0).getOperatingAirline().getCode() + flightInfoDetail.getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());
                // Falls back to "001" when no passenger-flight entry matches this segment's first
                // leg and this passenger.
                paxList1.setSecurityNo(findSecurityNumber(flightInfoDetail, passengerInfo));

                // The pax type comes from the check-in gender indicator, not the passenger type
                // code used for the seat: "I" becomes IN, "C" becomes CH, and anything else, empty
                // included, becomes AD.
                if (!TextUtils.isEmpty(passengerInfo.getCheckInGenderIndicator()) && passengerInfo.getCheckInGenderIndicator().equalsIgnoreCase("I")) {
                    paxList1.setPaxType("IN");
                } else if (!TextUtils.isEmpty(passengerInfo.getCheckInGenderIndicator()) && passengerInfo.getCheckInGenderIndicator().equalsIgnoreCase("C")) {
                    paxList1.setPaxType("CH");
                } else {
                    paxList1.setPaxType("AD");
                }
                // Every leg overwrites these fields, so for a multi-leg segment the boarding zone,
                // the times and the airport names come from the last leg, while from, to and
                // flight number come from the first.
                for (FlightLegInfo legInfo : flightInfoDetail.getFlightLegInfo()) {

                    paxList1.setBoardingZone(AppUtils.hasValue(legInfo.getBoardingZone()) ? legInfo.getBoardingZone() : "");
                    paxList1.setBagDrop(AppUtils.hasValue(legInfo.getDepartureTime().getBagDrop()) ? Utility.removeSecondsFromGivenTime(legInfo.getDepartureTime().getBagDrop()) : "");
                    paxList1.setBoardingGateArrival(AppUtils.hasValue(legInfo.getDepartureTime().getBoardingGateArrival()) ? Utility.removeSecondsFromGivenTime(legInfo.getDepartureTime().getBoardingGateArrival()) : "");
                    paxList1.setGateClose(AppUtils.hasValue(legInfo.getDepartureTime().getGateClose()) ? Utility.removeSecondsFromGivenTime(legInfo.getDepartureTime().getGateClose()) : "");
                    paxList1.setArrivalTime(AppUtils.hasValue(legInfo.getArrivalTime().getScheduled()) ? Utility.removeSecondsFromGivenTime(legInfo.getArrivalTime().getScheduled()) : "");
                    paxList1.setFromName(Utility.getAirportName(legInfo.getDepartureAirport().getLocationCode()));
                    paxList1.setToName(Utility.getAirportName(legInfo.getArrivalAirport().get(0).getLocationCode()));

                }

                // Every matching response overwrites the codes. When several responses share an
                // RPH, the last one in seatResponses wins, and the messageId field ends the build
                // holding the last match found for any segment.
                if (seatResponses != null && seatResponses.size() > 0) {

                    for (DetailSeatResponse seatResponse : seatResponses) {
                        if (AppUtils.hasValue(seatResponse.getFlightRph())) {
                            if (AppUtils.isMatchString(seatResponse.getFlightRph(), flightInfoDetail.getFlightLegInfo().get(0).getrPH())) {
                                paxList1.setAcvCode(seatResponse.getAcvCode());
                                paxList1.setDefaultConfigurationCode(seatResponse.getDefaultConfigurationCode());
                                messageId = seatResponse.getMessageID();
                            }
                        }
                    }
                }

                paxList1.setFirstName(firstName);
                paxList1.setLastName(passengerInfo.getPassengerName().getSurname());
                paxList1.setHandBaggage(handBaggageAllowance);
                paxList1.setCheckInBaggage(checkInBaggageAllowance);


                paxList.add(paxList1);

            }
            segment++;
        }
        // Restores the full segment and leg lists before the request is sent, so pnrData looks
        // unchanged to the rest of the fragment once this method returns.
        restoreFlights(allFlights, allLegs);
        sendBoard.setPaxList(paxList);
        // Both stamps use the device clock. The first includes milliseconds and a zone offset, the
        // second is the date alone.
        sendBoard.setCurrentDateTime((String) DateFormat.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ", new Date()));
        sendBoard.setCurDate((String) DateFormat.format("yyyy-MM-dd", new Date()));

        sendBoard.setBoardingCardPrint(true);
        sendBoard.setLanguage(AppPrefence.INSTANCE.getAppLanguageCode());
        sendBoard.setEmail(email);
        sendBoard.setTenantCode("SITA");
        // Carries the message ID taken from the seat responses during the build above.
        sendBoard.setMessageID(messageId);
        sendBoardingPassModel.setDatamodel(sendBoard);

        ApiClientNew.getRequest().sendBoardingPass(sendBoardingPassModel)
                .enqueue(new Callback<SendBoardingRespone>() {
                    @Override
                    public void onResponse(@NonNull Call<SendBoardingRespone> call, @NonNull Response<SendBoardingRespone> response) {
                        activity.hideProgressBar();
                        SendBoardingRespone sendBoardingRespone = response.body();
                        if (sendBoardingRespone != null) {
                            if (sendBoardingRespone.getMessage().getCode().equalsIgnoreCase("200")) {
                                activity.showToast(activity.getResources().getString(R.string.send_boarding_pass_success));
                            }
                        } else {

                            try {
                                String error = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.CONFIRM_CHECK_IN_SCREEN,
                                        "checkin".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                                activity.showToast(error);
                            } catch (IOException e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<SendBoardingRespone> call, Throwable t) {
                        // A transport failure only hides the progress bar. No message is shown and
                        // nothing is retried.
                        activity.hideProgressBar();

                    }
                });

    }

    /**
     * Sends to a phone number instead of an email address, through sendBoardingPassWhatsApp2's own
     * endpoint with its own success text. The base-address reset, the boarding-zone filter, the
     * snapshot and the PaxList build follow sendBoardingPassEmail step by step.
     */
    private void sendBoardingPassWhatsApp2(String phoneNumber) {
        activity.showProgressBar();
        ApiClientNew.baseURL = "https://mobile-api.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        SendBoardingPassModel sendBoardingPassModel = new SendBoardingPassModel();
        SendBoard sendBoard = new SendBoard();
        sendBoard.setApp(Utility.getAppInfo());
        ArrayList<PaxList> paxList = new ArrayList<>();

        // Same local zone check as in the email path: true when any leg of any segment has a
        // non-blank boarding zone.
        boolean isBoardingFlagSet = false;
        for (FlightInfoDetail flightdetail : pnrData.getFlightInfoDetails()) {
            for (FlightLegInfo legInfo : flightdetail.getFlightLegInfo()) {
                if (!legInfo.getBoardingZone().trim().equalsIgnoreCase("")) {
                    isBoardingFlagSet = true;
                    break;
                }
            }
            if (isBoardingFlagSet)
                break;
        }
        // Snapshot taken before filtering, so restoreFlights below can rebuild pnrData's lists.
        List<FlightInfoDetail> allFlights = new ArrayList<>(pnrData.getFlightInfoDetails());
        List<List<FlightLegInfo>> allLegs = new ArrayList<>();
        for (FlightInfoDetail flight : allFlights) allLegs.add(new ArrayList<>(flight.getFlightLegInfo()));
        if (pnrData != null) {
            if (isBoardingFlagSet) {
                Iterator<FlightInfoDetail> flightIterator = pnrData.getFlightInfoDetails().iterator();
                while (flightIterator.hasNext()) {
                    FlightInfoDetail flight = flightIterator.next();

                    Iterator<FlightLegInfo> legIterator = flight.getFlightLegInfo().iterator();
                    while (legIterator.hasNext()) {
                        FlightLegInfo leg = legIterator.next();
                        if (leg.getBoardingZone().trim().equalsIgnoreCase("")) {
                            legIterator.remove(); // Remove leg info where boarding zone is empty
                        }
                    }

                    if (flight.getFlightLegInfo().isEmpty()) {
                        // If the flight has no leg info after filtering, remove the flight
                        flightIterator.remove();
                    }
                }

            }
        }
        int segment = 0;
        // This is the same per-segment, per-passenger build and SSR pairing as in
        // sendBoardingPassEmail. The allowance variables and this.ssrCode are reset per
        // passenger, and messageId carries over, in the same way.
        for (FlightInfoDetail flightInfoDetail : pnrData.getFlightInfoDetails()) {
            for (PassengerInfo passengerInfo : seatMapPassengers) {
                // Reset for each passenger and segment, so an allowance found for one passenger
                // is not carried to the next. The default texts apply when no service entry matches.
                String handBaggageAllowance = "No hand baggage allowance";
                String checkInBaggageAllowance = "No check-in baggage allowance";
                this.ssrCode = "";
                // "Text" entry holds the SSR description, "Code" entry its type
                Object ssrValue = null;
                Object ssrCode = null;

                for (LinkedTreeMap<?, ?> linkedTreeMap : (List<LinkedTreeMap<?, ?>>) (List) passengerInfo.getOtherServiceInformation()) {
                    for (Map.Entry<?, ?> entry : linkedTreeMap.entrySet()) {

                        if (entry.getKey().toString().equalsIgnoreCase("Text")) {
                            ssrValue = entry.getValue();
                            ssrCode = null;
                        }
                        if (entry.getKey().toString().equalsIgnoreCase("Code")) {
                            ssrCode = entry.getValue();
                        }
                        if (ssrCode != null && ssrCode.equals("ASVC")) {
                            if (ssrValue != null && ssrValue.equals("10KG HANDBAG")) {
                                handBaggageAllowance = "Total 10kg 1 piece";
                            }
                        } else if (ssrCode != null && ssrCode.equals("XBAG")) {
                            if (ssrValue != null && ssrValue instanceof String) {
                                //Total 0kg up to 0 checkInBaggage or Total 10kg
                                String inputString = (String) ssrValue;
                                this.ssrCode = inputString;
                                // With a slash, the last digit run before it is the piece count
                                // and the part after it is the weight. Without one, the second
                                // space-separated word is the weight.
                                if (inputString.contains("/")) {
                                    String ssrStringSplit[] = inputString.split("/");
                                    String bagParts[] = ssrStringSplit[0].split("\\D+");
                                    String checkInBag = "";
                                    for (String bagPart : bagParts) {
                                        if (!bagPart.equals("")) {
                                            checkInBag = bagPart;
                                        }
                                    }
                                    checkInBaggageAllowance = "Total " + ssrStringSplit[1] + "kg up to " + checkInBag + " checkInBaggage";
                                } else {
                                    String ssrStringSplit[] = inputString.split(" ");
                                    checkInBaggageAllowance = "Total " + ssrStringSplit[1] + "kg";
                                }
                            }
                        } else if (ssrCode != null && ssrCode.equals("HANDBAG")) {
                            handBaggageAllowance = (String) ssrValue;
                        }
                    }

                }
                PaxList paxList1 = new PaxList();

                String firstName = passengerInfo.getPassengerName().getGivenName().get(0);
                // Strip a trailing title from the given name
                if (!(passengerInfo.getPassengerName().getNameTitle().isEmpty())) {
                    if (passengerInfo.getPassengerName().getGivenName().get(0).endsWith(passengerInfo.getPassengerName().getNameTitle().get(0))) {
                        firstName = passengerInfo.getPassengerName().getGivenName().get(0).replace(passengerInfo.getPassengerName().getNameTitle().get(0), "");
                    }
                } else {
                    for (String strTitle : titleArray) {
                        if (passengerInfo.getPassengerName().getGivenName().get(0).endsWith(strTitle)) {
                            firstName = passengerInfo.getPassengerName().getGivenName().get(0).replace(strTitle, "");
                        }
                    }
                }

                if (AppUtils.hasValue(passengerInfo.getPassengerName().getSurname())) {
                    paxList1.setName(passengerInfo.getPassengerName().getSurname() + "/" + firstName);
                } else {
                    paxList1.setName(firstName);
                }
                String ticketNo = "";
                if (AppUtils.isNotEmptyArray(passengerInfo.getTicketingInfo())) {
                    ticketNo = passengerInfo.getTicketingInfo().get(0).getFormAndSerialNumber();
                }
                paxList1.setTicketNo(ticketNo);


                paxList1.setFrom(flightInfoDetail.getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
                paxList1.setTo(flightInfoDetail.getFlightLegInfo().get(0).getArrivalAirport().get(0).getLocationCode());
                paxList1.setSsr(this.ssrCode);
                paxList1.setDate(flightInfoDetail.getFlightLegInfo().get(0).getDepartureDate());
                paxList1.setBoardingDate(flightInfoDetail.getFlightLegInfo().get(0).getDetailedDepartureDate().getBoarding());
                paxList1.setDepartureTime(Utility.removeSecondsFromGivenTime(flightInfoDetail.getFlightLegInfo().get(0).getDepartureTime().getScheduled()));

                paxList1.setGate("");
                paxList1.setBoardingTime(Utility.removeSecondsFromGivenTime(flightInfoDetail.getFlightLegInfo().get(0).getDepartureTime().getBoarding()));
                paxList1.setcClass("Y");
                paxList1.setPnr(pnr);
                paxList1.setAmadeusPnr(amadeusPnr);

                if (AppUtils.hasValue(passengerInfo.getPassengerType()) && AppUtils.hasValue(passengerInfo.getPassengerType().getCode()) && !passengerInfo.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                    paxList1.setSeat(getSeatNumber(segment, passengerInfo));
                }


                paxList1.setFlightNo(flightInfoDetail.getFlightLegInfo().get(0).getOperatingAirline().getCode() + flightInfoDetail.getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());
                paxList1.setSecurityNo(findSecurityNumber(flightInfoDetail, passengerInfo));


                if (!TextUtils.isEmpty(passengerInfo.getCheckInGenderIndicator()) && passengerInfo.getCheckInGenderIndicator().equalsIgnoreCase("I")) {
                    paxList1.setPaxType("IN");
                } else if (!TextUtils.isEmpty(passengerInfo.getCheckInGenderIndicator()) && passengerInfo.getCheckInGenderIndicator().equalsIgnoreCase("C")) {
                    paxList1.setPaxType("CH");
                } else {
                    paxList1.setPaxType("AD");
                }

                for (FlightLegInfo legInfo : flightInfoDetail.getFlightLegInfo()) {

                    paxList1.setBoardingZone(AppUtils.hasValue(legInfo.getBoardingZone()) ? legInfo.getBoardingZone() : "");
                    paxList1.setBagDrop(AppUtils.hasValue(legInfo.getDepartureTime().getBagDrop()) ? Utility.removeSecondsFromGivenTime(legInfo.getDepartureTime().getBagDrop()) : "");
                    paxList1.setBoardingGateArrival(AppUtils.hasValue(legInfo.getDepartureTime().getBoardingGateArrival()) ? Utility.removeSecondsFromGivenTime(legInfo.getDepartureTime().getBoardingGateArrival()) : "");
                    paxList1.setGateClose(AppUtils.hasValue(legInfo.getDepartureTime().getGateClose()) ? Utility.removeSecondsFromGivenTime(legInfo.getDepartureTime().getGateClose()) : "");
                    paxList1.setArrivalTime(AppUtils.hasValue(legInfo.getArrivalTime().getScheduled()) ? Utility.removeSecondsFromGivenTime(legInfo.getArrivalTime().getScheduled()) : "");
                    paxList1.setFromName(Utility.getAirportName(legInfo.getDepartureAirport().getLocationCode()));
                    paxList1.setToName(Utility.getAirportName(legInfo.getArrivalAirport().get(0).getLocationCode()));

                }


                if (seatResponses != null && seatResponses.size() > 0) {

                    for (DetailSeatResponse seatResponse : seatResponses) {
                        if (AppUtils.hasValue(seatResponse.getFlightRph())) {
                            if (AppUtils.isMatchString(seatResponse.getFlightRph(), flightInfoDetail.getFlightLegInfo().get(0).getrPH())) {
                                paxList1.setAcvCode(seatResponse.getAcvCode());
                                paxList1.setDefaultConfigurationCode(seatResponse.getDefaultConfigurationCode());
                                messageId = seatResponse.getMessageID();
                            }
                        }
                    }
                }

                paxList1.setFirstName(firstName);
                paxList1.setLastName(passengerInfo.getPassengerName().getSurname());
                paxList1.setHandBaggage(handBaggageAllowance);
                paxList1.setCheckInBaggage(checkInBaggageAllowance);

                paxList.add(paxList1);

            }
            segment++;
        }
        // Must run before the request is enqueued, so the fragment sees the full segment list
        // again.
        restoreFlights(allFlights, allLegs);

        sendBoard.setPaxList(paxList);
        sendBoard.setCurrentDateTime((String) DateFormat.format("yyyy-MM-dd'T'HH:mm:ss.SSSZ", new Date()));

        sendBoard.setCurDate((String) DateFormat.format("yyyy-MM-dd", new Date()));

        sendBoard.setBoardingCardPrint(true);
        sendBoard.setLanguage(AppPrefence.INSTANCE.getAppLanguageCode());
        // The phone number takes the place of the email address. The rest of the payload matches
        // the email request.
        sendBoard.setMobileNumber(phoneNumber);
        sendBoard.setTenantCode("SITA");
        sendBoard.setMessageID(messageId);
        sendBoardingPassModel.setDatamodel(sendBoard);

        // A null body goes through the same error parsing and logging as in the email path. Only
        // code "200" shows the success toast.
        ApiClientNew.getRequest().sendBoardingPassWhatsApp(sendBoardingPassModel)
                .enqueue(new Callback<SendBoardingRespone>() {
                    @Override
                    public void onResponse(@NonNull Call<SendBoardingRespone> call, @NonNull Response<SendBoardingRespone> response) {
                        activity.hideProgressBar();
                        SendBoardingRespone sendBoardingRespone = response.body();
                        if (sendBoardingRespone != null) {
                            if (sendBoardingRespone.getMessage().getCode().equalsIgnoreCase("200")) {
                                activity.showToast(activity.getResources().getString(R.string.whats_app_boarding_pass_sent_msg));
                            }
                        } else {

                            try {
                                String error = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.CONFIRM_CHECK_IN_SCREEN,
                                        "checkin".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                                activity.showToast(error);
                            } catch (IOException e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<SendBoardingRespone> call, Throwable t) {
                        activity.hideProgressBar();

                    }
                });

    }

    /**
     * Asks the server for web boarding-pass URLs and opens the first usable one in
     * WebViewSaveBoardingCard. The request carries the language, the PNR, the tenant code and the
     * departure date and airport of one segment.
     */
    private void openBoardingPassWeb() {
        activity.showProgressBar();
        ApiClientNew.baseURL = "https://mobile-api.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        SendBoardingPassHtmlModel sendBoardingPassHtmlModel = new SendBoardingPassHtmlModel();
        SendBoardHtml sendBoardHtml = new SendBoardHtml();
        if (pnrData != null) {
            sendBoardHtml.setLanguage(AppPrefence.INSTANCE.getAppLanguageCode());
            sendBoardHtml.setPnr(pnr);
            sendBoardHtml.setTenentCode("SITA");

            // Outside combined views the request always names segment 0, whatever segment is on
            // screen.
            if (!isCombinedViews) {
                if (pnrData.getFlightInfoDetails() != null && !pnrData.getFlightInfoDetails().isEmpty()) {
                    FlightLegInfo flightLegInfo = pnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0);
                    if (flightLegInfo != null) {
                        sendBoardHtml.setDeparturedate(flightLegInfo.getDepartureDate());
                        sendBoardHtml.setAirportcode(flightLegInfo.getDepartureAirport().getLocationCode());
                    }
                }
            } else if (isCombinedViews && selectedSegment != -1) {
                if (pnrData.getFlightInfoDetails() != null && !pnrData.getFlightInfoDetails().isEmpty()) {
                    FlightLegInfo flightLegInfo = pnrData.getFlightInfoDetails().get(selectedSegment).getFlightLegInfo().get(0);
                    if (flightLegInfo != null) {
                        sendBoardHtml.setDeparturedate(flightLegInfo.getDepartureDate());
                        sendBoardHtml.setAirportcode(flightLegInfo.getDepartureAirport().getLocationCode());
                    }
                }
            }

            sendBoardHtml.setAction("FNDBOK");
            sendBoardingPassHtmlModel.setDataModel(sendBoardHtml);
            ApiClientNew.getRequest().sendBoardingPassHtml(sendBoardingPassHtmlModel)
                    .enqueue(new Callback<PrintBoardingPassResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<PrintBoardingPassResponse> call, @NonNull Response<PrintBoardingPassResponse> response) {
                            activity.hideProgressBar();
                            PrintBoardingPassResponse printBoardingPassResponse = response.body();
                            if (printBoardingPassResponse != null) {
                                // Only a body with code "200" can lead to a URL. A "200" reply
                                // without a usable URL leaves url empty, so nothing opens.
                                if (printBoardingPassResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                                    String url = "";
                                    if (printBoardingPassResponse.getData() != null) {
                                        if (printBoardingPassResponse.getData().getFlightInfoDetails() != null) {
                                            // Outside combined views, every response leg is
                                            // checked against the legs of each booking segment by
                                            // RPH. The labelled break stops at the first leg with
                                            // a non-empty URL, searching booking segments first,
                                            // then response segments, then their legs.
                                            if (!isCombinedViews) {
                                                if (pnrData != null && pnrData.getFlightInfoDetails() != null) {
                                                    // Take the first boarding pass URL of a leg that belongs to this booking
                                                    findUrl:
                                                    for (FlightInfoDetail flightInfoDetail : pnrData.getFlightInfoDetails()) {
                                                        if (printBoardingPassResponse.getData().getFlightInfoDetails() != null &&
                                                                !printBoardingPassResponse.getData().getFlightInfoDetails().isEmpty()) {
                                                            for (EnhancementFlightInfoDetail item : printBoardingPassResponse.getData().getFlightInfoDetails()) {
                                                                if (item.getFlightLegInfo() != null && !item.getFlightLegInfo().isEmpty()) {
                                                                    for (EnhancementFlightLegInfo enhLegInfo : item.getFlightLegInfo()) {
                                                                        if (flightInfoDetail.getFlightLegInfo().stream().anyMatch(legInfo -> AppUtils.isMatchString(legInfo.getrPH(), enhLegInfo.getrPH()))) {
                                                                            if (enhLegInfo.getWebBPUrl() != null && !enhLegInfo.getWebBPUrl().isEmpty()) {
                                                                                url = enhLegInfo.getWebBPUrl();
                                                                                break findUrl;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (isCombinedViews && selectedSegment != -1) {
                                                // In combined views, the response segment at
                                                // selectedSegment is taken directly and only its
                                                // first leg's URL is read. This relies on the
                                                // response listing segments in booking order and
                                                // having an entry at that index.
                                                if (printBoardingPassResponse.getData().getFlightInfoDetails().get(selectedSegment).getFlightLegInfo() != null &&
                                                        !printBoardingPassResponse.getData().getFlightInfoDetails().get(selectedSegment).getFlightLegInfo().isEmpty()) {
                                                    if (printBoardingPassResponse.getData().getFlightInfoDetails().get(selectedSegment).getFlightLegInfo().get(0).getWebBPUrl() != null) {
                                                        if (!printBoardingPassResponse.getData().getFlightInfoDetails().get(selectedSegment).getFlightLegInfo().get(0).getWebBPUrl().isEmpty()) {
                                                            url = printBoardingPassResponse.getData().getFlightInfoDetails().get(selectedSegment).getFlightLegInfo().get(0).getWebBPUrl();
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                    // With no URL nothing opens and no message is shown. With one,
                                    // the response data travels along under "DATA".
                                    if (!url.isEmpty()) {
                                        Intent intent = new Intent(activity, WebViewSaveBoardingCard.class);
                                        intent.putExtra("url_external", url);
                                        intent.putExtra("DATA", printBoardingPassResponse.getData());
                                        resultLauncher.launch(intent);  // Use resultLauncher for activity result
                                    }
                                }
                            } else {

                                try {
                                    String error = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.CONFIRM_CHECK_IN_SCREEN,
                                            "checkin".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                                    activity.showToast(error);
                                } catch (IOException e) {
                                    StackTraceUtility.printMelmeRiaStackTrace(e);
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<PrintBoardingPassResponse> call, Throwable t) {
                            activity.hideProgressBar();

                        }
                    });
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Stays empty when no arguments exist, and is handed to GsonUtils.parseJson in either
        // case.
        String json = "";
        if (bundle != null) {
            titleArray = activity.getResources().getStringArray(R.array.title_array);
            pnr = bundle.getString("checkinPnr");
            amadeusPnr = bundle.getString("checkInAmadeusPnr");
            manageBookingFlow = bundle.getBoolean("manageBookingCheckInFlow");
            // The normal flow reads parcels from the bundle. The manage-booking flow reads the
            // same four values from checkInDataManager instead.
            if (!manageBookingFlow) {
                pnrData = bundle.getParcelable("DATA");
                adultPassengers = bundle.getParcelableArrayList("checkInAdultParcableArray");
                allPassengers = bundle.getParcelableArrayList("checkInAllPaxParcableArray");
                passengerFlightInfos = bundle.getParcelableArrayList("checkInAllFlightParcableArray");
            } else {
                pnrData = checkInDataManager.getCheckInPnrData();
                adultPassengers = checkInDataManager.getAdultPassengerList();
                allPassengers = checkInDataManager.getPassengerInfos();
                passengerFlightInfos = checkInDataManager.getPassFlightInfos();
            }

            // Left at false when the key is absent.
            if (bundle.containsKey("isCombinedViews")) {
                isCombinedViews = bundle.getBoolean("isCombinedViews");
            }
            if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null) {
                if (AirArebiaApplication.getAppContext().getAppData().getData().getAirportsCheckInNew() != null
                        && AirArebiaApplication.getAppContext().getAppData().getData().getAirportsCheckInNew().getAirPorts() != null) {
                    // The initial flags come from segment 0's departure airport. Unlike
                    // showSegment, an empty lookup here leaves them false and does not reset
                    // anything.
                    HashMap<String, Boolean> enableDisableSaveBoardingPass = Utility.getEnableDisableSaveBoardingPass(pnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
                    if (enableDisableSaveBoardingPass != null && enableDisableSaveBoardingPass.size() > 0) {
                        isMobileBoardingEnabled = enableDisableSaveBoardingPass.get("isMobileBoarding");
                        isEmailBoardingEnabled = enableDisableSaveBoardingPass.get("isEmailBoarding");
                    }
                }
            }
            json = bundle.getString("checkInSeatMap");
            seatMapPassengers = bundle.getParcelableArrayList("checkInSeatMapPaxParcableArray");
            List<PassengerInfo> dummyPass = new ArrayList<>();
            // Passengers missing from seatMapPassengers are added, matched by rPH ignoring case,
            // but only when the list is shorter than allPassengers. With allPassengers rPH 1, 2, 3
            // and seatMapPassengers rPH 1, passengers 2 and 3 are appended in allPassengers order.
            // Lists of equal size are left unmerged.
            if (seatMapPassengers.size() < allPassengers.size()) {
                for (PassengerInfo info : allPassengers) {

                    boolean alreadyAdded = false;
                    for (PassengerInfo info2 : seatMapPassengers) {
                        if (info.getrPH().equalsIgnoreCase(info2.getrPH())) {
                            alreadyAdded = true;
                        }
                    }
                    if (!alreadyAdded) {
                        dummyPass.add(info);
                    }
                }

                // Appends to the list obtained from the bundle, so the bundle's list holds the
                // added passengers too.
                seatMapPassengers.addAll(dummyPass);
            }

        }
        // The anonymous TypeToken subclass keeps the generic map type, so Gson can build
        // PassengerInfo values instead of plain maps.
        Type typeToken = new TypeToken<HashMap<String, PassengerInfo>>() {
        }.getType();
        seatMap = (HashMap<String, PassengerInfo>) GsonUtils.parseJson(json, typeToken);
    }

    //region send QuantumEvent
    public void sendQuantumEvent(String selectedSeats) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.CONFIRM_CHECK_IN_SCREEN.toString().toLowerCase());
        bundle.putString(AnalyticsUtility.Events.Params.PASSENGERS_COUNT.toString().toLowerCase(), String.valueOf(allPassengers.size()));
        bundle.putString(AnalyticsUtility.Events.Params.SELECTED_SEATS.toString().toLowerCase(), selectedSeats);
        AnalyticsUtility.sendQuantumEvents(AnalyticsUtility.Screens.CONFIRM_CHECK_IN_SCREEN.toString().toLowerCase(), bundle, getActivity());
    }
    //endregion

    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
        return bundle;
    }

    /**
     * Resets the shared client's base address, then searches the back stack from the top down for
     * a named entry. The first boarding-pass-list or booking entry found navigates with index 4
     * and "boarding_pass_screen", and a check-in flight entry navigates with index 3. If neither
     * is found, the whole stack is popped and the home pages are shown. An empty back stack does
     * nothing.
     */
    public void backPress() {
        ApiClientNew.baseURL = "https://mobile-api.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();

            if (backStackEntryCount > 0) {
                boolean found = false;
                for (int i = backStackEntryCount - 1; i >= 0; i--) {
                    FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                    if (entry.getName() != null) {
                        if (entry.getName().equals("ViewBoardingPassListFragment") || entry.getName().equals("MyBookingFragment")) {
                            ((MainActivity) activity).setHomePagesVisible();
                            activity.navigateToNextFragment(4, "boarding_pass_screen", false, false, true);
                            found = true;
                            break;
                        } else if (entry.getName().equals("CheckInFlightFragment")) {
                            ((MainActivity) activity).setHomePagesVisible();
                            activity.navigateToNextFragment(3, "", false, false, true);
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    while (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStackImmediate();
                    }
                    ((MainActivity) activity).setHomePagesVisible();
                }
            }
        } catch (Exception e) {
            // Any exception during navigation, including a failed cast of activity to
            // MainActivity, is printed and the screen stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Writes the RPH into the response object itself and appends it. The chain in loadSeatMap
     * calls this once per successful segment, in segment order.
     */
    private void storeSeatResponse(String flightRPH, DetailSeatResponse detailSeatResponse, int segment) {
        detailSeatResponse.setFlightRph(flightRPH);
        seatResponses.add(detailSeatResponse);
    }

    // Puts back the segment and leg lists saved before the boarding-zone filter.
    private void restoreFlights(List<FlightInfoDetail> flights, List<List<FlightLegInfo>> legs) {
        // Refills each saved segment's leg list from its snapshot, then replaces pnrData's segment
        // list with every saved segment in its original order. Filtering A and B down to A with
        // one leg restores A with both legs and the list to A, B.
        for (int i = 0; i < flights.size(); i++) {
            flights.get(i).getFlightLegInfo().clear();
            flights.get(i).getFlightLegInfo().addAll(legs.get(i));
        }
        pnrData.getFlightInfoDetails().clear();
        pnrData.getFlightInfoDetails().addAll(flights);
    }

    /**
     * Finds the sequence number by matching the segment's first-leg RPH and the passenger's RPH,
     * both ignoring case, against pnrData's passenger-flight entries. The first match wins.
     */
    private String findSecurityNumber(FlightInfoDetail flightInfoDetail, PassengerInfo passengerInfo) {
        for (PassengerFlightInfo flightInfo : pnrData.getPassengerFlightInfo()) {
            if (flightInfo.getFlightRPH().equalsIgnoreCase(flightInfoDetail.getFlightLegInfo().get(0).getrPH()) &&
                    flightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfo.getrPH())) {
                return flightInfo.getdCSSequenceNumber();
            }
        }
        // Returned when no entry matches, so a security number is always set.
        return "001";
    }

    /**
     * An infant, meaning type code "IN", gets the seat of the adult whose rPH equals the infant's
     * passengerRPH. Any other passenger is looked up by their own rPH. A null passenger type takes
     * the non-infant path.
     */
    public String getSeatNumber(int segment, PassengerInfo passengerInfo) {
        String seatNumber = "";

        if (passengerInfo.getPassengerType() != null)
            if (passengerInfo.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                String adultRph = "";
                for (PassengerInfo adultInfo : adultPassengers) {
                    if (adultInfo.getrPH().equalsIgnoreCase(passengerInfo.getPassengerRPH())) {
                        adultRph = adultInfo.getrPH();
                        break;
                    }
                }
                // The key prefix is built from the segment index the caller passes, against
                // pnrData's segment list as it stands at call time.
                String param = buildFlightKey(segment);
                if (!seatMap.isEmpty()) {
                    // HashMap iteration order is unspecified, so if several keys for this segment
                    // belong to the same passenger, which seat is returned is arbitrary.
                    for (Map.Entry<String, PassengerInfo> entry : seatMap.entrySet()) {
                        PassengerInfo passInfo = entry.getValue();
                        if (passInfo != null && !TextUtils.isEmpty(passInfo.getrPH()) && !TextUtils.isEmpty(adultRph)) {
                            if (passInfo.getrPH().equalsIgnoreCase(adultRph) && entry.getKey().startsWith(param)) {
                                // The seat is the key text after the prefix. With prefix
                                // "AAABBB1231", the key "AAABBB123112C" yields "12C". A key equal
                                // to the prefix gives an empty suffix and is skipped.
                                String keySuffix = entry.getKey().substring(param.length());
                                if (!TextUtils.isEmpty(keySuffix)) {
                                    return keySuffix;
                                }
                            }
                        }
                    }
                }
                // An infant with no matching adult, or no seat for that adult, gets "".
                return "";
            }
        String flightKey = buildFlightKey(segment);
        if (seatMap != null && !seatMap.isEmpty()) {
            for (Map.Entry<String, PassengerInfo> entry : seatMap.entrySet()) {
                PassengerInfo passInfo = entry.getValue();
                if (passInfo != null && !TextUtils.isEmpty(passInfo.getrPH()) && !TextUtils.isEmpty(passengerInfo.getrPH()) && passInfo.getrPH().equalsIgnoreCase(passengerInfo.getrPH()) && entry.getKey().startsWith(flightKey)) {
                    String keySeatNumber = entry.getKey().substring(flightKey.length());
                    if (!TextUtils.isEmpty(keySeatNumber)) {
                        return keySeatNumber;
                    }
                }
            }
        }
        // Reached when no key matches, returning "".
        return seatNumber;
    }

    /**
     * Opens CheckInSeatFragment in seat-update mode for one passenger. Copies of the flight and
     * passenger lists go into the bundle or into checkInDataManager, depending on the flow, so the
     * next screen does not share this fragment's list instances.
     */
    public void launchEditSeatFragment(PassengerInfo passengerInfo, int wheretoseat) {

        Bundle bundle = new Bundle();
        ArrayList<PassengerFlightInfo> passengerFlightInfoArrayList = new ArrayList<>();
        ArrayList<PassengerInfo> allPassengerList = new ArrayList<>();
        ArrayList<PassengerInfo> customList = new ArrayList<>();
        ArrayList<PassengerInfo> dummyAdults = new ArrayList<>();
        if (passengerFlightInfos != null && passengerFlightInfos.size() > 0) {
            passengerFlightInfoArrayList.addAll(passengerFlightInfos);
        }
        if (allPassengers != null && allPassengers.size() > 0) {
            allPassengerList.addAll(allPassengers);
        }
        if (adultPassengers != null && adultPassengers.size() > 0) {
            dummyAdults.addAll(adultPassengers);
        }
        customList.add(passengerInfo);
        // The normal flow puts the parcels in the bundle. The manage-booking flow stores them in
        // the shared manager, along with the adult list.
        if (!manageBookingFlow) {
            bundle.putParcelable("DATA", pnrData);
            bundle.putParcelableArrayList("PASS_FLIGHT_LIST", passengerFlightInfoArrayList);
            bundle.putParcelableArrayList("checkInAllPaxParcableArray", allPassengerList);
        } else {
            checkInDataManager.setCheckInPnrData(pnrData);
            checkInDataManager.setPassFlightInfos(passengerFlightInfoArrayList);
            checkInDataManager.setPassengerInfos(allPassengerList);
            checkInDataManager.setAdultPassengerList(dummyAdults);
        }
        // The bundle carries 2 for "wheretoseat" whatever value the caller passes.
        bundle.putInt("wheretoseat", 2);
        bundle.putString("checkinPnr", pnr);
        bundle.putParcelableArrayList("PARCABLE_ARRAY", customList);
        // The adult list is passed as the seat-map passenger list the next fragment reads.
        bundle.putParcelableArrayList("checkInSeatMapPaxParcableArray", dummyAdults);
        bundle.putBoolean("checkInUpdateSeat", true);
        bundle.putString("checkInAmadeusPnr", amadeusPnr);
        // An incoming "request" argument is forwarded unchanged when present.
        if (getArguments() != null && getArguments().containsKey("request")) {
            Serializable requestSerializable = getArguments().getSerializable("request");
            bundle.putSerializable("request", requestSerializable);
        }
        if (AppUtils.hasValue(isCombinedViews)) {
            bundle.putBoolean("isCombinedViews", isCombinedViews);
        }

        // The seat map goes back out as JSON under the key readArguments parses, so the next
        // screen can start from the current assignments.
        if (AppUtils.hasValue(seatMap) && seatMap.size() > 0) {
            bundle.putString("checkInSeatMap", GsonUtils.getJson(seatMap));
        }
        bundle.putBoolean("manageBookingCheckInFlow", manageBookingFlow);
        // The fragment is replaced with back-stack recording requested, so back navigation can
        // return here.
        activity.replaceFragment(R.id.fl_main, new CheckInSeatFragment(), true, bundle);

    }

    @Override
    public void onClick(View view) {
        // Every branch is triggered by a view this fragment registered itself on: the back icon,
        // the send buttons while enabled, and the arrows on multi-segment bookings.
        switch (view.getId()) {
            case R.id.iv_back:
                backPress();
                break;
            case R.id.bt_save:
                // The web boarding pass opens only when a connection is available.
                if (Utility.isNetworkAvailable(true)) {
                    openBoardingPassWeb();
                }
                break;
            case R.id.bt_view:
                showEmailDialog();
                break;
            case R.id.iv_left_arrow:
                // The index moves before showSegment checks it. An out-of-range value leaves the
                // screen unchanged but is kept in selectedSegment.
                selectedSegment--;
                showSegment(selectedSegment, rootView);
                // The seat-map chain restarts from segment 0 only when no response was stored yet,
                // for example after the first request failed.
                if (seatResponses != null && seatResponses.size() == 0) {
                    loadSeatMap(0);
                }
                break;
            case R.id.iv_right_arrow:
                selectedSegment++;
                showSegment(selectedSegment, rootView);
                // Same retry rule as the left arrow.
                if (seatResponses != null && seatResponses.size() == 0) {
                    loadSeatMap(0);
                }
                break;
            case R.id.bt_whats_app_pass:
                showWhatsAppDialog();
                break;
        }
    }
}
