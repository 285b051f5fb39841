/*
 * Shows currency codes as tabs and tracks one selected code. setCurrencies replaces the adapter's
 * own copy of the list and the selection from outside. A tap changes the selection inside the
 * adapter, redraws every tab and then tells the listener. The selection is held as a code, not a
 * position, so it survives a new list that still contains that code.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.databinding.ItemCurrencySegmentBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tabs of the payment currencies (and the cash entry). The selected tab is underlined;
 * a tap selects it and reports its currency to the listener.
 */
public class CurrencySegmentsAdapter extends RecyclerView.Adapter<CurrencySegmentsAdapter.SegmentViewHolder> {

    /**
     * Receives the currency of the tapped tab.
     */
    public interface OnItemClickListener {
        void onCurrencyClicked(String currencyCode);
    }

    private final List<String> currencies = new ArrayList<>();
    /**
     * Matched case-insensitively when binding, so "usd" selects the tab "USD".
     */
    private String selectedCurrency = "";
    private OnItemClickListener onItemClickListener;

    public CurrencySegmentsAdapter() {
    }

    /**
     * Shows the given currencies with selectedCurrency selected and scrolls the list to it.
     */
    public void setCurrencies(List<String> currencies, String selectedCurrency, RecyclerView recyclerView) {
        this.currencies.clear();
        // A null list empties the tabs.
        if (currencies != null) {
            this.currencies.addAll(currencies);
        }
        this.selectedCurrency = selectedCurrency;
        notifyDataSetChanged();
        // indexOf matches exactly, so a selection differing only in case is underlined but not
        // scrolled to. A code that is not in the list leaves the scroll position alone.
        int position = this.currencies.indexOf(selectedCurrency);
        if (recyclerView != null && position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SegmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SegmentViewHolder(ItemCurrencySegmentBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SegmentViewHolder holder, int position) {
        final String currency = currencies.get(position);
        boolean selected = currency.equalsIgnoreCase(selectedCurrency);
        holder.binding.tvSegmentText.setText(currency);
        holder.binding.tvSegmentText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                selected ? R.color.AmountColor : R.color.TextViewColor));
        holder.binding.underline.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The selection is updated and every tab redrawn before the listener runs, so the old tab
        // loses its underline even when no listener is set.
        holder.binding.llSegmentRoot.setOnClickListener(v -> {
            selectedCurrency = currency;
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onCurrencyClicked(currency);
            }
        });
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    static class SegmentViewHolder extends RecyclerView.ViewHolder {
        final ItemCurrencySegmentBinding binding;

        SegmentViewHolder(ItemCurrencySegmentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
