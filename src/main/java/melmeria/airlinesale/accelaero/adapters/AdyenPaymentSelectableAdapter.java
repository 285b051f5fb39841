/*
 * Lists Adyen payment methods as selectable rows in the shared payment-option layout and forwards
 * a tap to whichever payment screen was supplied. The adapter keeps its own copy of the method
 * list, which applyFilter replaces. The check mark is not stored here: it is read back from the
 * screen's selected payment id on every bind. So the screen owns the selection, and the adapter
 * only redraws after a tap or a reset.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.databinding.SelectPaymentInflatorBinding;
import melmeria.airlinesale.accelaero.fragments.ModificationPaymodeSelectFragment;
import melmeria.airlinesale.accelaero.fragments.PaymodeSelectFragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adyen payment methods of the selected currency, shown above the card options of the payment
 * screens (PaymodeSelectFragment or ModificationPaymodeSelectFragment; one of the two is null). A
 * tap passes the method to the screen's onAdyenMethodSelected.
 */
public class AdyenPaymentSelectableAdapter extends RecyclerView.Adapter<AdyenPaymentSelectableAdapter.AdyenViewHolder> {

    private final BaseActivity activity;
    /**
     * A private copy of the list, so later changes to the caller's list do not show until
     * applyFilter is called.
     */
    private final List<PaymentMethod> paymentMethods = new ArrayList<>();
    private final PaymodeSelectFragment paymodeSelectFragment;
    private final ModificationPaymodeSelectFragment modificationPaymodeSelectFragment;
    private final View contentView;
    private PaymentMethod selectedPaymentMethod;

    /**
     * The callers treat a failure while building the Adyen list (JSONException) as an Adyen error.
     */
    public AdyenPaymentSelectableAdapter(BaseActivity activity, List<PaymentMethod> paymentMethods, PaymodeSelectFragment paymodeSelectFragment,
                                         ModificationPaymodeSelectFragment modificationPaymodeSelectFragment, View contentView) throws JSONException {
        this.activity = activity;
        // A null list leaves the adapter empty rather than failing.
        if (paymentMethods != null) {
            this.paymentMethods.addAll(paymentMethods);
        }
        this.paymodeSelectFragment = paymodeSelectFragment;
        this.modificationPaymodeSelectFragment = modificationPaymodeSelectFragment;
        this.contentView = contentView;
    }

    /**
     * Clears the adapter's own record and rebinds the rows. The check marks still follow the
     * screen's selected payment id, so that id has to be cleared there too for no row to appear
     * checked.
     */
    public void reSetPaymentOptionSelectedPosition() {
        selectedPaymentMethod = null;
        notifyDataSetChanged();
    }

    /**
     * Shows only the given methods (none for null).
     */
    public void applyFilter(List<PaymentMethod> filteredMethods) {
        paymentMethods.clear();
        if (filteredMethods != null) {
            paymentMethods.addAll(filteredMethods);
        }
        notifyDataSetChanged();
    }

    private String getSelectedPaymentId() {
        if (paymodeSelectFragment != null) {
            return paymodeSelectFragment.getSelectedPaymentId();
        }
        // With neither screen present the id is "", which no "adyen_" key can equal, so no row is
        // checked.
        return modificationPaymodeSelectFragment != null ? modificationPaymodeSelectFragment.getSelectedPaymentId() : "";
    }

    private void onMethodSelected(PaymentMethod paymentMethod) {
        selectedPaymentMethod = paymentMethod;
        if (paymodeSelectFragment != null) {
            // The rebind that follows reads the selected id back from the screen, so the check
            // mark shows whatever the screen records in onAdyenMethodSelected.
            paymodeSelectFragment.onAdyenMethodSelected(paymentMethod, true);
        } else if (modificationPaymodeSelectFragment != null) {
            modificationPaymodeSelectFragment.onAdyenMethodSelected(paymentMethod, true);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdyenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdyenViewHolder(SelectPaymentInflatorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdyenViewHolder holder, int position) {
        final PaymentMethod paymentMethod = paymentMethods.get(position);
        // Rows are keyed by type: a method of type "scheme" is checked when the screen's selected
        // id is "adyen_scheme". Two methods sharing a type would therefore both show as checked.
        boolean selected = ("adyen_" + paymentMethod.getType()).equals(getSelectedPaymentId());
        // Falls back to the type when the method has no name.
        holder.binding.txtCardName.setText(TextUtils.isEmpty(paymentMethod.getName()) ? paymentMethod.getType() : paymentMethod.getName());
        holder.binding.imgPayLogo.setImageResource(R.drawable.ic_payment_card);
        holder.binding.checkedTextItemPayment.setChecked(selected);
        // The shared row layout has a card section that Adyen rows never use.
        holder.binding.llCard.setVisibility(View.GONE);
        // Both the whole row and the check box select the method, so a tap on either gives the
        // same result.
        holder.binding.llMainView.setOnClickListener(v -> onMethodSelected(paymentMethod));
        holder.binding.checkedTextItemPayment.setOnClickListener(v -> onMethodSelected(paymentMethod));
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

    static class AdyenViewHolder extends RecyclerView.ViewHolder {
        final SelectPaymentInflatorBinding binding;

        AdyenViewHolder(SelectPaymentInflatorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
