/*
 * Renders return-journey fare options as cards, each with a checkbox, fare name, formatted price,
 * price code and description, and lets the user switch the chosen fare by tapping a card's price
 * area. The selection lives in the Item list itself. A tap on an unchecked fare first reports it
 * to SelectFareFragment through onItemSelectedReturn, then sets that item's flag, clears the flag
 * on items with other names and redraws the list. Each bind copies the item's flag onto the
 * checkbox, so the screen follows the list rather than a recycled view's leftover state.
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

public class ReturnSelectFareAdapter extends RecyclerView.Adapter<ReturnSelectFareAdapter.ReturnFareSeelectFareViewHolder> {
    /**
     * Held by reference, so the check flags changed here are on the same objects the caller holds.
     */
    private final List<Item> items;
    private final SelectFareFragment fragment;

    public ReturnSelectFareAdapter(Context context, List<Item> items, SelectFareFragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    /**
     * Clears the flag on each item whose name differs from the chosen one, ignoring case, so items
     * named "Eco" and "ECO" would both stay checked. The whole list is refreshed because any row
     * may have changed. Every item needs a non-null name.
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
        // Empty or absent details give type -1, otherwise 1. Both types inflate the same layout,
        // so the value only keeps recycled holders in separate pools.
        if (!AppUtils.isNotEmptyArray(items.get(position).getDetails())) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final ReturnFareSeelectFareViewHolder holder, final int position) {
        final Item item = items.get(position);

        // Set in both directions because a recycled holder still carries the previous row's check
        // state.
        if (item.isDefaultcheck()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // descText is null when the layout has no descTV view, and then the raw text goes to
        // description instead of being parsed and rendered as HTML.
        if (holder.descText!=null){
            String fareRule = Utility.parseHtmlFareDesc(item.getSurname());
            holder.descText.setText(Html.fromHtml(fareRule));
            holder.descText.setTypeface(Utility.getRegularTypeface());



        }else {
            holder.description.setText(item.getSurname());
        }
        // The click handler reads the item back from this tag.
        holder.priceLayout.setTag(item);

        holder.headFare.setText(item.getName());
        Double price = Double.valueOf(item.getPrice());
        holder.price.setText(Utility.getPriceAmountAsFormat(price, "priceDecimal", true, true));
        holder.priceCode.setText(item.getPriceCode());
        holder.priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item item = (Item) v.getTag();
                // A tap on the fare that is already checked does nothing. The fragment is called
                // before the flags change, so during onItemSelectedReturn the list still marks the
                // previous choice.
                if (!item.isDefaultcheck()) {
                    fragment.onItemSelectedReturn(item,true);
                    item.setDefaultcheck(true);
                    unselectOthers(item);
                }
            }
        });
    }

    @Override
    public ReturnFareSeelectFareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_fares_inflator_two, parent, false);
            return new ReturnFareSeelectFareViewHolder(view);
        } else {
            View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_fares_inflator_two, parent, false);
            return new ReturnFareSeelectFareViewHolder(view);
        }
    }

    public class ReturnFareSeelectFareViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private final TextView headFare;
        private LinearLayout priceLayout;
        TextView priceCode;
        TextView price;
        TextView description,descText;

        public ReturnFareSeelectFareViewHolder(View itemView) {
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
