/*
 * Supplies the holder key, toolbar title and display type for airport services to
 * CreateFlowServicesSelectionFragment.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

/**
 * Airport services (SSR_AIRPORT) per segment and passenger.
 */
public class CreateFlowAirportServicesSelectionFragment extends CreateFlowServicesSelectionFragment {
    public static final String TAG = CreateFlowAirportServicesSelectionFragment.class.getSimpleName();

    @Override
    protected String getExtraKey() {
        // Must match the key the caller stored the airport service list under.
        return "extra_airport_service_list";
    }

    @Override
    protected int getTitleRes() {
        return R.string.airport_service;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE;
    }
}
