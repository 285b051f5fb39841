package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.WebViewActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.BrowserSessionData;
import melmeria.airlinesale.accelaero.models.response.AncillarySetResponse;
import melmeria.airlinesale.accelaero.models.response.ModifyBooking;
import melmeria.airlinesale.accelaero.models.response.ModifyBookingResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.GridSpacingItemDecoration;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment-mode screen for changes to an existing booking. It loads the payment options, blocks the
 * modified reservation, and starts balance payment through the web payment page or the Adyen
 * redirect callback.
 */
public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {
    private boolean paymentInProgress = false;
    private AncillaryPriceRequest ancillaryPriceRequest;
    private String pnr;
    private String currencyCode;
    private String currency;

    private RecyclerView paymodeRecycler;
    private TextView amountLabel, currencyText, grandTotalLabel, currencyLabel;
    private int openIntentType;
    private String destination2;
    private String origin2 = "";
    private String originCountryCode;
    private LinearLayout cardsContainer;

    private AppPrefence appPrefence;
    private CurrencySegmentsAdapter currencySegmentsAdapter;
    private AdyenPaymentSelectableAdapter adyenPaymentAdapter;
    private TextView discountLabel, primaryLabel, noteLabel;

    private LinearLayout cardLayout;
    private CustomButton payButton;
    private View contentView;
    private ModifyBooking modifyBooking;
    private RecyclerView currencyRecycler;
    private String lastRequestUrl;
    private String currencyCode2;
    private String hub;



    private void submitModifyReservation(String paymentCode) {
        activity.showProgressBar();
        // buildSeatPriceRequest() is built twice, once for this check and again for the call. With
        // no data model there is nothing to block, so the flow goes straight to payment using the
        // same routing as initViews.
        if (buildSeatPriceRequest().getDataModel() != null) {
            request.setModifyReservationBlock(buildSeatPriceRequest())
                    .enqueue(new Callback<AncillarySetResponse>() {
                        @Override
                        public void onFailure(Call<AncillarySetResponse> call, Throwable t) {
                            activity.hideProgressBar();

                            AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(),
                                    call.request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this));
                        }

                        @Override
                        public void onResponse(Call<AncillarySetResponse> call, Response<AncillarySetResponse> response) {
                            activity.hideProgressBar();
                            AncillarySetResponse body = response.body();
                            if (body != null) {
                                // The status code is compared as a string, ignoring case.
                                if (body.getMessage().getCode().equalsIgnoreCase("200")) {
                                    if (body.getData().getSuccess()) {
                                        // The transaction id goes into the shared static before
                                        // either dialog is shown.
                                        AppConstant.TRANSACTIONID = body.getData().getTransactionId();

                                        // MODIFY flows and flows opened from the passenger screen
                                        // get the payment warning. Every other origin goes to the
                                        // payment status.
                                        if (getOriginCountryCode(ModificationPaymodeSelectFragment.this).equalsIgnoreCase("MODIFY")) {
                                            showPaymentWarning(ModificationPaymodeSelectFragment.this, paymentCode);
                                        } else {
                                            if (getOpenIntentType(ModificationPaymodeSelectFragment.this) == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {
                                                showPaymentWarning(ModificationPaymodeSelectFragment.this, paymentCode);
                                            } else {
                                                showPaymentStatus(ModificationPaymodeSelectFragment.this, paymentCode);
                                            }
                                        }
                                    } else {
                                        activity.showToast(body.getMessage().getDescription());
                                        // getErrors().get(0) throws on an empty list. The try
                                        // keeps that from escaping, so the toast above is still
                                        // shown and only the logging is lost.
                                        try {
                                            AnalyticsUtility.logError(getActivity(), body.getData().getErrors().get(0), body.getMessage().getTitle(), body.getMessage().getDescription(),
                                                    "", call.request().url().toString(),
                                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                                    getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                                    getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    activity.showToast(body.getMessage().getDescription());
                                    try {
                                        AnalyticsUtility.logError(getActivity(), body.getData().getErrors().get(0), body.getMessage().getTitle(), body.getMessage().getDescription(),
                                                "", call.request().url().toString(),
                                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                                getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                                getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else {
                                // A null body means Retrofit saw a non-2xx reply, so the details
                                // are in errorBody(). Reading it can throw IOException.
                                try {
                                    String error = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    // Falls back to the HTTP reason phrase when no user
                                    // description can be parsed.
                                    activity.showToast(error.isEmpty() ? response.message() : error);

                                    // The NetworkError fields are read only after the error body
                                    // has been parsed above.
                                    AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                            response.raw().request().url().toString(),
                                            AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                            getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                            getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                                } catch (IOException t) {
                                    StackTraceUtility.printMelmeRiaStackTrace(t);
                                }
                            }
                        }
                    });
        } else {
            // The progress bar is hidden before the payment step starts, because that step manages
            // its own progress.
            activity.hideProgressBar();
            if (destination2.equalsIgnoreCase("MODIFY")) {
                submitPaymentRequest(paymentCode);
            } else {
                if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {
                    submitPaymentRequest(paymentCode);
                } else {
                    sendAncillaryPayment(paymentCode);
                }
            }
        }
    }

    private void initViews(View view) {
        amountLabel = view.findViewById(R.id.tv_tittle_toolbar);

        paymodeRecycler = view.findViewById(R.id.select_payment_recycleView);

        cardLayout = view.findViewById(R.id.llMain);
        cardsContainer = view.findViewById(R.id.ll_bottom_paymode);
        // INVISIBLE rather than GONE, so the bottom area keeps its space before the payment
        // options arrive.
        cardsContainer.setVisibility(View.INVISIBLE);

        // The span count of 3 must match the GridSpacingItemDecoration added at the end of this
        // method.
        paymodeRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        currencyText = view.findViewById(R.id.tv_currency);
        grandTotalLabel = view.findViewById(R.id.tv_price);
        currencyLabel = view.findViewById(R.id.tv_select_preferred_currency);

        view.findViewById(R.id.btn_payconfirm).setOnClickListener(this);

        // The arguments must be present and must hold "navigation_from", or this throws.
        Bundle bundle = getArguments();
        pnr = bundle.getString("myBooking");
        showAppSpecificUI(view);
        // The on-hold path only loads booking details. The currency, request, appPrefence and
        // open_from fields stay unset on this path.
        if (bundle.getString("navigation_from").equals("on_hold_booking")) {

            loadBookingDetails(bundle.getString("lastName"), bundle.getString("Departure"));
        } else {
            ancillaryPriceRequest = (AncillaryPriceRequest)
                    bundle.getSerializable("ancillaryRequest");
            currency = bundle.getString("CURRENCY");
            currencyCode2 = bundle.getString("finalModify");
            destination2 = bundle.getString("open_from");
            currencyCode = currency;
            currencyText.setText(currency);
            grandTotalLabel.setText(currencyCode2);
            appPrefence = AppPrefence.INSTANCE;
            // "open_from" must be present. For MODIFY, openIntentType is never read from the
            // bundle and keeps its default of 0.
            if (destination2.equalsIgnoreCase("MODIFY")) {
                // Options load only when a network is available. Otherwise the screen stays
                // without payment modes.
                if (Utility.isNetworkAvailable(true))
                    loadPaymentOptions(pnr);
            } else {
                openIntentType = bundle.getInt("payment_fragment_open_from");
                if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {

                    if (Utility.isNetworkAvailable(true))
                        loadPaymentOptions(pnr);
                } else {
                    // The origin country code is read only on this path, which is also the only
                    // path that uses loadPaymentOptions2.
                    originCountryCode = bundle.getString("source_origin_country_code");
                    if (Utility.isNetworkAvailable(true))
                        loadPaymentOptions2(pnr);
                }
            }
        }

        payButton = view.findViewById(R.id.btn_pay_continue);
        payButton.setOnClickListener(this);

        currencyRecycler = view.findViewById(R.id.currencyRecyclerView);
        currencyRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        currencySegmentsAdapter = new CurrencySegmentsAdapter();
        currencyRecycler.setAdapter(currencySegmentsAdapter);

        contentView = view.findViewById(R.id.underline);
        contentView.setVisibility(View.GONE);
        discountLabel = view.findViewById(R.id.title_psp_fee_amount);
        primaryLabel = view.findViewById(R.id.title_psp_currency);
        noteLabel = view.findViewById(R.id.title_psp_fee);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen._6sdp);
        paymodeRecycler.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true, activity));
    }

    /**
     * Both the gateway details and the post data must be non-null before the Adyen check is asked.
     */
    private boolean requiresAdyenRedirection(ModifyBooking modifyBooking) {
        return modifyBooking.getExternalPGDetails() != null
                && modifyBooking.getExternalPGDetails().getPostInputData() != null
                && CardActivity.Companion.isAdyenRedirectionRequired(modifyBooking.getExternalPGDetails().getPostInputData());
    }

    /**
     * Any Adyen component error ends the Adyen process. The error message is read but not used.
     */
    private static void handleAdyenError(ComponentError componentError) {
        componentError.getErrorMessage();
        CardActivity.Companion.errorInAdyenProcess();
    }

    /**
     * Sends the Adyen action details, tagged with the booking's reference id, to the
     * post-authorize confirm URL.
     */
    private void submitAdyenAdditionalDetails(final ActionComponentData actionComponentData) {
        try {
            JSONObject jsonObject = actionComponentData.getDetails();
            // If the details, the booking or the reference id are missing, nothing is sent and no
            // progress is shown.
            if (jsonObject != null &&
                    modifyBooking != null &&
                    modifyBooking.getExternalPGDetails().getReferenceId() != null) {

                actionComponentData.getDetails().toString();
                // The server matches these details to the payment by this reference id, so it is
                // added before the data is sent.
                jsonObject.put("referenceId", modifyBooking.getExternalPGDetails().getReferenceId());

                activity.showProgressBar();

                // Converts org.json to a Gson JsonObject by round-tripping through the JSON text.
                verifyAdyenPayment(modifyBooking.getExternalPGDetails().getPostAuthorizeConfirmUrl(), (JsonObject) new JsonParser().parse(jsonObject.toString()));
            }
        } catch (JSONException jsonException) {
            // A failure while adding the reference id is reported as an Adyen process error.
            CardActivity.Companion.errorInAdyenProcess();
        }
    }

    /**
     * Continuing always goes through the web fallback dialog.
     */
    private void continuePayment(String paymentCode) {
        showWebFallbackDialog(paymentCode);
    }

    /**
     * Pays the remaining balance in BALANCE_PAYMENT mode. An eligible booking is completed in-app;
     * any other booking goes to the external gateway page.
     */
    private void requestBalancePayment(String paymentCode) {
        activity.showProgressBar();
        request.makeBalancePayment(buildMakePaymentRequest(paymentCode, BrowserSessionData.AppMode.BALANCE_PAYMENT))
                .enqueue(new Callback<ModifyBookingResponse>() {
                    @Override
                    public void onFailure(Call<ModifyBookingResponse> call, Throwable t) {
                        activity.hideProgressBar();

                        AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(),
                                call.request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                getPaymentArguments(ModificationPaymodeSelectFragment.this));
                    }

                    @Override
                    public void onResponse(Call<ModifyBookingResponse> call, Response<ModifyBookingResponse> response) {
                        activity.hideProgressBar();
                        ModifyBookingResponse cancelModifyResponse = response.body();
                        if (cancelModifyResponse != null) {
                            // The response data is stored first, because every branch below reads
                            // it back through getModifyBooking.
                            setModifyBooking(ModificationPaymodeSelectFragment.this, cancelModifyResponse.getData());
                            // An eligible booking skips the gateway entirely.
                            if (isBookingEligible(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this))) {
                                AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                                processModifyBooking(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this));

                            } else {
                                // The parse runs only when gateway details exist. It fills the
                                // selected merchant and reference ids from the post data.
                                if (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null) {
                                    try {


                                        // Cuts the merchant reference out of the gateway's
                                        // hidden-form markup. 27 is the length of
                                        // "merchant_reference' value='", so the start lands on the
                                        // first character of the value, and the end is where the
                                        // order_description input begins.
                                        AppConstant.SELECTED_MerchId = getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().
                                                substring(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='") + 27,
                                                        getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'"));
                                        // 26 is the length of "order_description' value='". The
                                        // slice always takes exactly the 7 characters after it (26
                                        // to 33). If the markup is shorter or the markers are not
                                        // where expected, substring throws and the catch below
                                        // takes over.
                                        AppConstant.SELECTED_refenceId = getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().
                                                substring(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 26,
                                                        getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 33);

                                        StringBuilder sb = new StringBuilder();
                                        sb.append("onResponse: merchant = ");

                                        sb.append(AppConstant.SELECTED_MerchId);
                                        sb.append(" referid= ");
                                        sb.append(AppConstant.SELECTED_refenceId);
                                    } catch (Exception exception) {
                                        // A failed parse is not fatal. The raw post data is shown
                                        // to the user, and the success check below still runs.
                                        StackTraceUtility.printMelmeRiaStackTrace(exception);

                                        if (getModifyBooking(ModificationPaymodeSelectFragment.this) != null) {
                                            if (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null) {
                                                showPaymentMessage(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                            }
                                        }
                                    }
                                }
                                // Reached both after a successful parse and after a parse failure.
                                // This launch reads getExternalPGDetails() without a null check of
                                // its own.
                                if (getModifyBooking(ModificationPaymodeSelectFragment.this).getSuccess()) {
                                    AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("url_external", getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                    intent.putExtra("pnr", getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr());
                                    intent.putExtra("CREATE", false);
                                    intent.putExtra("ORIGIN", getPayerEmail(ModificationPaymodeSelectFragment.this));
                                    intent.putExtra("DESTINATION", getDestination(ModificationPaymodeSelectFragment.this));
                                    intent.putExtra("HUB", getHub(ModificationPaymodeSelectFragment.this));
                                    intent.putExtra("CURRENCY", getCurrency(ModificationPaymodeSelectFragment.this));
                                    intent.putExtra("PAYMENT_METHOD_NAME", getOriginalBookingId(ModificationPaymodeSelectFragment.this));

                                    // The flow id is taken from this call's URL and stored before
                                    // the web page opens.
                                    setPaymentFlowId(ModificationPaymodeSelectFragment.this, call.request().url().toString());
                                    // Request code 3 marks the result coming back from the web
                                    // payment page.
                                    startActivityForResult(intent, 3);

                                } else if (getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().size() > 0) {
                                    activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().get(0));
                                    AnalyticsUtility.logError(getActivity(), getModifyBooking(ModificationPaymodeSelectFragment.this).getMessages().get(0), cancelModifyResponse.getMessage().getTitle(), cancelModifyResponse.getMessage().getDescription(),
                                            "", call.request().url().toString(),
                                            AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                            getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                            getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                                } else if (getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().size() > 0) {
                                    activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().get(0));
                                    AnalyticsUtility.logError(getActivity(), "", cancelModifyResponse.getMessage().getTitle(), cancelModifyResponse.getMessage().getDescription(),
                                            getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().get(0), call.request().url().toString(),
                                            AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                            getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                            getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                                } else {
                                    activity.showToast(getModifyBooking(ModificationPaymodeSelectFragment.this).getActionStatus());
                                    AnalyticsUtility.logError(getActivity(), getModifyBooking(ModificationPaymodeSelectFragment.this).getActionStatus(), cancelModifyResponse.getMessage().getTitle(), cancelModifyResponse.getMessage().getDescription(),
                                            "", call.request().url().toString(),
                                            AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                            getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                            getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                                }
                            }
                        } else {
                            // This path toasts the parsed description as it is, with no fallback
                            // to the HTTP message.
                            try {
                                String error = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                activity.showToast(error);
                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                        call.request().url().toString(),
                                        AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                                        getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this),
                                        getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                            } catch (IOException t) {
                                StackTraceUtility.printMelmeRiaStackTrace(t);
                            }
                        }
                    }
                });
    }

}
