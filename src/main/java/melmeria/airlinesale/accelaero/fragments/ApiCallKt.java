/*
 * Reloads every stored booking from the server in parallel and gathers the answers before updating
 * the My Booking screen. callApis sends one loadMyBookingData request per reservation, built from
 * its PNR, last name and first segment. Each answer either replaces that reservation's slot in a
 * copied list or leaves the stored copy in place. A shared countdown reaches zero after the last
 * request or skipped reservation finishes. Only then does deliver find the attached
 * MyBookingFragment and hand it the list.
 */
package melmeria.airlinesale.accelaero.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.fragments.Mybooking.data.AppDatabase;
import melmeria.airlinesale.accelaero.fragments.Mybooking.data.ReservationAdded;
import melmeria.airlinesale.accelaero.fragments.Mybooking.data.extension.ConvertKtKt;
import melmeria.airlinesale.accelaero.fragments.Mybooking.fragments.MyBookingFragment;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Refreshes the bookings stored on the device: each one is loaded again (booking/loadDetails) and,
 * when the load succeeds, replaced by the fresh copy. When every load has answered, the result goes
 * to the My Booking screen's updateReservationListWithNewUpdatedReservations.
 */
public final class ApiCallKt {

    private ApiCallKt() {
    }

    public static void callApis(ArrayList<ReservationAdded> reservations, BaseActivity activity, AppDatabase database, Bundle arguments) {
        // The copy leaves the caller's list untouched and gives every reservation a slot at its
        // own index, so one that fails to reload stays as stored.
        ArrayList<ReservationAdded> updated = new ArrayList<>(reservations);
        // With nothing to reload, the screen is still updated at once, with no booking data.
        if (reservations.isEmpty()) {
            deliver(activity, updated, database, null);
            return;
        }
        // One count per reservation, and each reservation decrements it exactly once, whether
        // skipped, answered or failed, so deliver runs once. Example: with three bookings, one
        // without segments, the count goes from 3 to 2 at once, then two answers take it to 0 and
        // trigger deliver.
        AtomicInteger pending = new AtomicInteger(reservations.size());
        // One-element array so the callbacks can overwrite it; it holds the data of whichever
        // successful answer arrived last, not of the highest index.
        LoadBookingData[] lastLoaded = {null};
        for (int i = 0; i < reservations.size(); i++) {
            final int index = i;
            ReservationAdded reservation = reservations.get(i);
            LoadBookingReservationSegment firstSegment = reservation.getReservationSegments() != null
                    && !reservation.getReservationSegments().isEmpty() ? reservation.getReservationSegments().get(0) : null;
            if (firstSegment == null) {
                // A booking without segments cannot be reloaded but still counts down, and if it
                // is the last to finish it triggers deliver.
                if (pending.decrementAndGet() == 0) {
                    deliver(activity, updated, database, lastLoaded[0]);
                }
                continue;
            }
            LoadBookingDetail loadBookingDetail = new LoadBookingDetail();
            loadBookingDetail.setApp(Utility.getAppInfo());
            loadBookingDetail.setPnr(reservation.getPnr());
            loadBookingDetail.setLastName(reservation.getLastName());
            loadBookingDetail.setDepartureDateTime(firstSegment.getSegment().getDepartureDateTime().getLocal());
            loadBookingDetail.setCarrierCode(firstSegment.getSegment().getCarrierCode());
            loadBookingDetail.setTransactionId(AppConstant.TRANSACTIONID);
            LoadBookingDetailRequest request = new LoadBookingDetailRequest();
            request.setDataModel(loadBookingDetail);
            ApiClientNew.getRequest().loadMyBookingData(request).enqueue(new Callback<LoadBookingResponse>() {
                @Override
                public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {
                    LoadBookingResponse body = response.body();
                    if (body != null && body.getData() != null && body.getData().getSuccess()
                            && body.getData().getReservationSegments() != null) {
                        List<ReservationAdded> fresh = ConvertKtKt.getArrayReservations(body.getData());
                        // Only the first reservation converted from the answer is kept for this
                        // slot.
                        updated.set(index, fresh.get(0));
                        lastLoaded[0] = body.getData();
                    }
                    done();
                }

                @Override
                public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                    done();
                }

                private void done() {
                    if (pending.decrementAndGet() == 0) {
                        deliver(activity, updated, database, lastLoaded[0]);
                    }
                }
            });
        }
    }

    /**
     * Hands the refreshed bookings to the My Booking screen the activity holds.
     */
    private static void deliver(BaseActivity activity, ArrayList<ReservationAdded> reservations, AppDatabase database, LoadBookingData loadBookingData) {
        if (activity == null) {
            return;
        }
        MyBookingFragment myBookingFragment = null;
        // If several MyBookingFragment instances are attached, the last one in the manager's list
        // wins; with none attached the result is dropped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyBookingFragment && fragment.isAdded()) {
                myBookingFragment = (MyBookingFragment) fragment;
            }
        }
        if (myBookingFragment != null) {
            myBookingFragment.updateReservationListWithNewUpdatedReservations(reservations, database, loadBookingData);
        }
    }
}
