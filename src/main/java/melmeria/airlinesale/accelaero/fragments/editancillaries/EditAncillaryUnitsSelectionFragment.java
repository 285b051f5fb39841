/*
 * Turns a copied list of units into a flat list of Rows shown by a RecyclerView, and maps a tap on
 * a row onto the units according to the subclass's Mode. onCreate copies the units and builds the
 * rows once; onCreateView binds them, and each tap calls toggle, rebinds every row and works out
 * the total again from the edited units. Only confirm writes the units back to the shared data
 * holder, so the target sees nothing of the edits until then.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection screen shared by the ancillary types of a booking being modified (baggage, seat,
 * passenger and airport services, insurance, flexibility). FinalEditAncillariesFragment opens it
 * with the units under the type's ExtendedDataHolder key and itself as target. The screen works on
 * a copy of the units: one block per unit (its route) and, per passenger, the unit's items with
 * their price; a tap picks or drops an item. Confirm puts the edited units under the result key
 * and reports RESULT_OK with the target request code; back leaves the target's units untouched.
 * How a choice is stored follows what FinalEditAncillariesFragment and Utility.updatePriceText read:
 * ONE_PER_PASSENGER (seat, baggage) sets the passenger's item number on the unit's shared
 * passenger list, MANY_PER_PASSENGER (services) its selected item numbers, ITEM_TOGGLE
 * (flexibility) checks the item for all its passengers, ONE_FOR_ALL (insurance) checks the first
 * item of the first unit. Items held by someone are checked.
 */
public abstract class EditAncillaryUnitsSelectionFragment extends BaseFragment implements View.OnClickListener {

    protected enum Mode {ONE_PER_PASSENGER, MANY_PER_PASSENGER, ITEM_TOGGLE, ONE_FOR_ALL}

    /**
     * One line of the list: a header (item null) or an item, for a passenger or for everyone.
     */
    static class Row {
        final String title;
        final AvailableUnit unit;
        final Item item;
        final Passenger passenger;

        Row(String title, AvailableUnit unit, Item item, Passenger passenger) {
            this.title = title;
            this.unit = unit;
            this.item = item;
            this.passenger = passenger;
        }
    }

    /**
     * Edited in place by toggle; it stays empty when no copy could be made, and then the screen
     * shows no rows.
     */
    private ArrayList<AvailableUnit> units = new ArrayList<>();
    /**
     * Used only to name a unit's route when the unit has no origin-destination.
     */
    private List<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    /**
     * Flattened from units once in onCreate; adapter positions index straight into it.
     */
    private final List<Row> rows = new ArrayList<>();
    private RecyclerView.Adapter<RowViewHolder> rowAdapter;
    /**
     * Null until the view is created, and showTotal does nothing before then.
     */
    private TextView totalText;

    /**
     * ExtendedDataHolder key the units come in under.
     */
    protected abstract String getUnitsKey();

    /**
     * ExtendedDataHolder key the edited units go back under.
     */
    protected String getResultKey() {
        return getUnitsKey();
    }

    protected abstract Mode getMode();

    protected abstract EnumConstants.AncillariesDisplayRequestType getDisplayType();

