package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.WebViewActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.BrowserSessionData;
import melmeria.airlinesale.accelaero.models.response.ModifyBooking;
import melmeria.airlinesale.accelaero.models.response.ModifyBookingResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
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
 * Handles view clicks and Adyen redirection callbacks from MainActivity for the modification
 * payment screen.
 */
public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    private View contentView;
    private AdyenPaymentSelectableAdapter adyenPaymentAdapter;
    private CustomButton payButton;
    private boolean paymentInProgress = false;

    private String pnr;
    private String lastRequestUrl;
    private ModifyBooking modifyBooking;
    private String origin2 = "";
    private String destination2;
    private String hub;


    /**
     * Submits the ancillary modification payment for the given payment type in MODIFY_ANCI mode.
     * The response then leads to one of four outcomes: direct processing, an external gateway, the
     * confirmation screen, or an error toast.
     */
    private void sendAncillaryPayment(String paymentType) {
        // The progress bar shown here is hidden first thing in both onResponse and onFailure.
        activity.showProgressBar();
        ApiClientNew.getRequest().makeEditAncillaryPaymentApiCall(buildMakePaymentRequest(paymentType, BrowserSessionData.AppMode.MODIFY_ANCI)).enqueue(new Callback<ModifyBookingResponse>() {
            @Override
            public void onResponse(Call<ModifyBookingResponse> call, Response<ModifyBookingResponse> response) {
                activity.hideProgressBar();
                ModifyBookingResponse modifyBookingResponse1 = response.body();
                if (modifyBookingResponse1 != null) {
                    // The stored booking is replaced by the response data before any of the checks
                    // below read it back.
                    setModifyBooking(ModificationPaymodeSelectFragment.this, modifyBookingResponse1.getData());
                    // Eligible bookings skip gateway parsing and status checks entirely and go
                    // straight to processModifyBooking.
                    if (isBookingEligible(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this))) {
                        // The global transaction id is set before processing, so it matches the
                        // booking just received.
                        AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                        processModifyBooking(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this));
                    } else {
                        if (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null) {
                            // Any parse failure is only logged, so malformed gateway data never
                            // blocks the success, redirect or error handling that follows.
                            try {
                                // Merchant and order references are cut out of the gateway's hidden form inputs
                                AppConstant.SELECTED_MerchId = getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData()
                                        .substring((getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='")) + 27, (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'")));
                                // "order_description' value='" is 26 characters, so this takes
                                // exactly the 7 characters from offset 26 to offset 33 past the
                                // marker. For example, a marker found at index 100 gives
                                // substring(126, 133).
                                AppConstant.SELECTED_refenceId = getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData()
                                        .substring((getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='")) + 26, (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='")) + 33);
                                new StringBuilder().append("onResponse: merchant = ").append(AppConstant.SELECTED_MerchId)
                                        .append(" referid= ").append(AppConstant.SELECTED_refenceId);
                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                        if (getModifyBooking(ModificationPaymodeSelectFragment.this).getSuccess()) {
                            AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                            // All three conditions must hold to open the external gateway. If any
                            // one fails, including no network, a successful response falls through
                            // to the in-app confirmation screen, even when a switch to an external
                            // gateway was requested.
                            if (getModifyBooking(ModificationPaymodeSelectFragment.this).getSwitchToExternal() && getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null && Utility.isNetworkAvailable(true)) {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("url_external", getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                intent.putExtra("pnr", getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr());
                                intent.putExtra("CREATE", false);
                                intent.putExtra("ORIGIN", getPayerEmail(ModificationPaymodeSelectFragment.this));
                                intent.putExtra("DESTINATION", getDestination(ModificationPaymodeSelectFragment.this));
                                intent.putExtra("HUB", getHub(ModificationPaymodeSelectFragment.this));
                                intent.putExtra("CURRENCY", getCurrency(ModificationPaymodeSelectFragment.this));
                                intent.putExtra("PAYMENT_METHOD_NAME", getOriginalBookingId(ModificationPaymodeSelectFragment.this));
                                // This request URL is stored before the gateway screen is
                                // launched.
                                setPaymentFlowId(ModificationPaymodeSelectFragment.this, call.request().url().toString());
                                // The gateway result returns to this fragment under request code
                                // 3.
                                startActivityForResult(intent, 3);
                            } else {
                                if (Objects.equals(getModifyBooking(ModificationPaymodeSelectFragment.this).getPaymentStatus(), "SUCCESS")) {

                                    Bundle bundle = new Bundle();
                                    // The confirmation screen receives the booking, TYPE 2, and
                                    // the current text of the total and grand-total labels as they
                                    // stand when the response arrives.
                                    bundle.putSerializable("createData", getModifyBooking(ModificationPaymodeSelectFragment.this));
                                    bundle.putBoolean("isExternal", false);
                                    bundle.putInt("TYPE", 2);
                                    bundle.putString("CURRENCY", getTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                                    bundle.putString("price", getGrandTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());

                                    activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, bundle);

                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("createData", getModifyBooking(ModificationPaymodeSelectFragment.this));
                                    bundle.putBoolean("isExternal", false);
                                    bundle.putInt("TYPE", 2);
                                    bundle.putString("CURRENCY", getTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                                    bundle.putString("price", getGrandTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());

                                    activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(),
                                            true, bundle);
                                }
                            }
                        } else if (getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().size() > 0) {
                            activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().get(0));
                            // The response-level message must be non-null here because its title
                            // and description are logged.
                            AnalyticsUtility.logError(getActivity(), getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().get(0), modifyBookingResponse1.getMessage().getTitle(), modifyBookingResponse1.getMessage().getDescription(),
                                    "", response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else if (getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().size() > 0) {
                            activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().get(0));
                            AnalyticsUtility.logError(getActivity(), "", modifyBookingResponse1.getMessage().getTitle(), modifyBookingResponse1.getMessage().getDescription(),
                                    getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().get(0), response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getActionStatus());
                            AnalyticsUtility.logError(getActivity(), getModifyBooking(ModificationPaymodeSelectFragment.this).getActionStatus(), modifyBookingResponse1.getMessage().getTitle(), modifyBookingResponse1.getMessage().getDescription(),
                                    "", response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {

                    try {
                        // The NetworkError static fields below are read only after this error body
                        // has been parsed.
                        String message = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), "",
                                getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(message);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }


                }

            }

            @Override
            public void onFailure(Call<ModifyBookingResponse> call, Throwable t) {
                activity.hideProgressBar();
                // Transport failures are logged to analytics only, and no toast is shown to the
                // user.
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this));

            }
        });
    }
}
