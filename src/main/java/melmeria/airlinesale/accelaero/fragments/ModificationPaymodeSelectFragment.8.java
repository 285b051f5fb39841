package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.AncillaryPrice;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.redirect.RedirectComponent;
import com.adyen.checkout.redirect.RedirectConfiguration;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    private CustomButton payButton;
    private int openIntentType;
    private String pnr, groupPnrLink = "";
    private View contentView;
    private String markUpType;
    private PaymentSelectableAdapter paymentAdapter;
    private AncillaryPriceRequest ancillaryPriceRequest;
    private String origin;
    private String origin2 = "";
    private String destination2;
    private String destination;
    private String affiliation;
    PaymentReceiptMode paymentReceiptMode;
    private PaymentGateways selectedGateway = null;

    /**
     * Sends the modify-payment confirmation. The diagnostics in the bundle are each prefixed with
     * the PNR and "_", as in "<pnr>_200" for the code.
     */
    private void confirmModifyPayment(PaymentReceiptMode paymentReceiptMode) {
        AppUtils.showProgressBar(getActivity());
        IApiClientnew request = ApiClientNew.getRequest();
        Bundle bundle = new Bundle();
        request.setPaymentModifyConfirmation(buildPaymentConfirmationRequest(paymentReceiptMode)).enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                activity.hideProgressBar();
                bundle.putString("throwable", getModifyBooking().getPnr() + "_" + t.getMessage());
            }

            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                AppUtils.hideProgressBar();
                bundle.putString("code", getModifyBooking().getPnr() + "_" + response.code());
                bundle.putString("flow", getModifyBooking().getPnr() + "_" + "Modify");
                ReservationCreateResponse finalResponse = response.body();
                // Retrofit leaves body() null for non-2xx responses, so the else branch reads the
                // error body instead.
                if (finalResponse != null) {
                    setReservationData(finalResponse.getData());
                    bundle.putString("message", getModifyBooking().getPnr() + "_" + Arrays.toString(getReservationData().getMessages()));
                    bundle.putString("action_status", getModifyBooking().getPnr() + "_" + getReservationData().getSuccess());
                    if (getReservationData().getExternalPGDetails() != null) {
                        try {
                            // Pull the merchant reference and order id out of the gateway's hidden form fields
                            AppConstant.SELECTED_MerchId = getReservationData().getExternalPGDetails().getPostInputData().
                                    substring(getReservationData().getExternalPGDetails().getPostInputData().indexOf("merchant_reference\' value=\'") + 27,
                                            getReservationData().getExternalPGDetails().getPostInputData().indexOf("\'><input type=\'hidden\' name=\'order_description\'"));
                            // 26 is the length of "order_description' value='", and +33 ends the
                            // cut 7 characters later. The order id is therefore taken as exactly 7
                            // characters, whatever its real length.
                            AppConstant.SELECTED_refenceId = getReservationData().getExternalPGDetails().getPostInputData().
                                    substring(getReservationData().getExternalPGDetails().getPostInputData().indexOf("order_description\' "
                                                    + "value=\'") + 26,
                                            getReservationData().getExternalPGDetails().getPostInputData().
                                                    indexOf("order_description\' value=\'") + 33);
                        } catch (Exception ignored) {
                            // A parse failure is only logged. SELECTED_MerchId and
                            // SELECTED_refenceId keep their previous values, and navigation below
                            // still runs.
                            StackTraceUtility.printMelmeRiaStackTrace(ignored);

                        }
                    }
                    // This checks the payment status of the modify booking, not the new
                    // reservation data, and it is checked first. On SUCCESS the confirm screen
                    // gets the booking with isExternal false. Otherwise it falls back to the
                    // reservation's success flag, with isExternal true.
                    if (Objects.equals(getModifyBooking().getPaymentStatus(), "SUCCESS") == true) {
                        // A fresh Bundle shadows the outer one, so the navigation arguments do not
                        // carry the pnr-prefixed diagnostic keys.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("createData", getModifyBooking());
                        bundle.putBoolean("isExternal", false);
                        bundle.putInt("TYPE", 2);
                        // CURRENCY and price are read from the on-screen labels, so those labels
                        // must already show the booking's currency and total.
                        bundle.putString("CURRENCY", getTotalLabel().getText().toString());
                        bundle.putString("price", getGrandTotalLabel().getText().toString());
                        activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, bundle);
                    } else if (getReservationData().getSuccess()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("new_create_data", getReservationData());
                        bundle.putBoolean("isExternal", true);
                        bundle.putInt("TYPE", 2);
                        bundle.putString("CURRENCY", getTotalLabel().getText().toString());
                        bundle.putString("price", getGrandTotalLabel().getText().toString());
                        activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, bundle);
                    } else {
                        // Error text falls back in a fixed order: the first message, then the
                        // first error, then the action status.
                        if (getReservationData().getMessages().length > 0) {
                            activity.showToast(getReservationData().getMessages()[0]);
                            AnalyticsUtility.logError(getActivity(), getReservationData().getMessages()[0], finalResponse.getMessage().getTitle(),
                                    finalResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify", getPayerEmail() + "/" + getDestination2(), getPaymentArguments(), AnalyticsUtility.ErrorType.Toast);
                        } else if (getModifyBooking().getErrors().size() > 0) {
                            activity.showToast(getReservationData().getErrors()[0]);
                            AnalyticsUtility.logError(getActivity(), "", finalResponse.getMessage().getTitle(),
                                    finalResponse.getMessage().getDescription(), getReservationData().getErrors()[0], call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify", getPayerEmail() + "/" + getDestination2(), getPaymentArguments(), AnalyticsUtility.ErrorType.Toast);

                        } else {
                            activity.showToast(getReservationData().getActionStatus());
                            AnalyticsUtility.logError(getActivity(), getReservationData().getActionStatus(), finalResponse.getMessage().getTitle(),
                                    finalResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify", getPayerEmail() + "/" + getDestination2(), getPaymentArguments(), AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    try {
                        String error = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        // The stored message is capped at 60 characters. A 100-character error
                        // keeps only its first 60, and shorter ones are kept whole.
                        bundle.putString("message", getModifyBooking().getPnr() + "_" + error.substring(0, error.length() > 60 ? 60 : error.length()));
                        activity.showToast(error);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify", getPayerEmail() + "/" + getDestination2(), getPaymentArguments(), AnalyticsUtility.ErrorType.Alert);

                    } catch (Exception e) {
                        // Any failure while reading or parsing the error body ends up here, so the
                        // user may see no toast.
                        StackTraceUtility.printMelmeRiaStackTrace(e);

                    }
                }
            }
        });
    }

    //Adyen integration
    RedirectComponent redirectComponent = null;

    /**
     * Errors go to the static handleAdyenError, so the observer holds no reference to this
     * fragment.
     */
    private Observer<ComponentError> componentErrorObserver = ModificationPaymodeSelectFragment::handleAdyenError;

    /**
     * Both observers are bound to the activity's lifecycle, not the fragment's. actionDataObserver
     * has no initializer, so it must be assigned before this runs; the component receives whatever
     * the field holds at that moment.
     */
    private void initRedirectComponent() {
        redirectComponent = RedirectComponent.PROVIDER.get(requireActivity(), requireActivity().getApplication(),
                new RedirectConfiguration.Builder(requireContext(), CardActivity.Companion.getADYEN_CLIENT_KEY())
                        .setEnvironment(CardActivity.Companion.getADYEN_ENVIRONMENT())
                        .build());

        redirectComponent.observe(requireActivity(), actionDataObserver);
        redirectComponent.observeErrors(requireActivity(), componentErrorObserver);
    }

    private Observer<ActionComponentData> actionDataObserver;

    /**
     * The dialog cannot be dismissed by tapping outside. OK is the only way out, and it navigates
     * back. paymentId is logged in the slot other calls use for the request URL.
     */
    private void showWebFallbackDialog(String paymentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.something_went_wrong_try_on_web)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        activity.onBackPressed();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        AnalyticsUtility.logError(getActivity(), getString(R.string.something_went_wrong_try_on_web), "", "", "", paymentId, AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify", origin + "/" + destination, buildAnalyticsBundle2(), AnalyticsUtility.ErrorType.Alert);

    }

    /**
     * A failed call hides the progress bar and reports through CardActivity. A response without a
     * body is ignored, and a body is applied as the new receipt mode.
     */
    private void verifyAdyenPayment(final String paymentRef, JsonObject requestBody) {
        ApiClientNew.getRequest().verifyAdyenFromAeroPay(paymentRef, requestBody).enqueue(new Callback<PaymentReceiptMode>() {
            @Override
            public void onFailure(@NonNull Call<PaymentReceiptMode> call, @NonNull Throwable t) {
                activity.hideProgressBar();
                CardActivity.Companion.errorInAdyenProcess();
            }

            @Override
            public void onResponse(@NonNull Call<PaymentReceiptMode> call, @NonNull Response<PaymentReceiptMode> response) {
                if (response.body() != null) {
                    paymentReceiptMode = response.body();
                    applyReceiptMode(paymentReceiptMode);
                }
            }
        });
    }

    /**
     * All four card fields must be non-empty. TextUtils.isEmpty treats null and "" alike, but
     * whitespace-only text passes.
     */
    private boolean areCardDetailsValid() {
        Cards card = paymentAdapter.getCards();
        return !TextUtils.isEmpty(card.getCardNo()) && !TextUtils.isEmpty(card.getCardCvv())
                && !TextUtils.isEmpty(card.getCardHoldersName())
                && !TextUtils.isEmpty(card.getExpiryDate());
    }

    /**
     * The on-hold check wins over everything else. Otherwise destination2 equal to "MODIFY" (any
     * case), or a PASSENGER open intent, confirms the payment, and every other case submits it.
     * destination2 must be non-null on this path, because equalsIgnoreCase is called on it.
     */
    private void proceedWithPayment(PaymentReceiptMode paymentReceiptMode) {
        if (getArguments() != null && "on_hold_booking".equals(getArguments().getString("navigation_from"))) {
            if (Utility.isNetworkAvailable(true)) {
                createPaymentReceipt(paymentReceiptMode);
            }
        } else {

            // Only the non-on-hold path reaches here, so getArguments() may be null without
            // affecting this check.
            if (destination2.equalsIgnoreCase("MODIFY")) {
                if (Utility.isNetworkAvailable(true)) {
                    confirmModifyPayment(paymentReceiptMode);
                }
            } else if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {
                if (Utility.isNetworkAvailable(true)) {
                    confirmModifyPayment(paymentReceiptMode);
                }
            } else {
                if (Utility.isNetworkAvailable(true)) {
                    submitModifyPayment(paymentReceiptMode);
                }
            }
        }
    }

    @NonNull
    private AncillaryPriceRequest buildSeatPriceRequest() {
        AncillaryPriceRequest saveAncillaryRequest = new AncillaryPriceRequest();
        for (int i = 0; i < ancillaryPriceRequest.getDataModel().getAncillaries().size(); i++) {

            if (((AncillaryRequest) ancillaryPriceRequest.getDataModel().getAncillaries().get(i)).getType().equalsIgnoreCase("SEAT")) {
                AncillaryPrice saveAncillary = new AncillaryPrice();
                saveAncillary.setApp(Utility.getAppInfo());
                List<AncillaryRequest> innerArray = new ArrayList<>();
                // Transaction id, session id and carrier code come from shared AppConstant values,
                // so they must already hold the current booking's values.
                saveAncillary.setTransactionId(AppConstant.TRANSACTIONID);
                saveAncillary.setSessionId(AppConstant.SESSIONID);
                saveAncillary.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);

                innerArray.add((AncillaryRequest) ancillaryPriceRequest.getDataModel().getAncillaries().get(i));
                saveAncillary.setAncillaries(innerArray);
                saveAncillaryRequest.setDataModel(saveAncillary);
            }
        }
        return saveAncillaryRequest;
    }

    /**
     * Loads the booking and updates the shared carrier code and session id before
     * processBookingResponse runs. Anything reading those globals afterwards sees this booking.
     */
    private void loadBookingDetails(String pnr, String name) {
        if (Utility.isNetworkAvailable(true)) {
            activity.showProgressBar();
            request.loadMyBookingData(buildBookingDetailRequest(pnr, name)).enqueue(new Callback<LoadBookingResponse>() {
                @Override
                public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify", getPayerEmail() + "/" + getDestination2(), getPaymentArguments());
                }

                @Override
                public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {
                    if (response.body() != null) {
                        LoadBookingResponse loadBookingResponse = response.body();

                        AppConstant.CARRIER_CODE_FOR_API = loadBookingResponse.getData().getCarrierCode();
                        ((MainActivity) activity).setGroupPnrStatus(loadBookingResponse.getData().getBookingInfoTO().getGroupPnr());
                        AppConstant.SESSIONID = loadBookingResponse.getData().getSessionId();
                        getTotalLabel().setText(loadBookingResponse.getData().getPaymentDetails().getCurrency());
                        setCardSecurityCode(loadBookingResponse.getData().getPaymentDetails().getCurrency());
                        processBookingResponse(getGatewayCode(), loadBookingResponse);
                    } else {
                        // The progress bar is hidden here only when there is no body. The raw HTTP
                        // status message is shown when present.
                        activity.hideProgressBar();
                        if (response.raw() != null && response.raw().message() != null)
                            Utility.showMessageS(response.raw().message());
                    }
                }
            });
        }
    }

    private void showErrorDialog(String agentMessage) {
        Spanned title;
        // FROM_HTML_MODE_LEGACY needs API 24 (N). Older versions use the single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title = Html.fromHtml(agentMessage, Html.FROM_HTML_MODE_LEGACY);
        } else {
            title = Html.fromHtml(agentMessage);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(title);
        alert.setCancelable(false);
        // Dismissing the alert also reveals the agent layout and resets the fee label to the
        // payment-method prompt.
        alert.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //show agent layout
                getAgentLayout().setVisibility(View.VISIBLE);
                getFeeLabel().setText(getResources().getString(R.string.select_payment_method));
                dialog.cancel();
            }
        });
        alert.create().show();
    }

    /**
     * Keys are the lower-cased enum names. As a side effect it stores affiliation in the shared
     * SELECTED_AFFILIATION. If an exception occurs, the partly filled bundle is still returned.
     */
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        try {
            bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
            bundle.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
            bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.PRICE_SUMMARY.toString().toLowerCase());
            bundle.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());
            bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
            bundle.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), origin);
            bundle.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), destination);
            bundle.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), origin + "/" + destination);
            bundle.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), affiliation);
            AppConstant.SELECTED_AFFILIATION = affiliation;
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);

        }
        return bundle;
    }
}
