/*
 * Runs the payment step of a new booking: it builds an options request from the stored
 * reservation, loads gateways, cards, Adyen methods, cash and redeemable credits, and lists them
 * in a grid filtered by currency tabs. Picking a method fetches a final summary, and paying posts
 * a reservation-create call whose answer opens the confirmation screen, a gateway web view or an
 * Adyen redirect. Web-view and Adyen results come back through onActivityResult and handleIntent
 * and lead on to a payment-confirmation call, whose unapproved outcome reloads the booking for an
 * on-hold alert. Fields shared by the Retrofit callbacks hold the state, and static accessors
 * expose it.
 */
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
import melmeria.airlinesale.accelaero.fragments.Mybooking.fragments.MyBookingFragment;
import melmeria.airlinesale.accelaero.models.adyen.AdyenPaymentMethodsResponse;
import melmeria.airlinesale.accelaero.models.request.AdditionalDetails;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.BrowserSessionData;
import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.request.FinalSummary;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryRequest;
import melmeria.airlinesale.accelaero.models.request.GetCards;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.MakePaymentRQ;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PaxInfo;
import melmeria.airlinesale.accelaero.models.request.PaymentConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentGateway;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoAdditionalInfo;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoAddress;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoMobileNumber;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentModeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.ReservationContact;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.TelephoneNumber;
import melmeria.airlinesale.accelaero.models.request.PaymentOptions;
import melmeria.airlinesale.accelaero.models.request.PaymentOptionsEffecPayment;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptModeRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationContactCreate;
import melmeria.airlinesale.accelaero.models.request.ReservationCreate;
import melmeria.airlinesale.accelaero.models.request.ReservationCreateRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.FinalSummaryData;
import melmeria.airlinesale.accelaero.models.response.FinalSummaryResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.LmsCredits;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponseRoot;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.GridSpacingItemDecoration;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import melmeria.airlinesale.accelaero.view.LangCompatOptionDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.quantummetric.instrument.EventType;
import com.quantummetric.instrument.QuantumMetric;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on the back, confirm and continue buttons and, as MainActivity's Adyen
 * redirection listener, receives redirect intents in handleIntent. onAttach registers it with a
 * MainActivity host, and onDetach and the continue button of the on-hold alert clear that
 * registration again.
 */
