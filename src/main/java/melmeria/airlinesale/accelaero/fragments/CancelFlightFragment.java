/*
 * Runs the screen that cancels either a whole booking or chosen flight segments, and picks the
 * path from the CANCEL_FROM argument: values 1 and 3 take the whole-booking path and any other
 * value takes the segment path. Each path starts with a preview call, cancelBooking or
 * cancelSegmentFare, which fills the fare and credit summary and shows the confirm button. The
 * button then sends the matching confirm call, confirmCancelFlight or confirmCancelSegment. The
 * whole-booking path also reloads the booking, both to list its remaining segments and to get the
 * version that its confirm call sends. Values pass between calls through fields of the fragment
 * and through static AppConstant values such as the carrier code, session id and transaction id.
 * After a confirmed cancel, a saved login may be checked on the server and renewed by a background
 * login, and a captcha dialog's result rebuilds the fragment with merged arguments.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.EditAncillariFlightAdapter;
import melmeria.airlinesale.accelaero.adapters.EditAncillariReturnFlightAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.fragments.Mybooking.fragments.MyBookingFragment;
import melmeria.airlinesale.accelaero.models.request.CancelBookingRequest;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.BookingSegmentDataModel;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.BookingSegmentModificationInfo;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.CancelBookingSegmentRequest;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.CancelSegmentDataModel;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.CancelSegmentFare;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.AppDataModel.CommonParamsForAllCarries;
import melmeria.airlinesale.accelaero.models.response.CancelFlight.CancelFlightData;
import melmeria.airlinesale.accelaero.models.response.CancelFlight.CancelFlightResponse;
import melmeria.airlinesale.accelaero.models.response.CancelFlight.CancelPaxList;
import melmeria.airlinesale.accelaero.models.response.CancelFlight.ConfirmCancelData;
import melmeria.airlinesale.accelaero.models.response.CancelFlight.ConfirmCancelResponse;
import melmeria.airlinesale.accelaero.models.response.ConfirmCancelSegment.ConfirmCancelSegmentResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.MetaData;
import melmeria.airlinesale.accelaero.models.response.ModificationParams;
import melmeria.airlinesale.accelaero.models.response.MyReservationList;
import melmeria.airlinesale.accelaero.models.response.SegmentModificationParam;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so onClick handles both the toolbar back icon and the confirm
 * button, telling them apart by view id.
 */
