/*
 * For each unit, shows every passenger as a heading followed by one radio group, with one button
 * per baggage item. The passenger list comes from the unit's first item. Tapping a button writes
 * the choice into that passenger and refreshes the total. The result goes back under "extra_data"
 * rather than under the screen's own key.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Baggage choice: one item per passenger and route (unit). The unit's items share one passenger
 * list; choosing an item selects the passenger and sets its item number to the item id. The
 * edited list goes back under "extra_data", where CreateFlowAncillariesFragment reads it.
 */
public class CreateFlowBaggageSelectionFragment extends CreateFlowSelectionBaseFragment {
    public static final String TAG = CreateFlowBaggageSelectionFragment.class.getSimpleName();

    @Override
    protected String getExtraKey() {
        return "extra_baggage_list";
    }

    @Override
    protected String getResultKey() {
        return "extra_data";
    }

    @Override
    protected int getTitleRes() {
        return R.string.baggage;
    }

    @Override
    protected EnumConstants.AncillariesDisplayRequestType getDisplayType() {
        return EnumConstants.AncillariesDisplayRequestType.BAGGAGE;
    }

    @Override
    protected void addUnitViews(AvailableUnit unit) {
        final List<Item> items = unit.getItemsGroup().getItems();
        // Only the first item's passengers are read, and they are treated as shared by all items.
        // The base class skips empty item lists, so get(0) is safe. A null list leaves just the
        // unit heading.
        List<Passenger> passengers = items.get(0).getPassengers();
        if (passengers == null) {
            return;
        }
        for (final Passenger passenger : passengers) {
            addHeading(passengerName(passenger));
            // A separate group per passenger makes the buttons exclusive within that passenger
            // only.
            RadioGroup radioGroup = new RadioGroup(activity);
            for (final Item item : items) {
                RadioButton radioButton = new RadioButton(activity);
                // A generated id is needed so that check(id) can preselect the button.
                radioButton.setId(View.generateViewId());
                radioButton.setText(itemLabel(item));
                radioGroup.addView(radioButton);
                // Preselects the item whose id equals the passenger's stored item number, for
                // example the second button when the number equals the second item's id. getItemId
                // must not be null.
                if (passenger.isSelected() && item.getItemId().equals(passenger.getItemNumber())) {
                    radioGroup.check(radioButton.getId());
                }
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passenger.setSelected(true);
                        passenger.setItemNumber(item.getItemId());
                        // The item's checked flag is only ever set to true here.
                        item.setChecked(true);
                        updatePrice();
                    }
                });
            }
            // The group is added after all its buttons, under the passenger's heading.
            container.addView(radioGroup);
        }
    }
}
