package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

/**
 * Seats of a booking being modified: one seat per passenger and flight; seats that are not available or held by another passenger cannot be taken (request code 302).
 */
public class EditSeatSelectionFragment extends EditAncillaryUnitsSelectionFragment {

    public static final String TAG = EditSeatSelectionFragment.class.getSimpleName();

    @Override
    protected String getUnitsKey() {
        return "extra_seat_list";
    }

    @Override
    protected Mode getMode() {
        return Mode.ONE_PER_PASSENGER;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.SEAT;
    }

    @Override
    protected int getTitleResource() {
        return R.string.edit_seat_title;
    }
}
