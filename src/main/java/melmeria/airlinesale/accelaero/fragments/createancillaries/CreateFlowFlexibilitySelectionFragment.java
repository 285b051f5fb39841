/*
 * For each unit, shows every flexibility item as its own checkbox, starting from the item's
 * checked flag. Ticking or unticking a box sets both the checked and selected flags to match, then
 * refreshes the total.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.widget.CompoundButton;

/**
 * Flexibility options per route (unit), for all passengers at once: ticking an option checks and
 * selects the item.
 */
public class CreateFlowFlexibilitySelectionFragment extends CreateFlowSelectionBaseFragment {
    public static final String TAG = CreateFlowFlexibilitySelectionFragment.class.getSimpleName();

    @Override
    protected String getExtraKey() {
        return "extra_flexibility_list";
    }

    @Override
    protected int getTitleRes() {
        return R.string.flexibility;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY;
    }

    @Override
    protected void addUnitViews(AvailableUnit unit) {
        // Each item gets its own box, so several options can be ticked on one route.
        for (final Item item : unit.getItemsGroup().getItems()) {
            addCheckBox(itemLabel(item), item.isChecked(), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the item's flags change; passengers are not touched.
                    item.setChecked(isChecked);
                    item.setSelected(isChecked);
                    updatePrice();
                }
            });
        }
    }
}
