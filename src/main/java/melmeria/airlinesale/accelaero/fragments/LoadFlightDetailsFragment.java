/*
 * Loads a booking, lists the segments that can be cancelled, and starts either cancelling the
 * checked ones or moving one to another day. refreshData fetches the booking, stores it in
 * bookingData and the session id in AppConstant; showSegments then builds one row per live
 * cancellable segment and fills two parallel lists. The cancel button sends the checked rows' RPH
 * values, while a change button opens a date picker, asks for that day's flights and passes the
 * booking and segment on in a Bundle. Every request goes through ReplyCallback, which hides the
 * progress bar and drops replies once the fragment is detached.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.BookingSegmentDataModel;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.BookingSegmentModificationInfo;
import melmeria.airlinesale.accelaero.models.request.CancelBookingSegment.CancelBookingSegmentRequest;
import melmeria.airlinesale.accelaero.models.request.CheckCalendarRequest;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.response.CancelSegment.CancelSegmentResponse;
import melmeria.airlinesale.accelaero.models.response.CheckCalendarResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.SegmentModificationParam;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Change / cancel flights of a booking: loads the booking (arguments "checkinPnr", "lastName",
 * "Departure", "arrival_date"), lists its confirmed segments that may be cancelled with a check box
 * each, and on "Cancel selected flights" tells the server which segments to cancel
 * (booking/selectNewBookingFare with cnxFlights), then opens CancelFlightFragment for them
 * (CANCEL_FROM 2), which shows the charges and confirms. "Change flight" on a segment the server lets be modified
 * asks for the new day, loads that day's flights of the route (booking/checkCalendarFlights) and opens
 * SelectFlightFragment with them.
 */
