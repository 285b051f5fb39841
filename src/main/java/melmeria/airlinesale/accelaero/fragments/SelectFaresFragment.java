/*
 * Lets a user pick a fare bundle for a replacement flight while modifying an existing booking,
 * then sends the modification and opens the summary screen. onCreateView reads the booking, the
 * chosen flight option and the original reservation segments from the arguments, then calls
 * submitNewBookingFare(false); that response fills the list through showFaresForOrigin and
 * generateItems. onItemSelected records the chosen Item: generateItems calls it for the BASIC
 * code, and the adapter is handed this fragment. The confirm button calls
 * submitNewBookingFare(true), which resubmits with the chosen fare class, rebuilds reservation
 * segments from the response, remaps ancillary RPHs to the new segments and replaces this fragment
 * with FlightModificationSummaryFragment.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.SelectaFaresAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.FareDetail;
import melmeria.airlinesale.accelaero.models.Item;
import melmeria.airlinesale.accelaero.models.ancillaries.PassengerWiseSelectedAncillary;
import melmeria.airlinesale.accelaero.models.request.AdditionalPreferences;
import melmeria.airlinesale.accelaero.models.request.FlightSegment;
import melmeria.airlinesale.accelaero.models.request.ModificationInfo;
import melmeria.airlinesale.accelaero.models.request.ModifiedFlight;
import melmeria.airlinesale.accelaero.models.request.NewBookingReq;
import melmeria.airlinesale.accelaero.models.request.NewBookingRequest;
import melmeria.airlinesale.accelaero.models.request.PreferencesNewBooking;
import melmeria.airlinesale.accelaero.models.response.AncillaryScope;
import melmeria.airlinesale.accelaero.models.response.CheckCalendarResponseData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingSegment;
import melmeria.airlinesale.accelaero.models.response.NewBooking;
import melmeria.airlinesale.accelaero.models.response.NewBookingResponse;
import melmeria.airlinesale.accelaero.models.response.PassengerBook;
import melmeria.airlinesale.accelaero.models.response.searchfareflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableFareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.FareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.FreeTranslationDescription;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.ComparatorService;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields below persist between the two submit calls, so values set from the first response
 * shape the confirm request and the remapping after it.
 */
