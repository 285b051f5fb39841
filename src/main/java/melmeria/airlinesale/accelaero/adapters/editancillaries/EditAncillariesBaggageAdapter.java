/*
 * Shows each passenger's baggage across the whole direction under one "origin/destination" label,
 * by reusing the base adapter's passenger-row builder in shared-passenger mode.
 */
package melmeria.airlinesale.accelaero.adapters.editancillaries;

import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Baggage lines of one direction: each passenger's baggage on the journey from origin to
 * destination (baggage is bought per origin-destination, not per flight).
 */
public class EditAncillariesBaggageAdapter extends EditAncillariesLeftRightDisplayAdapter {

    public EditAncillariesBaggageAdapter(Activity activity, ArrayList<AvailableUnit> availableUnits, EnumConstants.BaggageAdapterRequestType requestType,
                                         String origin, String destination) {
        super(activity);
        // No reservation segments are passed, so a unit without a which-type always counts as
        // departure here.
        for (AvailableUnit unit : unitsOf(availableUnits, requestType, null)) {
            addPassengerRows(unit, origin + "/" + destination, true);
        }
    }
}