public class LoadFlightDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Pattern of the local date-times in the booking reply; showSegments parses them with it for
     * display.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Read from the arguments once, sent with every booking load and passed on to the next
     * screens; they stay null when no arguments were given.
     */
    private String pnr, lastName, departureDate;
    private LinearLayout segmentsLayout;
    private Button cancelSegmentsButton;
    /**
     * Set only by a successful refreshData; showSegments, isCancellable, isModifiable and
     * openSelectFlight all read it, so they run only after a load has succeeded.
     */
    private LoadBookingData bookingData;
    /**
     * Parallel to segmentChecks: entry i here is the segment whose check box is entry i there.
     * Both are cleared and refilled together in showSegments and must stay the same length.
     */
    private final ArrayList<LoadBookingReservationSegment> cancellableSegments = new ArrayList<>();
    private final ArrayList<CheckBox> segmentChecks = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_flight_details, container, false);
        Bundle args = getArguments();
        if (args != null) {
            pnr = args.getString("checkinPnr");
            lastName = args.getString("lastName");
            departureDate = args.getString("Departure");
        }
        TextView title = view.findViewById(R.id.tv_tittle_toolbar);
        title.setText(getString(R.string.change_cancel_flight));
        ImageView back = view.findViewById(R.id.iv_back_toolbar);
        back.setOnClickListener(this);
        segmentsLayout = view.findViewById(R.id.loadFlightSegmentsLL);
        cancelSegmentsButton = view.findViewById(R.id.btn_cancel_segments);
        cancelSegmentsButton.setOnClickListener(this);
        // Runs on every view creation, so coming back to this screen from the back stack loads the
        // booking afresh.
        refreshData();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
            case R.id.btn_cancel_segments:
                cancelSelectedSegments();
                break;
        }
    }

    /**
     * Loads the booking again and redraws its segments, e.g. after a segment was cancelled.
     */
    public void refreshData() {
        if (!Utility.isNetworkAvailable(true)) {
            return;
        }
        activity.showProgressBar();
        LoadBookingDetail loadBookingDetail = new LoadBookingDetail();
        loadBookingDetail.setApp(Utility.getAppInfo());
        loadBookingDetail.setPnr(pnr);
        loadBookingDetail.setLastName(lastName);
        loadBookingDetail.setDepartureDateTime(departureDate);
        loadBookingDetail.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        // TRANSACTIONID is global; after a cancel it holds the id from that reply, so a later
        // reload sends that id.
        loadBookingDetail.setTransactionId(AppConstant.TRANSACTIONID);
        LoadBookingDetailRequest request = new LoadBookingDetailRequest();
        request.setDataModel(loadBookingDetail);
        ApiClientNew.getRequest().loadMyBookingData(request).enqueue(new ReplyCallback<LoadBookingResponse>() {
            @Override
            void onReply(Call<LoadBookingResponse> call, LoadBookingResponse body) {
                // A reply without data shows nothing; unsuccessful data shows its first error.
                if (body.getData() != null && body.getData().getSuccess()) {
                    bookingData = body.getData();
                    // Kept globally so that the calendar and cancel requests that follow use the
                    // session of this load.
                    AppConstant.SESSIONID = bookingData.getSessionId();
                    showSegments();
                } else if (body.getData() != null) {
                    showErrors(call, body.getData().getErrors());
                }
            }
        });
    }

    /**
     * One row per confirmed segment the server lets be cancelled: check box, route, date and
     * flight number.
     */
    private void showSegments() {
        // The rows and both lists are rebuilt from scratch, so a reload after a cancellation
        // leaves no stale rows and no mismatched indices.
        segmentsLayout.removeAllViews();
        cancellableSegments.clear();
        segmentChecks.clear();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (LoadBookingReservationSegment reservationSegment : bookingData.getReservationSegments()) {
            // Segments already cancelled (status CNX, in any case) and those the server does not
            // mark cancellable get no row, so here they can be neither cancelled nor changed.
            if ("CNX".equalsIgnoreCase(reservationSegment.getStatus()) || !isCancellable(reservationSegment)) {
                continue;
            }
            View row = inflater.inflate(R.layout.item_load_flight_segment, segmentsLayout, false);
            CheckBox check = row.findViewById(R.id.cb_segment_select);
            // The route shows the first and last codes of the segment code: A/B/C appears as A -
            // C, and a code without a slash appears as that code twice.
            String[] codes = reservationSegment.getSegment().getSegmentCode().split("/");
            ((TextView) row.findViewById(R.id.tv_segment_route)).setText(codes[0] + " - " + codes[codes.length - 1]);
            ((TextView) row.findViewById(R.id.tv_segment_date)).setText(DateTimeUtility.convertDate(
                    reservationSegment.getSegment().getDepartureDateTime().getLocal(), SERVER_FORMAT, "EEE dd MMM yyyy HH:mm"));
            ((TextView) row.findViewById(R.id.tv_segment_flight)).setText(reservationSegment.getSegment().getFilghtDesignator());
            Button change = row.findViewById(R.id.btn_change_segment);
            // isModifiable is reached only for segments that isCancellable accepted, so the
            // modification params it loops over are known to be non-null here.
            change.setVisibility(isModifiable(reservationSegment) ? View.VISIBLE : View.GONE);
            // The listener captures this row's segment, so each button changes its own segment.
            change.setOnClickListener(v -> pickNewDate(reservationSegment));
            cancellableSegments.add(reservationSegment);
            segmentChecks.add(check);
            segmentsLayout.addView(row);
        }
        // With no rows the cancel button is hidden, so cancelSelectedSegments can't be reached
        // from an empty list.
        cancelSegmentsButton.setVisibility(cancellableSegments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private boolean isCancellable(LoadBookingReservationSegment reservationSegment) {
        // No modification params at all means no segment is cancellable.
        if (bookingData.getModificationParams() == null || bookingData.getModificationParams().getSegmentModificationParams() == null) {
            return false;
        }
        for (SegmentModificationParam param : bookingData.getModificationParams().getSegmentModificationParams()) {
            // Segments and params are matched by RPH, ignoring case; the first match decides, and
            // a segment with no matching param counts as not cancellable.
            if (reservationSegment.getReservationSegmentRPH().equalsIgnoreCase(param.getReservationSegmentRPH())) {
                return param.getCancellable();
            }
        }
        return false;
    }

    private boolean isModifiable(LoadBookingReservationSegment reservationSegment) {
        for (SegmentModificationParam param : bookingData.getModificationParams().getSegmentModificationParams()) {
            if (reservationSegment.getReservationSegmentRPH().equalsIgnoreCase(param.getReservationSegmentRPH())) {
                // Same matching as isCancellable, but it returns the modifiable flag.
                return param.getModifible();
            }
        }
        return false;
    }

    /**
     * Change flight: the user picks the day to fly instead (from today on), then the flights of that day are loaded.
     */
    private void pickNewDate(LoadBookingReservationSegment reservationSegment) {
        // The picker opens on the booked departure day, read from the segment's local time.
        Calendar booked = Calendar.getInstance();
        booked.setTimeInMillis(DateTimeUtility.convertDateToLong(
                reservationSegment.getSegment().getDepartureDateTime().getLocal()));
        DatePickerDialog dialog = new DatePickerDialog(activity, (picker, year, month, day) -> {
            Calendar chosen = Calendar.getInstance();
            // The chosen day at 00:00:00 local time is the moment passed to loadFlightsOn.
            chosen.set(year, month, day, 0, 0, 0);
            loadFlightsOn(reservationSegment, chosen.getTimeInMillis());
        }, booked.get(Calendar.YEAR), booked.get(Calendar.MONTH), booked.get(Calendar.DAY_OF_MONTH));
        // The lower bound is the current moment minus one second, so today stays selectable and
        // earlier days do not.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    /**
     * Asks for the flights of the booked route on the chosen day (booking/checkCalendarFlights) and opens
     * SelectFlightFragment with them.
     */
    private void loadFlightsOn(LoadBookingReservationSegment reservationSegment, long day) {
        if (!Utility.isNetworkAvailable(true)) {
            return;
        }
        activity.showProgressBar();
        // The chosen day in server format; the same string goes into the request and, as
        // startCode, on to SelectFlightFragment.
        String startCode = DateTimeUtility.convertDateInServerDateFormat(day);
        CheckCalendarRequest.DataModel dataModel = new CheckCalendarRequest.DataModel();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setPnr(pnr);
        // The RPH tells the server which segment of the PNR is to be moved.
        dataModel.setReservationSegmentRPH(reservationSegment.getReservationSegmentRPH());
        dataModel.setDepartureDateTime(startCode);
        CheckCalendarRequest request = new CheckCalendarRequest();
        request.setDataModel(dataModel);
        ApiClientNew.getRequest().getModifyBookingFare(request).enqueue(new ReplyCallback<CheckCalendarResponse>() {
            @Override
            void onReply(Call<CheckCalendarResponse> call, CheckCalendarResponse body) {
                // Success needs both data and message code 200; otherwise the message description,
                // when there is one, is shown.
                if (body.getData() != null && "200".equals(body.getMessage().getCode())) {
                    openSelectFlight(reservationSegment, startCode, body);
                } else if (body.getMessage() != null) {
                    showError(call, body.getMessage().getDescription());
                }
            }
        });
    }

    private void openSelectFlight(LoadBookingReservationSegment reservationSegment, String startCode, CheckCalendarResponse body) {
        // Only the segment being changed goes into PARCABLE_ARRAY.
        ArrayList<LoadBookingReservationSegment> changed = new ArrayList<>();
        changed.add(reservationSegment);
        ArrayList<LoadBookingReservationSegment> departList = new ArrayList<>();
        ArrayList<LoadBookingReservationSegment> returnList = new ArrayList<>();
        // Every segment that is not cancelled is sorted by its return flag, giving
        // SelectFlightFragment the outbound and return legs of the booking.
        for (LoadBookingReservationSegment segment : bookingData.getReservationSegments()) {
            if (!"CNX".equalsIgnoreCase(segment.getStatus())) {
                (segment.getReturnSegment() ? returnList : departList).add(segment);
            }
        }
        String bookedDeparture = reservationSegment.getSegment().getDepartureDateTime().getLocal();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHECK_CALENDER_DATA", body.getData());
        bundle.putString("startCode", startCode);
        bundle.putString("actualStartCode", bookedDeparture);
        bundle.putString("modifyFlightCodeOne", reservationSegment.getSegment().getFilghtDesignator());
        // Left empty because only one segment is changed at a time.
        bundle.putString("modifyFlightCodeTwo", "");
        bundle.putParcelableArrayList("PARCABLE_ARRAY", changed);
        bundle.putParcelableArrayList("depart_list", departList);
        bundle.putParcelableArrayList("return_list", returnList);
        bundle.putSerializable("loadBookingData", bookingData);
        bundle.putSerializable("LOAD_FLIGHT_DATA", reservationSegment);
        // The booked arrival in milliseconds, from the same converter that gives the picker its
        // start day.
        bundle.putLong("arrival_date", DateTimeUtility.convertDateToLong(
                reservationSegment.getSegment().getArrivalDateTime().getLocal()));
        bundle.putString("checkReturnSegment", String.valueOf(reservationSegment.getReturnSegment()));
        bundle.putString("Departure", departureDate);
        bundle.putString("lastName", lastName);
        bundle.putString("myBooking", pnr);
        bundle.putString("logicalclass", reservationSegment.getLogicalCabinClass());
        activity.replaceFragment(R.id.fl_main, new SelectFlightFragment(), true, bundle);
    }

    private void cancelSelectedSegments() {
        ArrayList<LoadBookingReservationSegment> selected = new ArrayList<>();
        ArrayList<String> cnxFlights = new ArrayList<>();
        // Walks the parallel lists by index, so the check box at i selects the segment at i; the
        // RPH values go to the server and the segment objects go to the next screen.
        for (int i = 0; i < cancellableSegments.size(); i++) {
            if (segmentChecks.get(i).isChecked()) {
                selected.add(cancellableSegments.get(i));
                cnxFlights.add(cancellableSegments.get(i).getReservationSegmentRPH());
            }
        }
        // With nothing checked, a toast is shown and no request is made.
        if (selected.isEmpty()) {
            activity.showToast(getString(R.string.select_flight_to_cancel));
            return;
        }
        if (!Utility.isNetworkAvailable(true)) {
            return;
        }
        activity.showProgressBar();
        BookingSegmentModificationInfo modificationInfo = new BookingSegmentModificationInfo();
        modificationInfo.setCnxFlights(cnxFlights);
        modificationInfo.setPnr(pnr);
        BookingSegmentDataModel dataModel = new BookingSegmentDataModel();
        dataModel.setApp(Utility.getAppInfo());
        // The group PNR flag comes from MainActivity, so the host must be a MainActivity.
        dataModel.setGroupPnr(((MainActivity) activity).getGroupPnrStatus());
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setModificationInfo(modificationInfo);
        CancelBookingSegmentRequest request = new CancelBookingSegmentRequest();
        request.setDataModel(dataModel);
        ApiClientNew.getRequest().cancelSegment(request).enqueue(new ReplyCallback<CancelSegmentResponse>() {
            @Override
            void onReply(Call<CancelSegmentResponse> call, CancelSegmentResponse body) {
                if (body.getData() != null && body.getData().getSuccess()) {
                    // The reply's transaction id replaces the global one before
                    // CancelFlightFragment opens, so later requests send it.
                    AppConstant.TRANSACTIONID = body.getData().getTransactionId();
                    Bundle bundle = new Bundle();
                    bundle.putString("checkinPnr", pnr);
                    bundle.putString("lastName", lastName);
                    bundle.putString("Departure", departureDate);
                    // CANCEL_FROM 2 goes to CancelFlightFragment together with the selected
                    // segments and the booking keys.
                    bundle.putInt("CANCEL_FROM", 2);
                    bundle.putString("title", getString(R.string.cancel_flight));
                    bundle.putParcelableArrayList("PARCABLE_ARRAY", selected);
                    activity.replaceFragment(R.id.fl_main, new CancelFlightFragment(), true, bundle);
                } else if (body.getData() != null) {
                    showErrors(call, body.getData().getErrors());
                }
            }
        });
    }

    /**
     * The replies of this screen's requests: hides the progress bar and, while the screen is shown,
     * hands a reply's body to onReply; a refused request's error body and a failed request's message
     * are shown and logged.
     */
    private abstract class ReplyCallback<T> implements Callback<T> {

        /**
         * Called only with a non-null body and only while the fragment is added.
         */
        abstract void onReply(Call<T> call, T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Hidden before the isAdded check, so a reply that arrives after the user left never
            // leaves the bar showing.
            activity.hideProgressBar();
            if (!isAdded()) {
                return;
            }
            // A null body with an error body is parsed by NetworkError for the toast, and the log
            // reads NetworkError's static fields afterwards, so that order has to stay.
            if (response.body() != null) {
                onReply(call, response.body());
            } else if (response.errorBody() != null) {
                try {
                    String message = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                    activity.showToast(message);
                    AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                            NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(),
                            AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", null,
                            AnalyticsUtility.ErrorType.Toast);
                } catch (IOException e) {
                    // If the error body can't be read, only the stack trace is printed and nothing
                    // is shown to the user.
                    StackTraceUtility.printMelmeRiaStackTrace(e);
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            activity.hideProgressBar();
            // Transport failures show the exception's message and log it under the booking-details
            // event.
            activity.showToast(t.getMessage());
            AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                    AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", null,
                    AnalyticsUtility.ErrorType.Toast);
        }
    }

    /**
     * Shows and logs the first of a reply's errors, if it has any.
     */
    private void showErrors(Call<?> call, List<String> errors) {
        // Only the first error is shown; a null or empty list shows nothing.
        if (errors != null && !errors.isEmpty()) {
            showError(call, errors.get(0));
        }
    }

    /**
     * Shows a reply's error and logs it, as the booking screens do.
     */
    private void showError(Call<?> call, String error) {
        // The error is logged with the URL of the request that produced it, taken from the call.
        activity.showToast(error);
        AnalyticsUtility.logError(getActivity(), "", "", "", error, call.request().url().toString(),
                AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", null,
                AnalyticsUtility.ErrorType.Toast);
    }
}
