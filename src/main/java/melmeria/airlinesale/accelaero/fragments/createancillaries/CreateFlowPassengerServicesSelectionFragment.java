/*
 * Supplies the holder key, toolbar title and display type for in-flight services to
 * CreateFlowServicesSelectionFragment.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

/**
 * In-flight services (SSR_IN_FLIGHT) per segment and passenger.
 */
public class CreateFlowPassengerServicesSelectionFragment extends CreateFlowServicesSelectionFragment {
    public static final String TAG = CreateFlowPassengerServicesSelectionFragment.class.getSimpleName();

    @Override
    protected String getExtraKey() {
        // Must match the key the caller stored the in-flight service list under.
        return "extra_pass_service_list";
    }

    @Override
    protected int getTitleRes() {
        return R.string.passenger_services;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE;
    }
}
