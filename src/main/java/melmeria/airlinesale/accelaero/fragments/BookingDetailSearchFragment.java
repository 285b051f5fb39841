/*
 * Shows one booking's flight segments in an expandable list and reloads the booking from the
 * booking service when asked. onCreateView reads the booking from the fragment arguments, copies
 * passenger counts, currency, route, dates and journey type into static AppConstant fields, and
 * sends a booking-details analytics event. onActivityCreated then binds the views and builds the
 * list through setupSegments. The adapter calls back into onClickCheckInButton, which opens
 * check-in, asks the check-in service to identify the passenger, or shows the boarding pass. pnr,
 * lastName and deptDate are static so that refreshData can repeat the search with the same values.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.UpcomingGuestExpendableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.fragments.Mybooking.fragments.MyBookingFragment;
import melmeria.airlinesale.accelaero.models.request.IdentifyPass;
import melmeria.airlinesale.accelaero.models.request.IndentifyPassRequest;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInDataManager;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.MetaData;
import melmeria.airlinesale.accelaero.models.response.ModificationParams;
import melmeria.airlinesale.accelaero.models.response.MyReservationList;
import melmeria.airlinesale.accelaero.models.response.SegmentDetail;
import melmeria.airlinesale.accelaero.models.response.SegmentModificationParam;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppExetensionsKt;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own back icon through onClick and acts as the adapter's callback for check-in taps
 * on a segment row.
 */
public class BookingDetailSearchFragment extends BaseFragment implements View.OnClickListener, UpcomingGuestExpendableAdapter.MyBookingReservationInterface {
    public static final String TAG = BookingDetailSearchFragment.class.getSimpleName();
    private ExpandableListView expandableListView;
    private LinearLayout loginMyBookingLayout;
    private LoadBookingData bookingData;
    /**
     * Set from the "checkinPnr" argument. loadBookingDetail and createAnalyticsBundle read it, and
     * because it is static the last opened booking's value survives across instances.
     */
    public static String pnr;
    /**
     * Kept so refreshData can call loadBookingDetail again. deptDate may be replaced there by the
     * departure time of a segment that is still active.
     */
    public static String lastName, deptDate;
    /**
     * Holds the segments most recently given to the adapter, in the same order. setupSegments
     * clears it and refills it, and refreshData scans it.
     */
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();

