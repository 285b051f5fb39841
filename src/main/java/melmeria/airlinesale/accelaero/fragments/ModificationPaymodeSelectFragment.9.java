package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.ModifyPaymentMoodeRequest;
import melmeria.airlinesale.accelaero.models.request.ModifyPaymentRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ConcatAdapter;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// This part of the class holds the payment-option loading and analytics code: it requests the
// payment options for a booking, fills the currency and card lists, builds the analytics bundle,
// builds the booking-detail request, and parses the payment receipt response.
public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    private String affiliation;
    private String destination;
    private String origin;
    private String bookingId;
    private String pnr;
    PaymentReceiptMode paymentReceiptMode;
    private String destination2;
    private String origin2 = "";
    private String currencyCode2;
    private String originCountryCode;
    private PaymentModeData paymentModeData;
    private AncillaryPriceRequest ancillaryPriceRequest;
    private ReservationCreateData reservationData;
    private LinearLayout cardLayout;
    private LinearLayout paymentLayout;
    private PaymentMethod paymentMethod;

    private List<PaymentGateways> paymentGateways = new ArrayList<>();
    private String selectedPaymentId = "";
    private boolean isAdyenEnabled = false;


    /**
     * Fetches the payment options for pnr2 and fills both the currency segments and the payment
     * list. The progress bar is hidden on every callback path.
     */
    private void loadPaymentOptions2(String pnr2) {
        activity.showProgressBar();
        ModifyPaymentMoodeRequest modifyPaymentMoodeRequest = new ModifyPaymentMoodeRequest();
        ModifyPaymentRequest  modifyPaymentRequest = new ModifyPaymentRequest();
        modifyPaymentRequest.setApp(Utility.getAppInfo());
        modifyPaymentRequest.setTransactionId(AppConstant.TRANSACTIONID);
        modifyPaymentRequest.setSessionId(AppConstant.SESSIONID);
        modifyPaymentRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        modifyPaymentRequest.setPnr(pnr2);
        modifyPaymentRequest.setOriginCountryCode(originCountryCode);
        modifyPaymentMoodeRequest.setDataModel(modifyPaymentRequest);
        Call<PaymentModeResponse> call = ApiClientNew.getRequest().getEditAncillaryPaymentOption(modifyPaymentMoodeRequest);
        call.enqueue(new Callback<PaymentModeResponse>() {
            @Override
            public void onResponse(Call<PaymentModeResponse> call, Response<PaymentModeResponse> response) {
                activity.hideProgressBar();
                PaymentModeResponse paymentModeResponse = response.body();
                if (paymentModeResponse != null) {
                    setPaymentModeData(ModificationPaymodeSelectFragment.this, paymentModeResponse.getData());
                    if (getPaymentModeData(ModificationPaymodeSelectFragment.this).getSuccess()) {
                        setPaymentModeOptions(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getPaymentOptions());
                        ArrayList<Cards> cardsList = new ArrayList<>();
                        List<String> cardsAvailablesList = new ArrayList<>(CardActivity.Companion.getAvailableCurrencies(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));
                        setGatewayList(ModificationPaymodeSelectFragment.this, CardActivity.Companion.getAdyenComponentsPGs(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));
                        for (int j = 0; j < getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().size(); j++) {
                            PaymentGateways paymentGateways = getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(j);
                            // Only gateways with broker type "external" contribute cards. Each
                            // card is stamped with its gateway's broker type, currency and id, so
                            // later filtering by currency can work per card.
                            if ("external".equalsIgnoreCase(paymentGateways.getBrokerType())) {
                                for (int i = 0; i < paymentGateways.getCards().size(); i++) {
                                    paymentGateways.getCards().get(i).setBrokerType(paymentGateways.getBrokerType());
                                    paymentGateways.getCards().get(i).setCurrencyType(paymentGateways.getPaymentCurrency());
                                    paymentGateways.getCards().get(i).setGatewayId(paymentGateways.getGatewayId());
                                    // Cards from ADYEN_COMPONENT gateways are still stamped but
                                    // left out of cardsList. Those gateways were passed to
                                    // setGatewayList above instead.
                                    if (!Objects.equals(paymentGateways.getCategory(), "ADYEN_COMPONENT"))
                                        cardsList.add(paymentGateways.getCards().get(i));
                                }
                            }
                        }
                        // A synthetic Cash card is added, and the cash label is added as if it
                        // were a currency. Cash therefore shows up as its own currency segment.
                        if (AppUtils.isNullObjectCheck(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash())) {
                            Cards cards = new Cards();
                            cards.setDisplayName(getResources().getString(R.string.payment_type_cash));
                            cards.setType("Cash");
                            cards.setCash(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash());
                            cards.setCurrencyType(getString(R.string.payment_type_cash));
                            cardsList.add(cards);
                            cardsAvailablesList.add(getString(R.string.payment_type_cash));
                        }

                        getPaymodeRecycler(ModificationPaymodeSelectFragment.this).getRecycledViewPool().clear();
                        // The fallback is recorded before any default is picked. A default
                        // currency is assigned only when no currency is selected yet.
                        setFallbackPaymentType(ModificationPaymodeSelectFragment.this, AppConstant.SELECTEDCURRENCY);
                        if (getSelectedCurrency(ModificationPaymodeSelectFragment.this) == null || getSelectedCurrency(ModificationPaymodeSelectFragment.this).isEmpty()) {
                            reAssignDefaultCurrencyIfNullEmpty(cardsAvailablesList);
                        }
                        // Currency labels and views are shown only when there is more than one
                        // option, and Cash counts as one of them.
                        setShowHideLabelsAndViews(cardsAvailablesList, cardsAvailablesList.size() > 1 ? View.VISIBLE : View.GONE);
                        setPaymentTypeCode(ModificationPaymodeSelectFragment.this, getSelectedCurrency(ModificationPaymodeSelectFragment.this));
                        List<String> currencyArray = Utility.getFilteredCurrencyList(cardsAvailablesList, getCardSecurityCode(ModificationPaymodeSelectFragment.this));

                        getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setCurrencies(currencyArray, getCardSecurityCode(ModificationPaymodeSelectFragment.this), getCurrencyRecycler(ModificationPaymodeSelectFragment.this));
                        getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                            @Override
                            public void onCurrencyClicked(String currencyCode) {
                                // Switching currency disables the pay button and clears the list.
                                // The payment is marked in progress before the adapters are
                                // refilled for the new code.
                                getPayButton(ModificationPaymodeSelectFragment.this).setEnabled(false);
                                getPayButton(ModificationPaymodeSelectFragment.this).setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));
                                setPaymentTypeCode(ModificationPaymodeSelectFragment.this, currencyCode);
                                getPaymodeRecycler(ModificationPaymodeSelectFragment.this).removeAllViewsInLayout();
                                setPaymentInProgress(ModificationPaymodeSelectFragment.this, true);
                                refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cardsList, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                            }
                        });

                        // The card adapter starts with only the cards whose currency matches
                        // getCardSecurityCode. refreshAdaptersData then rebuilds the lists from
                        // the full cardsList.
                        setPaymentAdapter(ModificationPaymodeSelectFragment.this, new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(getCardSecurityCode(ModificationPaymodeSelectFragment.this), cardsList), null, ModificationPaymodeSelectFragment.this, getContentView(ModificationPaymodeSelectFragment.this)));
                        refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cardsList, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                        ConcatAdapter concatAdapter = null;
                        // When an Adyen adapter exists, its rows come before the regular payment
                        // rows in the same list.
                        if (getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this) != null)
                            concatAdapter = new ConcatAdapter(getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this), getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                        else {
                            concatAdapter = new ConcatAdapter(getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                        }

                        getPaymodeRecycler(ModificationPaymodeSelectFragment.this).setAdapter(concatAdapter);
                        getCardsContainer(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        // Server-side failure: the first error is shown and logged if there is
                        // one. Otherwise the first message is used.
                        if (!getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().isEmpty()) {
                            Toast.makeText(activity, getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), "", response.body().getMessage().getTitle(), response.body().getMessage().getDescription(), getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().get(0),
                                    response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) +
                                            "/" + getDestinationCode(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                    AnalyticsUtility.ErrorType.Toast);
                        } else {
                            Toast.makeText(activity, getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(),
                                    getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().get(0), response.body().getMessage().getTitle(), response.body().getMessage().getDescription(), "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestinationCode(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    try {
                        // Reading errorBody consumes it. If the parsed user description is empty,
                        // the HTTP status message is shown instead. An IOException here is only
                        // logged.
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(errorMessage.isEmpty() ? response.message() : errorMessage);
                        AnalyticsUtility.logError(getActivity(),
                                NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestinationCode(ModificationPaymodeSelectFragment.this),getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentModeResponse> call, Throwable t) {
                // Transport failures only show the exception message and are not sent to
                // analytics.
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
            }
        });
    }

    /**
     * Keys are the lowercased enum names. As a side effect, this also stores bookingId and
     * affiliation in AppConstant. If an exception occurs, the bundle returned holds only the
     * entries set before it.
     */
    private Bundle buildAnalyticsBundle2() {
        Bundle params = new Bundle();
        try {
            params.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
            params.putString(AnalyticsUtility.Events.Params.PAYMENT_METHOD_NAME.toString().toLowerCase(), bookingId);
            AppConstant.SELECTED_PAYMENT_METHOD = bookingId;
            params.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
            params.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), origin);
            params.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), destination);
            params.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), origin + "/" + destination);
            params.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), affiliation);
            AppConstant.SELECTED_AFFILIATION = affiliation;
            params.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE.toString().toLowerCase());
            // When a receipt mode is held, SELECTED_ReferenceId is used. Otherwise the value set
            // by parseReceiptResponse is used.
            params.putString(AnalyticsUtility.Events.Params.REFERENCE_ID.toString().toLowerCase(), paymentReceiptMode != null ? AppConstant.SELECTED_ReferenceId  : AppConstant.SELECTED_refenceId);
            params.putString(AnalyticsUtility.Events.Params.MERCHANT_ID.toString().toLowerCase(), AppConstant.SELECTED_MerchId);

        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        return params;
    }

    /**
     * email goes into the last-name field and userCurrency into the departure field.
     */
    private LoadBookingDetailRequest buildBookingDetailRequest(String email, String userCurrency) {
        final LoadBookingDetailRequest loadBookingDetailRequest = new LoadBookingDetailRequest();

        final LoadBookingDetail bookingDetailPayload = new LoadBookingDetail();
        bookingDetailPayload.setApp(Utility.getAppInfo());
        bookingDetailPayload.setPnr(this.pnr);
        bookingDetailPayload.setLastName(email);
        bookingDetailPayload.setDepartureDateTime(userCurrency);
        loadBookingDetailRequest.setDataModel(bookingDetailPayload);

        String carrierCode;
        // Logged-in users reuse the stored carrier code. Guests get one derived from the PNR,
        // which is also kept in AppConstant.CARRIRCODE.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
            } else {
                carrierCode = Utility.getCarrierCodeFromGivenPnr(pnr);
                AppConstant.CARRIRCODE = carrierCode;
            }
        bookingDetailPayload.setCarrierCode(carrierCode);

        // The booking-detail payload is sent without a transaction id.
        bookingDetailPayload.setTransactionId(null);
        return loadBookingDetailRequest;
    }

    /**
     * Turns a query-style receipt string into a PaymentReceiptMode. It then stores its payment
     * reference id and reference id in AppConstant for later analytics.
     */
    private void parseReceiptResponse(String replace) {
        try {
            // Worked example: "x?a=1&b=" becomes "x?a='1'&b=''" before decoding, so every value is
            // single-quoted, even an empty one. After decoding, each "?" turns into a split marker
            // and parts[1] is "a='1'&b=''". Any text after a second "?" is dropped.
            final String[] parts = URLDecoder.decode(replace.replace("=", "='").replace("&", "'&") + "'", "UTF-8").replace("?", "NIPR").split("NIPR");
            final String string;
            if (parts.length > 1) {
                string = parts[1].replace("?", " ");
            } else if (parts.length <= 0) {
                string = "";
            } else {
                string = parts[0].replace("?", " ");
            }
            final StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append(string + "}");
            String string2 = sb.toString();
            // Continuing the example: "{a='1'&b=''}" becomes "{a:'1',b:''}". Decoded values must
            // not contain "&" or "=", because those are rewritten here as separators.
            string2 = string2.replaceAll("&", ",").replaceAll("=", ":");
            Gson gson = new Gson();
            string2.replaceAll("\"", "");
            // Gson's lenient reader accepts the unquoted keys and single-quoted values. Any "/" in
            // a value reaches the model as "POP", and spaces become "%20".
            PaymentReceiptMode receiptMode = gson.fromJson(string2.replace(":,", ":\"\",").replaceAll("/", "POP").replace(" ", "%20"), PaymentReceiptMode.class);
            // A malformed string is caught below and only logged. In that case the previous
            // SELECTED_MerchId and SELECTED_refenceId values are kept.
            AppConstant.SELECTED_MerchId = receiptMode.getPaymentReferenceId();
            AppConstant.SELECTED_refenceId = receiptMode.getReferenceId();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);

        }
    }
    /**
     * Adyen component errors are all passed to handleAdyenError.
     */
    private Observer<ComponentError> componentErrorObserver = error -> {
        handleAdyenError(error);
    };
    private Observer<ActionComponentData> actionDataObserver;
}
