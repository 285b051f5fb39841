package melmeria.airlinesale.accelaero.fragments;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentModeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.LmsCredits;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.redirect.RedirectComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * This fragment keeps the payment-method selection, currency and amount state for a booking. It
 * also receives taps and Adyen redirection callbacks from MainActivity.
 */
public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {
    private View contentView;
    private TextView amountText;
    private TextView balanceAmountText;
    private TextView balanceCurrencyLabel;
    private Button applyButton;
    private CustomButton payButton;
    private TextView creditTextView;
    private EditText redeemAmountInput;
    private String paymentCurrency = "";
    private double creditAmount = 0.0;
    private double payableAmount = 0.0;
    private Context context;
    private RecyclerView paymentRecyclerView;
    private RecyclerView adyenRecyclerView;
    private String bookingId;
    private String currencyCode;
    private PaymentModeData paymentModeData;
    private PaymentModeOptions paymentModeOptions;
    private List<PaymentGateways> paymentGateways = new ArrayList<>();
    private SelectTicket selectTicket;
    private String selectedCurrency = "";
    private String currency;
    private LinearLayout summaryLayout;
    /**
     * Holds null until a redirect component is created. It is package-private, so code in this
     * package can read or replace it directly.
     */
    RedirectComponent redirectComponent = null;
    private PaymentReceiptMode receiptMode;
    private String defaultCurrency = "";
    private RelativeLayout currencyLayout;
    private PaymentSelectableAdapter paymentAdapter;
    private AdyenPaymentSelectableAdapter adyenAdapter;
    private boolean isAdyenSelected = false;
    private ReservationCreateData reservationCreateData;
    private PaymentModeRequest paymentModeRequest;
    private String selectedPaymentId = "";
    private ReservationData reservationData;
    private boolean isProcessing = false;
    private LmsCredits lmsCredits;
    /**
     * The amount due is kept as text rather than a double, so anyone reading it through
     * getAmountDue must parse it. It starts as "0.0" so a parse before any update does not fail.
     */
    private String amountDue = "0.0";
    private boolean isCashSelectionPending = false;
    private boolean isCurrencyChanged = false;
    private CurrencySegmentsAdapter currencySegmentsAdapter;
    private PaymentMethod selectedPaymentMethod;

    /**
     * One observer instance is created per fragment, so the same reference can be handed to the
     * component and identified again later. Every reported error goes straight to showAdyenError.
     */
    private Observer<ComponentError> componentErrorObserver = error -> {
        showAdyenError(error);
    };
    /**
     * This observer has no initial value and stays null until the fragment assigns one.
     */
    private Observer<ActionComponentData> actionObserver;

    // Static accessors for the fragment's fields and helpers.

    static CustomButton getPayButton(PaymodeSelectFragment fragment) {
        // These static helpers take the fragment as their first argument and reach its private
        // state. None of them checks that argument, so passing null throws a NullPointerException.
        return fragment.payButton;
    }

    static PaymentModeData getPaymentModeData(PaymodeSelectFragment fragment) {
        return fragment.paymentModeData;
    }

    static PaymentModeOptions getPaymentModeOptions(PaymodeSelectFragment fragment) {
        return fragment.paymentModeOptions;
    }

    static String getBookingId(PaymodeSelectFragment fragment) {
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
        // The root view is null until it is assigned, so callers must not rely on it before then.
        return fragment.contentView;
    }

    static double getPayableAmount(PaymodeSelectFragment fragment) {
        return fragment.payableAmount;
    }

    static void setPaymentAdapter(PaymodeSelectFragment fragment, PaymentSelectableAdapter adapter) {
        fragment.paymentAdapter = adapter;
    }

    /**
     * The raw List is stored as is, without a copy or a type check. Callers must pass
     * PaymentGateways elements, or a ClassCastException shows up later when an element is read.
     * Changes the caller makes to the list afterwards are seen here.
     */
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

    /**
     * This only sets the flag. Nothing here blocks a second payment attempt; that is up to the
     * code that reads the flag.
     */
    static void setProcessing(PaymodeSelectFragment fragment, boolean value) {
        fragment.isProcessing = value;
    }

    static void setCashSelectionPending(PaymodeSelectFragment fragment, boolean value) {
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

    /**
     * The payable amount and the credit amount are plain doubles that are set independently.
     * Nothing here keeps them consistent with each other or with the displayed text.
     */
    static void setPayableAmount(PaymodeSelectFragment fragment, double value) {
        fragment.payableAmount = value;
    }

    static void accessEnablePayButton(PaymodeSelectFragment fragment, boolean z) {
        // The access helpers forward to private methods without adding any checks. Their behaviour
        // is exactly that of the wrapped method.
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
        fragment.handlePaymentError(s);
    }

    static void accessTogglePaymentOptions(PaymodeSelectFragment fragment, boolean z) {
        fragment.togglePaymentOptions(z);
    }

    static void accessShowMessage(PaymodeSelectFragment fragment, String s) {
        fragment.showMessage(s);
    }

    static Context getFragmentContext(PaymodeSelectFragment fragment) {
        // This returns the stored context field, not the fragment's current host. It is null until
        // the fragment assigns it.
        return fragment.context;
    }

    static void accessCreateReservation(PaymodeSelectFragment fragment, ReservationData data, boolean z) {
        fragment.createReservation(data, z);
    }

    static PaymentSelectableAdapter getPaymentAdapter(PaymodeSelectFragment fragment) {
        return fragment.paymentAdapter;
    }

    static void accessShowAlert(PaymodeSelectFragment fragment, String s, String s1) {
        fragment.showAlert(s, s1);
    }

    static AdyenPaymentSelectableAdapter getAdyenAdapter(PaymodeSelectFragment fragment) {
        return fragment.adyenAdapter;
    }

    /**
     * The five ints and the flag are passed through unchanged and in the same order. Swapping two
     * ints at a call site compiles but changes which visibility value goes where.
     */
    static void accessUpdateViewVisibility(PaymodeSelectFragment fragment, int i1, int i2, int i3, int i4, int i5, boolean z) {
        fragment.updateViewVisibility(i1, i2, i3, i4, i5, z);
    }

    static ReservationCreateData getReservationCreateData(PaymodeSelectFragment fragment) {
        return fragment.reservationCreateData;
    }

    static void accessLoadPaymentOptions(PaymodeSelectFragment fragment) {
        fragment.loadPaymentOptions();
    }

    static String getCurrencyCode(PaymodeSelectFragment fragment) {
        return fragment.currencyCode;
    }

    static void accessProceedWithPayment(PaymodeSelectFragment fragment, PaymentReceiptMode mode, String s) {
        fragment.proceedWithPayment(mode, s);
    }
}
