package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.NewBooking;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing meal choices on a booking. It listens for checkbox changes, meal-count
 * changes from the single- and multi-meal adapters, and group expansion. Before the selection is
 * handed back, the user is kept on the tab that still needs a meal.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener{

    private ImageView ancillaryIcon;
    private RelativeLayout mealLayout;
    private NewBooking newBooking;
    private TextView amountText;
    private TextView countText;
    private int openFrom;
    private LinearLayout buttonContainer;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    /**
     * Index of the meal tab the user is on. The checks treat 0 to 3 as tabs: 0 and 1 for departure
     * legs, and 2 and 3 for return legs when both directions have two units.
     */
    private int selectedIndex = 0;
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();
    private ArrayList<LoadBookingReservationSegment> segmentList = new ArrayList<>();
    private String currentType = "";
    /**
     * Switches several checks between jumping straight to a tab and calling arrangeUnitsByTab.
     */
    boolean isMultiMealMode = false;
    /**
     * Working copy of departureUnits. It is rebuilt on each validation and may be replaced by the
     * filtered list.
     */
    ArrayList<AvailableUnit> connectingUnits = new ArrayList<>();
    /**
     * Working copy of returnUnits, kept in the same way as connectingUnits.
     */
    ArrayList<AvailableUnit> returnUnits2 = new ArrayList<>();
    private String ancillaryCacheKey = "";

    // Checks the meal selection of every departure and return unit and either hands the selection back
    // or keeps the user on the tab that still needs a choice.
    private void validateMealSelection() {
        // Java needs hasBundledMeals definitely assigned before its later reads, which is why
        // every branch below sets it, including the else branches. It records bundling only for
        // the direction of the selected tab. In the departure branch, the return result stays in
        // its own local variable.
        boolean hasBundledMeals;
        // Precondition: selectedIndex must be a valid index into availableUnits, and getWhichType
        // must be non-null. The direction of the selected tab decides which list is rebuilt and
        // synced first.
        if (availableUnits != null && availableUnits.size() >= 2) {
            if (availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                if (departureUnits != null && departureUnits.size() > 0) {
                    // connectingUnits is a working copy. departureUnits itself is never cleared or
                    // filtered here, so the adapters' lists keep every unit.
                    connectingUnits.clear();
                    connectingUnits.addAll(departureUnits);
                    hasBundledMeals = false;
                    // The scan does not stop at the first bundled item, but the result is the
                    // same: the flag is true if any item of any unit is served from a bundle.
                    for (AvailableUnit availableUnit : connectingUnits) {
                        for (Item item : availableUnit.getItemsGroup().getItems()) {
                            if (item.isOptionServedFromBundle()) {
                                hasBundledMeals = true;
                            }
                        }
                    }
                    if (hasBundledMeals) {
                        // Units are passed through Utility.removeUnitsWithoutServedOptions only
                        // when some item is bundled; otherwise the full copy stays. The returned
                        // list replaces the field, so later clear and addAll calls act on that
                        // list.
                        connectingUnits = Utility.removeUnitsWithoutServedOptions(connectingUnits);
                    }
                } else {
                    hasBundledMeals = false;
                }
                if (connectingUnits != null && connectingUnits.size() >= 1) {
                    for (int i = 0; i < connectingUnits.size(); i++) {
                        for (int j = 0; j < connectingUnits.get(i).getItemsGroup().getItems().size(); j++) {
                            if (connectingUnits.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                                for (Passenger passengerNew : connectingUnits.get(i).getItemsGroup().getItems().get(j).getPassengers()) {
                                    // Keeps each passenger's selected flag in step with the meal
                                    // count, but only on checked items. A count above 0 selects
                                    // the passenger, and 0 deselects. A negative count matches
                                    // neither test and leaves the flag as it was. Passengers on
                                    // unchecked items are untouched.
                                    if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                        passengerNew.setSelected(true);
                                    } else {
                                        if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                            passengerNew.setSelected(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (returnUnits != null && returnUnits.size() > 0) {
                    returnUnits2.clear();
                    returnUnits2.addAll(returnUnits);
                    boolean returnHasBundledMeals = false;
                    for (AvailableUnit availableUnit : returnUnits2) {
                        ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                        for (Item item : items) {
                            if (item.isOptionServedFromBundle()) {
                                returnHasBundledMeals = true;
                            }
                        }
                    }
                    if (returnHasBundledMeals) {
                        returnUnits2 = Utility.removeUnitsWithoutServedOptions(returnUnits2);
                    }
                    if (returnUnits2 != null && returnUnits2.size() >= 1) {
                        if (returnUnits2 != null && returnUnits2.size() > 0) {
                            for (int i = 0; i < returnUnits2.size(); i++) {
                                for (int j = 0; j < returnUnits2.get(i).getItemsGroup().getItems().size(); j++) {
                                    if (returnUnits2.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                                        for (Passenger passengerNew : returnUnits2.get(i).getItemsGroup().getItems().get(j).getPassengers()) {
                                            if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                                passengerNew.setSelected(true);
                                            } else {
                                                if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                                    passengerNew.setSelected(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                if (returnUnits != null && returnUnits.size() > 0) {
                    returnUnits2.clear();
                    returnUnits2.addAll(returnUnits);
                    hasBundledMeals = false;
                    for (AvailableUnit availableUnit : returnUnits2) {
                        ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                        for (Item item : items) {
                            if (item.isOptionServedFromBundle()) {
                                hasBundledMeals = true;
                            }
                        }
                    }
                    if (hasBundledMeals) {
                        returnUnits2 = Utility.removeUnitsWithoutServedOptions(returnUnits2);
                    }
                    if (returnUnits2 != null && returnUnits2.size() >= 1) {
                        // connectingUnits has not been rebuilt yet in this branch, so this sync
                        // works on whatever the list held before this call.
                        if (connectingUnits != null && connectingUnits.size() > 0) {
                            for (int i = 0; i < connectingUnits.size(); i++) {
                                for (int j = 0; j < connectingUnits.get(i).getItemsGroup().getItems().size(); j++) {
                                    if (connectingUnits.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                                        for (Passenger passengerNew : connectingUnits.get(i).getItemsGroup().getItems().get(j).getPassengers()) {
                                            if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                                passengerNew.setSelected(true);
                                            } else {
                                                if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                                    passengerNew.setSelected(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        for (int i2 = 0; i2 < returnUnits2.size(); i2++) {
                            for (int j = 0; j < returnUnits2.get(i2).getItemsGroup().getItems().size(); j++) {
                                if (returnUnits2.get(i2).getItemsGroup().getItems().get(j).isChecked()) {
                                    for (Passenger passengerNew : returnUnits2.get(i2).getItemsGroup().getItems().get(j).getPassengers()) {
                                        if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                            passengerNew.setSelected(true);
                                        } else {
                                            if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                                passengerNew.setSelected(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    hasBundledMeals = false;
                }

                // The departure copy is rebuilt after the syncs above, so it is ready for the
                // checks below. Its passengers were not synced in this call.
                if (departureUnits != null && departureUnits.size() > 0) {
                    connectingUnits.clear();
                    connectingUnits.addAll(departureUnits);
                    boolean departureHasBundledMeals = false;
                    for (AvailableUnit availableUnit : connectingUnits) {
                        ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                        for (Item item : items) {
                            if (item.isOptionServedFromBundle()) {
                                departureHasBundledMeals = true;
                            }
                        }
                    }
                    if (departureHasBundledMeals) {
                        connectingUnits = Utility.removeUnitsWithoutServedOptions(connectingUnits);
                    }
                }
            } else {
                hasBundledMeals = false;
            }
        } else if (availableUnits != null && availableUnits.size() == 1 && availableUnits.get(0) != null
                && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure")) {
            if (departureUnits != null && departureUnits.size() > 0) {
                connectingUnits.clear();
                connectingUnits.addAll(departureUnits);
                hasBundledMeals = false;
                for (AvailableUnit availableUnit : connectingUnits) {
                    for (Item item : availableUnit.getItemsGroup().getItems()) {
                        if (item.isOptionServedFromBundle()) {
                            hasBundledMeals = true;
                        }
                    }
                }
                if (hasBundledMeals) {
                    connectingUnits = Utility.removeUnitsWithoutServedOptions(connectingUnits);
                }
            } else {
                hasBundledMeals = false;
            }
            // The sync needs more than one surviving unit, and then touches only the first. A
            // single unit keeps its passenger flags as they were.
            if (connectingUnits != null && connectingUnits.size() > 1) {
                for (int j = 0; j < connectingUnits.get(0).getItemsGroup().getItems().size(); j++) {
                    if (connectingUnits.get(0).getItemsGroup().getItems().get(j).isChecked()) {
                        for (Passenger passengerNew : connectingUnits.get(0).getItemsGroup().getItems().get(j).getPassengers()) {
                            if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                passengerNew.setSelected(true);
                            } else {
                                if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                    passengerNew.setSelected(false);
                                }
                            }
                        }
                    }
                }
            }
        } else if (availableUnits != null && availableUnits.size() == 1 && availableUnits.get(0) != null
                && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")) {
            if (returnUnits != null && returnUnits.size() > 0) {
                returnUnits2.clear();
                returnUnits2.addAll(returnUnits);
                hasBundledMeals = false;
                for (AvailableUnit availableUnit : returnUnits2) {
                    for (Item item : availableUnit.getItemsGroup().getItems()) {
                        if (item.isOptionServedFromBundle()) {
                            hasBundledMeals = true;
                        }
                    }
                }
                if (hasBundledMeals) {
                    returnUnits2 = Utility.removeUnitsWithoutServedOptions(returnUnits2);
                }
            } else {
                hasBundledMeals = false;
            }
            // Same rule as the departure side: more than one return unit is needed, and only the
            // first is synced.
            if (returnUnits2 != null && returnUnits2.size() > 1) {
                for (int j = 0; j < returnUnits2.get(0).getItemsGroup().getItems().size(); j++) {
                    if (returnUnits2.get(0).getItemsGroup().getItems().get(j).isChecked()) {
                        for (Passenger passengerNew : returnUnits2.get(0).getItemsGroup().getItems().get(j).getPassengers()) {
                            if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                passengerNew.setSelected(true);
                            } else {
                                if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                    passengerNew.setSelected(false);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            hasBundledMeals = false;
        }

        // Units collected here feed isMealSelectionValid. The list stays empty for shapes not
        // matched below, and also when hasBundledMeals is false in most shapes.
        ArrayList<AvailableUnit> availableUnitsTemp = new ArrayList<>();
        boolean isValid;
        boolean returnIsAlsoValid;
        if (availableUnits != null && availableUnits.size() == 2
                && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure")) {
            // Together with the else branch, this means isValid is true when at least one
            // departure unit exists and resolveMealDirection gives Departure. For example, three
            // units resolving to Departure give true, and zero units give false.
            if (departureUnits != null && departureUnits.size() > 1 && resolveMealDirection(departureUnits).equalsIgnoreCase("Departure")) {
                isValid = true;
            } else {
                isValid = departureUnits != null && departureUnits.size() == 1
                        && resolveMealDirection(departureUnits).equalsIgnoreCase("Departure");
            }
            // The second tab must be Return. Then, as on the departure side, any number of return
            // units from one up qualifies when the direction resolves to Return.
            returnIsAlsoValid = availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")
                    && (returnUnits != null && returnUnits.size() > 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")
                    || returnUnits != null && returnUnits.size() == 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return"));
        } else if (availableUnits != null && availableUnits.size() == 2
                && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")) {
            // With Return as the first tab, isValid is forced false. returnIsAlsoValid needs a
            // bundled item on either tab, more than one return unit, and a Return direction. A
            // single return unit does not count here, unlike the departure-first case.
            returnIsAlsoValid = false;
            for (Item item : availableUnits.get(0).getItemsGroup().getItems()) {
                if (item.isOptionServedFromBundle()) {
                    if (returnUnits != null && returnUnits.size() > 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")) {
                        returnIsAlsoValid = true;
                    }
                }
            }
            if (availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                for (Item item : availableUnits.get(1).getItemsGroup().getItems()) {
                    if (item.isOptionServedFromBundle()) {
                        if (returnUnits != null && returnUnits.size() > 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")) {
                            returnIsAlsoValid = true;
                        }
                    }
                }
            }
            isValid = false;
        } else if (availableUnits != null && availableUnits.size() == 1) {
            isValid = false;
            returnIsAlsoValid = false;
            for (Item item : availableUnits.get(0).getItemsGroup().getItems()) {
                if (item.isOptionServedFromBundle()) {
                    if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && resolveMealDirection(departureUnits).equals("")) {
                        isValid = false;
                        hasBundledMeals = true;
                    } else if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && resolveMealDirection(departureUnits).equalsIgnoreCase("Departure")) {
                        isValid = true;
                        hasBundledMeals = true;
                    } else if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && resolveMealDirection(returnUnits).equals("")) {
                        hasBundledMeals = true;
                        returnIsAlsoValid = false;
                    } else if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")) {
                        hasBundledMeals = true;
                        returnIsAlsoValid = true;
                    }
                }
            }
        } else if (availableUnits != null && (availableUnits.size() == 4 || availableUnits.size() == 3)) {
            isValid = false;
            returnIsAlsoValid = false;
            for (AvailableUnit availableUnit : availableUnits) {
                if (availableUnit.getWhichType().equalsIgnoreCase("Departure")) {
                    if (departureUnits != null && departureUnits.size() > 1 && resolveMealDirection(departureUnits).equalsIgnoreCase("Departure")) {
                        isValid = true;
                        continue;
                    }
                }
                if (availableUnit.getWhichType().equalsIgnoreCase("Return")) {
                    if (returnUnits != null && returnUnits.size() > 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")) {
                        returnIsAlsoValid = true;
                    }
                }
            }
            for (int i = 0; i < availableUnits.size(); i++) {
                for (int j = 0; j < connectingUnits.size(); j++) {
                    AppUtils.isMatchString(availableUnits.get(i).getScope().getFlightSegmentRPH(), connectingUnits.get(j).getScope().getFlightSegmentRPH());
                }
                for (int j = 0; j < returnUnits2.size(); j++) {
                    AppUtils.isMatchString(availableUnits.get(i).getScope().getFlightSegmentRPH(), returnUnits2.get(j).getScope().getFlightSegmentRPH());
                }
            }
        } else {
            isValid = false;
            returnIsAlsoValid = false;
        }

        for (int i = 0; i < availableUnits.size(); i++) {
            for (int j = 0; j < connectingUnits.size(); j++) {
                AppUtils.isMatchString(availableUnits.get(i).getScope().getFlightSegmentRPH(), connectingUnits.get(j).getScope().getFlightSegmentRPH());
            }
            for (int j = 0; j < returnUnits2.size(); j++) {
                AppUtils.isMatchString(availableUnits.get(i).getScope().getFlightSegmentRPH(), returnUnits2.get(j).getScope().getFlightSegmentRPH());
            }
        }
        // When neither direction is valid there is nothing to enforce, so the current selection is
        // handed back and the screen closes. Both branches act the same; they differ only in the
        // tab count they accept. After this point, with one to four tabs, at least one of isValid
        // and returnIsAlsoValid is true. An empty availableUnits matches neither branch and later
        // returns without any action at the tab-count test.
        if (!isValid && !returnIsAlsoValid && availableUnits.size() >= 2) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        } else if (!isValid && !returnIsAlsoValid && availableUnits.size() == 1) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }

        // Units of the currently selected tab
        ArrayList<AvailableUnit> connectingComparisonList = new ArrayList<>();
        if (connectingUnits != null && connectingUnits.size() == 1 && returnUnits2 != null && returnUnits2.size() == 0) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(connectingUnits.get(0));
            }
            connectingComparisonList.add(connectingUnits.get(0));
        } else if (connectingUnits != null && connectingUnits.size() == 2 && returnUnits2 != null && returnUnits2.size() == 0) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(connectingUnits.get(0));
                availableUnitsTemp.add(connectingUnits.get(1));
            }
            if (selectedIndex == 0) {
                connectingComparisonList.add(connectingUnits.get(0));
            } else if (selectedIndex == 1) {
                connectingComparisonList.add(connectingUnits.get(1));
            }
        } else if (connectingUnits != null && connectingUnits.size() == 0 && returnUnits2 != null && returnUnits2.size() == 2) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(returnUnits2.get(0));
                availableUnitsTemp.add(returnUnits2.get(1));
            }
            if (selectedIndex == 0) {
                connectingComparisonList.add(returnUnits2.get(0));
            } else if (selectedIndex == 1) {
                connectingComparisonList.add(returnUnits2.get(1));
            }
        } else if (connectingUnits != null && connectingUnits.size() == 0 && returnUnits2 != null && returnUnits2.size() == 1) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(returnUnits2.get(0));
            }
            connectingComparisonList.add(returnUnits2.get(0));
        } else if (connectingUnits != null && connectingUnits.size() == 1 && returnUnits2 != null && returnUnits2.size() == 0) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(connectingUnits.get(0));
            }
            connectingComparisonList.add(connectingUnits.get(0));
        } else if (connectingUnits != null && connectingUnits.size() == 2 && returnUnits2 != null && returnUnits2.size() == 1) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(connectingUnits.get(0));
                availableUnitsTemp.add(connectingUnits.get(1));
                availableUnitsTemp.add(returnUnits2.get(0));
            }
            if (selectedIndex == 0) {
                connectingComparisonList.add(connectingUnits.get(0));
            } else if (selectedIndex == 1) {
                connectingComparisonList.add(connectingUnits.get(1));
            } else if (selectedIndex == 2) {
                connectingComparisonList.add(returnUnits2.get(0));
            }
        } else if (connectingUnits != null && connectingUnits.size() == 1 && returnUnits2 != null && returnUnits2.size() == 1) {
            if (selectedIndex == 0) {
                if (hasBundledMeals && isValid && returnIsAlsoValid) {
                    availableUnitsTemp.add(connectingUnits.get(0));
                    availableUnitsTemp.add(returnUnits2.get(0));
                } else if (!isValid && returnIsAlsoValid) {
                    availableUnitsTemp.add(returnUnits2.get(0));
                } else if (isValid && !returnIsAlsoValid) {
                    availableUnitsTemp.add(connectingUnits.get(0));
                }
                connectingComparisonList.add(connectingUnits.get(0));
            } else if (selectedIndex == 1) {
                if (hasBundledMeals && isValid && returnIsAlsoValid) {
                    availableUnitsTemp.add(connectingUnits.get(0));
                    availableUnitsTemp.add(returnUnits2.get(0));
                } else if (!isValid && returnIsAlsoValid) {
                    availableUnitsTemp.add(returnUnits2.get(0));
                } else if (isValid && !returnIsAlsoValid) {
                    availableUnitsTemp.add(connectingUnits.get(0));
                }
                connectingComparisonList.add(returnUnits2.get(0));
            }
        } else if (connectingUnits != null && connectingUnits.size() == 2 && returnUnits2 != null && returnUnits2.size() == 2) {
            if (hasBundledMeals && isValid && returnIsAlsoValid) {
                availableUnitsTemp.add(connectingUnits.get(0));
                availableUnitsTemp.add(connectingUnits.get(1));
            } else if (hasBundledMeals && isValid && !returnIsAlsoValid) {
                availableUnitsTemp.add(connectingUnits.get(0));
                availableUnitsTemp.add(connectingUnits.get(1));
            }
            if (selectedIndex == 0) {
                connectingComparisonList.add(connectingUnits.get(0));
            } else if (selectedIndex == 1) {
                connectingComparisonList.add(connectingUnits.get(1));
            }
            if (hasBundledMeals && isValid && returnIsAlsoValid) {
                availableUnitsTemp.add(returnUnits2.get(0));
                availableUnitsTemp.add(returnUnits2.get(1));
            } else if (hasBundledMeals && !isValid && returnIsAlsoValid) {
                availableUnitsTemp.add(returnUnits2.get(0));
                availableUnitsTemp.add(returnUnits2.get(1));
            }
            if (selectedIndex == 2) {
                connectingComparisonList.add(returnUnits2.get(0));
            } else if (selectedIndex == 3) {
                connectingComparisonList.add(returnUnits2.get(1));
            }
        }

        boolean isConnectingAllSelected;
        boolean isConnectingSOptionAvailable;
        // Whether every item of the first/second departure and return leg is served from a bundle
        boolean departureOneBundled;
        boolean departureTwoBundled;
        boolean returnOneBundled;
        boolean returnTwoBundled;
        if (departureUnits != null && departureUnits.size() > 0) {

            // Header flags are cleared first so that a unit which lost its last checked item no
            // longer shows as selected. They are then set again from the current items.
            for (AvailableUnit availableUnit : departureUnits) {
                availableUnit.setMultiMealsHeaderSelected(false);
            }

            // Despite its name, isConnectingAllSelected is true only if every item of every
            // departure unit is served from a bundle. isConnectingSOptionAvailable is true if any
            // departure item is checked.
            isConnectingAllSelected = true;
            isConnectingSOptionAvailable = false;
            for (AvailableUnit availableUnit : departureUnits) {
                ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                for (Item item : items) {
                    if (item.isChecked()) {
                        availableUnit.setMultiMealsHeaderSelected(true);
                        isConnectingSOptionAvailable = true;
                    }
                }
                ArrayList<Item> items2 = availableUnit.getItemsGroup().getItems();
                for (Item item : items2) {
                    if (!item.isOptionServedFromBundle()) {
                        isConnectingAllSelected = false;
                    }
                }
            }

            // With two tabs, the departure flags read the two tabs' items directly rather than
            // departureUnits. An empty item list leaves a flag true. The return flags start true
            // and are narrowed in the return pass below.
            if (availableUnits.size() == 2) {
                departureOneBundled = true;
                for (Item item : availableUnits.get(0).getItemsGroup().getItems()) {
                    if (!item.isOptionServedFromBundle()) {
                        departureOneBundled = false;
                    }
                }
                departureTwoBundled = true;
                for (Item item : availableUnits.get(1).getItemsGroup().getItems()) {
                    if (!item.isOptionServedFromBundle()) {
                        departureTwoBundled = false;
                    }
                }
                returnOneBundled = true;
                returnTwoBundled = true;
            } else if (availableUnits.size() == 4 && departureUnits.size() >= 3 && returnUnits.size() >= 3) {
                departureOneBundled = true;
                departureTwoBundled = true;
                if (departureUnits.size() == 3) {
                    if ((AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        for (Item item : departureUnits.get(1).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                departureOneBundled = false;
                            }
                        }
                    }
                    if ((AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), departureUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        for (Item item : departureUnits.get(2).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                departureTwoBundled = false;
                            }
                        }
                    }
                } else if (departureUnits.size() == 4) {
                    if ((AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        for (Item item : departureUnits.get(1).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                departureOneBundled = false;
                            }
                        }
                    }
                    if ((AppUtils.isMatchString(departureUnits.get(2).getScope().getFlightSegmentRPH(), departureUnits.get(3).getScope().getFlightSegmentRPH()))) {
                        for (Item item : departureUnits.get(3).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                departureTwoBundled = false;
                            }
                        }
                    }
                }
                returnOneBundled = true;
                returnTwoBundled = true;
                if (returnUnits.size() == 3) {
                    if ((AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        for (Item item : returnUnits.get(1).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                returnOneBundled = false;
                            }
                        }
                    }
                    if ((AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        for (Item item : returnUnits.get(2).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                returnTwoBundled = false;
                            }
                        }
                    }
                } else if (returnUnits.size() == 4) {
                    if ((AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        for (Item item : returnUnits.get(1).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                returnOneBundled = false;
                            }
                        }
                    }
                    if ((AppUtils.isMatchString(returnUnits.get(2).getScope().getFlightSegmentRPH(), returnUnits.get(3).getScope().getFlightSegmentRPH()))) {
                        for (Item item : returnUnits.get(3).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                returnTwoBundled = false;
                            }
                        }
                    }
                }
            } else {
                departureOneBundled = true;
                departureTwoBundled = true;
                returnOneBundled = true;
                returnTwoBundled = true;
            }
        } else {
            isConnectingAllSelected = true;
            isConnectingSOptionAvailable = false;
            departureOneBundled = true;
            departureTwoBundled = true;
            returnOneBundled = true;
            returnTwoBundled = true;
        }

        boolean isReturnAllSelected;
        boolean isReturnSOptionAvailable;
        if (returnUnits != null && returnUnits.size() > 0) {
            // Cleared for the same reason as the departure header flags.
            for (AvailableUnit availableUnit : returnUnits) {
                availableUnit.setMultiMealsHeaderSelected(false);
            }

            isReturnAllSelected = true;
            isReturnSOptionAvailable = false;
            for (AvailableUnit availableUnit : returnUnits) {
                ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                for (Item item : items) {
                    if (item.isChecked()) {
                        availableUnit.setMultiMealsHeaderSelected(true);
                        isReturnSOptionAvailable = true;
                    }
                }
                ArrayList<Item> items2 = availableUnit.getItemsGroup().getItems();
                for (Item item : items2) {
                    if (!item.isOptionServedFromBundle()) {
                        isReturnAllSelected = false;
                    }
                }

                // This runs once per return unit but reads only the two tabs, so every pass gives
                // the same result. With two tabs and any return units, returnOneBundled and
                // returnTwoBundled therefore end equal to departureOneBundled and
                // departureTwoBundled.
                if (availableUnits.size() == 2) {
                    for (Item item : availableUnits.get(0).getItemsGroup().getItems()) {
                        if (!item.isOptionServedFromBundle()) {
                            returnOneBundled = false;
                        }
                    }
                    for (Item item : availableUnits.get(1).getItemsGroup().getItems()) {
                        if (!item.isOptionServedFromBundle()) {
                            returnTwoBundled = false;
                        }
                    }
                } else if (availableUnits.size() == 4 && returnUnits.size() >= 3) {
                    if (returnUnits.size() == 3) {
                        if ((AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            for (Item item : returnUnits.get(1).getItemsGroup().getItems()) {
                                if (!item.isOptionServedFromBundle()) {
                                    returnOneBundled = false;
                                }
                            }
                        }
                        if ((AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            for (Item item : returnUnits.get(2).getItemsGroup().getItems()) {
                                if (!item.isOptionServedFromBundle()) {
                                    returnTwoBundled = false;
                                }
                            }
                        }
                    } else if (returnUnits.size() == 4) {
                        if ((AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            for (Item item : returnUnits.get(1).getItemsGroup().getItems()) {
                                if (!item.isOptionServedFromBundle()) {
                                    returnOneBundled = false;
                                }
                            }
                        }
                        if ((AppUtils.isMatchString(returnUnits.get(2).getScope().getFlightSegmentRPH(), returnUnits.get(3).getScope().getFlightSegmentRPH()))) {
                            for (Item item : returnUnits.get(3).getItemsGroup().getItems()) {
                                if (!item.isOptionServedFromBundle()) {
                                    returnTwoBundled = false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no return units, both return summaries take their neutral values: every item
            // counts as bundled, and none as checked.
            isReturnAllSelected = true;
            isReturnSOptionAvailable = false;
        }

        // One or two tabs skip this block and go on to the checks that follow it. Three or four
        // tabs are handled entirely inside this block. Any other count returns without a toast or
        // a tab change.
        if (availableUnits == null || availableUnits.size() != 2 && availableUnits.size() != 1) {
            if (availableUnits == null || availableUnits.size() != 4 && availableUnits.size() != 3) {
                return;
            }
            // In this block, each status from 0 to 3 is answered either by selectMealTab with the
            // same number or by arrangeUnitsByTab. Status -1 is handled at the end. The checks run
            // top-down and the first match returns. Several patterns of the four bundled flags
            // overlap with the isConnectingAllSelected and validity checks, so reordering them
            // changes which tab the user lands on.
            int status = getMealSelectionState(selectedIndex, isValid, returnIsAlsoValid);

            // Status 1 is redirected to tab 1 when every departure item is bundled, or when only
            // the departure side is valid. This check runs before the finer flag patterns below,
            // which it overrides.
            if (status == 1 && isConnectingAllSelected || status == 1 && isValid && !returnIsAlsoValid) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            if (status == 1 && departureOneBundled && !departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            if (status == 1 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            if (status == 1 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            // Only the first return leg is fully bundled here. In multi-meal mode, or when already
            // on that leg's tab, the user goes to tab 1; otherwise the tabs are rearranged. The
            // following checks use the same pattern with different tab pairs.
            if (status == 1 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 2) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 1 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 1 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 1) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 1 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 2) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 1 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 2) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 1) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            // Same rule as the status 1 check above, but for tab 0. It sits after the
            // fully-bundled-departure pattern, so that pattern wins when both apply.
            if (status == 0 && isConnectingAllSelected || status == 0 && isValid && !returnIsAlsoValid) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(0);
                return;
            }
            if (status == 0 && !departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(0);
                return;
            }
            if (status == 0 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 1) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 2) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 2) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 2) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 3) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 2) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 2 || selectedIndex == 3) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            // Return-side counterpart of the check above: every return item is bundled, or only
            // the return side is valid.
            if (status == 2 && isReturnAllSelected || status == 2 && returnIsAlsoValid && !isValid) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(2);
                return;
            }
            if (status == 2 && !departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(2);
                return;
            }
            if (status == 2 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 0) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 2) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 3) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 1) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 2) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 2) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 1) {
                    selectMealTab(3);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(3);
                return;
            }
            if (status == 3 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 0) {
                    selectMealTab(3);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(3);
                return;
            }
            if (status == 3 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 2) {
                    selectMealTab(3);
                } else if (selectedIndex != 1 && !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || selectedIndex != 2 && !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3) {
                    selectMealTab(3);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && isReturnAllSelected || status == 3 && returnIsAlsoValid && !isValid) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(3);
                return;
            }
            // Multi-meal mode hands the meals back as soon as every passenger on both directions
            // is selected and isMealSelectionValid accepts availableUnitsTemp. It comes after the
            // status checks, so a pending status 0 to 3 redirect wins first.
            if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2) && isMealSelectionValid(availableUnitsTemp) && isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            // Only the first departure leg is fully bundled, and neither return leg is. Multi-meal
            // mode hands back; single-meal mode hands back only from tab 0, and otherwise
            // rearranges.
            if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2) && isMealSelectionValid(availableUnitsTemp)
                    && departureOneBundled && !departureTwoBundled && isValid && returnIsAlsoValid && !returnOneBundled && !returnTwoBundled) {
                if (isMultiMealMode) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                    return;
                }
                if (!isMultiMealMode && selectedIndex == 0) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                    return;
                }
                arrangeUnitsByTab();
                return;
            }
            // Mirror of the check above for the second departure leg: the hand-back happens from
            // tab 1 only.
            if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2) && isMealSelectionValid(availableUnitsTemp)
                    && !departureOneBundled && departureTwoBundled && isValid && returnIsAlsoValid && !returnOneBundled && !returnTwoBundled) {
                if (isMultiMealMode) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                    return;
                }
                if (!isMultiMealMode && selectedIndex == 1) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                    return;
                }
                arrangeUnitsByTab();
                return;
            }
            // The three alternatives equal isValid && returnIsAlsoValid &&
            // !(isConnectingAllSelected && isReturnAllSelected). Both directions must be valid,
            // and at least one direction must still hold an item not served from a bundle. When
            // both directions are fully bundled, the block is skipped.
            if (isValid && returnIsAlsoValid && !isConnectingAllSelected && !isReturnAllSelected
                    || isValid && returnIsAlsoValid && isConnectingAllSelected && !isReturnAllSelected
                    || isValid && returnIsAlsoValid && !isConnectingAllSelected && isReturnAllSelected) {
                // All four legs must be fully selected, which needs at least two units in each
                // direction. The flag patterns that follow decide, by the current tab, whether to
                // hand back or rearrange.
                if (connectingUnits.size() > 1 && returnUnits2.size() > 1
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && isMealSelectionValid(availableUnitsTemp)
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    if (isMultiMealMode) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 2 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 0 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled
                            || selectedIndex == 2 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 3 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 3 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled
                            || selectedIndex == 0 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 3 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled
                            || selectedIndex == 1 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 2 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled
                            || selectedIndex == 3 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 3 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled && !isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (selectedIndex == 0 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled
                            || selectedIndex == 1 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 1 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled
                            || selectedIndex == 2 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 2 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled && !isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    // No pattern matched even though every passenger is selected, so the tabs are
                    // rearranged rather than closing.
                    arrangeUnitsByTab();
                    return;
                }
                // The user is on tab 1 and the second departure leg is incomplete. In single-meal
                // mode the user is sent back to tab 0 only when tab 1 has no passenger selected at
                // all and tab 0 is also incomplete. Otherwise only the toast shows.
                if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    connectingUnits.get(1).getItemsGroup().getItems().get(0).getPassengers().size();
                    ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(connectingUnits.get(1));
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0)) && passengersList.size() == 0) {
                        selectMealTab(0);
                    }
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(0);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // This reads connectingUnits.get(0), so it needs at least one departure unit. In
                // single-meal mode the user stays on tab 0 with only the toast.
                if (selectedIndex == 0 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                    }
                    return;
                }
                // Both departure legs are done but neither return leg is, from tab 0 or 1.
                // Multi-meal mode jumps to the first return tab, 2.
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 0 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 1 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(2);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // From a return tab, with both return legs and the first departure leg incomplete.
                // Single-meal mode goes to tab 0 when no return passenger is selected yet. It goes
                // to tab 2 when only the first return leg has a selection.
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 2
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(returnUnits2.get(0));
                    ArrayList<Passenger> passengersList2 = Utility.getPassengersSingleSelectedList(returnUnits2.get(1));
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            && passengersList.size() == 0 && passengersList2.size() == 0) {
                        selectMealTab(0);
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            && passengersList.size() != 0 && passengersList2.size() == 0) {
                        selectMealTab(2);
                    }
                    return;
                }
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 2
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(0);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 2 && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 3 && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(1);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // Only the second return leg is missing, so the jump goes straight to tab 3
                // whatever the mode.
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 0 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 1 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    selectMealTab(3);
                    return;
                }
                // Only the first return leg is missing, so the jump goes straight to tab 2
                // whatever the mode.
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 0 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 1 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    selectMealTab(2);
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 2 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 3 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(returnUnits2.get(0));
                    ArrayList<Passenger> passengersList2 = Utility.getPassengersSingleSelectedList(returnUnits2.get(1));
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                            && passengersList.size() == 0 && passengersList2.size() == 0) {
                        selectMealTab(1);
                    }
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 0
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(1);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(0);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // Seen from a departure tab, only the second return leg is checked. If it is
                // incomplete, multi-meal mode goes to tab 3.
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 0
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 1
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(3);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    returnUnits2.get(1).getItemsGroup().getItems().get(0).getPassengers().size();
                    ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(returnUnits2.get(1));
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                            && passengersList.size() == 0) {
                        selectMealTab(2);
                    }
                    return;
                }
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(2);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // Single-meal mode on tab 2 with the first return leg incomplete: only the toast
                // shows and the user stays on the tab.
                if (selectedIndex == 2 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                    }
                    return;
                }
                if (selectedIndex == 2 && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(3);
                        return;
                    }
                    arrangeUnitsByTab();
                }
                // Every path in this block ends here, even when none of the checks above matched,
                // so the later checks are never reached from it.
                return;
            }
            // Status -1 is split by which direction is valid. At least one is always true here,
            // because the neither-valid case closed the screen earlier.
            if (status == -1) {
                if (isValid && !returnIsAlsoValid) {
                    if (connectingUnits != null && connectingUnits.size() > 1
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                        // Worked out, this holds only in single-meal mode on tab 1 while
                        // departureTwoBundled is false, and then the tabs are rearranged. Tabs 0,
                        // 2 and 3, multi-meal mode, or a fully bundled second departure leg all
                        // fall through and hand the meals back.
                        if (!isMultiMealMode && selectedIndex != 0 && (selectedIndex != 1 || !departureTwoBundled)
                                && selectedIndex != 2 && selectedIndex != 3) {
                            arrangeUnitsByTab();
                            return;
                        }
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    // Any tab other than 0 with the first departure leg incomplete. A jump to tab
                    // 0 happens only if the second leg is complete and both departure legs are
                    // fully bundled.
                    if (selectedIndex == 2 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            || selectedIndex == 3 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            || selectedIndex == 1 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (selectedIndex == 1 && !departureTwoBundled && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (departureOneBundled && departureTwoBundled && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                            selectMealTab(0);
                            return;
                        }
                        if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                            selectMealTab(0);
                        }
                        return;
                    }
                    // The second departure leg is incomplete while the user is away from tab 1.
                    // Single-meal mode on tab 0 with a non-bundled first leg rearranges. Otherwise
                    // the jump to tab 1 happens only once the first leg is complete.
                    if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 2
                            && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                            || connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 3
                            && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                            || connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 0
                            && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (selectedIndex == 0 && !departureOneBundled && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                            selectMealTab(1);
                        }
                        return;
                    }
                    if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                            && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        connectingUnits.get(1).getItemsGroup().getItems().get(0).getPassengers().size();
                        ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(connectingUnits.get(1));
                        if (isMultiMealMode) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                                && passengersList.size() == 0) {
                            selectMealTab(0);
                        }
                        return;
                    }
                    if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            selectMealTab(0);
                            return;
                        }
                        arrangeUnitsByTab();
                        return;
                    }
                    if (selectedIndex == 0 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            arrangeUnitsByTab();
                        }
                        return;
                    }
                    if (selectedIndex == 0 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            selectMealTab(1);
                            return;
                        }
                        arrangeUnitsByTab();
                    }
                    return;
                }
                // Return-only counterpart of the departure handling above. Tabs 2 and 3 hold the
                // two return legs.
                if (!isValid && returnIsAlsoValid) {
                    if (returnUnits2 != null && returnUnits2.size() > 1
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        // Rearranges only in single-meal mode on tab 2 or 3. Worked out per tab:
                        // tab 3 rearranges when returnTwoBundled is false, and tab 2 when
                        // returnOneBundled is false. For example, tab 3 with returnOneBundled true
                        // and returnTwoBundled false rearranges, while tab 3 with both true hands
                        // the meals back. Tabs 0 and 1, and multi-meal mode, always hand back.
                        if (!isMultiMealMode && selectedIndex != 0 && selectedIndex != 1
                                && (selectedIndex != 3 || !returnOneBundled || !returnTwoBundled)
                                && (selectedIndex != 3 || returnOneBundled || !returnTwoBundled)
                                && (selectedIndex != 2 || !returnOneBundled || returnTwoBundled)
                                && (selectedIndex != 2 || !returnOneBundled || !returnTwoBundled)) {
                            arrangeUnitsByTab();
                            return;
                        }
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    // From a departure tab, an incomplete first return leg always sends the user
                    // to tab 2.
                    if (selectedIndex == 0 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                            || selectedIndex == 1 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        selectMealTab(2);
                        return;
                    }
                    if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 0
                            && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                            || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 1
                            && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                            || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 2
                            && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (selectedIndex == 2 && !returnOneBundled && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                            selectMealTab(3);
                        }
                        return;
                    }
                    if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                            && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        returnUnits2.get(1).getItemsGroup().getItems().get(0).getPassengers().size();
                        ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(returnUnits2.get(1));
                        if (isMultiMealMode) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                                && passengersList.size() == 0) {
                            selectMealTab(2);
                        }
                        return;
                    }
                    // The second return leg is complete. Single-meal mode rearranges once the
                    // first leg is complete too; in every other case the user goes to tab 2.
                    if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (!isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                            arrangeUnitsByTab();
                            return;
                        }
                        selectMealTab(2);
                        return;
                    }
                    if (selectedIndex == 2 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            arrangeUnitsByTab();
                        }
                        return;
                    }
                    if (selectedIndex == 2 && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            selectMealTab(3);
                            return;
                        }
                        arrangeUnitsByTab();
                    }
                    return;
                }
                // Both directions are valid and status is -1. The meals are handed back only when
                // all four legs are fully selected and fully bundled. Otherwise the method returns
                // without a toast and without changing the tab.
                if (isValid && returnIsAlsoValid) {
                    if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1)) && isMealSelectionValid(availableUnitsTemp)
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1)) && departureOneBundled && departureTwoBundled
                            && returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    return;
                }
            }
            // Status values other than 0 to 3 and -1 reach this point and end without feedback.
            return;
        }

        // From here on there are one or two tabs, so selectedIndex is 0 or 1. An empty
        // returnUnits2 means only departure units remain after filtering.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            return;
        }
        // In multi-meal mode, a complete and valid departure-only selection is handed back from
        // either tab.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isMultiMealMode
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isMultiMealMode) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 1
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && !isConnectingAllSelected) {
            // In single-meal mode the hand-back also depends on the count label. It must be
            // visible, and its text must not equal the select_free_or_discounted string, compared
            // ignoring case. Otherwise the tabs are rearranged.
            if (isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                    || !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0)) && countText.getVisibility() == View.VISIBLE && !countText.getText().toString().equalsIgnoreCase(getResource().getString(R.string.select_free_or_discounted))) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        // Every departure item is bundled here, so completeness of the single unit alone decides
        // between hand-back and toast.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 1
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isConnectingAllSelected) {
            if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && !isConnectingAllSelected) {
            // Single-meal mode hands back from tab 0 only when there are two units, the second is
            // complete, and only the first leg is fully bundled.
            if (connectingUnits.size() > 1 && !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                    && departureOneBundled && !departureTwoBundled) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && !isConnectingAllSelected) {
            // The first alternative is contained in the second, so this is just single-meal mode
            // with the first unit complete. Inside it, a hand-back needs departureTwoBundled to be
            // true; both other flag combinations rearrange.
            if (!isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0)) && departureTwoBundled && !departureOneBundled
                    || !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                if (departureOneBundled && !departureTwoBundled || !departureOneBundled && !departureTwoBundled) {
                    arrangeUnitsByTab();
                    return;
                }
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isConnectingAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isConnectingAllSelected) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        // With three departure units, only the middle one is inspected. The loop stops at its
        // first item not served from a bundle.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 2
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingComparisonList)) {
            if (departureUnits.size() == 3) {
                boolean hasNonBundledItem = false;
                for (Item item : departureUnits.get(1).getItemsGroup().getItems()) {
                    if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && !item.isOptionServedFromBundle()) {
                        hasNonBundledItem = true;
                        break;
                    }
                }
                if (!isMultiMealMode && !isConnectingAllSelected && !hasNonBundledItem) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    selectMealTab(1);
                    return;
                }
                if (!isMultiMealMode && !isConnectingAllSelected && hasNonBundledItem) {
                    arrangeUnitsByTab();
                    return;
                }
                if (isMultiMealMode && !isConnectingAllSelected && hasNonBundledItem) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    selectMealTab(1);
                }
                return;
            }
            if (departureUnits.size() == 4 && !isMultiMealMode) {
                arrangeUnitsByTab();
                return;
            }
            if (departureUnits.size() == 4 && isMultiMealMode) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            // With exactly two departure units, only a fully bundled departure side redirects, to
            // tab 1. Any other case returns with no toast.
            if (departureUnits.size() == 2 && isConnectingAllSelected) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
            }
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isMultiMealMode && areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !isConnectingAllSelected && areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            // Single-meal mode rearranges unless only the second departure leg is bundled. That
            // case, and multi-meal mode, go to tab 0.
            if (!isMultiMealMode && (departureOneBundled || !departureTwoBundled)) {
                arrangeUnitsByTab();
                return;
            }
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && areAllPassengerItemSelected(connectingComparisonList)
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && !areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                selectMealTab(0);
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && areAllPassengerItemSelected(connectingComparisonList)
                || selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && !areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                selectMealTab(1);
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isMultiMealMode && areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && isMultiMealMode) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && !isMultiMealMode) {
            if (!isConnectingAllSelected) {
                arrangeUnitsByTab();
                return;
            }
            if (isConnectingAllSelected) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
            }
            return;
        }
        // This is the return-only case seen from tab 0. The multi-meal branch also reads the
        // second return unit, so it needs two return units once the first is complete.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                updateMealTabs(0);
                return;
            }
            if (isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                    && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                selectMealTab(1);
                return;
            }
            if (!isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                arrangeUnitsByTab();
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2) && isMultiMealMode) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2) && !isMultiMealMode) {
            if (!isReturnAllSelected) {
                arrangeUnitsByTab();
                return;
            }
            if (isReturnAllSelected) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
            }
            return;
        }
        // With one unit each way, tab 0 is departure and tab 1 is return, so each alternative
        // checks the unit on the current tab. Neither direction has a checked item here, so only
        // the toast shows.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isValid && returnIsAlsoValid && !isConnectingSOptionAvailable && !isReturnSOptionAvailable
                || selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isValid && returnIsAlsoValid && !isConnectingSOptionAvailable && !isReturnSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingSOptionAvailable && isReturnSOptionAvailable && isValid && returnIsAlsoValid
                || selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isConnectingSOptionAvailable && isReturnSOptionAvailable && isValid && returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            return;
        }
        // Departure has a checked item but return does not. The checks that follow send the user
        // to the first incomplete direction; multi-meal mode jumps to tab 2 only when there are
        // four return units.
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isConnectingSOptionAvailable && !isReturnSOptionAvailable && isValid && returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(connectingUnits)) {
                updateMealTabs(0);
                selectMealTab(0);
                return;
            }
            if (!areAllPassengerItemSelected(returnUnits2)) {
                updateMealTabs(0);
                return;
            }
            if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(connectingComparisonList) && !isMultiMealMode) {
                arrangeUnitsByTab();
                return;
            }
            if (returnUnits.size() == 4 && areAllPassengerItemSelected(connectingUnits)
                    && areAllPassengerItemSelected(connectingComparisonList) && isMultiMealMode) {
                selectMealTab(2);
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !isConnectingSOptionAvailable && isReturnSOptionAvailable && isValid && returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(returnUnits2)) {
                updateMealTabs(0);
                selectMealTab(1);
                return;
            }
            if (!areAllPassengerItemSelected(connectingUnits)) {
                updateMealTabs(0);
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && !isValid && returnIsAlsoValid
                || selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !isValid && returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(returnUnits2)) {
                updateMealTabs(0);
                selectMealTab(1);
            }
            return;
        }
        // Only departure is valid. Multi-meal mode hands back once complete. Single-meal mode
        // hands back only when every departure item is bundled, and otherwise rearranges.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0 && isValid && !returnIsAlsoValid) {
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && !isMultiMealMode) {
                if (!isConnectingAllSelected) {
                    arrangeUnitsByTab();
                    return;
                }
                if (isConnectingAllSelected) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                }
                return;
            }
            if (!isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode) {
                    updateMealTabs(0);
                }
            }
            return;
        }
        // Only return is valid. The hand-back needs the return side complete and
        // isMealSelectionValid true; the departure side's completeness is ignored.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && !isValid && returnIsAlsoValid) {
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                    || isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            if (!isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                updateMealTabs(0);
                selectMealTab(1);
            }
            return;
        }
        // Only departure is valid, seen from tab 1. The return side's completeness is ignored for
        // the hand-back.
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isValid && !returnIsAlsoValid) {
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                    || isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && !areAllPassengerItemSelected(returnUnits2)) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            if (!isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                updateMealTabs(0);
                selectMealTab(0);
            }
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2)
                && isValid && !returnIsAlsoValid
                || selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isValid && !returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(connectingUnits)) {
                updateMealTabs(0);
                selectMealTab(0);
            }
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0 && !isValid && returnIsAlsoValid) {
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2) && isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2) && !isMultiMealMode) {
                if (!isReturnAllSelected) {
                    arrangeUnitsByTab();
                    return;
                }
                if (isReturnAllSelected) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                }
                return;
            }
            // Every path in this branch returns. A jump to tab 0 happens only in single-meal mode
            // with no departure units, the second return unit complete and the first not. Even
            // then it happens only if the second tab has no unit left after
            // Utility.filterSingleAvailableUnitWithNoneServedOptions.
            if (!isMealSelectionValid(availableUnitsTemp)) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (returnUnits2.size() > 1 && selectedIndex == 1 && isMultiMealMode
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    updateMealTabs(0);
                    return;
                }
                if (returnUnits2.size() > 1 && selectedIndex == 1 && isMultiMealMode
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                    selectMealTab(0);
                    return;
                }
                if (returnUnits2.size() > 1 && selectedIndex == 1) {
                    if (connectingUnits != null && connectingUnits.size() == 0 && !isMultiMealMode
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        if (availableUnits.size() == 2
                                && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(1)).size() > 0) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (!Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                            selectMealTab(0);
                            return;
                        }
                    }
                    return;
                }
            }
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isConnectingSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isReturnSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            selectMealTab(1);
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isConnectingSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            updateMealTabs(0);
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(returnUnits2) && isConnectingSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode) {
                updateMealTabs(0);
                selectMealTab(0);
                return;
            }
            // When the return tab still has units after
            // Utility.filterSingleAvailableUnitWithNoneServedOptions, the tabs are rearranged
            // instead of jumping to tab 0.
            if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(1)).size() > 0) {
                arrangeUnitsByTab();
                return;
            }
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isConnectingSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode) {
                updateMealTabs(0);
                selectMealTab(1);
                return;
            }
            if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(0)).size() > 0) {
                arrangeUnitsByTab();
                return;
            }
            selectMealTab(1);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isReturnSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            updateMealTabs(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isConnectingSOptionAvailable && isMultiMealMode) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(connectingComparisonList)) {
                updateMealTabs(0);
                return;
            }
            if (areAllPassengerItemSelected(connectingComparisonList)) {
                selectMealTab(1);
            }
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isReturnSOptionAvailable && isMultiMealMode) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && isReturnAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && isReturnAllSelected) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && !isReturnAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && !isReturnAllSelected) {
            if (isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && !isReturnAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && !isReturnAllSelected) {
            if (isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        // The first alternative was already taken by the previous check, so in effect this handles
        // tab 1 with only the return side fully bundled. There it hands back in either mode. The
        // same flags on tab 0 go to the next check, which depends on the mode.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && !isReturnAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && isReturnAllSelected) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && isReturnAllSelected) {
            if (isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && isReturnAllSelected && !areAllPassengerItemSelected(connectingUnits)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && !isConnectingAllSelected && isReturnAllSelected && !areAllPassengerItemSelected(returnUnits2)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode) {
                selectMealTab(1);
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && !isReturnAllSelected && !areAllPassengerItemSelected(connectingUnits)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        // This reads connectingUnits.get(1), so it needs at least two departure units.
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !isConnectingAllSelected && isReturnAllSelected
                && !areAllPassengerItemSelected(connectingUnits)
                && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode) {
                arrangeUnitsByTab();
            }
            return;
        }
        if (connectingUnits.size() == 1 && selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !isConnectingAllSelected
                && !areAllPassengerItemSelected(connectingUnits)
                && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        // This reads returnUnits2.get(0), so it needs at least one return unit. Only the toast
        // shows and the tab stays.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !isConnectingAllSelected && isReturnAllSelected
                && !areAllPassengerItemSelected(returnUnits2)
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first return leg is bundled and incomplete: toast only, and the user stays on tab 0.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && returnOneBundled && !returnTwoBundled
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 0
                && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && returnOneBundled && !returnTwoBundled
                && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            return;
        }
        if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 1
                && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && returnOneBundled && !returnTwoBundled
                && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !returnOneBundled && returnTwoBundled
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 0
                && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !returnOneBundled && returnTwoBundled
                && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            return;
        }
        if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 1
                && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !returnOneBundled && returnTwoBundled
                && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && !isReturnAllSelected && !areAllPassengerItemSelected(returnUnits2)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            selectMealTab(1);
            return;
        }
        // Fallback for the one- and two-tab case. Status 0 to 3 always shows the toast. It selects
        // the same-numbered tab when no unit is left after
        // Utility.filterUnitsWithNonServedOptions, or in multi-meal mode; otherwise it rearranges.
        int status = getMealSelectionState(selectedIndex, isValid, returnIsAlsoValid);
        if (status == 1) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
                selectMealTab(1);
                return;
            }
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {
                if (isMultiMealMode) {
                    selectMealTab(1);
                    return;
                }
                arrangeUnitsByTab();
            }
            return;
        }
        if (status == 0) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
                selectMealTab(0);
                return;
            }
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {
                if (isMultiMealMode) {
                    selectMealTab(0);
                    return;
                }
                arrangeUnitsByTab();
            }
            return;
        }
        if (status == 2) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
                selectMealTab(2);
                return;
            }
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {
                if (isMultiMealMode) {
                    selectMealTab(2);
                    return;
                }
                arrangeUnitsByTab();
            }
            return;
        }
        if (status == 3) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
                selectMealTab(3);
                return;
            }
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {
                if (isMultiMealMode) {
                    selectMealTab(3);
                    return;
                }
                arrangeUnitsByTab();
            }
            return;
        }
        if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isMealSelectionValid(availableUnitsTemp) && isMultiMealMode) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        // With one unit each way and only the return side valid, the user goes to tab 1, the
        // return tab when departure is listed first.
        if (status == -1 && !isValid && returnIsAlsoValid && connectingUnits.size() == 1 && returnUnits2.size() == 1) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            return;
        }
        // With one unit each way and only the departure side valid, the user goes to tab 0.
        if (status == -1 && isValid && !returnIsAlsoValid && connectingUnits.size() == 1 && returnUnits2.size() == 1) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        // Any other status -1 shows the toast and rearranges the tabs. Status values other than 0
        // to 3 and -1 end with no feedback.
        if (status == -1) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            arrangeUnitsByTab();
        }
    }

    /**
     * Adds up the list; an empty list gives 0. A null element throws on unboxing, and the int
     * total wraps on overflow: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE. Example: [2, 3,
     * 4] gives 9.
     */
    private static int sumIntegers(List<Integer> list) {
        int total = 0;
        for (Integer integer : list) {
            total += integer;
        }
        return total;
    }
}
