/*
 * Keeps its own copy of the payment options and renders them as checkable rows. Which row is
 * checked comes from the host fragment's selected payment id, not from selectedCard. Selecting a
 * row records it, calls setWebCard on whichever fragment is non-null and rebinds everything; the
 * check mark moves only if the fragment's id then matches. Card form watchers and the expiry
 * picker are wired once per holder and write into the card at the holder's current position, so
 * edits land on the option rather than only on the views.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.databinding.SelectPaymentInflatorBinding;
import melmeria.airlinesale.accelaero.fragments.ModificationPaymodeSelectFragment;
import melmeria.airlinesale.accelaero.fragments.PaymodeSelectFragment;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The card and cash options of the payment screens (PaymodeSelectFragment or
 * ModificationPaymodeSelectFragment; one of the two is null). A tap selects the option and passes
 * it to the screen's setWebCard. Options of an "internal-external" broker open a card form whose
 * fields are written onto the selected card.
 */
public class PaymentSelectableAdapter extends RecyclerView.Adapter<PaymentSelectableAdapter.PaymentViewHolder> {

    private final BaseActivity activity;
    /**
     * The list is a private copy, so clearing it in applyFilter never empties the caller's list.
     * The Cards objects themselves are shared, so form edits reach the caller's instances.
     */
    private final List<Cards> cards = new ArrayList<>();
    private final PaymodeSelectFragment paymodeSelectFragment;
    private final ModificationPaymodeSelectFragment modificationPaymodeSelectFragment;
    private final View contentView;
    private Cards selectedCard;
    /**
     * Public flag kept in step with selectedCard by onCardSelected and
     * reSetPaymentOptionSelectedPosition.
     */
    public boolean isCardSelected = false;

    public PaymentSelectableAdapter(BaseActivity activity, List<Cards> cards, PaymodeSelectFragment paymodeSelectFragment,
                                    ModificationPaymodeSelectFragment modificationPaymodeSelectFragment, View contentView) {
        this.activity = activity;
        if (cards != null) {
            this.cards.addAll(cards);
        }
        this.paymodeSelectFragment = paymodeSelectFragment;
        this.modificationPaymodeSelectFragment = modificationPaymodeSelectFragment;
        this.contentView = contentView;
    }

    /**
     * The selected option, or null before one is picked.
     */
    public Cards getCards() {
        return selectedCard;
    }

    public void reSetPaymentOptionSelectedPosition() {
        selectedCard = null;
        isCardSelected = false;
        notifyDataSetChanged();
    }

    /**
     * Shows only the given options.
     */
    public void applyFilter(List<Cards> filteredCards) {
        cards.clear();
        if (filteredCards != null) {
            cards.addAll(filteredCards);
        }
        notifyDataSetChanged();
    }

    private String getSelectedPaymentId() {
        if (paymodeSelectFragment != null) {
            return paymodeSelectFragment.getSelectedPaymentId();
        }
        // With neither fragment the id is empty, which no "card_" id can equal, so no row shows as
        // checked.
        return modificationPaymodeSelectFragment != null ? modificationPaymodeSelectFragment.getSelectedPaymentId() : "";
    }

    private void onCardSelected(Cards card) {
        selectedCard = card;
        isCardSelected = true;
        if (paymodeSelectFragment != null) {
            paymodeSelectFragment.setWebCard(card, false);
        } else if (modificationPaymodeSelectFragment != null) {
            modificationPaymodeSelectFragment.setWebCard(card, false);
        }
        // Rebinds every row so the old selection's form collapses and the new one opens, provided
        // the fragment's id now matches.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Watchers and the expiry click are attached here, once per holder, so rebinding never
        // stacks duplicate listeners.
        final PaymentViewHolder holder = new PaymentViewHolder(SelectPaymentInflatorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        holder.binding.etCardNumber.addTextChangedListener(new CardFieldWatcher(holder, CardFieldWatcher.NUMBER));
        holder.binding.etCardName.addTextChangedListener(new CardFieldWatcher(holder, CardFieldWatcher.HOLDER));
        holder.binding.etCvvNo.addTextChangedListener(new CardFieldWatcher(holder, CardFieldWatcher.CVV));
        holder.binding.llExpiryDate.setOnClickListener(v -> pickExpiryDate(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        final Cards card = cards.get(position);
        // The id is "card_" plus the display name, so options sharing a display name are checked
        // together.
        boolean selected = ("card_" + card.getDisplayName()).equals(getSelectedPaymentId());
        holder.binding.txtCardName.setText(card.getDisplayName());
        holder.binding.imgPayLogo.setImageResource("Cash".equalsIgnoreCase(card.getType()) ? R.drawable.ic_payment_cash : R.drawable.ic_payment_card);
        holder.binding.checkedTextItemPayment.setChecked(selected);
        // The form opens only on the checked row of an internal-external broker. Every other row,
        // cash included, stays collapsed.
        boolean showCardForm = selected && "internal-external".equalsIgnoreCase(card.getBrokerType());
        holder.binding.llCard.setVisibility(showCardForm ? View.VISIBLE : View.GONE);
        if (showCardForm) {
            // Setting these texts fires the watchers, which write the values back onto the card.
            // Along the way the number loses its spaces and the holder name its outer whitespace.
            holder.binding.etCardNumber.setText(card.getCardNo());
            holder.binding.etCardName.setText(card.getCardHoldersName());
            holder.binding.etCvvNo.setText(card.getCardCvv());
            holder.binding.tvCardDate.setText(card.getExpiryDate());
        }
        // The row and its checkbox both select the option, so either tap has the same effect.
        holder.binding.llMainView.setOnClickListener(v -> onCardSelected(card));
        holder.binding.checkedTextItemPayment.setOnClickListener(v -> onCardSelected(card));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Month and year of the card's expiry, kept as "MM/yy".
     */
    private void pickExpiryDate(PaymentViewHolder holder) {
        // The position is read at tap time because the listener was set once at creation. A holder
        // being removed gives NO_POSITION, and no picker opens.
        final int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        final Cards card = cards.get(position);
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
            // The picker's month is zero-based and only two year digits are kept, so month 8 of a
            // year ending in 29 is stored as "09/29".
            String expiry = String.format(Locale.ENGLISH, "%02d/%02d", month + 1, year % 100);
            card.setExpiryDate(expiry);
            holder.binding.tvCardDate.setText(expiry);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        // The minimum is the current moment, so earlier days can't be chosen, but the current
        // month still can.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Writes one card form field onto the card of its row.
     */
    private class CardFieldWatcher implements TextWatcher {
        static final int NUMBER = 0;
        static final int HOLDER = 1;
        static final int CVV = 2;
        private final PaymentViewHolder holder;
        private final int field;

        CardFieldWatcher(PaymentViewHolder holder, int field) {
            this.holder = holder;
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int position = holder.getBindingAdapterPosition();
            // The size check keeps a stale position from reading past a list that applyFilter has
            // shortened.
            if (position == RecyclerView.NO_POSITION || position >= cards.size()) return;
            Cards card = cards.get(position);
            if (field == NUMBER) {
                // Spaces are stripped, so "1234 5678" is stored as "12345678".
                card.setCardNo(s.toString().replace(" ", ""));
            } else if (field == HOLDER) {
                card.setCardHoldersName(s.toString().trim());
            } else {
                // Any field other than NUMBER or HOLDER is treated as the CVV.
                card.setCardCvv(s.toString());
            }
        }
    }

    static class PaymentViewHolder extends RecyclerView.ViewHolder {
        final SelectPaymentInflatorBinding binding;

        PaymentViewHolder(SelectPaymentInflatorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
