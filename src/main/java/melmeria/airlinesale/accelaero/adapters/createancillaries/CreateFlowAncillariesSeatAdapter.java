/*
 * Builds one line per selected passenger of each seat unit in the requested direction, labelled
 * with the unit's segment code. The seat shown is the passenger's item number itself, not an item
 * looked up by that id, so no item name is involved.
 */
package melmeria.airlinesale.accelaero.adapters.createancillaries;

import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Chosen seats of one half of the trip: one line per passenger holding a seat, under the segment
 * code. Seat items share one passenger list per segment; the seat is the passenger's item number.
 */
public class CreateFlowAncillariesSeatAdapter extends AncillaryRowsAdapter {

    public CreateFlowAncillariesSeatAdapter(Context context, ArrayList<AvailableUnit> units, EnumConstants.BaggageAdapterRequestType requestType, List<Segment> flightSegments) {
        super(context);
        for (AvailableUnit unit : units) {
            if (!isUnitOfType(unit, requestType)) {
                continue;
            }
            // Units whose first item has no passenger list, or that have no items, are skipped
            // entirely.
            List<Passenger> passengers = sharedPassengers(unit);
            if (passengers == null) {
                continue;
            }
            String label = segmentLabel(unit, flightSegments);
            for (Passenger passenger : passengers) {
                if (passenger.isSelected() && passenger.getItemNumber() != null) {
                    // Passengers without an item number are left out, so only passengers who hold
                    // a seat appear.
                    rows.add(withLabel(label, passengerName(passenger) + ": " + passenger.getItemNumber()));
                }
            }
        }
    }
}
