/*
 * Fills in the four hooks of EditAncillaryUnitsSelectionFragment for flexibility: the key of its
 * units list, the selection mode, the display type and the title string. The parent class holds
 * the screen logic and calls these hooks.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

/**
 * Flexibility of a booking being modified: each flexibility option of a flight can be added or dropped (request code 310).
 */
public class EditFlowFlexibilitySelectionFragment extends EditAncillaryUnitsSelectionFragment {

    public static final String TAG = EditFlowFlexibilitySelectionFragment.class.getSimpleName();

    @Override
    protected String getUnitsKey() {
        return "extra_flexibility_list";
    }

    @Override
    protected Mode getMode() {
        // Toggle mode, set apart from the per-passenger modes that the seat and passenger-service
        // screens return.
        return Mode.ITEM_TOGGLE;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY;
    }

    @Override
    protected int getTitleResource() {
        return R.string.edit_flexibility_title;
    }
}
