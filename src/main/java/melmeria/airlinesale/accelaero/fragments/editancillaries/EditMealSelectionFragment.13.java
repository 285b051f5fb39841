package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.createancillaries.MultiMealsSelectionHeaderAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Edits meal ancillaries for departure and return units. It keeps each checked item's multi-meal
 * count and the "meals selected" label in step with the passengers' meal counts.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener {

    private TextView countText;
    private MultiMealsSelectionHeaderAdapter multiMealsHeaderAdapter;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    /**
     * Together with selectedUnitIndex, this chooses which entry of departureUnits or returnUnits
     * setCountsFotTabs counts.
     */
    private int selectedIndex = 0;
    private int selectedUnitIndex=0;
    private ArrayList<AvailableUnit> departureUnits =new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits =new ArrayList<>();
    boolean hasSavedSelection = false;
    /**
     * Only changes the three-unit index tables in setCountsFotTabs.
     */
    boolean isMultiMealMode = false;
    private String ancillaryCacheKey = "";

    /**
     * Recomputes meal counts for the departure or return units behind the current tab. Without a
     * reload only the selected unit is counted and countText is updated, so countText and activity
     * must be set by then. With a reload every unit of that direction is refreshed.
     */
    public void setCountsFotTabs(boolean isReloadNeeded) {

            ArrayList<AvailableUnit> units = new ArrayList<>();
            int availableUnitIndex = 3;

            // With a single available unit its type is read at index 0, whatever selectedIndex
            // holds. A departure tab only gets here when departureUnits is non-empty; otherwise
            // neither branch runs and only the adapter refresh below happens.
            if (availableUnits != null && availableUnits.size() > 0 &&
                    availableUnits.get(availableUnits.size() == 1 ? 0 : selectedIndex).getWhichType().equalsIgnoreCase("Departure")
                    && departureUnits != null && departureUnits.size()>0) {

                // Each table maps (selectedIndex, selectedUnitIndex) to a position below the list
                // size, and any unmatched pair falls back to 0, so the get calls below stay in
                // range. With four units this is selectedIndex * 2 + selectedUnitIndex, e.g. (1,
                // 1) gives 3.
                if (departureUnits.size() == 4) {
                    if (selectedIndex == 0 && selectedUnitIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 0 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 0) {
                        availableUnitIndex = 2;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1) {
                        availableUnitIndex = 3;
                    } else {
                        availableUnitIndex = 0;
                    }
                }else if (departureUnits.size() == 3) {
                    // With three units the second tab shifts in multi-meal mode, where (1, 0)
                    // gives 1 and (1, 1) gives 2. Outside that mode (1, 0) gives 2 and (1, 1)
                    // falls back to 0.
                    if (selectedIndex == 0 && selectedUnitIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 0 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 0 && !isMultiMealMode) {
                        availableUnitIndex = 2;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 0 && isMultiMealMode) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1 && isMultiMealMode) {
                        availableUnitIndex = 2;
                    } else {
                        availableUnitIndex = 0;
                    }
                }  else if (departureUnits.size() == 2) {
                    if (selectedIndex == 0 && selectedUnitIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 0 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1) {
                        availableUnitIndex = 1;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else {
                    availableUnitIndex = 0;
                }
                int totalCount = 0;
                // Without a reload only the selected unit is counted and the label is updated
                if ((!hasSavedSelection && !isReloadNeeded) || (hasSavedSelection && !isReloadNeeded)) {
                    for (int items = 0; items < departureUnits.get(availableUnitIndex).getItemsGroup().getItems().size(); items++) {
                        if (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isChecked()) {
                            // Reset for every checked item, so multiMealCount holds a per-item
                            // total, not a per-unit one.
                            int passengerMealCount = 0;
                            for (int passengers = 0; passengers < departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().size(); passengers++) {

                                // A lone passenger's count is copied as-is. With several
                                // passengers the running sum is written after each one, so counts
                                // of 2, 1 and 3 leave multiMealCount at 6 and add 6 to totalCount.
                                if (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().size() == 1) {
                                    departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setMultiMealCount(departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    // The flag is only ever set to true; nothing in this method
                                    // sets it back to false.
                                    if (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                        departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                    }
                                    if (!isReloadNeeded) {
                                        totalCount = totalCount + (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        if (totalCount == 1) {
                                            // The label is rewritten after each passenger, so it
                                            // ends on the sum for the whole unit. A total of 0
                                            // here still writes "0" with the plural string.
                                            countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meal_selected)));
                                        } else {
                                            countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meals_selected)));
                                        }
                                    }
                                } else {
                                    passengerMealCount = passengerMealCount + (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    totalCount = totalCount + (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setMultiMealCount(passengerMealCount);
                                    if (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                        departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                    }
                                    // Unlike the single-passenger path, a running total of 0
                                    // writes nothing. If no item is checked at all, the label
                                    // keeps its earlier text.
                                    if (!isReloadNeeded && totalCount == 1) {
                                        countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meal_selected)));
                                    } else if (!isReloadNeeded && totalCount > 1) {
                                        countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meals_selected)));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reload path: every unit in this direction gets its item counts and
                    // extra-meal flags refreshed, so all tabs are current. totalCount and the
                    // label are left untouched.
                    for (int itemsGroup = 0; itemsGroup < departureUnits.size(); itemsGroup++) {
                        for (int items = 0; items < departureUnits.get(itemsGroup).getItemsGroup().getItems().size(); items++) {
                            if (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isChecked()) {
                                int passengerMealCount = 0;
                                for (int passengers = 0; passengers < departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().size(); passengers++) {
                                    if (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().size() ==1) {
                                        departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setMultiMealCount(departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        if (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                            departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                        }
                                    } else {
                                        passengerMealCount = passengerMealCount + (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setMultiMealCount(passengerMealCount);
                                        if (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                            departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (availableUnits != null && availableUnits.size() > 0 && selectedIndex >= 0 && selectedIndex < availableUnits.size() &&
                    availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Return") && returnUnits!=null && returnUnits.size()>0) {
                // Return tabs 2 and 3 map the way departure tabs 0 and 1 do, and 0 and 1 are
                // accepted too. With four units (2, 1) gives 1 and (3, 0) gives 2.
                if (returnUnits.size() == 4) {
                    if ((selectedIndex == 0 && selectedUnitIndex == 0) || (selectedIndex == 2 && selectedUnitIndex == 0)) {
                        availableUnitIndex = 0;
                    } else if ((selectedIndex == 0 && selectedUnitIndex == 1) || (selectedIndex == 2 && selectedUnitIndex == 1)) {
                        availableUnitIndex = 1;
                    } else if ((selectedIndex == 1 && selectedUnitIndex == 0) || (selectedIndex == 3 && selectedUnitIndex == 0)) {
                        availableUnitIndex = 2;
                    } else if ((selectedIndex == 1 && selectedUnitIndex == 1) || (selectedIndex == 3 && selectedUnitIndex == 1)) {
                        availableUnitIndex = 3;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else if (returnUnits.size() == 3) {
                    // With three return units only tabs 2 and 3 are mapped; any other tab falls
                    // back to 0.
                    if (selectedIndex == 2 && selectedUnitIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 2 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 3 && selectedUnitIndex == 0 && !isMultiMealMode) {
                        availableUnitIndex = 2;
                    } else if (selectedIndex == 3 && selectedUnitIndex == 0 && isMultiMealMode) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 3 && selectedUnitIndex == 1 && isMultiMealMode) {
                        availableUnitIndex = 2;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else if (returnUnits.size() == 2 && availableUnits.size() == 2 && returnUnits.get(0).getWhichType().equalsIgnoreCase("Return")
                        && returnUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                    // Both units are return units and only two units are available, so the tab
                    // alone picks the unit and selectedUnitIndex is ignored.
                    if (selectedIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 1) {
                        availableUnitIndex = 1;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else if (returnUnits.size() == 2) {
                    // Unit 1 on tab 0 or 1, or any unit on tab 3, picks the second entry;
                    // everything else uses the first.
                    if (selectedIndex == 0 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 3) {
                        availableUnitIndex = 1;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else {
                    availableUnitIndex = 0;
                }
                int totalCount = 0;
                // Without a reload only the selected unit is counted and the label is updated
                if ((!hasSavedSelection && !isReloadNeeded) || (hasSavedSelection && !isReloadNeeded)) {
                    // Same counting as the departure side, applied to the chosen return unit.
                    for (int items = 0; items < returnUnits.get(availableUnitIndex).getItemsGroup().getItems().size(); items++) {
                        if (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isChecked()) {
                            int passengerMealCount = 0;
                            for (int passengers = 0; passengers < returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().size(); passengers++) {

                                if (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().size() == 1) {
                                    returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setMultiMealCount(returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    if (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                        returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                    }
                                    if (!isReloadNeeded) {
                                        totalCount = totalCount + (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        if (totalCount == 1) {
                                            countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meal_selected)));
                                        } else {
                                            countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meals_selected)));
                                        }
                                    }

                                } else {
                                    passengerMealCount = passengerMealCount + (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    totalCount = totalCount + (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setMultiMealCount(passengerMealCount);
                                    if (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                        returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                    }
                                    if (!isReloadNeeded && totalCount == 1) {
                                        countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meal_selected)));
                                    } else if (!isReloadNeeded && totalCount > 1) {
                                        countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meals_selected)));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same full refresh as the departure reload path, over every return unit.
                    for (int itemsGroup = 0; itemsGroup < returnUnits.size(); itemsGroup++) {
                        for (int items = 0; items < returnUnits.get(itemsGroup).getItemsGroup().getItems().size(); items++) {
                            if (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isChecked()) {
                                int passengerMealCount = 0;
                                for (int passengers = 0; passengers < returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().size(); passengers++) {
                                    if (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().size() ==1) {
                                        returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setMultiMealCount(returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        if (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                            returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                        }
                                    } else {
                                        passengerMealCount = passengerMealCount + (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setMultiMealCount(passengerMealCount);
                                        if (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                            returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // Runs on every call, including when neither direction matched, so the header list redraws
        // from the updated items.
        if (multiMealsHeaderAdapter != null) {
            multiMealsHeaderAdapter.notifyDataSetChanged();
        }
    }

}
