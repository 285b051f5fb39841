/*
 * Builds this half-trip's summary lines once, inside the constructor, and shows them through the
 * base adapter's list and views. Each unit of the requested direction is read one of two ways,
 * chosen by whether its first item carries a passenger list. If it does, each selected passenger
 * gives "name: item" for the item whose id equals their item number. If it doesn't, every checked
 * item gives one line. Every line is prefixed with the same route label, or has no prefix when the
 * origin is missing.
 */
package melmeria.airlinesale.accelaero.adapters.createancillaries;

import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Chosen baggage (or flexibility) of one half of the trip, under the route "origin - destination".
 * Baggage items share a passenger list: each selected passenger shows the item whose id is the
 * passenger's item number. Flexibility items carry no passengers: each checked item is shown.
 */
public class AncillariesBaggageAdapter extends AncillaryRowsAdapter {

    public AncillariesBaggageAdapter(Context context, ArrayList<AvailableUnit> units, EnumConstants.BaggageAdapterRequestType requestType, String origin, String destination) {
        super(context);
        // For example, origin "SHJ" and destination "CMB" give "SHJ - CMB". A null or empty origin
        // gives "", which withLabel treats as no label at all.
        String route = origin == null || origin.isEmpty() ? "" : origin + " - " + destination;
        for (AvailableUnit unit : units) {
            if (!isUnitOfType(unit, requestType)) {
                continue;
            }
            List<Passenger> passengers = sharedPassengers(unit);
            if (passengers != null) {
                for (Passenger passenger : passengers) {
                    if (passenger.isSelected()) {
                        // A passenger whose item number matches no item id gives null here, and is
                        // left out without error.
                        Item item = findItem(unit, passenger.getItemNumber());
                        if (item != null) {
                            rows.add(withLabel(route, passengerName(passenger) + ": " + item.getItemName()));
                        }
                    }
                }
            } else if (unit.getItemsGroup() != null && unit.getItemsGroup().getItems() != null) {
                for (Item item : unit.getItemsGroup().getItems()) {
                    if (item.isChecked()) {
                        // The flexi option name wins when it is set; the plain item name is used
                        // only when it is null.
                        String name = item.getFlexiOptionName() != null ? item.getFlexiOptionName() : item.getItemName();
                        rows.add(withLabel(route, name));
                    }
                }
            }
        }
    }
}
