/*
 * Supplies EditAncillaryUnitsSelectionFragment with the insurance settings: the units list key,
 * the selection mode, the INSURANCE display type and the title string. The parent class reads
 * these to build and run the screen.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

/**
 * Travel insurance of a booking being modified: the plan (first item of the first unit) is added or dropped for all passengers (request code 308).
 */
public class EditInsuranceSelectionFragment extends EditAncillaryUnitsSelectionFragment {

    public static final String TAG = EditInsuranceSelectionFragment.class.getSimpleName();

    @Override
    protected String getUnitsKey() {
        return "extra_insurance_list";
    }

    @Override
    protected Mode getMode() {
        // Unlike ONE_PER_PASSENGER on the seat screen, one choice here covers the whole booking
        // rather than one passenger.
        return Mode.ONE_FOR_ALL;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.INSURANCE;
    }

    @Override
    protected int getTitleResource() {
        return R.string.edit_insurance_title;
    }
}