    /**
     * Stays null until setupSegments runs. identifyPassenger only passes its result to a row when
     * this is set.
     */
    UpcomingGuestExpendableAdapter adapter;
    private AppPrefence appPreference;
    /**
     * A static flag that selects how initViews looks up the toolbar title. onDetach resets it to
     * false.
     */
    public static boolean isFromFailedPayment = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_guest_booking, container, false);
        Bundle args = getArguments();
        if (null != args) {
            pnr = args.getString("checkinPnr");
            deptDate = args.getString("Departure");
            lastName = args.getString("lastName");
            // bookingData stays null when there are no arguments, and the analytics block below is
            // then skipped.
            bookingData = (LoadBookingData) args.getSerializable("booking_data");
        }
        // Filled only when bookingData is present, but the event at the end of this method is
        // submitted even when the bundle stays empty.
        Bundle analyticsFailedBundle = new Bundle();
        // A missing nested object anywhere below throws inside this try. Filling stops at that
        // point, the values already written to the bundle and to AppConstant are kept, and the
        // exception is only logged.
        try {
            if (bookingData != null) {

                analyticsFailedBundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
                analyticsFailedBundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Events.BOOKING_DETAILS.toString().toLowerCase());
                analyticsFailedBundle.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), bookingData.getSessionId());
                AppConstant.SESSIONID = bookingData.getSessionId();
                analyticsFailedBundle.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), bookingData.getCarrierCode());
                AppConstant.SELECTED_AFFILIATION = bookingData.getCarrierCode();
                // The total payment arrives as a string and is parsed to a double before currency
                // formatting. A value that is not a number throws into the catch below, so nothing
                // after this line is set.
                AppConstant.SELECTED_VALUE = Utility.getCurrencyRate(bookingData.getPaymentDetails().getCurrency(), Double.parseDouble(bookingData.getBalanceSummary().getTotalPayment()), "priceDecimal", true, true);


                analyticsFailedBundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
                analyticsFailedBundle.putString(AnalyticsUtility.Events.Params.OS.toString().toLowerCase(), "android");
                analyticsFailedBundle.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());


                // Passenger counts are stored as strings. For example, 2 adults, 1 child and 0
                // infants give "2", "1" and "0".
                AppConstant.SELECTED_INFANT = String.valueOf(bookingData.getBookingInfoTO().getTravelerQuantity().getInfantCount());
                AppConstant.SELECTED_CHILD = String.valueOf(bookingData.getBookingInfoTO().getTravelerQuantity().getChildCount());
                AppConstant.SELECTED_ADULT = String.valueOf(bookingData.getBookingInfoTO().getTravelerQuantity().getAdultCount());
                AppConstant.SELECTED_CURRENCY = bookingData.getPaymentDetails().getCurrency();
                // Route and date fields are only set when the booking has segments. Otherwise they
                // keep whatever earlier values AppConstant held.
                if (bookingData.getReservationSegments().size() > 0) {
                    LoadBookingReservationSegment outboundSegment = findConfirmedOutboundSegment(bookingData.getReservationSegments());
                    LoadBookingReservationSegment returnSegment = findConfirmedReturnSegment(bookingData.getReservationSegments());

                    if (outboundSegment != null) {
                        analyticsFailedBundle.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), outboundSegment.getSegment().getSegmentCode());
                        // The segment code is split on "/". For "AAA/BBB/CCC", origin is AAA and
                        // destination is CCC, because the last part is taken, so a stop in the
                        // middle is skipped.
                        String[] result = analyticsFailedBundle.getString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase()).split("/");
                        AppConstant.SELECTED_ORIGIN = result[0];
                        AppConstant.SELECTED_DESTINATION = result[result.length - 1];
                        if (outboundSegment.getSegment() != null && outboundSegment.getSegment().getDepartureDateTime() != null)
                            AppConstant.SELECTED_DEPARUTE = outboundSegment.getSegment().getDepartureDateTime().getLocal();
                        // Reset to false for every booking and set to true only for reservation
                        // types other than RES_ONE_WAY. That only happens when an outbound
                        // confirmed segment was found.
                        AnalyticsUtility.ROUTETYPE = false;
                        if (bookingData != null && bookingData.getReservationType() != null && !bookingData.getReservationType().equals("RES_ONE_WAY")) {
                            // For the return date, the return segment's arrival local time is
                            // used, not its departure time.
                            if (returnSegment != null && returnSegment.getSegment() != null && returnSegment.getSegment().getArrivalDateTime() != null)
                                AppConstant.SELECTED_RETURN = returnSegment.getSegment().getArrivalDateTime().getLocal();
                            AnalyticsUtility.ROUTETYPE = true;
                        }
                    }
                }

                // Any reservation type other than RES_ONE_WAY is reported as a return journey.
                if (bookingData != null && bookingData.getReservationType() != null) {
                    AppConstant.SELECTED_JOURNEY_TYPE = bookingData.getReservationType().equals("RES_ONE_WAY") ? AnalyticsUtility.JourneyType.ONEWAY.toString().toLowerCase() : AnalyticsUtility.JourneyType.RETURN.toString().toLowerCase();
                }
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        AnalyticsUtility.submitEventWithParams(requireContext(), AnalyticsUtility.Events.BOOKING_DETAILS, analyticsFailedBundle);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


    }

    /**
     * Must run before setupSegments, because setupSegments uses loginMyBookingLayout and
     * expandableListView, which are bound here.
     */
    private void initViews(View view) {
        TextView toolbarTitle = view.findViewById(R.id.tv_tittle_toolbar);

        appPreference = AppPrefence.INSTANCE;
        // Preferences are initialised with the host activity before any preference value is read
        // in this fragment.
        appPreference.initAppPreferences(getActivity());

        ImageView ivBack = view.findViewById(R.id.iv_back_toolbar);
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        toolbarTitle.setText(isFromFailedPayment? getString(R.string.my_booking) : activity.getResources().getString(R.string.my_booking));
        expandableListView = view.findViewById(R.id.rv_upcoming_flights);
        loginMyBookingLayout = view.findViewById(R.id.ll_login_my_booking);
        // Built-in indicators and dividers are removed, so the adapter's row layouts supply all of
        // the visuals.
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);
        expandableListView.setChildDivider(null);
        expandableListView.setDivider(null);
    }

    /**
     * Walks the list from the end and returns the last segment in list order with status "CNF"
     * that is not a return segment. For [CNF out A, CNX out B, CNF out C] it returns C. It returns
     * null if there is no match or the list is empty.
     */
    private LoadBookingReservationSegment findConfirmedOutboundSegment(List<LoadBookingReservationSegment> segments) {
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (segments.get(i).getStatus().equals("CNF") && segments.get(i).getReturnSegment() == false) {
                return segments.get(i);
            }
        }
        return null;
    }

    /**
     * Mirrors findConfirmedOutboundSegment but matches return segments, so it returns the last
     * confirmed return segment in list order, or null.
     */
    private LoadBookingReservationSegment findConfirmedReturnSegment(List<LoadBookingReservationSegment> segments) {
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (segments.get(i).getStatus().equals("CNF") && segments.get(i).getReturnSegment() == true) {
                return segments.get(i);
            }
        }
        return null;
    }

    /**
     * Sends the search with the static pnr plus the given last name and departure date. The call
     * runs asynchronously. On success the response replaces bookingData and the list is rebuilt.
     * On an error the first message is shown and logged.
     */
    private void loadBookingDetail(String lastName, String depDate) {
        // Every response path and the failure path hide this progress bar again.
        activity.showProgressBar();
        IApiClientnew apiService = ApiClientNew.getRequest();
        LoadBookingDetailRequest request = new LoadBookingDetailRequest();
        LoadBookingDetail data = new LoadBookingDetail();
        data.setApp(Utility.getAppInfo());
        data.setPnr(pnr);
        data.setLastName(lastName);
        data.setDepartureDateTime(depDate);
        request.setDataModel(data);

        String carrierCode = "";
        // Logged-in users send their stored carrier code. Guests send a code derived from the PNR,
        // which is also kept in AppConstant.CARRIRCODE.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            // for logged-in users, use the stored user carrier code
            carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        } else {
            carrierCode = Utility.getCarrierCodeFromGivenPnr(pnr);
            AppConstant.CARRIRCODE = carrierCode;
        }
        data.setCarrierCode(carrierCode);
        // The transaction id comes from the shared AppConstant value, not from this booking.
        data.setTransactionId(AppConstant.TRANSACTIONID);
        apiService.loadMyBookingData(request).enqueue(new Callback<LoadBookingResponse>() {
            @Override
            public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {
                activity.hideProgressBar();
                LoadBookingResponse resp = response.body();
                // Retrofit leaves the body null for non-success HTTP codes. The error body is then
                // read instead.
                if (resp != null) {
                    // Group PNR status goes to MainActivity before bookingData is replaced. The
                    // carrier code and session id are updated globally, then the list is rebuilt
                    // from the new data.
                    if (resp.getData().getSuccess()) {
                        ((MainActivity) activity).setGroupPnrStatus(resp.getData().getBookingInfoTO().getGroupPnr());
                        bookingData = resp.getData();
                        AppConstant.CARRIER_CODE_FOR_API = bookingData.getCarrierCode();
                        AppConstant.SESSIONID = bookingData.getSessionId();
                        setupSegments(bookingData.getReservationSegments(), bookingData.getModificationParams(), bookingData.getMetaData());

                    } else if (resp.getData().getErrors().size() > 0) {
                        activity.showToast(resp.getData().getErrors().get(0));
                        //Log Error
                        AnalyticsUtility.logError(getActivity(), "", resp.getMessage().getTitle(), resp.getMessage().getDescription(), resp.getData().getErrors().get(0), response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", createAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);

                    }
                } else {
                    try {
                        // The error body is read once as a string. The log call that follows reads
                        // NetworkError's static message fields after this parse call has run, so
                        // the two statements must stay in this order.
                        String apiErrorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        //Log Error
                        AnalyticsUtility.logError(getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.BOOKING_DETAILS,
                                "modify".toLowerCase(), "", createAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);

                        activity.showToast(apiErrorMessage);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                activity.hideProgressBar();
                // A transport failure is only logged. The user sees no message, and the list keeps
                // its earlier contents.
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", createAnalyticsBundle());
            }
        });
    }

    /**
     * Builds the minimal analytics bundle of PNR and session id. It reads bookingData, so it is
     * only called after a booking has been set.
     */
    private Bundle createAnalyticsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
        bundle.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), bookingData.getSessionId());
        return bundle;
    }

    /**
     * Looks up check-in data for one segment row. The result goes to the adapter for the row at
     * position, which is passed through unchanged from onClickCheckInButton.
     */
    private void identifyPassenger(String pnr, String airportCode, String depDate, final int position) {
        activity.showProgressBar();
        // The static base URL is set and the client is re-initialised before getRequest, so these
        // three calls must stay in this order for the request to reach the check-in service.
        ApiClientNew.baseURL = "https://mobile-api.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        IApiClientnew apiService = ApiClientNew.getRequest();
        final IndentifyPassRequest request = new IndentifyPassRequest();
        final IdentifyPass data = new IdentifyPass();
        data.setApp(Utility.getAppInfo());
        data.setAction("FNDBOK");
        data.setTenentCode("SITA");
        data.setAirportcode(airportCode);
        data.setDeparturedate(depDate);
        data.setPnr(pnr);
        request.setDataModel(data);
        apiService.identifyPassenger(request).enqueue(new Callback<CheckInPnrResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckInPnrResponse> call, @NotNull Response<CheckInPnrResponse> response) {
                activity.hideProgressBar();
                // The request is saved as the online check-in search model on every response,
                // before the body is examined.
                AppPrefence.INSTANCE.setCheckInSearchParams(AppPrefence.SharedPreferncesKeys.ONLINE_CHECK_IN_SEARCH_MODEL.toString(), request);
                CheckInPnrResponse resp = response.body();
                if (resp != null) {
                    CheckInPnrData model = resp.getData();
                    // Proceeds only when the error list is empty and at least one flight-info
                    // entry exists. Otherwise the first error text, or an empty string, is logged.
                    if (model.getErrors().getError().isEmpty() && !model.getFlightInfoDetails().isEmpty()) {
                        // checking if flight is direct or indirect
                        if (AppExetensionsKt.checkFlightType(model, data.getPnr())) {
                            if (adapter != null) {
                                Utility.saveBoardingPassIfSegmentOpenForCheckIn(model);
                                adapter.setDataFromIdentifyApi(model, position);
                            }
                        } else {
                            String errorMessage = getString(R.string.checkin_departure_airport_error_msg);
                            AnalyticsUtility.logError(getActivity(), errorMessage, "", "", "", response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_LIST, "modify".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);

                        }
                    } else {
                        //Log Error
                        String errorMessage = model.getErrors() != null && model.getErrors().getError() != null && model.getErrors().getError().size() > 0 ? model.getErrors().getError().get(0).getText() : "";
                        AnalyticsUtility.logError(getActivity(), "", "", "", errorMessage, response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_LIST, "modify".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Alert);
                    }
                } else {
                    try {
                        // Same error-body handling as in loadBookingDetail. The parsed message is
                        // logged but not shown to the user here.
                        String apiErrorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        //Log Error
                        AnalyticsUtility.logError(getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.BOOKING_LIST,
                                "modify".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckInPnrResponse> call, @NonNull Throwable t) {
                activity.hideProgressBar();
                // Unlike the booking reload, a failure here shows the exception message to the
                // user and is logged under the check-in page event.
                Utility.showMessageL(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Events.CHECK_IN_PAGE, "checkin".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Builds fresh segment objects field by field from the response. paxNo is the passenger count
     * as a string, for example "3" for three passengers. The modifiable and cancellable flags come
     * from the modification parameter whose RPH matches. The result then replaces the stored list
     * and is bound to a new adapter.
     */
    private  void setupSegments(List<LoadBookingReservationSegment> reservationSegments, ModificationParams modificationParams, MetaData metaData) {
        ArrayList<LoadBookingReservationSegment> segments = new ArrayList<>();
        // copy segments
        for (int i = 0; i < reservationSegments.size(); i++) {
            LoadBookingReservationSegment segment = new LoadBookingReservationSegment();
            //populate segment model with value
            segment.setCabinClass(reservationSegments.get(i).getCabinClass());
            segment.setCheckInClosingTime(reservationSegments.get(i).getCheckInClosingTime());
            segment.setCheckInTimeGap(reservationSegments.get(i).getCheckInTimeGap());
            segment.setFareGroupID(reservationSegments.get(i).getFareGroupID());
            segment.setFlownSegment(reservationSegments.get(i).getFlownSegment());
            segment.setJourneySequence(reservationSegments.get(i).getJourneySequence());
            segment.setLogicalCabinClass(reservationSegments.get(i).getLogicalCabinClass());
            segment.setOpenReturnConfirmBefore(reservationSegments.get(i).getOpenReturnConfirmBefore());
            segment.setOpenReturnSegment(reservationSegments.get(i).getOpenReturnSegment());
            segment.setOpenReturnTravelExpiry(reservationSegments.get(i).getOpenReturnTravelExpiry());
            segment.setOperationType(reservationSegments.get(i).getOperationType());
            segment.setReservationSegmentRPH(reservationSegments.get(i).getReservationSegmentRPH());
            segment.setSeatType(reservationSegments.get(i).getSeatType());
            segment.setSegment(reservationSegments.get(i).getSegment());
            segment.setSubStatus(reservationSegments.get(i).getSubStatus());
            segment.setStandardStatus(reservationSegments.get(i).getStandardStatus());
            segment.setSegmentSequence(reservationSegments.get(i).getSegmentSequence());
            segment.setStatus(reservationSegments.get(i).getStatus());
            segment.setPaxNo(bookingData.getPassengers().size() + "");
            //change for cancel , modify
            for (int k = 0; k < modificationParams.getSegmentModificationParams().size(); k++) {
                SegmentModificationParam param = modificationParams.getSegmentModificationParams().get(k);
                if (reservationSegments.get(i).getReservationSegmentRPH().equalsIgnoreCase(param.getReservationSegmentRPH())) {
                    segment.setModifible(modificationParams.getSegmentModificationParams().get(k).getModifible());
                    segment.setCancellable(modificationParams.getSegmentModificationParams().get(k).getCancellable());
                }
            }
            segment.setReturnSegment(reservationSegments.get(i).getReturnSegment());
            segments.add(segment);
        }
        // The list is cleared and refilled, not reassigned, so the field keeps the same list
        // instance while refreshData sees the latest segments.
        this.reservationSegments.clear();
        this.reservationSegments.addAll(segments);
        // The booking layout is made visible only once data is about to be bound.
        loginMyBookingLayout.setVisibility(View.VISIBLE);
        // A new adapter is created on every rebuild, with this fragment as its callback and the
        // booking's version, status and reservation type.
        adapter = new UpcomingGuestExpendableAdapter(BookingDetailSearchFragment.this, activity, segments, bookingData.getBookingInfoTO().getVersion(), bookingData.getBookingInfoTO().getStatus(), bookingData.getReservationType(), bookingData);
        expandableListView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        AppConstant.SESSIONID = bookingData.getSessionId();
        setupSegments(bookingData.getReservationSegments(), bookingData.getModificationParams(), bookingData.getMetaData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onClickCheckInButton(@NotNull MyReservationList model, @NotNull String reservationStatus, @NotNull String paymentMessage, boolean isSegmentCheckedIn, boolean isOnlineCheckIn, @Nullable CheckInPnrData checkInPnrData, int position) {
        if (isOnlineCheckIn) {
            // check if flight is direct or interline
            if (model.getPnr() != null && checkInPnrData != null && AppExetensionsKt.checkFlightType(checkInPnrData, model.getPnr())) {
                Bundle bundle = new Bundle();
                bundle.putString("checkinPnr", model.getPnr());
                if (checkInPnrData.getPassengerInfo() != null && !checkInPnrData.getPassengerInfo().isEmpty()) {
                    PassengerInfo passengerInfo = checkInPnrData.getPassengerInfo().get(0);
                    if (passengerInfo.getBookingInfo() != null && passengerInfo.getBookingInfo().getBookingReferenceID() != null && !passengerInfo.getBookingInfo().getBookingReferenceID().isEmpty()) {
                        // The booking reference at index 1 is added only when the first passenger
                        // has at least two references.
                        if (passengerInfo.getBookingInfo().getBookingReferenceID().size() > 1) {
                            bundle.putString("checkInAmadeusPnr", passengerInfo.getBookingInfo().getBookingReferenceID().get(1).getiD());
                        }
                    }
                }
                bundle.putBoolean("manageBookingCheckInFlow", true);

                // The full check-in data is passed through the CheckInDataManager singleton. The
                // bundle carries only the PNR values and the flow flag.
                CheckInDataManager.getInstance().setCheckInPnrData(checkInPnrData);
                activity.replaceFragment(R.id.fl_main, new CheckInFlightFragment(), true, bundle);
            } else {
                // departure airport not eligible for check-in
                activity.showToast(getResources().getString(R.string.checkin_departure_airport_error_msg));
            }
        } else if (!isSegmentCheckedIn) {
            // Filled from the origin point of the first segment detail.
            String airportCode = "";
            // airportCode stays empty when the model has no segment details.
            if (model.getSegmentDetails() != null && model.getSegmentDetails().size() > 0) {
                airportCode = ((SegmentDetail) model.getSegmentDetails().get(0)).getOriginPoint();
            }
            // The departure date of the first segment detail is sent as yyyy-MM-dd. position is
            // passed so that the response updates the same row.
            identifyPassenger(model.getPnr(), airportCode, DateTimeUtility.getRequiredDate(((SegmentDetail) model.getSegmentDetails().get(0)).getDepartureDateTime(), "yyyy-MM-dd"), position);
        } else {
            //bp
            Utility.navigateUserToCheckInSuccessScreen(checkInPnrData, position, activity, false);
        }
    }

    @Override
    public void onDetach() {
        // Static flags are reset so the next screen starts in non-guest, non-failed-payment mode,
        // and MainActivity restores its home pages.
        super.onDetach();
        MyBookingFragment.isGuestBooking = false;
        isFromFailedPayment = false;
        ((MainActivity) activity).setHomePagesVisible();
    }

    @Nullable
    @Override
    public void onStart() {
        // Switches MainActivity to its sub-page layout while this fragment is started. onDetach
        // switches it back.
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    /**
     * Re-runs the booking search. When MainActivity reports the departure segment as cancelled,
     * deptDate becomes the local departure time of the first segment in list order that is neither
     * "CNX" nor a return segment. For example, with [CNX out, CNF out, return] the second
     * segment's time is used.
     */
    public void refreshData() {
        if (((MainActivity) getActivity()).isDepSegmentCancelled()) {
            for (int i = 0; i < reservationSegments.size(); i++) {
                if (!reservationSegments.get(i).getStatus().equals("CNX") && reservationSegments.get(i).getReturnSegment() == false) {
                    deptDate = reservationSegments.get(i).getSegment().getDepartureDateTime().getLocal();
                    break;
                }
            }
        }
        // The reload is skipped entirely when no network is available, and the current list stays
        // as it is.
        if (Utility.isNetworkAvailable(true)) {
            loadBookingDetail(lastName, deptDate);
        }
    }


}
