package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.adyen.AdyenPaymentMethodsResponse;
import melmeria.airlinesale.accelaero.models.request.BrowserSessionData;
import melmeria.airlinesale.accelaero.models.request.GetCards;
import melmeria.airlinesale.accelaero.models.request.MakePayment;
import melmeria.airlinesale.accelaero.models.request.MakePaymentRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentGateway;
import melmeria.airlinesale.accelaero.models.request.PaymentOptions;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptModeRequest;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponseRoot;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.redirect.RedirectComponent;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

/**
 * Payment-mode screen for changing an existing booking. It registers itself with MainActivity as
 * the Adyen redirection listener while attached and clears that registration in onDetach.
 */
public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {
    private RecyclerView paymodeRecycler;
    private RecyclerView currencyRecycler;
    private TextView amountLabel;
    private TextView discountLabel, primaryLabel;
    private TextView noteLabel;
    private LinearLayout cardLayout;
    private Cards selectedCard;
    private CustomButton payButton;
    private String bookingId;
    private PaymentModeOptions paymentModeOptions;
    private String destination, origin, affiliation;
    private String origin2 = "";
    private int openIntentType;
    private String destination2;
    PaymentReceiptMode paymentReceiptMode;
    private List<PaymentGateways> paymentGateways = new ArrayList<>();
    private String currencyCode = null;
    private PaymentSelectableAdapter paymentAdapter;
    private AdyenPaymentSelectableAdapter adyenPaymentAdapter;
    RedirectComponent redirectComponent = null;
    private View contentView;
    private boolean isAdyenEnabled = false;
    private String defaultCurrency = "";
    private String selectedPaymentId = "";
    private PaymentMethod paymentMethod;
    private boolean paymentInProgress = false;

    /**
     * Empty until a method is picked; refreshAdaptersData resets it to empty.
     */
    public String getSelectedPaymentId() {
        return selectedPaymentId;
    }

    private String pnr;
    //On Hold Booking
    private String hub;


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

        // This must be non-null, because the amount is written into it below.
        Cards cards = paymentAdapter.getCards();

        //Calculating Payment Amount
        if (paymentModeOptions != null && paymentModeOptions.getPaymentGateways() != null && paymentModeOptions.getPaymentGateways().size() > 0) {
            // The amount is the effective payment amount of the gateway whose currency matches the
            // selected card's currency. If several match, the last one wins. If none match, the
            // amount stays 0.0.
            for (PaymentGateways paymentGateway : paymentModeOptions.getPaymentGateways()) {
                if (paymentAdapter != null && paymentAdapter.getCards() != null && paymentAdapter.getCards().getCurrencyType() != null && !TextUtils.isEmpty(paymentAdapter.getCards().getCurrencyType()) && paymentAdapter.getCards().getCurrencyType().equalsIgnoreCase(paymentGateway.getPaymentCurrency()))
                    amount = Double.parseDouble(paymentGateway.getEffectivePaymentAmount().getPaymentCurrencyValue().replace(",", ""));
            }
        }
        cards.setPaymentAmount(String.valueOf(amount));


        List<PaymentGateway> paymentGatewayList = new ArrayList<>();
        PaymentGateway paymentGateway = new PaymentGateway();

        List<GetCards> cardList = new ArrayList<>();
        GetCards getCards = new GetCards();

        String gatewayId = null;

        if (paymentToken != null) {
            Cards card = CardActivity.Companion.getPaymentGatewayByCurrency(currencyCode, paymentGateways).getCards().get(0);

            getCards.setCardType(card.getCardType());
            getCards.setPaymentAmount(Double.valueOf(String.valueOf(amount)));
            getCards.setAllowedInModification(false);
            getCards.setCardName(card.getCardName());
            getCards.setDisplayName(card.getDisplayName());
            getCards.setCssClassName(card.getCssClassName());

            AdyenCardComponentResponseRoot adyenCardComponentResponseRoot = new Gson().fromJson(paymentToken, AdyenCardComponentResponseRoot.class);
            paymentGateway.setAdyenCardComponentResponse(adyenCardComponentResponseRoot.paymentMethod);
        } else {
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


        // The redirect and iframe flags always come from the first gateway, whichever gateway the
        // card belongs to.
        paymentGateway.setSwitchToExternalUrl(paymentModeOptions.getPaymentGateways().get(0).getSwitchToExternalUrl());
        paymentGateway.setViewPaymentInIframe(paymentModeOptions.getPaymentGateways().get(0).getViewPaymentInIframe());

        getCards.setPaymentAmount(Double.valueOf(cards.getPaymentAmount()));

        cardList.add(getCards);

        // In the token path the gateway id comes from the currency-matched gateway, and the local
        // gatewayId stays null, so the check below leaves that id in place. In the card path it is
        // the gateway with the same broker type that lists a card of the same name. The break
        // exits only the inner loop, so a later matching gateway overrides an earlier one.
        if (paymentToken != null) {
            paymentGateway.setGatewayId(Integer.valueOf(CardActivity.Companion.getPaymentGatewayByCurrency(currencyCode, paymentGateways).getGatewayId()));
        } else {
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

        // If no gateway matched in the card path, no gateway id is set on the request.
        if (!TextUtils.isEmpty(gatewayId))
            paymentGateway.setGatewayId(Integer.valueOf(gatewayId));

        paymentGateway.setCards(cardList);


        paymentGatewayList.add(paymentGateway);
        paymentOptions.setPaymentGateways(paymentGatewayList);
        paymentOptions.setAdditionalDetails(null);

//Setting above paymentOptions Data in makePayment Model
        makePayment.setPaymentOptions(paymentOptions);
        // On-hold bookings send hub as the transaction id. Every other flow uses the global
        // transaction id.
        if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking")) {
            makePayment.setTransactionId(hub);
            makePayment.setSessionId(AppConstant.SESSIONID);
        } else {
            makePayment.setTransactionId(AppConstant.TRANSACTIONID);
            makePayment.setSessionId(AppConstant.SESSIONID);
        }
        makePayment.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        makePayment.setBrowserSessionData(new BrowserSessionData(appMode.getCode(), null, null));
//Setting above makePayment Data in makePaymentRequest Model
        makePaymentRequest.setDataModel(makePayment);

        return makePaymentRequest;
    }

    @NonNull
    private PaymentConfirmationRequest buildPaymentConfirmationRequest(PaymentReceiptMode paymentReceiptMode) {
        if (!TextUtils.isEmpty(paymentReceiptMode.gettRXDATE())) {
            paymentReceiptMode.settRXDATE(paymentReceiptMode.gettRXDATE().replaceAll("modify_segment", "/"));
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

    @Override
    public void handleIntent(Intent intent) {
// Handle the redirect returned to your app by the redirectComponent.
        if (this.redirectComponent != null) {
            redirectComponent.handleIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (result != null) {
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                Bundle bundle = result.getExtras();
                paymentReceiptMode = (PaymentReceiptMode) bundle.getSerializable("externalPayment");
                AppConstant.SELECTED_ReferenceId = paymentReceiptMode.getReferenceId();

                if (AppConstant.SELECTED_refenceId != null && AppConstant.SELECTED_refenceId.isEmpty()) {
                    AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_PAYMENT_INFO, buildAnalyticsBundle2());
                }
                if (paymentAdapter != null) {
                    // Receipts for "internal-external" cards are not processed here; those cards
                    // are submitted from the confirm button instead. The others route as follows:
                    // on-hold bookings create a receipt, MODIFY and PASSENGER flows confirm, and
                    // the rest submit. With no network nothing is sent, but the receipt stays in
                    // paymentReceiptMode.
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
                AnalyticsUtility.logError(getActivity(), "", "", "", "", origin2, AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), origin + "/" + destination, buildAnalyticsBundle2());
            } else if (requestCode == 4224343 && resultCode == Activity.RESULT_OK) {
                String paymentDataJson = result.getStringExtra("ADYEN_COMPONENT_RESPONSE");

                // A result without JSON is reported as an Adyen error instead of starting a
                // payment.
                if (paymentDataJson != null) {
                    startPayment(paymentDataJson);
                } else {
                    CardActivity.Companion.errorInAdyenProcess();
                }
            }
        }
    }

    /**
     * directEbanking and giropay have no card form, so payment starts at once with empty encrypted
     * fields. Any other type only enables the pay button, and btn_pay_continue then opens
     * CardActivity. The selected id becomes e.g. "adyen_giropay".
     */
    public void onAdyenMethodSelected(PaymentMethod paymentMethod, boolean isSelected) {
        this.paymentMethod = paymentMethod;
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
            payButton.setEnabled(true);
            payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
            noteLabel.setVisibility(View.GONE);
            primaryLabel.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
            isAdyenEnabled = isSelected;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This must match the null-clearing in onDetach, so redirects never reach a detached
        // fragment.
        if (context instanceof MainActivity) {
            ((MainActivity) context).setAdyenRedirectionListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The Adyen path returns through onActivityResult with the component JSON. The card
            // path goes through selectCard. Nothing happens if no method or card is selected.
            case R.id.btn_pay_continue:
                if (Utility.isNetworkAvailable(true)) {
                    if (isAdyenEnabled) {
                        if (paymentMethod != null) {
                            CardActivity.Companion.start(this, paymentMethod);
                        }
                    } else {
                        if (selectedCard != null) {
                            selectCard(selectedCard);
                        }
                    }
                }
                break;
            case R.id.btn_payconfirm:
                if (Utility.isNetworkAvailable(true)) {
                    // "internal-external" cards need valid card details before any request is
                    // built. Other broker types skip that check.
                    if (!paymentAdapter.isCardSelected) {
                        Utility.showMessageL(getResource().getString(R.string.please_select_your_card));
                    } else {
                        if (paymentAdapter.getCards().getBrokerType().equalsIgnoreCase("internal-external")) {
                            boolean isCardDetailsValid = areCardDetailsValid();
                            if (isCardDetailsValid) {
                                if (destination2.equalsIgnoreCase("MODIFY")) {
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
                            if (destination2.equalsIgnoreCase("MODIFY")) {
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

            case R.id.iv_back:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs in onCreate, before any view exists, so handleIntent can forward redirects as
        // soon as the fragment is created.
        initRedirectComponent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_payment_layout, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments only overwrite a field when present and non-empty, so a missing key leaves
            // the field null. The "HUB" argument fills affiliation, not hub.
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

        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.BEGIN_CHECKOUT, buildAnalyticsBundle());

        return view;

    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Observers are removed from the hosting activity, which outlives this fragment.
        if (redirectComponent != null)
            redirectComponent.removeObservers(requireActivity());

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdyenRedirectionListener(null);
        }

        // Leaving an on-hold payment restores the home pages, matching the sub-page switch made in
        // onStart.
        if (getArguments() != null && getArguments().getString("navigation_from").equals("on_hold_booking")) {
            ((MainActivity) activity).setHomePagesVisible();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    /**
     * The default currency is kept if it is offered. Otherwise the first offered one is used, e.g.
     * ["AED","USD"] with default "EUR" gives "AED". An empty list falls back to the carrier's base
     * currency.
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
     * Both adapters are rebuilt or refiltered for the current currencyCode, and any previous
     * selection is cleared. If the response has no methods for that currency, the Adyen adapter is
     * built with an empty list.
     */
    public void refreshAdaptersData(PaymentModeData paymentOption, ArrayList<Cards> cards, String paymentType) {
        try {
            selectedPaymentId = "";
            AdyenPaymentMethodsResponse adyenPaymentMethodsResponse = paymentOption.getAdyenPaymentMethods();
            List<PaymentMethod> list = new ArrayList<>();
            if (adyenPaymentMethodsResponse != null) {
                ArrayList<PaymentMethod> paymentArrayList = adyenPaymentMethodsResponse.paymentMethods.currencyPaymentMethodsMap.get(currencyCode);
                if (paymentArrayList != null) {
                    list.addAll(paymentArrayList);
                }
            }

            adyenPaymentAdapter = new AdyenPaymentSelectableAdapter(activity, list, null, this, contentView);

            if (adyenPaymentMethodsResponse != null) {
                adyenPaymentAdapter.reSetPaymentOptionSelectedPosition();
                adyenPaymentAdapter.applyFilter(adyenPaymentMethodsResponse.paymentMethods.currencyPaymentMethodsMap.get(currencyCode));
            }
        } catch (JSONException e) {
            // If construction throws, adyenPaymentAdapter keeps its previous value, or stays null
            // on the first call.
            CardActivity.Companion.errorInAdyenProcess();
        }

        if (paymentAdapter != null) {
            paymentAdapter.reSetPaymentOptionSelectedPosition();
            paymentAdapter.applyFilter(CardActivity.Companion.getCardsByCurrencyType(currencyCode, cards));
        }

        ConcatAdapter concatAdapter;
        // Adyen methods are listed above the card options in one recycler.
        if (adyenPaymentAdapter != null) {
            concatAdapter = new ConcatAdapter(adyenPaymentAdapter, paymentAdapter);
        } else {
            concatAdapter = new ConcatAdapter(paymentAdapter);
        }
        paymodeRecycler.setAdapter(concatAdapter);

        noteLabel.setVisibility(View.GONE);
        primaryLabel.setVisibility(View.GONE);
        discountLabel.setVisibility(View.GONE);

        // The PSP fee is only re-requested while a payment is in progress. Cash uses the default
        // currency; any other paymentType is passed on as the currency code.
        if (paymentInProgress) {
            String currencyCode;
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
        if (Utility.isNetworkAvailable(true)) {
            this.bookingId = bookingId.getDisplayName();
            Bundle analyticsBundle = buildAnalyticsBundle2();
            AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_PAYMENT_INFO, analyticsBundle);

            // Cash cards open CashPaymentFragment and return before any gateway request. The cash
            // data passed on comes from the adapter's selected card, not from the parameter.
            if (AppUtils.isNullObjectCheck(bookingId.getCash()) && AppUtils.isNullObjectCheck(bookingId.getType()) && bookingId.getType().equalsIgnoreCase("Cash")) {
                CashPaymentFragment fragment = new CashPaymentFragment();
                Bundle bundle = new Bundle();
                bundle.putString("navigation_from", "MODIFY");
                bundle.putSerializable("Cash", paymentAdapter.getCards().getCash());
                bundle.putString("NAME", "modify");
                activity.replaceFragment(R.id.fl_main, fragment, true, bundle);
                return;
            }

            if (paymentAdapter.getCards().getBrokerType().equalsIgnoreCase("internal-external")) {
                if (destination2.equalsIgnoreCase("MODIFY")) {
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
                // Only non-"internal-external" on-hold bookings pay the balance here. Other flows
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
     * getView() must be non-null here, so call this only after onCreateView. Unlike
     * reAssignDefaultCurrencyIfNullEmpty, an empty list leaves defaultCurrency unchanged.
     */
    public void setShowHideLabelsAndViews(List<String> currencies, int visibility) {
        contentView.setVisibility(visibility);
        currencyRecycler.setVisibility(visibility);
        getView().findViewById(R.id.tv_select_preferred_currency).setVisibility(visibility);
        if (!currencies.isEmpty() && !currencies.contains(defaultCurrency)) {
            defaultCurrency = currencies.get(0);
        }
    }

}