    protected abstract int getTitleResource();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        // Works on a copy so that taps which are never confirmed don't reach the units the target
        // holds.
        ArrayList<AvailableUnit> copy = (ArrayList<AvailableUnit>) Utility.createObjectCopy(extendedDataHolder.getExtra(getUnitsKey()));
        if (copy != null) {
            units = copy;
        }
        if (extendedDataHolder.getExtra("extra_saved_res_list") != null) {
            reservationSegments = (List<LoadBookingReservationSegment>) extendedDataHolder.getExtra("extra_saved_res_list");
        }
        // Rows are built once here; toggles change the units in place and binding reads state from
        // them, so the rows never need rebuilding.
        buildRows();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_ancillary_selection, container, false);
        ((TextView) view.findViewById(R.id.tv_selection_title)).setText(getResource().getString(getTitleResource()));
        totalText = view.findViewById(R.id.tv_selection_total);
        view.findViewById(R.id.iv_selection_back).setOnClickListener(this);
        view.findViewById(R.id.bt_selection_confirm).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_selection);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rowAdapter = new RecyclerView.Adapter<RowViewHolder>() {
            @NonNull
            @Override
            public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RowViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_editanci_selection_row, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
                final Row row = rows.get(position);
                holder.titleText.setText(row.title);
                // Header rows clear the price and the click listener, because a recycled holder
                // may still carry an item row's listener.
                if (row.item == null) {
                    holder.priceText.setText("");
                    holder.checkBox.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                    return;
                }
                holder.priceText.setText(priceOf(row.item));
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checked state comes from where toggle stores the choice, and a disabled box
                // marks a seat that can't be taken.
                holder.checkBox.setChecked(isHeld(row));
                holder.checkBox.setEnabled(isSelectable(row));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selectability is checked again at tap time because the whole row is
                        // clickable even when its checkbox is disabled.
                        if (isSelectable(row)) {
                            toggle(row);
                            // All rows are rebound because a tap can change other rows too: a seat
                            // turns unavailable for other passengers, or ONE_FOR_ALL unchecks the
                            // other plans.
                            notifyDataSetChanged();
                            showTotal();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        recyclerView.setAdapter(rowAdapter);
        showTotal();
        showAppSpecificUI(view);
        return view;
    }

    private void buildRows() {
        rows.clear();
        for (int u = 0; u < units.size(); u++) {
            AvailableUnit unit = units.get(u);
            // Units without items give no rows.
            if (unit.getItemsGroup() == null || unit.getItemsGroup().getItems() == null || unit.getItemsGroup().getItems().isEmpty()) {
                continue;
            }
            String route = routeOf(unit);
            List<Item> items = unit.getItemsGroup().getItems();
            // In these two modes rows carry no passenger, since the choice applies to the item as
            // a whole.
            if (getMode() == Mode.ONE_FOR_ALL || getMode() == Mode.ITEM_TOGGLE) {
                rows.add(new Row(route, unit, null, null));
                if (getMode() == Mode.ONE_FOR_ALL) {
                    // Insurance is bought once for everyone: the first item of the first unit is
                    // the plan FinalEditAncillariesFragment prices and sends.
                    rows.add(new Row(nameOf(items.get(0)), unit, items.get(0), null));
                    // The break leaves the unit loop, so later units get no rows; for example,
                    // three units give just two rows, the first unit's header and its first item.
                    break;
                }
                for (Item item : items) {
                    rows.add(new Row(nameOf(item), unit, item, null));
                }
            } else if (items.get(0).getPassengers() != null) {
                for (Passenger passenger : items.get(0).getPassengers()) {
                    // Infants get no rows, so nothing can be picked for them here.
                    if ("Infant".equalsIgnoreCase(passenger.getPaxType())) {
                        continue;
                    }
                    // The header reads the route, two spaces, then the first and last name.
                    rows.add(new Row(route + "  " + passenger.getFirstName() + " " + passenger.getLastName(), unit, null, null));
                    for (Item item : items) {
                        rows.add(new Row(nameOf(item), unit, item, passenger));
                    }
                }
            }
        }
    }

    /**
     * Uses the first source that gives a name: the unit's origin-destination, else the segment
     * code of the reservation segment whose flight segment RPH matches the unit's scope, else the
     * scope's airport code, else an empty string.
     */
    private String routeOf(AvailableUnit unit) {
        if (unit.getOriginDestination() != null && !unit.getOriginDestination().isEmpty()) {
            return unit.getOriginDestination();
        }
        if (unit.getScope() != null) {
            for (LoadBookingReservationSegment segment : reservationSegments) {
                if (segment.getSegment() != null && segment.getSegment().getFlightSegmentRPH() != null
                        && segment.getSegment().getFlightSegmentRPH().equals(unit.getScope().getFlightSegmentRPH())) {
                    return segment.getSegment().getSegmentCode();
                }
            }
            if (unit.getScope().getAirportCode() != null) {
                return unit.getScope().getAirportCode();
            }
        }
        return "";
    }

    private static String nameOf(Item item) {
        // Falls back to the item id when the item has no name.
        return item.getItemName() != null ? item.getItemName() : item.getItemId();
    }

    private static String priceOf(Item item) {
        // Only the first charge is shown; missing charges give an empty price rather than a zero.
        if (item.getCharges() == null || item.getCharges().isEmpty() || item.getCharges().get(0).getAmount() == null) {
            return "";
        }
        return AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(item.getCharges().get(0).getAmount(), "priceDecimal", true, true);
    }

    /**
     * Reads the choice from where toggle stores it. In the passenger modes the passenger must also
     * be selected, so an item number left on an unselected passenger doesn't count; the other
     * modes use the item's checked flag.
     */
    private boolean isHeld(Row row) {
        switch (getMode()) {
            case ONE_PER_PASSENGER:
                return row.passenger.isSelected() && row.item.getItemId() != null && row.item.getItemId().equals(row.passenger.getItemNumber());
            case MANY_PER_PASSENGER:
                return row.passenger.isSelected() && row.passenger.getSelItemNumbers().contains(row.item.getItemId());
            default:
                return row.item.isChecked();
        }
    }

    /**
     * A seat held by another passenger, or not available, can't be taken.
     */
    private boolean isSelectable(Row row) {
        // Only seats are restricted, and a row the passenger already holds stays selectable so
        // that it can be dropped.
        if (getDisplayType() != EnumConstants.AncillariesDisplayRequestType.SEAT || isHeld(row)) {
            return true;
        }
        // Otherwise the seat must be available and unchecked; toggle keeps a seat checked while
        // any selected passenger holds it.
        return row.item.getAvailability() && !row.item.isChecked();
    }

    private void toggle(Row row) {
        List<Item> items = row.unit.getItemsGroup().getItems();
        switch (getMode()) {
            case ONE_PER_PASSENGER:
                // Tapping the held item drops it; tapping another one replaces the passenger's
                // single item number.
                if (isHeld(row)) {
                    row.passenger.setSelected(false);
                    row.passenger.setItemNumber(null);
                } else {
                    row.passenger.setSelected(true);
                    row.passenger.setItemNumber(row.item.getItemId());
                }
                // Checked is worked out again for every item of the unit from all passengers. For
                // example, if A moves from 12A to 12B, 12A becomes unchecked unless another
                // passenger still holds it.
                for (Item item : items) {
                    boolean held = false;
                    for (Passenger passenger : items.get(0).getPassengers()) {
                        if (passenger.isSelected() && item.getItemId() != null && item.getItemId().equals(passenger.getItemNumber())) {
                            held = true;
                        }
                    }
                    item.setChecked(held);
                }
                break;
            case MANY_PER_PASSENGER:
                if (isHeld(row)) {
                    row.passenger.getSelItemNumbers().remove(row.item.getItemId());
                } else {
                    row.passenger.getSelItemNumbers().add(row.item.getItemId());
                }
                // A passenger stays selected while it holds at least one service.
                row.passenger.setSelected(!row.passenger.getSelItemNumbers().isEmpty());
                for (Item item : items) {
                    boolean held = false;
                    for (Passenger passenger : items.get(0).getPassengers()) {
                        if (passenger.isSelected() && passenger.getSelItemNumbers().contains(item.getItemId())) {
                            held = true;
                        }
                    }
                    item.setChecked(held);
                }
                break;
            case ITEM_TOGGLE:
                // Flips the item, and all of its passengers are selected or deselected along with
                // it.
                setItemTaken(row.item, !row.item.isChecked());
                break;
            case ONE_FOR_ALL:
                // The new state is taken before clearing, so tapping the checked plan unchecks it
                // and tapping another plan moves the check there.
                boolean take = !row.item.isChecked();
                for (Item item : items) {
                    setItemTaken(item, false);
                }
                setItemTaken(row.item, take);
                break;
        }
    }

    /**
     * Keeps the item's checked and selected flags and each of its passengers' selected flag and
     * meal count in step: 1 when taken, 0 otherwise.
     */
    private static void setItemTaken(Item item, boolean taken) {
        item.setChecked(taken);
        item.setSelected(taken);
        if (item.getPassengers() != null) {
            for (Passenger passenger : item.getPassengers()) {
                passenger.setSelected(taken);
                passenger.setMealCount(taken ? 1 : 0);
            }
        }
    }

    private void showTotal() {
        if (totalText != null) {
            // The total covers all units for this display type, as Utility.updatePriceText adds it
            // up, and is formatted with the selected currency.
            double total = Utility.updatePriceText(units, getDisplayType(), true);
            totalText.setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(total, "priceDecimal", true, true));
        }
    }

    /**
     * Hands the edited units to the target under the result key and closes the screen.
     */
    private void returnUnitsToTarget() {
        // The units must be in the holder before the target is told, because its onActivityResult
        // is called right here.
        ExtendedDataHolder.getInstance().putExtra(getResultKey(), units);
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        }
        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_selection_confirm:
                returnUnitsToTarget();
                break;
            case R.id.iv_selection_back:
                // Back pops the screen without writing anything, so the holder keeps the units as
                // they came in.
                activity.getSupportFragmentManager().popBackStack();
                break;
        }
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView priceText;
        final CheckBox checkBox;

        /**
         * Looks up the row views once per holder so that binding can reuse them.
         */
        RowViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_row_title);
            priceText = itemView.findViewById(R.id.tv_row_price);
            checkBox = itemView.findViewById(R.id.cb_row);
        }
    }
}
