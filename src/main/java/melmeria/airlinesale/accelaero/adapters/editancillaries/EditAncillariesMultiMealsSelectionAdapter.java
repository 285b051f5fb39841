/*
 * Extends the single-meal list for the multi-meal mode, keeping its rows, taps and filter. Only
 * the way a count change is reported differs. The overridden onCountChanged reports the change
 * through a richer listener, adding the passenger, an earlier expanded-meal position set by the
 * screen beforehand, and the direction of the change. For that reason the base count listener is
 * passed as null and is never called. The unit lists and the fragment are held as given.
 */
package melmeria.airlinesale.accelaero.adapters.editancillaries;

import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.editancillaries.EditMealSelectionFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The meal list of the multi-meal mode: the same rows as EditAncillariesMealSelectionAdapter,
 * but a count change is reported with the passenger and the previously expanded meal so that the
 * screen can move the running totals and the tab counts (onMultiMealMealCountChange).
 */
public class EditAncillariesMultiMealsSelectionAdapter extends EditAncillariesMealSelectionAdapter {

    /**
     * Told after a passenger's count of a meal changed: the meal's checked state, its position in
     * the full item list, the passenger, the previously expanded meal (-1 for none), the tab to
     * change (-1 for none), whether it was an increase, whether it was a decrease, and the number
     * of passengers of the meal.
     */
    public interface NotifyMultiMealCountListener {
        /**
         * The two boolean parameters are filled from one direction flag, so they are always
         * opposite: an increase gives true and false, and a decrease gives false and true.
         */
        void onMultiMealMealCountChange(boolean isChecked, int newPosition, Passenger passenger, int oldPosition, int changeTabPosition,
                                        boolean forSelectAllCase, boolean checkFirstTimePassenger, int passengerSize);
    }

    private final NotifyMultiMealCountListener notifyMultiMealCountListener;
    private final ArrayList<AvailableUnit> availableUnits;
    private final ArrayList<AvailableUnit> connectingUnits;
    private final ArrayList<AvailableUnit> returnUnits2;
    private final ArrayList<AvailableUnit> departureUnits;
    private final ArrayList<AvailableUnit> returnUnits;
    private final EditMealSelectionFragment fragment;
    /**
     * Starts at -1, meaning no earlier meal, until the screen calls setOldPositionForMultiMealsUI.
     * It is sent unchanged with every report until it is set again.
     */
    private int oldPosition = -1;

    public EditAncillariesMultiMealsSelectionAdapter(Activity activity, ArrayList<Item> items, ListCheckBoxListener listCheckBoxListener, int selectedItemIndex,
                                                     NotifyMultiMealCountListener notifyMultiMealCountListener, Map<Integer, ValidationDefinition> validationDefinitions,
                                                     ArrayList<Item> allItems, ArrayList<AvailableUnit> availableUnits, int selectedUnitIndex,
                                                     ArrayList<AvailableUnit> connectingUnits, ArrayList<AvailableUnit> returnUnits2,
                                                     ArrayList<AvailableUnit> departureUnits, ArrayList<AvailableUnit> returnUnits, EditMealSelectionFragment fragment) {
        // The base listener is null; this is only valid because onCountChanged is overridden below
        // and never reaches the base call.
        super(activity, items, listCheckBoxListener, selectedItemIndex, null, validationDefinitions, allItems);
        this.notifyMultiMealCountListener = notifyMultiMealCountListener;
        this.availableUnits = availableUnits;
        this.connectingUnits = connectingUnits;
        this.returnUnits2 = returnUnits2;
        this.departureUnits = departureUnits;
        this.returnUnits = returnUnits;
        this.fragment = fragment;
    }

    /**
     * The meal that was expanded before the one now in use.
     */
    public void setOldPositionForMultiMealsUI(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    @Override
    protected void onCountChanged(Item item, Passenger passenger, boolean plus) {
        // Same checked rule as the base class: the meal is checked while any passenger has a count
        // above 0.
        item.setChecked(hasMealCount(item));
        // changeTabPosition is always -1 from this adapter. Example: a minus tap from 2 to 1 sends
        // plus false and therefore checkFirstTimePassenger true, with passengerSize equal to the
        // meal's whole passenger list and not only the selected passengers.
        notifyMultiMealCountListener.onMultiMealMealCountChange(item.isChecked(), positionInAllItems(item), passenger, oldPosition, -1,
                plus, !plus, item.getPassengers().size());
        notifyDataSetChanged();
    }
}
