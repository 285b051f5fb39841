/*
 * Builds the checkbox rows of one service unit in the create flow: for every passenger a heading,
 * then one checkbox per item of the unit. Each tick edits that passenger's selected item numbers,
 * works out again the passenger's selected flag and the item's checked flag over the whole shared
 * passenger list, and then asks the base class to update the price.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the in-flight and airport service screens. A unit's items share one passenger
 * list; each passenger may tick any number of services, kept as the item ids in its selected item
 * numbers. A passenger is selected while it holds at least one, and an item is checked while any
 * passenger holds it.
 */
public abstract class CreateFlowServicesSelectionFragment extends CreateFlowSelectionBaseFragment {

    @Override
    protected void addUnitViews(AvailableUnit unit) {
        final List<Item> items = unit.getItemsGroup().getItems();
        // Passengers come from the first item only, since all items of a unit share one passenger
        // list; a null list adds no views at all.
        final List<Passenger> passengers = items.get(0).getPassengers();
        if (passengers == null) {
            return;
        }
        for (final Passenger passenger : passengers) {
            // Every passenger gets a list before any listener can run, so the contains, remove and
            // add calls below never meet null.
            if (passenger.getSelItemNumbers() == null) {
                passenger.setSelItemNumbers(new ArrayList<String>());
            }
            addHeading(passengerName(passenger));
            for (final Item item : items) {
                addCheckBox(itemLabel(item), passenger.isSelected() && passenger.getSelItemNumbers().contains(item.getItemId()), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Removing first and adding back only when checked keeps each item id in
                        // the list at most once, so a repeated check can't duplicate it and one
                        // uncheck clears it.
                        passenger.getSelItemNumbers().remove(item.getItemId());
                        if (isChecked) {
                            passenger.getSelItemNumbers().add(item.getItemId());
                        }
                        passenger.setSelected(!passenger.getSelItemNumbers().isEmpty());
                        // The item stays checked while any passenger of the unit still holds its
                        // id; for example, if two passengers hold it and one unticks it, it stays
                        // checked.
                        boolean held = false;
                        for (Passenger p : passengers) {
                            if (p.getSelItemNumbers() != null && p.getSelItemNumbers().contains(item.getItemId())) {
                                held = true;
                                break;
                            }
                        }
                        item.setChecked(held);
                        updatePrice();
                    }
                });
            }
        }
    }
}
