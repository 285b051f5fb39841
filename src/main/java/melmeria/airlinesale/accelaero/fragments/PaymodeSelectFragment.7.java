package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.PaymentConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptModeRequest;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.Observer;

import com.adyen.checkout.components.ActionComponentData;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    public static final String TAG = PaymodeSelectFragment.class.getSimpleName();

    private TextView balanceAmountText;
    private TextView amountLabel2;

    private Context context;
    private String selectedCurrency = "";
    private boolean isProcessing = false;
    private Observer<ActionComponentData> actionObserver;
    private String amountDue="0.0";
    SearchFlightRequest bookingRequest;
    /**
     * Sends the receipt as a CREATE payment confirmation. It then opens the booking confirmation
     * on success, otherwise reports the error and, for NOT_APPROVED receipts, passes it to
     * submitPayment.
     */
    private void submitPaymentConfirmation(PaymentReceiptMode receiptMode) {
        activity.showProgressBar();
        IApiClientnew apiRequestLessTime = ApiClientNew.getApiRequestLessTime();

        // Build the request DTO
        if (!TextUtils.isEmpty(receiptMode.gettRXDATE())) {
            // Every "POP" in the date becomes "/". This edits the caller's receiptMode in place
            // and is skipped for a null or empty date.
            receiptMode.settRXDATE(receiptMode.gettRXDATE().replaceAll("POP", "/"));
        }
        PaymentConfirmationRequest paymentConfirmationRequestp = new PaymentConfirmationRequest();
        PaymentReceiptModeRequest paymentReceiptModeRequest = new PaymentReceiptModeRequest();
        paymentReceiptModeRequest.setApp(Utility.getAppInfo());
        paymentReceiptModeRequest.setTransactionId(AppConstant.TRANSACTIONID);
        paymentReceiptModeRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        paymentReceiptModeRequest.setSessionId(AppConstant.SESSIONID);
        paymentReceiptModeRequest.setPaymentReceiptMap(receiptMode);
        // The paymode "CREATE" matches the "create" flow label used in the extras and the
        // analytics calls.
        paymentReceiptModeRequest.setPaymode("CREATE");
        paymentConfirmationRequestp.setDataModel(paymentReceiptModeRequest);

        // Make the call
        Bundle extras = new Bundle();
        Call<ReservationCreateResponse> paymentConfirmationCall = apiRequestLessTime.setPaymentConfirmation(paymentConfirmationRequestp);
        paymentConfirmationCall.enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                // The progress bar is hidden before any branch, so every response path leaves it
                // hidden.
                activity.hideProgressBar();
                boolean bookingCreated = false;
                String paymentFailStatus=receiptMode.getPaymentStatus();
                // This is the first value, taken only from the receipt status. It is kept for 500
                // and other non-200 replies and overwritten for 200.
                boolean paymentStatusNotApproved= Objects.equals(paymentFailStatus, PaymentReceiptMode.Status.NOT_APPROVED.toString());
                // If reservation data was already stored before this reply, code and flow are
                // tagged with that earlier PNR. bookingCreated stops them being rewritten after
                // the new data is stored.
                if(getReservationCreateData(PaymodeSelectFragment.this)!=null){
                    bookingCreated = true;
                    // The tag is the PNR plus the HTTP code, e.g. PNR X1Y2Z3 with 200 gives
                    // "X1Y2Z3_200".
                    extras.putString("code", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + response.code());
                    extras.putString("flow", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_create");
                }
                String toastMessage = "";
                if (response.code() == 200) {

                    ReservationCreateResponse response_code = response.body();
                    // On a 200 the flag is recomputed. It stays true only when the body has data,
                    // the action status is not BOOKING_CREATION_SUCCESS, and the receipt is
                    // NOT_APPROVED. A null body or a success status clears it.
                    paymentStatusNotApproved = response_code != null && response_code.getData() != null
                            && response_code.getData().getActionStatus() != null
                            && !response_code.getData().getActionStatus().equalsIgnoreCase("BOOKING_CREATION_SUCCESS")
                            && receiptMode.getPaymentStatus() != null
                            && receiptMode.getPaymentStatus().equals(PaymentReceiptMode.Status.NOT_APPROVED.toString());
                    if (response_code != null) {
                        // The response data replaces the stored reservation data before any branch
                        // is checked. Every later getReservationCreateData call reads this new
                        // value, on failure statuses too.
                        setReservationCreateData(PaymodeSelectFragment.this, response_code.getData());
                        if (!bookingCreated) {
                            extras.putString("code", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + response.code());
                            extras.putString("flow", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_create");
                        }
                        extras.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + Arrays.toString(getReservationCreateData(PaymodeSelectFragment.this).getMessages()));
                        extras.putString("action_status", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());

                        // Either a "SUCCESS" payment status or a BOOKING_CREATION_SUCCESS action
                        // status opens the confirmation screen with the same bundle contents.
                        if (getReservationCreateData(PaymodeSelectFragment.this).getPaymentStatus() != null
                                && getReservationCreateData(PaymodeSelectFragment.this).getPaymentStatus().equals("SUCCESS")){
                            Bundle bundle = new Bundle();

                            bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            bundle.putString("navigation_from", "");
                            bundle.putString("NAME", "create");
                            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                            // The payment state is reset after the reservation data is put in the
                            // bundle and before the fragment is replaced.
                            PaymodeSelectFragment.resetPaymentState(PaymodeSelectFragment.this);
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);

                        }  else if (getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().equalsIgnoreCase("BOOKING_CREATION_SUCCESS")) {
                            Bundle bundle = new Bundle();

                            bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            bundle.putString("navigation_from", "");
                            bundle.putString("NAME", "create");
                            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                            PaymodeSelectFragment.resetPaymentState(PaymodeSelectFragment.this);
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);

                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getMessages().length > 0) {
                            AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0], response_code.getMessage().getTitle(), response_code.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);


                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getErrors().length > 0) {
                            AnalyticsUtility.logError(getActivity(), "", response_code.getMessage().getTitle(), response_code.getMessage().getDescription(), getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0], response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);


                        } else if ( !getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().isEmpty()) {

                            // While the receipt is NOT_APPROVED the toast is suppressed, because
                            // the message is handed to submitPayment at the end of onResponse
                            // instead.
                            if (!paymentStatusNotApproved) {
                                activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());
                            }
                            AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getActionStatus(), response_code.getMessage().getTitle(), response_code.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);


                        } else {
                            toastMessage = NetworkError.getErrorMessageUserDescription(response_code.toString());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                            if (!paymentStatusNotApproved) {
                                activity.showToast(toastMessage);
                            }
                        }

                    } else {
                        try {
                            toastMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            if (!paymentStatusNotApproved) {
                                activity.showToast(toastMessage);
                            }
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage.isEmpty() ? "response is null" : NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } else if(response.code() == 500){
                    try {
                        toastMessage = NetworkError.getErrorMessageUserDescription(response.errorBody() != null ? response.errorBody().string() : null);
                        // The message is cut to its first 60 characters, so a 100-character error
                        // keeps only characters 0 to 59.
                        extras.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + toastMessage.substring(0, toastMessage.length() > 60 ? 60 : toastMessage.length()));
                        if (!paymentStatusNotApproved) {
                            displayErrorDialog(PaymodeSelectFragment.this, toastMessage);
                        }
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);
                    } catch (Exception e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                } else  {
                    try {
                    // For other codes the text comes from the error body when present, otherwise
                    // from the success body.
                    toastMessage = NetworkError.getErrorMessageUserDescription(response.errorBody() != null ? response.errorBody().string() : response.body().toString());
                    extras.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + toastMessage.substring(0, toastMessage.length() > 60 ? 60 : toastMessage.length()));
                        if (!paymentStatusNotApproved) {
                            displayErrorDialog(PaymodeSelectFragment.this, toastMessage);
                        }
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                    } catch (Exception e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
                // For a non-200 reply the flag still holds the value taken from the receipt status
                // alone. In that case submitPayment gets whatever toastMessage was built above,
                // which is "" if reading the error body threw.
                if (paymentStatusNotApproved && response.code() != 200) {
                    submitPayment(PaymodeSelectFragment.this, receiptMode, toastMessage);
                } else
                {
                    if (paymentStatusNotApproved) {
                        // This branch only runs on a 200 whose body carries data with a
                        // non-success action status, so response.body() is non-null here. The
                        // body's error text is handed on to submitPayment.
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.body().toString());
                        submitPayment(PaymodeSelectFragment.this, receiptMode, errorMessage);
                    } 
                }
            }

            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                // With no stored reservation data the throwable entry is "", otherwise it is the
                // PNR and the exception message.
                String info = (getReservationCreateData(PaymodeSelectFragment.this) == null) ? ""
                        : getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + t.getMessage();
                extras.putString("throwable_1", info);
                // This local hides the method parameter, so failure handling uses the receipt mode
                // from getReceiptMode, not the one that was sent.
                PaymentReceiptMode receiptMode = getReceiptMode(PaymodeSelectFragment.this);
                handleReceiptModeWithBundle(PaymodeSelectFragment.this, receiptMode, extras);
                // Unlike the onResponse calls, no ErrorType is passed here.
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this));
            }

        });


    }


}
