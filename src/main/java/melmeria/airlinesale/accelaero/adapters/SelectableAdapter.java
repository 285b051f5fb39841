/*
 * Drives the fare-choice list for SelectFareFragment. Each card shows a checkbox, fare name,
 * formatted price, price code and a description that may be rendered as HTML. The Items double as
 * selection state. A tap on an unchecked card's price area reports the item through
 * onItemSelected(item, true), checks it, unchecks items with other names and redraws every row.
 * Binding mirrors each item's flag onto its checkbox.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.SelectFareFragment;
import melmeria.airlinesale.accelaero.models.Item;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.SelectableViewHolder> {
    private final List<Item> items;
    private final SelectFareFragment fragment;

    public SelectableAdapter(Context context, List<Item> items, SelectFareFragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    /**
     * A case-insensitive name match decides which items stay checked, so the chosen item and any
     * namesake keep their flags, and a null name would throw. notifyDataSetChanged follows because
     * the cleared rows may be anywhere in the list.
     */
    private void unselectOthers(Item item) {
         for (int i = 0; i < items.size(); i++) {
             if (!items.get(i).getName().equalsIgnoreCase(item.getName())) {
                 items.get(i).setDefaultcheck(false);
             }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items.isEmpty())
            return 0;
        else
            return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 when details are empty or absent, 1 otherwise. Both values lead to the same layout,
        // so they only split the recycling pools.
        if (!AppUtils.isNotEmptyArray(items.get(position).getDetails())) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final SelectableViewHolder holder, final int position) {
        final Item item = items.get(position);

        // Set both ways so a reused holder drops the previous row's check mark.
        if (item.isDefaultcheck()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // Whether descTV exists in the inflated layout picks between HTML rendering of the parsed
        // fare rule and plain text in description.
        if (holder.descText!=null){
            String fareRule = Utility.parseHtmlFareDesc(item.getSurname());
            holder.descText.setText(Html.fromHtml(fareRule));
            holder.descText.setTypeface(Utility.getRegularTypeface());



        }else {
            holder.description.setText(item.getSurname());
        }
        // Both the price area and the checkbox carry the item as their tag, but only the price
        // area gets a click handler in this class, and that handler reads the item back from the
        // tag.
        holder.priceLayout.setTag(item);
        holder.checkBox.setTag(item);
        holder.headFare.setText(item.getName());
        Double price = Double.valueOf(item.getPrice());
        holder.price.setText(Utility.getPriceAmountAsFormat(price, "priceDecimal", true,true));
        holder.priceCode.setText(item.getPriceCode());
        holder.priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item item = (Item) v.getTag();
                // Already-checked fares ignore taps. The fragment is told first, then the flag is
                // set and the others are cleared.
                if (!item.isDefaultcheck()) {
                    fragment.onItemSelected(item,true);
                    item.setDefaultcheck(true);
                    unselectOthers(item);
                }
            }
        });
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same layout is inflated for either view type.
        if (viewType == 1) {
            View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_fares_inflator_two, parent, false);
            return new SelectableViewHolder(view);
        } else {
            View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_fares_inflator_two, parent, false);
            return new SelectableViewHolder(view);
        }
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private TextView headFare;
        private LinearLayout priceLayout;
        TextView priceCode;
        TextView price;
        TextView description,descText;

        public SelectableViewHolder(View itemView) {
            super(itemView);

            checkBox =  itemView.findViewById(R.id.checked_text_item);
            headFare =  itemView.findViewById(R.id.tv_head_fare);
            priceCode =  itemView.findViewById(R.id.select_fare_inflataor_priceCode);
            price =  itemView.findViewById(R.id.select_fare_inflataor_price);
            priceLayout =  itemView.findViewById(R.id.ll_main_price);
            description =  itemView.findViewById(R.id.select_fare_inflataor_description);
            descText =itemView.findViewById(R.id.descTV);

        }
    }

}
