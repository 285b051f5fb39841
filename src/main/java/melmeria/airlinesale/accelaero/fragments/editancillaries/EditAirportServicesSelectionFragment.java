/*
 * Sets up the shared unit selection screen for airport services: the units come in and go back
 * under the same key, and each passenger may hold several items, kept in its selected item
 * numbers.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

/**
 * Airport services of a booking being modified: any number per passenger and airport (request code 307).
 */
public class EditAirportServicesSelectionFragment extends EditAncillaryUnitsSelectionFragment {

    public static final String TAG = EditAirportServicesSelectionFragment.class.getSimpleName();

    @Override
    protected String getUnitsKey() {
        // Also the result key, since getResultKey keeps its default here.
        return "extra_airport_service_list";
    }

    @Override
    protected Mode getMode() {
        // Several services per passenger, so ticking one never drops another.
        return Mode.MANY_PER_PASSENGER;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE;
    }

    @Override
    protected int getTitleResource() {
        return R.string.edit_airport_services_title;
    }
}
