package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.ModifyPaymentMoodeRequest;
import melmeria.airlinesale.accelaero.models.request.ModifyPaymentRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.response.ModifyBooking;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.redirect.RedirectComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment lets the user choose how to pay when modifying a booking. It also receives Adyen
 * redirect results through MainActivity.
 */
public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {
    public static final String TAG = ModificationPaymodeSelectFragment.class.getSimpleName();
    private String origin = "";
    private PaymentGateways selectedGateway = null;
    private List<PaymentGateways> paymentGateways = new ArrayList<>();
    private String currencyCode = null;
    private String destination;
    RedirectComponent redirectComponent = null;
    PaymentReceiptMode paymentReceiptMode;
    private String defaultCurrency = "";
    private boolean isAdyenEnabled = false;

    private CurrencySegmentsAdapter currencySegmentsAdapter;
    private String selectedPaymentId = "";
    private AdyenPaymentSelectableAdapter adyenPaymentAdapter;

    private PaymentModeData paymentModeData;
    private PaymentModeOptions paymentModeOptions;
    private PaymentSelectableAdapter paymentAdapter;
    private LinearLayout cardsContainer, cardLayout;
    private RecyclerView paymodeRecycler,currencyRecycler;
    private TextView amountLabel, discountLabel, primaryLabel, noteLabel, grandTotalLabel, currencyLabel,currencyText;
    private CustomButton payButton;
    private AppPrefence appPrefence;
    private View contentView;
    private int openIntentType;
    private String currency;
    private AncillaryPriceRequest ancillaryPriceRequest;
    private ModifyBooking modifyBooking;
    private Cards selectedCard;
    private String hub, agentCode, paymentCurrency, destinationName, originName, originCountryCode, affiliation;
    private String pnr,bookingId;
    private ReservationCreateData reservationData;
    private boolean paymentInProgress = false;
    private PaymentMethod paymentMethod;

    private String lastRequestUrl;

    public ModificationPaymodeSelectFragment() {
    }

    /**
     * Fetches the payment options for the given PNR and rebuilds the currency selector and the
     * payment list from the response. The progress bar stays up until a callback runs.
     */
    private void loadPaymentOptions(String pnr) {
        activity.showProgressBar();
        ModifyPaymentMoodeRequest paymentMoodeRequest = new ModifyPaymentMoodeRequest();
        ModifyPaymentRequest paymentRequest = new ModifyPaymentRequest();
        paymentRequest.setApp(Utility.getAppInfo());
        paymentRequest.setTransactionId(AppConstant.TRANSACTIONID);
        paymentRequest.setSessionId(AppConstant.SESSIONID);
        paymentRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        paymentRequest.setPnr(pnr);
        paymentRequest.setOriginCountryCode("AE");
        paymentMoodeRequest.setDataModel(paymentRequest);
        ApiClientNew.getRequest().getModifyPaymentOption(paymentMoodeRequest).enqueue(new Callback<PaymentModeResponse>() {

            @Override
            public void onFailure(Call<PaymentModeResponse> call, Throwable e) {
                // The progress bar is hidden first on every path, failure included, so it never
                // stays on screen after the call ends.
                activity.hideProgressBar();
                activity.showToast(e.getMessage());
                AnalyticsUtility.logError(getActivity(), e.getMessage(), "", "", "",
                        call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(),
                        getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestinationCode(ModificationPaymodeSelectFragment.this),
                        getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

            }

            @Override
            public void onResponse(Call<PaymentModeResponse> call, Response<PaymentModeResponse> response) {
                activity.hideProgressBar();
                PaymentModeResponse paymentModeResponse = response.body();
                // Retrofit gives a null body for non-2xx responses, so that case is handled from
                // the error body in the else branch.
                if (paymentModeResponse != null) {
                    setPaymentModeData(ModificationPaymodeSelectFragment.this, paymentModeResponse.getData());
                    if (getPaymentModeData(ModificationPaymodeSelectFragment.this).getSuccess()) {
                        setPaymentModeOptions(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getPaymentOptions());

                        ArrayList<Cards> cards = new ArrayList<>();
                        // This is copied into a new ArrayList because the cash option may be
                        // appended below, and the copy keeps that add separate from the list the
                        // gateway lookup returned.
                        List<String> availableCurrencies = new ArrayList<>(CardActivity.Companion.getAvailableCurrencies(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));
                        // The gateway list is replaced with the Adyen component gateways before
                        // the card loop runs.
                        setGatewayList(ModificationPaymodeSelectFragment.this, CardActivity.Companion.getAdyenComponentsPGs(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));

                        for (int i = 0; i < getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().size(); i++) {
                            PaymentGateways gateway = getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(i);
                            // Only gateways with broker type "external" contribute cards. Each
                            // card is stamped with its gateway's broker type, payment currency and
                            // gateway id, so a selected card carries its gateway data with it.
                            if ("external".equalsIgnoreCase(gateway.getBrokerType())) {
                                for (int j = 0; j < gateway.getCards().size(); j++) {

                                    gateway.getCards().get(j).setBrokerType(gateway.getBrokerType());
                                    gateway.getCards().get(j).setCurrencyType(gateway.getPaymentCurrency());
                                    gateway.getCards().get(j).setGatewayId(gateway.getGatewayId());

                                    // Cards from ADYEN_COMPONENT gateways are still stamped above,
                                    // but they stay out of the plain card list.
                                    if (!Objects.equals(gateway.getCategory(), "ADYEN_COMPONENT")) {
                                        cards.add(gateway.getCards().get(j));
                                    }

                                }
                            }
                        }

                        // cash support
                        if (AppUtils.isNullObjectCheck(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash())) {
                            Cards cashCard = new Cards();
                            cashCard.setDisplayName(getResources().getString(R.string.payment_type_cash));
                            cashCard.setType("Cash");
                            // The cash card's currency type is the same localised string added to
                            // availableCurrencies below. Picking that segment therefore filters
                            // the list down to the cash card alone.
                            cashCard.setCurrencyType(getString(R.string.payment_type_cash));
                            cashCard.setCash(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash());
                            cards.add(cashCard);
                            availableCurrencies.add(getString(R.string.payment_type_cash));
                        }
                        // Cached view holders are dropped before the new adapter is attached, so
                        // rows from an earlier load are not reused.
                        getPaymodeRecycler(ModificationPaymodeSelectFragment.this).getRecycledViewPool().clear();

                        setFallbackPaymentType(ModificationPaymodeSelectFragment.this, AppConstant.SELECTEDCURRENCY);
                        // The fallback is set first. The default is then picked from the offered
                        // currencies only when no currency code is set yet.
                        if (getCurrencyCode(ModificationPaymodeSelectFragment.this) == null || getCurrencyCode(ModificationPaymodeSelectFragment.this).isEmpty()) {
                            reAssignDefaultCurrencyIfNullEmpty(availableCurrencies);
                        }
                        // The currency selector is shown only when there is more than one choice.
                        // Cash counts as one choice.
                        setShowHideLabelsAndViews(availableCurrencies, availableCurrencies.size() > 1 ? View.VISIBLE : View.GONE);
                        setPaymentTypeCode(ModificationPaymodeSelectFragment.this, getCurrencyCode(ModificationPaymodeSelectFragment.this));

                        // The currency list is filtered using the same getCardSecurityCode value
                        // that the adapter and the card filter below receive.
                        List<String> currencyCode = Utility.getFilteredCurrencyList(availableCurrencies, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                        getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setCurrencies(currencyCode, getCardSecurityCode(ModificationPaymodeSelectFragment.this), getCurrencyRecycler(ModificationPaymodeSelectFragment.this));
                        getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                            @Override
                            public void onCurrencyClicked(String currencyCode) {
                                // After a currency change the pay button stays disabled and greyed
                                // until a payment option in the new currency is chosen.
                                getPayButton(ModificationPaymodeSelectFragment.this).setEnabled(false);
                                getPayButton(ModificationPaymodeSelectFragment.this).setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));
                                setPaymentTypeCode(ModificationPaymodeSelectFragment.this, currencyCode);
                                getPaymodeRecycler(ModificationPaymodeSelectFragment.this).removeAllViewsInLayout();
                                setPaymentInProgress(ModificationPaymodeSelectFragment.this, true);
                                // This reuses the cards list built from this response. A later
                                // reload builds a new list and a new listener.
                                refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cards, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                            }
                        });
                        // The card adapter starts with only the cards whose currency type matches
                        // getCardSecurityCode.
                        setPaymentAdapter(ModificationPaymodeSelectFragment.this, new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(getCardSecurityCode(ModificationPaymodeSelectFragment.this), cards), null, ModificationPaymodeSelectFragment.this, getContentView(ModificationPaymodeSelectFragment.this)));
                        refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cards, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                        ConcatAdapter concatAdapter = null;
                        // With Adyen components present, their adapter goes first, so components
                        // are listed above the card options. Otherwise only the card adapter is
                        // shown.
                        if (getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this) != null)
                            concatAdapter = new ConcatAdapter(getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this), getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                        else concatAdapter = new ConcatAdapter(getPaymentAdapter(ModificationPaymodeSelectFragment.this));

                        getPaymodeRecycler(ModificationPaymodeSelectFragment.this).setAdapter(concatAdapter);
                        getCardsContainer(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                    } else if (!getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().isEmpty()) {
                        Toast.makeText(activity, getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().get(0), Toast.LENGTH_SHORT).show();
                        AnalyticsUtility.logError(getActivity(), "", paymentModeResponse.getMessage().getTitle(),
                                paymentModeResponse.getMessage().getDescription(), getPaymentModeData(ModificationPaymodeSelectFragment.this).getErrors().get(0),
                                response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(),
                                getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestinationCode(ModificationPaymodeSelectFragment.this),
                                getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                    } else if (getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages() != null && getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().size() > 0) {
                        Toast.makeText(activity, getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().get(0), Toast.LENGTH_SHORT).show();
                        AnalyticsUtility.logError(getActivity(), getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().get(0),
                                paymentModeResponse.getMessage().getTitle(), paymentModeResponse.getMessage().getDescription(),
                                "", response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestinationCode(ModificationPaymodeSelectFragment.this),
                                getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    try {
                        // The error body can be read only once, so its text goes straight to the
                        // parser. If the parsed user description is empty, the HTTP reason phrase
                        // is shown instead. The NetworkError fields are logged only after this
                        // parse.
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(errorMessage.isEmpty() ? response.message() : errorMessage);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) +
                                        "/" + getDestinationCode(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                AnalyticsUtility.ErrorType.Toast);

                    } catch (IOException e) {
                        // A failure to read the error body is only logged. No toast is shown, and
                        // the progress bar was already hidden.
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

        });

    }

    /**
     * Forwards errors from Adyen components to handleAdyenError.
     */
    private Observer<ComponentError> componentErrorObserver = componentError -> handleAdyenError(componentError);

    /**
     * Forwards Adyen action results to submitAdyenAdditionalDetails.
     */
    private Observer<ActionComponentData> actionDataObserver = actionComponentData -> submitAdyenAdditionalDetails(actionComponentData);

}