public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    /**
     * Same string that reopenWithExtras passes to popBackStackImmediate.
     */
    public static final String TAG = PaymodeSelectFragment.class.getSimpleName();
    /**
     * Summary block; onActivityResult hides it with INVISIBLE when the web-view payment returns,
     * and an effective-payment answer with the refresh flag shows it again.
     */
    private LinearLayout summaryLayout;
    /**
     * amountLabel and amountText show the ticket-currency equivalent of the balance; amountText2
     * is the toolbar title, switched to the payment text when the web view returns and reset by
     * the error dialog; convertedAmountText shows the redeemed amount written by
     * updateTotalAmountInTextView, with amountLabel2 as its label.
     */
    private TextView amountLabel, amountText, amountText2, amountLabel2, convertedAmountText;
    private LinearLayout bottomPaymodeLayout;
    /**
     * Credits data from the latest options answer. loadPaymentOptions replaces the object, while
     * fetchEffectivePayment only writes points and the redeemed amount into it, so it must be
     * non-null before a redemption. While it is null, refreshRewardsView shows the sign-in prompt
     * instead of the redemption form.
     */
    private LmsCredits lmsCredits;
    /**
     * Upper limit of a redemption in the selected currency; refreshRewardsView converts it from
     * the ticket currency when the two differ, and onRedeemClicked and the input watcher compare
     * the typed amount against it.
     */
    double maxRedeemableAmount;
    /**
     * feeText, infoTextTwo (the fee currency) and pspFeeAmount form the fee row;
     * requestFinalSummary shows it for a positive fee, and choosing a method or rebuilding the
     * adapters hides it again.
     */
    TextView balanceToPayText, pspFeeAmount, infoTextTwo, feeText;
    /**
     * Search request from the BOOKING_REQUEST argument; it is passed unchanged into every
     * confirmation-screen bundle.
     */
    SearchFlightRequest bookingRequest;
    /**
     * Adapter of the currency tabs; each options answer refills it and replaces its click
     * listener, so only the listener from the latest answer is active.
     */
    private CurrencySegmentsAdapter currencySegmentsAdapter;

    /**
     * Rebuilt by every refreshAdaptersData call with only the Adyen methods mapped to the active
     * currency, and placed before the card adapter in the grid's ConcatAdapter.
     */
    private AdyenPaymentSelectableAdapter adyenAdapter;
    /**
     * Three-column grid holding a ConcatAdapter of Adyen methods followed by cards; the adapter is
     * replaced on every currency change.
     */
    private RecyclerView paymentRecyclerView;
    /**
     * The currency segment list (R.id.currencyRecyclerView).
     */
    private RecyclerView adyenRecyclerView;
    /**
     * Set in onCreateView: bookingId holds the origin and bookingId2 the destination of the first
     * origin-destination entry, affiliation the ticket's carrier code and currency the ticket
     * currency; analytics and the web-view extras read them.
     */
    private String bookingId, bookingId2, affiliation, currency;
    /**
     * Stored reservation read in onCreateView; every request's passengers and contact come from
     * it, and setContactEmail changes its contact in place.
     */
    private ReservationData reservationData;
    /**
     * Fare data from the SEARCH_FARE_FLIGHT argument; its currency is the ticket currency that
     * every conversion in this class compares selectedCurrency against, so it must be present
     * before any amount is drawn.
     */
    private SelectTicket selectTicket;
    private RelativeLayout currencyLayout;
    /**
     * From the ancillaryRequest argument; the confirm button walks its ancillary list, so that
     * list must be present when confirm is pressed.
     */
    private AncillaryPriceRequest ancillaryPriceRequest;
    /**
     * Data of the latest options or effective-payment answer; tab clicks rebuild the adapters from
     * it.
     */
    private PaymentModeData paymentModeData;
    /**
     * Last reservation-create or payment-confirmation result. Both create and confirm callbacks
     * overwrite it, and its PNR and external gateway details feed analytics, the Adyen result
     * handler, the receipt retry and retryFailedPayment.
     */
    private ReservationCreateData reservationCreateData;
    /**
     * Gateway receipt stored by onActivityResult or by verifyAdyenPayment;
     * buildPaymentMethodBundle picks the reference-id source by whether it is set, and the
     * confirmation failure path resends it.
     */
    private PaymentReceiptMode receiptMode;
    /**
     * Card stored by setWebCard; the continue button hands it to selectCard.
     */
    private Cards selectedCards;
    private TextView balanceCurrencyLabel;
    private Button redeemBtn;
    /**
     * creditAmount starts from the UpdatedPrice argument and is shown as the balance by
     * setShowHideLabelsAndViews; payableAmount starts from UpdatedEqPrice. A redemption with the
     * refresh flag recomputes both from the first gateway's effective amount.
     */
    private double creditAmount = 0, payableAmount = 0;
    /**
     * Context captured in onCreateView; used for the origin country code and the hold-time
     * difference.
     */
    private Context context;
    /**
     * Card adapter of the current options answer. Its getCards() is the chosen card that
     * createReservationWithPayment, selectCard's cash branch and areCardDetailsValid read, so it
     * must exist before paying.
     */
    private PaymentSelectableAdapter paymentAdapter;
    /**
     * Holds only the gateways getAdyenComponentsPGs returns; createReservationWithPayment looks up
     * the Adyen gateway of the active tab in it.
     */
    private List<PaymentGateways> paymentGateways = new ArrayList<PaymentGateways>();
    /**
     * Last Adyen method tapped; the continue button starts CardActivity with it when
     * isAdyenSelected is set, and resetPaymentState clears it.
     */
    private PaymentMethod adyenPaymentMethod;
    private PaymentMethod selectedPaymentMethod;
    /**
     * Continue button; disabled whenever options load or a tab changes, and enabled by setWebCard
     * or by an Adyen method that goes through the card screen.
     */
    private CustomButton payButton;
    private Button applyButton;
    /**
     * Underline under the tabs; GONE at start, shown with the tabs when more than one currency
     * exists, and handed to both adapters.
     */
    private View contentView;
    /**
     * Options of the latest answer; the gateway amounts and the card-to-gateway lookup in
     * createReservationWithPayment read it.
     */
    private PaymentModeOptions paymentModeOptions;

    /**
     * Built by preparePaymentRequest and posted again later; fetchEffectivePayment's callers
     * change its payment options in place, so preparePaymentRequest must run first.
     */
    private PaymentModeRequest paymentModeRequest;


    /**
     * Currency of the active tab; it can be the localized cash label when the cash tab is chosen.
     */
    private String selectedGatewayCode;
    private String paymentCurrency = "";

    /**
     * Registered for the local myBroadcast action in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String persistentLoginDone = intent.getStringExtra("loginDone");
            String loginFrom = intent.getStringExtra("LOGIN_FROM");


            // Acts only when loginDone equals "loginDone" and LOGIN_FROM equals "4" (any case),
            // the same value onLoginToRedeemClicked passes as tologin; a visible, online fragment
            // then reloads the options with the redemption flag set.
            if (persistentLoginDone.equalsIgnoreCase("loginDone") && loginFrom.equalsIgnoreCase("4")) {


                if (activity != null) {

                    try {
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
    /**
     * Currency in which amounts are shown; it comes from the global selection or the derived
     * default, and differing from the ticket currency switches every amount to a converted one.
     */
    private String selectedCurrency = "";
    private String destinationCode;

    /**
     * Created in onCreate by initRedirectComponent; null before that, in which case handleIntent
     * drops the intent.
     */
    RedirectComponent redirectComponent = null;

    /**
     * Fallback currency: reAssignDefaultCurrencyIfNullEmpty and setShowHideLabelsAndViews set it
     * to the first wallet currency when it is missing from the list, and it replaces the cash
     * label when a real currency is needed.
     */
    private String defaultCurrency = "";

    /**
     * Decides whether the continue button opens CardActivity for the stored Adyen method or calls
     * selectCard.
     */
    private boolean isAdyenSelected = false;
    /**
     * Holds "adyen_" plus the method type or "card_" plus the card's display name; cleared by
     * refreshAdaptersData and resetPaymentState, and both adapters are redrawn whenever
     * updateSelectedPaymentId changes it.
     */
    private String selectedPaymentId = "";

    /**
     * Doubles as the credits-applied flag: isCreditSelected returns it, a redemption sets it true,
     * and choosing No or any sign-in answer sets it false.
     */
    private boolean isProcessing = false;
    /**
     * Redeemed amount in the selected currency, as text; updateTotalAmountInTextView writes it and
     * requestFinalSummary subtracts it from the total.
     */
    private String amountDue = "0.0";

    /**
     * Set only through setCashSelectionPending; while true, refreshAdaptersData also requests a
     * final summary without a card.
     */
    private boolean isCashSelectionPending = false;
    private boolean isCurrencyLoading = false;
    private boolean creditApplied = false;


    private TextView creditTextView;
    /**
     * Bound in refreshRewardsView; applyLmsCredits reads its text and fetchEffectivePayment clears
     * it after a redemption, so refreshRewardsView must have drawn the credits form first.
     */
    private EditText redeemAmountInput;
    /**
     * Balance amount view; setShowHideLabelsAndViews and requestFinalSummary write it, and
     * updateAmountsDisplay parses its text back into a number.
     */
    private TextView balanceAmountText;
    /**
     * Trimmed balance-to-pay text stored at the end of updateAmountsDisplay;
     * buildPaymentMethodBundle copies it to SELECTED_VALUE unless it is still "0.0".
     */
    private String balanceToPayValue = "0.0";
    private TextView balanceToPayView;
    private String redeemAmountText = "0.0";

    /**
     * Lets reopenWithExtras run once per instance.
     */
    private boolean isCurrencyChanged = false;

    /**
     * Passes each redirect component error to showAdyenError.
     */
    private Observer<ComponentError> componentErrorObserver = componentError -> showAdyenError(componentError);

    /**
     * Assigned in the constructor and attached to the redirect component by initRedirectComponent;
     * each action result goes to handleAdyenActionResult.
     */
    private Observer<ActionComponentData> actionObserver;
    private Observer<ActionComponentData> actionComponentObserver;

    /**
     * currencyCode holds the chosen card's display name, set by selectCard and reported as the
     * payment method name; currencyCode2 holds the create request's URL, logged if the web view is
     * cancelled.
     */
    private String currencyCode = "";
    private String currencyCode2 = "";

    private PaymentReceiptMode receiptModel;
    private Button payment_btn_submit;
    private TextView txt_amountDue_value;
    private TextView txt_amountDue_label;
    private TextView txt_paymentTitle;
    private TextView txt_paymentNote;
    private TextView txt_selectedCurrency;
    private EditText et_email;
    private LinearLayout llCurrency;
    private TextView summaryTextView;
    private Context fragmentContext;
    private Button proceedButton;
    private TextView amountTextView;
    private TextView currencyTextView;
    private String totalAmount = "0.0";
    private TextView summaryText;



    /**
     * The observer is created per instance so it calls this fragment's handleAdyenActionResult.
     */
    public PaymodeSelectFragment() {
        actionObserver = actionResult -> handleAdyenActionResult(actionResult);
    }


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


    /**
     * Posts paymentModeRequest, carrying the credits amount the caller set, to the
     * effective-payment endpoint and redraws the screen from the answer. With isRefreshUI true
     * (only from applyLmsCredits), a redeemed answer switches the redeem button to update, records
     * the redeemed amount, marks credits as applied and recomputes payableAmount and creditAmount.
     * Every success then rebuilds cards, tabs and adapters as loadPaymentOptions does.
     */
    private void fetchEffectivePayment(boolean isRefreshUI) {

        // Both callbacks hide the progress bar first, before any parsing.
        activity.showProgressBar();

        ApiClientNew.getRequest().applyEffectivePayment(paymentModeRequest).enqueue(new Callback<PaymentModeResponse>() {
            @Override
            public void onFailure(Call<PaymentModeResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                // Error logs name the route as origin/destination and always use the create flow
                // label.
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "",
                        call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                        "create".toLowerCase(), getBookingId() + "/" + getDestinationCode(), buildArguments(), AnalyticsUtility.ErrorType.Toast);
            }

            @Override
            public void onResponse(@NotNull Call<PaymentModeResponse> call, @NotNull Response<PaymentModeResponse> response) {
                activity.hideProgressBar();
                PaymentModeResponse paymentModeResponse = response.body();
                try {
                    // A null body means an error status or an empty body, handled from errorBody
                    // in the outer else.
                    if (paymentModeResponse != null) {
                        paymentModeData = paymentModeResponse.getData();

                        if (paymentModeData.getSuccess()) {

                            paymentModeOptions = paymentModeData.getPaymentOptions();

                            // Only the point balance is copied; the rest of the earlier lmsCredits
                            // object, such as its maximum redeemable amount, is kept.
                            if (paymentModeOptions.getLmsCredits() != null && paymentModeOptions.getLmsCredits().availablePoints != null) {
                                lmsCredits.setAvailablePoints(paymentModeOptions.getLmsCredits().availablePoints);
                            }


                            // Entered only after a redeem request the server reports as redeemed;
                            // with isRefreshUI false the && stops before the answer's credits are
                            // read.
                            if (isRefreshUI && paymentModeOptions.getLmsCredits().getRedeemed()) {
                                if (getView() != null) {
                                    // The update label makes the next redeem click in
                                    // onRedeemClicked ask for confirmation first; the view check
                                    // keeps this off a destroyed view.
                                    redeemBtn.setText(getString(R.string.update));
                                    redeemAmountInput.setText("");
                                }

                                lmsCredits.redeemedAmount = (paymentModeOptions.getLmsCredits().redeemedAmount);

                                // Writes the redeemed amount, converted into the selected
                                // currency, to the converted-amount text and to amountDue.
                                refreshPaymentDetails();

                                // From here isCreditSelected() is true, so requestFinalSummary
                                // subtracts amountDue from the total and tab clicks redraw the
                                // redeemed amount.
                                setPaymentProcessing(true);

                                // When the tab currency differs from the ticket currency,
                                // payableAmount takes the first gateway's base-currency value and
                                // creditAmount that value converted into the tab currency, e.g.
                                // "1,250.00" becomes 1250.0 and then getCurrencyRate's result;
                                // otherwise creditAmount takes the base value directly. Only
                                // gateway index 0 is read, so the gateway list must not be empty.
                                if (!selectTicket.getData().getCurrency().equals(getSelectedGatewayCode())) {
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

                                // 0 and 8 are View.VISIBLE and View.GONE: the redemption detail
                                // and rewards title are shown, the logged-out, post-redemption and
                                // ask layouts are hidden, and Yes is checked.
                                applyLayoutParams(0, 8, 8, 8, 0, true);


                            }

                            // Shows the summary block and redraws the rewards section as a radio
                            // change with the go-for-another flag set, which fills in the
                            // redeemed-points message.
                            if (isRefreshUI) {
                                setProgressVisible(true);
                                updatePaymentState(false, true, true);
                            }

                            List<Cards> mListOfCards = new ArrayList<>();

                            // Currency list derived by CardActivity from the gateways; the cash
                            // label is appended below when cash is offered, so cash appears as its
                            // own tab.
                            List<String> currencyList = new ArrayList(CardActivity.Companion.getAvailableCurrencies(paymentModeOptions.getPaymentGateways()));


                            // The loop below declares a local with the same name, so inside it
                            // paymentGateways means one gateway; createReservationWithPayment
                            // reaches this field as this.paymentGateways.
                            paymentGateways = CardActivity.Companion.getAdyenComponentsPGs(paymentModeOptions.getPaymentGateways());
                            for (int i = 0; i < paymentModeOptions.getPaymentGateways().size(); i++) {
                                PaymentGateways paymentGateways = paymentModeOptions.getPaymentGateways().get(i);

                                // Only gateways whose broker type is external (any case) give
                                // cards. Each card is stamped with its gateway's broker type, id,
                                // payment currency and provider name, so getCardsByCurrencyType,
                                // selectCard and createReservationWithPayment can work from the
                                // card alone. Cards of an ADYEN_COMPONENT gateway are stamped but
                                // kept out of the list.
                                if ("external".equalsIgnoreCase(
                                        paymentGateways.getBrokerType())) {

                                    for (int j = 0; j < paymentGateways.getCards().size(); j++) {
                                        paymentGateways.getCards().get(j)
                                                .setBrokerType(paymentGateways.getBrokerType());

                                        paymentGateways.getCards().get(j)
                                                .setGatewayId(paymentGateways.getGatewayId());
                                        paymentGateways.getCards().get(j)
                                                .setCurrencyType(paymentGateways.getPaymentCurrency());
                                        paymentGateways.getCards().get(j)
                                                .setProviderName(paymentGateways.getProviderName());


                                        if (!Objects.equals(paymentGateways.getCategory(), "ADYEN_COMPONENT")) {
                                            mListOfCards.add(
                                                    paymentGateways.getCards().get(j));
                                        }
                                    }
                                }
                            }

                            // A Cash card is added when hasValue accepts the cash option.
                            // Its currency type is the same localized label added to currencyList,
                            // so picking the Cash segment matches this card.
                            if (AppUtils.hasValue(paymentModeOptions.getCash())) {
                                Cards mCardOfCash = new Cards();
                                mCardOfCash.setDisplayName(getResources().getString(R.string.payment_type_cash));
                                mCardOfCash.setType("Cash");
                                mCardOfCash.setCash(paymentModeOptions.getCash());
                                mCardOfCash.setCurrencyType(getString(R.string.payment_type_cash));

                                mListOfCards.add(mCardOfCash);
                                currencyList.add(getString(R.string.payment_type_cash));
                            }


                            // Clears views recycled under the previous adapters so none is rebound
                            // by the adapters set below.
                            paymentRecyclerView.getRecycledViewPool().clear();

                            // This private setCurrencyCode writes selectedCurrency from the global
                            // selection; the static overload of the same name writes currencyCode2
                            // instead.
                            setCurrencyCode(AppConstant.SELECTEDCURRENCY);

                            // A default is derived only when none exists yet: the first list entry
                            // for a non-empty list, or the carrier's base currency for an empty
                            // one.
                            if (getDefaultCurrency() == null || getDefaultCurrency().isEmpty()) {
                                reAssignDefaultCurrencyIfNullEmpty(currencyList);
                            }

                            // Tabs, underline and preferred-currency label show only for more than
                            // one entry, the cash label counting as one; the call may also rewrite
                            // the default currency and the balance text, so it comes before the
                            // tab selection.
                            setShowHideLabelsAndViews(currencyList, currencyList.size() > 1 ? View.VISIBLE : View.GONE);
                            // Here the active tab starts at the default currency, whereas
                            // loadPaymentOptions starts it at selectedCurrency.
                            setSelectedGatewayCode(getDefaultCurrency());
                            List<String> filteredCurrencyList = Utility.getFilteredCurrencyList(currencyList, getSelectedGatewayCode());
                            currencySegmentsAdapter.setCurrencies(filteredCurrencyList, getSelectedGatewayCode(), adyenRecyclerView);

                            // Stays disabled until setWebCard or a non-redirect Adyen method
                            // enables it.
                            payButton.setEnabled(false);
                            payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));


                            // Replaces the earlier listener. A tab click disables the button,
                            // records the tab code, clears the grid, redraws the redeemed amount
                            // when credits are applied, refreshes the rewards section and rebuilds
                            // both adapters from the cards captured here.
                            currencySegmentsAdapter.setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                                @Override
                                public void onCurrencyClicked(String currencyCode) {

                                    payButton.setEnabled(false);
                                    payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));

                                    setSelectedGatewayCode(currencyCode);
                                    paymentRecyclerView.removeAllViewsInLayout();

                                    if (isCreditSelected()) {
                                        updateTotalAmountInTextView();
                                    }

                                    updatePaymentState(false, true, isCreditSelected());

                                    setCreditApplied(true);


                                    refreshAdaptersData(paymentModeData, mListOfCards, getSelectedGatewayCode());

                                }
                            });

                            // The card adapter is seeded with this currency's cards;
                            // refreshAdaptersData then resets its selection, builds the Adyen
                            // adapter and installs a grid adapter, which the lines after replace
                            // with one whose Adyen part comes first.
                            paymentAdapter = new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(getSelectedGatewayCode(), mListOfCards), PaymodeSelectFragment.this, null, getContentView());
                            refreshAdaptersData(paymentModeData, mListOfCards, getSelectedGatewayCode());

                            ConcatAdapter mainAdapter;
                            if (getHeaderAdapter() != null) {
                                mainAdapter = new ConcatAdapter(getHeaderAdapter(), paymentAdapter);
                            } else {
                                mainAdapter = new ConcatAdapter(paymentAdapter);
                            }

                            paymentRecyclerView.setAdapter(mainAdapter);

                            // A signed-in user triggers a server check of the login, keyed by the
                            // stored email.
                            if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                                showAlert(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
                            }
                        } else {

                            // A failed answer shows its first error when the error list is
                            // non-empty and otherwise its first message.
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
                        // Without a body the error text is read from errorBody; when parsing
                        // yields an empty text the HTTP reason phrase is shown instead.
                        try {
                            String errorMessageUserDescription = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(errorMessageUserDescription.isEmpty() ? response.message() : errorMessageUserDescription);
                            // The NetworkError fields are read only after
                            // getErrorMessageUserDescription has parsed the body.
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


    /**
     * Returns whether all card details have been entered
     */
    private boolean areCardDetailsValid() {
        // Reads the card the adapter holds; TextUtils.isEmpty treats null and "" alike, so a
        // missing number, CVV, holder name or expiry date each gives false.
        Cards card = paymentAdapter.getCards();
        if (TextUtils.isEmpty(card.getCardNo()) ||
                TextUtils.isEmpty(card.getCardCvv()) ||
                TextUtils.isEmpty(card.getCardHoldersName()) ||
                TextUtils.isEmpty(card.getExpiryDate())) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * API call for loading hold reservation available payment option
     *
     * @param creditPaymentSelected is credit selected as payment option
     */
    private void loadPaymentOptions(boolean creditPaymentSelected) {
        // Posts the request built by preparePaymentRequest; the caller showed the progress bar and
        // both callbacks hide it.
        IApiClientnew apiService = ApiClientNew.getRequest();
        Call<PaymentModeResponse> call = apiService.getPaymentOption(paymentModeRequest);
        call.enqueue(new Callback<PaymentModeResponse>() {
            @Override
            public void onResponse(@NotNull Call<PaymentModeResponse> call, @NotNull retrofit2.Response<PaymentModeResponse> response) {
                activity.hideProgressBar();
                PaymentModeResponse paymentModeResponse = response.body();
                if (paymentModeResponse != null) {
                    paymentModeData = paymentModeResponse.getData();
                    if (paymentModeData.getSuccess()) {
                        paymentModeOptions = paymentModeData.getPaymentOptions();
                        // Success replaces lmsCredits with the answer's credits object, so it
                        // becomes null when the answer has none.
                        lmsCredits = paymentModeOptions.getLmsCredits();
                        List<Cards> cardsList = new ArrayList<>();
                        // Same building as in fetchEffectivePayment: external gateways' cards are
                        // stamped with their gateway's data, ADYEN_COMPONENT cards are left out,
                        // and cash becomes a card plus a tab.
                        List<String> payGateCurrenciesList = new ArrayList(CardActivity.Companion.getAvailableCurrencies(paymentModeOptions.getPaymentGateways()));
                        paymentGateways = CardActivity.Companion.getAdyenComponentsPGs(paymentModeOptions.getPaymentGateways());
                        for (int i = 0; i < paymentModeOptions.getPaymentGateways().size(); i++) {
                            PaymentGateways paymentGateways = paymentModeOptions.getPaymentGateways().get(i);
                            if ("external".equalsIgnoreCase(paymentGateways.getBrokerType())) {
                                for (int j = 0; j < paymentGateways.getCards().size(); j++) {
                                    paymentGateways.getCards().get(j).setBrokerType(paymentGateways.getBrokerType());
                                    paymentGateways.getCards().get(j).setGatewayId(paymentGateways.getGatewayId());
                                    paymentGateways.getCards().get(j).setCurrencyType(paymentGateways.getPaymentCurrency());
                                    paymentGateways.getCards().get(j).setProviderName(paymentGateways.getProviderName());
                                    if (!Objects.equals(paymentGateways.getCategory(), "ADYEN_COMPONENT")) {
                                        cardsList.add(paymentGateways.getCards().get(j));
                                    }
                                }
                            }
                        }
                        if (AppUtils.hasValue(paymentModeOptions.getCash())) {
                            Cards cash = new Cards();
                            cash.setDisplayName(getResources().getString(R.string.payment_type_cash));
                            cash.setType("Cash");
                            cash.setCash(paymentModeOptions.getCash());
                            cash.setCurrencyType(getString(R.string.payment_type_cash));
                            cardsList.add(cash);
                            payGateCurrenciesList.add(getString(R.string.payment_type_cash));
                        }
                        paymentRecyclerView.getRecycledViewPool().clear();
                        // selectedCurrency starts from the global selection; if that is empty the
                        // derived default is used, e.g. an empty global value, a list of USD and
                        // EUR and a default missing from it give USD for both.
                        selectedCurrency = AppConstant.SELECTEDCURRENCY;
                        if (selectedCurrency == null || selectedCurrency.isEmpty()) {
                            reAssignDefaultCurrencyIfNullEmpty(payGateCurrenciesList);
                            selectedCurrency = defaultCurrency;
                        }
                        setShowHideLabelsAndViews(payGateCurrenciesList, payGateCurrenciesList.size() > 1 ? View.VISIBLE : View.GONE);
                        // The active tab follows selectedCurrency here.
                        selectedGatewayCode = selectedCurrency;
                        List<String> filteredCurrency = Utility.getFilteredCurrencyList(payGateCurrenciesList, selectedGatewayCode);
                        currencySegmentsAdapter.setCurrencies(filteredCurrency, selectedGatewayCode, adyenRecyclerView);
                        isCurrencyLoading = false;
                        // With both click flags false, refreshRewardsView draws the section from
                        // the current state of the Yes button.
                        updatePaymentState(creditPaymentSelected, false, false);
                        // Unlike the effective-payment variant, a tab click here does not redraw
                        // the redeemed amount.
                        currencySegmentsAdapter.setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                            @Override
                            public void onCurrencyClicked(String gatewayCode) {
                                payButton.setEnabled(false);
                                payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));
                                selectedGatewayCode = gatewayCode;
                                updatePaymentState(false, false, false);
                                creditApplied = true;
                                refreshAdaptersData(paymentModeData, cardsList, selectedGatewayCode);
                            }
                        });
                        // getCardsByCurrencyType narrows the stamped cards to the active currency;
                        // the cash card's currency type is the cash label, so it appears only
                        // under the cash tab.
                        paymentAdapter = new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(selectedGatewayCode, cardsList), PaymodeSelectFragment.this, null, contentView);
                        refreshAdaptersData(paymentModeData, cardsList, selectedGatewayCode);
                        // adyenAdapter is the one refreshAdaptersData built just above, so its
                        // methods come before the cards.
                        ConcatAdapter concatAdapter = null;
                        if (adyenAdapter != null)
                            concatAdapter = new ConcatAdapter(adyenAdapter, paymentAdapter);
                        else
                            concatAdapter = new ConcatAdapter(paymentAdapter);
                        paymentRecyclerView.setAdapter(concatAdapter);
                        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                            showAlert(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
                        }
                    } else {
                        // Unlike fetchEffectivePayment, a failure carrying errors also runs the
                        // login check for a signed-in user.
                        if (!(paymentModeData.getErrors().isEmpty())) {
                            Toast.makeText(activity, paymentModeData.getErrors().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), paymentModeData.getErrors().get(0), paymentModeResponse.getMessage().getTitle(), paymentModeResponse.getMessage().getDescription(), paymentModeData.getMessages().get(0), response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                            if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                                showAlert(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
                            }
                        } else {
                            Toast.makeText(activity, paymentModeData.getMessages().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), paymentModeData.getMessages().get(0), paymentModeResponse.getMessage().getTitle(), paymentModeResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    try {
                        String messageInTitleArray = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(!messageInTitleArray.isEmpty() ? messageInTitleArray : response.message());
                        AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<PaymentModeResponse> call, @NotNull Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }


    /**
     * API call for loading the booking details of the PnR
     *
     * @param paymentModel receiptModel
     * @param lastName     Last Name
     * @param departure    departure time
     * @param PNR          PnR NO
     * @param totalAmount  Total Amount
     */
    private void checkBookingAndProceed(PaymentReceiptMode paymentModel, String lastName, String departure, final String PNR, String totalAmount) {
        activity.showProgressBar();
        IApiClientnew apiService = ApiClientNew.getRequest();
        LoadBookingDetailRequest loadBookingDetailRequest = new LoadBookingDetailRequest();
        LoadBookingDetail loadBookingDetail = new LoadBookingDetail();
        loadBookingDetail.setApp(Utility.getAppInfo());
        loadBookingDetail.setPnr(PNR);
        loadBookingDetail.setLastName(lastName);
        loadBookingDetail.setDepartureDateTime(departure);
        loadBookingDetailRequest.setDataModel(loadBookingDetail);
        String userCarrierCode;
        // A signed-in user's stored carrier code is used; otherwise the code is derived from the
        // PNR and also written to AppConstant.CARRIRCODE, which loginUser and
        // setSignInDataIfAlreadyLoggedIn fall back on.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            userCarrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        } else {
            userCarrierCode = Utility.getCarrierCodeFromGivenPnr(PNR);
            AppConstant.CARRIRCODE = userCarrierCode;
        }
        loadBookingDetail.setCarrierCode(userCarrierCode);
        loadBookingDetail.setTransactionId(AppConstant.TRANSACTIONID);
        Call<LoadBookingResponse> call = apiService.loadMyBookingData(loadBookingDetailRequest);
        call.enqueue(new Callback<LoadBookingResponse>() {
            @Override
            public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {
                activity.hideProgressBar();
                LoadBookingResponse abstractResponse = response.body();
                if (abstractResponse != null) {
                    if (abstractResponse.getData().getSuccess()) {
                        //response is success
                        AppConstant.CARRIER_CODE_FOR_API = abstractResponse.getData().getCarrierCode();
                        LoadBookingData mBookingResponse = abstractResponse.getData();
                        ((MainActivity) activity).setGroupPnrStatus(mBookingResponse.getBookingInfoTO().getGroupPnr());
                        // The bundle is handed to BookingDetailSearchFragment when the user
                        // continues from the on-hold alert.
                        Bundle b = new Bundle();
                        b.putString("checkinPnr", PNR);
                        b.putString("lastName", lastName);
                        b.putString("Departure", departure);
                        b.putSerializable("booking_data", mBookingResponse);
                        // Only a booking in status OHD leads further: the hold time between
                        // booking and release date is computed, the on-hold alert opens with
                        // totalAmount as its description (from retryFailedPayment this is the
                        // error text) and a conversion event is sent with the stored value, or 0.0
                        // when it is empty. Other statuses end here silently.
                        if (mBookingResponse.getBookingInfoTO().getStatus().equals("OHD")) {
                            String diff = DateTimeUtility.diffInHourMin(context, mBookingResponse.getBookingInfoTO().getBookingDate(), mBookingResponse.getBookingInfoTO().getReleaseDate());
                            handleReceiptModeWithDetails(paymentModel, b, diff, totalAmount);
                            QuantumMetric.sendEvent(645, AppConstant.SELECTED_VALUE.replace(",", "").isEmpty() ? "0.0" : AppConstant.SELECTED_VALUE.replace(",", ""), EventType.Conversion);
                        }
                    } else {
                        //error in response API
                        String messageInTitleArray = null;
                        // A failed answer is only logged, without a toast.
                        try {
                            messageInTitleArray = NetworkError.getErrorMessageUserDescription(response.body() == null ? response.errorBody().string() : abstractResponse.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), messageInTitleArray, "", "", "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    //error in server API
                    try {
                        String errorResponse = response.errorBody().string();
                        // The return value is dropped; the log reads the NetworkError fields
                        // filled by this parse, using the details_of_booking text when no message
                        // was found.
                        NetworkError.getErrorMessageUserDescription(errorResponse);
                        String messageError = NetworkError.messageInMessagesArray.isEmpty() ? getString(R.string.details_of_booking) : NetworkError.messageInMessagesArray;
                        AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), messageError, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                activity.hideProgressBar();
                // Transport failures are only logged.
                AnalyticsUtility.logAPIErrorResponse(PaymodeSelectFragment.this.getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle());
            }
        });
    }


    /**
     * Builds the analytics parameters shared by most error logs: the flow is modify when the
     * navigation_from argument equals MODIFY and create otherwise, and the transaction id is the
     * PNR of the last create result. Any exception, such as an absent navigation_from argument or
     * no create result yet, is caught and the bundle goes out with whatever was added before it.
     */
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        try {
            if (getArguments() != null && getArguments().getString("navigation_from").equals("MODIFY")) {
                bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
            } else {
                bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
            }
            bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), reservationCreateData.getPnr());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }


    /**
     * Builds the payment-method analytics bundle and, on the way, copies several of its values
     * into global AppConstant fields: method name, points redeemed and available, affiliation and
     * value. The conversion event in checkBookingAndProceed later reads SELECTED_VALUE.
     */
    private Bundle buildPaymentMethodBundle(String paymentMethod) {
        Bundle result = new Bundle();
        try {
            result.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
            result.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());

            result.putString(AnalyticsUtility.Events.Params.PAYMENT_METHOD_NAME.toString().toLowerCase(), paymentMethod);
            AppConstant.SELECTED_PAYMENT_METHOD = paymentMethod;
            result.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE.toString().toLowerCase());

            if (lmsCredits != null) {
                // The bundle gets the raw redeemed amount, which may be null, while the global
                // field gets "0.0" in that case.
                result.putString(AnalyticsUtility.Events.Params.POINTS_REDEEMED.toString().toLowerCase(), lmsCredits.redeemedAmount);
                String pointsReddemed = lmsCredits.redeemedAmount;
                if (pointsReddemed == null)
                    pointsReddemed = "0.0";
                AppConstant.SELECTED_POINTS_REDEEMED = pointsReddemed;

                // A null availablePoints ends the method in the catch, leaving the remaining keys
                // unset.
                result.putString(AnalyticsUtility.Events.Params.POINTS_AVAILABLE.toString().toLowerCase(), lmsCredits.availablePoints.toString());
                AppConstant.SELECTED_POINTS_AVAILABLE = lmsCredits.availablePoints.toString();
            }

            result.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
            result.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), bookingId);
            result.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), bookingId2);
            result.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), bookingId + "/" + bookingId2);
            result.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), affiliation);
            AppConstant.SELECTED_AFFILIATION = affiliation;
            // SELECTED_VALUE keeps its previous value while the balance text is still the initial
            // "0.0".
            AppConstant.SELECTED_VALUE = balanceToPayValue.equals("0.0") ? AppConstant.SELECTED_VALUE : balanceToPayValue;

            if (reservationCreateData != null) {
                result.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), reservationCreateData.getPnr());
            }

            // The reference id comes from SELECTED_ReferenceId once a receipt is stored, as
            // onActivityResult sets both together, and otherwise from SELECTED_refenceId, which
            // createReservationWithPayment cuts out of the gateway form.
            result.putString(AnalyticsUtility.Events.Params.REFERENCE_ID.toString().toLowerCase(), receiptMode != null ? AppConstant.SELECTED_ReferenceId : AppConstant.SELECTED_refenceId);
            result.putString(AnalyticsUtility.Events.Params.MERCHANT_ID.toString().toLowerCase(), AppConstant.SELECTED_MerchId);
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

        return result;
    }


    /**
     * Parameters for the BEGIN_CHECKOUT event of onCreateView: language, screen, country, create
     * flow, origin, destination, route and affiliation, which is also stored globally.
     */
    private Bundle buildPriceSummaryBundle() {
        Bundle result = new Bundle();
        result.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
        result.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.PRICE_SUMMARY.toString().toLowerCase());
        result.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());
        result.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
        result.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), bookingId);
        result.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), bookingId2);
        result.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), bookingId + "/" + bookingId2);
        result.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), affiliation);
        AppConstant.SELECTED_AFFILIATION = affiliation;
        return result;
    }


    /**
     * Asks the server for the final price summary in currency tripss, for the given card or, with
     * null, for none, then shows the fee row and the amount to pay. The request carries the stored
     * passengers, the contact's country, tax registration and state, the card's gateway id and
     * currency, and a redeemed amount of zero; applied credits are taken off in the callback
     * instead.
     */
    private void requestFinalSummary(final Cards selectedCards, String tripss) {

        activity.showProgressBar();
        FinalSummaryRequest request = new FinalSummaryRequest();
        ReservationData reservatIonData = AppPrefence.INSTANCE.getReservatIonData();


        FinalSummary Data = new FinalSummary();
        Data.setApp(Utility.getAppInfo());
        Data.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        Data.setTransactionId(AppConstant.TRANSACTIONID);
        Data.setSessionId(AppConstant.SESSIONID);
        Data.setOnhold(false);
        Data.setBinPromo(false);

        // The country code is set only when stored reservation data and its contact exist; an
        // exception there is printed and skipped.
        if (reservatIonData != null) {
            try {
                if (reservatIonData.getContactInfo() != null)
                    Data.setCountryCode(reservatIonData.getContactInfo().getCountry());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Requires stored reservation data with a passenger list; each passenger becomes a PaxInfo
        // with type, names, title, sequence, birth date, nationality and additional info.
        ArrayList<Passenger> passengers = reservatIonData.getPassengers();
        ArrayList<PaxInfo> list = new ArrayList<>();
        for (int i = 0; i < passengers.size(); i++) {

            PaxInfo paxInfo = new PaxInfo();
            Passenger passenger = passengers.get(i);
            paxInfo.setPaxType(passenger.getType());
            paxInfo.setAdditionalInfo(passenger.getAdditionalInfo());
            paxInfo.setFirstName(passenger.getFirstName());
            paxInfo.setLastName(passenger.getLastName());
            paxInfo.setTitle(passenger.getTitle());
            paxInfo.setPaxSequence(passenger.getPaxSequence());
            paxInfo.setDateOfBirth(passenger.getDateOfBirth());
            paxInfo.setNationality(passenger.getNationality());
            list.add(paxInfo);
        }

        Data.setPaxInfo(list);

        // The reservedData argument is used only when the stored reservedData entry is null and
        // the argument holds a parcelable; every other case uses getReservatIonData().
        ReservationData data = AppPrefence.INSTANCE.getReservationData("reservedData") == null ?
                getArguments() != null && getArguments().getParcelable("reservedData") != null ? (ReservationData) getArguments().getParcelable("reservedData") : AppPrefence.INSTANCE.getReservatIonData() : AppPrefence.INSTANCE.getReservatIonData();

        try {
            if (data != null) {
                // Tax registration and state come from the contact; a null contact throws into the
                // catch and leaves both unset.
                Data.setTaxRegNo(data.getContactInfo().getGstIN());
                Data.setStateCode(data.getContactInfo().getState());

            } else {
                Data.setTaxRegNo("");
                Data.setStateCode("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // With a null card, as on the cash-pending path of refreshAdaptersData, no gateway id or
        // payment currency is sent; a gateway id that is not an integer throws
        // NumberFormatException here, before the request exists.
        if (selectedCards != null) {

            if (selectedCards.getGatewayId() != null)
                Data.setPaymentGatewayId(Integer.parseInt(selectedCards.getGatewayId()));
            if (selectedCards.getCurrencyType() != null)
                Data.setPaymentCurrency(selectedCards.getCurrencyType());
        }
        Data.setRedeemedAmount(0.0);

        request.setDataModel(Data);
        Call<FinalSummaryResponse> finalSummary = ApiClientNew.getRequest().getFinalSummary(request);

        finalSummary.enqueue(new Callback<FinalSummaryResponse>() {
            @Override
            public void onResponse(Call<FinalSummaryResponse> call, Response<FinalSummaryResponse> response) {

                activity.hideProgressBar();

                final FinalSummaryResponse finalSummaryResponse = response.body();
                if (finalSummaryResponse != null) {


                    if (finalSummaryResponse.getData().getSuccess()) {
                        FinalSummaryData data = finalSummaryResponse.getData();
                        if (data.getPspFee() > 0 || data.getPspFee() > 0) {
                            feeText.setVisibility(View.VISIBLE);
                            infoTextTwo.setVisibility(View.VISIBLE);
                            pspFeeAmount.setVisibility(View.VISIBLE);


                            // The fee row shows tripss as its currency and the fee converted into
                            // it, with commas removed.
                            infoTextTwo.setText(tripss);
                            String pspfee = String.valueOf(Utility.getCurrencyRate(tripss, data.getPspFee(), "priceDecimal", true, true)).replace(",", "");
                            pspFeeAmount.setText(pspfee);

                        }

                        try {
                            // With credits applied, the amount to pay is the total converted into
                            // tripss minus amountDue, both parsed as doubles.
                            if (isCreditSelected(PaymodeSelectFragment.this)) {
                                Double priceAfterCredit = 0.0;
                                Double euoroAvailable = Double.parseDouble(Utility.getCurrencyRate(tripss, data.getTotalAllInclusive(), "priceDecimal", true, true).replace(",", ""));
                                Double creditsAvailable = Double.parseDouble(getDiscountAmount(PaymodeSelectFragment.this));

                                // E.g. a converted total of "1,070.00" and an amountDue of "1000"
                                // give 1070.0 - 1000.0 = 70.0.
                                priceAfterCredit = euoroAvailable - creditsAvailable;

                                // String.format uses an English locale, so the decimal separator
                                // is always a point, e.g. 70.00.
                                getPayableTextView(PaymodeSelectFragment.this).setText(String.valueOf(String.format(Locale.ENGLISH, "%.2f", priceAfterCredit)));
                                // Then the redeemed amount is redrawn and the rewards section
                                // refreshed as a radio change after another redemption.
                                updateTotalAmountInTextView();
                                updatePaymentState(PaymodeSelectFragment.this, false, true, true);
                            } else {
                                // Without credits the balance shows the converted total and
                                // amountText the unconverted total as a plain number.
                                String string = Utility.getCurrencyRate(tripss, data.getTotalAllInclusive(), "priceDecimal", true, true);
                                getPayableTextView(PaymodeSelectFragment.this).setText(string);
                                getRedemptionLabel(PaymodeSelectFragment.this).setText(String.valueOf(finalSummaryResponse.getData().getTotalAllInclusive()));
                            }
                            // balanceCurrencyLabel becomes tripss in both cases.
                            getTotalTextView(PaymodeSelectFragment.this).setText(tripss);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed summary shows its first error when there is one, otherwise its
                        // first message; with neither, nothing is shown.
                        if (finalSummaryResponse.getData().getErrors().length > 0) {
                            Toast.makeText(activity, finalSummaryResponse.getData().getErrors()[0], Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), "", finalSummaryResponse.getMessage().getTitle(), finalSummaryResponse.getMessage().getDescription(), finalSummaryResponse.getData().getErrors()[0], call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null, AnalyticsUtility.ErrorType.Toast);

                        } else if (finalSummaryResponse.getData().getMessages().length > 0) {
                            Toast.makeText(activity, finalSummaryResponse.getData().getMessages()[0], Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), finalSummaryResponse.getData().getMessages()[0], "", finalSummaryResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null, AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    activity.hideProgressBar();
                    try {

                        // The parsed error body becomes the toast, and the NetworkError fields go
                        // to the log.
                        String err = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(err);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null, AnalyticsUtility.ErrorType.Toast);

                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                        AnalyticsUtility.logAPIErrorResponse(getActivity(), e.getLocalizedMessage(), call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<FinalSummaryResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "api failure", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                        "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null, AnalyticsUtility.ErrorType.Toast);


            }
        });
    }



    // Turns the query string of the return URL into JSON and reads the payment references from it.
    private void parseReceiptFromUrl(String url) {
        try {
            url = url.replace("=", "='");
            url = url.replace("&", "'&");
            url = url + "'";
            StringBuilder dic = new StringBuilder();
            String r2 = URLDecoder.decode(url, "UTF-8");
            r2 = r2.replace("?", "NIPR");
            String[] components = r2.split("NIPR");
            String x = "";
            if (components.length > 1)
                x = components[1].replace("?", " ");
            else if (components.length > 0)
                x = components[0].replace("?", " ");
            dic.append("{");
            String html = dic.toString() + x + "}";

            html = html.replaceAll("&", ",");
            html = html.replaceAll("=", ":");
            Gson gson = new Gson();
            html.replaceAll("\"", "");

            html = html.replace(":,", ":\"\",");
            html = html.replaceAll("/", "POP");
            html = html.replace(" ", "%20");
            PaymentReceiptMode mode = gson.fromJson(html, PaymentReceiptMode.class);
            AppConstant.SELECTED_MerchId = mode.getPaymentReferenceId();
            AppConstant.SELECTED_refenceId = mode.getReferenceId();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {

            StackTraceUtility.printMelmeRiaStackTrace(e);
        }


    }


    /**
     * Replaces the CUR_0.0 and 0_point placeholders of the success text with the selected currency
     * plus redeemed amount and with the point balance. When the selected currency differs from the
     * ticket currency, a null redeemed amount is first set to "0.0" on lmsCredits and the amount
     * is converted, e.g. a redeemed "100" shows as that currency followed by getCurrencyRate's
     * formatted result.
     */
    private String getRedeemedPointsMessage() {
        String redeemPointMessage;
        if (!selectTicket.getData().getCurrency().equals(selectedCurrency)) {
            if (lmsCredits.redeemedAmount == null) lmsCredits.redeemedAmount = "0.0";
            String redeemedPointsInBase = Utility.getCurrencyRate(selectedCurrency, Double.parseDouble(lmsCredits.redeemedAmount.replace(",", "")), "priceDecimal", true, true);
            redeemPointMessage = getString(R.string.you_have_successfully_redeemed_points)
                    .replace("CUR_0.0", selectedCurrency + " " + redeemedPointsInBase)
                    .replace("0_point", "" + lmsCredits.availablePoints);
        } else
            redeemPointMessage = getString(R.string.you_have_successfully_redeemed_points).replace("CUR_0.0", selectedCurrency + " " + lmsCredits.redeemedAmount)
                    .replace("0_point", "" + lmsCredits.availablePoints);
        return redeemPointMessage;
    }


    /**
     * Does nothing once the view is gone; otherwise closes the soft keyboard for the fragment's
     * window.
     */
    private void hideSoftKeyboard() {
        if (getView() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

    }


    /**
     * INVISIBLE rather than GONE keeps the summary's space in the layout.
     */
    private void setSummaryLayoutVisible(boolean value) {
        if (value) {
            summaryLayout.setVisibility(View.VISIBLE);
        } else
            summaryLayout.setVisibility(View.INVISIBLE);
    }



    /**
     * Asks the server whether the customer with this login id still has a session, sending the
     * stored session id and carrier code. A live session replaces the global transaction id and
     * copies the stored login data back into preferences; otherwise the outcome is logged and,
     * when both stored credentials exist, loginUser signs in again. A non-JSON failure opens the
     * captcha dialog, whose result returns through the captchaResultKey listener set in
     * onCreateView.
     */
    private void checkCustomerLogIn(String loginId) {

        activity.showProgressBar();
        LogedInCheckRequest logedInCheckRequest = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel logedInDataModel = new LogedInCheckRequest.LogedInDataModel();
        logedInDataModel.setApp(Utility.getAppInfo());
        logedInDataModel.setLoginId(loginId);
        logedInDataModel.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        logedInDataModel.setTransactionId(AppConstant.TRANSACTIONID);

        logedInDataModel.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        logedInCheckRequest.setDataModel(logedInDataModel);

        ApiClientNew.getRequest().checkCustomerLogIn(logedInCheckRequest).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(Call<LogedInCheckResponse> call, Response<LogedInCheckResponse> response) {
                activity.hideProgressBar();
                LogedInCheckResponse logedInCheckResponse = response.body();

                if(logedInCheckResponse != null){
                    LogedInCheckData logedInCheckData =  logedInCheckResponse.getData();

                    // A session counts as alive only when the check succeeds and reports the
                    // customer signed in.
                    if (logedInCheckData.isSuccess() && (logedInCheckData.isCustomerLoggedIn())) {

                        AppConstant.TRANSACTIONID = logedInCheckData.getTransactionId();

                        setSignInDataIfAlreadyLoggedIn();

                    } else {
                        String errorMessage = null;
                     try{
                         // The body is non-null on this path, so its toString() text is what gets
                         // parsed.
                         errorMessage = NetworkError.getErrorMessageUserDescription(response.body() != null ? response.body().toString() : response.errorBody().string());
                     }catch (IOException e){
                         e.printStackTrace();
                     }

                        // errorMessage stays null when reading throws; the answer's first message
                        // and first error are then logged instead of the parsed fields.
                        if (errorMessage == null) {
                            AnalyticsUtility.logError(getActivity(), logedInCheckResponse.getMessages().get(0), "","" , logedInCheckResponse.getData().getErrors().get(0), call.request().url().toString(),
                                    AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(),
                                    getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), getAnalyticsBundle(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage , NetworkError.errorInErrorArray, call.request().url().toString(),
                                    AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(),
                                    getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), getAnalyticsBundle(PaymodeSelectFragment.this),  AnalyticsUtility.ErrorType.Toast);
                        }
                        // Not logged in on the server: sign in again with the stored credentials
                        if (AppUtils.hasValue(AppPrefence.INSTANCE.getUserEmail("user_email"))
                                && AppUtils.hasValue(AppPrefence.INSTANCE.getUserPassword("user_password"))) {
                            processResult(PaymodeSelectFragment.this, AppPrefence.INSTANCE.getUserEmail("user_email"), AppPrefence.INSTANCE.getUserPassword("user_password"));
                        }
                    }

                }else {
                    String errorMessage = "";
                    try {
                        errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The toast falls back to the HTTP reason phrase when parsing yields an empty
                    // text.
                    activity.showToast(errorMessage.isEmpty() ? response.message() : errorMessage);
                    AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray.isEmpty()?response.message():NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage , NetworkError.errorInErrorArray, call.request().url().toString(),
                            AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                            "create".toLowerCase(),
                            getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), getAnalyticsBundle(PaymodeSelectFragment.this),  AnalyticsUtility.ErrorType.Toast);
                }

            }

            @Override
            public void onFailure(Call<LogedInCheckResponse> call, Throwable t) {
                // Non-JSON failures open the captcha dialog with the fragment's arguments; other
                // failures hide the progress bar and are logged.
                if (t instanceof NonJsonResponseException) {
                    Utility.showCaptchaDialog(getChildFragmentManager(), t , getArguments());

                } else {
                    activity.hideProgressBar();
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "" , "", call.request().url().toString(),
                            AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                            "create".toLowerCase(),
                            getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), getAnalyticsBundle(PaymodeSelectFragment.this));
                }
            }
        });
    }



    /**
     * Builds paymentModeRequest from the reservation's passengers and contact plus the global
     * carrier, session and transaction ids, stores it in the field and loads the options with it.
     * fetchEffectivePayment, applyLmsCredits and onRedemptionChoiceChanged later change this same
     * object's payment options, so this must have run before any of them.
     */
    private void preparePaymentRequest(ReservationData reservationData, boolean isRedemptionAsked) {
        activity.showProgressBar();

        PaymentDataModel dataModel = new PaymentDataModel();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setBinPromotion(false);
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        // The origin country code is derived for the current API carrier code.
        dataModel.setOriginCountryCode(Utility.getDefOriginCountryCode(context, AppConstant.CARRIER_CODE_FOR_API));
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);

        ArrayList<melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfo> paxInfoList = new ArrayList<>();
        // Each passenger maps to a PaymentOption.PaxInfo; its additional info must be non-null,
        // since its ffid is read.
        for (int i = 0; i < reservationData.getPassengers().size(); i++) {

            Passenger passenger = reservationData.getPassengers().get(i);

            melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfo info = new melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfo();
            info.setTitle(passenger.getTitle());
            info.setFirstName(passenger.getFirstName());
            info.setLastName(passenger.getLastName());
            info.setNationality(passenger.getNationality());
            info.setPaxType(passenger.getType());
            info.setTravelWith(passenger.getTravelWith());

            info.setPaxSequence(passenger.getPaxSequence());
            PaxInfoAdditionalInfo additionalInfo = new PaxInfoAdditionalInfo();
            additionalInfo.setFfid(passenger.getAdditionalInfo().getFfid());
            info.setAdditionalInfo(passenger.getAdditionalInfo());
            info.setDateOfBirth(passenger.getDateOfBirth());
            paxInfoList.add(info);
        }
        dataModel.setPaxInfo(paxInfoList);

        ReservationContact reservationContact = new ReservationContact();
        // The contact must have an address, a land number and a mobile number; each is
        // dereferenced below.
        ContactInfo contactInfo = reservationData.getContactInfo();
        reservationContact.setTitle(contactInfo.getTitle());
        reservationContact.setFirstName(contactInfo.getFirstName());
        reservationContact.setLastName(contactInfo.getLastName());
        reservationContact.setNationality(contactInfo.getNationality());
        reservationContact.setCountry(contactInfo.getCountry());
        reservationContact.setEmailAddress(contactInfo.getEmailAddress());
        reservationContact.setFax(null);
        reservationContact.setZipCode(contactInfo.getAddress().getZipCode());
        reservationContact.setTaxRegNo("");
        reservationContact.setPreferredLangauge(contactInfo.getPreferredLangauge());
        // The preferred currency sent is the global selection, not the active tab.
        reservationContact.setPreferredCurrency(AppConstant.SELECTEDCURRENCY);
        reservationContact.setEmailAddress(contactInfo.getEmailAddress());

        reservationContact.setState(contactInfo.getState());
        reservationContact.setSendPromoEmail(contactInfo.isSendPromoEmail());

        TelephoneNumber telephoneNumber = new TelephoneNumber();
        telephoneNumber.setNumber(contactInfo.getLandNumber().getNumber());
        telephoneNumber.setCountryCode(contactInfo.getLandNumber().getCountryCode());
        telephoneNumber.setAreaCode(contactInfo.getLandNumber().getAreaCode());

        reservationContact.setTelephoneNumber(telephoneNumber);

        PaxInfoMobileNumber infoMobileNumber = new PaxInfoMobileNumber();
        infoMobileNumber.setAreaCode(contactInfo.getMobileNumber().getAreaCode());
        infoMobileNumber.setCountryCode(contactInfo.getMobileNumber().getCountryCode());
        infoMobileNumber.setNumber(contactInfo.getMobileNumber().getNumber());

        reservationContact.setMobileNumber(infoMobileNumber);
        PaxInfoAddress address = new PaxInfoAddress();
        address.setStreetAddress2(contactInfo.getAddress().getStreetAddress2());
        address.setZipCode(contactInfo.getAddress().getZipCode());
        reservationContact.setAddress(address);
        // The tax registration number finally set is the contact's GSTIN.
        reservationContact.setTaxRegNo(contactInfo.getGstIN());

        dataModel.setReservationContact(reservationContact);

        paymentModeRequest = new PaymentModeRequest();
        paymentModeRequest.setDataModel(dataModel);

        // The redemption flag travels on to loadPaymentOptions, which passes it to the rewards
        // redraw.
        loadPaymentOptions(isRedemptionAsked);
    }


    /**
     * Signs in with the given credentials. It uses the stored user carrier code when that passes
     * hasValue, and otherwise falls back to AppConstant.CARRIER_CODE_FOR_API.
     */
    private void loginUser(String email, String password) {
        activity.showProgressBar();
        // The stored user carrier code wins when it has a value.
        String carrierCode =
                AppUtils.hasValue(AppPrefence.INSTANCE.getString("user_carrier_code"))
                        ? AppPrefence.INSTANCE.getString("user_carrier_code") : AppConstant.CARRIER_CODE_FOR_API;


        LoginRequest.LoginData loginData = new LoginRequest.LoginData(email, password, carrierCode, Utility.getAppInfo(), "Y");

        LoginRequest loginRequest = new LoginRequest(loginData);

        ApiClientNew.getRequest().loginRequest(loginRequest).enqueue(
                new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {

                        activity.hideProgressBar();
                        LoginResponse loginResponse = response.body();
                        // Only HTTP 200 is read as an answer; 401 shows the login_fail text and
                        // other codes show the parsed error body.
                        if (response.code() == 200) {

                            if (loginResponse != null) {

                                LoginDataResponse dataResponse = loginResponse.getData();

                                if (dataResponse.isSuccess()) {

                                    // The secure id key is read from the response headers before
                                    // anything else is stored.
                                    Utility.getSecureIdKeyFromResponseHeaders(response);

                                    // When the server asks for an OTP, the background sign-in is
                                    // undone and credits are marked not applied; nothing else is
                                    // stored.
                                    if (loginResponse.getData().getOtpRequired()){
                                        Utility.logoutUserFromTheBackgroundSinIn();
                                        setInputEnabled(PaymodeSelectFragment.this, false);
                                        return;

                                    }
                                    String sessionId = "";

                                    // A null session id leaves the stored SESSIONID unchanged;
                                    // only a returned id is saved.
                                    if (loginResponse.getData().getSessionId() == null) {
                                        sessionId = AppConstant.IS_USER_LOGGED_OUT_FIRST_TIME;
                                    } else {
                                        sessionId = loginResponse.getData().getSessionId();
                                        AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                                    }


                                    if (loginResponse.getData() != null) {
                                        AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResponse.getData());
                                    }

                                    // From here the app counts the user as signed in.
                                    AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN",true);
                                    // The transaction id is replaced only when the answer carries
                                    // one.
                                    if (AppUtils.hasValue(loginResponse.getData().getTransactionId())) {
                                        AppConstant.TRANSACTIONID = loginResponse.getData().getTransactionId().toString();
                                    }
                                    // The credit total is saved both as the total and as the
                                    // selected credit.
                                    if (loginResponse.getData().getTotalCustomerCredit() != null) {
                                        String totalMyCredit = loginResponse.getData().getTotalCustomerCredit() + "";
                                        AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalMyCredit);
                                        AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalMyCredit);

                                    }

                                    if (loginResponse.getData().getLoggedInLmsDetails() == null) {
                                        AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                                    } else {
                                        AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                                    }

                                    // A blank carrier code falls back to AppConstant.CARRIRCODE.
                                    if (loginResponse.getData().getCarrierCode() != null && !loginResponse.getData().getCarrierCode().equals("")) {
                                        AppPrefence.INSTANCE.setString("user_carrier_code", loginResponse.getData().getCarrierCode());
                                    } else {
                                        AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);
                                    }

                                } else {


                                    // A failed sign-in shows the first message, else the first
                                    // error, else the text parsed from the whole answer.
                                    if (!dataResponse.getMessages().isEmpty()) {

                                        activity.showToast(dataResponse.getMessages().get(0));

                                    } else if (dataResponse.getErrors() != null && dataResponse.getErrors().size() > 0) {

                                        activity.showToast(dataResponse.getErrors().get(0));

                                    } else {
                                        String error_response = NetworkError.getErrorMessageUserDescription(loginResponse.toStringNew());
                                        activity.showToast(error_response);
                                    }

                                }

                            } else {
                                if (response.errorBody() != null) {
                                    try {
                                        // The error body is shown only while the fragment is still
                                        // added.
                                        if (isAdded()) {
                                            String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                            activity.showToast(errorMessage);

                                        }
                                    } catch (IOException e) {
                                        StackTraceUtility.printMelmeRiaStackTrace(e);
                                    }
                                }
                            }


                        } else if (response.code() == 401) {

                            activity.showToast(getResources().getString(R.string.login_fail));

                        } else {

                            if (response.errorBody() != null) {
                                try {

                                    String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    activity.showToast(errorMessage);

                                } catch (IOException e) {
                                    StackTraceUtility.printMelmeRiaStackTrace(e);
                                }
                            }
                        }

                        // Every path except the OTP return ends by setting isProcessing to false
                        // through setInputEnabled, so credits count as not applied after any
                        // sign-in answer.
                        setInputEnabled(PaymodeSelectFragment.this, false);

                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        activity.hideProgressBar();
                        activity.showToast(t.getMessage());
                    }
                });


    }



    /**
     * Binds the views, sets the three-column payment grid and the horizontal currency tabs with a
     * fresh CurrencySegmentsAdapter, and wires the back, confirm and continue buttons to onClick.
     * The continue button starts disabled and the tab underline starts GONE until an options
     * answer tells how many currencies exist.
     */
    private void initViews(View rootView) {

        currencyLayout = rootView.findViewById(R.id.paymentEquRL);

        amountLabel = rootView.findViewById(R.id.equPaymentPriceCodeTV);

        amountText = rootView.findViewById(R.id.equPaymentPriceValTV);

        amountText2 = rootView.findViewById(R.id.tv_tittle_toolbar);

        summaryLayout = rootView.findViewById(R.id.llMain);

        paymentRecyclerView = rootView.findViewById(R.id.select_payment_recycleView);

        // Three columns here and in the GridSpacingItemDecoration below; the two counts must match
        // for the spacing to line up.
        paymentRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        bottomPaymodeLayout = rootView.findViewById(R.id.ll_bottom_paymode);

        rootView.findViewById(R.id.iv_back).setOnClickListener(this);

        balanceCurrencyLabel = rootView.findViewById(R.id.tv_currency);
        balanceAmountText = rootView.findViewById(R.id.tv_price);
        creditTextView = rootView.findViewById(R.id.title_total);
        convertedAmountText = rootView.findViewById(R.id.title_total_after_redemption_amount);

        rootView.findViewById(R.id.btn_payconfirm).setOnClickListener(this);

        showAppSpecificUI(rootView);

        adyenRecyclerView = rootView.findViewById(R.id.currencyRecyclerView);

        adyenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        currencySegmentsAdapter = new CurrencySegmentsAdapter();

        adyenRecyclerView.setAdapter(currencySegmentsAdapter);


        payButton = rootView.findViewById(R.id.btn_pay_continue);
        payButton.setOnClickListener(this);
        payButton.setEnabled(false);

        contentView = rootView.findViewById(R.id.underline);

        contentView.setVisibility(View.GONE);

        pspFeeAmount = rootView.findViewById(R.id.title_psp_fee_amount);
        infoTextTwo = rootView.findViewById(R.id.title_psp_currency);
        feeText = rootView.findViewById(R.id.title_psp_fee);
        amountLabel2 = rootView.findViewById(R.id.title_total_after_redemption);

        int spacingInPx = getResources().getDimensionPixelSize(R.dimen._6sdp);
        paymentRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPx, true,activity));



    }




    /**
     * Sets the five rewards layouts to the given visibilities and checks Yes when
     * isRedemptionAsked is true, otherwise No. Checking a button inside a RadioGroup fires the
     * group's change listener when the state actually changes, so once refreshRewardsView has
     * installed onRedemptionChoiceChanged, a call here can start an effective-payment request.
     * Does nothing without a view.
     */
    private void updateRedemptionViews(int redemptionDetailLayoutVisibility,
                                       int redemptionLoggedOutLayoutVisibility,
                                       int postRedemptionLayoutVisibility,
                                       int askForRedemptionLayoutVisibility,
                                       int rewardsTitleVisibility, boolean isRedemptionAsked) {
        if (getView() == null) return;

        if (isRedemptionAsked)
            ((RadioButton) getView().findViewById(R.id.btnYes)).setChecked(isRedemptionAsked);
        else
            ((RadioButton) getView().findViewById(R.id.btnNo)).setChecked(true);

        getView().findViewById(R.id.redemptionDetailLayout).setVisibility(redemptionDetailLayoutVisibility);
        getView().findViewById(R.id.redemptionLoggedOutLayout).setVisibility(redemptionLoggedOutLayoutVisibility);
        getView().findViewById(R.id.postRedemptionLayout).setVisibility(postRedemptionLayoutVisibility);
        getView().findViewById(R.id.askForRedemptionRedemptionLayout).setVisibility(askForRedemptionLayoutVisibility);

        getView().findViewById(R.id.tv_rewards_title).setVisibility(rewardsTitleVisibility);
    }


    /**
     * Shows the options title and divider, and the preferred-currency label only when the current
     * options list more than one gateway; without options that label is left as it is.
     */
    private void updatePaymentOptionsVisibility(int paymentOptionsVisibility) {
        if (getView() == null) return;

        getView().findViewById(R.id.tv_select_payment_options).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.dividerView).setVisibility(View.VISIBLE);

        if (paymentModeOptions != null && paymentModeOptions.getPaymentGateways() != null) {
            if (paymentModeOptions.getPaymentGateways().size() > 1) {
                getView().findViewById(R.id.tv_select_preferred_currency).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.tv_select_preferred_currency).setVisibility(View.GONE);
            }
        }

    }


    /**
     * Hands every redirect component error to CardActivity's error handling.
     */
    private static void showAdyenError(ComponentError it) {
        String message = it.getErrorMessage();
        CardActivity.Companion.errorInAdyenProcess();
    }


    /**
     * Handles the Adyen action result: adds the reference id to the details
     * and posts them to the post-authorize confirm URL.
     */
    private void handleAdyenActionResult(ActionComponentData actionData) {
        try {
            actionData.getDetails().toString();
            JSONObject details = actionData.getDetails();
            // Stops silently unless there are details and the last create result carries external
            // gateway details with a reference id.
            if (details == null || reservationCreateData == null
                    || reservationCreateData.getExternalPGDetails() == null
                    || reservationCreateData.getExternalPGDetails().getReferenceId() == null) {
                return;
            }
            actionData.getDetails().toString();
            // The reference id is added to the same details object before sending.
            details.put("referenceId", reservationCreateData.getExternalPGDetails().getReferenceId());
            activity.showProgressBar();
            // The org.json object is re-parsed into a Gson JsonObject and sent to the
            // post-authorize confirm URL; verifyAdyenPayment hides the progress bar on failure,
            // and on success the confirmation call takes it over.
            verifyAdyenPayment(reservationCreateData.getExternalPGDetails().getPostAuthorizeConfirmUrl(), (JsonObject) new JsonParser().parse(details.toString()));
        } catch (JSONException e) {
            CardActivity.Companion.errorInAdyenProcess();
        }
    }


    /**
     * Re-opens the payment screen with the current arguments merged with the given extras.
     */
    private void reopenWithExtras(String currencyCode, Bundle extras) {
        // Acts once per instance and ignores null extras; the new arguments are the old ones with
        // the extras put on top, so an extra with the same key replaces the old value.
        if (extras != null && !isCurrencyChanged) {
            isCurrencyChanged = true;
            Bundle oldArgs = getArguments();
            Bundle newArgs = new Bundle();
            if (oldArgs != null) {
                newArgs.putAll(oldArgs);
            }
            newArgs.putAll(extras);
            PaymodeSelectFragment fragment = new PaymodeSelectFragment();
            fragment.setArguments(newArgs);
            String tag = PaymodeSelectFragment.class.getSimpleName();
            // Pops back to and including the entry of that name, then adds a fresh instance with
            // the merged arguments.
            activity.getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.replaceFragment(R.id.fl_main, fragment, true, newArgs);
        }
    }


    /**
     * Sets the contact email and continues with the CMIFATOURATI payment.
     */
    private void setContactEmail(String email) {
        // Changes the shared reservationData, so this create request and any later one built from
        // it carry the entered email.
        reservationData.getContactInfo().setEmailAddress(email);
        createReservationWithPayment("CMIFATOURATI", null);
    }


    private void onGoForAnotherRedemption(View v) {
        // Shows the redemption detail, ask layout and title, hides the others and checks No.
        updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, false);
    }


    private void onRedemptionChoiceChanged(RadioGroup group, int checkedId) {
        // Yes shows the redemption detail and redraws the rewards section as a radio change. No
        // clears the credits-applied flag, hides the converted amount and its label, and posts a
        // redeem amount of zero to the effective-payment endpoint without the refresh branch.
        if (checkedId == R.id.btnYes) {
            updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, true);
            refreshRewardsView(false, true, true);
        } else {
            isProcessing = false;
            updateRedemptionViews(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, false);
            convertedAmountText.setVisibility(View.GONE);
            amountLabel2.setVisibility(View.GONE);
            PaymentOptionsEffecPayment paymentOptions = new PaymentOptionsEffecPayment();
            melmeria.airlinesale.accelaero.models.request.LmsCredits lmsReq = new melmeria.airlinesale.accelaero.models.request.LmsCredits();
            lmsReq.setRedeemRequestAmount(0D);
            paymentOptions.setLmsCredits(lmsReq);
            paymentModeRequest.getDataModel().setPaymentOptions(paymentOptions);
            fetchEffectivePayment(false);
        }
    }


    private void onRedeemClicked(View v) {
        // The amount must be a whole number: Integer.parseInt rejects "10.5", which shows the
        // allowed-amount message.
        String amountStr = redeemAmountInput.getText().toString();
        if (amountStr.isEmpty()) {
            showAmountError(getString(R.string.enter_valid_amount_to_redeem), View.VISIBLE);
        } else {
            double redeemAmount;
            try {
                redeemAmount = (double) Integer.parseInt(amountStr);
            } catch (NumberFormatException e) {
                showAmountError(getString(R.string.enter_valid_allowed_amount_to_redeem), View.VISIBLE);
                return;
            }
            // The checks run in order, so the no-points message appears only when the input does
            // not exceed a maximum of zero or less, e.g. input 0 with maximum 0; input 5 with
            // maximum 0 gets the allowed-amount message.
            if (redeemAmount > maxRedeemableAmount) {
                showAmountError(getString(R.string.enter_valid_allowed_amount_to_redeem), View.VISIBLE);
            } else if (maxRedeemableAmount <= 0D) {
                showAmountError(getString(R.string.sorry_you_dont_have_points_to_redeem), View.VISIBLE);
            } else {
                // The update label, set after a successful redemption, means credits are already
                // applied, so the user confirms before they are replaced.
                if (redeemBtn.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    LangCompatOptionDialog dialog = new LangCompatOptionDialog(getActivity());
                    dialog.setTitle(activity.getResources().getString(R.string.app_name));
                    dialog.setCancelable(false);
                    dialog.setMessage(getString(R.string.update_redemption_alert_message));
                    dialog.setPositiveButton(getString(android.R.string.yes), v1 -> {
                        applyLmsCredits();
                        dialog.dismiss();
                    });
                    dialog.setNegativeButton(getString(android.R.string.no), v1 -> dialog.dismiss());
                    dialog.showMe(activity);
                } else {
                    applyLmsCredits();
                }
            }
        }
    }


    private void onRedemptionCancelled(View v) {
        updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, false);
    }


    private void onLoginToRedeemClicked(View v) {
        // Opens the sign-in screen with tologin 4; loginReceiver reacts to a LOGIN_FROM of 4.
        Bundle bundle = new Bundle();
        bundle.putString("navigation_from", "login_payment_option_redemption_screen");
        bundle.putString("tologin", "4");
        activity.replaceFragment(R.id.fl_main, new SignInFragment(), true, bundle);
    }


    private void trackPostPaymentEvent() {
        Map<String, Object> props = new HashMap<>();
        props.put("is_user_guest", AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN"));
        InsiderUtility.trackEventWithParams("post_payment", props);
    }


    private void clearPaymentMessage() {
        createReservationWithPayment("", null);
    }


    private void retryFailedPayment(PaymentReceiptMode paymentMode, String errorMsg) {
        // Marks the failed-payment path on BookingDetailSearchFragment, copies the login flag into
        // MyBookingFragment.isGuestBooking, and loads the booking with the last name and departure
        // date saved after the create call. Without a create result nothing loads; errorMsg
        // becomes the description of the on-hold alert.
        BookingDetailSearchFragment.isFromFailedPayment = true;
        AppPrefence prefence = AppPrefence.INSTANCE;
        MyBookingFragment.isGuestBooking = prefence.getBoolean("IS_USER_LOGIN");
        if (reservationCreateData != null) {
            checkBookingAndProceed(paymentMode,
                    prefence.getString("payment_last_name"),
                    prefence.getString("payment_dep_date"),
                    reservationCreateData.getPnr(),
                    errorMsg);
        }
    }


    /**
     * Sets up the AirRewards redemption section and its view visibility.
     */
    private void refreshRewardsView(boolean redeemNotGoForAnotherClicked, boolean isGoForAnotherRedemptionClicked, boolean isOnRadioChange) {
        try {
            if (lmsCredits != null && getView() != null) {
                // A radio change opens the redemption form only for a signed-in user with one of
                // the click flags set; everything else shows the ask layout with No.
                if (isOnRadioChange) {
                    if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN") && (redeemNotGoForAnotherClicked || isGoForAnotherRedemptionClicked)) {
                        updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, true);
                    } else {
                        updateRedemptionViews(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, false);
                    }
                } else {
                    // Other calls keep whatever the Yes button currently shows.
                    RadioButton radioYes = getView().findViewById(R.id.btnYes);
                    if (radioYes.isChecked()) {
                        updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, true);
                    } else {
                        updateRedemptionViews(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, false);
                    }
                }

                TextView rewardsSignOutText = getView().findViewById(R.id.tv_rewards_signout);
                TextView rewardsEmailText = getView().findViewById(R.id.tv_rewards_email);
                TextView pointBalanceText = getView().findViewById(R.id.tv_point_balance);
                TextView descriptionText = getView().findViewById(R.id.tv_redeemable_amount_description);
                TextView amountRedeemText = getView().findViewById(R.id.tv_amount_redeem);
                TextView currencyText = getView().findViewById(R.id.tv_rewards_currency);
                // The input and redeem button are rebound on each call; applyLmsCredits and
                // fetchEffectivePayment use these fields.
                redeemAmountInput = getView().findViewById(R.id.et_redeemAmount);
                redeemBtn = getView().findViewById(R.id.redeepAmountBtn);
                TextView redeemedAmountText = getView().findViewById(R.id.tv_rewards_email_post_redemption);
                TextView addAnotherBtn = getView().findViewById(R.id.btnGoForAnotherRedemption);

                // The redeemed-points message is filled only after a redemption refresh.
                if (isGoForAnotherRedemptionClicked) {
                    redeemedAmountText.setText(getRedeemedPointsMessage());
                }
                addAnotherBtn.setOnClickListener(this::onGoForAnotherRedemption);

                // Resets the balance rows to the amounts without redemption.
                updateAmountsDisplay(0D, 0D, false);

                RadioGroup radioGroup = getView().findViewById(R.id.radioRedemptionYesNo);
                // Installed here, so radio changes reach onRedemptionChoiceChanged only once
                // credits have been drawn.
                radioGroup.setOnCheckedChangeListener(this::onRedemptionChoiceChanged);

                redeemBtn.setOnClickListener(this::onRedeemClicked);
                addAnotherBtn.setOnClickListener(this::onRedemptionCancelled);

                // The maximum arrives in the ticket currency and is converted into the selected
                // one when they differ; an empty result counts as 0, e.g. a conversion giving
                // "1,350.00" yields 1350.0.
                if (!(this.selectTicket.getData().getCurrency().equals(this.selectedCurrency))) {
                    String converted = Utility.getCurrencyRate(this.selectedCurrency, this.lmsCredits.getMaxRedeemableAmount(), "priceDecimal", true, true);
                    maxRedeemableAmount = converted.isEmpty() ? 0D : (double) Double.parseDouble(converted.replace(",", ""));
                } else {
                    maxRedeemableAmount = this.lmsCredits.getMaxRedeemableAmount();
                }
                String rewardIdDesc = getString(R.string.airrewards_id) + " " + lmsCredits.getAirRewardId();
                // Points print with no decimals, e.g. 1234.6 as 1235.
                String pointBalanceDesc = getString(R.string.point_balance) + " " + String.format("%.0f", lmsCredits.availablePoints);
                // The AED 0 placeholder in the text is replaced by the selected currency and the
                // maximum.
                String amountRedeemactDesc = getString(R.string.you_can_use_up_to_aed_0_on_this_booking).replace("AED 0", this.selectedCurrency + " " + this.maxRedeemableAmount);
                rewardsEmailText.setText(rewardIdDesc);
                pointBalanceText.setText(pointBalanceDesc);
                descriptionText.setText(amountRedeemactDesc);
                currencyText.setText(this.selectedCurrency);

                redeemAmountInput.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable st) {
                        try {
                            // Within the maximum the error hides and the whole-number amount is
                            // taken off the balance; an empty field shows the error line without
                            // text and resets the rows; a larger amount shows the allowed-amount
                            // message. The check parses a double but the amount an int, so "10.5"
                            // within the maximum throws and lands in the catch with that same
                            // message.
                            if (!st.toString().isEmpty() && !(Double.parseDouble(st.toString()) > maxRedeemableAmount)) {
                                showAmountError("", View.GONE);
                                double amount = (double) Integer.parseInt(st.toString());
                                updateAmountsDisplay(amount, amount, true);
                            } else if (st.toString().isEmpty()) {
                                showAmountError("", View.VISIBLE);
                                updateAmountsDisplay(0D, 0D, false);
                            } else if ((double) Integer.parseInt(st.toString()) > maxRedeemableAmount) {
                                showAmountError(getString(R.string.enter_valid_allowed_amount_to_redeem), View.VISIBLE);
                                updateAmountsDisplay(0D, 0D, false);
                            }
                        } catch (Exception e) {
                            showAmountError(getString(R.string.enter_valid_allowed_amount_to_redeem), View.VISIBLE);
                            updateAmountsDisplay(0D, 0D, false);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
            } else {
                // Without credits the logged-out layout with its sign-in button is shown instead.
                getView().findViewById(R.id.btnLoginToRedeempPoint).setOnClickListener(this::onLoginToRedeemClicked);
                updateRedemptionViews(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, false);
            }
            updatePaymentOptionsVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any failure is printed, toasted and logged with an empty URL.
            StackTraceUtility.printMelmeRiaStackTrace(e);
            activity.showToast(e.getMessage());
            AnalyticsUtility.logError(getActivity(), e.getMessage(), "", "", "", "",
                    AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(),
                    bookingId + "/" + bookingId2, buildAnalyticsBundle(),
                    AnalyticsUtility.ErrorType.Toast);
        }
    }


    /**
     * Builds and posts the reservation-create request, then routes on the answer. "Cash" sends no
     * payment options but the cash booking type; "adyen" sends the Adyen data in adyenResultData
     * with the gateway of the active tab; any other value, including "", sends the adapter's card
     * with the gateway found by broker type and card name. The amount is the effective amount of
     * the gateway matching the chosen card's currency.
     */
    private void createReservationWithPayment(String paymentMethod, String adyenResultData) {
        activity.showProgressBar();

        IApiClientnew iApiClientnew = ApiClientNew.getRequest();
        ReservationCreateRequest reservationCreateRequest = new ReservationCreateRequest();
        ReservationCreate reservationCreate = new ReservationCreate();
        reservationCreate.setTransactionId(AppConstant.TRANSACTIONID);
        reservationCreate.setSessionId(AppConstant.SESSIONID);
        reservationCreate.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        MakePaymentRQ makePaymentRQ = new MakePaymentRQ();
        makePaymentRQ.setBinPromotion(false);
        makePaymentRQ.setCaptchaResponse(null);
        // The browser session data carries the CREATE app mode.
        makePaymentRQ.setBrowserSessionData(new BrowserSessionData(BrowserSessionData.AppMode.CREATE.getCode(), null, null));
        // The last matching gateway wins; e.g. a card currency of usd and a gateway with payment
        // currency USD and value "1,234.50" give 1234.5. With no match or no chosen card the
        // amount stays 0.
        double amount = 0;
        if (paymentModeOptions != null && paymentModeOptions.getPaymentGateways() != null && paymentModeOptions.getPaymentGateways().size() > 0) {
            for (PaymentGateways gatewayOption : paymentModeOptions.getPaymentGateways()) {
                if ((paymentAdapter != null && paymentAdapter.getCards() != null && paymentAdapter.getCards().getCurrencyType() != null && !TextUtils.isEmpty(paymentAdapter.getCards().getCurrencyType()) && paymentAdapter.getCards().getCurrencyType().equalsIgnoreCase(gatewayOption.getPaymentCurrency()))) {
                    amount = Double.parseDouble(gatewayOption.getEffectivePaymentAmount().getPaymentCurrencyValue().replace(",", ""));
                }
            }
        }
        // Cash matches in any case and needs the adapter's chosen card to be the cash card.
        if (AppUtils.hasValue(paymentMethod) && paymentMethod.equalsIgnoreCase("Cash")) {
            makePaymentRQ.setPaymentOptions(null);
            makePaymentRQ.setBookingType(paymentAdapter.getCards().getCash().getBookingType());
        } else {
            PaymentOptions paymentOptions = new PaymentOptions();
            List<PaymentGateway> paymentGateways = new ArrayList<>();
            PaymentGateway paymentGateway = new PaymentGateway();
            Cards cards = paymentAdapter.getCards();
            // Writes the computed amount onto the object returned by paymentAdapter.getCards(),
            // not only onto the request copy. On the Adyen path no card of the list is chosen.
            if (cards != null) {
                cards.setPaymentAmount(String.valueOf(amount));
            }
            List<GetCards> cardsList = new ArrayList<>();
            GetCards getCards = new GetCards();

            // The "adyen" check is an exact, case-sensitive match. It takes the card's identity
            // from the first card of the gateway of the chosen currency tab (whose Adyen methods are
            // listed), not from the adapter's card. No card number or CVV is set on this path.
            if (Objects.equals(paymentMethod, "adyen")) {
                Cards cardsFromAdyen = (Cards) CardActivity.Companion.getPaymentGatewayByCurrency(getSelectedGatewayCode(), this.paymentGateways).getCards().get(0);
                getCards.setCardType(cardsFromAdyen.getCardType());
                // The amount goes through a string and back, which leaves the same double.
                getCards.setPaymentAmount(Double.valueOf(String.valueOf(amount)));
                getCards.setAllowedInModification(false);
                getCards.setCardName(cardsFromAdyen.getCardName());
                getCards.setDisplayName(cardsFromAdyen.getDisplayName());
                getCards.setCssClassName(cardsFromAdyen.getCssClassName());
                // adyenResultData is parsed as an AdyenCardComponentResponseRoot and only its
                // paymentMethod part is sent.
                paymentGateway.setAdyenCardComponentResponse(new Gson().fromJson(adyenResultData, AdyenCardComponentResponseRoot.class).paymentMethod);
            } else {
                // The card branch copies the typed number, CVV, holder name and expiry along with
                // the card's identity; cards must be the adapter's chosen card.
                getCards.setCardCvv(cards.getCardCvv());
                getCards.setCardHoldersName(cards.getCardHoldersName());
                getCards.setCardNo(cards.getCardNo());
                getCards.setExpiryDate(cards.getExpiryDate());
                getCards.setCardType(cards.getCardType());
                getCards.setPaymentAmount(Double.valueOf(String.valueOf(amount)));
                getCards.setAllowedInModification(cards.getAllowedInModification());
                getCards.setCardName(cards.getCardName());
                getCards.setDisplayName(cards.getDisplayName());
                getCards.setCssClassName(cards.getCssClassName());
            }

            cardsList.add(getCards);
            if (Objects.equals(paymentMethod, "adyen")) {
                // The same currency lookup supplies the gateway id.
                paymentGateway.setGatewayId(Integer.valueOf(CardActivity.Companion.getPaymentGatewayByCurrency(getSelectedGatewayCode(), this.paymentGateways).getGatewayId()));
            } else {
                String gatewayId = null;
                boolean viewPaymentInIframe = false;
                boolean switchToExternalUrl = false;
                // Every gateway with the card's broker type is searched for a card of the same
                // name; the break leaves only the inner loop, so a later matching gateway
                // overrides an earlier one, e.g. two external gateways both listing a card named
                // Card1 end with the second gateway's id and flags.
                for (int vv = 0; vv < paymentModeOptions.getPaymentGateways().size(); vv++) {
                    if (cards.getBrokerType().equalsIgnoreCase(paymentModeOptions.getPaymentGateways().get(vv).getBrokerType())) {
                        List<Cards> cardsList1 = paymentModeOptions.getPaymentGateways().get(vv).getCards();

                        for (int ii = 0; ii < cardsList1.size(); ii++) {
                            if (cardsList1.get(ii).getCardName().equalsIgnoreCase(cards.getCardName())) {
                                gatewayId = paymentModeOptions.getPaymentGateways().get(vv).getGatewayId();
                                viewPaymentInIframe = paymentModeOptions.getPaymentGateways().get(vv).getViewPaymentInIframe();
                                switchToExternalUrl = paymentModeOptions.getPaymentGateways().get(vv).getSwitchToExternalUrl();
                                break;
                            }
                        }
                    }
                }
                // Without a match no gateway id is set and both flags stay false.
                if (!TextUtils.isEmpty(gatewayId))
                    paymentGateway.setGatewayId(Integer.valueOf(gatewayId));
                paymentGateway.setViewPaymentInIframe(viewPaymentInIframe);
                paymentGateway.setSwitchToExternalUrl(switchToExternalUrl);
            }

            paymentGateway.setCards(cardsList);
            paymentGateways.add(paymentGateway);
            paymentOptions.setPaymentGateways(paymentGateways);
            AdditionalDetails additionalDetails = null;
            // For that provider the additional details hold the contact's email in lower case and
            // the mobile country code followed by the number, e.g. "44" and "123" give "44123";
            // other methods send null.
            if (paymentMethod.equals("CMIFATOURATI")) {
                additionalDetails = new AdditionalDetails();
                additionalDetails.setParam1(reservationData.getContactInfo().getEmailAddress().toLowerCase(Locale.ENGLISH));
                additionalDetails.setParam2(reservationData.getContactInfo().getMobileNumber().getCountryCode() + reservationData.getContactInfo().getMobileNumber().getNumber());
            }
            paymentOptions.setAdditionalDetails(additionalDetails);
            makePaymentRQ.setPaymentOptions(paymentOptions);
            makePaymentRQ.setBookingType(null);
        }
        reservationCreate.setMakePaymentRQ(makePaymentRQ);

        List<PaxInfo> paxInfoList = new ArrayList<>();
        // Passengers map field by field as in preparePaymentRequest, including travelWith.
        for (int i = 0; i < reservationData.getPassengers().size(); i++) {
            PaxInfo paxInfo = new PaxInfo();
            Passenger passenger = reservationData.getPassengers().get(i);
            paxInfo.setAdditionalInfo(passenger.getAdditionalInfo());

            paxInfo.setFirstName(passenger.getFirstName());
            paxInfo.setLastName(passenger.getLastName());
            paxInfo.setNationality(passenger.getNationality());
            paxInfo.setDateOfBirth(passenger.getDateOfBirth());
            paxInfo.setPaxType(passenger.getType());
            paxInfo.setTravelWith(passenger.getTravelWith());
            paxInfo.setPaxSequence(passenger.getPaxSequence());
            paxInfo.setTitle(passenger.getTitle());
            paxInfoList.add(paxInfo);
        }
        reservationCreate.setPaxInfo(paxInfoList);
        ReservationContactCreate reservationContactCreate = new ReservationContactCreate();
        ContactInfo contactInfo = reservationData.getContactInfo();
        reservationContactCreate.setFirstName(contactInfo.getFirstName());
        reservationContactCreate.setTitle(contactInfo.getTitle());
        reservationContactCreate.setLastName(contactInfo.getLastName());
        reservationContactCreate.setNationality(contactInfo.getNationality());
        reservationContactCreate.setAddress(contactInfo.getAddress());
        reservationContactCreate.setCountry(contactInfo.getCountry());
        reservationContactCreate.setEmailAddress(contactInfo.getEmailAddress());
        reservationContactCreate.setFax(null);
        reservationContactCreate.setMobileNumber(contactInfo.getMobileNumber());
        reservationContactCreate.setPreferredLangauge(contactInfo.getPreferredLangauge());
        reservationContactCreate.setSendPromoEmail(contactInfo.isSendPromoEmail());
        // The preferred currency is the chosen card's currency when it has one, otherwise the
        // global selection.
        if ((paymentAdapter != null && paymentAdapter.getCards() != null && paymentAdapter.getCards().getCurrencyType() != null && !TextUtils.isEmpty(paymentAdapter.getCards().getCurrencyType()))) {
            reservationContactCreate.setPreferredCurrency(paymentAdapter.getCards().getCurrencyType());
        } else {
            reservationContactCreate.setPreferredCurrency(AppConstant.SELECTEDCURRENCY);
        }
        reservationContactCreate.setState(contactInfo.getState());
        reservationContactCreate.setTaxRegNo(reservationData.getContactInfo().getGstIN());
        // The telephone number sent is the contact's mobile number, and the zip code is null.
        reservationContactCreate.setTelephoneNumber(contactInfo.getMobileNumber());
        reservationContactCreate.setZipCode(null);
        reservationCreate.setReservationContact(reservationContactCreate);
        reservationCreate.setApp(Utility.getAppInfo());
        reservationCreateRequest.setDataModel(reservationCreate);
        iApiClientnew.setReservationCreate(reservationCreateRequest).enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                activity.hideProgressBar();
                if (response.body() != null) {
                    final ReservationCreateResponse reservationCreateResponse = response.body();
                    // The answer's data replaces reservationCreateData before anything reads it.
                    setReservationCreateData(PaymodeSelectFragment.this, reservationCreateResponse.getData());
                    if (getReservationCreateData(PaymodeSelectFragment.this).getSuccess()) {
                        InsiderUtility.trackEvent("pre_payment");
                        InsiderUtility.setAttribute("pnr", getReservationCreateData(PaymodeSelectFragment.this).getPnr());
                        InsiderUtility.setAttribute("ohd_release_time", AppUtils.getOnHoldReservationReleaseTime(getReservationCreateData(PaymodeSelectFragment.this).getOnholdReleaseDuration()));
                        // The saved last name and first departure date are what retryFailedPayment
                        // reads to reload the booking.
                        AppPrefence.INSTANCE.setString("payment_last_name", getReservationCreateData(PaymodeSelectFragment.this).getContactLastName());  //store last name in pref
                        AppPrefence.INSTANCE.setString("payment_dep_date", getReservationCreateData(PaymodeSelectFragment.this).getFirstDepartureDate());
                        // Cash and the provider handled by setContactEmail go straight to the
                        // confirmation screen; the cash bundle also carries the cash option.
                        if (AppUtils.hasValue(paymentMethod) && paymentMethod.equalsIgnoreCase("Cash")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("navigation_from", "");
                            bundle.putSerializable("Cash", getPaymentAdapter(PaymodeSelectFragment.this).getCards().getCash());
                            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                            bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            bundle.putString("NAME", "create");
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                        } else if (AppUtils.hasValue(paymentMethod) && paymentMethod.equalsIgnoreCase("CMIFATOURATI")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                            bundle.putString("navigation_from", "");
                            bundle.putString("CMIFATOURATI", paymentMethod);
                            bundle.putString("NAME", "create");
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                        } else {
                            // For other methods the answer's transaction id becomes the global
                            // one.
                            AppConstant.TRANSACTIONID = getReservationCreateData(PaymodeSelectFragment.this).getTransactionId();

                            if (getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails() != null) {
                                if (Utility.isNetworkAvailable(true)) {
                                        // When the post data is an Adyen action it is deserialized
                                        // and handed to the redirect component, whose result
                                        // returns through handleIntent and actionObserver; a JSON
                                        // error goes to CardActivity's error handling.
                                        if (getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails() != null &&
                                                getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData() != null &&
                                                CardActivity.Companion.isAdyenRedirectionRequired(getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData())) {
                                            String isAdyenRedirectionRequired = getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData();
                                            try {
                                                JSONObject jsonObject = new JSONObject(isAdyenRedirectionRequired);
                                                Action action = Action.SERIALIZER.deserialize(jsonObject);
                                                if (redirectComponent != null) {
                                                    redirectComponent.handleAction(requireActivity(), action);
                                                }
                                            } catch (JSONException e) {
                                                CardActivity.Companion.errorInAdyenProcess();
                                            }
                                        } else {
                                            // Otherwise the post data is an HTML form opened in
                                            // WebViewActivity, whose result returns with request
                                            // code 23.
                                            FragmentActivity fragmentActivity = getActivity();
                                            if (isAdded() && fragmentActivity != null) {

                                                Intent intent = new Intent(fragmentActivity, WebViewActivity.class);
                                                intent.putExtra("url_external", getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                                // Pull the merchant reference and order description out of the gateway's HTML form
                                                try {
                                                    // 27 and 26 are the lengths of the searched texts,
                                                    // so each substring starts right after the opening
                                                    // quote of the value; the merchant reference runs to
                                                    // the order_description input and the reference id
                                                    // is the 7 characters after its marker. When
                                                    // extraction throws, the raw post data is shown as a
                                                    // toast.
                                                    AppConstant.SELECTED_MerchId = getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='") + 27, getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'"));
                                                    AppConstant.SELECTED_refenceId = getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 26, getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 33);
                                                } catch (Exception e) {
                                                    if (getReservationCreateData(PaymodeSelectFragment.this) != null && getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails() != null){
                                                        showMessage(PaymodeSelectFragment.this, getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                                    }
                                                    StackTraceUtility.printMelmeRiaStackTrace(e);
                                                }
                                                intent.putExtra("pnr", getReservationCreateData(PaymodeSelectFragment.this).getPnr());
                                                intent.putExtra("CREATE", true);
                                                intent.putExtra("NAME", "create");
                                                intent.putExtra("ORIGIN", getBookingId(PaymodeSelectFragment.this));
                                                intent.putExtra("DESTINATION", getDestinationCode(PaymodeSelectFragment.this));
                                                // HUB carries the ticket's carrier code and
                                                // PAYMENT_METHOD_NAME the chosen card's display
                                                // name.
                                                intent.putExtra("HUB", getCarrierCode2(PaymodeSelectFragment.this));
                                                intent.putExtra("CURRENCY", getCurrency(PaymodeSelectFragment.this));
                                                intent.putExtra("PAYMENT_METHOD_NAME", getSelectedPaymentMode(PaymodeSelectFragment.this));
                                                // The create request's URL is kept in currencyCode2
                                                // for the log if the web view is cancelled.
                                                setCurrencyCode(PaymodeSelectFragment.this, call.request().url().toString());
                                                startActivityForResult(intent, 23);
                                            }
                                        }
                                }
                            } else if (getReservationCreateData(PaymodeSelectFragment.this).getPaymentStatus() != null && getReservationCreateData(PaymodeSelectFragment.this).getPaymentStatus().equals("SUCCESS")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                                bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                                bundle.putString("navigation_from", "");
                                bundle.putString("NAME", "create");
                                activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                            } else if (getReservationCreateData(PaymodeSelectFragment.this).getActionStatus() != null && getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().equals("BOOKING_CREATION_SUCCESS")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                                bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                                bundle.putString("navigation_from", "");
                                bundle.putString("NAME", "create");
                                activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                            }
                        }
                    } else if (getReservationCreateData(PaymodeSelectFragment.this).getMessages().length > 0) {
                        activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0]);
                        AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0], reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    } else if (getReservationCreateData(PaymodeSelectFragment.this).getErrors().length > 0) {
                        activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0]);
                        AnalyticsUtility.logError(getActivity(), "", reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0], response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    } else if (AppUtils.hasValue(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus()) && !getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().isEmpty()) {
                        activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());
                        AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getActionStatus(), reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    } else {
                        String message = NetworkError.getErrorMessageUserDescription(reservationCreateResponse.toString());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(message);
                    }
                } else {
                    try {
                        String RawErrorResponse = response.errorBody().string();
                        String message = NetworkError.getErrorMessageUserDescription(RawErrorResponse);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(message);
                    } catch (IOException e) {
                        activity.showToast(response.message());
                        AnalyticsUtility.logError(getActivity(), response.message().isEmpty() ? NetworkError.messageInMessagesArray : response.message(), NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
                // ADD_PAYMENT_INFO is sent after every response, success or not, and also on
                // transport failure.
                AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_PAYMENT_INFO, buildArgumentsFor(PaymodeSelectFragment.this, getSelectedPaymentMode(PaymodeSelectFragment.this)));
            }

            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_PAYMENT_INFO, buildArgumentsFor(PaymodeSelectFragment.this, getSelectedPaymentMode(PaymodeSelectFragment.this)));

                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Sends the gateway receipt to the payment-confirmation endpoint through the
     * getApiRequestLessTime client. A SUCCESS payment status or BOOKING_CREATION_SUCCESS opens the
     * confirmation screen; other outcomes are logged and may show a toast or dialog. A
     * NOT_APPROVED receipt holds back most of those messages and goes to retryFailedPayment
     * instead, and a transport failure resends the receipt through submitPaymentReceipt.
     */
    private void submitPaymentConfirmation(PaymentReceiptMode receiptMode) {
        activity.showProgressBar();
        IApiClientnew apiRequestLessTime = ApiClientNew.getApiRequestLessTime();

        // Build the request DTO
        if (!TextUtils.isEmpty(receiptMode.gettRXDATE())) {
            // Every POP in the transaction date turns back into a slash before sending.
            receiptMode.settRXDATE(receiptMode.gettRXDATE().replaceAll("POP", "/"));
        }
        PaymentConfirmationRequest paymentConfirmationRequestp = new PaymentConfirmationRequest();
        PaymentReceiptModeRequest paymentReceiptModeRequest = new PaymentReceiptModeRequest();
        paymentReceiptModeRequest.setApp(Utility.getAppInfo());
        paymentReceiptModeRequest.setTransactionId(AppConstant.TRANSACTIONID);
        paymentReceiptModeRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        paymentReceiptModeRequest.setSessionId(AppConstant.SESSIONID);
        paymentReceiptModeRequest.setPaymentReceiptMap(receiptMode);
        paymentReceiptModeRequest.setPaymode("CREATE");
        paymentConfirmationRequestp.setDataModel(paymentReceiptModeRequest);

        // Make the call
        Bundle extras = new Bundle();
        // extras gathers PNR, code, status and message texts for the retry in onFailure.
        Call<ReservationCreateResponse> paymentConfirmationCall = apiRequestLessTime.setPaymentConfirmation(paymentConfirmationRequestp);
        paymentConfirmationCall.enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                activity.hideProgressBar();
                // bookingCreated records whether a create result existed before this answer, so
                // the code and flow entries come from it and are not written again below.
                boolean bookingCreated = false;
                String paymentFailStatus=receiptMode.getPaymentStatus();
                // Starts true whenever the receipt status is NOT_APPROVED; for HTTP 200 it is
                // recomputed below.
                boolean paymentStatusNotApproved= Objects.equals(paymentFailStatus, PaymentReceiptMode.Status.NOT_APPROVED.toString());
                if(getReservationCreateData(PaymodeSelectFragment.this)!=null){
                    bookingCreated = true;
                    extras.putString("code", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + response.code());
                    extras.putString("flow", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_create");
                }
                String toastMessage = "";
                if (response.code() == 200) {

                    ReservationCreateResponse response_code = response.body();
                    // For HTTP 200 it stays true only when the answer has data with an action
                    // status other than BOOKING_CREATION_SUCCESS and the receipt is NOT_APPROVED;
                    // e.g. an action status of BOOKING_CREATION_SUCCESS makes it false even for an
                    // unapproved receipt.
                    paymentStatusNotApproved = response_code != null && response_code.getData() != null
                            && response_code.getData().getActionStatus() != null
                            && !response_code.getData().getActionStatus().equalsIgnoreCase("BOOKING_CREATION_SUCCESS")
                            && receiptMode.getPaymentStatus() != null
                            && receiptMode.getPaymentStatus().equals(PaymentReceiptMode.Status.NOT_APPROVED.toString());
                    if (response_code != null) {
                        // The answer's data replaces reservationCreateData, so extras and logs use
                        // the new PNR.
                        setReservationCreateData(PaymodeSelectFragment.this, response_code.getData());
                        if (!bookingCreated) {
                            extras.putString("code", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + response.code());
                            extras.putString("flow", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_create");
                        }
                        extras.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + Arrays.toString(getReservationCreateData(PaymodeSelectFragment.this).getMessages()));
                        extras.putString("action_status", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());

                        // A successful payment or booking clears the chosen method through
                        // resetPaymentState and opens the confirmation screen.
                        if (getReservationCreateData(PaymodeSelectFragment.this).getPaymentStatus() != null
                                && getReservationCreateData(PaymodeSelectFragment.this).getPaymentStatus().equals("SUCCESS")){
                            Bundle bundle = new Bundle();

                            bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            bundle.putString("navigation_from", "");
                            bundle.putString("NAME", "create");
                            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                            PaymodeSelectFragment.resetPaymentState(PaymodeSelectFragment.this);
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);

                        }  else if ("BOOKING_CREATION_SUCCESS".equalsIgnoreCase(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus())) {
                            Bundle bundle = new Bundle();

                            bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            bundle.putString("navigation_from", "");
                            bundle.putString("NAME", "create");
                            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                            PaymodeSelectFragment.resetPaymentState(PaymodeSelectFragment.this);
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);

                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getMessages().length > 0) {
                            AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0], response_code.getMessage().getTitle(), response_code.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);


                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getErrors().length > 0) {
                            AnalyticsUtility.logError(getActivity(), "", response_code.getMessage().getTitle(), response_code.getMessage().getDescription(), getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0], response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);


                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getActionStatus() != null && !getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().isEmpty()) {

                            // The action status is toasted unless the payment is unapproved.
                            if (!paymentStatusNotApproved) {
                                activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());
                            }
                            AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getActionStatus(), response_code.getMessage().getTitle(), response_code.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);


                        } else {
                            toastMessage = NetworkError.getErrorMessageUserDescription(response_code.toString());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                            if (!paymentStatusNotApproved) {
                                activity.showToast(toastMessage);
                            }
                        }

                    } else {
                        try {
                            toastMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            if (!paymentStatusNotApproved) {
                                activity.showToast(toastMessage);
                            }
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage.isEmpty() ? "response is null" : NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } else if(response.code() == 500){
                    try {
                        toastMessage = NetworkError.getErrorMessageUserDescription(response.errorBody() != null ? response.errorBody().string() : null);
                        // The parsed message goes into extras cut to at most 60 characters, e.g. a
                        // 75-character message keeps its first 60, and the error dialog shows it
                        // unless the payment is unapproved.
                        extras.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + toastMessage.substring(0, toastMessage.length() > 60 ? 60 : toastMessage.length()));
                        if (!paymentStatusNotApproved) {
                            displayErrorDialog(PaymodeSelectFragment.this, toastMessage);
                        }
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);
                    } catch (Exception e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                } else  {
                    try {
                    toastMessage = NetworkError.getErrorMessageUserDescription(response.errorBody() != null ? response.errorBody().string() : response.body().toString());
                    extras.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + toastMessage.substring(0, toastMessage.length() > 60 ? 60 : toastMessage.length()));
                        if (!paymentStatusNotApproved) {
                            displayErrorDialog(PaymodeSelectFragment.this, toastMessage);
                        }
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                    } catch (Exception e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
                // An unapproved payment reloads the booking: a non-200 answer passes the parsed
                // message as description, a 200 answer the text parsed from its body.
                if (paymentStatusNotApproved && response.code() != 200) {
                    submitPayment(PaymodeSelectFragment.this, receiptMode, toastMessage);
                } else
                {
                    if (paymentStatusNotApproved) {
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.body().toString());
                        submitPayment(PaymodeSelectFragment.this, receiptMode, errorMessage);
                    } 
                }
            }

            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                // On transport failure the throwable text goes into extras and the receipt in the
                // field is sent again with submitPaymentReceipt; both callers in this class store
                // the receipt in that field before confirming, so it is the same one.
                String info = (getReservationCreateData(PaymodeSelectFragment.this) == null) ? ""
                        : getReservationCreateData(PaymodeSelectFragment.this).getPnr() + "_" + t.getMessage();
                extras.putString("throwable_1", info);
                PaymentReceiptMode receiptMode = getReceiptMode(PaymodeSelectFragment.this);
                handleReceiptModeWithBundle(PaymodeSelectFragment.this, receiptMode, extras);
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this)+"/"+getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this));
            }

        });


    }


    /**
     * Sends the receipt to the payment-confirmation endpoint again through the regular client and
     * adds PNR, code, messages and action status to the given bundle. Only
     * BOOKING_CREATION_SUCCESS opens the confirmation screen here; other answers show the first
     * message, the first error or the action status. Requires a create result, since its PNR is
     * read first.
     */
    private void submitPaymentReceipt(PaymentReceiptMode paymentReceiptMode, final Bundle bundle) {
        activity.showProgressBar();
        IApiClientnew iApiClientnew = ApiClientNew.getRequest();
        if (!TextUtils.isEmpty(paymentReceiptMode.gettRXDATE())) {
            paymentReceiptMode.settRXDATE(paymentReceiptMode.gettRXDATE().replaceAll("POP", "/").toString());
        }
        PaymentConfirmationRequest paymentConfirmationRequest = new PaymentConfirmationRequest();

        PaymentReceiptModeRequest paymentReceiptModeRequest = new PaymentReceiptModeRequest();
        paymentReceiptModeRequest.setApp(Utility.getAppInfo());
        paymentReceiptModeRequest.setTransactionId(AppConstant.TRANSACTIONID);
        paymentReceiptModeRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        paymentReceiptModeRequest.setSessionId(AppConstant.SESSIONID);
        paymentReceiptModeRequest.setPaymentReceiptMap(paymentReceiptMode);
        paymentReceiptModeRequest.setPaymode("CREATE");
        paymentConfirmationRequest.setDataModel(paymentReceiptModeRequest);

        Call<ReservationCreateResponse> call = iApiClientnew.setPaymentConfirmation(paymentConfirmationRequest);
        call.enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                activity.hideProgressBar();

                bundle.putString("code", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+response.code());
                if (response.code() == 200) {
                    final ReservationCreateResponse reservationCreateResponse = response.body();
                    if (reservationCreateResponse != null) {
                        setReservationCreateData(PaymodeSelectFragment.this, reservationCreateResponse.getData());
                        bundle.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+Arrays.toString(getReservationCreateData(PaymodeSelectFragment.this).getMessages()));
                        bundle.putString("action_status", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());
                        // Unlike submitPaymentConfirmation, the payment status is not checked, and
                        // the action status must be non-null.
                        if (getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().equalsIgnoreCase("BOOKING_CREATION_SUCCESS")) {
                            Bundle extras = new Bundle();
                            extras.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            extras.putString("navigation_from", "");
                            extras.putString("NAME", "create");
                            resetPaymentState(PaymodeSelectFragment.this);
                            extras.putSerializable("BOOKING_REQUEST", bookingRequest);
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, extras);
                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getMessages().length > 0) {
                            activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0]);
                            AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0], reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getErrors().length > 0) {
                            activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0]);
                            AnalyticsUtility.logError(getActivity(), "", reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0], response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());
                            AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getActionStatus(), reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        }


                    }else{
                        try {
                            String error=response.errorBody().string();
                            error= NetworkError.getErrorMessageUserDescription(error);
                            activity.showToast(error);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage.isEmpty() ? "response is null" : NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }else{
                    if (response.code() == 500) {
                        try {
                            String error= NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            // The error text passes through replacePercentAndNumbersFromErrorMsg,
                            // is stored cut to 60 characters and is shown in the error dialog.
                            error= Utility.replacePercentAndNumbersFromErrorMsg(error);
                            bundle.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+error.substring(0,error.length()<=60?error.length():60));
                            displayErrorDialog(PaymodeSelectFragment.this, error);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                        } catch (Exception ignored) {

                        }

                    } else {
                        try {
                            String error=NetworkError.getErrorMessageUserDescription(response.errorBody() != null ? response.errorBody().string() : response.body().toString());
                            error=Utility.replacePercentAndNumbersFromErrorMsg(error);
                            bundle.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+error.substring(0,error.length()<=60?error.length():60));
                            displayErrorDialog(PaymodeSelectFragment.this, error);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                        } catch (Exception ignored) {
                            StackTraceUtility.printMelmeRiaStackTrace(ignored);
                       }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ReservationCreateResponse> call, @NotNull Throwable t) {
                bundle.putString("throwable_2", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+t.getMessage());
                activity.hideProgressBar();
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this));
            }
        });
    }


    /**
     * Creates the Adyen RedirectComponent with the client key and environment from CardActivity
     * and observes its results and errors with the activity as lifecycle owner. It runs from
     * onCreate, after onAttach, so the activity is available; onDetach and the on-hold alert
     * remove the observers.
     */
    private void initRedirectComponent() {
        redirectComponent = RedirectComponent.PROVIDER.get(this.requireActivity(), this.requireActivity().getApplication(),
                new RedirectConfiguration.Builder(this.requireContext(), CardActivity.Companion.getADYEN_CLIENT_KEY())
                        .setEnvironment(CardActivity.Companion.getADYEN_ENVIRONMENT())
                        .build()
        );


        redirectComponent.observe(this.requireActivity(), actionObserver);
        redirectComponent.observeErrors(this.requireActivity(), componentErrorObserver);

    }


    /**
     * Shows message as HTML in a non-cancelable dialog; its OK button re-enables the continue
     * button and sets the toolbar title to the select-payment text. API 24 and up use
     * FROM_HTML_MODE_LEGACY, older versions the one-argument form.
     */
    private void showErrorDialog(String message) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // for 24 api and more
            spanned = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            // or for older api
            spanned = Html.fromHtml(message);
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(spanned);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                setSubmitEnabled(PaymodeSelectFragment.this, true);
                getSubtotalTextView(PaymodeSelectFragment.this).setText(getResources().getString(R.string.select_payment_method));
                dialog.cancel();
            }
        });


        AlertDialog alert11 = alertDialog.create();

        alert11.show();
    }


    /**
     * Shows the on-hold alert. pnr receives the hold-time text from checkBookingAndProceed and
     * desc the error text; an empty desc is replaced by the receipt's additional response data
     * with %20 turned into spaces and POP into slashes. The only visible button removes the
     * redirect observers, drops the Adyen listener and opens BookingDetailSearchFragment with the
     * booking bundle.
     */
    private void showOnHoldAlert(PaymentReceiptMode paymentReceiptMode, Bundle payBundle, String pnr, String desc) {
        if (activity == null){
            return;
        }
        LangCompatOptionDialog optionDialog = new LangCompatOptionDialog(activity);
        optionDialog.setTitle(activity.getResources().getString(R.string.alert));
        optionDialog.setCancelable(false);
        optionDialog.setMessage(String.format(getString(R.string.onhold_alert_message),
                TextUtils.isEmpty(desc) ? paymentReceiptMode.getAdditionalResponseData().replace("%20", " ").replace("POP", "/").trim() : desc, pnr));
        optionDialog.setNegativeButton(getString(R.string.continue_to_pay), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectComponent.removeObservers(requireActivity());
                ((MainActivity)getActivity()).setAdyenRedirectionListener(null);
                optionDialog.dismiss();
                activity.replaceFragment(R.id.fl_main, new BookingDetailSearchFragment(), true, payBundle);
            }
        });

        optionDialog.showMe(activity);
        // The positive button and title are hidden after showing, so continue is the only choice.
        optionDialog.setPositiveVisibilty(false);
        optionDialog.setTitleVisibilty(false);
        optionDialog.setLineSeparetor(true);
        optionDialog.setNegativeColor(R.color.AmountColor, activity);
        optionDialog.setNegativeStyle(activity);


    }



    private void showCustomToast() {
        // Create a custom layout for the toast
        View layout = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) getActivity().findViewById(R.id.toastContainer));

        // Create a new toast
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        // Show the toast
        toast.show();
    }


    /**
     * Sends the typed amount as the redeem request, converted with convertAmountToBaseCurrency and
     * stripped of commas when the selected currency differs from the ticket currency. Needs
     * paymentModeRequest from preparePaymentRequest; after hiding the keyboard it posts with the
     * refresh branch on.
     */
    private void applyLmsCredits() {
        String redeemAmount=!selectTicket.getData().getCurrency().equals(selectedCurrency)?Utility.convertAmountToBaseCurrency(selectedCurrency, Double.valueOf(Double.parseDouble(redeemAmountInput.getText().toString())), "priceDecimal", true, true).replace(",", ""):redeemAmountInput.getText().toString();
        melmeria.airlinesale.accelaero.models.request.LmsCredits lmsCredits = new melmeria.airlinesale.accelaero.models.request.LmsCredits();
        lmsCredits.setRedeemRequestAmount(Double.parseDouble(redeemAmount));
        PaymentOptionsEffecPayment paymentOptions = new PaymentOptionsEffecPayment();
        paymentOptions.setLmsCredits(lmsCredits);
        paymentModeRequest.getDataModel().setPaymentOptions(paymentOptions);

        hideSoftKeyboard();
        fetchEffectivePayment(true);
    }


    /**
     * Fills the balance-to-pay and equivalent rows. In redemption mode, amount is taken off the
     * balance text and u, converted with convertAmountToBaseCurrency, off the equivalent amount
     * text; with equal currencies the equivalent row is hidden and the balance prints unformatted,
     * e.g. "1000.00" minus 100 gives "900.0". Otherwise both rows copy the current labels. Ends by
     * storing the trimmed balance text.
     */
    private void updateAmountsDisplay(double amount, double u, boolean isRedemModeEnable) {
        if (getView() == null) {
            return;
        }
        String balText = "";
        String balAmountText = "";
        String equalText = "";
        String equalAmountText = "";

        try {
            TextView rdcCurValText = getView().findViewById(R.id.tv_balance_to_pay_currency);
            balanceToPayView = getView().findViewById(R.id.tv_balance_to_pay);
            TextView eqCurValText = getView().findViewById(R.id.tv_equivalent_to_pay_currency);
            TextView eqValText = getView().findViewById(R.id.tv_equivalent_to_pay);
            LinearLayout redemptionEquAmountLaout = getView().findViewById(R.id.redemptionEquAmountLaout);

            if (isRedemModeEnable) {
                // let handle decimal and thousand separator cause of enter custom value
                if (!selectTicket.getData().getCurrency().equals(selectedCurrency)){
                    double redeemedAmount=Double.parseDouble(Utility.convertAmountToBaseCurrency(selectedCurrency, u, "priceDecimal", true, true).replace(",","") );
                    // E.g. a balance of "1,200.00" and an amount of 100 give 1100.0, formatted by
                    // getPriceAmountAsFormat.
                    double currentBalanceToPay =Double.parseDouble(balanceAmountText.getText().toString().replace(",","")) - amount;
                    double currentEqualAmount = Double.parseDouble(amountText.getText().toString().replace(",",""))-redeemedAmount;

                    balText = " " + selectedCurrency + " ";
                    balAmountText = Utility.getPriceAmountAsFormat(currentBalanceToPay, "priceDecimal", true, true);
                    equalText = " " + selectTicket.getData().getCurrency() + " ";
                    equalAmountText = Utility.getPriceAmountAsFormat(currentEqualAmount, "priceDecimal", true, true);


                }else{
                    double currentBalanceToPay =
                            Double.parseDouble(balanceAmountText.getText().toString()) - amount;
                    balText = " " + selectedCurrency + " ";
                    balAmountText = String.valueOf(currentBalanceToPay);
                    redemptionEquAmountLaout.setVisibility(View.GONE);
                }


            } else {
                if (!selectTicket.getData().getCurrency().equals(selectedCurrency)){
                    balText = " " + balanceCurrencyLabel.getText().toString() + " ";
                    balAmountText = balanceAmountText.getText().toString();
                    equalText = " " + amountLabel.getText().toString() + " ";
                    equalAmountText = amountText.getText().toString();

                }else{
                    balText = " " + balanceCurrencyLabel.getText().toString() + " ";
                    balAmountText = balanceAmountText.getText().toString();
                    redemptionEquAmountLaout.setVisibility(View.GONE);
                }
            }
            rdcCurValText.setText(balText);
            balanceToPayView.setText(balAmountText);
            eqCurValText.setText(equalText);
            eqValText.setText(equalAmountText);

        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        balanceToPayValue=balanceToPayView.getText().toString().trim();
    }


    private void showAmountError(String message, int visibility) {
        // Does nothing without a view; otherwise sets the error line under the redeem input and
        // its visibility.
        if (getView() == null) {
            return;
        }
        TextView tvAmountError = getView().findViewById(R.id.tv_amount_error);
        tvAmountError.setText(message);
        tvAmountError.setVisibility(visibility);
    }


    /**
     * Posts the Adyen details to the given URL; a body becomes the stored receipt and is confirmed
     * through submitPaymentConfirmation. A null body changes nothing, and a failure hides the
     * progress bar and reports through CardActivity.
     */
    private void verifyAdyenPayment(String payload, JsonObject jsonObj) {
        IApiClientnew iApiClientnew = ApiClientNew.getRequest();

        iApiClientnew.verifyAdyenFromAeroPay(payload, jsonObj).enqueue(new Callback<PaymentReceiptMode>() {
            @Override
            public void onResponse(@NonNull Call<PaymentReceiptMode> call, @NonNull Response<PaymentReceiptMode> response) {
                if (response.body() != null) {
                    setReceiptMode(PaymodeSelectFragment.this, response.body());
                    handleReceiptMode(PaymodeSelectFragment.this, response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentReceiptMode> call, @NonNull Throwable t) {

                activity.hideProgressBar();
                CardActivity.Companion.errorInAdyenProcess();
            }
        });
    }


    public String getSelectedPaymentId() {
        return selectedPaymentId;
    }


    @Override
    public void handleIntent(Intent intent) {
        // Forwards the return intent of an Adyen redirect to the component, which publishes the
        // result to actionObserver; before the component exists the intent is dropped.
        if (redirectComponent != null) {
            redirectComponent.handleIntent(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Request code 23 is the gateway web view: OK hides the
        // summary, retitles the toolbar, takes the receipt from the externalPayment extra, stores
        // both reference ids globally and confirms when online, while CANCELED is logged with the
        // stored create URL. Request code 4224343 with OK carries the Adyen component JSON in
        // ADYEN_COMPONENT_RESPONSE and creates the reservation with it.
        if (data != null) {
            if (requestCode == 23 && resultCode == Activity.RESULT_OK) {
                setSummaryLayoutVisible(false);
                amountText2.setText(getResources().getString(R.string.payment));
                receiptMode = (PaymentReceiptMode) data.getExtras().getSerializable("externalPayment");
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


    /**
     * Records the tapped Adyen method and marks "adyen_" plus its type as selected. directEbanking
     * and giropay create the reservation at once with empty encrypted card fields; any other type
     * enables the continue button, hides the fee row and stores isSelectd, which decides whether
     * continue opens CardActivity.
     */
    public void onAdyenMethodSelected(PaymentMethod item,boolean isSelectd) {
        this.adyenPaymentMethod = item;
        updateSelectedPaymentId("adyen_" + adyenPaymentMethod.getType());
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
            isAdyenSelected = isSelectd;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            ((MainActivity) context).setAdyenRedirectionListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        // Confirm needs a card chosen in the adapter; a card with broker type internal-external
        // must also have all details filled, and both cases go through clearPaymentMessage into a
        // create request with an empty method. Continue calls selectCard with the card stored by
        // setWebCard, or opens CardActivity for the stored Adyen method when isAdyenSelected is
        // set. Both need a network.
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
        // The redirect component is created here, before the view, so it exists when a redirect
        // intent arrives.
        initRedirectComponent();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_payment_layout, container, false);
        context = getContext();
        // The arguments must be set and hold ancillaryRequest and SEARCH_FARE_FLIGHT.
        Bundle bundle = this.getArguments();
        ancillaryPriceRequest = (AncillaryPriceRequest) bundle.getSerializable("ancillaryRequest");
        if (bundle.containsKey("UpdatedPrice")) {
            if (bundle.getString("UpdatedPrice")!=null){
                // UpdatedPrice becomes creditAmount with commas removed, e.g. "1,250.50" gives
                // 1250.5; an empty value gives 0.0.
                creditAmount = Double.parseDouble(bundle.getString("UpdatedPrice").replace(",", "").isEmpty() ? "0.0" : bundle.getString("UpdatedPrice") == null ? "0.0" : bundle.getString("UpdatedPrice").replace(",", ""));
            }
        }
        if (bundle.containsKey("UpdatedEqPrice")) {
            if (bundle.getString("UpdatedEqPrice")!=null){
                if (!bundle.getString("UpdatedEqPrice").isEmpty()){
                    // UpdatedEqPrice becomes payableAmount the same way; an empty or null value
                    // leaves it at 0.
                    payableAmount = Double.parseDouble(bundle.getString("UpdatedEqPrice") == null ? "0.0" : bundle.getString("UpdatedEqPrice").replace(",", ""));
                    }
                }
            }
        selectTicket = (SelectTicket) bundle.getSerializable("SEARCH_FARE_FLIGHT");
        bookingRequest = (SearchFlightRequest) bundle.getSerializable("BOOKING_REQUEST");
        try {
            // A failure here is printed and leaves origin, destination and carrier null, while the
            // currency read below sits outside the try.
            bookingId = ((OriginDestinationResponse) selectTicket.getData().getOriginDestinationResponse().get(0)).getOrigin();
            bookingId2 = ((OriginDestinationResponse) selectTicket.getData().getOriginDestinationResponse().get(0)).getDestination();
            affiliation = selectTicket.getData().getCarrierCode();
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        currency = selectTicket.getData().getCurrency();

        // The stored reservation must exist, since preparePaymentRequest reads its passengers and
        // contact.
        reservationData = AppPrefence.INSTANCE.getReservatIonData();;
        initViews(view);

        if (Utility.isNetworkAvailable(true)) {
            preparePaymentRequest(reservationData,false);
        }
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("myBroadcast"));

        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.BEGIN_CHECKOUT, buildPriceSummaryBundle());
        // The listener follows the view lifecycle; a captcha result reopens the screen with the
        // result extras merged into the arguments.
        getChildFragmentManager().setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(),
                (requestKey, bundleExtras) -> {
                    reopenWithExtras(requestKey, bundleExtras);
                });

        return view;
    }


    @Override
    public void onDestroy() {
        // The receiver is unregistered before the base class tears down.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the redirect observers and clears the Adyen listener so the activity stops
        // calling into this fragment.
        if (redirectComponent != null) {
            redirectComponent.removeObservers(requireActivity());
        }
        if(getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).setAdyenRedirectionListener(null);
        }
    }


    /**
     * Keeps defaultCurrency when the list contains it and otherwise takes the first entry; an
     * empty list gives the base currency of the API carrier from the app data. E.g. a default of
     * EUR stays EUR with a list of USD and EUR, and becomes USD with a list of only USD.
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
     * Rebuilds the grid for one currency: clears selectedPaymentId, builds a new Adyen adapter
     * from the methods mapped to that currency (an empty list when none are), resets and filters
     * the card adapter, installs a ConcatAdapter with Adyen methods first and hides the fee row.
     * When cash selection is pending it also requests a final summary with no card.
     */
    public void refreshAdaptersData(PaymentModeData paymentModeData, List<Cards> paymentMethodsFiltered, String selectedCurrency) {
        AdyenPaymentMethodsResponse adyenPaymentMethods;
        // ADYEN
        List<PaymentMethod> filteredAdyenList = new ArrayList<>();
        try {
            selectedPaymentId = "";
            adyenPaymentMethods = paymentModeData.getAdyenPaymentMethods();
            if (adyenPaymentMethods != null) {
                // Methods are looked up by the currency code, so the cash label finds none.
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
        // Both options callbacks create the card adapter before calling this.
        if(paymentAdapter!=null){
            // CARDS
            paymentAdapter.reSetPaymentOptionSelectedPosition();
            paymentAdapter.applyFilter(CardActivity.Companion.getCardsByCurrencyType(selectedCurrency, paymentMethodsFiltered));
        }
        ConcatAdapter concatAdapter = adyenAdapter != null ? new ConcatAdapter(adyenAdapter, paymentAdapter) : new ConcatAdapter(paymentAdapter);
        paymentRecyclerView.setAdapter(concatAdapter);
        feeText.setVisibility(View.GONE);
        infoTextTwo.setVisibility(View.GONE);
        pspFeeAmount.setVisibility(View.GONE);
        if (isCashSelectionPending) {
            // Only the parameter changes here, as it shadows the field; the cash label is swapped
            // for the default currency before the summary call.
            selectedCurrency = selectedCurrency.equalsIgnoreCase(getString(R.string.payment_type_cash)) ? defaultCurrency : selectedCurrency;
            requestFinalSummary(null, selectedCurrency);
        }
    }


    public void selectCard(Cards cards) {
        // The card's display name is what getSelectedPaymentMode reports to analytics.
        currencyCode = cards.getDisplayName();
        // A cash card without image captcha creates the reservation at once; with captcha it opens
        // CashPaymentFragment with the adapter's cash option.
        if (AppUtils.hasValue(cards.getCash()) && AppUtils.hasValue(cards.getType()) && cards.getType().equalsIgnoreCase("Cash")) {
            if (!cards.getCash().isImageCapcha()) {
                createReservationWithPayment("Cash", null);

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("navigation_from", "");
                bundle.putSerializable("Cash", paymentAdapter.getCards().getCash());
                bundle.putString("NAME", "create");
                activity.replaceFragment(R.id.fl_main, new CashPaymentFragment(), true, bundle);
            }
        } else if (cards.getProviderName().equalsIgnoreCase("CMIFATOURATI")) {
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
        // Needs the view, which is dereferenced for the preferred-currency label.
        contentView.setVisibility(visibility);
        adyenRecyclerView.setVisibility(visibility);
        getView().findViewById(R.id.tv_select_preferred_currency).setVisibility(visibility);
        // When the wallet list lacks defaultCurrency, the first wallet currency is used and the
        // balance shows that gateway's effective amount and currency. The loop stops at the first matching
        // gateway even if it has no effective amount, leaving the text unchanged.
        if (!availableWalletCurrency.isEmpty() && !availableWalletCurrency.contains(defaultCurrency)) {
            defaultCurrency = availableWalletCurrency.get(0);
            PaymentModeOptions pm = paymentModeOptions;
            if (pm != null && pm.getPaymentGateways() != null) {
                for (PaymentGateways pay : paymentModeOptions.getPaymentGateways()) {
                    if (defaultCurrency.equals(pay.getPaymentCurrency())) {
                        if (pay.getEffectivePaymentAmount() != null) {
                            String paymentCurrencyValue = pay.getEffectivePaymentAmount().getPaymentCurrencyValue();
                            balanceAmountText.setText(String.valueOf(Utility.getPriceAmountAsFormat(Double.parseDouble(paymentCurrencyValue.replace(",", "")), "priceDecimal", true, true)));
                            balanceCurrencyLabel.setText(defaultCurrency);
                        }
                        break;
                    }
                }
            }
        } else {
            // Otherwise the balance shows creditAmount, formatted.
            balanceAmountText.setText(String.valueOf(Utility.getPriceAmountAsFormat(creditAmount, "priceDecimal", true, true)));
        }
    }


    public void setSignInDataIfAlreadyLoggedIn() {
        // Copies the stored login answer back into preferences: session id, credit totals and
        // points details when present. An empty stored carrier code becomes
        // AppConstant.CARRIRCODE, while a non-empty one is replaced by the stored answer's carrier
        // code.
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) && AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {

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

                if (AppPrefence.INSTANCE.getString("user_carrier_code") == null || AppPrefence.INSTANCE.getString("user_carrier_code").equals("")) {

                    AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);

                } else {
                    AppPrefence.INSTANCE.setString("user_carrier_code", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getCarrierCode());
                }
            }
            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
        }
    }


    /**
     * Takes a chosen card: stores it, marks "card_" plus its display name as selected, enables the
     * continue button, hides the fee row and asks for the final summary in the card's currency, or
     * in the default currency for the cash card. isSslCommerce lands in isAdyenSelected, so true
     * makes continue open CardActivity.
     */
    public void setWebCard(Cards cards, boolean isSslCommerce) {
        this.selectedCards = cards;
        updateSelectedPaymentId("card_" + cards.getDisplayName());
        payButton.setEnabled(true);
        payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
        feeText.setVisibility(View.GONE);
        infoTextTwo.setVisibility(View.GONE);
        pspFeeAmount.setVisibility(View.GONE);

        requestFinalSummary(cards, !cards.getCurrencyType().equalsIgnoreCase(getString(R.string.payment_type_cash)) ? cards.getCurrencyType() : defaultCurrency);
        isAdyenSelected = isSslCommerce;
    }


    public void updateSelectedPaymentId(String id) {
        // Redraws both adapters so their selection marks follow the new id.
        this.selectedPaymentId = id;
        if(adyenAdapter !=null){
            adyenAdapter.notifyDataSetChanged();
        }
        if(paymentAdapter!=null){
            paymentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the redeemed amount in the selected currency, converting it when that differs from the
     * ticket currency, and stores it as text in amountDue. For Arabic the amount comes first, e.g.
     * "24.50 EUR" against "EUR 24.50". A null redeemed amount is first set to "0.0"; lmsCredits
     * and the view must exist.
     */
    public void updateTotalAmountInTextView() {
        String amountToPay = "";
        if(lmsCredits.redeemedAmount ==null ){
            lmsCredits.redeemedAmount = "0.0";
        }
        if(!selectTicket.getData().getCurrency().equals(selectedCurrency)){
            amountToPay = Utility.getCurrencyRate(selectedCurrency, Double.parseDouble(lmsCredits.redeemedAmount.replace(",", "")), "priceDecimal", true, true);
        }else{
            amountToPay = lmsCredits.redeemedAmount;
        }
        String output = AppPrefence.INSTANCE.getAppLanguageCode().equalsIgnoreCase("ar") ? String.format(Locale.getDefault(), "%s %s",  amountToPay, selectedCurrency):  String.format(Locale.getDefault(), "%s %s",  selectedCurrency, amountToPay);
        convertedAmountText.setText(output);
        getView().findViewById(R.id.title_total_after_redemption).setVisibility(View.VISIBLE);
        convertedAmountText.setVisibility(View.VISIBLE);
        amountDue = amountToPay;
    }


    // Static accessors for the fragment's fields and helpers.

    static CustomButton getPayButton(PaymodeSelectFragment fragment) {
        return fragment.payButton;
    }


    static PaymentModeData getPaymentModeData(PaymodeSelectFragment fragment) {
        return fragment.paymentModeData;
    }


    static PaymentModeOptions getPaymentModeOptions(PaymodeSelectFragment fragment) {
        return fragment.paymentModeOptions;
    }


    static String getBookingId(PaymodeSelectFragment fragment) {
        // Returns the origin code read in onCreateView.
        return fragment.bookingId;
    }


    static RecyclerView getPaymentRecyclerView(PaymodeSelectFragment fragment) {
        return fragment.paymentRecyclerView;
    }


    static Button getApplyButton(PaymodeSelectFragment fragment) {
        return fragment.applyButton;
    }


    static ReservationData getReservationData(PaymodeSelectFragment fragment) {
        return fragment.reservationData;
    }


    static SelectTicket getSelectTicket(PaymodeSelectFragment fragment) {
        return fragment.selectTicket;
    }


    static String getSelectedCurrency(PaymodeSelectFragment fragment) {
        return fragment.selectedCurrency;
    }


    static String getCurrency(PaymodeSelectFragment fragment) {
        return fragment.currency;
    }


    static PaymentReceiptMode getReceiptMode(PaymodeSelectFragment fragment) {
        return fragment.receiptMode;
    }


    static String getAmountDue(PaymodeSelectFragment fragment) {
        return fragment.amountDue;
    }


    static TextView getAmountText(PaymodeSelectFragment fragment) {
        return fragment.amountText;
    }


    static TextView getBalanceCurrencyLabel(PaymodeSelectFragment fragment) {
        return fragment.balanceCurrencyLabel;
    }


    static TextView getBalanceAmountText(PaymodeSelectFragment fragment) {
        return fragment.balanceAmountText;
    }


    static View getContentView(PaymodeSelectFragment fragment) {
        return fragment.contentView;
    }


    static double getPayableAmount(PaymodeSelectFragment fragment) {
        return fragment.payableAmount;
    }


    static void setPaymentAdapter(PaymodeSelectFragment fragment, PaymentSelectableAdapter adapter) {
        fragment.paymentAdapter = adapter;
    }


    static void setPaymentGateways(PaymodeSelectFragment fragment, List list) {
        fragment.paymentGateways = list;
    }


    static void setPaymentCurrency(PaymodeSelectFragment fragment, String value) {
        fragment.paymentCurrency = value;
    }


    static void setReservationCreateData(PaymodeSelectFragment fragment, ReservationCreateData data) {
        fragment.reservationCreateData = data;
    }


    static void setDefaultCurrency(PaymodeSelectFragment fragment, String s) {
        fragment.defaultCurrency = s;
    }


    static void setProcessing(PaymodeSelectFragment fragment, boolean value) {
        // Writes isProcessing, the flag isCreditSelected reads.
        fragment.isProcessing = value;
    }


    static void setCashSelectionPending(PaymodeSelectFragment fragment, boolean value) {
        // Makes the next refreshAdaptersData also request a final summary.
        fragment.isCashSelectionPending = value;
    }


    static void setLmsCredits(PaymodeSelectFragment fragment, LmsCredits credits) {
        fragment.lmsCredits = credits;
    }


    static void setPaymentModeData(PaymodeSelectFragment fragment, PaymentModeData data) {
        fragment.paymentModeData = data;
    }


    static void setPaymentModeOptions(PaymodeSelectFragment fragment, PaymentModeOptions options) {
        fragment.paymentModeOptions = options;
    }


    static void setSelectedCurrency(PaymodeSelectFragment fragment, String s) {
        fragment.selectedCurrency = s;
    }


    static void setReceiptMode(PaymodeSelectFragment fragment, PaymentReceiptMode mode) {
        fragment.receiptMode = mode;
    }


    static void setCreditAmount(PaymodeSelectFragment fragment, double value) {
        fragment.creditAmount = value;
    }


    static void setPayableAmount(PaymodeSelectFragment fragment, double value) {
        fragment.payableAmount = value;
    }


    static void accessEnablePayButton(PaymodeSelectFragment fragment, boolean z) {
        // Changes only the enabled state, not the button background.
        fragment.enablePayButton(z);
    }


    static void accessShowLoading(PaymodeSelectFragment fragment, boolean z) {
        fragment.showLoading(z);
    }


    static Bundle accessBuildPaymentBundle(PaymodeSelectFragment fragment) {
        return fragment.buildPaymentBundle();
    }


    static Bundle accessBuildGatewayBundle(PaymodeSelectFragment fragment, String s) {
        return fragment.buildGatewayBundle(s);
    }


    static void accessHandlePaymentError(PaymodeSelectFragment fragment, String s) {
        // Shows message in the HTML error dialog.
        fragment.handlePaymentError(s);
    }


    static void accessTogglePaymentOptions(PaymodeSelectFragment fragment, boolean z) {
        fragment.togglePaymentOptions(z);
    }


    static void accessShowMessage(PaymodeSelectFragment fragment, String s) {
        fragment.showMessage(s);
    }


    static Context getFragmentContext(PaymodeSelectFragment fragment) {
        return fragment.context;
    }


    static void accessCreateReservation(PaymodeSelectFragment fragment, ReservationData data, boolean z) {
        fragment.createReservation(data, z);
    }


    static PaymentSelectableAdapter getPaymentAdapter(PaymodeSelectFragment fragment) {
        return fragment.paymentAdapter;
    }


    static void accessShowAlert(PaymodeSelectFragment fragment, String s, String s1) {
        // Signs in with the given email and password through loginUser.
        fragment.showAlert(s, s1);
    }


    static AdyenPaymentSelectableAdapter getAdyenAdapter(PaymodeSelectFragment fragment) {
        return fragment.adyenAdapter;
    }


    static void accessUpdateViewVisibility(PaymodeSelectFragment fragment, int i1, int i2, int i3, int i4, int i5, boolean z) {
        fragment.updateViewVisibility(i1, i2, i3, i4, i5, z);
    }


    static ReservationCreateData getReservationCreateData(PaymodeSelectFragment fragment) {
        return fragment.reservationCreateData;
    }


    static void accessLoadPaymentOptions(PaymodeSelectFragment fragment) {
        // Reloads the options with the redemption flag off.
        fragment.loadPaymentOptions();
    }


    static String getCurrencyCode(PaymodeSelectFragment fragment) {
        // The chosen card's display name kept by selectCard.
        return fragment.currencyCode;
    }


    static void accessProceedWithPayment(PaymodeSelectFragment fragment, PaymentReceiptMode mode, String s) {
        // Reloads the booking after a failed payment through retryFailedPayment.
        fragment.proceedWithPayment(mode, s);
    }

    // Members the pieces call under other names; each points at the member that does the work.

    private String getBookingId() {
        return bookingId;
    }

    private String getDestinationCode() {
        // The destination code read in onCreateView.
        return bookingId2;
    }

    private Bundle buildArguments() {
        return buildAnalyticsBundle();
    }

    private ReservationData getReservationData() {
        return reservationData;
    }

    private View getContentView() {
        return contentView;
    }

    private void applyReservationData(ReservationData reservationData, boolean isRedemptionAsked) {
        preparePaymentRequest(reservationData, isRedemptionAsked);
    }

    /**
     * Shows the redeemed amount in the selected currency after a redemption.
     */
    private void refreshPaymentDetails() {
        updateTotalAmountInTextView();
    }

    /**
     * True while AirRewards credits are applied to this payment.
     */
    private void setPaymentProcessing(boolean value) {
        isProcessing = value;
    }

    private boolean isCreditSelected() {
        // isProcessing doubles as the credits-applied flag.
        return isProcessing;
    }

    private String getSelectedGatewayCode() {
        return selectedGatewayCode;
    }

    private void setSelectedGatewayCode(String selectedGatewayCode) {
        this.selectedGatewayCode = selectedGatewayCode;
    }

    private void applyLayoutParams(int redemptionDetailLayoutVisibility, int redemptionLoggedOutLayoutVisibility,
                                   int postRedemptionLayoutVisibility, int askForRedemptionLayoutVisibility,
                                   int rewardsTitleVisibility, boolean isRedemptionAsked) {
        updateRedemptionViews(redemptionDetailLayoutVisibility, redemptionLoggedOutLayoutVisibility,
                postRedemptionLayoutVisibility, askForRedemptionLayoutVisibility, rewardsTitleVisibility, isRedemptionAsked);
    }

    private void setProgressVisible(boolean value) {
        // Shows or hides the summary block.
        setSummaryLayoutVisible(value);
    }

    private void updatePaymentState(boolean redeemNotGoForAnotherClicked, boolean isGoForAnotherRedemptionClicked, boolean isOnRadioChange) {
        refreshRewardsView(redeemNotGoForAnotherClicked, isGoForAnotherRedemptionClicked, isOnRadioChange);
    }

    private void setCurrencyCode(String currencyCode) {
        // Sets selectedCurrency, not currencyCode.
        selectedCurrency = currencyCode;
    }

    private String getDefaultCurrency() {
        return defaultCurrency;
    }

    private void setCreditApplied(boolean value) {
        creditApplied = value;
    }

    private AdyenPaymentSelectableAdapter getHeaderAdapter() {
        // The Adyen adapter placed before the cards in the grid.
        return adyenAdapter;
    }

    /**
     * Checks with the server that the signed-in customer (login id = email) is still signed in.
     */
    private void showAlert(String loginId) {
        checkCustomerLogIn(loginId);
    }

    private void showAlert(String email, String password) {
        loginUser(email, password);
    }

    private void handleReceiptModeWithDetails(PaymentReceiptMode paymentReceiptMode, Bundle payBundle, String holdTime, String desc) {
        // The hold time is passed in the pnr position and the description last.
        showOnHoldAlert(paymentReceiptMode, payBundle, holdTime, desc);
    }

    private void enablePayButton(boolean enabled) {
        payButton.setEnabled(enabled);
    }

    private void showLoading(boolean show) {
        if (show) {
            activity.showProgressBar();
        } else {
            activity.hideProgressBar();
        }
    }

    private Bundle buildPaymentBundle() {
        return buildAnalyticsBundle();
    }

    private Bundle buildGatewayBundle(String paymentMethod) {
        return buildPaymentMethodBundle(paymentMethod);
    }

    private void handlePaymentError(String message) {
        showErrorDialog(message);
    }

    private void togglePaymentOptions(boolean visible) {
        updatePaymentOptionsVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showMessage(String message) {
        activity.showToast(message);
    }

    private void createReservation(ReservationData reservationData, boolean isRedemptionAsked) {
        preparePaymentRequest(reservationData, isRedemptionAsked);
    }

    private void updateViewVisibility(int redemptionDetailLayoutVisibility, int redemptionLoggedOutLayoutVisibility,
                                      int postRedemptionLayoutVisibility, int askForRedemptionLayoutVisibility,
                                      int rewardsTitleVisibility, boolean isRedemptionAsked) {
        updateRedemptionViews(redemptionDetailLayoutVisibility, redemptionLoggedOutLayoutVisibility,
                postRedemptionLayoutVisibility, askForRedemptionLayoutVisibility, rewardsTitleVisibility, isRedemptionAsked);
    }

    private void loadPaymentOptions() {
        loadPaymentOptions(false);
    }

    private void proceedWithPayment(PaymentReceiptMode paymentMode, String errorMsg) {
        retryFailedPayment(paymentMode, errorMsg);
    }

    /**
     * Clears the chosen payment method once the booking is paid.
     */
    private void resetPaymentState() {
        isAdyenSelected = false;
        adyenPaymentMethod = null;
        selectedPaymentId = "";
    }

    static String getDestinationCode(PaymodeSelectFragment fragment) {
        return fragment.getDestinationCode();
    }

    static Bundle getAnalyticsBundle(PaymodeSelectFragment fragment) {
        return fragment.buildAnalyticsBundle();
    }

    static Bundle buildArguments(PaymodeSelectFragment fragment) {
        return fragment.buildAnalyticsBundle();
    }

    static Bundle buildArgumentsFor(PaymodeSelectFragment fragment, String paymentMethod) {
        return fragment.buildPaymentMethodBundle(paymentMethod);
    }

    static void processResult(PaymodeSelectFragment fragment, String email, String password) {
        fragment.loginUser(email, password);
    }

    static void setInputEnabled(PaymodeSelectFragment fragment, boolean value) {
        // Writes isProcessing, so false also marks credits as not applied.
        fragment.isProcessing = value;
    }

    static boolean isCreditSelected(PaymodeSelectFragment fragment) {
        return fragment.isCreditSelected();
    }

    static String getDiscountAmount(PaymodeSelectFragment fragment) {
        // Returns amountDue, the redeemed amount text.
        return fragment.amountDue;
    }

    static TextView getPayableTextView(PaymodeSelectFragment fragment) {
        // The balance amount view.
        return fragment.balanceAmountText;
    }

    static TextView getRedemptionLabel(PaymodeSelectFragment fragment) {
        // amountText, the equivalent amount view.
        return fragment.amountText;
    }

    static TextView getTotalTextView(PaymodeSelectFragment fragment) {
        // balanceCurrencyLabel, the balance currency view.
        return fragment.balanceCurrencyLabel;
    }

    static TextView getSubtotalTextView(PaymodeSelectFragment fragment) {
        // The toolbar title view.
        return fragment.amountText2;
    }

    static void updatePaymentState(PaymodeSelectFragment fragment, boolean redeemNotGoForAnotherClicked, boolean isGoForAnotherRedemptionClicked, boolean isOnRadioChange) {
        fragment.refreshRewardsView(redeemNotGoForAnotherClicked, isGoForAnotherRedemptionClicked, isOnRadioChange);
    }

    static void resetPaymentState(PaymodeSelectFragment fragment) {
        fragment.resetPaymentState();
    }

    static void displayErrorDialog(PaymodeSelectFragment fragment, String message) {
        fragment.showErrorDialog(message);
    }

    static void showMessage(PaymodeSelectFragment fragment, String message) {
        fragment.showMessage(message);
    }

    static void submitPayment(PaymodeSelectFragment fragment, PaymentReceiptMode paymentMode, String errorMsg) {
        // Reloads the booking for the on-hold alert, like proceedWithPayment.
        fragment.retryFailedPayment(paymentMode, errorMsg);
    }

    /**
     * Confirms the receipt the Adyen verification returned.
     */
    static void handleReceiptMode(PaymodeSelectFragment fragment, PaymentReceiptMode paymentReceiptMode) {
        fragment.submitPaymentConfirmation(paymentReceiptMode);
    }

    /**
     * Sends the receipt again through the client with the normal timeout.
     */
    static void handleReceiptModeWithBundle(PaymodeSelectFragment fragment, PaymentReceiptMode paymentReceiptMode, Bundle bundle) {
        fragment.submitPaymentReceipt(paymentReceiptMode, bundle);
    }

    static String getSelectedPaymentMode(PaymodeSelectFragment fragment) {
        // The chosen card's display name.
        return fragment.currencyCode;
    }

    static String getCarrierCode2(PaymodeSelectFragment fragment) {
        // The ticket's carrier code.
        return fragment.affiliation;
    }

    static void setCurrencyCode(PaymodeSelectFragment fragment, String requestUrl) {
        // Stores the request URL in currencyCode2, unlike the private overload that sets
        // selectedCurrency.
        fragment.currencyCode2 = requestUrl;
    }

    static void setSubmitEnabled(PaymodeSelectFragment fragment, boolean enabled) {
        // Enables or disables the continue button without changing its background.
        fragment.enablePayButton(enabled);
    }

    /**
     * Reloads the payment options of the reservation and redraws the screen with them.
     */
    static void refreshPaymentView(PaymodeSelectFragment fragment) {
        fragment.preparePaymentRequest(fragment.reservationData, false);
    }
}