public class CancelFlightFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the simple class name, the same string onCaptchaResult uses as the back-stack name
     * when it pops this screen.
     */
    public static String TAG = CancelFlightFragment.class.getSimpleName();
    /**
     * argumentsBundle is taken from getArguments in onCreateView, before onActivityCreated reads
     * it. analyticsBundle gathers the transaction id, currency, value and route over several
     * calls, and submitPurchaseRefundEvent sends it as one event.
     */
    private Bundle argumentsBundle, analyticsBundle;
    private TextView originText, destinationText, dayText, departureDayText, arrivalDayText, flightNoText, departureTimeText, arrivalTimeText, creditAmountText;
    private TextView pnrText;
    private TextView pricePaxInfoText, adultCountText, childCountText, infantCountText, adultPriceText, infantPriceText, newSelectionText, taxText, cancellationChargeText;
    private TextView childPriceText;
    private TextView prevPayText, nonRefText;
    private LinearLayout infantPriceLayout;
    private LinearLayout childPriceLayout;
    private LinearLayout topCancelLayout;
    private LinearLayout priceBreakdownLayout;
    private TextView nonRefPriceCodeText, prevPriceCodeText, newSelPriceCodeText, taxPriceCodeText, infantPriceCodeText, childPriceCodeText, adultPriceCodeText, priceCodeText;
    private LinearLayout cancellationLayout;
    private LinearLayout cancelResTopLayout;
    private LinearLayout cancelFlightLayout;
    private Button confirmButton;
    /**
     * Taken from the checkinPnr argument. It goes into every cancel request, into the booking
     * reload and into the header text built by setPnrHeader.
     */
    private String pnr;
    /**
     * Read from the modifyFlight argument, and only on the whole-booking path.
     * showReservationDetails reads its first segment detail when it fills the flight header.
     */
    private MyReservationList reservation;
    /**
     * These two lists are rebuilt from scratch on each buildSegmentLists call. They hold the
     * copies handed to the departure and return adapters.
     */
    private ArrayList<LoadBookingReservationSegment> departureSegments;
    private ArrayList<LoadBookingReservationSegment> returnSegments;
    /**
     * Value 1 or 3 selects the whole-booking path in onActivityCreated, onClick and the details
     * methods. After a confirmed whole cancel, only 1 rechecks the saved login, and in onDetach
     * only 3 shows the home pages.
     */
    private int cancelFrom;
    /**
     * Segments picked for the segment path, in the order they arrived. The first one gives the
     * origin and departure and the last gives the destination and arrival. Every one of their
     * reservation RPHs is sent by confirmCancelSegment.
     */
    private List<LoadBookingReservationSegment> segments;
    private TextView contentCancellationText, contentCancellationText1;
    private RecyclerView depFlightRecycler, retFlightRecycler;
    /**
     * Booking version from the loadBookingData response, which confirmCancelFlight sends. It stays
     * null until that response has arrived.
     */
    private String version;
    /**
     * Set on the first captcha result that is handled, so later results delivered to this same
     * instance don't rebuild the fragment a second time.
     */
    private boolean resultHandled = false;

    /**
     * Turns the reloaded reservation segments into departure and return lists for the two
     * recyclers. It copies each segment, sets its modifiable and cancellable flags from the
     * matching modification param, and keeps only segments with status CNF. These are classed
     * either by their own return flag or by whether they belong to the OND with the lowest id. It
     * needs the recyclers from initViews and a non-null modificationParams.
     */
    private void buildSegmentLists(List<LoadBookingReservationSegment> resSegments,
                                   ModificationParams modificationParams, MetaData metaData) {

        departureSegments = new ArrayList<>();
        returnSegments = new ArrayList<>();

        // The two flags choose between the classing rules further down: if any segment has status
        // CNX and a return segment is still active, the segment's own return flag decides.
        boolean isDepCancelled = false;
        boolean isDepAllCancelled = false;

        // isDepCancelled becomes true as soon as any segment, outbound or return, has status CNX.
        for (LoadBookingReservationSegment loadBookingReservationSegment : resSegments) {
            if (loadBookingReservationSegment.getStatus().equalsIgnoreCase("CNX")) {
                isDepCancelled = true;
            }
        }

        // Ends false only when some segment is both not CNX and a return segment. For example,
        // statuses [CNX outbound, CNF return] give false at the second item. It also stays false
        // for an empty list, and any other non-empty list leaves it true.
        for (LoadBookingReservationSegment loadBookingReservation : resSegments) {
            if (!loadBookingReservation.getStatus().equalsIgnoreCase("CNX")
                    && loadBookingReservation.getReturnSegment()) {
                isDepAllCancelled = false;
                break;
            } else {
                isDepAllCancelled = true;
            }
        }

        // Flight segment RPHs of the OND with the lowest id
        List<String> inboundSegmentRPH = new ArrayList<>();
        if (metaData != null && metaData.getOndPreferences() != null) {
            // Zero marks "nothing picked yet", so the first OND always sets the minimum and later
            // ones replace it only with a smaller id. For ids "12", "7", "9", the minimum goes 12,
            // then 7, and stays 7, so inboundSegmentRPH holds OND 7's flight RPHs. Each id must
            // parse as a long, or parseLong throws.
            long minOnD = 0;
            for (int i = 0; i < metaData.getOndPreferences().size(); i++) {
                if (minOnD == 0) {
                    minOnD = Long.parseLong(metaData.getOndPreferences().get(i).getOndId());
                    inboundSegmentRPH = metaData.getOndPreferences().get(i).getFlightSegmentRPH();
                } else {
                    if (minOnD > Long.parseLong(metaData.getOndPreferences().get(i).getOndId())) {
                        minOnD = Long.parseLong(metaData.getOndPreferences().get(i).getOndId());
                        inboundSegmentRPH = metaData.getOndPreferences().get(i).getFlightSegmentRPH();

                    }
                }
            }
        }

        for (LoadBookingReservationSegment loadBookingReservationSegment : resSegments) {
            // The adapters get new objects, so the ONDID, type and flags set below go on these
            // copies and not on the response's segment objects.
            LoadBookingReservationSegment ancillaryReservationSegment = new LoadBookingReservationSegment();

            ancillaryReservationSegment.setCabinClass(loadBookingReservationSegment.getCabinClass());
            ancillaryReservationSegment.setCheckInClosingTime(loadBookingReservationSegment.
                    getCheckInClosingTime());
            ancillaryReservationSegment.setCheckInTimeGap(loadBookingReservationSegment.
                    getCheckInTimeGap());
            ancillaryReservationSegment.setFareGroupID(loadBookingReservationSegment.getFareGroupID());
            ancillaryReservationSegment.setFlownSegment(loadBookingReservationSegment.getFlownSegment());
            ancillaryReservationSegment.setJourneySequence(loadBookingReservationSegment.
                    getJourneySequence());
            ancillaryReservationSegment.setLogicalCabinClass(loadBookingReservationSegment.
                    getLogicalCabinClass());
            ancillaryReservationSegment.setOpenReturnConfirmBefore(loadBookingReservationSegment.
                    getOpenReturnConfirmBefore());
            ancillaryReservationSegment.setOpenReturnSegment(loadBookingReservationSegment.
                    getOpenReturnSegment());
            ancillaryReservationSegment.setOpenReturnTravelExpiry(loadBookingReservationSegment.
                    getOpenReturnTravelExpiry());
            ancillaryReservationSegment.setOperationType(loadBookingReservationSegment.getOperationType());
            ancillaryReservationSegment.setReservationSegmentRPH(loadBookingReservationSegment.
                    getReservationSegmentRPH());
            ancillaryReservationSegment.setSeatType(loadBookingReservationSegment.getSeatType());
            ancillaryReservationSegment.setSegment(loadBookingReservationSegment.getSegment());
            ancillaryReservationSegment.setSubStatus(loadBookingReservationSegment.getSubStatus());
            ancillaryReservationSegment.setStandardStatus(loadBookingReservationSegment.getStandardStatus());
            ancillaryReservationSegment.setSegmentSequence(loadBookingReservationSegment.getSegmentSequence());
            ancillaryReservationSegment.setStatus(loadBookingReservationSegment.getStatus());
            ancillaryReservationSegment.setReturnSegment(loadBookingReservationSegment.getReturnSegment());

            // Matches on reservation RPH, ignoring case. If several params match, the last one
            // wins, and a segment with no match keeps the copy's default flags.
            for (SegmentModificationParam segmentModificationParam : modificationParams.getSegmentModificationParams()) {
                if (loadBookingReservationSegment.getReservationSegmentRPH().equalsIgnoreCase(segmentModificationParam.getReservationSegmentRPH())) {
                    ancillaryReservationSegment.setModifible(segmentModificationParam.getModifible());
                    ancillaryReservationSegment.setCancellable(segmentModificationParam.getCancellable());
                }
            }

            // Only segments with status CNF reach the lists, so CNX or any other status never
            // shows up in either recycler.
            if (loadBookingReservationSegment.getStatus().equalsIgnoreCase("CNF")) {
                // If the booking has a cancelled segment with a return still active, or there is
                // no OND data, each segment is classed by its own return flag. Otherwise it is
                // classed by whether it belongs to the lowest-id OND.
                if ((isDepCancelled && !isDepAllCancelled)
                        || metaData == null || metaData.getOndPreferences().size() == 0) {
                    if (loadBookingReservationSegment.getStatus().equalsIgnoreCase("CNF")) {
                        // The metaData null check sits in the loop condition, so with no metadata
                        // the ONDID is left unset and the loop runs zero times. When a flight RPH
                        // appears in several ONDs, the last one's id is kept.
                        for (int i = 0; metaData != null && i < metaData.getOndPreferences().size(); i++) {
                            for (int x = 0; x < metaData.getOndPreferences().get(i).getFlightSegmentRPH().size(); x++) {
                                if (loadBookingReservationSegment.getSegment().getFlightSegmentRPH().equalsIgnoreCase(metaData.getOndPreferences().get(i).getFlightSegmentRPH().get(x))) {
                                    ancillaryReservationSegment.setONDID(metaData.getOndPreferences().get(i).getOndId());
                                }
                            }
                        }

                        // Classes by the segment's own return flag: true goes to the return list
                        // as "Return", false goes to the departure list as "Departure".
                        if (loadBookingReservationSegment.getReturnSegment()) {
                            ancillaryReservationSegment.setWhichType("Return");
                            returnSegments.add(ancillaryReservationSegment);
                        } else {
                            ancillaryReservationSegment.setWhichType("Departure");
                            departureSegments.add(ancillaryReservationSegment);
                        }
                    }
                } else {
                    // Classes by OND membership. A flight RPH listed in the lowest-id OND counts
                    // as departure and any other OND counts as return. Both record the id of the
                    // OND that listed it.
                    boolean foundRph = false;
                    for (int i = 0; i < metaData.getOndPreferences().size(); i++) {
                        for (int x = 0; x < metaData.getOndPreferences().get(i).getFlightSegmentRPH().size(); x++) {
                            if (loadBookingReservationSegment.getSegment().getFlightSegmentRPH().equalsIgnoreCase(metaData.getOndPreferences().get(i).getFlightSegmentRPH().get(x))) {

                                // For example, if inboundSegmentRPH is ["1","2"] and the segment's
                                // flight RPH is "3", found under OND 9, the copy becomes "Return"
                                // with ONDID "9" and goes on the return list.
                                if (inboundSegmentRPH.contains(ancillaryReservationSegment.getSegment().getFlightSegmentRPH())) {
                                    ancillaryReservationSegment.setWhichType("Departure");
                                    ancillaryReservationSegment.setONDID(metaData.getOndPreferences().get(i).getOndId());
                                    departureSegments.add(ancillaryReservationSegment);
                                } else {
                                    ancillaryReservationSegment.setWhichType("Return");
                                    ancillaryReservationSegment.setONDID(metaData.getOndPreferences().get(i).getOndId());
                                    returnSegments.add(ancillaryReservationSegment);
                                }
                                foundRph = true;
                            }
                        }
                    }

                    // A segment whose flight RPH is in no OND preference still appears, as a
                    // return segment with an empty ONDID.
                    if (!foundRph) {
                        ancillaryReservationSegment.setWhichType("Return");
                        ancillaryReservationSegment.setONDID("");
                        returnSegments.add(ancillaryReservationSegment);
                    }
                }
            }
        }

        depFlightRecycler.setNestedScrollingEnabled(false);
        retFlightRecycler.setNestedScrollingEnabled(false);

        // Starts a delayed transition on the top layout, so the size changes caused by the new
        // adapters are animated rather than shown at once.
        TransitionManager.beginDelayedTransition(cancelResTopLayout);
        // Clears pooled view holders before the new adapter goes in, so holders created by a
        // previous adapter aren't reused for these rows.
        depFlightRecycler.getRecycledViewPool().clear();
        // The departure recycler always gets a new adapter, even for an empty list. The return
        // recycler gets one only when there is at least one return segment.
        EditAncillariFlightAdapter editAncillariFlightAdapter = new EditAncillariFlightAdapter(activity,
                 departureSegments,
                "cancel_reservation",
                0,
                "");
        depFlightRecycler.setAdapter(editAncillariFlightAdapter);

        if (!returnSegments.isEmpty()) {
            retFlightRecycler.getRecycledViewPool().clear();
            EditAncillariReturnFlightAdapter editAncillariReturnFlightAdapter = new EditAncillariReturnFlightAdapter(activity,
                     returnSegments,
                    "cancel_reservation",
                    0);
            retFlightRecycler.setAdapter(editAncillariReturnFlightAdapter);
        }
    }

    /**
     * Reloads the booking by PNR, last name and departure time from the arguments, then stores the
     * carrier code, group-PNR status and version and rebuilds the segment lists. It does nothing
     * without a network connection. cancelBooking calls it after a preview response that has a
     * body.
     */
    private void loadBookingData() {
        if (Utility.isNetworkAvailable(true)) {
            // cancelBooking leaves the progress dialog up when it chains into this call, so it is
            // shown only if it is not already visible, and the response handlers hide it.
            if (!activity.progressDialog.isShowing()) {
                activity.showProgressBar();
            }

            String lastName = argumentsBundle.getString("lastName");
            String departureDateTime = argumentsBundle.getString("Departure");

            LoadBookingDetailRequest modifyRequest = buildLoadBookingRequest(lastName, departureDateTime);

            request.loadMyBookingData(modifyRequest).enqueue(new Callback<LoadBookingResponse>() {
                @Override
                public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {
                    activity.hideProgressBar();
                    if (response.body() != null) {
                        LoadBookingResponse loadBookingResponse = response.body();
                        // Saves the carrier code to the static that confirmCancelFlight and
                        // cancelBooking send and that loginUser falls back to. The group-PNR
                        // status goes on the activity for the cancel requests, and the version
                        // goes to the field that confirmCancelFlight reads.
                        AppConstant.CARRIER_CODE_FOR_API = loadBookingResponse.getData().getCarrierCode();
                        ((MainActivity) activity).setGroupPnrStatus(loadBookingResponse.getData().getBookingInfoTO().getGroupPnr());
                        version = loadBookingResponse.getData().getBookingInfoTO().getVersion();
                        LoadBookingData loadData = loadBookingResponse.getData();
                        buildSegmentLists(loadData.getReservationSegments(),
                                loadData.getModificationParams(),loadData.getMetaData());

                    } else{
                    // With no parsed body, the HTTP status message from the raw response is shown,
                    // if there is one.
                    if (response.raw() != null && response.raw().message() != null) {
                        Utility.showMessageS(response.raw().message());
                    }
                    }
                }

                @Override
                public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                    // A failed call only hides the dialog: version stays unset and the recyclers
                    // keep what they showed before.
                    activity.hideProgressBar();
                }
            });
        }
    }

    /**
     * Builds a fresh bundle from the header text views as they are at call time, for the error
     * logging in the cancel callbacks. Before a details method has filled the header, those values
     * are whatever text the layout holds.
     */
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), originText.getText().toString());
        bundle.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), destinationText.getText().toString());
        bundle.putString(AnalyticsUtility.Events.Params.START_DATE.toString().toLowerCase(), arrivalDayText.getText().toString());
        bundle.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), originText.getText().toString() + "/" + destinationText.getText().toString());
        bundle.putString(AnalyticsUtility.Events.Params.END_DATE.toString().toLowerCase(), departureDayText.getText().toString());
        bundle.putString(AnalyticsUtility.Events.Params.FLIGHT_NUMBER.toString().toLowerCase(), flightNoText.getText().toString());
        bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
        bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);

        return bundle;
    }

    /**
     * Wraps the PNR, last name and departure time with app info. The carrier code comes from the
     * saved login, or is worked out from the PNR for guests.
     */
    private LoadBookingDetailRequest buildLoadBookingRequest(String lastName, String departTime) {
        LoadBookingDetailRequest loadBookingDetailRequest = new LoadBookingDetailRequest();
        LoadBookingDetail loadBookingDetail = new LoadBookingDetail();
        loadBookingDetail.setApp(Utility.getAppInfo());
        loadBookingDetail.setPnr(pnr);
        loadBookingDetail.setLastName(lastName);
        loadBookingDetail.setDepartureDateTime(departTime);

        loadBookingDetailRequest.setDataModel(loadBookingDetail);

        String carrierCode;
        // A guest's carrier code is derived from the PNR and also written to
        // AppConstant.CARRIRCODE, which cancelSegmentFare and confirmCancelSegment send.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        } else {
            carrierCode = Utility.getCarrierCodeFromGivenPnr(pnr);
            AppConstant.CARRIRCODE = carrierCode;
        }

        loadBookingDetail.setCarrierCode(carrierCode);
        loadBookingDetail.setTransactionId(null);

        return loadBookingDetailRequest;
    }

    /**
     * Sends the final whole-booking cancel with the carrier code and version captured by
     * loadBookingData and the group-PNR status kept on the activity. Only a body whose data
     * reports success counts as a cancel. It then sends the refund analytics event, shows a toast,
     * sets the cancel-reservation flag and returns to the home pages.
     */
    private void confirmCancelFlight(String pnr) {
        activity.showProgressBar();

        CancelBookingRequest cancelBookingRequest = new CancelBookingRequest();
        CancelBookingRequest.BookingRequestDataModel bookingRequestDataModel = new CancelBookingRequest.BookingRequestDataModel();
        bookingRequestDataModel.setApp(Utility.getAppInfo());
        bookingRequestDataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        bookingRequestDataModel.setGroupPnr(((MainActivity) activity).getGroupPnrStatus());
        bookingRequestDataModel.setTransactionId(null);
        bookingRequestDataModel.setVersion(version);
        bookingRequestDataModel.setPnr(pnr);
        cancelBookingRequest.setDataModel(bookingRequestDataModel);

        request.confirmCancelFlight(cancelBookingRequest).enqueue(new Callback<ConfirmCancelResponse>() {
            @Override
            public void onResponse(Call<ConfirmCancelResponse> call, Response<ConfirmCancelResponse> response) {
                activity.hideProgressBar();
                // Cleared on every answered response, so onDetach afterwards chooses pages by
                // cancelFrom rather than by the guest-booking branch.
                MyBookingFragment.isGuestBooking = false;

                ConfirmCancelResponse responseData = response.body();
                if (responseData != null) {
                    ConfirmCancelData cancelData = responseData.getData();
                    if (cancelData != null && cancelData.getSuccess()) {
                        submitPurchaseRefundEvent();
                        activity.showToast(activity.getResources().getString(R.string.ticke_cancle_successfilly));
                        AppConstant.CHECK_CANCEL_RESERVATION = true;
                        // Only cancelFrom 1 rechecks the saved login here, while the segment
                        // confirm always does.
                        if (cancelFrom == 1) {
                            verifySavedLogin();
                        }
                        ((MainActivity) activity).setHomePagesVisible();
                    }
                } else {
                    // With no parsed body, the error body text becomes a user message.
                    // NetworkError's static message fields are then logged with the request URL
                    // and the analytics bundle, and the message is shown as a toast. If the error
                    // body can't be read, only the stack trace is printed.
                    try {
                        String msgError = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CANCEL_FLIGHT_CONF_PAGE,
                                "modify".toLowerCase(),
                                "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(msgError);

                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
            }

            }

            @Override
            public void onFailure(Call<ConfirmCancelResponse> call, Throwable t) {
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Checks whether the saved session is still live on the server. A live session restores the
     * saved login data. A dead one clears the login flag and silently logs in again with the
     * stored email and password, but only when both pass hasValue.
     */
    private void verifyLoggedInCustomer(String email) {
        // Sends the email with the session id and carrier code saved in preferences, and no
        // transaction id.
        LogedInCheckRequest logedInCheckRequest = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel logedInDataModel = new LogedInCheckRequest.LogedInDataModel();
        logedInDataModel.setApp(Utility.getAppInfo());
        logedInDataModel.setLoginId(email);
        logedInDataModel.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        logedInDataModel.setTransactionId(null);
        logedInDataModel.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        logedInCheckRequest.setDataModel(logedInDataModel);
        ApiClientNew.getRequest().checkCustomerLogIn(logedInCheckRequest).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(@NonNull Call<LogedInCheckResponse> call, @NonNull final Response<LogedInCheckResponse> response) {

                final LogedInCheckResponse logedInCheckResponse = response.body();
                if (logedInCheckResponse != null) {
                    final LogedInCheckData data = logedInCheckResponse.getData();

                    // Either flag is enough to treat the session as live, and the saved login
                    // response is then copied back into preferences.
                    if (data.isSuccess() || data.isCustomerLoggedIn()) {
                        setSignInDataIfAlreadyLoggedIn();
                    } else {
                        // The login flag is cleared before the background login, so it is true
                        // again only if loginUser succeeds without an OTP. Passing 1 makes
                        // loginUser send the login broadcast.
                        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", false);
                        if (AppUtils.hasValue(AppPrefence.INSTANCE.getUserEmail("user_email")) &&
                                AppUtils.hasValue(AppPrefence.INSTANCE.getUserPassword("user_password"))) {
                            loginUser(AppPrefence.INSTANCE.getUserEmail("user_email"), AppPrefence.INSTANCE.getUserPassword("user_password"), 1);
                        }
                    }
                } else {
                    // With no parsed body, the message comes from the error body text. If that
                    // read fails, logedInCheckResponse is always null in this branch, so the toast
                    // shows an empty string.
                    String msgError;
                    try {
                        msgError = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (logedInCheckResponse != null) {
                            msgError = NetworkError.getErrorMessageUserDescription(logedInCheckResponse.toString());
                        } else {
                            msgError = "";
                        }
                    }
                    activity.showToast(msgError);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LogedInCheckResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                // A non-JSON answer opens the captcha dialog in the child fragment manager with
                // the original arguments. onActivityCreated listens on that same manager for
                // captchaResultKey, which leads to onCaptchaResult.
                if (t instanceof NonJsonResponseException) {
                    Utility.showCaptchaDialog(getChildFragmentManager(),t, argumentsBundle);
                }
            }
        });
    }

    /**
     * Asks for the whole-booking cancellation preview. The version sent comes from the booking
     * data saved in preferences, when there is any, because this call runs before loadBookingData
     * has set the field.
     */
    private void cancelBooking(String pnr, CommonParamsForAllCarries commonParamsForAllCarries) {
        activity.showProgressBar();
        // Puts the PNR as the transaction id into the bundle that later goes with the refund
        // event.
        analyticsBundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);

        CancelBookingRequest cancelBookingRequest = new CancelBookingRequest();
        CancelBookingRequest.BookingRequestDataModel bookingRequestDataModel = new CancelBookingRequest.BookingRequestDataModel();
        bookingRequestDataModel.setApp(Utility.getAppInfo());
        bookingRequestDataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        bookingRequestDataModel.setGroupPnr(((MainActivity) activity).getGroupPnrStatus());
        bookingRequestDataModel.setTransactionId(null);
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getMyBookingData())) {
            bookingRequestDataModel.setVersion(AppPrefence.INSTANCE.getMyBookingData().getBookingInfoTO().getVersion());
        }
        bookingRequestDataModel.setPnr(pnr);
        cancelBookingRequest.setDataModel(bookingRequestDataModel);

        request.cancelBookingFlight(cancelBookingRequest).enqueue(new Callback<CancelFlightResponse>() {
            @Override
            public void onResponse(Call<CancelFlightResponse> call, Response<CancelFlightResponse> response) {
                CancelFlightResponse responseData = response.body();
                if (responseData != null) {
                    CancelFlightData cancelData = responseData.getData();
                    // The header and price breakdown are filled only when the preview reports
                    // success, but the booking reload runs for any response with a body and hides
                    // the still-visible progress dialog.
                    if (cancelData != null && cancelData.getSuccess()) {
                        showReservationDetails(reservation, cancelData, commonParamsForAllCarries);
                    }
                    loadBookingData();
                } else {
                    // This branch doesn't chain into loadBookingData, so it must hide the dialog
                    // itself.
                    activity.hideProgressBar();
                    try {
                        String msgError = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CANCEL_FLIGHT_CONF_PAGE,
                                "modify".toLowerCase(),
                                "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(msgError);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelFlightResponse> call, Throwable t) {
                activity.hideProgressBar();
            }
        });

    }

    /**
     * Asks for the fare preview of a segment cancellation. The request carries only app info and
     * the static session id, carrier code and transaction id, with no segment list.
     */
    private void cancelSegmentFare(final CommonParamsForAllCarries commonParamsForAllCarries) {
        activity.showProgressBar();

        CancelSegmentFare cancelSegmentFare = new CancelSegmentFare();
        CancelSegmentDataModel cancelSegmentDataModel = new CancelSegmentDataModel();
        cancelSegmentDataModel.setApp(Utility.getAppInfo());
        cancelSegmentDataModel.setSessionId(AppConstant.SESSIONID);
        cancelSegmentDataModel.setCarrierCode(AppConstant.CARRIRCODE);
        cancelSegmentDataModel.setTransactionId(AppConstant.TRANSACTIONID);
        cancelSegmentFare.setDataModel(cancelSegmentDataModel);

        request.cancelSegmentFare(cancelSegmentFare).enqueue(new Callback<CancelFlightResponse>() {
            @Override
            public void onResponse(Call<CancelFlightResponse> call, final Response<CancelFlightResponse> response) {
                activity.hideProgressBar();
                CancelFlightResponse responseData = response.body();
                if (responseData != null) {
                    CancelFlightData cancelData = responseData.getData();
                    if (cancelData != null && cancelData.getSuccess()) {
                        // Replaces the static transaction id with the one in the response, and
                        // confirmCancelSegment sends it back, so the confirm call must follow this
                        // preview.
                        AppConstant.TRANSACTIONID = cancelData.getTransactionId().toString();
                        showSegmentDetails(cancelData, commonParamsForAllCarries);
                    }
                } else {
                    try {
                        String msgError = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CANCEL_FLIGHT_CONF_PAGE,
                                "modify".toLowerCase(),
                                "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(msgError);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelFlightResponse> call, Throwable t) {
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Sends the final segment cancel with the reservation RPHs of every chosen segment, in list
     * order, plus the PNR, the group-PNR status and the static ids refreshed by cancelSegmentFare.
     */
    private void confirmCancelSegment() {
        activity.showProgressBar();

        CancelBookingSegmentRequest cancelBookingSegmentReq = new CancelBookingSegmentRequest();
        BookingSegmentDataModel bookingSegmentDataModel = new BookingSegmentDataModel();
        BookingSegmentModificationInfo bookingSegmentModificationInfo = new BookingSegmentModificationInfo();

        bookingSegmentDataModel.setApp(Utility.getAppInfo());
        bookingSegmentDataModel.setGroupPnr(((MainActivity) activity).getGroupPnrStatus());
        bookingSegmentDataModel.setCarrierCode(AppConstant.CARRIRCODE);
        bookingSegmentDataModel.setTransactionId(AppConstant.TRANSACTIONID);
        bookingSegmentDataModel.setSessionId(AppConstant.SESSIONID);
        final ArrayList<String> segmentsRph = new ArrayList<>();

        for(LoadBookingReservationSegment segment : segments) {
            segmentsRph.add(segment.getReservationSegmentRPH());
        }
        bookingSegmentModificationInfo.setCnxFlights(segmentsRph);
        bookingSegmentModificationInfo.setPnr(pnr);
        bookingSegmentDataModel.setModificationInfo(bookingSegmentModificationInfo);
        cancelBookingSegmentReq.setDataModel(bookingSegmentDataModel);

        request.confirmCancelSegment(cancelBookingSegmentReq).enqueue(new Callback<ConfirmCancelSegmentResponse>() {
            @Override
            public void onResponse(Call<ConfirmCancelSegmentResponse> call, Response<ConfirmCancelSegmentResponse> response) {
                activity.hideProgressBar();
                MyBookingFragment.isGuestBooking = false;
                ConfirmCancelSegmentResponse responseData = response.body();
                if (responseData != null) {
                    // getData must be present whenever a body arrives. Only a true success flag
                    // shows the toast, rechecks the login and returns home.
                    if (responseData.getData().getSuccess()) {
                        activity.showToast(getString(R.string.segment_cancel_success));
                        AppConstant.CHECK_CANCEL_RESERVATION = true;
                        verifySavedLogin();
                        ((MainActivity) activity).setHomePagesVisible();
                    }

                } else {
                    try {
                        String msgError = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CANCEL_FLIGHT_CONF_PAGE,
                                "modify".toLowerCase(),
                                "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(msgError);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfirmCancelSegmentResponse> call, Throwable t) {
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Logs in again in the background with the stored credentials and the static session id. On
     * success it saves the session, the login response, the credits and the details from
     * getLoggedInLmsDetails. If an OTP is required, it signs the background login back out
     * instead.
     */
    private void loginUser(final String email, final String password, final int loginFrom) {
        activity.showProgressBar();

        String carrierCode = "";
        // The saved user carrier code comes first, and the carrier code captured from the last
        // booking reload is the fallback.
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getString("user_carrier_code"))) {
            carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        } else {
            carrierCode = AppConstant.CARRIER_CODE_FOR_API;
        }

        LoginRequest.LoginData loginData =
                new LoginRequest.LoginData(email, password, carrierCode,
                        AppConstant.SESSIONID, Utility.getAppInfo(), "Y");
        final LoginRequest loginRequest = new LoginRequest(loginData);

        ApiClientNew.getRequest().loginRequest(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                activity.hideProgressBar();
                LoginResponse loginResponse = response.body();
                if (loginResponse != null) {
                    LoginDataResponse loginData = loginResponse.getData();
                    if (loginData.isSuccess()) {
                        // Reads the secure id key from the response headers before the OTP check,
                        // so this runs for every successful login.
                        Utility.getSecureIdKeyFromResponseHeaders(response);
                        // A login that needs an OTP can't finish in the background, so that
                        // session is signed out and nothing below is stored.
                        if (loginResponse.getData().getOtpRequired()) {
                            Utility.logoutUserFromTheBackgroundSinIn();
                        } else {

                            setUserInsiderEmail(loginData.getLoggedInCustomerDetails().getEmailId());
                            // The new session id is stored only when the response has one, and
                            // otherwise the saved SESSIONID is left as it was.
                            if (loginResponse.getData().getSessionId() == null) {
                                String sessionId = AppConstant.IS_USER_LOGGED_OUT_FIRST_TIME;
                            } else {
                                String sessionId = loginResponse.getData().getSessionId();
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                            }
                            if (loginResponse.getData() != null) {
                                AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResponse.getData());
                            }
                            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
                            String totalCustomerCredits = "totalCustomerCredit";
                            // The credit is stored as text, for example 150.5 becomes "150.5",
                            // under both the total and the selected credit keys, and CREDIT_CHANGE
                            // is raised. With no credit in the response, neither key changes.
                            if (loginResponse.getData().getTotalCustomerCredit() != null) {
                                totalCustomerCredits = "" + loginResponse.getData().getTotalCustomerCredit();
                                AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalCustomerCredits);
                                AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalCustomerCredits);

                                AppConstant.CREDIT_CHANGE = true;
                            }

                            // Sends the same myBroadcast with LOGIN_FROM "1" and loginDone that
                            // setSignInDataIfAlreadyLoggedIn sends. The only caller here passes 1.
                            if (loginFrom == 1) {

                                Intent intent = new Intent("myBroadcast");
                                intent.putExtra("LOGIN_FROM", "1");
                                intent.putExtra("loginDone", "loginDone");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            }
                            if (loginResponse.getData().getLoggedInLmsDetails() == null) {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                            } else {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails",
                                        loginResponse.getData().getLoggedInLmsDetails());
                            }
                        }
                    } else {
                        activity.hideProgressBar();

                        loginData.getMessages().isEmpty();
                    }
                } else {
                    activity.hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Binds every view the callbacks write to and hooks the back icon and confirm button to
     * onClick. Both recyclers get a vertical LinearLayoutManager before buildSegmentLists sets
     * their adapters.
     */
    private void initViews(View view) {
        TextView headerTitle = view.findViewById(R.id.tv_tittle_toolbar);
        headerTitle.setText(argumentsBundle.getString("title"));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        originText = view.findViewById(R.id.tv_origin_code);
        destinationText = view.findViewById(R.id.tv_destination_code);
        dayText = view.findViewById(R.id.txt_day);
        departureDayText = view.findViewById(R.id.txt_departure_day);
        arrivalDayText = view.findViewById(R.id.txt_arrival_day);
        flightNoText = view.findViewById(R.id.tv_flight_no);
        departureTimeText = view.findViewById(R.id.txt_departure_time);
        arrivalTimeText = view.findViewById(R.id.txt_arrival_time);
        creditAmountText = view.findViewById(R.id.tv_credit_amount);
        pnrText = view.findViewById(R.id.tv_pnr_cancel);
        pricePaxInfoText = view.findViewById(R.id.cancelPricePaxInfoTV);
        adultCountText = view.findViewById(R.id.cancelAdultCountTV);
        childCountText = view.findViewById(R.id.cancelChildCountTV);
        infantCountText = view.findViewById(R.id.cancelInfantCountTV);
        adultPriceText = view.findViewById(R.id.cancelAdultPriceTV);
        childPriceText = view.findViewById(R.id.cancelChildPriceTV);
        infantPriceText = view.findViewById(R.id.cancelInfantPriceTV);
        newSelectionText = view.findViewById(R.id.cancelNewSelectionTV);
        prevPayText = view.findViewById(R.id.cancelPrevPayTV);
        nonRefText = view.findViewById(R.id.cancelNonRefTV);
        cancellationChargeText = view.findViewById(R.id.cancelCanellationChargeTV);
        cancellationLayout = view.findViewById(R.id.ll_cancellation_);
        taxText = view.findViewById(R.id.cancelTaxTV);
        priceCodeText = view.findViewById(R.id.cancelPriceCodeTV);
        nonRefPriceCodeText = view.findViewById(R.id.cancelNonRefPriceCodeTV);
        prevPriceCodeText = view.findViewById(R.id.cancelPrevPriceCodeTV);
        newSelPriceCodeText = view.findViewById(R.id.cancelNewSelPriceCodeTV);
        taxPriceCodeText = view.findViewById(R.id.cancelTaxPriceCodeTV);
        infantPriceCodeText = view.findViewById(R.id.cancelInfantPriceCodeTV);
        childPriceCodeText = view.findViewById(R.id.cancelChildPriceCodeTV);
        adultPriceCodeText = view.findViewById(R.id.cancelAdultPriceCodeTV);
        infantPriceLayout = view.findViewById(R.id.cancelInfantLL);
        childPriceLayout = view.findViewById(R.id.cancelChildLL);
        priceBreakdownLayout = view.findViewById(R.id.priceBreakdownLL);
        topCancelLayout = view.findViewById(R.id.ll_top_cancel_flight);
        cancelResTopLayout = view.findViewById(R.id.cancelResTopLL);
        cancelFlightLayout = view.findViewById(R.id.cancelFlightLL);

        // The summary block and the confirm button stay hidden until a successful preview calls
        // showReservationDetails or showSegmentDetails, so confirm can't be pressed before a
        // preview.
        topCancelLayout.setVisibility(View.GONE);
        confirmButton = view.findViewById(R.id.btn_confirm_cancel);
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this);

        contentCancellationText = view.findViewById(R.id.tv_content_cancellation);
        contentCancellationText1 = view.findViewById(R.id.tv_content_cancellation1);

        depFlightRecycler = view.findViewById(R.id.cancel_rv_dep_flight);
        retFlightRecycler = view.findViewById(R.id.cancel_rv_ret_flight);

        depFlightRecycler.setNestedScrollingEnabled(false);
        depFlightRecycler.setHasFixedSize(true);
        depFlightRecycler.setLayoutManager(new LinearLayoutManager(activity));

        retFlightRecycler.setNestedScrollingEnabled(false);
        retFlightRecycler.setHasFixedSize(true);
        retFlightRecycler.setLayoutManager(new LinearLayoutManager(activity));

        showAppSpecificUI(view);
    }

    /**
     * Wires up the screen and starts whichever preview call the arguments ask for. Without app
     * data that has common carrier parameters, it refreshes the activity and loads nothing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The result listener is tied to the view lifecycle, so it goes away with this view and
        // can't fire into a destroyed layout.
        getChildFragmentManager()
                .setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(), (requestKey, result) -> {onCaptchaResult(requestKey, result);});
        // Views are bound before any request starts, because every callback writes into them.
        initViews(getView());

        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null
                && appData.getData().getCommonParamsForAllCarries() != null) {

            final CommonParamsForAllCarries commonParamsForAllCarries = appData.getData().
                    getCommonParamsForAllCarries();

            cancelFrom = argumentsBundle.getInt("CANCEL_FROM");
            // Without a checkinPnr argument no request is made, and the summary and confirm button
            // stay hidden.
            if (argumentsBundle.getString("checkinPnr") != null) {
                if (cancelFrom == 1 || cancelFrom == 3) {

                    // The whole-booking path hides the single-flight block, and reservation is
                    // read only here.
                    cancelFlightLayout.setVisibility(View.GONE);
                    pnr = argumentsBundle.getString("checkinPnr");
                    reservation = argumentsBundle.getParcelable("modifyFlight");

                    if (Utility.isNetworkAvailable(true)) {
                        cancelBooking(pnr, commonParamsForAllCarries);
                    }
                } else {

                    // The segment path shows the single-flight block and reads the chosen
                    // segments, which showSegmentDetails and confirmCancelSegment need.
                    cancelFlightLayout.setVisibility(View.VISIBLE);
                    pnr = argumentsBundle.getString("checkinPnr");
                    segments = argumentsBundle.getParcelableArrayList("PARCABLE_ARRAY");

                    if (Utility.isNetworkAvailable(true)) {
                        cancelSegmentFare(commonParamsForAllCarries);

                    }
                }
            }
        } else {
            activity.refreshActivity();
        }
    }

    /**
     * Confirm goes to the confirm call that matches the preview made in onActivityCreated. Each
     * one runs only with a network connection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_cancel:
                if (cancelFrom == 1 || cancelFrom == 3) {
                    if (Utility.isNetworkAvailable(true)) {
                        confirmCancelFlight(pnr);
                    }
                } else {
                    if (Utility.isNetworkAvailable(true)) {
                        confirmCancelSegment();
                    }
                }
                break;

            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Captures the arguments and creates the analytics bundle here, since both are used from
     * onActivityCreated onward.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel_flight, container, false);
        argumentsBundle = getArguments();
        analyticsBundle = new Bundle();
        return view;
    }

    /**
     * Chooses which page set the activity shows after this screen leaves. A guest booking gets the
     * sub pages, cancelFrom 3 gets the home pages, and anything else gets the sub pages.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (MyBookingFragment.isGuestBooking) {
            ((MainActivity) activity).setSubPagesVisible();
        } else {

            if (cancelFrom == 3) {
                ((MainActivity) activity).setHomePagesVisible();
            } else {
                ((MainActivity) activity).setSubPagesVisible();
            }
        }
    }

    /**
     * The sub pages are shown each time the fragment starts, whatever page set was active before.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Fills the fare summary from the preview. Fares are totalled per passenger type, and the
     * post-modification tax, new total, amount paid, non-refundable amount and cancellation charge
     * are shown, each formatted in AppConstant.SELECTEDCURRENCY.
     */
    private void showPriceBreakdown(CancelFlightData cancelFlightData) {
        priceBreakdownLayout.setVisibility(View.VISIBLE);
        TransitionManager.beginDelayedTransition(cancelResTopLayout);

        double totalAdultFare = 0.0;
        double totalInfantFare = 0.0;
        double totalChildFare = 0.0;
        int totalAdults = 0;
        int totalChilds = 0;
        int totalInfants = 0;

        // Type AD counts as adult and CH as child, and every other type counts as infant. For
        // example, AD, AD, CH, IN gives 2 adults, 1 child and 1 infant, with each group's fare
        // amounts added up.
        for (CancelPaxList paxList : cancelFlightData.getPaxList()) {

            if (paxList.getPaxInfo().getPaxType().equals("AD")) {
                totalAdults += 1;
                totalAdultFare += paxList.getPaxCharges().getFareAmount();
            } else if (paxList.getPaxInfo().getPaxType().equals("CH")) {
                totalChilds += 1;
                totalChildFare += paxList.getPaxCharges().getFareAmount();
            } else {
                totalInfants += 1;
                totalInfantFare += paxList.getPaxCharges().getFareAmount();
            }
        }

        String priceString = getString(R.string.price_breakdown_for);

        // The plural label is used only above one, so 0 or 1 adults use the singular label.
        if (totalAdults > 1) {
            adultCountText.setText(totalAdults + " " + getString(R.string.x) + " " + getString(R.string.adults));
            priceString += " " + totalAdults + " " + getString(R.string.adults);
        } else {
            adultCountText.setText(totalAdults + " " + getString(R.string.x) + " " + getString(R.string.adult));
            priceString += " " + totalAdults + " " + getString(R.string.adult);
        }

        adultPriceCodeText.setText(AppConstant.SELECTEDCURRENCY);
        adultPriceText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, totalAdultFare, "priceDecimal", true, true));

        // The child and infant rows are made visible only when their count is above zero.
        // Otherwise they keep whatever visibility the layout gave them.
        if (totalChilds > 0) {
            childPriceLayout.setVisibility(View.VISIBLE);

            if (totalChilds == 1) {
                childCountText.setText(totalChilds + " " + getString(R.string.x) + " " + getString(R.string.child));
                priceString += " " + totalChilds + " " + getString(R.string.child);
            } else {
                childCountText.setText(totalChilds + " " + getString(R.string.x) + " " + getString(R.string.children));
                priceString += " " + totalChilds + " " + getString(R.string.children);
            }
            childPriceCodeText.setText(AppConstant.SELECTEDCURRENCY);
            childPriceText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, totalChildFare, "priceDecimal", true, true));
        }

        if (totalInfants > 0) {
            infantPriceLayout.setVisibility(View.VISIBLE);
            if (totalInfants == 1) {
                priceString += " " + totalInfants + " " + getString(R.string.infant_);
                infantCountText.setText(totalInfants + " " + getString(R.string.x) + " " + getString(R.string.infant_));
            } else {
                priceString += " " + totalInfants + " " + getString(R.string.infant);
                infantCountText.setText(totalInfants + " " + getString(R.string.x) + " " + getString(R.string.infant));
            }
            infantPriceCodeText.setText(AppConstant.SELECTEDCURRENCY);
            infantPriceText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, totalInfantFare, "priceDecimal", true, true));
        }

        // The tax row adds tax and surcharge from the post-modified summary. For example, tax 20
        // and surcharge 5 show as 25.
        taxPriceCodeText.setText(AppConstant.SELECTEDCURRENCY);
        taxText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY,
                cancelFlightData.getReservationBalanceInfo().getPostModifiedSummary().getTaxAmount() + cancelFlightData.getReservationBalanceInfo().getPostModifiedSummary().getSurchargeAmount(),
                "priceDecimal", true, true));

        newSelPriceCodeText.setText(AppConstant.SELECTEDCURRENCY);
        // The new-selection row is fare plus tax plus surcharge. With fare 100, tax 20 and
        // surcharge 5 it shows 125.
        newSelectionText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY,
                cancelFlightData.getReservationBalanceInfo().getPostModifiedSummary().getFareAmount()
                        + cancelFlightData.getReservationBalanceInfo().getPostModifiedSummary().getTaxAmount()
                        + cancelFlightData.getReservationBalanceInfo().getPostModifiedSummary().getSurchargeAmount(),
                "priceDecimal", true, true));

        prevPriceCodeText.setText(AppConstant.SELECTEDCURRENCY);
        // The amount already paid is shown with a leading negative-sign string before the
        // formatted number.
        prevPayText.setText(getString(R.string.negative_sign) + Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY,
                cancelFlightData.getReservationBalanceInfo().getPaidAmount(),
                "priceDecimal", true, true));

        nonRefPriceCodeText.setText(AppConstant.SELECTEDCURRENCY);
        nonRefText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY,
                cancelFlightData.getReservationBalanceInfo().getNonRefundableAmount(),
                "priceDecimal", true, true));

        // The cancellation row is hidden whenever AppUtils.isValidAmount rejects the charge, and
        // shown with the formatted charge otherwise.
        if (!AppUtils.isValidAmount(cancelFlightData.getReservationBalanceInfo().getChargeInfo().getCancellationCharge())) {
            cancellationLayout.setVisibility(View.GONE);
        } else {
            cancellationLayout.setVisibility(View.VISIBLE);
            priceCodeText.setText(AppConstant.SELECTEDCURRENCY);
            cancellationChargeText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY,
                    cancelFlightData.getReservationBalanceInfo().getChargeInfo().getCancellationCharge(),
                    "priceDecimal", true, true));
        }

        String str = getResources().getString(R.string.price_summary);
        pricePaxInfoText.setText(str);
    }

    /**
     * Fills the summary after a successful whole-booking preview and shows the confirm button. For
     * cancelFrom 1 or 3 it shows the price breakdown. Otherwise it fills the flight header from
     * the first segment detail of the reservation.
     */
    private void showReservationDetails(MyReservationList myReservationList,
                                        CancelFlightData cancelFlightData,
                                        CommonParamsForAllCarries commonParamsForAllCarries) {
        topCancelLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        if (cancelFrom == 1 || cancelFrom == 3) {
            showPriceBreakdown(cancelFlightData);
        } else {
            // These dates are parsed with the "dd MMM yyyy HH:mm" pattern, while
            // showSegmentDetails parses "yyyy-MM-dd'T'HH:mm:ss".
            originText.setText(myReservationList.getSegmentDetails().get(0).getOriginPoint());
            destinationText.setText(myReservationList.getSegmentDetails().get(0).getDestinationPoint());
            dayText.setText(DateTimeUtility.convertDate(myReservationList.getSegmentDetails().get(0).getDepartureDateTime(), "dd MMM yyyy HH:mm",
                    "EEE dd MMM"));
            departureDayText.setText(DateTimeUtility.convertDate(myReservationList.getSegmentDetails().get(0).getDepartureDateTime(), "dd MMM yyyy HH:mm",
                    "EEE dd MMM yyyy"));
            arrivalDayText.setText(DateTimeUtility.convertDate(myReservationList.getSegmentDetails().get(0).getArrivalDateTime(), "dd MMM yyyy HH:mm",
                    "EEE dd MMM yyyy"));
            flightNoText.setText(myReservationList.getSegmentDetails().get(0).getFilghtDesignator());
            departureTimeText.setText(DateTimeUtility.convertDate(myReservationList.getSegmentDetails().get(0).getDepartureDateTime(), "dd MMM yyyy HH:mm",
                    "HH:mm"));
            arrivalTimeText.setText(DateTimeUtility.convertDate(myReservationList.getSegmentDetails().get(0).getArrivalDateTime(), "dd MMM yyyy HH:mm",
                    "HH:mm"));
        }

        // Stores the carrier's base currency and the preview credit amount both in the analytics
        // bundle and in AppConstant.SELECTED_CURRENCY and SELECTED_VALUE.
        String currency = Utility.getBaseCurrencyForCarrierCode(AppConstant.CARRIER_CODE_FOR_API, commonParamsForAllCarries);
        analyticsBundle.putString(AnalyticsUtility.Events.Params.CURRENCY.toString().toLowerCase(), currency);
        AppConstant.SELECTED_CURRENCY = currency;
        analyticsBundle.putDouble(AnalyticsUtility.Events.Params.VALUE.toString().toLowerCase(), cancelFlightData.getReservationBalanceInfo().getCreditAmount());
        AppConstant.SELECTED_VALUE = String.valueOf(cancelFlightData.getReservationBalanceInfo().getCreditAmount());

        // The credit label is built from AppConstant.SELECTEDCURRENCY, the same constant the
        // breakdown rows use.
        creditAmountText.setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, cancelFlightData.getReservationBalanceInfo().getCreditAmount(),
                "priceDecimal", true, true));
        setPnrHeader(pnr);
    }

    /**
     * Fills the summary after a successful segment preview. Route, dates, times and flight number
     * come from the chosen segments, the first for departure and the last for arrival. It needs a
     * non-empty segments list.
     */
    private void showSegmentDetails(CancelFlightData cancelFlightData,
                                    CommonParamsForAllCarries commonParamsForAllCarries) {
        topCancelLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);

        if (cancelFrom != 1 && cancelFrom != 3) {
            // Segment codes are split on "/": the origin is the first code of the first segment
            // and the destination is the last code of the last segment. For example, "AAA/BBB"
            // then "BBB/CCC" shows AAA to CCC.
            String segmentCode[] = segments.get(0).getSegment().getSegmentCode().split("/");
            String depTerminal[] = segments.get(segments.size() - 1).getSegment()
                    .getSegmentCode().split("/");
            originText.setText(segmentCode[0]);
            destinationText.setText(depTerminal[depTerminal.length - 1]);
            dayText.setText(DateTimeUtility.convertDate(segments.get(0).getSegment().
                    getDepartureDateTime().getLocal(), "yyyy-MM-dd'T'HH:mm:ss", "EEE dd MMM"));
            departureDayText.setText(DateTimeUtility.convertDate(segments.get(0).getSegment().
                    getDepartureDateTime().getLocal(), "yyyy-MM-dd'T'HH:mm:ss", "EEE dd MMM yyyy"));
            arrivalDayText.setText(DateTimeUtility.convertDate(segments.get(segments.size() - 1).
                    getSegment().getArrivalDateTime().getLocal(), "yyyy-MM-dd'T'HH:mm:ss", "EEE dd MMM yyyy"));
            flightNoText.setText(segments.get(0).getSegment().getFilghtDesignator());
            departureTimeText.setText(DateTimeUtility.convertDate(segments.get(0).getSegment().
                    getDepartureDateTime().getLocal(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm"));
            arrivalTimeText.setText(DateTimeUtility.convertDate(segments.get(segments.size()
                    - 1).getSegment().getArrivalDateTime().getLocal(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm"));
            showPriceBreakdown(cancelFlightData);
        }

        String currency = Utility.getBaseCurrencyForCarrierCode(AppConstant.CARRIER_CODE_FOR_API, commonParamsForAllCarries);
        analyticsBundle.putString(AnalyticsUtility.Events.Params.CURRENCY.toString().toLowerCase(), currency);
        AppConstant.SELECTED_CURRENCY = currency;
        analyticsBundle.putDouble(AnalyticsUtility.Events.Params.VALUE.toString().toLowerCase(), cancelFlightData.getReservationBalanceInfo().getCreditAmount());
        AppConstant.SELECTED_VALUE = String.valueOf(cancelFlightData.getReservationBalanceInfo().getCreditAmount());

        creditAmountText.setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, cancelFlightData.getReservationBalanceInfo().getCreditAmount(),
                "priceDecimal", true, true));
        setPnrHeader(pnr);
    }

    /**
     * Goes on to the server session check only when the login flag is set and saved login data has
     * an email.
     */
    private void verifySavedLogin() {
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            if (AppPrefence.INSTANCE.getLoginData("LOGIN_DATA") != null) {
                if (AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId() != null) {
                    String emailId = AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId();
                    verifyLoggedInCustomer(emailId);
                }
            }
        }
    }

    /**
     * Pops the top back-stack entry if there is one and ignores any exception from doing so. On
     * the segment path it then refreshes LoadFlightDetailsFragment, which it finds by class name
     * and expects to be present.
     */
    public void backPress() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                activity.getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
            }
        }

        if (cancelFrom == 1 || cancelFrom == 3) {
        } else {
            LoadFlightDetailsFragment my_booking_fragment = (LoadFlightDetailsFragment)
                    activity.getSupportFragmentManager().findFragmentByTag(LoadFlightDetailsFragment.class.getSimpleName());
            my_booking_fragment.refreshData();
        }
    }

    /**
     * Copies the saved login response back into preferences: the session id, the credits as text
     * in both credit keys, and the details from getLoggedInLmsDetails. It then sets the login flag
     * and sends myBroadcast with LOGIN_FROM "1" and loginDone. Nothing happens unless the login
     * flag is already true.
     */
    public void setSignInDataIfAlreadyLoggedIn() {
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN"))
                && AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            if (AppPrefence.INSTANCE.getLoginData("LOGIN_DATA") != null
                    && AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId() != null) {
                setUserInsiderEmail(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
            }
            if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE") != null) {
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId() != null) {
                    AppPrefence.INSTANCE.setString("SESSIONID",
                            AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId());
                }
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() != null) {
                    String totalCustomerCredits = "" + AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit();
                    AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalCustomerCredits);
                    AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalCustomerCredits);
                    AppConstant.CREDIT_CHANGE = true;
                }
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails() != null) {
                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails",
                            AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails());
                }
            }
            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
            Intent intent = new Intent("myBroadcast");
            intent.putExtra("LOGIN_FROM", "1");
            intent.putExtra("loginDone", "loginDone");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    /**
     * Builds the bold reservation-number header and the two cancellation hints. The second hint
     * has a tappable call-centre link that opens CallCentreFragment.
     */
    private void setPnrHeader(String pnr) {
        String reservationNumber = getString(R.string.reservation_number) + "    ";
        String number;
        // For the "ar" language code the PNR label is left out and only a space comes before the
        // PNR.
        if (AppPrefence.INSTANCE.getAppLanguageCode().equalsIgnoreCase("ar")) {
            number = " " + pnr;
        } else {
            number = activity.getResources().getString(R.string.pnr) + " " + pnr;
        }

        Spannable spannable = new SpannableString(reservationNumber + number);
        // The bold span starts right after the label and its four spaces and runs to the end. For
        // example, a 22-character label part followed by "PNR ABC123" makes the span run from 22
        // to 32.
        spannable.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), reservationNumber.length(),
                reservationNumber.length() + number.length(), 0);
        pnrText.setText(spannable);

        String clickOn = activity.getResources().getString(R.string.click_on);
        String confirmCancle = activity.getResources().getString(R.string.confirm_cancle);
        String toContinueApplicable = activity.getResources().getString(R.string.to_continue_applicable);

        String toUseCredit = activity.getResources().getString(R.string.to_use_your_credit);
        String callCentre = activity.getResources().getString(R.string.call_centre);
        String inYourRegion = activity.getResources().getString(R.string.in_your_region);

        String finalConfirm = clickOn + " " + confirmCancle + " " + toContinueApplicable;
        String finalUseCredit = toUseCredit + " " + callCentre + " " + inYourRegion;

        Spannable spanConfirm = new SpannableString(finalConfirm);
        Spannable spanUseCredit = new SpannableString(finalUseCredit);

        spanConfirm.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), clickOn.length(),
                clickOn.length() + confirmCancle.length(), 0);
        spanConfirm.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.TextViewColor)
        ), clickOn.length(), clickOn.length() + confirmCancle.length(), 0);

        // The extra 1 covers the space joined before the call-centre text. With toUseCredit 20
        // characters long and callCentre 11, the span runs from 20 to 32, that is, the space plus
        // the 11 characters after it.
        spanUseCredit.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), toUseCredit.length(),
                toUseCredit.length() + callCentre.length() + 1, 0);
        spanUseCredit.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.TextViewColor)
        ), toUseCredit.length(), toUseCredit.length() + callCentre.length() + 1, 0);

        // Tapping the call-centre words replaces the main container with CallCentreFragment,
        // passing TYPE 2, and adds it to the back stack.
        spanUseCredit.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                Bundle argumnetBundle = new Bundle();
                argumnetBundle.putInt("TYPE", 2);
                activity.replaceFragment(R.id.fl_main, new CallCentreFragment(), true, argumnetBundle);
            }
        }, toUseCredit.length(), toUseCredit.length() + callCentre.length() + 1,
                0);

        contentCancellationText.setText(spanConfirm);
        contentCancellationText1.setText(spanUseCredit);
        // Without LinkMovementMethod the text view wouldn't pass taps on to the ClickableSpan.
        contentCancellationText1.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Recreates this fragment with the data returned by the captcha dialog.
     *
     * @param requestKey captcha key name
     * @param result should be bundle
     */
    private void onCaptchaResult(String requestKey, Bundle result) {
        // Ignores a null result and any result after the first one for this instance.
        if (result != null && !resultHandled) {
            resultHandled = true;
            Bundle parentArgs = getArguments();
            Bundle args = new Bundle();

            if (parentArgs != null) {
                args.putAll(parentArgs); // reuse original args
            }
            // putAll copies the result after the original arguments, so a key present in both
            // takes the dialog's value.
            args.putAll(result); // add or override with data from dialog

            CancelFlightFragment freshFragment = new CancelFlightFragment();
            freshFragment.setArguments(args);

            // Pop the current instance and replace it with the new one
            String tag = CancelFlightFragment.class.getSimpleName();
            // Pops this screen's back-stack entry, and everything above it, by class name before
            // adding the new instance, so only one copy of the screen is left on the stack.
            activity.getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.replaceFragment(R.id.fl_main, freshFragment, true, args);
        }
    }

    /**
     * Make purchaserefund event
     */
    private void submitPurchaseRefundEvent() {
        // Adds the route, dates, flight number and flow to the bundle, which may already hold the
        // transaction id from cancelBooking and the currency and value from the details methods,
        // then sends it all as the purchase-refund event.
        analyticsBundle.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), originText.getText().toString());
        analyticsBundle.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), destinationText.getText().toString());
        analyticsBundle.putString(AnalyticsUtility.Events.Params.START_DATE.toString().toLowerCase(), arrivalDayText.getText().toString());
        analyticsBundle.putString(AnalyticsUtility.Events.Params.END_DATE.toString().toLowerCase(), departureDayText.getText().toString());
        analyticsBundle.putString(AnalyticsUtility.Events.Params.FLIGHT_NUMBER.toString().toLowerCase(), flightNoText.getText().toString());
        analyticsBundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");

        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.PURCHASE_REFUND, analyticsBundle);
    }

}
