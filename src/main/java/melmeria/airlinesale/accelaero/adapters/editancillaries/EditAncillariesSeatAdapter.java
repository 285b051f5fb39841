/*
 * Lists seat assignments for one journey direction. The constructor walks the units that the
 * parent's unitsOf picks for the request type, in the order it returns them, and asks the parent
 * to add one row per passenger. Each row is labelled with the flight found by routeOf from the
 * reservation segments.
 */
package melmeria.airlinesale.accelaero.adapters.editancillaries;

import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Seat lines of one direction: each passenger's seat per flight, the flight named by the segment
 * code of the reservation segment the seat unit belongs to.
 */
public class EditAncillariesSeatAdapter extends EditAncillariesLeftRightDisplayAdapter {

    public EditAncillariesSeatAdapter(Activity activity, ArrayList<AvailableUnit> availableUnits, EnumConstants.BaggageAdapterRequestType requestType,
                                      ArrayList<LoadBookingReservationSegment> reservationSegments) {
        super(activity);
        // All rows are built once, here in the constructor.
        for (AvailableUnit unit : unitsOf(availableUnits, requestType, reservationSegments)) {
            addPassengerRows(unit, routeOf(unit, reservationSegments), true);
        }
    }
}
