/*
 * Shows a single checkbox for the first item of the first unit and ignores all other items.
 * Ticking it sets the item's checked flag and marks every passenger of that item selected or
 * unselected, then refreshes the total.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.widget.CompoundButton;

/**
 * Insurance on or off. Only the first item of the first unit counts (that is what the extras
 * screen sends), so it is the one offered; ticking it checks the item for all its passengers.
 */
public class CreateFlowInsuranceSelectionFragment extends CreateFlowSelectionBaseFragment {
    public static final String TAG = CreateFlowInsuranceSelectionFragment.class.getSimpleName();

    @Override
    protected String getExtraKey() {
        return "extra_insurance_list";
    }

    @Override
    protected int getTitleRes() {
        return R.string.insurance;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.INSURANCE;
    }

    @Override
    protected void addUnitViews(AvailableUnit unit) {
        // An identity check against the first unit. Other units have already had their heading
        // added by the base class, so they show only that heading.
        if (unit != units.get(0)) {
            return;
        }
        // The base class has already skipped units with no items, so get(0) is present.
        final Item item = unit.getItemsGroup().getItems().get(0);
        addCheckBox(itemLabel(item), item.isChecked(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                // When the item has no passenger list, only the item flag changes.
                if (item.getPassengers() != null) {
                    for (Passenger passenger : item.getPassengers()) {
                        passenger.setSelected(isChecked);
                    }
                }
                updatePrice();
            }
        });
    }
}
