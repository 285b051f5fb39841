/*
 * Sets up the shared selection screen for baggage: units are read under "extra_baggage_list", each
 * passenger holds one item number per unit, and the total is priced as baggage.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

/**
 * Baggage of a booking being modified: one baggage option per passenger and journey (request code 301).
 */
public class EditBaggageSelectionFragment extends EditAncillaryUnitsSelectionFragment {

    public static final String TAG = EditBaggageSelectionFragment.class.getSimpleName();

    @Override
    protected String getUnitsKey() {
        return "extra_baggage_list";
    }

    /**
     * The baggage result goes back under "extra_data", which is where FinalEditAncillariesFragment
     * reads it (request code 301).
     */
    @Override
    protected String getResultKey() {
        return "extra_data";
    }

    @Override
    protected Mode getMode() {
        // One option per passenger, so picking another baggage option replaces the earlier one;
        // baggage rows are never disabled, since that only applies to seats.
        return Mode.ONE_PER_PASSENGER;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.BAGGAGE;
    }

    @Override
    protected int getTitleResource() {
        return R.string.edit_baggage_title;
    }
}
