/*
 * Binds a caller-owned list of PriceSummary rows to the price layout. Each bind writes the three
 * description texts and the currency code, then parses the price string and formats it through
 * Utility.getCurrencyRate. The list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.viewmodel.PriceSummary;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Price rows of the flight summary: three description columns (e.g. "1 x Adult", "2 x Children",
 * "1 x Infant"), then the currency code and the amount. The amount is converted into the row's
 * currency with Utility.getCurrencyRate, as the summary's headline total is.
 */
public class SummaryFragmentPriceSummaryAdapter extends RecyclerView.Adapter<SummaryFragmentPriceSummaryAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Held, not copied: rows the caller adds or removes appear after a notify, and the item count
     * always follows this list's size.
     */
    private final ArrayList<PriceSummary> priceSummaries;

    public SummaryFragmentPriceSummaryAdapter(Activity activity, ArrayList<PriceSummary> priceSummaries) {
        this.activity = activity;
        this.priceSummaries = priceSummaries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_price, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PriceSummary priceSummary = priceSummaries.get(position);
        holder.descOneText.setText(priceSummary.getDescOne());
        holder.descTwoText.setText(priceSummary.getDescTwo());
        holder.descThreeText.setText(priceSummary.getDescThree());
        // The same code is both shown and passed as the conversion currency, so the label and the
        // converted amount always refer to one currency.
        holder.currencyText.setText(priceSummary.getCodePrice());
        // getPrice must be a decimal string such as "1250.50". A null price throws
        // NullPointerException and any other text throws NumberFormatException, both during
        // binding. The literal "priceDecimal" and the two true flags are passed to getCurrencyRate
        // as they stand.
        holder.priceText.setText(Utility.getCurrencyRate(priceSummary.getCodePrice(), Double.parseDouble(priceSummary.getPrice()), "priceDecimal", true, true));
    }

    @Override
    public int getItemCount() {
        return priceSummaries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView descOneText, descTwoText, descThreeText, currencyText, priceText;

        public ViewHolder(View itemView) {
            super(itemView);
            descOneText = itemView.findViewById(R.id.tv_summary_price_desc_one);
            descTwoText = itemView.findViewById(R.id.tv_summary_price_desc_two);
            descThreeText = itemView.findViewById(R.id.tv_summary_price_desc_three);
            currencyText = itemView.findViewById(R.id.tv_summary_price_currency);
            priceText = itemView.findViewById(R.id.tv_summary_price_value);
        }
    }
}
