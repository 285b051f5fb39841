/*
 * Shows the segments of a guest booking as an expandable list and reloads them from the server on
 * request. onCreateView copies the PNR, departure date and last name from the arguments into
 * static fields, and reads a serialized LoadBookingData. onActivityCreated then binds the views
 * and renders that prefetched data through showSegments. showSegments rebuilds each reservation
 * segment, adding the passenger count and the modifiable and cancellable flags matched by segment
 * RPH, keeps the copies in reservationSegments and installs the adapter. refreshData may move the
 * departure date to the first live outbound segment, then calls loadBookingDetails, whose
 * successful response replaces bookingData and renders again.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.UpcomingGuestExpendableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.MetaData;
import melmeria.airlinesale.accelaero.models.response.ModificationParams;
import melmeria.airlinesale.accelaero.models.response.SegmentModificationParam;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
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

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for a guest booking.
 */
public class GuestMyBookingFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = GuestMyBookingFragment.class.getSimpleName();
    /**
     * Static, so the values are shared by every instance and outlive this fragment; onCreateView
     * sets them from the arguments, and refreshData may overwrite deptDate.
     */
    public static String lastName, pnr, deptDate;

    private ExpandableListView bookingList;
    /**
     * First filled from the "booking_data" argument and replaced on each successful reload;
     * showSegments reads passengers and booking info from it, so it must be set before rendering.
     */
    private LoadBookingData bookingData;
    private AppPrefence prefs;

    private LinearLayout loginLayout;

    /**
     * Holds the segments last rendered, using the same list instance throughout; refreshData scans
     * it to choose the departure date.
     */
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();

    /**
     * The PNR comes from the static pnr field, not a parameter. The progress bar shown here is
     * hidden in both callbacks.
     */
    private void loadBookingDetails(String lastname, String departdate) {

        activity.showProgressBar();
        IApiClientnew apiClientnew = ApiClientNew.getRequest();
        LoadBookingDetailRequest bookingDetailRequest = new LoadBookingDetailRequest();

        LoadBookingDetail bookingDetail = new LoadBookingDetail();
        bookingDetail.setApp(Utility.getAppInfo());
        bookingDetail.setPnr(pnr);
        bookingDetail.setLastName(lastname);
        bookingDetail.setDepartureDateTime(departdate);
        bookingDetailRequest.setDataModel(bookingDetail);
        bookingDetail.setCarrierCode(AppConstant.CARRIRCODE);
        bookingDetail.setTransactionId(AppConstant.TRANSACTIONID);

        Call<LoadBookingResponse> myBookingResponseCall = apiClientnew.loadMyBookingData(bookingDetailRequest);
        myBookingResponseCall.enqueue(new Callback<LoadBookingResponse>() {
            @Override
            public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {

                activity.hideProgressBar();
                LoadBookingResponse myBookingResponse = response.body();

                // A null body, which Retrofit gives for a non-2xx response, sends the error body
                // through NetworkError; the message is logged to analytics and shown as a toast.
                if (null != myBookingResponse) {
                    // When the success flag is false, only the first error message is shown.
                    if (myBookingResponse.getData().getSuccess()) {

                        //to get the group pnr number
                        ((MainActivity) activity).setGroupPnrStatus(myBookingResponse.getData().getBookingInfoTO().getGroupPnr());

                        bookingData = myBookingResponse.getData();

                        // Overwrites the static carrier code and session id in AppConstant with
                        // the values from this response.
                        AppConstant.CARRIER_CODE_FOR_API = bookingData.getCarrierCode();
                        AppConstant.SESSIONID = bookingData.getSessionId();

                        // This local list shadows the field; showSegments refreshes the field from
                        // it.
                        List<LoadBookingReservationSegment> reservationSegments = bookingData.getReservationSegments();
                        showSegments(reservationSegments, bookingData.getModificationParams(), bookingData.getMetaData());

                    } else {
                        activity.showToast(myBookingResponse.getData().getErrors().get(0));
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
            public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                // A transport failure only hides the progress bar, so no message is shown.
                activity.hideProgressBar();
            }
        });

    }

    private void initViews(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_tittle_toolbar);

        prefs = AppPrefence.INSTANCE;
        prefs.initAppPreferences(getActivity());

        ImageView iv_Title = view.findViewById(R.id.iv_back_toolbar);
        iv_Title.setOnClickListener(this);
        tvTitle.setText(activity.getResources().getString(R.string.search_booking_result_title));
        bookingList = view.findViewById(R.id.rv_upcoming_flights);
        loginLayout = view.findViewById(R.id.ll_login_my_booking);

        // Nulling the indicators and dividers removes the default expand arrows and separator
        // lines.
        bookingList.setGroupIndicator(null);
        bookingList.setChildIndicator(null);
        bookingList.setChildDivider(null);
        bookingList.setDivider(null);
    }


    private void showSegments(List<LoadBookingReservationSegment> reservationList, ModificationParams modificationParams,
                              MetaData metaData) {
        // Builds new segment objects and copies the listed fields, so the response's own segments
        // are never changed.
        ArrayList<LoadBookingReservationSegment> bookedSegmentList = new ArrayList<>();

        for (int i = 0; i < reservationList.size(); i++) {
            LoadBookingReservationSegment loadBookingReservationSegment = new LoadBookingReservationSegment();

            loadBookingReservationSegment.setCabinClass(reservationList.get(i).getCabinClass());
            loadBookingReservationSegment.setCheckInClosingTime(reservationList.get(i).getCheckInClosingTime());
            loadBookingReservationSegment.setCheckInTimeGap(reservationList.get(i).getCheckInTimeGap());
            loadBookingReservationSegment.setFareGroupID(reservationList.get(i).getFareGroupID());
            loadBookingReservationSegment.setFlownSegment(reservationList.get(i).getFlownSegment());
            loadBookingReservationSegment.setJourneySequence(reservationList.get(i).getJourneySequence());
            loadBookingReservationSegment.setLogicalCabinClass(reservationList.get(i).getLogicalCabinClass());
            loadBookingReservationSegment.setOpenReturnConfirmBefore(reservationList.get(i).getOpenReturnConfirmBefore());
            loadBookingReservationSegment.setOpenReturnSegment(reservationList.get(i).getOpenReturnSegment());
            loadBookingReservationSegment.setOpenReturnTravelExpiry(reservationList.get(i).getOpenReturnTravelExpiry());
            loadBookingReservationSegment.setOperationType(reservationList.get(i).getOperationType());
            loadBookingReservationSegment.setReservationSegmentRPH(reservationList.get(i).getReservationSegmentRPH());
            loadBookingReservationSegment.setSeatType(reservationList.get(i).getSeatType());
            loadBookingReservationSegment.setSegment(reservationList.get(i).getSegment());
            loadBookingReservationSegment.setSubStatus(reservationList.get(i).getSubStatus());
            loadBookingReservationSegment.setStandardStatus(reservationList.get(i).getStandardStatus());
            loadBookingReservationSegment.setSegmentSequence(reservationList.get(i).getSegmentSequence());
            loadBookingReservationSegment.setStatus(reservationList.get(i).getStatus());


            // Every segment gets the booking's total passenger count as text; for example, three
            // passengers give "3" on each segment.
            loadBookingReservationSegment.setPaxNo(bookingData.getPassengers().size()+"");

            // Matches modification params to this segment by RPH, ignoring case. If several params
            // match, the last one wins. If none match, the modifiable and cancellable flags keep
            // their defaults on the new object.
            for (int j = 0; j < modificationParams.getSegmentModificationParams().size(); j++) {
                SegmentModificationParam segmentModificationParam = modificationParams.getSegmentModificationParams().get(j);
                if (reservationList.get(i).getReservationSegmentRPH().equalsIgnoreCase(segmentModificationParam.getReservationSegmentRPH())) {
                    loadBookingReservationSegment.setModifible(modificationParams.getSegmentModificationParams().get(j).getModifible());
                    loadBookingReservationSegment.setCancellable(modificationParams.getSegmentModificationParams().get(j).getCancellable());

                }
            }

            loadBookingReservationSegment.setReturnSegment(reservationList.get(i).getReturnSegment());
            bookedSegmentList.add(loadBookingReservationSegment);

        }

        // Clearing and refilling keeps the same list instance that refreshData reads.
        reservationSegments.clear();
        reservationSegments.addAll(bookedSegmentList);


        loginLayout.setVisibility(View.VISIBLE);

        // Version, status and reservation type come from bookingData, which must be the booking
        // these segments belong to.
        UpcomingGuestExpendableAdapter upcomingBookingAdapter = new UpcomingGuestExpendableAdapter(activity, bookedSegmentList,
                bookingData.getBookingInfoTO().getVersion(), bookingData.getBookingInfoTO().getStatus(), bookingData.getReservationType());
        bookingList.setAdapter(upcomingBookingAdapter);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is the layout returned by onCreateView.
        initViews(getView());
        // Renders from the argument data without a network call, so "booking_data" must be present
        // in the arguments.
        AppConstant.SESSIONID = bookingData.getSessionId();
        showSegments(bookingData.getReservationSegments(), bookingData.getModificationParams(),
                bookingData.getMetaData());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_toolbar) {
            activity.onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_guest_booking, container, false);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // These argument keys differ from the ones FindBookingDialog reads.
            pnr = bundle.getString("checkinPnr");
            deptDate = bundle.getString("Departure");
            lastName = bundle.getString("lastName");
            bookingData = (LoadBookingData) bundle.getSerializable("booking_data");

        }
        return mainView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the guest-lookup flag when the fragment leaves, and restores the activity's home
        // pages.
        MyBookingFragment.isGuestBooking = false;
        ((MainActivity) activity).setHomePagesVisible();
    }

    @Nullable
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    public void refreshData() {
        // After a departure cancellation, deptDate becomes the local departure time of the first
        // segment that is neither "CNX" nor a return segment. For example, with a cancelled first
        // leg followed by a confirmed outbound leg, the second leg's time is used. If no segment
        // qualifies, deptDate keeps its value.
        if (((MainActivity)getActivity()).isDepSegmentCancelled()) {
            for (int i = 0; i < reservationSegments.size(); i++) {
                if (!reservationSegments.get(i).getStatus().equals("CNX")) {
                    if (!reservationSegments.get(i).getReturnSegment()) {
                        deptDate = reservationSegments.get(i).getSegment().getDepartureDateTime().getLocal();
                        break;
                    }
                }
            }
        }

        // The reload happens only when the network is reported available; otherwise refreshData
        // does nothing further.
        if (Utility.isNetworkAvailable(true)) {
            loadBookingDetails(lastName, deptDate);
        }

    }
}