public class SelectFaresFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView selectionList;
    private TextView toolbarTitle;
    private TextView departFlightCodeText, departOriginCodeText, departArrivalCodeText;
    private String origin;
    private Context context;
    private CheckCalendarResponseData checkCalendarData;
    /**
     * False until showFaresForOrigin has listed fares from a response; once true,
     * submitNewBookingFare takes fare class ids from newBooking instead of the calendar data.
     */
    private boolean usingNewBooking = false;
    private String bookingPnr;
    private CustomButton continueButton;
    /**
     * Fare class type sent when no fare class source applies, as in the first request made from
     * onCreateView.
     */
    public static final String FARE_CLASS_DEFAULT = "DEFAULT";
    /**
     * Fare code that generateItems marks as checked and selects as it builds the list, so the
     * confirm button can proceed without a tap.
     */
    public static final String BASIC = "Y_D";
    /**
     * Seat type sent in every modification preference.
     */
    public static final String SEAT_TYPE_NORMAL = "NORMAL";

    private LoadBookingData loadBookingData;
    private Item selectedItem;
    private AvailableOption availableOption;
    private NewBooking newBooking;
    private Bundle arguments;
    /**
     * Reservation segments being replaced, read from the arguments; their order fixes the index
     * used to pair old flight segment RPHs with new ones.
     */
    private ArrayList<LoadBookingReservationSegment> originalReservationSegments;
    /**
     * Result of a successful confirm response; cleared and refilled for each one and passed on
     * under PARCABLE_ARRAY.
     */
    private ArrayList<LoadBookingReservationSegment> modifiedReservationSegments = new ArrayList<>();
    private String logicalCabinClass, currency;
    /**
     * Flight segment RPHs of originalReservationSegments in the same order; rebuilt on each submit
     * and used to find an ancillary's position.
     */
    private List<String> originalSegmentRphs = new ArrayList<>();
    /**
     * Flight segment RPHs of the chosen option; sorted in place after a confirm response, before
     * ancillaries are mapped onto them.
     */
    private List<String> newSegmentRphs = new ArrayList<>();

    /**
     * Builds a segment-modification request that swaps the original reservation segments for
     * availableOption's segments and posts it asynchronously. With check false the response's
     * fares are listed; with check true the response becomes the modified booking handed to the
     * summary. Needs loadBookingData, availableOption, originalReservationSegments, bookingPnr and
     * logicalCabinClass set beforehand, as onCreateView does.
     */
    private void submitNewBookingFare(final boolean check) {
        // Both callbacks hide it again, so every outcome ends the spinner.
        activity.showProgressBar();
        IApiClientnew apiClient = ApiClientNew.getRequest();
        NewBookingRequest request = new NewBookingRequest();
        NewBookingReq bookingReq = new NewBookingReq();
        bookingReq.setApp(Utility.getAppInfo());
        bookingReq.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        // A successful confirm response overwrites this static value further down, so requests
        // built after that carry the returned transaction id.
        bookingReq.setTransactionId(AppConstant.TRANSACTIONID);
        bookingReq.setSessionId(AppConstant.SESSIONID);
        bookingReq.setGroupPnr(loadBookingData.getBookingInfoTO().getGroupPnr());
        bookingReq.setModifySegment(true);
        List<FlightSegment> segmentList = new ArrayList<>();
        // One FlightSegment per segment of the chosen option, in the option's order, carrying
        // local departure time, designator, RPH and segment code.
        for (int i = 0; i < availableOption.getSegments().size(); i++) {
            Segment segment = availableOption.getSegments().get(i);
            FlightSegment flightSegment = new FlightSegment();
            flightSegment.setDepartureDateTime(segment.getDepartureDateTime().getLocal());
            flightSegment.setFlightDesignator(segment.getFilghtDesignator());
            flightSegment.setFlightSegmentRPH(segment.getFlightSegmentRPH());
            flightSegment.setSegmentCode(segment.getSegmentCode());
            segmentList.add(flightSegment);
        }
        bookingReq.setFlightSegments(segmentList);
        ModificationInfo modificationInfo = new ModificationInfo();
        modificationInfo.setPnr(bookingPnr);
        // Only modifiedFlights is filled; added and cancelled flights are sent as null.
        modificationInfo.setAddedFlights(null);
        modificationInfo.setCnxFlights(null);
        List<ModifiedFlight> modifiedFlightList = new ArrayList<>();
        ModifiedFlight modifiedFlight = new ModifiedFlight();
        List<String> fromReservationSegRPHs = new ArrayList<>();
        // Cleared before refilling so repeated submits do not append; afterwards position i in
        // originalSegmentRphs and in fromReservationSegRPHs refers to the same original segment.
        originalSegmentRphs.clear();
        for (LoadBookingReservationSegment resSegment : originalReservationSegments) {
            fromReservationSegRPHs.add(resSegment.getReservationSegmentRPH());
            originalSegmentRphs.add(resSegment.getSegment().getFlightSegmentRPH());
        }
        modifiedFlight.setFromResSegRPH(fromReservationSegRPHs);
        PreferencesNewBooking preferencesNewBooking = new PreferencesNewBooking();
        preferencesNewBooking.setBookingCode(null);
        preferencesNewBooking.setCabinClass(logicalCabinClass);
        preferencesNewBooking.setLogicalCabinClass(logicalCabinClass);
        preferencesNewBooking.setSeatType(SEAT_TYPE_NORMAL);
        // Chooses where fare class id and type come from: the calendar data on a confirm before
        // response fares were listed, the response fares once they were, otherwise defaults. In
        // both loops every fare class whose code matches the selected code, ignoring case,
        // overwrites the preferences, so the last match wins; no match leaves additional
        // preferences unset.
        if (check && !usingNewBooking) {
            for (int i = 0; i < checkCalendarData.getFareClasses().size(); i++) {
                if (selectedItem.getCode().equalsIgnoreCase(checkCalendarData.getFareClasses().get(i).getFareClassCode())) {
                    AdditionalPreferences additionalPreferences = new AdditionalPreferences();
                    // A missing id is sent as an empty string; otherwise the id's intValue is sent
                    // as decimal text, for example 7 becomes "7".
                    if (checkCalendarData.getFareClasses().get(i).getFareClassId() != null) {
                        additionalPreferences.setFareClassId(String.valueOf(checkCalendarData.getFareClasses().get(i).getFareClassId().intValue()));
                    } else {
                        additionalPreferences.setFareClassId("");
                    }
                    additionalPreferences.setFareClassType(checkCalendarData.getFareClasses().get(i).getFareClassType());
                    preferencesNewBooking.setAdditionalPreferences(additionalPreferences);
                }
            }
        } else if (usingNewBooking) {
            // Same matching as above, against the fare classes of the last response.
            for (int i = 0; i < newBooking.getFareClasses().size(); i++) {
                if (selectedItem.getCode().equalsIgnoreCase(newBooking.getFareClasses().get(i).getFareClassCode())) {
                    AdditionalPreferences additionalPreferences = new AdditionalPreferences();
                    if (newBooking.getFareClasses().get(i).getFareClassId() != null) {
                        additionalPreferences.setFareClassId(String.valueOf(newBooking.getFareClasses().get(i).getFareClassId().intValue()));
                    } else {
                        additionalPreferences.setFareClassId("");
                    }
                    additionalPreferences.setFareClassType(newBooking.getFareClasses().get(i).getFareClassType());
                    preferencesNewBooking.setAdditionalPreferences(additionalPreferences);
                }
            }
        } else {
            // Reached by the first request from onCreateView, since check is false there and
            // usingNewBooking starts false.
            AdditionalPreferences additionalPreferences = new AdditionalPreferences();
            additionalPreferences.setFareClassId("");
            additionalPreferences.setFareClassType(FARE_CLASS_DEFAULT);
            preferencesNewBooking.setAdditionalPreferences(additionalPreferences);
        }
        modifiedFlight.setPreferences(preferencesNewBooking);
        // Target flight segment RPHs in option order; this same list object is handed to
        // setToFlightSegRPH and reused for the ancillary mapping.
        newSegmentRphs.clear();
        for (int i = 0; i < availableOption.getSegments().size(); i++) {
            newSegmentRphs.add(availableOption.getSegments().get(i).getFlightSegmentRPH());
        }
        modifiedFlight.setToFlightSegRPH(newSegmentRphs);
        modifiedFlightList.add(modifiedFlight);
        modificationInfo.setModifiedFlights(modifiedFlightList);
        bookingReq.setModificationInfo(modificationInfo);
        request.setDataModel(bookingReq);
        // Retrofit on Android delivers these callbacks on the main thread, so they update views
        // and replace fragments directly.
        apiClient.getNewBookingFare(request).enqueue(new Callback<NewBookingResponse>() {
            @Override
            public void onResponse(@NonNull Call<NewBookingResponse> call, @NonNull Response<NewBookingResponse> response) {
                activity.hideProgressBar();
                NewBookingResponse bookingDTO = response.body();
                if (bookingDTO != null) {
                    // Success needs both message code "200" and a true success flag; anything else
                    // only shows the server's description.
                    if (bookingDTO.getMessage().getCode().equalsIgnoreCase("200") && bookingDTO.getData().getSuccess()) {
                        newBooking = bookingDTO.getData();
                        // Confirm path builds the modified segments and navigates; the first
                        // request only lists this response's fares.
                        if (check) {
                            Gson gson = new Gson();
                            modifiedReservationSegments.clear();
                            // Equal counts pair segments by position: original segment k is copied
                            // and given the response segment whose flight segment RPH equals the
                            // k-th chosen segment's, searched in the first available option of
                            // each origin-destination response. For example, two originals and two
                            // chosen segments give two modified segments in chosen order, each
                            // marked modifiable and editable.
                            if (originalReservationSegments.size() == availableOption.getSegments().size()) {
                                int k = 0;
                                for (Segment bSegment : availableOption.getSegments()) {
                                    for (OriginDestinationResponse response1 : newBooking.getOriginDestinationResponse()) {
                                        for (Segment segment : response1.getAvailableOptions().get(0).getSegments()) {
                                            if (segment.getFlightSegmentRPH().equalsIgnoreCase(bSegment.getFlightSegmentRPH())) {
                                                // A JSON round trip converts the response Segment
                                                // into a LoadBookingSegment, carrying over the
                                                // fields whose serialized names match.
                                                LoadBookingSegment bookingSegment = gson.fromJson(gson.toJson(segment), LoadBookingSegment.class);
                                                LoadBookingReservationSegment reservationSegment = (LoadBookingReservationSegment) Utility.createObjectCopy(originalReservationSegments.get(k));
                                                reservationSegment.setSegment(bookingSegment);
                                                reservationSegment.setModifible(true);
                                                reservationSegment.setEditable(true);
                                                modifiedReservationSegments.add(reservationSegment);
                                                break;
                                            }
                                        }
                                    }
                                    // k advances once per chosen segment, matched or not, which
                                    // keeps the pairing positional.
                                    k++;
                                }
                            } else {
                                // Counts differ, for example one direct segment replaced by two
                                // connecting ones: original segment 0 is the template, response
                                // segments are matched by segment code instead of RPH, and each
                                // match gets a new reservation segment carrying segment 0's
                                // fields, including its reservation segment RPH.
                                LoadBookingReservationSegment reservationSegment = (LoadBookingReservationSegment) Utility.createObjectCopy(originalReservationSegments.get(0));
                                for (Segment bSegment : availableOption.getSegments()) {
                                    for (OriginDestinationResponse response1 : newBooking.getOriginDestinationResponse()) {
                                        for (Segment segment : response1.getAvailableOptions().get(0).getSegments()) {
                                            if (segment.getSegmentCode().equalsIgnoreCase(bSegment.getSegmentCode())) {
                                                LoadBookingSegment bookingSegment = gson.fromJson(gson.toJson(segment), LoadBookingSegment.class);
                                                // Built field by field, so only the fields set below
                                                // carry over from the template.
                                                LoadBookingReservationSegment reservationSegment1 = new LoadBookingReservationSegment();
                                                reservationSegment1.setSeatType(reservationSegment.getSeatType());
                                                reservationSegment1.setCabinClass(reservationSegment.getCabinClass());
                                                reservationSegment1.setCheckInClosingTime(reservationSegment.getCheckInClosingTime());
                                                reservationSegment1.setCheckInTimeGap(reservationSegment.getCheckInTimeGap());
                                                reservationSegment1.setFareGroupID(reservationSegment.getFareGroupID());
                                                reservationSegment1.setJourneySequence(reservationSegment.getJourneySequence());
                                                reservationSegment1.setLogicalCabinClass(reservationSegment.getLogicalCabinClass());
                                                reservationSegment1.setOpenReturnSegment(reservationSegment.getOpenReturnSegment());
                                                reservationSegment1.setSegmentSequence(reservationSegment.getSegmentSequence());
                                                reservationSegment1.setOperationType(reservationSegment.getOperationType());
                                                reservationSegment1.setStatus(reservationSegment.getStatus());
                                                reservationSegment1.setSubStatus(reservationSegment.getSubStatus());
                                                reservationSegment1.setFlownSegment(reservationSegment.getFlownSegment());
                                                reservationSegment1.setReturnSegment(reservationSegment.getReturnSegment());
                                                reservationSegment1.setCancellable(reservationSegment.isCancellable());
                                                reservationSegment1.setAirportCode(reservationSegment.getAirportCode());
                                                reservationSegment1.setPaxNo(reservationSegment.getPaxNo());
                                                reservationSegment1.setONDID(reservationSegment.getONDID());
                                                reservationSegment1.setWhichType(reservationSegment.getWhichType());
                                                reservationSegment1.setReservationSegmentRPH(reservationSegment.getReservationSegmentRPH());
                                                reservationSegment1.setSegment(bookingSegment);
                                                reservationSegment1.setModifible(true);
                                                reservationSegment1.setEditable(true);
                                                modifiedReservationSegments.add(reservationSegment1);
                                                // The break ends only the scan of this response's
                                                // segments; the remaining responses are still
                                                // checked.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Orders by length, then lexically, which ranks plain digit strings
                            // numerically: ["10", "9", "2"] becomes ["2", "9", "10"]. The index
                            // lookups below refer to this order.
                            Collections.sort(newSegmentRphs, Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
                            // For each non-infant passenger, marks which ancillary scopes sit on a
                            // replaced segment and which new flight segment RPH they map to;
                            // scopes are sorted by RPH first.
                            for (PassengerBook travellerDO : loadBookingData.getPassengers()) {
                                if (!travellerDO.getPaxType().equalsIgnoreCase("Infant")) {
                                    for (PassengerWiseSelectedAncillary passengerAnci : travellerDO.getPassengerWiseSelectedAncillaries()) {
                                        Collections.sort(passengerAnci.getAncillaryScopes(), ComparatorService.SORT_BY_RPH);

                                        for (AncillaryScope ancillaryScope : passengerAnci.getAncillaryScopes()) {
                                            // A scope on a replaced segment takes the new RPH at
                                            // the same index, or the first new RPH when there are
                                            // fewer new segments. Example: originals ["5", "6"],
                                            // new ["12"]; a scope on "6" has index 1, size 1 is
                                            // not above 1, so it maps to "12".
                                            if (AppUtils.isNotEmptyArray(originalSegmentRphs)
                                                    && originalSegmentRphs.contains(ancillaryScope.getScope().getFlightSegmentRPH())) {
                                                ancillaryScope.getScope().setMatchWithNewFlightRPH(true);
                                                int index = originalSegmentRphs.indexOf(
                                                        ancillaryScope.getScope().getFlightSegmentRPH());
                                                if (newSegmentRphs.size() > index) {
                                                    ancillaryScope.getScope().setNewFlightSegmentRPH(newSegmentRphs.get(index));
                                                } else {
                                                    ancillaryScope.getScope().setNewFlightSegmentRPH(newSegmentRphs.get(0));
                                                }

                                            } else {
                                                // Scopes not on a replaced segment are flagged
                                                // unmatched and given an empty new RPH.
                                                ancillaryScope.getScope().setMatchWithNewFlightRPH(false);
                                                ancillaryScope.getScope().setNewFlightSegmentRPH("");
                                            }
                                        }
                                    }
                                }
                            }
                            // Later requests built by submitNewBookingFare read this static value.
                            AppConstant.TRANSACTIONID = bookingDTO.getData().getTransactionId();
                            // Reuses the incoming arguments bundle, so the summary also receives
                            // every original key; PARCABLE_ARRAY now holds the modified segments
                            // instead of the originals.
                            arguments.putSerializable("SEARCH_FARE_FLIGHT", newBooking);
                            arguments.putParcelableArrayList("PARCABLE_ARRAY", modifiedReservationSegments);
                            activity.replaceFragment(R.id.fl_main, new FlightModificationSummaryFragment(), true, arguments);
                        } else {
                            // First-request path: list the fares returned for the chosen flight.
                            showFaresForOrigin();
                        }
                    } else {
                        activity.showToast(bookingDTO.getMessage().getDescription());
                    }
                } else {
                    try {
                        // A null body, as with an HTTP error status, sends the error body text
                        // through NetworkError; the message is logged for analytics and shown.
                        // Reading the body can throw IOException, which is only printed.
                        String errorMessage = NetworkError.getErrorMessage(response.errorBody().string());
                        AnalyticsUtility.logAPIErrorResponse(getActivity(), errorMessage);
                        activity.showToast(errorMessage);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewBookingResponse> call, @NonNull Throwable t) {
                // On a network or conversion failure only the spinner is hidden; no message is
                // shown and the list stays as it was.
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Binds views and click listeners; onCreateView calls it before setting the route texts. The
     * list gets a vertical, non-reversed layout manager, while its adapter is set only once a
     * response arrives.
     */
    private void initViews(View view) {
        selectionList = view.findViewById(R.id.selection_list);
        toolbarTitle = view.findViewById(R.id.tv_tittle_toolbar);
        continueButton = view.findViewById(R.id.btn_continue_contact_details);
        continueButton.setText(activity.getResources().getString(R.string.confirm_mdification));
        toolbarTitle.setText(activity.getResources().getString(R.string.select_fare));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        departFlightCodeText = view.findViewById(R.id.select_fare_depart_f_code_tv);
        departOriginCodeText = view.findViewById(R.id.select_fare_depart_origin_code_tv);
        departArrivalCodeText = view.findViewById(R.id.select_fare_depart_arrival_code_tv);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        selectionList.setLayoutManager(layoutManager);

        showAppSpecificUI(view);
        continueButton.setOnClickListener(this);
    }

    /**
     * Lists fares for the origin-destination whose origin equals ORIGIN, ignoring case. Each
     * available option replaces the adapter, so with several options the last one stays on screen;
     * the recycled view pool is cleared before each swap. Sets usingNewBooking so the next submit
     * takes fare ids from this response.
     */
    private void showFaresForOrigin() {
        for (OriginDestinationResponse response1 : newBooking.getOriginDestinationResponse()) {
            if (response1.getOrigin().equalsIgnoreCase(origin)) {
                for (AvailableOption availableOption : response1.getAvailableOptions()
                ) {
                    // The header shows the designator of the option's first segment.
                    departFlightCodeText.setText(availableOption.getSegments().get(0).getFilghtDesignator());
                    List<Item> items = generateItems(availableOption.getAvailableFareClasses(), true);
                    selectionList.getRecycledViewPool().clear();
                    SelectaFaresAdapter mAdapter = new SelectaFaresAdapter(context, items, SelectFaresFragment.this);
                    selectionList.setAdapter(mAdapter);
                    usingNewBooking = true;
                }

            }
        }
    }

    /**
     * Builds one Item per pair of available fare class and fare class sharing a code, ignoring
     * case, in the order of availableFareClasses; entries without a partner produce nothing. check
     * picks the partner list: false uses the calendar data, true the last response. Items whose
     * code equals BASIC are checked and selected as they are built, so if several appear the last
     * becomes selectedItem.
     */
    public List<Item> generateItems(List<AvailableFareClass> availableFareClasses, boolean check) {
        List<Item> items = new ArrayList<>();
        if (!check) {
            for (
                    AvailableFareClass fareClass : availableFareClasses) {
                for (FareClass fareClass1 : checkCalendarData.getFareClasses()
                ) {
                    if (fareClass.getFareClassCode().equalsIgnoreCase(fareClass1.getFareClassCode())) {
                        // The text falls back to the fare class comment with no details unless a
                        // template supplies free-services content: the default content for
                        // English, otherwise the translation stored under the app language code.
                        String comment = fareClass1.getComment();
                        ArrayList<FareDetail> fareDetails = new ArrayList<>();
                        if (AppUtils.hasValue(fareClass1.getTemplateDTO())) {
                            if (AppPrefence.INSTANCE.getAppLanguageCode().equalsIgnoreCase("en")) {
                                if (AppUtils.hasValue(fareClass1.getTemplateDTO().getDefaultFreeServicesContent())) {
                                    comment = fareClass1.getTemplateDTO().getDefaultFreeServicesContent();
                                    fareDetails.addAll(Utility.parseFareDescription(fareClass1.getTemplateDTO().getDefaultFreeServicesContent(), true));
                                }
                            } else {
                                if (AppUtils.hasValue(fareClass1.getTemplateDTO().getTranslationTemplates()) &&
                                        AppUtils.hasValue(fareClass1.getTemplateDTO().getTranslationTemplates().get(AppPrefence.INSTANCE.getAppLanguageCode()))) {
                                    FreeTranslationDescription freeTranslationDescription = fareClass1.getTemplateDTO().getTranslationTemplates().get(AppPrefence.INSTANCE.getAppLanguageCode());
                                    if (AppUtils.hasValue(freeTranslationDescription.getFreeServicesContent())) {
                                        comment = freeTranslationDescription.getFreeServicesContent();
                                        fareDetails.addAll(Utility.parseFareDescription(freeTranslationDescription.getFreeServicesContent(), true));
                                    }
                                }
                            }
                        }
                        // Description and price come from the available fare class and the code
                        // from its partner; the price is its String.valueOf text and the currency
                        // comes from the arguments.
                        Item item = new Item(fareClass.getDescription(),
                                comment,
                                String.valueOf(fareClass.getPrice()), currency, fareClass1.getFareClassCode(), fareDetails);
                        if (item.getCode().equalsIgnoreCase(BASIC)) {
                            item.setDefaultcheck(true);
                            onItemSelected(item);
                        }
                        items.add(item);
                    }
                }
            }
        } else {
            for (
                    AvailableFareClass fareClass : availableFareClasses) {
                // Same construction as above, matched against newBooking's fare classes, so a
                // response must have arrived first.
                for (FareClass fareClass1 : newBooking.getFareClasses()
                ) {
                    if (fareClass.getFareClassCode().equalsIgnoreCase(fareClass1.getFareClassCode())) {
                        String comment = fareClass1.getComment();
                        ArrayList<FareDetail> fareDetails = new ArrayList<>();
                        if (AppUtils.hasValue(fareClass1.getTemplateDTO())) {
                            if (AppPrefence.INSTANCE.getAppLanguageCode().equalsIgnoreCase("en")) {
                                if (AppUtils.hasValue(fareClass1.getTemplateDTO().getDefaultFreeServicesContent())) {
                                    comment = fareClass1.getTemplateDTO().getDefaultFreeServicesContent();
                                    fareDetails.addAll(Utility.parseFareDescription(fareClass1.getTemplateDTO().getDefaultFreeServicesContent(), true));
                                }
                            } else {
                                if (AppUtils.hasValue(fareClass1.getTemplateDTO().getTranslationTemplates()) &&
                                        AppUtils.hasValue(fareClass1.getTemplateDTO().getTranslationTemplates().get(AppPrefence.INSTANCE.getAppLanguageCode()))) {
                                    FreeTranslationDescription freeTranslationDescription = fareClass1.getTemplateDTO().getTranslationTemplates().get(AppPrefence.INSTANCE.getAppLanguageCode());
                                    if (AppUtils.hasValue(freeTranslationDescription.getFreeServicesContent())) {
                                        comment = freeTranslationDescription.getFreeServicesContent();
                                        fareDetails.addAll(Utility.parseFareDescription(freeTranslationDescription.getFreeServicesContent(), true));
                                    }
                                }
                            }
                        }
                        Item item = new Item(fareClass.getDescription(),
                                comment,
                                String.valueOf(fareClass.getPrice()), currency, fareClass1.getFareClassCode(), fareDetails);
                        if (item.getCode().equalsIgnoreCase(BASIC)) {
                            item.setDefaultcheck(true);
                            onItemSelected(item);
                        }
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }


    /**
     * Confirm submits only once a fare is selected and otherwise asks for one with a toast; back
     * is handed to the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue_contact_details:
                if (selectedItem != null) {
                    submitNewBookingFare(true);
                } else {
                    activity.showToast(getResource().getString(R.string.please_select_fare_bundle));
                }
                break;
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Order matters: views are bound first so the route texts can be set, and every argument is
     * read before submitNewBookingFare(false) builds its request from them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_fares, container, false);
        context = getContext();
        initViews(view);
        arguments = getArguments();
        availableOption = (AvailableOption) arguments.getSerializable("AVAILABLE_OPTION_DATA");
        loadBookingData = (LoadBookingData) arguments.getSerializable("loadBookingData");
        // Read once: back from the summary, PARCABLE_ARRAY holds the modified segments.
        if (originalReservationSegments == null) {
            originalReservationSegments = arguments.getParcelableArrayList("PARCABLE_ARRAY");
        }
        bookingPnr = arguments.getString("myBooking");
        origin = arguments.getString("ORIGIN");
        String destination = arguments.getString("DESTINATION");
        // The bundled value is cast, passed through Utility.createObjectCopy and cast again;
        // generateItems and the confirm request read fare classes from the result.
        checkCalendarData = (CheckCalendarResponseData) Utility.createObjectCopy((CheckCalendarResponseData) arguments.getSerializable("CHECK_CALENDER_DATA"));
        logicalCabinClass = arguments.getString("logicalclass");
        currency = arguments.getString("CURRENCY");
        departOriginCodeText.setText(origin);
        departArrivalCodeText.setText(destination);
        // The first request goes out with default preferences; its response fills the fare list.
        submitNewBookingFare(false);
        return view;
    }

    /**
     * Only records the choice; nothing is sent until the confirm button is pressed.
     */
    public void onItemSelected(Item item) {
        selectedItem = item;
    }

    /**
     * All view setup happens in onCreateView, so nothing runs here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }
}
