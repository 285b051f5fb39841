/*
 * Plugs passenger services into the generic edit-ancillary selection base class by overriding four
 * hooks with constant answers: the unit-list key, the selection mode, the display request type and
 * the title string.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

/**
 * In-flight passenger services of a booking being modified: any number per passenger and flight (request code 304).
 */
public class EditPassengerServicesSelectionFragment extends EditAncillaryUnitsSelectionFragment {

    public static final String TAG = EditPassengerServicesSelectionFragment.class.getSimpleName();

    @Override
    protected String getUnitsKey() {
        // Constant key for this screen's unit list; the seat screen returns "extra_seat_list"
        // instead.
        return "extra_pass_service_list";
    }

    @Override
    protected Mode getMode() {
        return Mode.MANY_PER_PASSENGER;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE;
    }

    @Override
    protected int getTitleResource() {
        return R.string.edit_passenger_services_title;
    }
}
