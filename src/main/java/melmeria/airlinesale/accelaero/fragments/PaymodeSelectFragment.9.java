package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.adyen.AdyenPaymentMethodsResponse;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.LmsCredits;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponseRoot;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.redirect.RedirectComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import org.json.JSONException;

public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {
    private Cards selectedCards;
    private Context context;
    private String currencyCode;
    private String currencyCode2 = "";
    private PaymentReceiptMode receiptMode;
    private ReservationData reservationData;
    private ReservationCreateData reservationCreateData;
    private String bookingId, bookingId2, affiliation, currency;
    private PaymentSelectableAdapter paymentAdapter;
    private RecyclerView paymentRecyclerView;
    private PaymentModeOptions paymentModeOptions;
    SearchFlightRequest bookingRequest;
    private SelectTicket selectTicket;
    private LmsCredits lmsCredits;
    private AncillaryPriceRequest ancillaryPriceRequest;

    private double creditAmount = 0.0;
    private double payableAmount = 0.0;
    private String selectedCurrency = "";

    TextView feeText, infoTextTwo;
    TextView pspFeeAmount;

    RedirectComponent redirectComponent = null;
    private String defaultCurrency = "";
    private LinearLayout bottomPaymodeLayout;
    private View contentView;
    private CurrencySegmentsAdapter currencySegmentsAdapter;
    private TextView amountText,amountText2;
    private TextView convertedAmountText;
    private CustomButton payButton;
    private PaymentMethod adyenPaymentMethod;
    private AdyenPaymentSelectableAdapter adyenAdapter;
    private TextView amountLabel;
    private EditText redeemAmountInput;
    private TextView balanceAmountText;
    private RecyclerView adyenRecyclerView;
    private boolean isAdyenSelected = false;
    private String selectedPaymentId = "";
    private boolean isProcessing = false;
    private String amountDue = "0.0";
    private TextView amountLabel2;
    private boolean isCashSelectionPending = false;


    private Observer<ActionComponentData> actionObserver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs a non-null Intent, so a cancel that returns no data is neither logged
        // nor handled.
        if (data != null) {
            if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
                setSummaryLayoutVisible(false);
                amountText2.setText(getResources().getString(R.string.payment));
                receiptMode = (PaymentReceiptMode) data.getExtras().getSerializable("externalPayment");
                // The reference ids go into AppConstant statics before confirmation is sent, and
                // they stay set even when the network check below fails.
                AppConstant.SELECTED_ReferenceId = receiptMode.getReferenceId();
                AppConstant.SELECTED_PaymentRefenceId = receiptMode.getPaymentReferenceId();
                if (Utility.isNetworkAvailable(true)) {
                    submitPaymentConfirmation(receiptMode);
                }
            } else if (requestCode == 23 && resultCode == Activity.RESULT_CANCELED) {
                AnalyticsUtility.logError(getActivity(), "", "", "", "", currencyCode2, AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,"create".toLowerCase(), bookingId + "/" + bookingId2, buildPaymentMethodBundle(currencyCode));
            } else if (requestCode == 4224343 && resultCode == Activity.RESULT_OK) {
                String paymentDetailsStr = data.getStringExtra("ADYEN_COMPONENT_RESPONSE");
                if (paymentDetailsStr != null) {
                    createReservationWithPayment("adyen", paymentDetailsStr);
                } else {
                    CardActivity.Companion.errorInAdyenProcess();
                }
            }
        }
    }

    public void onAdyenMethodSelected(PaymentMethod item,boolean isSelectd) {
        this.adyenPaymentMethod = item;
        updateSelectedPaymentId("adyen_" + adyenPaymentMethod.getType());
        // Only directEbanking and giropay skip the card form: a root with empty encrypted card
        // fields and blank holder name is built and the reservation is created at once. Every
        // other Adyen type just enables the pay button and waits for btn_pay_continue to open
        // CardActivity.
        if (Objects.equals(adyenPaymentMethod.getType(), "directEbanking")) {
            AdyenCardComponentResponseRoot adyenCardComponentResponseRoot = new AdyenCardComponentResponseRoot();
            AdyenCardComponentResponse adyenCardComponentResponse = new AdyenCardComponentResponse();
            adyenCardComponentResponse.type = "directEbanking";
            adyenCardComponentResponse.encryptedCardNumber = "";
            adyenCardComponentResponse.encryptedExpiryMonth = "";
            adyenCardComponentResponse.encryptedExpiryYear = "";
            adyenCardComponentResponse.encryptedSecurityCode = "";
            adyenCardComponentResponse.holderName = "";
            adyenCardComponentResponseRoot.paymentMethod = adyenCardComponentResponse;
            createReservationWithPayment("adyen", adyenCardComponentResponseRoot.toString());
        } else if (Objects.equals(adyenPaymentMethod.getType(), "giropay")) {
            AdyenCardComponentResponseRoot adyenCardComponentResponseRoot = new AdyenCardComponentResponseRoot();
            AdyenCardComponentResponse adyenCardComponentResponse = new AdyenCardComponentResponse();
            adyenCardComponentResponse.type = "giropay";
            adyenCardComponentResponse.encryptedCardNumber = "";
            adyenCardComponentResponse.encryptedExpiryMonth = "";
            adyenCardComponentResponse.encryptedExpiryYear = "";
            adyenCardComponentResponse.encryptedSecurityCode = "";
            adyenCardComponentResponse.holderName = "";
            adyenCardComponentResponseRoot.paymentMethod = adyenCardComponentResponse;
            createReservationWithPayment("adyen", adyenCardComponentResponseRoot.toString());
        } else {
            payButton.setEnabled(true);
            payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
            feeText.setVisibility(View.GONE);
            infoTextTwo.setVisibility(View.GONE);
            pspFeeAmount.setVisibility(View.GONE);
            // isAdyenSelected is updated only on this branch, so picking directEbanking or giropay
            // leaves the previous value in place.
            isAdyenSelected = isSelectd;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with onDetach, which clears the listener so MainActivity stops calling a detached
        // fragment.
        if (context instanceof MainActivity) {
            ((MainActivity) context).setAdyenRedirectionListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_payconfirm:
                if (Utility.isNetworkAvailable(true)) {
                    if (paymentAdapter.isCardSelected) {
                        boolean checkme = false;
                        for (int i = 0; i < ancillaryPriceRequest.getDataModel().getAncillaries().size(); i++) {
                            if (ancillaryPriceRequest.getDataModel().getAncillaries().get(i).getType().equalsIgnoreCase("SEAT")) {
                                checkme = true;
                                break;
                            }
                        }
                        // "internal-external" brokers need valid card details before the message
                        // is cleared; other brokers clear it at once.
                        if (paymentAdapter.getCards().getBrokerType().equalsIgnoreCase("internal-external")) {
                            if (areCardDetailsValid()) {
                                clearPaymentMessage();
                            } else {
                                Utility.showMessageL(getResource().getString(R.string.complete_card_detail));
                            }
                        } else {
                            clearPaymentMessage();
                        }
                    } else {
                        Utility.showMessageL(getResource().getString(R.string.please_select_your_card));
                    }
                }
                break;
            case R.id.iv_back:
                activity.onBackPressed();
                break;
            case R.id.btn_pay_continue:
                if (Utility.isNetworkAvailable(true)) {
                    if (!isAdyenSelected) {
                        selectCard(selectedCards);
                    } else {
                        // Without a stored Adyen method the continue button does nothing on the
                        // Adyen path.
                        if (adyenPaymentMethod != null) {
                            CardActivity.Companion.start(this, adyenPaymentMethod);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect component is set up before any view exists; onDetach removes its observers.
        initRedirectComponent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_payment_layout, container, false);
        context = getContext();
        Bundle bundle = this.getArguments();
        // getArguments() is dereferenced without a check, so the fragment needs its arguments
        // bundle.
        ancillaryPriceRequest = (AncillaryPriceRequest) bundle.getSerializable("ancillaryRequest");
        if (bundle.containsKey("UpdatedPrice")) {
            if (bundle.getString("UpdatedPrice")!=null){
                // Commas are stripped before parsing, so "1,250.50" becomes 1250.5; a value that
                // is empty after stripping parses as 0.0.
                creditAmount = Double.parseDouble(bundle.getString("UpdatedPrice").replace(",", "").isEmpty() ? "0.0" : bundle.getString("UpdatedPrice") == null ? "0.0" : bundle.getString("UpdatedPrice").replace(",", ""));
            }
        }
        if (bundle.containsKey("UpdatedEqPrice")) {
            if (bundle.getString("UpdatedEqPrice")!=null){
                // An empty UpdatedEqPrice leaves payableAmount at its 0.0 default.
                if (!bundle.getString("UpdatedEqPrice").isEmpty()){
                    payableAmount = Double.parseDouble(bundle.getString("UpdatedEqPrice") == null ? "0.0" : bundle.getString("UpdatedEqPrice").replace(",", ""));
                    }
                }
            }
        selectTicket = (SelectTicket) bundle.getSerializable("SEARCH_FARE_FLIGHT");
        bookingRequest = (SearchFlightRequest) bundle.getSerializable("BOOKING_REQUEST");
        // Origin, destination and carrier come from the first OriginDestinationResponse; a failure
        // is only logged and leaves them null, so analytics may send "null/null".
        try {
            bookingId = ((OriginDestinationResponse) selectTicket.getData().getOriginDestinationResponse().get(0)).getOrigin();
            bookingId2 = ((OriginDestinationResponse) selectTicket.getData().getOriginDestinationResponse().get(0)).getDestination();
            affiliation = selectTicket.getData().getCarrierCode();
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        // This read is outside the try, so a null selectTicket or data still throws here.
        currency = selectTicket.getData().getCurrency();

        reservationData = AppPrefence.INSTANCE.getReservatIonData();;
        initViews(view);

        // Payment options are requested only when the network is available.
        if (Utility.isNetworkAvailable(true)) {
            preparePaymentRequest(reservationData,false);
        }
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("myBroadcast"));

        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.BEGIN_CHECKOUT, buildPriceSummaryBundle());
        // The captcha result listener is tied to the view lifecycle, so it is dropped together
        // with the view.
        getChildFragmentManager().setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(),
                (requestKey, bundleExtras) -> {
                    reopenWithExtras(requestKey, bundleExtras);
                });

        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (redirectComponent != null) {
            redirectComponent.removeObservers(requireActivity());
        }
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).setAdyenRedirectionListener(null);
        }
    }

    /**
     * A defaultCurrency found in the wallet list is kept, otherwise the first entry is used; an
     * empty list falls back to the carrier's base currency from app data.
     */
    public void reAssignDefaultCurrencyIfNullEmpty(List<String> availableWalletCurrency) {
        if (!availableWalletCurrency.isEmpty()) {
            if (!availableWalletCurrency.contains(defaultCurrency)) {
                defaultCurrency = availableWalletCurrency.get(0);
            }
        } else {
            AppData appData = AirArebiaApplication.getAppContext().getAppData();
            defaultCurrency = Utility.getBaseCurrencyForCarrierCode(AppConstant.CARRIER_CODE_FOR_API, appData.getData().getCommonParamsForAllCarries());
        }
    }

    /**
     * The Adyen adapter is rebuilt on every call, and selectedPaymentId is cleared so no earlier
     * choice survives a currency change.
     */
    public void refreshAdaptersData(PaymentModeData paymentModeData, ArrayList<Cards> paymentMethodsFiltered, String selectedCurrency) {
        AdyenPaymentMethodsResponse adyenPaymentMethods;
        // ADYEN
        List<PaymentMethod> filteredAdyenList = new ArrayList<>();
        try {
            selectedPaymentId = "";
            adyenPaymentMethods = paymentModeData.getAdyenPaymentMethods();
            if (adyenPaymentMethods != null) {
                // Only the Adyen methods for the selected currency are listed; a currency missing
                // from the map gives an empty list.
                List<PaymentMethod> currencyPaymentMethods = adyenPaymentMethods.paymentMethods.currencyPaymentMethodsMap.get(selectedCurrency);
                if(currencyPaymentMethods != null){
                    filteredAdyenList.addAll(currencyPaymentMethods);
                }
            }
            adyenAdapter = new AdyenPaymentSelectableAdapter(activity, filteredAdyenList, this, null, contentView);
            if (adyenPaymentMethods != null) {
                adyenAdapter.reSetPaymentOptionSelectedPosition();
                adyenAdapter.applyFilter(adyenPaymentMethods.paymentMethods.currencyPaymentMethodsMap.get(selectedCurrency));
            }
        } catch (JSONException e) {
            CardActivity.Companion.errorInAdyenProcess();
        }
        if(paymentAdapter!=null){
            // CARDS
            paymentAdapter.reSetPaymentOptionSelectedPosition();
            paymentAdapter.applyFilter(CardActivity.Companion.getCardsByCurrencyType(selectedCurrency, paymentMethodsFiltered));
        }
        // Adyen methods are placed above the card options in the combined list.
        ConcatAdapter concatAdapter = adyenAdapter != null ? new ConcatAdapter(adyenAdapter, paymentAdapter) : new ConcatAdapter(paymentAdapter);
        paymentRecyclerView.setAdapter(concatAdapter);
        feeText.setVisibility(View.GONE);
        infoTextTwo.setVisibility(View.GONE);
        pspFeeAmount.setVisibility(View.GONE);
        if (isCashSelectionPending) {
            // The cash pseudo-currency is swapped for defaultCurrency before the summary is
            // requested, as setWebCard also does.
            selectedCurrency = selectedCurrency.equalsIgnoreCase(getString(R.string.payment_type_cash)) ? defaultCurrency : selectedCurrency;
            requestFinalSummary(null, selectedCurrency);
        }
    }

    public void selectCard(Cards cards) {
        currencyCode = cards.getDisplayName();
        // Cash is recognised only when both cash and type are non-null and type is "Cash"; without
        // an image captcha the reservation is created directly.
        if (AppUtils.isNullObjectCheck(cards.getCash()) && AppUtils.isNullObjectCheck(cards.getType()) && cards.getType().equalsIgnoreCase("Cash")) {
            if (!cards.getCash().isImageCapcha()) {
                createReservationWithPayment("Cash", null);

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("navigation_from", "");
                // The Cash object comes from the adapter's currently selected card, not from the
                // cards argument.
                bundle.putSerializable("Cash", paymentAdapter.getCards().getCash());
                bundle.putString("NAME", "create");
                activity.replaceFragment(R.id.fl_main, new CashPaymentFragment(), true, bundle);
            }
        } else if (cards.getProviderName().equalsIgnoreCase("CMIFATOURATI")) {
            // CMIFATOURATI needs a contact email: a null or empty address opens a dialog whose
            // result goes to setContactEmail, and the reservation is created only when an email is
            // already present.
            if (reservationData.getContactInfo().getEmailAddress() == null || reservationData.getContactInfo().getEmailAddress().isEmpty()) {
                showEnterEmailDialog(getString(R.string.please_enter_your_email_address), getString(R.string.email), this::setContactEmail);
            } else {
                createReservationWithPayment("CMIFATOURATI", null);
            }
        } else {
            clearPaymentMessage();
        }
    }

    public void setShowHideLabelsAndViews(List<String> availableWalletCurrency , int visibility) {
        contentView.setVisibility(visibility);
        adyenRecyclerView.setVisibility(visibility);
        getView().findViewById(R.id.tv_select_preferred_currency).setVisibility(visibility);
        // When the wallet list lacks defaultCurrency, the first wallet currency is used and the
        // balance shows that gateway's effective amount. The loop stops at the first matching
        // gateway even if it has no effective amount, leaving the text unchanged.
        if (!availableWalletCurrency.isEmpty() && !availableWalletCurrency.contains(defaultCurrency)) {
            defaultCurrency = availableWalletCurrency.get(0);
            PaymentModeOptions pm = paymentModeOptions;
            if (pm != null && pm.getPaymentGateways() != null) {
                for (PaymentGateways pay : paymentModeOptions.getPaymentGateways()) {
                    if (defaultCurrency.equals(pay.getPaymentCurrency())) {
                        if (pay.getEffectivePaymentAmount() != null) {
                            String paymentCurrencyValue = pay.getEffectivePaymentAmount().getPaymentCurrencyValue();
                            balanceAmountText.setText(String.valueOf(Utility.getPriceAmountAsFormat(Double.parseDouble(paymentCurrencyValue), "priceDecimal", true, true)));
                        }
                        break;
                    }
                }
            }
        } else {
            // Otherwise the balance shows creditAmount taken from UpdatedPrice.
            balanceAmountText.setText(String.valueOf(Utility.getPriceAmountAsFormat(creditAmount, "priceDecimal", true, true)));
        }
    }

    public void setSignInDataIfAlreadyLoggedIn() {
        // Runs only when the login flag is present and true; session id, credit totals and LMS
        // details are copied only when the stored login response holds them.
        if (AppUtils.isNullObjectCheck(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) && AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {

            if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE") != null) {

                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId() != null) {
                    AppPrefence.INSTANCE.setString("SESSIONID", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId());

                }
                if ((AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() != null)) {
                    String cis_total = "" + AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit();
                    AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", cis_total);
                    AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", cis_total);
                }

                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails() != null) {
                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails());
                }

                // An empty stored carrier code is seeded from AppConstant.CARRIRCODE; a non-empty
                // one is overwritten with the login response's carrier code.
                if (AppPrefence.INSTANCE.getString("user_carrier_code") == null || AppPrefence.INSTANCE.getString("user_carrier_code").equals("")) {

                    AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);

                } else {
                    AppPrefence.INSTANCE.setString("user_carrier_code", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getCarrierCode());
                }
            }
            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
        }
    }

    public void setWebCard(Cards cards, boolean isSslCommerce) {
        this.selectedCards = cards;
        // Ids carry a "card_" or "adyen_" prefix so one selectedPaymentId covers both adapters;
        // updateSelectedPaymentId then redraws both lists so only one row shows as chosen.
        updateSelectedPaymentId("card_" + cards.getDisplayName());
        payButton.setEnabled(true);
        payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
        feeText.setVisibility(View.GONE);
        infoTextTwo.setVisibility(View.GONE);
        pspFeeAmount.setVisibility(View.GONE);

        requestFinalSummary(cards, !cards.getCurrencyType().equalsIgnoreCase(getString(R.string.payment_type_cash)) ? cards.getCurrencyType() : defaultCurrency);
        // A true isSslCommerce makes btn_pay_continue take the Adyen path and open CardActivity
        // with whatever adyenPaymentMethod was last stored, instead of calling selectCard.
        isAdyenSelected = isSslCommerce;
    }

    public void updateSelectedPaymentId(String id) {
        this.selectedPaymentId = id;
        if(adyenAdapter !=null){
            adyenAdapter.notifyDataSetChanged();
        }
        if(paymentAdapter!=null){
            paymentAdapter.notifyDataSetChanged();
        }
    }

    public void updateTotalAmountInTextView() {
        String amountToPay = "";
        // A null redeemedAmount is treated as "0.0" and written back to lmsCredits.
        if(lmsCredits.redeemedAmount ==null ){
            lmsCredits.redeemedAmount = "0.0";
        }
        // The redeemed amount is converted only when the ticket currency differs from the selected
        // one; otherwise the stored string is shown as is.
        if(!selectTicket.getData().getCurrency().equals(selectedCurrency)){
            amountToPay = Utility.getCurrencyRate(selectedCurrency, Double.parseDouble(lmsCredits.redeemedAmount.replace(",", "")), "priceDecimal", true, true);
        }else{
            amountToPay = lmsCredits.redeemedAmount;
        }
        // Arabic shows the amount before the currency ("150.00 USD"), other languages after it
        // ("USD 150.00").
        String output = AppPrefence.INSTANCE.getAppLanguageCode().equalsIgnoreCase("ar") ? String.format(Locale.getDefault(), "%s %s",  amountToPay, selectedCurrency):  String.format(Locale.getDefault(), "%s %s",  selectedCurrency, amountToPay);
        convertedAmountText.setText(output);
        getView().findViewById(R.id.title_total_after_redemption).setVisibility(View.VISIBLE);
        convertedAmountText.setVisibility(View.VISIBLE);
        // amountDue keeps the formatted display string, not a number.
        amountDue = amountToPay;
    }
}
