package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.WebViewActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.models.request.BrowserSessionData;
import melmeria.airlinesale.accelaero.models.response.ModifyBooking;
import melmeria.airlinesale.accelaero.models.response.ModifyBookingResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user pick a payment mode while modifying a booking, then submits it. It also handles
 * the server's reply by confirming locally, redirecting to an external gateway, or reporting an
 * error.
 */
public class ModificationPaymodeSelectFragment extends BaseFragment
        implements View.OnClickListener
, MainActivity.AdyenRedirectionListener {

    private ModifyBooking modifyBooking;
    private CustomButton payButton;

    private int openIntentType;
    private String pnr;
    private String lastRequestUrl;

    private String origin2="";
    private String modifyIntent;
    private String hub;

    private View contentView;
    private AdyenPaymentSelectableAdapter adyenPaymentAdapter;

    private boolean paymentInProgress = false;

    /**
     * Sends a MODIFY-mode payment request for the given option. The asynchronous reply decides the
     * next screen and may overwrite the shared transaction and gateway reference values in
     * AppConstant.
     */
    private void submitPaymentRequest(final String paymentOption) {
        // The progress bar shown here is hidden in both onResponse and onFailure, so every
        // completed or failed call clears it.
        activity.showProgressBar();

        Call<ModifyBookingResponse> makePaymentCall = request.makePaymentApiCall(buildMakePaymentRequest(paymentOption, BrowserSessionData.AppMode.MODIFY));

        makePaymentCall.enqueue(new Callback<ModifyBookingResponse>() {
            @Override
            public void onResponse(Call<ModifyBookingResponse> call, Response<ModifyBookingResponse> response) {
                activity.hideProgressBar();
                ModifyBookingResponse createBookingResponse = response.body();
                if (createBookingResponse != null) {

                    setModifyBooking(ModificationPaymodeSelectFragment.this, createBookingResponse.getData());
                    // An eligible booking takes the direct processing path and skips gateway
                    // parsing, redirection and error toasts entirely.
                    if(isBookingEligible(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this)))
                    {
                        // The transaction id is copied into shared static state before processing,
                        // so whatever runs next can read it from AppConstant.
                        AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                        processModifyBooking(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this));

                    }
                    else
                    {
                        // Parsing failures here are only logged. The flow continues with the
                        // success and error checks below even if the references were never set.
                        if(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails()!=null) {
                            // Merchant and order references are read out of the gateway's hidden form inputs
                            try {
                                    // The merchant reference is the text between
                                    // "merchant_reference' value='" and the quote that closes it
                                    // before the order_description input. The offset 27 is the
                                    // length of that marker, so the cut starts just after its
                                    // final quote. For example, "merchant_reference'
                                    // value='M42'><input type='hidden' name='order_description'"
                                    // yields "M42". If either marker is absent, indexOf returns
                                    // -1, substring throws, and the catch below swallows it.
                                    AppConstant.SELECTED_MerchId =  getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='") + 27, getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'"));
                                    // The reference id is always exactly 7 characters: it runs
                                    // from offset 26, the length of "order_description' value='",
                                    // up to offset 33. A value shorter than 7 characters, or a
                                    // missing marker, makes substring throw into the catch below.
                                    AppConstant.SELECTED_refenceId =  getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 26, getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 33);
                                new StringBuilder().append("onResponse: merchant = ").append(AppConstant.SELECTED_MerchId).append(" referid= ").append(AppConstant.SELECTED_refenceId);
                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }

                        if (getModifyBooking(ModificationPaymodeSelectFragment.this).getSuccess()) {
                            AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                            // Redirection to the external gateway needs all three: the switch
                            // flag, gateway details, and a network check. If any one fails, the
                            // flow falls through to the local confirmation screen.
                            if (getModifyBooking(ModificationPaymodeSelectFragment.this).getSwitchToExternal() && getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null && Utility.isNetworkAvailable(true)) {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("url_external", getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                intent.putExtra("pnr", getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr());
                                intent.putExtra("CREATE", false);
                                intent.putExtra("ORIGIN",getPayerEmail(ModificationPaymodeSelectFragment.this));
                                intent.putExtra("DESTINATION", getDestination(ModificationPaymodeSelectFragment.this));
                                intent.putExtra("HUB",getHub(ModificationPaymodeSelectFragment.this));
                                intent.putExtra("CURRENCY",getCurrency(ModificationPaymodeSelectFragment.this));
                                intent.putExtra("PAYMENT_METHOD_NAME", getOriginalBookingId(ModificationPaymodeSelectFragment.this));
                                // The flow id is recorded from this request's URL before the web
                                // view starts. Request code 3 identifies this launch when its
                                // result returns to the fragment.
                                setPaymentFlowId(ModificationPaymodeSelectFragment.this, call.request().url().toString());
                                startActivityForResult(intent, 3);
                            }else{
                                // Both outcomes open FragmentModifyConfirmBooking with the same
                                // bundle. TYPE 2 and isExternal false mark an in-app modification
                                // result.
                                if(Objects.equals(getModifyBooking(ModificationPaymodeSelectFragment.this).getPaymentStatus(), "SUCCESS")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("createData", getModifyBooking(ModificationPaymodeSelectFragment.this));
                                    bundle.putBoolean("isExternal", false);
                                    bundle.putInt("TYPE", 2);
                                    bundle.putString("CURRENCY", getTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                                    bundle.putString("price", getGrandTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                                    activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, bundle);
                                }
                                else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("createData", getModifyBooking(ModificationPaymodeSelectFragment.this));
                                    bundle.putBoolean("isExternal", false);
                                    bundle.putInt("TYPE", 2);
                                    bundle.putString("CURRENCY", getTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                                    bundle.putString("price", getGrandTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                                    activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, bundle);
                                }
                            }
                        } else if (getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().size() > 0) {
                            activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().get(0));

                            AnalyticsUtility.logError(
                                    getActivity(),
                                    getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().get(0),
                                    createBookingResponse.getMessage().getTitle(),
                                    createBookingResponse.getMessage().getDescription(),
                                    "",
                                    call.request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this)+"/"+getDestination(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                    AnalyticsUtility.ErrorType.Toast
                            );

                        } else if (getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().size() > 0) {
                            activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().get(0));

                            AnalyticsUtility.logError(
                                    getActivity(),
                                    "",
                                    createBookingResponse.getMessage().getTitle(),
                                    createBookingResponse.getMessage().getDescription(),
                                    getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().get(0),
                                    call.request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this)+"/"+getDestination(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                    AnalyticsUtility.ErrorType.Toast
                            );

                        } else {
                            activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getActionStatus());

                            AnalyticsUtility.logError(
                                    getActivity(),
                                    getModifyBooking(ModificationPaymodeSelectFragment.this).getActionStatus(),
                                    createBookingResponse.getMessage().getTitle(),
                                    createBookingResponse.getMessage().getDescription(),
                                    "",
                                    call.request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this)+"/"+getDestination(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                    AnalyticsUtility.ErrorType.Toast
                            );

                        }
                    }
                } else {
                    // A null body reaches this branch, which Retrofit returns for non-2xx
                    // responses. The error body can only be read once.
                    try {
                        // The error body is parsed before logging, so the NetworkError fields read
                        // just below are taken after this call. If reading fails with IOException,
                        // no toast is shown.
                        String message = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(
                                getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(),
                                getPayerEmail(ModificationPaymodeSelectFragment.this)+"/"+getDestination(ModificationPaymodeSelectFragment.this),
                                getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                AnalyticsUtility.ErrorType.Toast
                        );
                        activity.showToast(message);

                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ModifyBookingResponse> call, Throwable t) {
                // A transport failure is only logged. The user sees no toast, just the progress
                // bar disappearing.
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(
                        getActivity(),
                        t.getMessage(),
                        call.request().url().toString(),
                        AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                        "modify".toLowerCase(),
                        getPayerEmail(ModificationPaymodeSelectFragment.this)+"/"+getDestination(ModificationPaymodeSelectFragment.this),
                        getPaymentArguments(ModificationPaymodeSelectFragment.this)
                );
            }
        });

    }

    /**
     * Routes a chosen payment option to one of three calls. Bookings opened from on_hold_booking
     * go to balance payment. A modifyIntent of MODIFY goes straight to reservation modification
     * with no network check. Otherwise, the PASSENGER intent type submits a payment and any other
     * type modifies the reservation, and both of those first require
     * Utility.isNetworkAvailable(true).
     */
    private void startPayment(String paymentOption) {
        if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking"))
            requestBalancePayment(paymentOption);
        else {
            // The comparison ignores case, so "modify" and "Modify" take this branch too.
            if(modifyIntent.equalsIgnoreCase("MODIFY"))
            {
                submitModifyReservation(paymentOption);
            }
            else{
                // The intent type is compared by enum ordinal, so openIntentType must hold an
                // ordinal of SummaryFragmentOpenIntentType.
                if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal())
                {
                    if(Utility.isNetworkAvailable(true))
                    {
                        submitPaymentRequest(paymentOption);
                    }
                }
                else
                {

                    if(Utility.isNetworkAvailable(true))
                    {
                        submitModifyReservation(paymentOption);
                    }

                }
            }


        }

    }


}
