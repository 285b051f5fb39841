/*
 * Builds this direction's meal or service lines in the constructor, each prefixed with the segment
 * code from segmentLabel. In meal mode each checked item is walked through its own passenger list
 * and gives a count line. Every other display type reads the unit's shared passenger list and
 * expands each passenger's selected item numbers. A passenger holding two services therefore gets
 * two lines.
 */
package melmeria.airlinesale.accelaero.adapters.createancillaries;

import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Chosen meals, in-flight services or airport services of one half of the trip, one line per
 * passenger and item under the segment code. Meals are read per checked item (each item has its
 * own passengers with a meal count); services from the passengers' selected item numbers.
 */
public class CreateFlowAncillariesLeftRightDisplayAdapter extends AncillaryRowsAdapter {

    public CreateFlowAncillariesLeftRightDisplayAdapter(Context context, ArrayList<AvailableUnit> units, EnumConstants.BaggageAdapterRequestType requestType, List<Segment> flightSegments, EnumConstants.AncillariesDisplayRequestType displayType) {
        super(context);
        for (AvailableUnit unit : units) {
            // Units without an items group are skipped before any helper reads their items.
            if (!isUnitOfType(unit, requestType) || unit.getItemsGroup() == null) {
                continue;
            }
            // When no segment matches, the label is "" and the lines have no prefix.
            String label = segmentLabel(unit, flightSegments);
            if (displayType == EnumConstants.AncillariesDisplayRequestType.MEAL) {
                if (unit.getItemsGroup().getItems() == null) {
                    continue;
                }
                for (Item item : unit.getItemsGroup().getItems()) {
                    if (item.isChecked() && item.getPassengers() != null) {
                        for (Passenger passenger : item.getPassengers()) {
                            // A meal count of zero is left out. A count of 2 gives, for example,
                            // "John Smith: Chicken x 2".
                            if (passenger.isSelected() && passenger.getMealCount() > 0) {
                                rows.add(withLabel(label, passengerName(passenger) + ": " + item.getItemName() + " x " + passenger.getMealCount()));
                            }
                        }
                    }
                }
            } else {
                // Without a shared passenger list the unit has nothing to show in service mode.
                List<Passenger> passengers = sharedPassengers(unit);
                if (passengers == null) {
                    continue;
                }
                for (Passenger passenger : passengers) {
                    if (passenger.isSelected() && passenger.getSelItemNumbers() != null) {
                        // Every selected id gets its own line. An id that matches no item in this
                        // unit is dropped.
                        for (String itemId : passenger.getSelItemNumbers()) {
                            Item item = findItem(unit, itemId);
                            if (item != null) {
                                rows.add(withLabel(label, passengerName(passenger) + ": " + item.getItemName()));
                            }
                        }
                    }
                }
            }
        }
    }
}
