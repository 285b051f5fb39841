package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.AdyenPaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.response.ModifyBooking;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.redirect.RedirectComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * Payment-mode selection screen for a booking modification; also receives Adyen redirect results
 * through MainActivity.AdyenRedirectionListener.
 */
public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener  {
    private String origin;
    private String destination;
    private String destination2;
    private String origin2;
    private String affiliation;
    private String originCountryCode;
    private String agentCode;
    private String hub;
    /**
     * Stays null until a currency is chosen; setWebCard dereferences it, so a currency must be set
     * before any card is picked.
     */
    private String currencyCode =  null;
    private String currencyCode2;
    private String returnUrl;
    private String totalAmount;
    private String gatewayName = "";
    private RecyclerView paymodeRecycler;
    private PaymentSelectableAdapter paymentAdapter;
    private AdyenPaymentSelectableAdapter adyenPaymentAdapter;
    private Cards selectedCard;
    private CustomButton payButton;
    private View contentView;
    private LinearLayout cardLayout;
    private LinearLayout cardsContainer;
    private TextView amountLabel;
    private TextView primaryLabel;
    private TextView discountLabel;
    private TextView grandTotalLabel;
    private TextView noteLabel;
    private TextView currencyText;
    private RecyclerView currencyRecycler;
    private CurrencySegmentsAdapter currencySegmentsAdapter;
    private List<PaymentGateways> paymentGateways = new ArrayList<>();
    private PaymentModeOptions paymentModeOptions;
    private PaymentModeData paymentModeData;
    private PaymentMethod selectedPaymentMethod;
    private AncillaryPriceRequest ancillaryPriceRequest;
    private String pnr;
    private ModifyBooking modifyBooking;
    private PaymentGateways selectedGateway = null;
    private ReservationCreateData reservationData;
    private int openIntentType;
    private String defaultCurrency = "";
    private boolean isAdyenEnabled = false;
    RedirectComponent redirectComponent = null;

    /**
     * Needs the views to be bound first, since payButton and the labels are used directly.
     */
    public void setWebCard(Cards selectedCard, boolean isAdyenEnabled) {
        this.selectedCard = selectedCard;
        // The "card_" prefix gives the id its own namespace, and both adapters compare against it
        // to highlight the chosen row.
        updateSelectedPaymentId("card_"+selectedCard.getDisplayName());
        payButton.setEnabled(true);
        payButton.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_btn_bg));
        noteLabel.setVisibility(View.GONE);
        primaryLabel.setVisibility(View.GONE);
        discountLabel.setVisibility(View.GONE);
        // When the selected currency is the cash label, the fee is requested in defaultCurrency
        // instead, because the label is not a currency code.
        requestPspFee(selectedCard, !currencyCode.equalsIgnoreCase(getString(R.string.payment_type_cash)) ? currencyCode : defaultCurrency);
        this.isAdyenEnabled = isAdyenEnabled;
    }

    /**
     * Both adapters do a full rebind so the previously selected row loses its highlight; either
     * adapter may still be null.
     */
    public void updateSelectedPaymentId(String paymentId) {
        this.selectedPaymentId = paymentId;
        if(adyenPaymentAdapter != null)
            adyenPaymentAdapter.notifyDataSetChanged();
        if(paymentAdapter != null)
            paymentAdapter.notifyDataSetChanged();
    }

    /**
     * An empty id means nothing is selected yet.
     */
    private String selectedPaymentId = "";

    private boolean paymentInProgress = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    PaymentReceiptMode paymentReceiptMode;
    /**
     * This is a method reference without an instance, so handleAdyenError must be static.
     */
    private Observer<ComponentError> componentErrorObserver = ModificationPaymodeSelectFragment::handleAdyenError;

    private Observer<ActionComponentData> actionDataObserver;

}
