package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.WebViewActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.adyen.AdyenPaymentMethodsResponse;
import melmeria.airlinesale.accelaero.models.request.AncillaryPrice;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryRequest;
import melmeria.airlinesale.accelaero.models.request.BrowserSessionData;
import melmeria.airlinesale.accelaero.models.request.GetCards;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.MakePayment;
import melmeria.airlinesale.accelaero.models.request.MakePaymentRequest;
import melmeria.airlinesale.accelaero.models.request.ModifyPaymentMoodeRequest;
import melmeria.airlinesale.accelaero.models.request.ModifyPaymentRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentGateway;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.BalancePaymentDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.BalancePaymentOption;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PspFeeDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PspFeeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOptions;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptModeRequest;
import melmeria.airlinesale.accelaero.models.response.AncillarySetResponse;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.ModifyBooking;
import melmeria.airlinesale.accelaero.models.response.ModifyBookingResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PspFeeResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponseRoot;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.GridSpacingItemDecoration;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.components.model.payments.response.Action;
import com.adyen.checkout.redirect.RedirectComponent;
import com.adyen.checkout.redirect.RedirectConfiguration;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {
    public static final String TAG = ModificationPaymodeSelectFragment.class.getSimpleName();
    /**
     * Route origin from the ORIGIN argument. It stays empty when that argument is missing or
     * empty, and it is logged as the first half of the "origin/destination" route string that
     * every error log in this class sends.
     */
    private String origin = "";
    private PaymentGateways selectedGateway = null;
    /**
     * Gateways whose payments go through the Adyen card component, as picked out by
     * CardActivity.getAdyenComponentsPGs when options load. When buildMakePaymentRequest has an
     * Adyen token, it looks up the gateway for currencyCode in this list to get its gateway id and
     * card metadata.
     */
    private List<PaymentGateways> paymentGateways = new ArrayList<>();
    /**
     * Currency whose cards and Adyen methods are listed. It starts as the CURRENCY argument, each
     * options reply overwrites it with defaultCurrency, and currency clicks change it. It can also
     * hold the cash label, which setWebCard and refreshAdaptersData replace with defaultCurrency
     * before they ask for a fee.
     */
    private String currencyCode = null;
    private String destination;
    /**
     * Built in onCreate. handleAdyenAction gives it a payment action and handleIntent gives it the
     * returning redirect, after which its observers call submitAdyenAdditionalDetails or
     * handleAdyenError.
     */
    RedirectComponent redirectComponent = null;
    /**
     * Receipt returned by verifyAdyenPayment or by the web payment screen. Once it is set,
     * buildAnalyticsBundle2 reports AppConstant.SELECTED_ReferenceId instead of the order id cut
     * out of the gateway form.
     */
    PaymentReceiptMode paymentReceiptMode;
    /**
     * Fallback currency, set from AppConstant.SELECTEDCURRENCY or from the on-hold booking's
     * currency, and replaced by the first offered currency when it is not among the offered ones.
     * getCurrencyCode, getDefaultCurrency and getSelectedCurrency all return this field.
     */
    private String defaultCurrency = "";
    /**
     * True after a non-redirect Adyen method is chosen. The continue button then opens
     * CardActivity instead of paying with selectedCard; setWebCard sets it back from the card
     * adapter's value.
     */
    private boolean isAdyenEnabled = false;

    private CurrencySegmentsAdapter currencySegmentsAdapter;
    /**
     * Id of the highlighted option, written as "adyen_<type>" or "card_<display name>" by
     * updateSelectedPaymentId. refreshAdaptersData clears it to empty whenever the lists are
     * rebuilt.
     */
    private String selectedPaymentId = "";
    /**
     * Rebuilt by every refreshAdaptersData call, so a reference held from before a currency change
     * points to an adapter the recycler no longer shows.
     */
    private AdyenPaymentSelectableAdapter adyenPaymentAdapter;

    /**
     * Data part of the latest payment options reply. The loaders overwrite it before they check
     * its success flag, and refreshAdaptersData reads its Adyen payment methods.
     */
    private PaymentModeData paymentModeData;
    private PaymentModeOptions paymentModeOptions;
    private PaymentSelectableAdapter paymentAdapter;
    /**
     * cardsContainer holds the option grid and pay controls and stays INVISIBLE until a loader
     * succeeds. cardLayout is hidden once an external payment result returns, and showErrorDialog
     * makes it visible again.
     */
    private LinearLayout cardsContainer, cardLayout;
    private RecyclerView paymodeRecycler,currencyRecycler;
    /**
     * discountLabel, primaryLabel and noteLabel are the PSP fee amount, fee currency and fee title
     * rows. currencyText shows the currency beside the total, grandTotalLabel the total itself,
     * and amountLabel is the toolbar title.
     */
    private TextView amountLabel, discountLabel, primaryLabel, noteLabel, grandTotalLabel, currencyLabel,currencyText;
    private CustomButton payButton;
    private AppPrefence appPrefence;
    private View contentView;
    /**
     * payment_fragment_open_from argument, compared with the ordinal of
     * SummaryFragmentOpenIntentType.PASSENGER. It is read only when open_from is not MODIFY and
     * the flow is not on-hold, so it stays 0 otherwise.
     */
    private int openIntentType;
    /**
     * CURRENCY argument, passed to WebViewActivity as the CURRENCY extra.
     */
    private String currency;
    /**
     * Ancillary selection from the ancillaryRequest argument. buildSeatPriceRequest reads its SEAT
     * entries, and it stays null in the on-hold flow.
     */
    private AncillaryPriceRequest ancillaryPriceRequest;
    /**
     * Latest reply of the balance, make-payment or ancillary-payment call. The Adyen details
     * submission, the merchant id extraction and the confirmation screens read it, so those steps
     * must run after one of these calls.
     */
    private ModifyBooking modifyBooking;
    /**
     * Card last passed to setWebCard; the continue button pays with it when no Adyen card method
     * is active.
     */
    private Cards selectedCard;
    /**
     * hub holds the transaction id of the on-hold payment options reply and stands in for
     * TRANSACTIONID in on-hold PSP fee and payment requests. affiliation holds the HUB argument.
     */
    private String hub, agentCode, paymentCurrency, destinationName, originName, originCountryCode, affiliation;
    /**
     * pnr comes from the myBooking argument. bookingId holds the display name of the card chosen
     * in selectCard and is reported as the payment method name.
     */
    private String pnr,bookingId;
    private ReservationCreateData reservationData;
    /**
     * Set to true by the currency-click listeners. When it is true, refreshAdaptersData also
     * requests the PSP fee for the newly chosen currency, so the first load of options skips that
     * request.
     */
    private boolean paymentInProgress = false;
    /**
     * Adyen method last chosen in onAdyenMethodSelected, handed to CardActivity when the continue
     * button is pressed with isAdyenEnabled set.
     */
    private PaymentMethod paymentMethod;

    /**
     * Session id of the on-hold payment options reply, sent as the session id of on-hold PSP fee
     * requests.
     */
    private String lastRequestUrl;
    private RecyclerView currencyRecyclerView;
    /**
     * URL of the payment call that opened the web payment page, logged when that page returns
     * RESULT_CANCELED.
     */
    private String origin2 = "";
    /**
     * open_from argument. The value "MODIFY" (any case) selects the flight-change routing in every
     * payment path. It is never assigned in the on-hold flow, and that flow checks navigation_from
     * before it would read this field.
     */
    private String destination2;
    /**
     * finalModify argument, shown as the initial grand total before any fee reply replaces it.
     */
    private String currencyCode2;
    private CustomButton next;
    private String groupPnrLink = "";
    private String markUpType;
    private LinearLayout paymentLayout;
    private String returnUrl;
    private String totalAmount;
    private String gatewayName = "";
    private PaymentMethod selectedPaymentMethod;

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; state arrives
     * through the arguments bundle instead.
     */
    public ModificationPaymodeSelectFragment() {
    }

    /**
     * Loads the payment options for a flight modification or a PASSENGER-type open. On success it
     * builds the card list, the cash option and the currency segments and installs the adapters.
     * On failure it shows the first server error or message and logs it.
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
        // The origin country is fixed to "AE" here, whereas loadPaymentOptions2 sends the
        // source_origin_country_code argument.
        paymentRequest.setOriginCountryCode("AE");
        paymentMoodeRequest.setDataModel(paymentRequest);
        // TRANSACTIONID and SESSIONID are read when the request is built, so those globals must
        // already belong to the current modification session.
        ApiClientNew.getRequest().getModifyPaymentOption(paymentMoodeRequest).enqueue(new Callback<PaymentModeResponse>() {

            @Override
            public void onFailure(Call<PaymentModeResponse> call, Throwable e) {
                // Network failure: the progress bar set at the start is hidden and the throwable's
                // message is shown as a toast before being logged.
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
                // A null body means Retrofit treated the reply as an HTTP error, so the else
                // branch reads errorBody instead.
                if (paymentModeResponse != null) {
                    setPaymentModeData(ModificationPaymodeSelectFragment.this, paymentModeResponse.getData());
                    // The reply's data is stored before the success flag is checked, so the error
                    // branches below read the same stored object.
                    if (getPaymentModeData(ModificationPaymodeSelectFragment.this).getSuccess()) {
                        setPaymentModeOptions(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getPaymentOptions());

                        ArrayList<Cards> cards = new ArrayList<>();
                        // The currencies are copied into a new ArrayList so that the cash label
                        // can be appended below.
                        List<String> availableCurrencies = new ArrayList<>(CardActivity.Companion.getAvailableCurrencies(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));
                        // Stores the gateways that use the Adyen card component;
                        // buildMakePaymentRequest needs them when an Adyen token is paid.
                        setGatewayList(ModificationPaymodeSelectFragment.this, CardActivity.Companion.getAdyenComponentsPGs(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));

                        // Only gateways whose broker type is "external" (any case) give cards.
                        // Each of their cards is stamped with the gateway's broker type, currency
                        // and id, which requestPspFee and buildMakePaymentRequest read back. Cards
                        // of ADYEN_COMPONENT gateways are stamped too but kept out of the list.
                        // Example: an external AED gateway with VISA and MASTER plus an external
                        // ADYEN_COMPONENT gateway with one card give a list of VISA and MASTER,
                        // both tagged AED.
                        for (int i = 0; i < getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().size(); i++) {
                            PaymentGateways gateway = getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(i);
                            if ("external".equalsIgnoreCase(gateway.getBrokerType())) {
                                for (int j = 0; j < gateway.getCards().size(); j++) {

                                    gateway.getCards().get(j).setBrokerType(gateway.getBrokerType());
                                    gateway.getCards().get(j).setCurrencyType(gateway.getPaymentCurrency());
                                    gateway.getCards().get(j).setGatewayId(gateway.getGatewayId());

                                    if (!Objects.equals(gateway.getCategory(), "ADYEN_COMPONENT")) {
                                        cards.add(gateway.getCards().get(j));
                                    }

                                }
                            }
                        }

                        // cash support
                        if (AppUtils.hasValue(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash())) {
                            // Cash is shown as a pseudo card of type "Cash" that carries the cash
                            // options. Its currency type is set to the same cash label that is
                            // appended as an extra currency segment.
                            Cards cashCard = new Cards();
                            cashCard.setDisplayName(getResources().getString(R.string.payment_type_cash));
                            cashCard.setType("Cash");
                            cashCard.setCurrencyType(getString(R.string.payment_type_cash));
                            cashCard.setCash(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash());
                            cards.add(cashCard);
                            availableCurrencies.add(getString(R.string.payment_type_cash));
                        }
                        // Clears the recycled view pool so that holders bound for an earlier
                        // option list are not reused with the new adapters.
                        getPaymodeRecycler(ModificationPaymodeSelectFragment.this).getRecycledViewPool().clear();

                        // defaultCurrency becomes the currency picked earlier in the app.
                        // getCurrencyCode reads defaultCurrency, so the check that follows tests
                        // that value, and an empty or null one is replaced by the first offered
                        // currency, or by the carrier's base currency when none is offered.
                        setFallbackPaymentType(ModificationPaymodeSelectFragment.this, AppConstant.SELECTEDCURRENCY);
                        if (getCurrencyCode(ModificationPaymodeSelectFragment.this) == null || getCurrencyCode(ModificationPaymodeSelectFragment.this).isEmpty()) {
                            reAssignDefaultCurrencyIfNullEmpty(availableCurrencies);
                        }
                        // The currency selector is shown only when there is a choice. Example: AED
                        // and USD give size 2 and VISIBLE, AED alone gives GONE, and AED plus the
                        // cash label gives VISIBLE.
                        setShowHideLabelsAndViews(availableCurrencies, availableCurrencies.size() > 1 ? View.VISIBLE : View.GONE);
                        // currencyCode now follows defaultCurrency, so the lists below are
                        // filtered to that currency.
                        setPaymentTypeCode(ModificationPaymodeSelectFragment.this, getCurrencyCode(ModificationPaymodeSelectFragment.this));

                        List<String> currencyCode = Utility.getFilteredCurrencyList(availableCurrencies, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                        getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setCurrencies(currencyCode, getCardSecurityCode(ModificationPaymodeSelectFragment.this), getCurrencyRecycler(ModificationPaymodeSelectFragment.this));
                        // The listener keeps this reply's cards list, so a currency click
                        // refilters the same cards. It disables the pay button until a new option
                        // is picked, switches currencyCode, and sets paymentInProgress so that
                        // refreshAdaptersData also asks for the new currency's PSP fee.
                        getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                            @Override
                            public void onCurrencyClicked(String currencyCode) {
                                getPayButton(ModificationPaymodeSelectFragment.this).setEnabled(false);
                                getPayButton(ModificationPaymodeSelectFragment.this).setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));
                                setPaymentTypeCode(ModificationPaymodeSelectFragment.this, currencyCode);
                                // Drops the grid's current child views at once, so cells of the
                                // previous currency do not stay on screen while the adapters are
                                // replaced.
                                getPaymodeRecycler(ModificationPaymodeSelectFragment.this).removeAllViewsInLayout();
                                setPaymentInProgress(ModificationPaymodeSelectFragment.this, true);
                                refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cards, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                            }
                        });
                        // The card adapter receives this fragment, which it uses to call back
                        // setWebCard and selectCard, and contentView for its layout.
                        setPaymentAdapter(ModificationPaymodeSelectFragment.this, new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(getCardSecurityCode(ModificationPaymodeSelectFragment.this), cards), null, ModificationPaymodeSelectFragment.this, getContentView(ModificationPaymodeSelectFragment.this)));
                        // Builds a fresh Adyen adapter for currencyCode and filters the card
                        // adapter. paymentInProgress is still false on this first load, so no fee
                        // is requested yet.
                        refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cards, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                        // The Adyen methods come before the cards in the grid whenever an Adyen
                        // adapter exists; otherwise only the card adapter is shown.
                        ConcatAdapter concatAdapter = null;
                        if (getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this) != null)
                            concatAdapter = new ConcatAdapter(getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this), getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                        else concatAdapter = new ConcatAdapter(getPaymentAdapter(ModificationPaymodeSelectFragment.this));

                        getPaymodeRecycler(ModificationPaymodeSelectFragment.this).setAdapter(concatAdapter);
                        // The option area becomes visible only after a successful load, so on
                        // errors the screen keeps its INVISIBLE controls.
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
                        // The messages list is checked for null as well as size here, unlike the
                        // errors list above.
                        Toast.makeText(activity, getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().get(0), Toast.LENGTH_SHORT).show();
                        AnalyticsUtility.logError(getActivity(), getPaymentModeData(ModificationPaymodeSelectFragment.this).getMessages().get(0),
                                paymentModeResponse.getMessage().getTitle(), paymentModeResponse.getMessage().getDescription(),
                                "", response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestinationCode(ModificationPaymodeSelectFragment.this),
                                getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    // errorBody().string() can throw IOException, which is only printed, so the
                    // user then sees no toast.
                    try {
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        // An empty parsed message falls back to the HTTP reason phrase, for
                        // example "Internal Server Error".
                        activity.showToast(errorMessage.isEmpty() ? response.message() : errorMessage);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) +
                                        "/" + getDestinationCode(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this),
                                AnalyticsUtility.ErrorType.Toast);

                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

        });

    }

    /**
     * Sends errors from the redirect component to handleAdyenError; registered on the activity in
     * initRedirectComponent.
     */
    private Observer<ComponentError> componentErrorObserver = componentError -> handleAdyenError(componentError);

    /**
     * Sends the details returned after an Adyen redirect to submitAdyenAdditionalDetails, which
     * confirms the payment with the server.
     */
    private Observer<ActionComponentData> actionDataObserver = actionComponentData -> submitAdyenAdditionalDetails(actionComponentData);

    /**
     * Asks the server for the payment service provider fee of a card, or of a currency alone when
     * the card is null. On success it shows the fee row when the fee is positive and replaces the
     * grand total with the all-inclusive total. Errors go to a toast and the analytics log.
     */
    private void requestPspFee(Cards cards, String currency_select) {
        activity.showProgressBar();

        PspFeeRequest request = new PspFeeRequest();
        PspFeeDataModel pspFeeDataModel = new PspFeeDataModel();

        // With a card, its stamped gateway id and currency are used and the passed currency is
        // only a fallback. Example: refreshAdaptersData passes a null card and "USD", giving
        // gateway id 0 and currency USD.
        if (cards != null) {
            if (cards.getGatewayId() != null) {
                // Gateway ids arrive as text; Integer.parseInt needs decimal digits, and other
                // text throws NumberFormatException out of this method before any request is sent.
                pspFeeDataModel.setPaymentGatewayId(Integer.parseInt(cards.getGatewayId()));
            } else pspFeeDataModel.setPaymentGatewayId(0);

            if (cards.getCurrencyType() != null)
                pspFeeDataModel.setPaymentCurrency(cards.getCurrencyType());
            else pspFeeDataModel.setPaymentCurrency(currency_select);
        } else {
            pspFeeDataModel.setPaymentGatewayId(0);
            pspFeeDataModel.setPaymentCurrency(currency_select);
        }
        // No redeemed amount is ever sent from this screen, so the fee is computed on the full
        // amount.
        pspFeeDataModel.setRedeemedAmount(0.0);
        // On-hold bookings carry their own transaction and session ids
        if (getArguments() != null && "on_hold_booking".equals(getArguments().getString("navigation_from")))
        {
            pspFeeDataModel.setTransactionId(hub);
            pspFeeDataModel.setSessionId(lastRequestUrl);
        }
        else {
            pspFeeDataModel.setTransactionId(AppConstant.TRANSACTIONID);
            pspFeeDataModel.setSessionId(AppConstant.SESSIONID);
        }

        pspFeeDataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);


        request.setDataModel(pspFeeDataModel);
        ApiClientNew.getRequest().getPspFee(request).enqueue(new Callback<PspFeeResponse>() {
            @Override
            public void onResponse(Call<PspFeeResponse> call, Response<PspFeeResponse> response) {

                activity.hideProgressBar();
                PspFeeResponse pspFeeResponse = response.body();
                // The success path needs a body, data, and a message code equal to the text "200"
                // (any case). A body without data goes to the errorBody branch.
                if (pspFeeResponse != null && pspFeeResponse.getData() != null) {
                    if (pspFeeResponse.getMessage().getCode().equalsIgnoreCase("200")) {

                            // The fee rows appear only for a positive fee. Callers hide them
                            // before the request, so a zero fee leaves them hidden.
                            if (pspFeeResponse.getData().getPspFee() > 0.0 || pspFeeResponse.getData().getPspFee()>0.0)
                            {
                                getSurchargeLabel(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                                getTaxLabel(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                                getDiscountLabel(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);

                                // The currency shown beside the fee is defaultCurrency, read
                                // through getSelectedCurrency, and not the card's currency.
                                getTaxLabel(ModificationPaymodeSelectFragment.this).setText(getSelectedCurrency(ModificationPaymodeSelectFragment.this));

                                // The fee is formatted by Utility.getCurrencyRate with the
                                // "priceDecimal" setting and then has its commas removed, so text
                                // such as 1,234.50 is shown as 1234.50.
                                getDiscountLabel(ModificationPaymodeSelectFragment.this).setText(String.valueOf(Utility.getCurrencyRate(getSelectedCurrency(ModificationPaymodeSelectFragment.this),
                                        pspFeeResponse.getData().getPspFee(),
                                        "priceDecimal",
                                        true,
                                        true)).replace(",", ""));
                            }

                        try {
                            // The grand total becomes the all-inclusive amount. A
                            // NumberFormatException while formatting is printed and leaves the
                            // previous total and currency label in place.
                            getGrandTotalLabel(ModificationPaymodeSelectFragment.this).setText(Utility.getCurrencyRate(getSelectedCurrency(ModificationPaymodeSelectFragment.this),
                                    pspFeeResponse.getData().getTotalAllInclusive(),
                                    "priceDecimal",
                                    true,
                                    true));

                            getTotalLabel(ModificationPaymodeSelectFragment.this).setText(getSelectedCurrency(ModificationPaymodeSelectFragment.this));

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Only the first error, or else the first message, is shown; when both
                        // arrays are empty the user sees nothing.
                        if (pspFeeResponse.getData().getErrors().length > 0) {
                            Toast.makeText(activity, pspFeeResponse.getData().getErrors()[0], Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(ModificationPaymodeSelectFragment.this.getActivity(), "", pspFeeResponse.getMessage().getTitle(),pspFeeResponse.getMessage().getDescription(),pspFeeResponse.getData().getErrors()[0],
                                    call.request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null,
                                    AnalyticsUtility.ErrorType.Toast);
                        } else if (pspFeeResponse.getData().getMessages().length > 0) {
                            Toast.makeText(activity, pspFeeResponse.getData().getMessages()[0], Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(ModificationPaymodeSelectFragment.this.getActivity(),pspFeeResponse.getData().getMessages()[0], "", pspFeeResponse.getMessage().getDescription(), "",
                                    call.request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null,
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    // Reached when the body or its data is null; the progress bar was already
                    // hidden above, so hiding it again has no visible effect.
                    ModificationPaymodeSelectFragment.this.activity.hideProgressBar();
                    try {
                        String jsonString = response.errorBody().string();
                        String errorMessage = NetworkError.getErrorMessageUserDescription(jsonString);
                        ModificationPaymodeSelectFragment.this.activity.showToast(errorMessage);
                        AnalyticsUtility.logError(ModificationPaymodeSelectFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,NetworkError.descriptionMessage,NetworkError.errorInErrorArray,
                                call.request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(),
                                getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null,
                                AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                        // When the error body cannot be read, no toast is shown and only an API
                        // error entry is logged.
                        AnalyticsUtility.logAPIErrorResponse(ModificationPaymodeSelectFragment.this.getActivity(), e.getLocalizedMessage(), call.request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(),
                                getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null);
                    }
                }
            }

            @Override
            public void onFailure(Call<PspFeeResponse> call, Throwable t) {
                // Network failure: the throwable's message is toasted and logged as "api failure".
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(ModificationPaymodeSelectFragment.this.getActivity(), t.getMessage(), "api failure", "","", call.request().url().toString(),
                        AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                        "modify".toLowerCase(),
                        getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null,
                        AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Runs the Adyen step of a payment reply. The post input data is Adyen action JSON, which is
     * deserialized and handed to the redirect component together with the activity. Malformed JSON
     * is reported through CardActivity.errorInAdyenProcess, and when no component exists nothing
     * happens.
     */
    private void handleAdyenAction(ModifyBooking adyenAction) {
        try {
            String externalDetails = adyenAction.getExternalPGDetails().getPostInputData();
            Action postDataObject = Action.SERIALIZER.deserialize(new JSONObject(externalDetails));

            if (redirectComponent != null)
            redirectComponent.handleAction(requireActivity(), postDataObject);
        } catch (JSONException e) {
            CardActivity.Companion.errorInAdyenProcess();
        }
    }

    // get payment type options from api call
    private void fetchPaymentOptions(String pnr, LoadBookingResponse loadBookingResponse) {
        // Loads options for an on-hold booking after loadBookingDetails has set the session id,
        // carrier code and booking currency. It sends no transaction id and keeps the transaction
        // and session ids of the reply for requestPspFee and buildMakePaymentRequest. It also
        // fills the grand total from the booking's charge breakdown.
        IApiClientnew apiInterface = ApiClientNew.getRequest();

        BalancePaymentOption options = new BalancePaymentOption();
        BalancePaymentDataModel input = new BalancePaymentDataModel();
        input.setApp(Utility.getAppInfo());
        input.setPnr(pnr);
        input.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        input.setSessionId(AppConstant.SESSIONID);
        // The origin country is fixed to "AE" for the on-hold options request as well.
        input.setOriginCountryCode("AE");
        options.setDataModel(input);
        apiInterface.getPaymentOptions(options).enqueue(new Callback<PaymentModeResponse>() {

            @Override
            public void onFailure(@NonNull Call<PaymentModeResponse> call, @NonNull Throwable t) {
                // The progress bar hidden here was shown by loadBookingDetails, which leaves it up
                // on success. A failure is only logged, with no toast.
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(getActivity(),
                        t.getMessage(), call.request().url().toString(),
                        AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                        "modify".toLowerCase(),
                        getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination2(ModificationPaymodeSelectFragment.this),
                        getPaymentArguments(ModificationPaymodeSelectFragment.this));
            }

            @Override
            public void onResponse(@NonNull Call<PaymentModeResponse> call, @NonNull Response<PaymentModeResponse> response) {
                activity.hideProgressBar();

                PaymentModeResponse paymentModeResponse = response.body();
                if (paymentModeResponse != null) {
                    setPaymentModeData(ModificationPaymodeSelectFragment.this, paymentModeResponse.getData());
                    // The reply's transaction and session ids are stored before the success check,
                    // so later on-hold calls use them even when this reply reports failure.
                    setCardIssuerKey(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getTransactionId());
                    setPaymentRequestKey(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getSessionId());
                    if (getPaymentModeData(ModificationPaymodeSelectFragment.this).getSuccess()) {
                        setPaymentModeOptions(ModificationPaymodeSelectFragment.this, getPaymentModeData(ModificationPaymodeSelectFragment.this).getPaymentOptions());
                        // A successful reply without gateways cannot be paid here, so the else
                        // branch shows the "try on web" dialog.
                        if (getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways() != null) {
                            // currencyCode was normally set to the booking's payment currency by
                            // loadBookingDetails; only when it is null does the first gateway's
                            // currency take its place.
                            if (getPaymentTypeCode(ModificationPaymodeSelectFragment.this) == null) {
                                setCardSecurityCode(ModificationPaymodeSelectFragment.this, getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(0).getPaymentCurrency());
                            }
                            getTotalLabel(ModificationPaymodeSelectFragment.this).setText(getPaymentTypeCode(ModificationPaymodeSelectFragment.this));
                            boolean isTotalPaidAmountViewSet = false;
                            // The total is taken from the booking's charge breakdown entry whose
                            // type contains "total charges" in any case; if several match, the
                            // last one wins. Example: entries "Fare", "Total Charges" 540.00 and
                            // "Tax" put 540.00 in the total.
                            if (loadBookingResponse != null
                                    && loadBookingResponse.getData() != null
                                    && loadBookingResponse.getData().getBalanceSummary() != null
                                    && loadBookingResponse.getData().getBalanceSummary().getChargeBreakdown() != null) {

                                for (int index = 0; index < loadBookingResponse.getData().getBalanceSummary().getChargeBreakdown().size(); index++) {
                                    if (loadBookingResponse.getData().getBalanceSummary().getChargeBreakdown().get(index).getType().toLowerCase().contains("Total Charges".toLowerCase())) {
                                        getGrandTotalLabel(ModificationPaymodeSelectFragment.this).setText(loadBookingResponse.getData().getBalanceSummary().getChargeBreakdown().get(index).getAmount());
                                        isTotalPaidAmountViewSet = true;
                                    }
                                }
                            }

                            // Without such an entry, the total is the effective payment amount of
                            // the gateway whose currency equals currencyCode (any case), with
                            // commas removed; the last match wins and the total is empty when none
                            // matches. Example: USD "1,020.00" with currencyCode usd gives
                            // 1020.00.
                            if (!isTotalPaidAmountViewSet) {
                                String totalValue = "";

                                for (int index = 0; index < getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().size(); index++) {
                                    PaymentGateways itm = getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(index);
                                    if (itm.getPaymentCurrency() != null) {
                                        // getPaymentTypeCode reads currencyCode, which was made
                                        // non-null just above when the booking supplied no
                                        // currency.
                                        if (!TextUtils.isEmpty(itm.getPaymentCurrency()) && getPaymentTypeCode(ModificationPaymodeSelectFragment.this).equalsIgnoreCase(itm.getPaymentCurrency())) {
                                            totalValue = itm.getEffectivePaymentAmount().getPaymentCurrencyValue().replace(",", "");
                                        }
                                    }
                                }
                                getGrandTotalLabel(ModificationPaymodeSelectFragment.this).setText(totalValue);
                            }

                            //Card options
                            ArrayList<Cards> cards = new ArrayList<>();
                            List<String> currencyTypes = new ArrayList<>(CardActivity.Companion.getAvailableCurrencies(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));

                            setGatewayList(ModificationPaymodeSelectFragment.this, CardActivity.Companion.getAdyenComponentsPGs(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways()));

                            // Same card collection as the other loaders: cards of external
                            // gateways are stamped with the gateway's broker type, currency and
                            // id, and ADYEN_COMPONENT cards are kept out of the list.
                            for (int index = 0; index < getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().size(); index++) {
                                PaymentGateways item = getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(index);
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

                            // Cash is offered as a pseudo card, and its label becomes an extra
                            // currency segment, exactly as in loadPaymentOptions.
                            if (AppUtils.hasValue(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash())) {

                                Cards cashObject = new Cards();
                                cashObject.setDisplayName(getResources().getString(R.string.payment_type_cash));
                                cashObject.setType("Cash");
                                cashObject.setCurrencyType(getString(R.string.payment_type_cash));
                                cashObject.setCash(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash());
                                cards.add(cashObject);
                                currencyTypes.add(getString(R.string.payment_type_cash));
                            }

                            getPaymodeRecycler(ModificationPaymodeSelectFragment.this).getRecycledViewPool().clear();

                            // An on-hold booking falls back to its own payment currency when the
                            // booking reply carries one; otherwise defaultCurrency keeps its
                            // earlier value. Other flows use the currency picked earlier in the
                            // app. This line needs a navigation_from argument, because it calls
                            // equals on it directly.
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

                            // getDefaultCurrency reads defaultCurrency, so an empty fallback is
                            // replaced here by the first offered currency, or by the carrier's
                            // base currency when none is offered.
                            if (getDefaultCurrency(ModificationPaymodeSelectFragment.this) == null || getDefaultCurrency(ModificationPaymodeSelectFragment.this).isEmpty()) {
                                reAssignDefaultCurrencyIfNullEmpty(currencyTypes);
                            }

                            setShowHideLabelsAndViews(currencyTypes, currencyTypes.size() > 1 ? View.VISIBLE : View.GONE);
                            // currencyCode is overwritten with defaultCurrency, replacing the
                            // booking currency set by loadBookingDetails when the two differ.
                            setPaymentTypeCode(ModificationPaymodeSelectFragment.this, getDefaultCurrency(ModificationPaymodeSelectFragment.this));
                            List<String> currencies = Utility.getFilteredCurrencyList(currencyTypes, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                            getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setCurrencies(currencies, getCardSecurityCode(ModificationPaymodeSelectFragment.this), getCurrencyRecycler(ModificationPaymodeSelectFragment.this));
                            // A currency click clears the grid, disables the pay button, switches
                            // currencyCode and requests the new PSP fee through
                            // refreshAdaptersData, reusing this reply's cards list.
                            getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                                @Override
                                public void onCurrencyClicked(String currency) {
                                    getPayButton(ModificationPaymodeSelectFragment.this).setEnabled(false);
                                    getPayButton(ModificationPaymodeSelectFragment.this).setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));

                                    setPaymentTypeCode(ModificationPaymodeSelectFragment.this, currency);
                                    getPaymodeRecycler(ModificationPaymodeSelectFragment.this).removeAllViewsInLayout();
                                    setPaymentInProgress(ModificationPaymodeSelectFragment.this, true);
                                    refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cards, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                                }
                            });

                            // The card adapter starts with the cards of currencyCode.
                            // refreshAdaptersData then rebuilds the Adyen adapter and installs
                            // both, and the ConcatAdapter set below has the same two adapters.
                            setPaymentAdapter(ModificationPaymodeSelectFragment.this, new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(getCardSecurityCode(ModificationPaymodeSelectFragment.this), cards), null, ModificationPaymodeSelectFragment.this, getContentView(ModificationPaymodeSelectFragment.this)));
                            refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cards, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                            ConcatAdapter finalAdapter;

                            if (getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this) != null) {
                                finalAdapter = new ConcatAdapter(getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this), getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                            } else {
                                finalAdapter = new ConcatAdapter(getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                            }
                            getPaymodeRecycler(ModificationPaymodeSelectFragment.this).setAdapter(finalAdapter);
                            getCardsContainer(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                        } else {
                            // The request URL is passed as the id that showWebFallbackDialog logs.
                            notifyPaymentError(ModificationPaymodeSelectFragment.this, call.request().url().toString());
                        }
                    } else { // payment failure case
                        // In the failure case the first error is shown. Otherwise the first
                        // message is shown, so a reply with both lists empty throws
                        // IndexOutOfBoundsException here.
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
                    // A null body is an HTTP error. Its parsed description, or the HTTP reason
                    // phrase when that is empty, is toasted and logged.
                    try {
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
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }

                }
            }
        });
    }



    /**
     * First books the seat selection into the modification when the ancillary request holds a
     * SEAT, then pays. Open_from MODIFY and PASSENGER opens go to submitPaymentRequest, and other
     * opens go to sendAncillaryPayment. Without a seat it jumps straight to the same routing.
     * paymentCode is null for card payments and Adyen JSON for token payments, and it is passed on
     * unchanged.
     */
    private void submitModifyReservation(String paymentCode) {
        activity.showProgressBar();
        // buildSeatPriceRequest gives a null data model when no ancillary has type SEAT. It is
        // called twice, once for this check and once for the request body, and both calls build
        // the same content.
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
                                if (body.getMessage().getCode().equalsIgnoreCase("200")) {
                                    if (body.getData().getSuccess()) {
                                        // The seat call returns a new transaction id, which is
                                        // stored globally before the payment call that follows
                                        // reads it in buildMakePaymentRequest.
                                        AppConstant.TRANSACTIONID = body.getData().getTransactionId();

                                        // getOriginCountryCode returns destination2, the open_from
                                        // argument. showPaymentWarning calls submitPaymentRequest
                                        // and showPaymentStatus calls sendAncillaryPayment.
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
                                        // When the seat call reports no success, its description
                                        // is toasted. Logging is wrapped in a try block because
                                        // the errors list may be empty or absent, and a failed log
                                        // must not crash the screen.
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
                                    // A message code other than "200" is handled like an
                                    // unsuccessful seat call: the description is toasted and the
                                    // log is guarded.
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
                                try {
                                    String error = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    activity.showToast(error.isEmpty() ? response.message() : error);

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
            // No seat to book: the progress bar shown at the start is hidden and the payment is
            // routed directly.
            activity.hideProgressBar();
            // destination2 must be non-null here, which holds outside the on-hold flow because
            // initViews copies open_from into it.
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

    /**
     * Binds the views, reads the arguments and starts the right option loader. An on-hold booking
     * loads the booking first. A MODIFY or PASSENGER open loads modification options, and any
     * other open loads ancillary-edit options with the source country. The arguments bundle must
     * exist and carry navigation_from, because both are dereferenced directly.
     */
    private void initViews(View view) {
        amountLabel = view.findViewById(R.id.tv_tittle_toolbar);

        paymodeRecycler = view.findViewById(R.id.select_payment_recycleView);

        cardLayout = view.findViewById(R.id.llMain);
        cardsContainer = view.findViewById(R.id.ll_bottom_paymode);
        // Hidden until a loader succeeds, so no option can be tapped before the lists and
        // currencies exist.
        cardsContainer.setVisibility(View.INVISIBLE);

        // Options are laid out three per row; the item decoration added at the end uses the same
        // column count.
        paymodeRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        currencyText = view.findViewById(R.id.tv_currency);
        grandTotalLabel = view.findViewById(R.id.tv_price);
        currencyLabel = view.findViewById(R.id.tv_select_preferred_currency);

        view.findViewById(R.id.btn_payconfirm).setOnClickListener(this);

        Bundle bundle = getArguments();
        pnr = bundle.getString("myBooking");
        showAppSpecificUI(view);
        // On-hold bookings are reloaded from the server using the lastName and Departure
        // arguments. Their currency, total and session come from that reply instead of from the
        // arguments.
        if (bundle.getString("navigation_from").equals("on_hold_booking")) {

            loadBookingDetails(bundle.getString("lastName"), bundle.getString("Departure"));
        } else {
            // For the other flows the ancillary request, currency, preformatted total and
            // open_from come from the arguments and are shown at once.
            ancillaryPriceRequest = (AncillaryPriceRequest)
                    bundle.getSerializable("ancillaryRequest");
            currency = bundle.getString("CURRENCY");
            currencyCode2 = bundle.getString("finalModify");
            destination2 = bundle.getString("open_from");
            // currencyCode starts as the CURRENCY argument; the options reply later replaces it
            // with defaultCurrency.
            currencyCode = currency;
            currencyText.setText(currency);
            grandTotalLabel.setText(currencyCode2);
            appPrefence = AppPrefence.INSTANCE;
            // A MODIFY open (any case) needs no payment_fragment_open_from argument, so
            // openIntentType stays 0 in that case.
            if (destination2.equalsIgnoreCase("MODIFY")) {
                if (Utility.isNetworkAvailable(true))
                    loadPaymentOptions(pnr);
            } else {
                openIntentType = bundle.getInt("payment_fragment_open_from");
                if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {

                    if (Utility.isNetworkAvailable(true))
                        loadPaymentOptions(pnr);
                } else {
                    // The source country is read only for the ancillary-edit loader, which sends
                    // it as the origin country code.
                    originCountryCode = bundle.getString("source_origin_country_code");
                    if (Utility.isNetworkAvailable(true))
                        loadPaymentOptions2(pnr);
                }
            }
        }

        // The pay button, currency selector, contentView and fee labels are bound after the
        // loaders are started. Retrofit delivers their callbacks later on the main thread, after
        // this method has returned, so these fields are already set when the callbacks use them.
        payButton = view.findViewById(R.id.btn_pay_continue);
        payButton.setOnClickListener(this);

        currencyRecycler = view.findViewById(R.id.currencyRecyclerView);
        currencyRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        currencySegmentsAdapter = new CurrencySegmentsAdapter();
        currencyRecycler.setAdapter(currencySegmentsAdapter);

        contentView = view.findViewById(R.id.underline);
        // The currency selector line starts hidden; setShowHideLabelsAndViews shows it when there
        // is more than one currency.
        contentView.setVisibility(View.GONE);
        discountLabel = view.findViewById(R.id.title_psp_fee_amount);
        primaryLabel = view.findViewById(R.id.title_psp_currency);
        noteLabel = view.findViewById(R.id.title_psp_fee);

        // The grid spacing is a dimension resource converted to pixels, so it scales with screen
        // density.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen._6sdp);
        paymodeRecycler.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true, activity));
    }

    /**
     * True when the payment reply carries external gateway post data that CardActivity says needs
     * an Adyen redirect. A reply without external gateway details or post data gives false.
     */
    private boolean requiresAdyenRedirection(ModifyBooking modifyBooking) {
        return modifyBooking.getExternalPGDetails() != null
                && modifyBooking.getExternalPGDetails().getPostInputData() != null
                && CardActivity.Companion.isAdyenRedirectionRequired(modifyBooking.getExternalPGDetails().getPostInputData());
    }

    /**
     * A redirect component error is reported through CardActivity.errorInAdyenProcess.
     */
    private static void handleAdyenError(ComponentError componentError) {
        componentError.getErrorMessage();
        CardActivity.Companion.errorInAdyenProcess();
    }

    /**
     * Confirms an Adyen payment after the redirect returns. It adds the booking's gateway
     * referenceId to the returned details and posts them to the post-authorize confirm URL from
     * the same booking reply. Missing details, a missing booking reply or a missing reference id
     * send nothing and show nothing.
     */
    private void submitAdyenAdditionalDetails(final ActionComponentData actionComponentData) {
        try {
            JSONObject jsonObject = actionComponentData.getDetails();
            // modifyBooking is set by the payment call whose reply started the redirect, so this
            // relies on that reply still being stored.
            if (jsonObject != null &&
                    modifyBooking != null &&
                    modifyBooking.getExternalPGDetails().getReferenceId() != null) {

                actionComponentData.getDetails().toString();
                // put changes the details object itself, so the referenceId travels inside the
                // same JSON sent below.
                jsonObject.put("referenceId", modifyBooking.getExternalPGDetails().getReferenceId());

                activity.showProgressBar();

                // The org.json object is converted to a Gson JsonObject by parsing its text,
                // because verifyAdyenFromAeroPay takes a Gson body.
                verifyAdyenPayment(modifyBooking.getExternalPGDetails().getPostAuthorizeConfirmUrl(), (JsonObject) new JsonParser().parse(jsonObject.toString()));
            }
        } catch (JSONException jsonException) {
            CardActivity.Companion.errorInAdyenProcess();
        }
    }

    /**
     * Continuing a payment here means showing the "try on web" dialog, whose OK button leaves the
     * screen.
     */
    private void continuePayment(String paymentCode) {
        showWebFallbackDialog(paymentCode);
    }

    /**
     * Pays the balance of an on-hold booking. An Adyen redirect reply is handed to
     * handleAdyenAction. Otherwise the merchant and order references are cut out of the gateway
     * form and, on success, the gateway page opens in WebViewActivity. Failures show the first
     * message or error, or else the action status.
     */
    private void requestBalancePayment(String paymentCode) {
        activity.showProgressBar();
        // BALANCE_PAYMENT tells the server which flow the browser session belongs to. In this flow
        // buildMakePaymentRequest sends hub as the transaction id.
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
                            setModifyBooking(ModificationPaymodeSelectFragment.this, cancelModifyResponse.getData());
                            // An Adyen redirect reply updates the global transaction id and starts
                            // the redirect; verifyAdyenPayment then continues the payment.
                            if (isBookingEligible(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this))) {
                                AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                                processModifyBooking(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this));

                            } else {
                                // The gateway post data is an HTML form. The merchant id is the
                                // text between "merchant_reference' value='" (27 characters, hence
                                // +27) and the "'><input type='hidden' name='order_description'"
                                // that follows it. The reference is the 7 characters after
                                // "order_description' value='" (26 characters). Example:
                                // ...merchant_reference' value='M123'><input type='hidden'
                                // name='order_description' value='ORD4567'... gives M123 and
                                // ORD4567.
                                if (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null) {
                                    try {


                                        AppConstant.SELECTED_MerchId = getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().
                                                substring(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='") + 27,
                                                        getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'"));
                                        AppConstant.SELECTED_refenceId = getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().
                                                substring(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 26,
                                                        getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 33);

                                        // The built text is not printed or stored; the two values
                                        // are only kept in AppConstant for analytics.
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("onResponse: merchant = ");

                                        sb.append(AppConstant.SELECTED_MerchId);
                                        sb.append(" referid= ");
                                        sb.append(AppConstant.SELECTED_refenceId);
                                    } catch (Exception exception) {
                                        // When the form cannot be cut, the post data itself is
                                        // shown through showErrorDialog, which renders it as HTML.
                                        StackTraceUtility.printMelmeRiaStackTrace(exception);

                                        if (getModifyBooking(ModificationPaymodeSelectFragment.this) != null) {
                                            if (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null) {
                                                showPaymentMessage(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                            }
                                        }
                                    }
                                }
                                // Here a successful reply alone opens the gateway page;
                                // switchToExternal and the network state are not checked.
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
                                    // PAYMENT_METHOD_NAME carries bookingId, the display name of
                                    // the card picked in selectCard.
                                    intent.putExtra("PAYMENT_METHOD_NAME", getOriginalBookingId(ModificationPaymodeSelectFragment.this));

                                    // Keeps the payment call's URL so that a cancelled web payment
                                    // can be logged against it.
                                    setPaymentFlowId(ModificationPaymodeSelectFragment.this, call.request().url().toString());
                                    // The web page result comes back to onActivityResult under
                                    // request code 3.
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
                            // A null body is an HTTP error; its parsed description is shown and
                            // logged as an alert.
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


    /**
     * Pays an ancillary edit with mode MODIFY_ANCI. Adyen redirect replies start the redirect.
     * Other successful replies open the gateway page when the server asks for an external switch
     * and the network is up, and otherwise go straight to the modification confirmation screen.
     */
    private void sendAncillaryPayment(String paymentType) {
        activity.showProgressBar();
        ApiClientNew.getRequest().makeEditAncillaryPaymentApiCall(buildMakePaymentRequest(paymentType, BrowserSessionData.AppMode.MODIFY_ANCI)).enqueue(new Callback<ModifyBookingResponse>() {
            @Override
            public void onResponse(Call<ModifyBookingResponse> call, Response<ModifyBookingResponse> response) {
                activity.hideProgressBar();
                ModifyBookingResponse modifyBookingResponse1 = response.body();
                if (modifyBookingResponse1 != null) {
                    setModifyBooking(ModificationPaymodeSelectFragment.this, modifyBookingResponse1.getData());
                    if (isBookingEligible(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this))) {
                        AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                        processModifyBooking(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this));
                    } else {
                        // Same form cutting as in requestBalancePayment: the merchant id sits
                        // after the 27-character merchant_reference marker, and the reference is 7
                        // characters after the 26-character order_description marker. When cutting
                        // fails, the stack trace is printed and no dialog is shown.
                        if (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null) {
                            try {
                                // Merchant and order references are cut out of the gateway's hidden form inputs
                                AppConstant.SELECTED_MerchId = getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData()
                                        .substring((getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='")) + 27, (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'")));
                                AppConstant.SELECTED_refenceId = getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData()
                                        .substring((getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='")) + 26, (getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='")) + 33);
                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                        if (getModifyBooking(ModificationPaymodeSelectFragment.this).getSuccess()) {
                            AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                            // The gateway page opens only when the server asks for an external
                            // switch, gateway details exist and the network is available.
                            // Otherwise the reply itself is treated as final.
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
                                setPaymentFlowId(ModificationPaymodeSelectFragment.this, call.request().url().toString());
                                startActivityForResult(intent, 3);
                            } else {
                                // Both payment statuses lead to the same confirmation bundle.
                                // FragmentModifyConfirmBooking receives the whole reply as
                                // createData, isExternal false and TYPE 2.
                                if (Objects.equals(getModifyBooking(ModificationPaymodeSelectFragment.this).getPaymentStatus(), "SUCCESS")) {

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("createData", getModifyBooking(ModificationPaymodeSelectFragment.this));
                                    bundle.putBoolean("isExternal", false);
                                    bundle.putInt("TYPE", 2);
                                    // The confirmation screen gets the currency and price as
                                    // currently shown in the labels, so a PSP fee reply that
                                    // changed the total also changes what is passed on.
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

                    // For an HTTP error the parsed message is logged without the route string and
                    // then toasted.
                    try {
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
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this));

            }
        });
    }

    /**
     * Sends the payment for a flight change or a PASSENGER-type open with mode MODIFY. Its reply
     * is handled like the ancillary payment: an Adyen redirect, the external gateway page, or the
     * modification confirmation screen.
     */
    private void submitPaymentRequest(final String paymentOption) {
        activity.showProgressBar();

        // request is the API client the fragment inherits; the body comes from
        // buildMakePaymentRequest, which reads the selected card, the options and the global ids.
        Call<ModifyBookingResponse> makePaymentCall = request.makePaymentApiCall(buildMakePaymentRequest(paymentOption, BrowserSessionData.AppMode.MODIFY));

        makePaymentCall.enqueue(new Callback<ModifyBookingResponse>() {
            @Override
            public void onResponse(Call<ModifyBookingResponse> call, Response<ModifyBookingResponse> response) {
                activity.hideProgressBar();
                ModifyBookingResponse createBookingResponse = response.body();
                if (createBookingResponse != null) {

                    setModifyBooking(ModificationPaymodeSelectFragment.this, createBookingResponse.getData());
                    if(isBookingEligible(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this)))
                    {
                        AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                        processModifyBooking(ModificationPaymodeSelectFragment.this, getModifyBooking(ModificationPaymodeSelectFragment.this));

                    }
                    else
                    {
                        // The merchant id and 7-character order reference are cut from the form
                        // with the fixed marker lengths 27 and 26. If cutting fails, the trace is
                        // printed and the flow goes on.
                        if(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails()!=null) {
                            // Merchant and order references are read out of the gateway's hidden form inputs
                            try {
                                    AppConstant.SELECTED_MerchId =  getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='") + 27, getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'"));
                                    AppConstant.SELECTED_refenceId =  getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 26, getModifyBooking(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 33);
                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }

                        if (getModifyBooking(ModificationPaymodeSelectFragment.this).getSuccess()) {
                            AppConstant.TRANSACTIONID = getModifyBooking(ModificationPaymodeSelectFragment.this).getTransactionId();
                            // The external page opens only when the server asks for an external
                            // switch, gateway details exist and the network is available.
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
                                setPaymentFlowId(ModificationPaymodeSelectFragment.this, call.request().url().toString());
                                startActivityForResult(intent, 3);
                            }else{
                                // Both payment statuses open FragmentModifyConfirmBooking with the
                                // same bundle.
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
                    // A null body is an HTTP error; it is logged first and then toasted.
                    try {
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
     * go to balance payment. An open_from (destination2) of MODIFY goes straight to reservation modification
     * with no network check. Otherwise, the PASSENGER intent type submits a payment and any other
     * type modifies the reservation, and both of those first require
     * Utility.isNetworkAvailable(true).
     */
    private void startPayment(String paymentOption) {
        // paymentOption here is Adyen JSON, from the card component result or from a redirect-only
        // method, and buildMakePaymentRequest parses it. This line needs a navigation_from
        // argument when arguments exist, because equals is called on it directly.
        if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking"))
            requestBalancePayment(paymentOption);
        else {
            if(destination2.equalsIgnoreCase("MODIFY"))
            {
                submitModifyReservation(paymentOption);
            }
            else{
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

    /**
     * Confirms an on-hold booking payment with the receipt returned by the web payment page. It
     * sends mode CREATE and shows FragmentConfirmBooking on a SUCCESS payment status or a
     * BOOKING_CREATION_SUCCESS action status. Other replies show a message, an error or the action
     * status, and an HTTP 500 shows an error dialog.
     */
    private void createPaymentReceipt(PaymentReceiptMode paymentReceiptMode2){

        AppUtils.showProgressBar(getActivity());
        IApiClientnew iApiRequest  = ApiClientNew.getRequest();

        // The transaction date comes back with "/" written as "POP", the encoding
        // parseReceiptResponse applies, so it is turned back into "/" before sending.
        if (!TextUtils.isEmpty(paymentReceiptMode2.gettRXDATE()))
            paymentReceiptMode2.settRXDATE(paymentReceiptMode2.gettRXDATE().replaceAll("POP", "/"));
        PaymentConfirmationRequest paymentConfirmationRequest = new PaymentConfirmationRequest();
        PaymentReceiptModeRequest paymentReceiptModeRequest = new PaymentReceiptModeRequest();
        paymentReceiptModeRequest.setApp(Utility.getAppInfo());
        // The confirmation uses the global transaction and session ids, not hub.
        paymentReceiptModeRequest.setTransactionId(AppConstant.TRANSACTIONID);
        paymentReceiptModeRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        paymentReceiptModeRequest.setSessionId(AppConstant.SESSIONID);


        paymentReceiptModeRequest.setPaymentReceiptMap(paymentReceiptMode2);
        paymentReceiptModeRequest.setPaymode("CREATE");
        paymentConfirmationRequest.setDataModel(paymentReceiptModeRequest);


        // Collects the PNR-prefixed code, flow, message and status strings of this confirmation in
        // a local bundle. These need getModifyBooking to be non-null, so a balance payment reply
        // must already be stored.
        final Bundle extras = new Bundle();
        iApiRequest.setPaymentConfirmation(paymentConfirmationRequest).enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                AppUtils.hideProgressBar();
                extras.putString("throwable",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+t.getMessage());
            }



            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {

                AppUtils.hideProgressBar();
                extras.putString("code",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+response.code());
                extras.putString("flow",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_Modify");
                // Only 200 and 500 are handled; other status codes only hide the progress bar.
                if (response.code() == 200) {

                    ReservationCreateResponse resolverResponse = response.body();
                    if (resolverResponse != null) {
                        final ReservationCreateData paymentCreateResponse = resolverResponse.getData();
                        extras.putString("message",paymentCreateResponse.getPnr()+"_"+ Arrays.toString(paymentCreateResponse.getMessages()));
                        extras.putString("action_status",paymentCreateResponse.getPnr()+"_"+paymentCreateResponse.getActionStatus());
                        //ExternalPGDetails
                        if (paymentCreateResponse.getExternalPGDetails() != null) {
                            try {
                                // Extract the merchant reference and order description from the hidden-form post data
                                int startindex=paymentCreateResponse.getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='")+"merchant_reference' value='".length();
                                int endindex=paymentCreateResponse.getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'");
                                AppConstant.SELECTED_MerchId= paymentCreateResponse.getExternalPGDetails().getPostInputData().substring(startindex,endindex);

                                int startindex2=paymentCreateResponse.getExternalPGDetails().getPostInputData().indexOf("order_description' value='")+"order_description' value='".length();
                                // The reference is the 7 characters right after
                                // "order_description' value='". Example: order_description'
                                // value='ORD4567' gives ORD4567. A shorter value makes substring
                                // include the closing quote and following text, or throw when the
                                // string ends first.
                                int endindex2=paymentCreateResponse.getExternalPGDetails().getPostInputData().indexOf("order_description' value='")+"order_description' value='".length()+7;
                                AppConstant.SELECTED_refenceId= paymentCreateResponse.getExternalPGDetails().getPostInputData().substring(startindex2,endindex2);

                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }

                        // A SUCCESS payment status is checked first, then a
                        // BOOKING_CREATION_SUCCESS action status; both open FragmentConfirmBooking
                        // with the reply data and navigation_from MODIFY.
                        if (paymentCreateResponse.getPaymentStatus() != null && paymentCreateResponse.getPaymentStatus().equalsIgnoreCase("SUCCESS")) {
                            Bundle args = new Bundle();
                            args.putSerializable("DATA", paymentCreateResponse);
                            args.putString("navigation_from", "MODIFY");
                            args.putString("NAME", "modify");
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, args);
                        }else if (paymentCreateResponse.getActionStatus () != null &&  paymentCreateResponse.getActionStatus().equalsIgnoreCase("BOOKING_CREATION_SUCCESS")) {
                            Bundle args=new Bundle();
                            args.putSerializable("DATA", paymentCreateResponse);
                            args.putString("navigation_from", "MODIFY");
                            args.putString("NAME", "modify");
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, args);
                        }

                        else if (paymentCreateResponse.getMessages().length > 0) {



                            activity.showToast(paymentCreateResponse.getMessages()[0]);

                            AnalyticsUtility.logError(getActivity(), paymentCreateResponse.getMessages()[0], resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else if (paymentCreateResponse.getErrors().length > 0) {
                            activity.showToast(paymentCreateResponse.getErrors()[0]);
                            AnalyticsUtility.logError(getActivity(), "",  resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), paymentCreateResponse.getErrors()[0], call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                        } else if(paymentCreateResponse.getActionStatus()!= null && !paymentCreateResponse.getActionStatus().isEmpty()){
                            activity.showToast(paymentCreateResponse.getActionStatus());
                            AnalyticsUtility.logError(getActivity(), paymentCreateResponse.getActionStatus(),  resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                        } else {
                            // With no status, message or error, the reply object's toString text
                            // is run through the error parser and the result is toasted.
                            String error = NetworkError.getErrorMessageUserDescription(resolverResponse.toString());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                            activity.showToast(error);

                        }
                    } else {
                        try {
                            // A 200 status with an empty body reads the error body, which may be
                            // absent for such a reply.
                            String error = NetworkError.getErrorMessageUserDescription((response.errorBody().string()));
                            activity.showToast(error);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }

                    }
                } else if (response.code() ==500) {
                    // For a 500 the parsed message goes through
                    // Utility.replacePercentAndNumbersFromErrorMsg and is kept to 60 characters
                    // for the diagnostics: a 75-character message keeps its first 60, a
                    // 40-character one stays whole. The full cleaned message is shown in the
                    // dialog.
                    try {
                        String s = NetworkError.getErrorMessageUserDescription((response.errorBody().string()));
                        s = Utility.replacePercentAndNumbersFromErrorMsg(s);
                        extras.putString("message",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+s.substring(0,s.length()<=60?s.length():60));
                        showPaymentError(ModificationPaymodeSelectFragment.this, s);

                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * Confirms an ancillary-edit payment with the receipt, using the modify_segment mode built by
     * buildPaymentConfirmationRequest. The earlier payment reply's SUCCESS status wins over the
     * confirmation's own success flag. Both lead to FragmentModifyConfirmBooking, with createData
     * or new_create_data respectively.
     */
    private void submitModifyPayment(PaymentReceiptMode paymentReceiptMode){
        activity.showProgressBar();
        IApiClientnew iApiRequest  = ApiClientNew.getRequest();

        final Bundle extras = new Bundle();
        iApiRequest.setEditAncillaryPaymentModifyConfirmation(buildPaymentConfirmationRequest(paymentReceiptMode)).enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                activity.hideProgressBar();
                extras.putString("throwable",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+t.getMessage());
            }

            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {

                activity.hideProgressBar();
                // The whole reply handling is in one try block, so any exception, including a null
                // error body, is printed instead of crashing.
                try{
                    extras.putString("code",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+response.code());
                    extras.putString("flow",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_Modify");
                    ReservationCreateResponse resolverResponse = response.body();

                    if (resolverResponse != null) {

                        // The confirmation data is stored in reservationData, where the branches
                        // below and the diagnostics read it.
                        setReservationData(ModificationPaymodeSelectFragment.this, resolverResponse.getData());
                        extras.putString("message",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+ Arrays.toString(getReservationData(ModificationPaymodeSelectFragment.this).getMessages()));
                        extras.putString("action_status",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+getReservationData(ModificationPaymodeSelectFragment.this).getSuccess());

                        //ExternalPGDetails
                        if (getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null) {
                            // The merchant id and 7-character reference are cut with marker
                            // lengths measured from the marker strings themselves.
                            try {
                                // Extract the merchant reference and order description from the hidden-form post data
                                int startindex=getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='")+"merchant_reference' value='".length();
                                int endindex=getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'");
                                AppConstant.SELECTED_MerchId= getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(startindex,endindex);

                                int startindex2=getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='")+"order_description' value='".length();
                                int endindex2=getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='")+"order_description' value='".length()+7;
                                AppConstant.SELECTED_refenceId= getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(startindex2,endindex2);

                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }

                        // The status compared is that of the earlier payment reply
                        // (modifyBooking), not of this confirmation.
                        if (Objects.equals(getModifyBooking(ModificationPaymodeSelectFragment.this).getPaymentStatus(), "SUCCESS")) {
                            Bundle args=new Bundle();
                            args.putSerializable("createData", getModifyBooking(ModificationPaymodeSelectFragment.this));
                            args.putBoolean("isExternal", false);
                            args.putInt("TYPE", 2);
                            args.putString("CURRENCY", getTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                            args.putString("price", getGrandTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                            activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, args);
                        } else if (getReservationData(ModificationPaymodeSelectFragment.this).getSuccess()) {
                            Bundle args=new Bundle();
                            args.putSerializable("new_create_data", getReservationData(ModificationPaymodeSelectFragment.this));
                            args.putBoolean("isExternal", true);
                            args.putInt("TYPE", 2);
                            args.putString("CURRENCY", getTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                            args.putString("price", getGrandTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                            activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, args);
                        } else if (getReservationData(ModificationPaymodeSelectFragment.this).getMessages().length > 0) {
                            activity.showToast(getReservationData(ModificationPaymodeSelectFragment.this).getMessages()[0]);
                            AnalyticsUtility.logError(getActivity(), getReservationData(ModificationPaymodeSelectFragment.this).getMessages()[0], resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else if (getReservationData(ModificationPaymodeSelectFragment.this).getErrors().length > 0) {
                            activity.showToast(getReservationData(ModificationPaymodeSelectFragment.this).getErrors()[0]);
                            AnalyticsUtility.logError(getActivity(), "",  resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), getReservationData(ModificationPaymodeSelectFragment.this).getErrors()[0], call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            activity.showToast(getReservationData(ModificationPaymodeSelectFragment.this).getActionStatus());
                            AnalyticsUtility.logError(getActivity(), getReservationData(ModificationPaymodeSelectFragment.this).getActionStatus(), resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        }
                    } else {
                        // A null body is read from the error body; its first 60 characters go into
                        // the diagnostics and the whole message is toasted.
                        String s = NetworkError.getErrorMessageUserDescription((response.errorBody().string()));
                        extras.putString("message",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+s.substring(0,s.length()<=60?s.length():60));

                        activity.showToast(s);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    }
                } catch (Exception e){
                    StackTraceUtility.printMelmeRiaStackTrace(e);
                }

            }
        });
    }

    /**
     * Confirms a flight-change or PASSENGER-type payment with the receipt, through
     * setPaymentModifyConfirmation and the modify_segment request. Its reply handling matches
     * submitModifyPayment, and it logs the route with getDestination2.
     */
    private void confirmModifyPayment(PaymentReceiptMode paymentReceiptMode) {
        AppUtils.showProgressBar(getActivity());
        IApiClientnew request = ApiClientNew.getRequest();
        // Diagnostics bundle for this confirmation. The confirmation screens below build their own
        // separate bundle with the same variable name.
        Bundle bundle = new Bundle();
        request.setPaymentModifyConfirmation(buildPaymentConfirmationRequest(paymentReceiptMode)).enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                AppUtils.hideProgressBar();
                bundle.putString("throwable", getModifyBooking().getPnr() + "_" + t.getMessage());
            }

            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                AppUtils.hideProgressBar();
                bundle.putString("code", getModifyBooking().getPnr() + "_" + response.code());
                bundle.putString("flow", getModifyBooking().getPnr() + "_" + "Modify");
                ReservationCreateResponse finalResponse = response.body();
                if (finalResponse != null) {
                    setReservationData(finalResponse.getData());
                    bundle.putString("message", getModifyBooking().getPnr() + "_" + Arrays.toString(getReservationData().getMessages()));
                    bundle.putString("action_status", getModifyBooking().getPnr() + "_" + getReservationData().getSuccess());
                    // Same fixed-offset cutting: 27 characters after the merchant_reference marker
                    // up to the order_description input, and the 7 characters after the
                    // 26-character order_description marker.
                    if (getReservationData().getExternalPGDetails() != null) {
                        try {
                            // Pull the merchant reference and order id out of the gateway's hidden form fields
                            AppConstant.SELECTED_MerchId = getReservationData().getExternalPGDetails().getPostInputData().
                                    substring(getReservationData().getExternalPGDetails().getPostInputData().indexOf("merchant_reference\' value=\'") + 27,
                                            getReservationData().getExternalPGDetails().getPostInputData().indexOf("\'><input type=\'hidden\' name=\'order_description\'"));
                            AppConstant.SELECTED_refenceId = getReservationData().getExternalPGDetails().getPostInputData().
                                    substring(getReservationData().getExternalPGDetails().getPostInputData().indexOf("order_description\' "
                                                    + "value=\'") + 26,
                                            getReservationData().getExternalPGDetails().getPostInputData().
                                                    indexOf("order_description\' value=\'") + 33);
                        } catch (Exception ignored) {
                            StackTraceUtility.printMelmeRiaStackTrace(ignored);

                        }
                    }
                    // The SUCCESS status of the earlier payment reply is checked before the
                    // confirmation's own success flag.
                    if (Objects.equals(getModifyBooking().getPaymentStatus(), "SUCCESS") == true) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("createData", getModifyBooking());
                        bundle.putBoolean("isExternal", false);
                        bundle.putInt("TYPE", 2);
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
                        // Without success, the first message is shown, then the first error, and
                        // otherwise the action status.
                        if (getReservationData().getMessages().length > 0) {
                            activity.showToast(getReservationData().getMessages()[0]);
                            AnalyticsUtility.logError(getActivity(), getReservationData().getMessages()[0], finalResponse.getMessage().getTitle(),
                                    finalResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify", getPayerEmail() + "/" + getDestination2(), getPaymentArguments(), AnalyticsUtility.ErrorType.Toast);
                        } else if (getReservationData().getErrors().length > 0) {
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
                        // The stored message keeps at most 60 characters of the error: a
                        // 90-character error keeps its first 60, a 30-character one stays whole.
                        bundle.putString("message", getModifyBooking().getPnr() + "_" + error.substring(0, error.length() > 60 ? 60 : error.length()));
                        activity.showToast(error);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify", getPayerEmail() + "/" + getDestination2(), getPaymentArguments(), AnalyticsUtility.ErrorType.Alert);

                    } catch (Exception e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);

                    }
                }
            }
        });
    }

    /**
     * Creates the Adyen redirect component with the client key and environment from CardActivity
     * and ties its observers to the activity. It is called from onCreate, when the fragment is
     * attached, so requireActivity and requireContext succeed.
     */
    private void initRedirectComponent() {
        redirectComponent = RedirectComponent.PROVIDER.get(requireActivity(), requireActivity().getApplication(),
                new RedirectConfiguration.Builder(requireContext(), CardActivity.Companion.getADYEN_CLIENT_KEY())
                        .setEnvironment(CardActivity.Companion.getADYEN_ENVIRONMENT())
                        .build());

        // The observers are tied to the activity's lifecycle, not the fragment's, which is why
        // onDetach removes them.
        redirectComponent.observe(requireActivity(), actionDataObserver);
        redirectComponent.observeErrors(requireActivity(), componentErrorObserver);
    }

    /**
     * Shows a non-cancellable "something went wrong, try on web" dialog and logs it as an alert,
     * with paymentId in the URL slot of the log.
     */
    private void showWebFallbackDialog(String paymentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.something_went_wrong_try_on_web)).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // OK leaves the payment screen through the activity's back handling.
                        activity.onBackPressed();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        AnalyticsUtility.logError(getActivity(), getString(R.string.something_went_wrong_try_on_web), "", "", "", paymentId, AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify", origin + "/" + destination, buildAnalyticsBundle2(), AnalyticsUtility.ErrorType.Alert);

    }

    /**
     * Posts the Adyen details to the confirm URL given by the payment reply. The returned receipt
     * is stored in paymentReceiptMode and passed to proceedWithPayment. A failure is reported
     * through CardActivity.errorInAdyenProcess, and a null body only hides the progress bar.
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
                activity.hideProgressBar();
                if (response.body() != null) {
                    paymentReceiptMode = response.body();
                    applyReceiptMode(paymentReceiptMode);
                }
            }
        });
    }

    /**
     * True only when card number, CVV, holder name and expiry are all non-empty. It reads the card
     * selected in the card adapter, which must therefore exist.
     */
    private boolean areCardDetailsValid() {
        Cards card = paymentAdapter.getCards();
        return !TextUtils.isEmpty(card.getCardNo()) && !TextUtils.isEmpty(card.getCardCvv())
                && !TextUtils.isEmpty(card.getCardHoldersName())
                && !TextUtils.isEmpty(card.getExpiryDate());
    }

    /**
     * Sends a receipt to the matching confirmation call. On-hold bookings use
     * createPaymentReceipt, MODIFY and PASSENGER opens use confirmModifyPayment, and other opens
     * use submitModifyPayment. Each call needs the network, and nothing is sent without it.
     */
    private void proceedWithPayment(PaymentReceiptMode paymentReceiptMode) {
        if (getArguments() != null && "on_hold_booking".equals(getArguments().getString("navigation_from"))) {
            if (Utility.isNetworkAvailable(true)) {
                createPaymentReceipt(paymentReceiptMode);
            }
        } else {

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

    /**
     * Builds a seat-only ancillary request from ancillaryPriceRequest, using the global
     * transaction, session and carrier ids. Each SEAT entry (any case) replaces the data model, so
     * only the last one is kept. Example: MEAL, SEAT A, SEAT B gives a request holding only SEAT
     * B. With no SEAT entry the request's data model stays null.
     */
    @NonNull
    private AncillaryPriceRequest buildSeatPriceRequest() {
        AncillaryPriceRequest saveAncillaryRequest = new AncillaryPriceRequest();
        // The entries are cast to AncillaryRequest, so the list must hold only that type.
        for (int i = 0; i < ancillaryPriceRequest.getDataModel().getAncillaries().size(); i++) {

            if (((AncillaryRequest) ancillaryPriceRequest.getDataModel().getAncillaries().get(i)).getType().equalsIgnoreCase("SEAT")) {
                AncillaryPrice saveAncillary = new AncillaryPrice();
                saveAncillary.setApp(Utility.getAppInfo());
                List<AncillaryRequest> innerArray = new ArrayList<>();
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
     * Reloads an on-hold booking with the PNR, the first argument as last name and the second as
     * departure date-time. Its reply sets the global carrier code and session id, the group PNR
     * status and the booking currency, and then fetchPaymentOptions runs. The progress bar stays
     * up until fetchPaymentOptions hides it.
     */
    private void loadBookingDetails(String pnr, String name) {
        if (Utility.isNetworkAvailable(true)) {
            activity.showProgressBar();
            request.loadMyBookingData(buildBookingDetailRequest(pnr, name)).enqueue(new Callback<LoadBookingResponse>() {
                @Override
                public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    // A failure is only logged; the progress bar is hidden but no message is
                    // shown.
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify", getPayerEmail() + "/" + getDestination2(), getPaymentArguments());
                }

                @Override
                public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {
                    if (response.body() != null) {
                        LoadBookingResponse loadBookingResponse = response.body();

                        // The booking's carrier code and session id replace the globals, so the
                        // options, PSP fee and payment requests that follow use the loaded
                        // booking's values.
                        AppConstant.CARRIER_CODE_FOR_API = loadBookingResponse.getData().getCarrierCode();
                        ((MainActivity) activity).setGroupPnrStatus(loadBookingResponse.getData().getBookingInfoTO().getGroupPnr());
                        AppConstant.SESSIONID = loadBookingResponse.getData().getSessionId();
                        getTotalLabel().setText(loadBookingResponse.getData().getPaymentDetails().getCurrency());
                        // currencyCode becomes the booking's payment currency, which
                        // fetchPaymentOptions keeps unless it is null.
                        setCardSecurityCode(loadBookingResponse.getData().getPaymentDetails().getCurrency());
                        // getGatewayCode returns the pnr field, so the options are requested for
                        // this booking's PNR.
                        processBookingResponse(getGatewayCode(), loadBookingResponse);
                    } else {
                        // A null body shows the raw HTTP reason, when there is one, and leaves the
                        // screen without options.
                        activity.hideProgressBar();
                        if (response.raw() != null && response.raw().message() != null)
                            Utility.showMessageS(response.raw().message());
                    }
                }
            });
        }
    }

    /**
     * Shows a message as HTML in a non-cancellable dialog. Its OK button makes the card layout
     * visible again and sets the toolbar title to the select-payment-method text.
     */
    private void showErrorDialog(String agentMessage) {
        Spanned title;
        // Html.fromHtml with a flags argument exists from Android N; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title = Html.fromHtml(agentMessage, Html.FROM_HTML_MODE_LEGACY);
        } else {
            title = Html.fromHtml(agentMessage);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(title);
        alert.setCancelable(false);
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
     * Builds the begin-checkout event parameters: PNR as transaction id, language, price summary
     * screen, country, modify flow, route and affiliation. As a side effect it stores the
     * affiliation in AppConstant.SELECTED_AFFILIATION.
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


    /**
     * Loads ancillary-edit payment options, sending the source_origin_country_code argument as
     * origin country. Apart from the endpoint and the country, and a failure that only toasts, it
     * builds the cards, cash option, currencies and adapters like loadPaymentOptions.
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
                        // Only external gateways give cards; every one of their cards is stamped
                        // with the gateway's broker type, currency and id, and ADYEN_COMPONENT
                        // cards are kept out of the list.
                        for (int j = 0; j < getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().size(); j++) {
                            PaymentGateways paymentGateways = getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getPaymentGateways().get(j);
                            if ("external".equalsIgnoreCase(paymentGateways.getBrokerType())) {
                                for (int i = 0; i < paymentGateways.getCards().size(); i++) {
                                    paymentGateways.getCards().get(i).setBrokerType(paymentGateways.getBrokerType());
                                    paymentGateways.getCards().get(i).setCurrencyType(paymentGateways.getPaymentCurrency());
                                    paymentGateways.getCards().get(i).setGatewayId(paymentGateways.getGatewayId());
                                    if (!Objects.equals(paymentGateways.getCategory(), "ADYEN_COMPONENT"))
                                        cardsList.add(paymentGateways.getCards().get(i));
                                }
                            }
                        }
                        if (AppUtils.hasValue(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash())) {
                            Cards cards = new Cards();
                            cards.setDisplayName(getResources().getString(R.string.payment_type_cash));
                            cards.setType("Cash");
                            cards.setCash(getPaymentModeOptions(ModificationPaymodeSelectFragment.this).getCash());
                            cards.setCurrencyType(getString(R.string.payment_type_cash));
                            cardsList.add(cards);
                            cardsAvailablesList.add(getString(R.string.payment_type_cash));
                        }

                        getPaymodeRecycler(ModificationPaymodeSelectFragment.this).getRecycledViewPool().clear();
                        // defaultCurrency becomes the app's selected currency; getSelectedCurrency
                        // reads defaultCurrency, so an empty value is replaced from the offered
                        // currencies.
                        setFallbackPaymentType(ModificationPaymodeSelectFragment.this, AppConstant.SELECTEDCURRENCY);
                        if (getSelectedCurrency(ModificationPaymodeSelectFragment.this) == null || getSelectedCurrency(ModificationPaymodeSelectFragment.this).isEmpty()) {
                            reAssignDefaultCurrencyIfNullEmpty(cardsAvailablesList);
                        }
                        setShowHideLabelsAndViews(cardsAvailablesList, cardsAvailablesList.size() > 1 ? View.VISIBLE : View.GONE);
                        setPaymentTypeCode(ModificationPaymodeSelectFragment.this, getSelectedCurrency(ModificationPaymodeSelectFragment.this));
                        List<String> currencyArray = Utility.getFilteredCurrencyList(cardsAvailablesList, getCardSecurityCode(ModificationPaymodeSelectFragment.this));

                        getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setCurrencies(currencyArray, getCardSecurityCode(ModificationPaymodeSelectFragment.this), getCurrencyRecycler(ModificationPaymodeSelectFragment.this));
                        // A currency click refilters this reply's cards list and, through
                        // paymentInProgress, asks for the PSP fee in the new currency.
                        getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment.this).setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                            @Override
                            public void onCurrencyClicked(String currencyCode) {
                                getPayButton(ModificationPaymodeSelectFragment.this).setEnabled(false);
                                getPayButton(ModificationPaymodeSelectFragment.this).setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));
                                setPaymentTypeCode(ModificationPaymodeSelectFragment.this, currencyCode);
                                getPaymodeRecycler(ModificationPaymodeSelectFragment.this).removeAllViewsInLayout();
                                setPaymentInProgress(ModificationPaymodeSelectFragment.this, true);
                                refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cardsList, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                            }
                        });

                        setPaymentAdapter(ModificationPaymodeSelectFragment.this, new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(getCardSecurityCode(ModificationPaymodeSelectFragment.this), cardsList), null, ModificationPaymodeSelectFragment.this, getContentView(ModificationPaymodeSelectFragment.this)));
                        refreshAdaptersData(getPaymentModeData(ModificationPaymodeSelectFragment.this), cardsList, getCardSecurityCode(ModificationPaymodeSelectFragment.this));
                        ConcatAdapter concatAdapter = null;
                        if (getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this) != null)
                            concatAdapter = new ConcatAdapter(getAdyenPaymentAdapter(ModificationPaymodeSelectFragment.this), getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                        else {
                            concatAdapter = new ConcatAdapter(getPaymentAdapter(ModificationPaymodeSelectFragment.this));
                        }

                        getPaymodeRecycler(ModificationPaymodeSelectFragment.this).setAdapter(concatAdapter);
                        getCardsContainer(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                    } else {
                        // The first error is shown, otherwise the first message, which assumes at
                        // least one message when the reply fails without errors.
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
                // A network failure is toasted but not logged.
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
            }
        });
    }

    /**
     * Builds the payment event parameters and is also the extra bundle of most error logs. It adds
     * the payment method name (bookingId), the route, the affiliation, the reference id and the
     * merchant id. It writes SELECTED_PAYMENT_METHOD and SELECTED_AFFILIATION, so every log call
     * also updates those globals.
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
            // Once a receipt exists, the reference from the receipt (SELECTED_ReferenceId) is
            // reported; before that, the order id cut out of the gateway form.
            params.putString(AnalyticsUtility.Events.Params.REFERENCE_ID.toString().toLowerCase(), paymentReceiptMode != null ? AppConstant.SELECTED_ReferenceId  : AppConstant.SELECTED_refenceId);
            params.putString(AnalyticsUtility.Events.Params.MERCHANT_ID.toString().toLowerCase(), AppConstant.SELECTED_MerchId);

        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        return params;
    }

    /**
     * Builds the load-booking request for the current pnr. The first argument is sent as the last
     * name and the second as the departure date-time.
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
        // A logged-in user's stored carrier code is used. Otherwise the code is derived from the
        // PNR and also kept in AppConstant.CARRIRCODE.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
            } else {
                carrierCode = Utility.getCarrierCodeFromGivenPnr(pnr);
                AppConstant.CARRIRCODE = carrierCode;
            }
        bookingDetailPayload.setCarrierCode(carrierCode);

        // The booking is loaded without a transaction id; the id used later comes from the options
        // reply.
        bookingDetailPayload.setTransactionId(null);
        return loadBookingDetailRequest;
    }

    /**
     * Turns a redirect URL's query string into a receipt and keeps its payment reference and
     * reference ids in AppConstant. Example: "cb?a=1&b=x/y" becomes "cb?a='1'&b='x/y'" after
     * quoting, the part after "?" is kept, and it becomes {a:'1',b:'xPOPy'} before Gson reads it.
     * A "/" inside a value is written as "POP", which the confirmation builders turn back into
     * "/".
     */
    private void parseReceiptResponse(String replace) {
        try {
            // Each "=" becomes "='" and each "&" becomes "'&", and a closing quote is appended, so
            // every value is quoted. After URL decoding, "?" is replaced by the marker NIPR and
            // split on, giving the text before and after the query start.
            final String[] parts = URLDecoder.decode(replace.replace("=", "='").replace("&", "'&") + "'", "UTF-8").replace("?", "NIPR").split("NIPR");
            final String string;
            // With a query, the second part is used; with no "?", the whole string is used.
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
            // Parameter separators become commas and "=" becomes ":", giving name:'value' pairs
            // inside braces.
            string2 = string2.replaceAll("&", ",").replaceAll("=", ":");
            Gson gson = new Gson();
            string2.replaceAll("\"", "");
            // ":," is replaced by an empty quoted value, "/" by "POP" and spaces by "%20" before
            // Gson reads the text.
            PaymentReceiptMode receiptMode = gson.fromJson(string2.replace(":,", ":\"\",").replaceAll("/", "POP").replace(" ", "%20"), PaymentReceiptMode.class);
            AppConstant.SELECTED_MerchId = receiptMode.getPaymentReferenceId();
            AppConstant.SELECTED_refenceId = receiptMode.getReferenceId();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);

        }
    }

    /**
     * Read from outside this class; the adapters call back into this fragment, which is refreshed
     * through updateSelectedPaymentId.
     */
    public String getSelectedPaymentId() {
        return selectedPaymentId;
    }


    /**
     * Builds the payment body for the selected card, or for an Adyen token when paymentToken is
     * non-null. The amount is the effective payment amount of the gateway in the card's currency.
     * The gateway id comes from the Adyen gateway list for a token, or from the gateway that lists
     * a card of the same name and broker type. The arguments decide whether hub or TRANSACTIONID
     * is the transaction id.
     */
    @NonNull
    private MakePaymentRequest buildMakePaymentRequest(String paymentToken, BrowserSessionData.AppMode appMode) {
        MakePaymentRequest makePaymentRequest = new MakePaymentRequest();
        MakePayment makePayment = new MakePayment();
        PaymentOptions paymentOptions = new PaymentOptions();
        double amount = 0.00;

        makePayment.setApp(Utility.getAppInfo());
        makePayment.setMobile(true);
        makePayment.setPnr(pnr);
        makePayment.setBinPromotion(false);
        makePayment.setBookingType(null);
        makePayment.setCaptchaResponse(null);

        // The card adapter must exist and have a selected card; its broker type and currency,
        // stamped when options loaded, decide the gateway and amount.
        Cards cards = paymentAdapter.getCards();

        //Calculating Payment Amount
        if (paymentModeOptions != null && paymentModeOptions.getPaymentGateways() != null && paymentModeOptions.getPaymentGateways().size() > 0) {
            // The last gateway whose currency equals the card's currency (any case) gives the
            // amount, with commas removed; with no match the amount stays 0.0. Example: gateways
            // AED "1,250.00" and USD "340.00" with a USD card give 340.0.
            for (PaymentGateways paymentGateway : paymentModeOptions.getPaymentGateways()) {
                if (paymentAdapter != null && paymentAdapter.getCards() != null && paymentAdapter.getCards().getCurrencyType() != null && !TextUtils.isEmpty(paymentAdapter.getCards().getCurrencyType()) && paymentAdapter.getCards().getCurrencyType().equalsIgnoreCase(paymentGateway.getPaymentCurrency()))
                    amount = Double.parseDouble(paymentGateway.getEffectivePaymentAmount().getPaymentCurrencyValue().replace(",", ""));
            }
        }
        // The amount is also written back onto the selected card as text, and the card entry below
        // reads it from there.
        cards.setPaymentAmount(String.valueOf(amount));


        List<PaymentGateway> paymentGatewayList = new ArrayList<>();
        PaymentGateway paymentGateway = new PaymentGateway();

        List<GetCards> cardList = new ArrayList<>();
        GetCards getCards = new GetCards();

        String gatewayId = null;

        // An Adyen token takes its card type, name, display name and CSS class from the first card
        // of the Adyen gateway for currencyCode, and sends no card data of its own.
        if (paymentToken != null) {
            Cards card = CardActivity.Companion.getPaymentGatewayByCurrency(currencyCode, paymentGateways).getCards().get(0);

            getCards.setCardType(card.getCardType());
            getCards.setPaymentAmount(Double.valueOf(String.valueOf(amount)));
            getCards.setAllowedInModification(false);
            getCards.setCardName(card.getCardName());
            getCards.setDisplayName(card.getDisplayName());
            getCards.setCssClassName(card.getCssClassName());

            // The token is Adyen component JSON; its paymentMethod object travels to the server in
            // the gateway entry.
            AdyenCardComponentResponseRoot adyenCardComponentResponseRoot = new Gson().fromJson(paymentToken, AdyenCardComponentResponseRoot.class);
            paymentGateway.setAdyenCardComponentResponse(adyenCardComponentResponseRoot.paymentMethod);
        } else {
            // Without a token, the card number, CVV, holder, expiry and type entered in the card
            // adapter are sent.
            getCards.setCardCvv(cards.getCardCvv());
            getCards.setCardHoldersName(cards.getCardHoldersName());
            getCards.setCardNo(cards.getCardNo());
            getCards.setExpiryDate(cards.getExpiryDate());
            getCards.setCardType(cards.getCardType());
            getCards.setPaymentAmount(Double.valueOf(String.valueOf(amount)));
            getCards.setDisplayName(cards.getDisplayName());
            getCards.setCssClassName(cards.getCssClassName());
            getCards.setCardName(cards.getCardName());
        }


        // The external switch and iframe flags are copied from the first gateway of the reply,
        // whatever gateway is paid.
        paymentGateway.setSwitchToExternalUrl(paymentModeOptions.getPaymentGateways().get(0).getSwitchToExternalUrl());
        paymentGateway.setViewPaymentInIframe(paymentModeOptions.getPaymentGateways().get(0).getViewPaymentInIframe());

        getCards.setPaymentAmount(Double.valueOf(cards.getPaymentAmount()));

        cardList.add(getCards);

        // With a token, the gateway id is parsed with Integer.valueOf and must be numeric text.
        if (paymentToken != null) {
            paymentGateway.setGatewayId(Integer.valueOf(CardActivity.Companion.getPaymentGatewayByCurrency(currencyCode, paymentGateways).getGatewayId()));
        } else {
            // Without a token, each gateway with the card's broker type is searched for a card of
            // the same name (any case). The break leaves only the inner loop, so a later matching
            // gateway overrides an earlier one. Example: two external gateways both listing VISA
            // give the id of the second.
            for (int i = 0; i < paymentModeOptions.getPaymentGateways().size(); i++) {
                if (cards.getBrokerType().equalsIgnoreCase(paymentModeOptions.getPaymentGateways().get(i).getBrokerType())) {
                    List<Cards> tempCardList = paymentModeOptions.getPaymentGateways().get(i).getCards();
                    for (int j = 0; j < tempCardList.size(); j++) {
                        if (tempCardList.get(j).getCardName().equalsIgnoreCase(cards.getCardName())) {
                            gatewayId = paymentModeOptions.getPaymentGateways().get(i).getGatewayId();
                            break;
                        }
                    }
                }
            }
        }

        // No matching gateway leaves the gateway id unset.
        if (!TextUtils.isEmpty(gatewayId))
            paymentGateway.setGatewayId(Integer.valueOf(gatewayId));

        paymentGateway.setCards(cardList);


        paymentGatewayList.add(paymentGateway);
        paymentOptions.setPaymentGateways(paymentGatewayList);
        paymentOptions.setAdditionalDetails(null);

//Setting above paymentOptions Data in makePayment Model
        makePayment.setPaymentOptions(paymentOptions);
        // On-hold bookings use hub, the transaction id from their options reply; the session id is
        // the global one in both cases.
        if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking")) {
            makePayment.setTransactionId(hub);
            makePayment.setSessionId(AppConstant.SESSIONID);
        } else {
            makePayment.setTransactionId(AppConstant.TRANSACTIONID);
            makePayment.setSessionId(AppConstant.SESSIONID);
        }
        makePayment.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        // The app mode code tells the server which flow (balance, modify or ancillary) the browser
        // session belongs to.
        makePayment.setBrowserSessionData(new BrowserSessionData(appMode.getCode(), null, null));
//Setting above makePayment Data in makePaymentRequest Model
        makePaymentRequest.setDataModel(makePayment);

        return makePaymentRequest;
    }

    /**
     * Builds the confirmation body for modification and ancillary-edit receipts, with the global
     * transaction, session and carrier ids and mode modify_segment. It restores "/" in the
     * transaction date first, undoing the "POP" encoding.
     */
    @NonNull
    private PaymentConfirmationRequest buildPaymentConfirmationRequest(PaymentReceiptMode paymentReceiptMode) {
        if (!TextUtils.isEmpty(paymentReceiptMode.gettRXDATE())) {
            paymentReceiptMode.settRXDATE(paymentReceiptMode.gettRXDATE().replaceAll("POP", "/"));
        }
        PaymentConfirmationRequest paymentConfirmationRequest = new PaymentConfirmationRequest();
        PaymentReceiptModeRequest paymentReceiptModeRequest = new PaymentReceiptModeRequest();
        paymentReceiptModeRequest.setApp(Utility.getAppInfo());
        paymentReceiptModeRequest.setTransactionId(AppConstant.TRANSACTIONID);
        paymentReceiptModeRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        paymentReceiptModeRequest.setSessionId(AppConstant.SESSIONID);
        paymentReceiptModeRequest.setPaymentReceiptMap(paymentReceiptMode);
        paymentReceiptModeRequest.setPaymode("modify_segment");
        paymentConfirmationRequest.setDataModel(paymentReceiptModeRequest);
        return paymentConfirmationRequest;
    }

    /**
     * MainActivity calls this through AdyenRedirectionListener when the app is reopened by the
     * redirect; the component then posts the result to actionDataObserver.
     */
    @Override
    public void handleIntent(Intent intent) {
// Handle the redirect returned to your app by the redirectComponent.
        if (this.redirectComponent != null) {
            redirectComponent.handleIntent(intent);
        }
    }

    /**
     * Handles the web payment page (request code 3) and the Adyen card component result. A
     * successful web payment stores the receipt and confirms it through the same routing as
     * proceedWithPayment. A cancelled one is logged against the stored payment URL. A card
     * component result is paid with startPayment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (result != null) {
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                Bundle bundle = result.getExtras();
                // The receipt comes back as the serializable externalPayment extra; its reference
                // id is kept for analytics.
                paymentReceiptMode = (PaymentReceiptMode) bundle.getSerializable("externalPayment");
                AppConstant.SELECTED_ReferenceId = paymentReceiptMode.getReferenceId();

                // The add-payment-info event is sent here only when the order id cut from the form
                // is an empty string, not when it is null.
                if (AppConstant.SELECTED_refenceId != null && AppConstant.SELECTED_refenceId.isEmpty()) {
                    AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_PAYMENT_INFO, buildAnalyticsBundle2());
                }
                if (paymentAdapter != null) {
                    // Payments whose selected card has broker type internal-external stop after
                    // the receipt is stored. Others set the title, hide the card layout and send
                    // the receipt for confirmation.
                    if (paymentAdapter.getCards() != null && !paymentAdapter.getCards().getBrokerType().equalsIgnoreCase("internal-external")) {
                        amountLabel.setText(activity.getResources().getString(R.string.payment));
                        cardLayout.setVisibility(View.INVISIBLE);
                        if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking")) {
                            if (Utility.isNetworkAvailable(true)) {
                                createPaymentReceipt(paymentReceiptMode);
                            }
                        } else {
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
                }
            } else if (requestCode == 3 && resultCode == Activity.RESULT_CANCELED) {
                // origin2 holds the URL of the payment call that opened the page; it is logged in
                // the URL slot.
                AnalyticsUtility.logError(getActivity(), "", "", "", "", origin2, AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), origin + "/" + destination, buildAnalyticsBundle2());
            } else if (requestCode == 4224343 && resultCode == Activity.RESULT_OK) {
                // The card component result comes back as ADYEN_COMPONENT_RESPONSE JSON. It is
                // paid through startPayment, and a missing result is reported as an Adyen error.
                String paymentDataJson = result.getStringExtra("ADYEN_COMPONENT_RESPONSE");

                if (paymentDataJson != null) {
                    startPayment(paymentDataJson);
                } else {
                    CardActivity.Companion.errorInAdyenProcess();
                }
            }
        }
    }

    /**
     * Called when an Adyen method is chosen. directEbanking and giropay are paid at once with a
     * placeholder component response whose encrypted fields and holder name are empty. Other
     * methods enable the continue button, which then opens CardActivity when isSelected is true.
     */
    public void onAdyenMethodSelected(PaymentMethod paymentMethod, boolean isSelected) {
        this.paymentMethod = paymentMethod;
        // The selected id becomes "adyen_" plus the method type, and both adapters are redrawn.
        updateSelectedPaymentId("adyen_" + paymentMethod.getType());
        if (Objects.equals(paymentMethod.getType(), "directEbanking")) {
            AdyenCardComponentResponseRoot root = new AdyenCardComponentResponseRoot();
            AdyenCardComponentResponse response = new AdyenCardComponentResponse();
            response.type = "directEbanking";
            response.encryptedCardNumber = "";
            response.encryptedExpiryMonth = "";
            response.encryptedExpiryYear = "";
            response.encryptedSecurityCode = "";
            response.holderName = "";
            root.paymentMethod = response;
            // The root's toString text is used as the token, which buildMakePaymentRequest parses
            // with Gson into the same root type.
            startPayment(root.toString());
        } else if (Objects.equals(paymentMethod.getType(), "giropay")) {
            AdyenCardComponentResponseRoot root = new AdyenCardComponentResponseRoot();
            AdyenCardComponentResponse response = new AdyenCardComponentResponse();
            response.type = "giropay";
            response.encryptedCardNumber = "";
            response.encryptedExpiryMonth = "";
            response.encryptedExpiryYear = "";
            response.encryptedSecurityCode = "";
            response.holderName = "";
            root.paymentMethod = response;
            startPayment(root.toString());

        } else {
            // The fee rows are hidden because no fee is requested for an Adyen method.
            payButton.setEnabled(true);
            payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
            noteLabel.setVisibility(View.GONE);
            primaryLabel.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
            isAdyenEnabled = isSelected;
        }
    }

    /**
     * Registers the fragment as MainActivity's redirection listener so that redirect intents reach
     * handleIntent; onDetach clears the registration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainActivity) {
            ((MainActivity) context).setAdyenRedirectionListener(this);
        }
    }

    /**
     * The continue button pays with the chosen Adyen method or the chosen card. The confirm button
     * checks that a card is selected, and that internal-external cards have full details, before
     * routing the payment. The back icon leaves the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_continue:
                if (Utility.isNetworkAvailable(true)) {
                    // With an Adyen card method active, CardActivity collects the card; its result
                    // comes back through onActivityResult.
                    if (isAdyenEnabled) {
                        if (paymentMethod != null) {
                            CardActivity.Companion.start(this, paymentMethod);
                        }
                    } else {
                        // Without a card picked through setWebCard, the button does nothing.
                        if (selectedCard != null) {
                            selectCard(selectedCard);
                        }
                    }
                }
                break;
            case R.id.btn_payconfirm:
                if (Utility.isNetworkAvailable(true)) {
                    // The card adapter must exist when the confirm button is pressed; its
                    // isCardSelected flag gates the payment.
                    if (!paymentAdapter.isCardSelected) {
                        Utility.showMessageL(getResource().getString(R.string.please_select_your_card));
                    } else {
                        // Cards with broker type internal-external need the details entered in the
                        // grid; other cards pay on the gateway page, so they are routed without
                        // that check.
                        if (paymentAdapter.getCards().getBrokerType().equalsIgnoreCase("internal-external")) {
                            boolean isCardDetailsValid = areCardDetailsValid();
                            if (isCardDetailsValid) {
                                if (getArguments() != null && "on_hold_booking".equals(getArguments().getString("navigation_from"))) {
                                    requestBalancePayment(null);
                                } else if (destination2.equalsIgnoreCase("MODIFY")) {
                                    submitModifyReservation(null);
                                } else if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {
                                    if (Utility.isNetworkAvailable(true)) {
                                        submitPaymentRequest(null);
                                    }
                                } else {
                                    if (Utility.isNetworkAvailable(true)) {
                                        submitModifyReservation(null);
                                    }
                                }
                            } else {
                                Utility.showMessageL(getResource().getString(R.string.complete_card_detail));
                            }
                        } else {
                            if (getArguments() != null && "on_hold_booking".equals(getArguments().getString("navigation_from"))) {
                                requestBalancePayment(null);
                            } else if (destination2.equalsIgnoreCase("MODIFY")) {
                                submitModifyReservation(null);
                            } else if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {
                                if (Utility.isNetworkAvailable(true)) {
                                    submitPaymentRequest(null);
                                }
                            } else {
                                if (Utility.isNetworkAvailable(true)) {
                                    submitModifyReservation(null);
                                }
                            }
                        }
                    }
                }
                break;

            // The back icon uses the activity's back handling, so leaving goes through the same
            // path as the system back button.
            case R.id.iv_back:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * The redirect component must exist before any payment reply can need it, so it is created
     * here, before the views and loaders.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRedirectComponent();
    }

    /**
     * Reads ORIGIN, DESTINATION and HUB only when present and non-empty, so missing values keep
     * their defaults. It then builds the views, which starts the option loading, and sends the
     * begin-checkout event.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_payment_layout, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ORIGIN") && bundle.getString("ORIGIN") != null && !bundle.getString("ORIGIN").isEmpty()) {
                origin = bundle.getString("ORIGIN");
            }
            if (bundle.containsKey("DESTINATION") && bundle.getString("DESTINATION") != null && !bundle.getString("DESTINATION").isEmpty()) {
                destination = bundle.getString("DESTINATION");
            }
            if (bundle.containsKey("HUB") && bundle.getString("HUB") != null && !bundle.getString("HUB").isEmpty()) {
                affiliation = bundle.getString("HUB");
            }
        }


        // Initialize layout views
        initViews(view);

        // The event is sent after initViews because buildAnalyticsBundle reads pnr, which
        // initViews sets.
        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.BEGIN_CHECKOUT, buildAnalyticsBundle());

        return view;

    }


    /**
     * Undoes what onAttach and initRedirectComponent registered, and for on-hold bookings shows
     * the home pages again. The redirect observers are removed while the activity is still
     * reachable.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (redirectComponent != null)
            redirectComponent.removeObservers(requireActivity());

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdyenRedirectionListener(null);
        }

        // This line needs a navigation_from argument, because equals is called on it directly.
        if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking")) {
            ((MainActivity) activity).setHomePagesVisible();
        }
    }

    /**
     * Switches MainActivity to its sub-page layout every time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    /**
     * Makes defaultCurrency one of the offered currencies. A value not in the list becomes the
     * first entry, so null or "" with AED and USD gives AED. An empty list falls back to the base
     * currency configured for the carrier in the app data.
     */
    public void reAssignDefaultCurrencyIfNullEmpty(List<String> currencies) {
        if (!currencies.isEmpty()) {
            if (!currencies.contains(defaultCurrency)) {
                //means currency does not present in currency List, so it should select new default currency
                defaultCurrency = currencies.get(0);
            }
        } else {
            //means currencies list is empty, so fall back to the carrier's base currency
            AppData appData = AirArebiaApplication.getAppContext().getAppData();
            defaultCurrency = Utility.getBaseCurrencyForCarrierCode(AppConstant.CARRIER_CODE_FOR_API, appData.getData().getCommonParamsForAllCarries());
        }
    }

    /**
     * Rebuilds the Adyen method adapter for currencyCode, refilters the card adapter, installs
     * both in the grid and hides the fee rows. After a currency click it also requests the PSP
     * fee. paymentType is used only to pick the fee currency.
     */
    public void refreshAdaptersData(PaymentModeData paymentOption, ArrayList<Cards> cards, String paymentType) {
        try {
            // The highlighted option is cleared because the rebuilt lists may not contain it.
            selectedPaymentId = "";
            AdyenPaymentMethodsResponse adyenPaymentMethodsResponse = paymentOption.getAdyenPaymentMethods();
            List<PaymentMethod> list = new ArrayList<>();
            if (adyenPaymentMethodsResponse != null) {
                // The Adyen methods are looked up by currencyCode, so a currency with no entry
                // gives an empty Adyen list.
                ArrayList<PaymentMethod> paymentArrayList = adyenPaymentMethodsResponse.paymentMethods.currencyPaymentMethodsMap.get(currencyCode);
                if (paymentArrayList != null) {
                    list.addAll(paymentArrayList);
                }
            }

            // A new Adyen adapter is created on every call, even with an empty list, so the grid
            // always gets an Adyen section ahead of the cards.
            adyenPaymentAdapter = new AdyenPaymentSelectableAdapter(activity, list, null, this, contentView);

            if (adyenPaymentMethodsResponse != null) {
                // A JSONException from the filter is reported as an Adyen error, and the card
                // adapter is still refreshed below.
                adyenPaymentAdapter.reSetPaymentOptionSelectedPosition();
                adyenPaymentAdapter.applyFilter(adyenPaymentMethodsResponse.paymentMethods.currencyPaymentMethodsMap.get(currencyCode));
            }
        } catch (JSONException e) {
            CardActivity.Companion.errorInAdyenProcess();
        }

        if (paymentAdapter != null) {
            paymentAdapter.reSetPaymentOptionSelectedPosition();
            // The cards are filtered by currencyCode; the setters run just before this call, so it
            // equals paymentType in the currency-click path.
            paymentAdapter.applyFilter(CardActivity.Companion.getCardsByCurrencyType(currencyCode, cards));
        }

        ConcatAdapter concatAdapter;
        if (adyenPaymentAdapter != null) {
            concatAdapter = new ConcatAdapter(adyenPaymentAdapter, paymentAdapter);
        } else {
            concatAdapter = new ConcatAdapter(paymentAdapter);
        }
        paymodeRecycler.setAdapter(concatAdapter);

        // The fee rows are hidden until a fee reply with a positive fee shows them again.
        noteLabel.setVisibility(View.GONE);
        primaryLabel.setVisibility(View.GONE);
        discountLabel.setVisibility(View.GONE);

        if (paymentInProgress) {
            String currencyCode;
            // The cash segment has no fee currency of its own, so defaultCurrency is used: cash
            // label with default AED asks for the AED fee, and "USD" asks for the USD fee.
            if (paymentType.equalsIgnoreCase(getString(R.string.payment_type_cash))) {
                currencyCode = defaultCurrency;
            } else {
                currencyCode = paymentType;
            }
            requestPspFee(null, currencyCode);
        }
    }

    /**
     * Called from the adapter to select a card.
     */
    public void selectCard(Cards bookingId) {
        // Sends the add-payment-info event for the card and starts its payment. A cash card opens
        // CashPaymentFragment with the cash options instead. Other cards follow the same routing
        // as the confirm button. Nothing happens without a network connection.
        if (Utility.isNetworkAvailable(true)) {
            // bookingId becomes the card's display name, which the analytics bundle reports as the
            // payment method name and WebViewActivity receives as PAYMENT_METHOD_NAME.
            this.bookingId = bookingId.getDisplayName();
            Bundle analyticsBundle = buildAnalyticsBundle2();
            AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_PAYMENT_INFO, analyticsBundle);

            // A card counts as cash when it has cash options and a type equal to "Cash" (any
            // case).
            if (AppUtils.hasValue(bookingId.getCash()) && AppUtils.hasValue(bookingId.getType()) && bookingId.getType().equalsIgnoreCase("Cash")) {
                CashPaymentFragment fragment = new CashPaymentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("navigation_from", "MODIFY");
                // The cash options are taken from the adapter's selected card, not from the card
                // passed in.
                bundle.putSerializable("Cash", paymentAdapter.getCards().getCash());
                bundle.putString("NAME", "modify");
                activity.replaceFragment(R.id.fl_main, fragment, true, bundle);
                return;
            }

            // Both branches below route the same way: on-hold bookings pay the balance, MODIFY
            // opens modify the reservation, PASSENGER opens pay directly, and other opens modify
            // the reservation first.
            if (paymentAdapter.getCards().getBrokerType().equalsIgnoreCase("internal-external")) {
                if (getArguments() != null && "on_hold_booking".equals(getArguments().getString("navigation_from"))) {
                    requestBalancePayment(null);
                } else if (destination2.equalsIgnoreCase("MODIFY")) {
                    submitModifyReservation(null);
                } else if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {
                    if (Utility.isNetworkAvailable(true)) {
                        submitPaymentRequest(null);
                    }
                } else {
                    if (Utility.isNetworkAvailable(true)) {
                        submitModifyReservation(null);
                    }
                }
                return;
            } else {
                // On-hold bookings pay the balance here. Other flows
                // follow the same routing as the confirm button.
                if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking")) {
                    requestBalancePayment(null);
                } else if (destination2.equalsIgnoreCase("MODIFY")) {
                    submitModifyReservation(null);
                } else if (openIntentType == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {
                    if (Utility.isNetworkAvailable(true)) {
                        submitPaymentRequest(null);
                    }
                } else {
                    if (Utility.isNetworkAvailable(true)) {
                        submitModifyReservation(null);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the currency selector, its underline and its title. It also moves
     * defaultCurrency to the first offered currency when it is not offered. Example:
     * SELECTEDCURRENCY EUR with AED and USD offered makes defaultCurrency AED.
     */
    public void setShowHideLabelsAndViews(List<String> currencies, int visibility) {
        contentView.setVisibility(visibility);
        currencyRecycler.setVisibility(visibility);
        // The title is looked up through getView, so this needs the fragment's view to exist when
        // the options reply arrives.
        getView().findViewById(R.id.tv_select_preferred_currency).setVisibility(visibility);
        if (!currencies.isEmpty() && !currencies.contains(defaultCurrency)) {
            defaultCurrency = currencies.get(0);
        }
    }

    /**
     * Called by the card adapter when a card is tapped. It highlights the card, enables the
     * continue button, hides the old fee rows and requests the card's PSP fee. The fee currency is
     * currencyCode, or defaultCurrency when the cash segment is selected: cash with default AED
     * asks in AED.
     */
    public void setWebCard(Cards selectedCard, boolean isAdyenEnabled) {
        this.selectedCard = selectedCard;
        updateSelectedPaymentId("card_"+selectedCard.getDisplayName());
        payButton.setEnabled(true);
        payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
        noteLabel.setVisibility(View.GONE);
        primaryLabel.setVisibility(View.GONE);
        discountLabel.setVisibility(View.GONE);
        requestPspFee(selectedCard, !currencyCode.equalsIgnoreCase(getString(R.string.payment_type_cash)) ? currencyCode : defaultCurrency);
        // isAdyenEnabled is overwritten with the adapter's value, so tapping a card after an Adyen
        // method makes the continue button pay with the card.
        this.isAdyenEnabled = isAdyenEnabled;
    }

    /**
     * Stores the highlighted option and redraws both adapters so that they show the new selection.
     */
    public void updateSelectedPaymentId(String paymentId) {
        this.selectedPaymentId = paymentId;
        if(adyenPaymentAdapter != null)
            adyenPaymentAdapter.notifyDataSetChanged();
        if(paymentAdapter != null)
            paymentAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty; view setup happens in onCreateView through initViews.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    // Accessors the merged pieces call. The static forms take the fragment as their first
    // argument (as the pieces were written); the names do not always match the field they reach,
    // so each one returns the field its callers' use fits.

    static PaymentModeData getPaymentModeData(ModificationPaymodeSelectFragment fragment) {
        // Holds the data of the latest options reply; the loaders read it right after storing it.
        return fragment.paymentModeData;
    }

    static void setPaymentModeData(ModificationPaymodeSelectFragment fragment, PaymentModeData data) {
        fragment.paymentModeData = data;
    }

    static PaymentModeOptions getPaymentModeOptions(ModificationPaymodeSelectFragment fragment) {
        return fragment.paymentModeOptions;
    }

    static void setPaymentModeOptions(ModificationPaymodeSelectFragment fragment, PaymentModeOptions options) {
        fragment.paymentModeOptions = options;
    }

    static ModifyBooking getModifyBooking(ModificationPaymodeSelectFragment fragment) {
        return fragment.modifyBooking;
    }

    static void setModifyBooking(ModificationPaymodeSelectFragment fragment, ModifyBooking booking) {
        fragment.modifyBooking = booking;
    }

    static ReservationCreateData getReservationData(ModificationPaymodeSelectFragment fragment) {
        return fragment.reservationData;
    }

    static void setReservationData(ModificationPaymodeSelectFragment fragment, ReservationCreateData data) {
        fragment.reservationData = data;
    }

    static PaymentSelectableAdapter getPaymentAdapter(ModificationPaymodeSelectFragment fragment) {
        return fragment.paymentAdapter;
    }

    static void setPaymentAdapter(ModificationPaymodeSelectFragment fragment, PaymentSelectableAdapter adapter) {
        fragment.paymentAdapter = adapter;
    }

    static AdyenPaymentSelectableAdapter getAdyenPaymentAdapter(ModificationPaymodeSelectFragment fragment) {
        return fragment.adyenPaymentAdapter;
    }

    static CurrencySegmentsAdapter getCurrencySegmentsAdapter(ModificationPaymodeSelectFragment fragment) {
        return fragment.currencySegmentsAdapter;
    }

    static RecyclerView getCurrencyRecycler(ModificationPaymodeSelectFragment fragment) {
        return fragment.currencyRecycler;
    }

    static RecyclerView getPaymodeRecycler(ModificationPaymodeSelectFragment fragment) {
        return fragment.paymodeRecycler;
    }

    static LinearLayout getCardsContainer(ModificationPaymodeSelectFragment fragment) {
        return fragment.cardsContainer;
    }

    static View getContentView(ModificationPaymodeSelectFragment fragment) {
        return fragment.contentView;
    }

    static CustomButton getPayButton(ModificationPaymodeSelectFragment fragment) {
        return fragment.payButton;
    }

    static void setGatewayList(ModificationPaymodeSelectFragment fragment, List<PaymentGateways> gateways) {
        // Replaces the Adyen gateway list used by buildMakePaymentRequest for token payments.
        fragment.paymentGateways = gateways;
    }

    static void setPaymentInProgress(ModificationPaymodeSelectFragment fragment, boolean inProgress) {
        // Only the currency-click listeners set this, and only to true.
        fragment.paymentInProgress = inProgress;
    }

    /**
     * The currency used when none of the offered ones is picked yet (defaultCurrency).
     */
    static void setFallbackPaymentType(ModificationPaymodeSelectFragment fragment, String currency) {
        fragment.defaultCurrency = currency;
    }

    static String getCurrencyCode(ModificationPaymodeSelectFragment fragment) {
        // Returns defaultCurrency, not currencyCode; the empty check in loadPaymentOptions
        // therefore tests the fallback currency.
        return fragment.defaultCurrency;
    }

    static String getDefaultCurrency(ModificationPaymodeSelectFragment fragment) {
        // Also returns defaultCurrency; fetchPaymentOptions uses it to check and then copy the
        // fallback into currencyCode.
        return fragment.defaultCurrency;
    }

    static String getSelectedCurrency(ModificationPaymodeSelectFragment fragment) {
        // Returns defaultCurrency as well; requestPspFee shows it as the currency of the fee and
        // of the total.
        return fragment.defaultCurrency;
    }

    /**
     * The currency whose payment options are listed (currencyCode).
     */
    static void setPaymentTypeCode(ModificationPaymodeSelectFragment fragment, String currency) {
        fragment.currencyCode = currency;
    }

    static void setCardSecurityCode(ModificationPaymodeSelectFragment fragment, String currency) {
        // Writes currencyCode, the same field as setPaymentTypeCode.
        fragment.currencyCode = currency;
    }

    static String getPaymentTypeCode(ModificationPaymodeSelectFragment fragment) {
        return fragment.currencyCode;
    }

    static String getCardSecurityCode(ModificationPaymodeSelectFragment fragment) {
        // Returns currencyCode; the loaders and currency listeners use it to filter cards and
        // currencies.
        return fragment.currencyCode;
    }

    static TextView getTotalLabel(ModificationPaymodeSelectFragment fragment) {
        // Returns currencyText, the currency beside the total; the confirmation bundles pass its
        // text as CURRENCY.
        return fragment.currencyText;
    }

    static TextView getGrandTotalLabel(ModificationPaymodeSelectFragment fragment) {
        // The grand total label; the confirmation bundles pass its text as price.
        return fragment.grandTotalLabel;
    }

    static TextView getSurchargeLabel(ModificationPaymodeSelectFragment fragment) {
        // noteLabel is the PSP fee title row.
        return fragment.noteLabel;
    }

    static TextView getTaxLabel(ModificationPaymodeSelectFragment fragment) {
        // primaryLabel shows the fee currency.
        return fragment.primaryLabel;
    }

    static TextView getDiscountLabel(ModificationPaymodeSelectFragment fragment) {
        // discountLabel shows the fee amount.
        return fragment.discountLabel;
    }

    /**
     * The route origin (argument ORIGIN).
     */
    static String getPayerEmail(ModificationPaymodeSelectFragment fragment) {
        return fragment.origin;
    }

    /**
     * The route destination (argument DESTINATION); the four names are used alike after "origin/".
     */
    static String getDestination(ModificationPaymodeSelectFragment fragment) {
        return fragment.destination;
    }

    static String getDestinationCode(ModificationPaymodeSelectFragment fragment) {
        // Returns destination, the same value as getDestination.
        return fragment.destination;
    }

    static String getDestination2(ModificationPaymodeSelectFragment fragment) {
        // Returns destination too; the on-hold and confirmation logs use it for the route.
        return fragment.destination;
    }

    static String getPnrNumber(ModificationPaymodeSelectFragment fragment) {
        // Returns destination as well, so the PSP fee logs record the route as origin/destination.
        return fragment.destination;
    }

    static Bundle getPaymentArguments(ModificationPaymodeSelectFragment fragment) {
        // Builds a new analytics bundle on every call, which also updates SELECTED_PAYMENT_METHOD
        // and SELECTED_AFFILIATION.
        return fragment.buildAnalyticsBundle2();
    }

    /**
     * The affiliation (argument HUB), passed on to the web payment page as HUB.
     */
    static String getHub(ModificationPaymodeSelectFragment fragment) {
        return fragment.affiliation;
    }

    static String getCurrency(ModificationPaymodeSelectFragment fragment) {
        // Returns the CURRENCY argument, sent to WebViewActivity as its CURRENCY extra.
        return fragment.currency;
    }

    /**
     * The display name of the chosen card (the payment method name).
     */
    static String getOriginalBookingId(ModificationPaymodeSelectFragment fragment) {
        return fragment.bookingId;
    }

    static int getOpenIntentType(ModificationPaymodeSelectFragment fragment) {
        return fragment.openIntentType;
    }

    /**
     * The open_from argument ("MODIFY" for a flight change), compared with "MODIFY" like
     * destination2 elsewhere.
     */
    static String getOriginCountryCode(ModificationPaymodeSelectFragment fragment) {
        return fragment.destination2;
    }

    static void setPaymentFlowId(ModificationPaymodeSelectFragment fragment, String url) {
        // Stores the payment call URL in origin2 so that a cancelled web payment can be logged
        // against it.
        fragment.origin2 = url;
    }

    /**
     * On-hold bookings: the transaction id of the payment options reply.
     */
    static void setCardIssuerKey(ModificationPaymodeSelectFragment fragment, String transactionId) {
        fragment.hub = transactionId;
    }

    /**
     * On-hold bookings: the session id of the payment options reply.
     */
    static void setPaymentRequestKey(ModificationPaymodeSelectFragment fragment, String sessionId) {
        fragment.lastRequestUrl = sessionId;
    }

    static boolean isBookingEligible(ModificationPaymodeSelectFragment fragment, ModifyBooking booking) {
        // True when the reply needs an Adyen redirect; the payment callbacks then call
        // processModifyBooking instead of opening the web page.
        return fragment.requiresAdyenRedirection(booking);
    }

    static void processModifyBooking(ModificationPaymodeSelectFragment fragment, ModifyBooking booking) {
        // Runs handleAdyenAction on the reply, starting the redirect component.
        fragment.handleAdyenAction(booking);
    }

    static void showPaymentWarning(ModificationPaymodeSelectFragment fragment, String paymentCode) {
        // Sends the make-payment call, the next step after a successful seat booking for MODIFY
        // and PASSENGER opens.
        fragment.submitPaymentRequest(paymentCode);
    }

    static void showPaymentStatus(ModificationPaymodeSelectFragment fragment, String paymentCode) {
        // Sends the ancillary payment, the next step after a successful seat booking for other
        // opens.
        fragment.sendAncillaryPayment(paymentCode);
    }

    static void showPaymentMessage(ModificationPaymodeSelectFragment fragment, String message) {
        // Shows the text as HTML in showErrorDialog; used with the gateway post data when its
        // references cannot be cut out.
        fragment.showErrorDialog(message);
    }

    static void showPaymentError(ModificationPaymodeSelectFragment fragment, String message) {
        // Shows the cleaned 500-error message in showErrorDialog.
        fragment.showErrorDialog(message);
    }

    static void notifyPaymentError(ModificationPaymodeSelectFragment fragment, String url) {
        // Shows the "try on web" dialog, logging the given URL.
        fragment.showWebFallbackDialog(url);
    }

    // Instance forms of the same accessors.

    private ModifyBooking getModifyBooking() {
        // Instance forms used by confirmModifyPayment and loadBookingDetails; each returns the
        // same field as its static counterpart.
        return modifyBooking;
    }

    private ReservationCreateData getReservationData() {
        return reservationData;
    }

    private void setReservationData(ReservationCreateData data) {
        reservationData = data;
    }

    private TextView getTotalLabel() {
        // The currency label beside the total, as in the static form.
        return currencyText;
    }

    private TextView getGrandTotalLabel() {
        return grandTotalLabel;
    }

    private String getPayerEmail() {
        // Returns origin, the first half of the logged route.
        return origin;
    }

    private String getDestination2() {
        // Returns destination, the second half of the logged route.
        return destination;
    }

    private Bundle getPaymentArguments() {
        // Builds a new analytics bundle, with the same global side effects as
        // buildAnalyticsBundle2.
        return buildAnalyticsBundle2();
    }

    private void setCardSecurityCode(String currency) {
        // Writes currencyCode; loadBookingDetails uses it to list the booking's currency first.
        currencyCode = currency;
    }

    private void applyReceiptMode(PaymentReceiptMode receiptMode) {
        // Passes a verified Adyen receipt to the confirmation routing in proceedWithPayment.
        proceedWithPayment(receiptMode);
    }

    private void processBookingResponse(String pnr, LoadBookingResponse loadBookingResponse) {
        // Continues an on-hold booking load by fetching its payment options with the booking
        // reply.
        fetchPaymentOptions(pnr, loadBookingResponse);
    }

    /**
     * The booking PNR (argument myBooking).
     */
    private String getGatewayCode() {
        return pnr;
    }

    private LinearLayout getAgentLayout() {
        // The card layout, which showErrorDialog makes visible again after an error.
        return cardLayout;
    }

    private TextView getFeeLabel() {
        // The toolbar title label, which showErrorDialog resets to the select-payment-method text.
        return amountLabel;
    }
}
