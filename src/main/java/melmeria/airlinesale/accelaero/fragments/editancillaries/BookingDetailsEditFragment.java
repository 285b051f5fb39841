/*
 * Shared send-and-react logic for the booking detail edit screens: a subclass builds its request
 * in save, passes the call to send and supplies onSaved, while onClick routes the save and back
 * buttons of both layouts. send shows the progress bar, enqueues the call and sorts the answer
 * into success, errors reported by the server, an error body, or an unknown failure, each with its
 * own toast and, where logged, an analytics entry.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.response.BookingDetailUpdateResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screens that edit a booking's details (EditContactDetailsFragment,
 * EditPassengerDetailsfragment), opened by EditAncillariesFragment with the booking under
 * "contact_detail_data". Save checks the fields and sends them (save, then send); when the server
 * takes them, the new transaction id is kept, onSaved runs, the target is told RESULT_OK (it
 * reloads the booking) and the screen closes. A refusal or a failed request is shown and logged.
 */
abstract class BookingDetailsEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by the subclass when its view is created; the request built in save reads the booking
     * from it, so save must not run before that.
     */
    protected LoadBookingData bookingData;

    /**
     * Checks the fields and sends them with send; shows what is missing instead.
     */
    protected abstract void save();

    /**
     * Runs once the server has taken the change, before the target is told.
     */
    protected abstract void onSaved();

    /**
     * Generic over the response type so each screen's call can be passed as it is; only getData
     * and getMessage of BookingDetailUpdateResponse are read.
     */
    protected <T extends BookingDetailUpdateResponse> void send(Call<T> call) {
        activity.showProgressBar();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The progress bar is hidden before the isAdded check so it never stays up; after
                // that, the result is dropped if the fragment is detached, since the rest would
                // act on a screen that is gone.
                activity.hideProgressBar();
                if (!isAdded()) {
                    return;
                }
                T body = response.body();
                // Success needs a body, its data, and a success flag that is exactly true; a null
                // flag counts as failure.
                if (body != null && body.getData() != null && Boolean.TRUE.equals(body.getData().getSuccess())) {
                    // The transaction id is replaced only when the server sends one; otherwise the
                    // next request keeps using the old one.
                    if (body.getData().getTransactionId() != null) {
                        AppConstant.TRANSACTIONID = body.getData().getTransactionId();
                    }
                    // Order matters: onSaved stores its value before the target's onActivityResult
                    // reloads the booking, and only then does the screen close.
                    onSaved();
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
                    }
                    activity.getSupportFragmentManager().popBackStack();
                } else if (body != null && body.getData() != null && body.getData().getErrors() != null && !body.getData().getErrors().isEmpty()) {
                    // Only the first of the server's errors is shown and logged.
                    activity.showToast(body.getData().getErrors().get(0));
                    AnalyticsUtility.logError(getActivity(), "", body.getMessage() != null ? body.getMessage().getTitle() : "",
                            body.getMessage() != null ? body.getMessage().getDescription() : "", body.getData().getErrors().get(0),
                            response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                            "modify".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                } else if (body == null && response.errorBody() != null) {
                    // string() reads the error body and can throw IOException, which falls back to
                    // the generic message without logging.
                    try {
                        activity.showToast(NetworkError.getErrorMessageUserDescription(response.errorBody().string()));
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                                "modify".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        activity.showToast(getResource().getString(R.string.something_went_wrong_try_on_web));
                    }
                } else {
                    // Anything else, such as a body with neither success nor errors, shows the
                    // generic message and is not logged.
                    activity.showToast(getResource().getString(R.string.something_went_wrong_try_on_web));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                activity.hideProgressBar();
                // A failed request is shown and logged with the throwable's message, but only
                // while the fragment is attached.
                if (isAdded()) {
                    activity.showToast(getResource().getString(R.string.something_went_wrong_try_on_web));
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "",
                            call.request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                            "modify".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_contact_save:
            case R.id.bt_passenger_save:
                // Save runs only when Utility.isNetworkAvailable reports a connection, so no
                // request is built while offline.
                if (Utility.isNetworkAvailable(true)) {
                    save();
                }
                break;
            case R.id.iv_contact_back:
            case R.id.iv_passenger_back:
                // Back closes the screen without telling the target, so the booking is not
                // reloaded.
                activity.getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
