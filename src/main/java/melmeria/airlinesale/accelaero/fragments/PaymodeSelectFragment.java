package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentModeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.LmsCredits;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment mode screen. It loads payment options for the booking, groups cards by currency segment
 * and reacts to Adyen redirect results through MainActivity.
 */
public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    public static final String TAG = PaymodeSelectFragment.class.getSimpleName();
    private LinearLayout summaryLayout;
    private TextView amountLabel, amountText, amountLabel2, convertedAmountText;
    private LinearLayout bottomPaymodeLayout;
    private LmsCredits lmsCredits;
    double maxRedeemableAmount;
    TextView balanceToPayText, pspFeeAmount, infoTextTwo, feeText;
    SearchFlightRequest bookingRequest;
    private CurrencySegmentsAdapter currencySegmentsAdapter;

    private AdyenPaymentSelectableAdapter adyenAdapter;
    private RecyclerView paymentRecyclerView;
    private String bookingId;
    private ReservationData reservationData;
    private SelectTicket selectTicket;
    private RelativeLayout currencyLayout;
    private RecyclerView currencyRecyclerView;
    private AncillaryPriceRequest ancillaryPriceRequest;
    private PaymentModeData paymentModeData;
    private ReservationCreateData reservationCreateData;
    private PaymentReceiptMode receiptMode;
    private String currency;
    private Cards selectedCards;
    private TextView balanceCurrencyLabel, amountText2;
    private Button redeemBtn;
    private double creditAmount = 0, payableAmount = 0;
    private Context context;
    private PaymentSelectableAdapter paymentAdapter;
    private List<PaymentGateways> paymentGateways = new ArrayList<PaymentGateways>();
    private PaymentMethod adyenPaymentMethod;
    private CustomButton payWithCardBtn;
    private View contentView;
    private PaymentModeOptions paymentModeOptions;

    private PaymentModeRequest paymentModeRequest;


    private String selectedGatewayCode;


    /**
     * Reloads reservation data after a login broadcast, but only when "loginDone" equals
     * "loginDone" and LOGIN_FROM equals "4". Both extras are read without a null check.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String persistentLoginDone = intent.getStringExtra("loginDone");
            String loginFrom = intent.getStringExtra("LOGIN_FROM");


            if (persistentLoginDone.equalsIgnoreCase("loginDone") && loginFrom.equalsIgnoreCase("4")) {


                if (activity != null) {

                    try {
                        // The reload is skipped when the fragment is hidden or the network is
                        // down.
                        if (PaymodeSelectFragment.this.isVisible() && Utility.isNetworkAvailable(true)) {
                            applyReservationData(getReservationData(), true);
                        }
                    } catch (Exception e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }

                }
            }
        }
    };
    private String selectedCurrency = "";
    private String destinationCode, affiliation;

    RedirectComponent redirectComponent = null;

    private String defaultCurrency = "";

    private boolean isAdyenSelected = false;
    private String selectedPaymentId = "";

    private boolean isProcessing = false;
    private String amountDue = "0.0";

    private boolean isCashSelectionPending = false;


    private TextView creditTextView;
    private EditText redeemAmountInput;
    private TextView balanceAmountText;
    private String balanceToPayValue = "0.0";

    private boolean isCurrencyChanged = false;

    /**
     * The Adyen action observer is set here so it exists before any component observes it. It
     * forwards each result to handleAdyenActionResult.
     */
    public PaymodeSelectFragment() {
        actionObserver = actionResult -> handleAdyenActionResult(actionResult);
    }

    /**
     * Shows the selected currency. When it differs from the ticket currency, the currency picker
     * is hidden and the amount is shown in the ticket currency. The total is recomputed only when
     * asked and only while the view exists.
     */
    private void updateCurrencyViews(boolean refreshPayableAmount) {
        balanceCurrencyLabel.setText(selectedCurrency);

        if (refreshPayableAmount && getView() != null) updateTotalAmountInTextView();

        if (!selectTicket.getData().getCurrency().equals(selectedCurrency)) {
            currencyLayout.setVisibility(View.GONE);

            amountLabel.setText(selectTicket.getData().getCurrency());
            amountText.setText(Utility.getPriceAmountAsFormat(payableAmount,
                    "priceDecimal", true, true));
        }

    }

    private Observer<ComponentError> componentErrorObserver = componentError -> showAdyenError(componentError);

    private Observer<ActionComponentData> actionObserver;

    private String currencyCode = "";

    /**
     * Posts paymentModeRequest and rebuilds credits, currency segments and card adapters from the
     * reply. isRefreshUI controls whether redeemed-credit and progress views are updated. The
     * progress bar is hidden on both success and failure.
     */
    private void fetchEffectivePayment(boolean isRefreshUI) {

        activity.showProgressBar();

        ApiClientNew.getRequest().applyEffectivePayment(paymentModeRequest).enqueue(new Callback<PaymentModeResponse>() {
            @Override
            public void onFailure(Call<PaymentModeResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "",
                        call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                        "create".toLowerCase(), getBookingId() + "/" + getDestinationCode(), buildArguments(), AnalyticsUtility.ErrorType.Toast);
            }

            @Override
            public void onResponse(@NotNull Call<PaymentModeResponse> call, @NotNull Response<PaymentModeResponse> response) {
                activity.hideProgressBar();
                PaymentModeResponse paymentModeResponse = response.body();
                try {
                    if (paymentModeResponse != null) {
                        paymentModeData = paymentModeResponse.getData();

                        if (paymentModeData.getSuccess()) {

                            paymentModeOptions = paymentModeData.getPaymentOptions();

                            // Available points are copied only when the reply carries them, so an
                            // earlier value stays otherwise.
                            if (paymentModeOptions.getLmsCredits() != null && paymentModeOptions.getLmsCredits().availablePoints != null) {
                                lmsCredits.setAvailablePoints(paymentModeOptions.getLmsCredits().availablePoints);
                            }


                            // Only on a UI refresh with credits already redeemed: the input is
                            // cleared and the button reads "update". Views are touched only while
                            // the fragment has a view.
                            if (isRefreshUI && paymentModeOptions.getLmsCredits().getRedeemed()) {
                                if (getView() != null) {
                                    redeemBtn.setText(getString(R.string.update));
                                    redeemAmountInput.setText("");
                                }

                                lmsCredits.redeemedAmount = (paymentModeOptions.getLmsCredits().redeemedAmount);

                                refreshPaymentDetails();

                                setPaymentProcessing(true);

                                // When the ticket currency differs from the selected gateway code,
                                // payableAmount takes the first gateway's base-currency amount and
                                // creditAmount is that amount converted to the gateway currency.
                                // Otherwise creditAmount is the base value as it stands. Both
                                // paths need at least one gateway in the response.
                                if (!selectTicket.getData().getCurrency().equals(getSelectedGatewayCode())) {
                                    // Grouping commas are stripped before parsing, so "1,234.50"
                                    // becomes 1234.50. Double.parseDouble would reject the comma.
                                    payableAmount = Double.parseDouble(paymentModeOptions.getPaymentGateways().get(0).
                                            getEffectivePaymentAmount().getBaseCurrencyValue().replace(",", ""));

                                    creditAmount = Double.parseDouble(Utility.getCurrencyRate(getSelectedGatewayCode(),
                                            payableAmount,
                                            "priceDecimal",
                                            true, true).replace(",", ""));


                                } else {

                                    creditAmount = Double.parseDouble(paymentModeOptions.getPaymentGateways().get(0).
                                            getEffectivePaymentAmount().getBaseCurrencyValue().replace(",", ""));

                                }

                                applyLayoutParams(0, 8, 8, 8, 0, true);


                            }

                            if (isRefreshUI) {
                                setProgressVisible(true);
                                updatePaymentState(false, true, true);
                            }

                            List<Cards> mListOfCards = new ArrayList<>();

                            List<String> currencyList = new ArrayList(CardActivity.Companion.getAvailableCurrencies(paymentModeOptions.getPaymentGateways()));


                            paymentGateways = CardActivity.Companion.getAdyenComponentsPGs(paymentModeOptions.getPaymentGateways());
                            for (int i = 0; i < paymentModeOptions.getPaymentGateways().size(); i++) {
                                // This local shadows the paymentGateways field, so inside the loop
                                // the name means the current gateway and not the list set just
                                // above.
                                PaymentGateways paymentGateways = paymentModeOptions.getPaymentGateways().get(i);

                                if ("external".equalsIgnoreCase(
                                        paymentGateways.getBrokerType())) {

                                    // Each card is stamped with its gateway's broker type, id,
                                    // currency and provider, so it can later be filtered by
                                    // currency on its own.
                                    for (int j = 0; j < paymentGateways.getCards().size(); j++) {
                                        paymentGateways.getCards().get(j)
                                                .setBrokerType(paymentGateways.getBrokerType());

                                        paymentGateways.getCards().get(j)
                                                .setGatewayId(paymentGateways.getGatewayId());
                                        paymentGateways.getCards().get(j)
                                                .setCurrencyType(paymentGateways.getPaymentCurrency());
                                        paymentGateways.getCards().get(j)
                                                .setProviderName(paymentGateways.getProviderName());


                                        // Cards of ADYEN_COMPONENT gateways are still stamped but
                                        // left out of mListOfCards. Those gateways sit in the
                                        // paymentGateways field set from getAdyenComponentsPGs.
                                        if (!Objects.equals(paymentGateways.getCategory(), "ADYEN_COMPONENT")) {
                                            mListOfCards.add(
                                                    paymentGateways.getCards().get(j));
                                        }
                                    }
                                }
                            }

                            // A Cash card is added when isNullObjectCheck accepts the cash option.
                            // Its currency type is the same localized label added to currencyList,
                            // so picking the Cash segment matches this card.
                            if (AppUtils.isNullObjectCheck(paymentModeOptions.getCash())) {
                                Cards mCardOfCash = new Cards();
                                mCardOfCash.setDisplayName(getResources().getString(R.string.payment_type_cash));
                                mCardOfCash.setType("Cash");
                                mCardOfCash.setCash(paymentModeOptions.getCash());
                                mCardOfCash.setCurrencyType(getString(R.string.payment_type_cash));

                                mListOfCards.add(mCardOfCash);
                                currencyList.add(getString(R.string.payment_type_cash));
                            }


                            // Clears recycled holders so rows bound for the previous card set are
                            // not reused.
                            paymentRecyclerView.getRecycledViewPool().clear();

                            setCurrencyCode(AppConstant.SELECTEDCURRENCY);

                            // The default currency is filled from the list only while unset, so
                            // later refreshes keep the earlier default.
                            if (getDefaultCurrency() == null || getDefaultCurrency().isEmpty()) {
                                reAssignDefaultCurrencyIfNullEmpty(currencyList);
                            }

                            // Currency segments are shown only when there is more than one option,
                            // Cash included.
                            setShowHideLabelsAndViews(currencyList, currencyList.size() > 1 ? View.VISIBLE : View.GONE);
                            // The selected gateway code is reset to the default on every
                            // successful response, dropping any earlier segment tap.
                            setSelectedGatewayCode(getDefaultCurrency());
                            List<String> filteredCurrencyList = Utility.getFilteredCurrencyList(currencyList, getSelectedGatewayCode());
                            currencySegmentsAdapter.setCurrencies(filteredCurrencyList, getSelectedGatewayCode(), currencyRecyclerView);

                            // The pay button starts disabled after each load and after each
                            // currency tap, until an option is picked.
                            payWithCardBtn.setEnabled(false);
                            payWithCardBtn.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));


                            // The listener captures this response's mListOfCards. It is registered
                            // again on every response, so a currency tap always filters the latest
                            // card set.
                            currencySegmentsAdapter.setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                                @Override
                                public void onCurrencyClicked(String currencyCode) {

                                    payWithCardBtn.setEnabled(false);
                                    payWithCardBtn.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));

                                    setSelectedGatewayCode(currencyCode);
                                    // Drops the current rows before the adapters are refilled for
                                    // the new currency.
                                    paymentRecyclerView.removeAllViewsInLayout();

                                    if (isCreditSelected()) {
                                        updateTotalAmountInTextView();
                                    }

                                    updatePaymentState(false, true, isCreditSelected());

                                    setCreditApplied(true);


                                    refreshAdaptersData(paymentModeData, mListOfCards, getSelectedGatewayCode());

                                }
                            });

                            // The card adapter gets only the cards whose currency type matches the
                            // selected gateway code.
                            paymentAdapter = new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(getSelectedGatewayCode(), mListOfCards), PaymodeSelectFragment.this, null, getContentView());
                            refreshAdaptersData(paymentModeData, mListOfCards, getSelectedGatewayCode());

                            ConcatAdapter mainAdapter;
                            // When a header adapter exists, it is placed above the card list.
                            if (getHeaderAdapter() != null) {
                                mainAdapter = new ConcatAdapter(getHeaderAdapter(), paymentAdapter);
                            } else {
                                mainAdapter = new ConcatAdapter(paymentAdapter);
                            }

                            paymentRecyclerView.setAdapter(mainAdapter);

                            // A logged-in user is shown an alert with the stored login email.
                            if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                                showAlert(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
                            }
                        } else {

                            // When errors are present, the first error is toasted. Otherwise the
                            // first message is toasted, which assumes messages is non-empty.
                            if (!paymentModeData.getErrors().isEmpty()) {
                                Toast.makeText(activity, paymentModeData.getErrors().get(0), Toast.LENGTH_SHORT).show();
                                AnalyticsUtility.logError(getActivity(), paymentModeData.getMessages().get(0), paymentModeResponse.getMessage().getTitle(), paymentModeResponse.getMessage().getDescription(), paymentModeData.getErrors().get(0),
                                        response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                        "create".toLowerCase(), getBookingId() + "/" + getDestinationCode(), buildArguments(), AnalyticsUtility.ErrorType.Toast);
                            } else {
                                Toast.makeText(activity, paymentModeData.getMessages().get(0), Toast.LENGTH_SHORT).show();
                                AnalyticsUtility.logError(getActivity(), paymentModeData.getMessages().get(0), paymentModeResponse.getMessage().getTitle(), paymentModeResponse.getMessage().getDescription(), "",
                                        response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                        "create".toLowerCase(), getBookingId() + "/" + getDestinationCode(), buildArguments(), AnalyticsUtility.ErrorType.Toast);
                            }
                        }
                    } else {
                        // A null body is read from errorBody. When no user description can be
                        // parsed, the HTTP status message is shown instead.
                        try {
                            String errorMessageUserDescription = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(errorMessageUserDescription.isEmpty() ? response.message() : errorMessageUserDescription);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(), getBookingId() + "/" + getDestinationCode(), buildArguments(), AnalyticsUtility.ErrorType.Toast);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } catch (Exception e) {
                    activity.showToast(e.getMessage());
                    AnalyticsUtility.logError(getActivity(), e.getMessage(), "", "", "",
                            response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                            "create".toLowerCase(), getBookingId() + "/" + getDestinationCode(), buildArguments(), AnalyticsUtility.ErrorType.Toast);
                }
            }
        });
    }
}
