/*
 * For each unit, shows every meal item that has passengers as a heading, followed by one checkbox
 * per passenger. Ticking a box sets that passenger's selection and meal count, recomputes the
 * item's checked flag from all its passengers, and refreshes the total.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.widget.CompoundButton;

/**
 * Meal choice per segment: each meal item lists its own passengers; ticking one gives that
 * passenger one portion (selected, meal count 1). An item is checked while any of its passengers
 * is selected.
 */
public class CreateFlowMealSelectionFragment extends CreateFlowSelectionBaseFragment {
    public static final String TAG = CreateFlowMealSelectionFragment.class.getSimpleName();

    @Override
    protected String getExtraKey() {
        return "extra_meal_list";
    }

    @Override
    protected int getTitleRes() {
        return R.string.meals;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.MEAL;
    }

    @Override
    protected void addUnitViews(AvailableUnit unit) {
        for (final Item item : unit.getItemsGroup().getItems()) {
            // Items without passengers get no heading and no boxes.
            if (item.getPassengers() == null) {
                continue;
            }
            addHeading(itemLabel(item));
            for (final Passenger passenger : item.getPassengers()) {
                // A box starts ticked only when the passenger is selected and has a meal count
                // above zero.
                addCheckBox(passengerName(passenger), passenger.isSelected() && passenger.getMealCount() > 0, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        passenger.setSelected(isChecked);
                        // Meal counts set here are always 1 or 0.
                        passenger.setMealCount(isChecked ? 1 : 0);
                        // The item stays checked while any passenger is selected. With two
                        // passengers ticked, unticking one keeps it checked; unticking both clears
                        // it.
                        boolean anySelected = false;
                        for (Passenger p : item.getPassengers()) {
                            if (p.isSelected()) {
                                anySelected = true;
                                break;
                            }
                        }
                        item.setChecked(anySelected);
                        updatePrice();
                    }
                });
            }
        }
    }
}
