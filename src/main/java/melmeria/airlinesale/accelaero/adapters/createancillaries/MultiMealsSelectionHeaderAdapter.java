/*
 * Draws one tab per meal unit, titled with the unit's origin/destination and the total meals
 * counted across its checked items. The count is worked out fresh on every bind from the units'
 * current items and passengers. Callers hand in a new unit list, and optionally the active
 * position, through the update methods. Neither update method notifies the RecyclerView, so the
 * caller must do that to redraw.
 */
package melmeria.airlinesale.accelaero.adapters.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesSeatHeaderAdapter;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The sub-tabs of the multi-meal screen, one per meal unit (its origin/destination) with the
 * number of meals chosen in it, e.g. "AAA/BBB (2)". The header-selected unit is highlighted.
 */
public class MultiMealsSelectionHeaderAdapter extends RecyclerView.Adapter<EditAncillariesSeatHeaderAdapter.TabViewHolder> {

    private final Activity activity;
    /**
     * Replaced, not copied, by the update methods.
     */
    private ArrayList<AvailableUnit> availableUnits;
    /**
     * -1 marks no position in use; it never equals a real position, since positions start at 0.
     */
    private int selectedPosition = -1;

    public MultiMealsSelectionHeaderAdapter(Activity activity, ArrayList<AvailableUnit> availableUnits) {
        this.activity = activity;
        this.availableUnits = availableUnits;
    }

    /**
     * Swaps only the list; selectedPosition is kept.
     */
    public void updateTabsList(ArrayList<AvailableUnit> availableUnits) {
        this.availableUnits = availableUnits;
    }

    /**
     * Takes the units again (with their new meal counts) and the position of the tab in use.
     */
    public void updateMealCount(int selectedPosition, ArrayList<AvailableUnit> availableUnits) {
        // Both values are replaced together, so the counts and the highlight are taken from the
        // same data.
        this.selectedPosition = selectedPosition;
        this.availableUnits = availableUnits;
    }

    @NonNull
    @Override
    public EditAncillariesSeatHeaderAdapter.TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EditAncillariesSeatHeaderAdapter.TabViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_editanci_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditAncillariesSeatHeaderAdapter.TabViewHolder holder, int position) {
        AvailableUnit unit = availableUnits.get(position);
        // Summed over every passenger of every checked item, whether or not the passenger is
        // selected. For example, counts 1 and 1 on one checked item give "AAA/BBB (2)".
        int mealCount = 0;
        if (unit.getItemsGroup() != null && unit.getItemsGroup().getItems() != null) {
            for (Item item : unit.getItemsGroup().getItems()) {
                if (item.isChecked() && item.getPassengers() != null) {
                    for (Passenger passenger : item.getPassengers()) {
                        mealCount += passenger.getMealCount();
                    }
                }
            }
        }
        // A null origin/destination gives a title of just " (n)".
        String title = unit.getOriginDestination() != null ? unit.getOriginDestination() : "";
        holder.titleText.setText(title + " (" + mealCount + ")");
        // A tab is highlighted when either its unit flag is set or it sits at selectedPosition, so
        // both sources of selection are honoured.
        holder.bind(unit.isMultiMealsHeaderSelected() || position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero tabs.
        return availableUnits == null ? 0 : availableUnits.size();
    }
}
