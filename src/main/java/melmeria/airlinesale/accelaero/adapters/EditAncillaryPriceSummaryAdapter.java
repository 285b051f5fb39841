/*
 * Renders PriceSummary entries, each into the summary price row layout. Only the first description
 * slot is used, and the amount is formatted through Utility.getCurrencyRate with the entry's own
 * currency code.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.viewmodel.PriceSummary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The charge breakdown of a booking being modified: one row per charge with its label, currency
 * code and amount (converted into the row's currency like the booking total).
 */
public class EditAncillaryPriceSummaryAdapter extends RecyclerView.Adapter<EditAncillaryPriceSummaryAdapter.ViewHolder> {

    /**
     * Used only as the inflater context for new rows.
     */
    private final Activity activity;
    private final List<PriceSummary> priceSummaries;

    public EditAncillaryPriceSummaryAdapter(Activity activity, List<PriceSummary> priceSummaries) {
        this.activity = activity;
        this.priceSummaries = priceSummaries;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_summary_price, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PriceSummary priceSummary = priceSummaries.get(position);
        holder.descOneText.setText(priceSummary.getDescOne());
        // The second and third description slots are cleared on every bind, so a recycled row
        // keeps no text in them.
        holder.descTwoText.setText("");
        holder.descThreeText.setText("");
        holder.currencyText.setText(priceSummary.getCodePrice());
        // The price arrives as a string and is parsed here. A null or non-numeric value makes
        // Double.parseDouble throw, and the bind fails.
        holder.priceText.setText(Utility.getCurrencyRate(priceSummary.getCodePrice(), Double.parseDouble(priceSummary.getPrice()), "priceDecimal", true, true));
    }

    @Override
    public int getItemCount() {
        return priceSummaries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView descOneText, descTwoText, descThreeText, currencyText, priceText;

        ViewHolder(View itemView) {
            super(itemView);
            descOneText = itemView.findViewById(R.id.tv_summary_price_desc_one);
            descTwoText = itemView.findViewById(R.id.tv_summary_price_desc_two);
            descThreeText = itemView.findViewById(R.id.tv_summary_price_desc_three);
            currencyText = itemView.findViewById(R.id.tv_summary_price_currency);
            priceText = itemView.findViewById(R.id.tv_summary_price_value);
        }
    }
}
