/*
 * Renders one flight's meals as an expandable list, with the meal as the group and the meal's
 * passengers as its children. The adapter edits the Item and Passenger objects it is given in
 * place. The screen's ListCheckBoxListener handles meal taps and passenger check box taps; the
 * adapter itself handles the -/+ buttons. Every count change funnels through onCountChanged, which
 * recomputes the meal's checked flag, reports it against the flight's full item list and redraws.
 * Filtering swaps only the list that is displayed, so positions in getGroup and the click
 * callbacks refer to the filtered list.
 */
package melmeria.airlinesale.accelaero.adapters.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.utilities.AppConstant;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The meals of one flight: a row per meal (name, price, checked when someone takes it) and under
 * it a row per passenger with a check box and -/+ buttons for the number of that meal.
 * A meal row tap goes to the screen (ListCheckBoxListener.onGroupCheckBoxClick), which expands it.
 * A passenger check box tap goes to the screen (onChildCheckBoxClick), which flips the passenger's
 * selection; a selected passenger gets at least one meal, an unselected one none. The -/+ buttons
 * change the passenger's meal count (0 unselects). After each change the meal is checked when any
 * passenger has a count and the screen is told through the count listener. The filter keeps the
 * meals whose name contains the typed text.
 */
public class EditAncillariesMealSelectionAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Told when a meal's checked state may have changed: the new state and the meal's position in
     * the flight's full item list.
     */
    public interface NotifyMealCountListener {
        void onMealCountChange(boolean isChecked, int position);
    }

    protected final Activity activity;
    /**
     * The list currently displayed. It starts as the same list object as unfilteredItems and is
     * replaced by a new list whenever a filter result is published.
     */
    protected ArrayList<Item> items;
    /**
     * The source the filter always searches, so narrowing and then widening the query can bring
     * meals back.
     */
    protected final ArrayList<Item> unfilteredItems;
    protected final ListCheckBoxListener listCheckBoxListener;
    /**
     * Not used by the adapter itself; it is handed on to onChildCheckBoxClick so the screen knows
     * which flight unit the tap belongs to.
     */
    protected final int selectedUnitIndex;
    protected final NotifyMealCountListener notifyMealCountListener;
    protected final Map<Integer, ValidationDefinition> validationDefinitions;
    /**
     * The flight's full item list, used only to turn a meal into the position the count listener
     * expects; may be null.
     */
    protected final ArrayList<Item> allItems;

    public EditAncillariesMealSelectionAdapter(Activity activity, ArrayList<Item> items, ListCheckBoxListener listCheckBoxListener, int selectedUnitIndex,
                                               NotifyMealCountListener notifyMealCountListener, Map<Integer, ValidationDefinition> validationDefinitions,
                                               ArrayList<Item> allItems) {
        this.activity = activity;
        this.items = items;
        this.unfilteredItems = items;
        this.listCheckBoxListener = listCheckBoxListener;
        this.selectedUnitIndex = selectedUnitIndex;
        this.notifyMealCountListener = notifyMealCountListener;
        this.validationDefinitions = validationDefinitions;
        this.allItems = allItems;
    }

    /**
     * Returns the filtered list when a filter is active, not the full one.
     */
    public ArrayList<Item> getAdapterData() {
        return items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A meal with a null passenger list has no child rows, so it can be expanded without
        // error.
        List<Passenger> passengers = items.get(groupPosition).getPassengers();
        return passengers == null ? 0 : passengers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this does not guard against a null passenger list; the list
        // only calls it for rows that getChildrenCount reports.
        return items.get(groupPosition).getPassengers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids depend on position only; this is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row, so every field below is set again on each call.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_editanci_meal_group, parent, false);
        final Item item = items.get(groupPosition);
        ((TextView) view.findViewById(R.id.tv_meal_name)).setText(item.getItemName());
        // Price comes from the meal price when present; otherwise the first charge's amount is
        // used, and with neither the price text is blank. Example: mealPrice null with a first
        // charge of 12.5 shows the selected currency, a space, then 12.5.
        String price = item.getMealPrice();
        if (price == null && item.getCharges() != null && !item.getCharges().isEmpty()) {
            price = String.valueOf(item.getCharges().get(0).getAmount());
        }
        ((TextView) view.findViewById(R.id.tv_meal_price)).setText(price == null ? "" : AppConstant.SELECTEDCURRENCY + " " + price);
        ((CheckBox) view.findViewById(R.id.cb_meal)).setChecked(item.isChecked());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures groupPosition from this bind, which is a position in the filtered list;
                // allItems is passed so the screen can map it back to the full list.
                listCheckBoxListener.onGroupCheckBoxClick(groupPosition, item.isChecked(), getChildrenCount(groupPosition), item, allItems);
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_editanci_meal_child, parent, false);
        final Item item = items.get(groupPosition);
        // The listeners below close over this passenger object and change it directly; the adapter
        // keeps no separate copy.
        final Passenger passenger = item.getPassengers().get(childPosition);
        CheckBox passengerCheckBox = view.findViewById(R.id.cb_meal_passenger);
        passengerCheckBox.setText(passenger.getFirstName() + " " + passenger.getLastName());
        passengerCheckBox.setChecked(passenger.isSelected());
        ((TextView) view.findViewById(R.id.tv_meal_count)).setText(String.valueOf(passenger.getMealCount()));
        passengerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the requested new state, the opposite of the current one; the code below
                // then reads isSelected again, so it depends on the screen having applied the
                // change.
                listCheckBoxListener.onChildCheckBoxClick(groupPosition, childPosition, !passenger.isSelected(), selectedUnitIndex);
                // Records whether the passenger ended up selected, which decides the plus flag
                // reported with the change.
                boolean plus = passenger.isSelected();
                // Keeps count and selection in step: a newly selected passenger with no meals gets
                // 1, and an unselected one drops to 0 whatever the count was.
                if (passenger.isSelected() && passenger.getMealCount() == 0) {
                    passenger.setMealCount(1);
                } else if (!passenger.isSelected()) {
                    passenger.setMealCount(0);
                }
                onCountChanged(item, passenger, plus);
            }
        });
        view.findViewById(R.id.iv_meal_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plus tap always selects the passenger, even one that was unselected; there is
                // no upper limit on the count here.
                passenger.setSelected(true);
                passenger.setMealCount(passenger.getMealCount() + 1);
                onCountChanged(item, passenger, true);
            }
        });
        view.findViewById(R.id.iv_meal_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus does nothing at 0, so a count never goes negative and no change is
                // reported. Example: 1 becomes 0, the passenger is unselected, and the change is
                // reported with plus false.
                if (passenger.getMealCount() > 0) {
                    passenger.setMealCount(passenger.getMealCount() - 1);
                    if (passenger.getMealCount() == 0) {
                        passenger.setSelected(false);
                    }
                    onCountChanged(item, passenger, false);
                }
            }
        });
        return view;
    }

    /**
     * Checks the meal when any of its passengers has a count, then tells the screen.
     */
    protected void onCountChanged(Item item, Passenger passenger, boolean plus) {
        // Checked state comes from all of the meal's passengers, not only the one tapped. For
        // example, if one passenger drops to 0 while another still has 2, the meal stays checked.
        item.setChecked(hasMealCount(item));
        notifyMealCountListener.onMealCountChange(item.isChecked(), positionInAllItems(item));
        // Redraws both the group and the child rows so the check boxes and counts match the model
        // that was just changed.
        notifyDataSetChanged();
    }

    protected static boolean hasMealCount(Item item) {
        // Assumes a non-null passenger list; it is only reached from a child row, which exists
        // only when that list has entries.
        for (Passenger each : item.getPassengers()) {
            if (each.getMealCount() > 0) {
                return true;
            }
        }
        return false;
    }

    protected int positionInAllItems(Item item) {
        // indexOf relies on Item equality. When allItems is null or does not hold the meal, the
        // position falls back to the filtered list, which can differ from the full-list index; it
        // is -1 when the meal is in neither list.
        int position = allItems != null ? allItems.indexOf(item) : -1;
        return position >= 0 ? position : items.indexOf(item);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Item> filtered = new ArrayList<>();
                // Matching is case-insensitive and uses a fixed locale. A null or empty query
                // keeps every meal; for example "chick" matches "Chicken Biryani", and meals with
                // a null name are dropped whenever the query is not empty.
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (Item item : unfilteredItems) {
                    if (query.isEmpty() || (item.getItemName() != null && item.getItemName().toLowerCase(Locale.ROOT).contains(query))) {
                        filtered.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; it replaces the displayed list with the new filtered
                // list and leaves unfilteredItems as it was.
                items = (ArrayList<Item>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
