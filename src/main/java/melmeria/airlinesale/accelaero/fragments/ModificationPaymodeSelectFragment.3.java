package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.BalancePaymentDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.BalancePaymentOption;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ConcatAdapter;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ModificationPaymodeSelectFragment is used to show payment options for balance payment.
 */
public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    private String origin;
    private String bookingId;
    private String currencyCode2;
    private String affiliation;
    private PaymentModeData paymentModeData;
    private CustomButton payButton;
    private View contentView;
    private PaymentMethod paymentMethod;
    private String destination;
    private AncillaryPriceRequest ancillaryPriceRequest;
    private ReservationCreateData reservationData;
    private LinearLayout cardLayout;
    private LinearLayout cardsContainer;
    private String destination2;
    private String origin2 = "";
    private List<PaymentGateways> paymentGateways = new ArrayList<>();
    private String currencyCode = null;
    private boolean isAdyenEnabled = false;
    private String selectedPaymentId = "";
    /**
     * Errors from Adyen components are forwarded unchanged to handleAdyenError.
     */
    private Observer<ComponentError> componentErrorObserver = error -> {
        // Handle errors
        handleAdyenError(error);
    };
    private Observer<ActionComponentData> actionDataObserver;

    // get payment type options from api call
    private void fetchPaymentOptions(String pnr, LoadBookingResponse loadBookingResponse) {
        // loadBookingResponse may be null. It is used only for the total label and for the on-hold
        // fallback currency.
        IApiClientnew apiInterface = ApiClientNew.getRequest();

        BalancePaymentOption options = new BalancePaymentOption();
        BalancePaymentDataModel input = new BalancePaymentDataModel();
        input.setApp(Utility.getAppInfo());
        input.setPnr(pnr);
        input.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        input.setSessionId(AppConstant.SESSIONID);
        // The origin country code is sent as a fixed value, independent of the booking.
        input.setOriginCountryCode("AE");
        options.setDataModel(input);
        apiInterface.getPaymentOptions(options).enqueue(new Callback<PaymentModeResponse>() {

            @Override
            public void onFailure(@NonNull Call<PaymentModeResponse> call, @NonNull Throwable t) {
                // Transport failures are only sent to analytics; no message is shown to the user
                // here.
                AnalyticsUtility.logAPIErrorResponse(getActivity(),
                        t.getMessage(), call.request().url().toString(),
                        AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                        "modify".toLowerCase(),
                        getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination2(ModificationPaymodeSelectFragment.this),
                        getPaymentArguments(ModificationPaymodeSelectFragment.this));
            }

            @Override
            public void onResponse(@NonNull Call<PaymentModeResponse> call, @NonNull Response<PaymentModeResponse> response) {
                // The progress bar is hidden on every HTTP response, success or failure, before
                // the body is examined.
                activity.hideProgressBar();

                PaymentModeResponse paymentModeResponse = response.body();
                if (paymentModeResponse != null) {
                    // The data, transaction id and session id are stored before getSuccess is
                    // checked, so they are kept even when the call reports failure.
                    setPaymentModeData(ModificationPaymodeSelectFragment.this, paymentModeResponse.getData());
                    setCardIssuerKey(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getTransactionId());
                    setPaymentRequestKey(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getSessionId());
                    if (getPaymentModeData(ModificationPaymodeSelectFragment.this).getSuccess()) {
                        setPaymentModeOptions(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getPaymentOptions());
                        if (getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways() != null) {
                            // A payment type code that is already set is kept. Only when it is
                            // null is getCardSecurityCode seeded from the first gateway's payment
                            // currency, so the gateway list must hold at least one entry here.
                            if (getPaymentTypeCode(ModificationPaymodeSelectFragment.this) == null) {
                                setCardSecurityCode(ModificationPaymodeSelectFragment.this, getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(0).getPaymentCurrency());
                            }
                            getTotalLabel(ModificationPaymodeSelectFragment.this).setText(getPaymentTypeCode(ModificationPaymodeSelectFragment.this));
                            boolean isTotalPaidAmountViewSet = false;
                            if (loadBookingResponse != null
                                    && loadBookingResponse.getData() != null
                                    && loadBookingResponse.getData().getBalanceSummary() != null
                                    && loadBookingResponse.getData().getBalanceSummary().getChargeBreakdown() != null) {

                                // The total comes from the charge breakdown entry whose type
                                // contains "total charges", matched in any case. If several
                                // entries match, the last one wins. The gateway amounts below are
                                // used only when no entry matched.
                                for (int index = 0; index < loadBookingResponse.getData().getBalanceSummary().getChargeBreakdown().size(); index++) {
                                    if (loadBookingResponse.getData().getBalanceSummary().getChargeBreakdown().get(index).getType().toLowerCase().contains("Total Charges".toLowerCase())) {
                                        getGrandTotalLabel(ModificationPaymodeSelectFragment.this).setText(loadBookingResponse.getData().getBalanceSummary().getChargeBreakdown().get(index).getAmount());
                                        isTotalPaidAmountViewSet = true;
                                    }
                                }
                            }

                            if (!isTotalPaidAmountViewSet) {
                                String totalValue = "";

                                // This is the fallback total: the effective amount of the gateway
                                // whose currency equals the payment type code, in any case. The
                                // last such gateway wins, and the label is left blank if none
                                // matches.
                                for (int index = 0; index < getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().size(); index++) {
                                    PaymentGateways itm = getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(index);
                                    if (itm.getPaymentCurrency() != null) {
                                        if (!TextUtils.isEmpty(itm.getPaymentCurrency()) && getPaymentTypeCode(ModificationPaymodeSelectFragment.this).equalsIgnoreCase(itm.getPaymentCurrency())) {
                                            // Thousands separators are removed before display. For
                                            // example, "1,250.00" becomes "1250.00".
                                            totalValue = itm.getEffectivePaymentAmount().getPaymentCurrencyValue().replace(",", "");
                                        }
                                    }
                                }
                                getGrandTotalLabel(ModificationPaymodeSelectFragment.this).setText(totalValue);
                            }

                            //Card options
                            ArrayList<Cards> cards = new ArrayList<>();
                            // The currency list is copied into a mutable list so that the Cash
                            // label can be appended to it below.
                            List<String> currencyTypes = new ArrayList<>(CardActivity.Companion.getAvailableCurrencies(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));

                            setGatewayList(ModificationPaymodeSelectFragment.this, CardActivity.Companion.getAdyenComponentsPGs(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));

                            for (int index = 0; index < getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().size(); index++) {
                                PaymentGateways item = getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(index);
                                // Only external broker gateways contribute cards. Each card is
                                // tagged with its gateway's broker type, currency and gateway id,
                                // so it can later be filtered by currency and sent to the right
                                // gateway.
                                if ("external".equalsIgnoreCase(item.getBrokerType())) {
                                    for (int j = 0; j < item.getCards().size(); j++) {
                                        item.getCards().get(j).setBrokerType(item.getBrokerType());
                                        item.getCards().get(j).setCurrencyType(item.getPaymentCurrency());
                                        item.getCards().get(j).setGatewayId(item.getGatewayId());
                                        if (!Objects.equals(item.getCategory(), "ADYEN_COMPONENT")) {
                                            cards.add(item.getCards().get(j));
                                        }
                                    }
                                }
                            }

                            if (AppUtils.isNullObjectCheck(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash())) {

                                // Cash is added as a card whose currency type is the localized
                                // cash label. The same label goes into currencyTypes, so picking
                                // the Cash segment filters down to exactly this entry.
                                Cards cashObject = new Cards();
                                cashObject.setDisplayName(getResources().getString(R.string.payment_type_cash));
                                cashObject.setType("Cash");
                                cashObject.setCurrencyType(getString(R.string.payment_type_cash));
                                cashObject.setCash(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash());
                                cards.add(cashObject);
                                currencyTypes.add(getString(R.string.payment_type_cash));
                            }

                            // The recycled view pool is cleared before new adapters are attached,
                            // so rows built by the previous adapter are not reused.
                            getPaymodeRecycler(ModificationPaymodeSelectFragment.this).getRecycledViewPool().clear();

                            // Bookings reached from the on-hold flow fall back to the booking's
                            // own payment currency, and only when that currency is present. All
                            // other flows fall back to the globally selected currency.
                            if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking")) {
                                if (loadBookingResponse != null &&
                                        loadBookingResponse.getData() != null &&
                                        loadBookingResponse.getData().getPaymentDetails() != null &&
                                        loadBookingResponse.getData().getPaymentDetails().getCurrency() != null) {
                                    setFallbackPaymentType(ModificationPaymodeSelectFragment.this, loadBookingResponse.getData().getPaymentDetails().getCurrency());
                                }
                            } else {
                                setFallbackPaymentType(ModificationPaymodeSelectFragment.this, AppConstant.SELECTEDCURRENCY);
                            }

                            // When no default currency was found, one is picked from the available
                            // currency types.
                            if (getDefaultCurrency(ModificationPaymodeSelectFragment.this) == null || getDefaultCurrency(ModificationPaymodeSelectFragment.this).isEmpty()) {
                                reAssignDefaultCurrencyIfNullEmpty(currencyTypes);
                            }

                            // The currency segments are shown only when there is more than one
                            // choice. Cash counts as a choice.
                            setShowHideLabelsAndViews(currencyTypes, currencyTypes.size() > 1 ? View.VISIBLE : View.GONE);
                            setPaymentTypeCode(ModificationPaymodeSelectFragment.this, getDefaultCurrency(ModificationPaymodeSelectFragment.this));
                            List<String> currencies = Utility.getFilteredCurrencyList(currencyTypes, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                            getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setCurrencies(currencies, getCardSecurityCode(ModificationPaymodeSelectFragment.this), getCurrencyRecycler(ModificationPaymodeSelectFragment.this));
                            getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                                @Override
                                public void onCurrencyClicked(String currency) {
                                    // Changing currency disables the pay button and clears the
                                    // listed rows before rebuilding. A method picked under the old
                                    // currency therefore cannot be paid without being picked
                                    // again.
                                    getPayButton(ModificationPaymodeSelectFragment.this).setEnabled(false);
                                    getPayButton(ModificationPaymodeSelectFragment.this).setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));

                                    setPaymentTypeCode(ModificationPaymodeSelectFragment.this, currency);
                                    getPaymodeRecycler(ModificationPaymodeSelectFragment.this).removeAllViewsInLayout();
                                    setPaymentInProgress(ModificationPaymodeSelectFragment.this, true);
                                    // The cards list captured here is the one built for this
                                    // response. A new fetch builds a new list and a new listener.
                                    refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cards, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                                }
                            });

                            // At first the card adapter shows only the cards whose currency type
                            // matches getCardSecurityCode.
                            setPaymentAdapter(ModificationPaymodeSelectFragment.this, new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(getCardSecurityCode(ModificationPaymodeSelectFragment.this), cards), null, ModificationPaymodeSelectFragment.this, getContentView(ModificationPaymodeSelectFragment.this)));
                            refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cards, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                            ConcatAdapter finalAdapter;

                            // When an Adyen adapter exists, its rows are placed above the card and
                            // cash rows in the same list.
                            if (getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this) != null) {
                                finalAdapter = new ConcatAdapter(getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this), getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                            } else {
                                finalAdapter = new ConcatAdapter(getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                            }
                            getPaymodeRecycler(ModificationPaymodeSelectFragment.this).setAdapter(finalAdapter);
                            getCardsContainer(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                        } else {
                            // A successful response with no gateways is reported as a payment
                            // error, together with the request URL.
                            notifyPaymentError(ModificationPaymodeSelectFragment.this, call.request().url().toString());
                        }
                    } else { // payment failure case
                        // The first error is preferred over the first message. With no errors, the
                        // messages list is expected to hold at least one entry.
                        if (!getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().isEmpty()) {
                            Toast.makeText(activity, getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), "",
                                    paymentModeResponse.getMessage().getTitle(),
                                    paymentModeResponse.getMessage().getDescription(),
                                    getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().get(0),
                                    response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination2(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            Toast.makeText(activity, getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(),
                                    getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().get(0),
                                    paymentModeResponse.getMessage().getTitle(),
                                    paymentModeResponse.getMessage().getDescription(),
                                    "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination2(ModificationPaymodeSelectFragment.this),
                                    getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {//response null
                    try {
                        // On an unsuccessful HTTP response the body is null, so the message is
                        // read from the error body. When that yields an empty string, the HTTP
                        // status message is shown instead.
                        String msgErr = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(msgErr.isEmpty() ? response.message() : msgErr);

                        AnalyticsUtility.logError(getActivity(),
                                NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage,
                                NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(),
                                getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination2(ModificationPaymodeSelectFragment.this),
                                getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        // If the error body cannot be read, no toast is shown and nothing is
                        // logged to analytics.
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }

                }
            }
        });
    }
}
