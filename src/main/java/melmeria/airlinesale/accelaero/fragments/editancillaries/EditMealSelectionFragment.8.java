package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.adapters.createancillaries.MultiMealsSelectionHeaderAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;

/**
 * Fragment for editing meal selections on a booking. availableUnits holds one entry per flight
 * segment, typed "Departure" or "Return". departureUnits and returnUnits hold the meal units
 * behind them, and a segment may own one or two of these units, each shown as a header tab.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener {

    private RecyclerView mealRecyclerView2;
    private TextView countText;
    private MultiMealsSelectionHeaderAdapter multiMealsHeaderAdapter;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    /**
     * Position of the selected segment. It indexes availableUnits and reservationSegments alike,
     * so both lists must be at least this long.
     */
    private int selectedIndex = 0;
    /**
     * Tab chosen within the selected segment. It is overwritten by every updateMealTabs call.
     */
    private int selectedUnitIndex = 0;
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();
    /**
     * Holds at most one unit: it is filled only while empty, from a departure unit whose first
     * item is served from a bundle.
     */
    ArrayList<AvailableUnit> connectingUnits = new ArrayList<>();
    /**
     * Holds at most one unit: it is filled only while empty, from a return unit whose first item
     * is served from a bundle.
     */
    ArrayList<AvailableUnit> returnUnits2 = new ArrayList<>();
    int lastSelectedTab = 0;
    private String ancillaryDataKey = "";
    private String ancillaryDataValue = "";

    /**
     * Rebuilds the meal header tabs, prices and item list for segment selectedIndex and tab
     * tabIndex. Segment and tab are mapped to a flat index into departureUnits or returnUnits. Any
     * exception abandons the rest of the refresh, but prices and flags already changed stay
     * changed.
     */
    private void updateMealTabs(int tabIndex) {
        // The units shown as header tabs. It starts empty, and the final header update falls back
        // to other lists or rebuilds it when no branch filled it.
        ArrayList<AvailableUnit> multiMealsTabUnitsList = new ArrayList<>();
        // Starts equal to the tab. The mappings below overwrite it with the unit's flat position;
        // any combination they do not list keeps tabIndex.
        int unitIndex = tabIndex;
        selectedUnitIndex = tabIndex;
        try {
            boolean departureFlag = false;
            boolean returnFlag = false;
            // && binds tighter than ||, so the type checks apply only to the two-unit alternative.
            // Lists of three or four segments always enter here, whatever their types, and a null
            // availableUnits skips this branch.
            if (availableUnits != null && availableUnits.size() == 4 || availableUnits != null && availableUnits.size() == 3 || availableUnits != null && availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                // connected segments: the selected segment decides between departure and return units
                if (this.availableUnits.get(this.selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                    multiMealsTabUnitsList.addAll(departureUnits);
                    for (AvailableUnit multiMealsTabUnit : departureUnits) {
                        multiMealsTabUnit.setConnectReturnTabSelected(false);
                    }
                    // selectedUnitIndex must be a valid position in departureUnits. Otherwise the
                    // get throws and the catch below ends the refresh.
                    departureUnits.get(selectedUnitIndex).setConnectReturnTabSelected(true);
                    lastSelectedTab = selectedUnitIndex;
                    // With four units, segment 0 owns units 0 and 1 and segment 1 owns units 2 and
                    // 3. For example, segment 1, tab 1 maps to unit 3.
                    if (departureUnits.size() == 4) {
                        if (this.selectedIndex == 0 && selectedUnitIndex == 0) {
                            unitIndex = 0;
                        } else if (this.selectedIndex == 0 && selectedUnitIndex == 1) {
                            unitIndex = 1;
                        } else if (this.selectedIndex == 1 && selectedUnitIndex == 0) {
                            unitIndex = 2;
                        } else if (this.selectedIndex == 1 && selectedUnitIndex == 1) {
                            unitIndex = 3;
                        }
                    } else {
                        // With three units, unit 1 is reached from both segment 0 tab 1 and
                        // segment 1 tab 0. For example, segment 1, tab 1 maps to unit 2.
                        if (this.selectedIndex == 0 && selectedUnitIndex == 0) {
                            unitIndex = 0;
                        } else if ((this.selectedIndex == 0 && selectedUnitIndex == 1) || (this.selectedIndex == 1 && selectedUnitIndex == 0)) {
                            unitIndex = 1;
                        } else if (this.selectedIndex == 1 && selectedUnitIndex == 1) {
                            unitIndex = 2;
                        }
                    }
                    // keep only the units of the selected flight segment
                    if (this.selectedIndex == 0 && multiMealsTabUnitsList.size() > 2) {
                        // Setting i to -1 restarts the scan after each removal, because removing
                        // shifts the later units down. The reference unit is read from
                        // departureUnits, not from the shrinking list, so it stays fixed while the
                        // loop runs.
                        for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                            if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                                multiMealsTabUnitsList.remove(i);
                                i = -1;
                            }
                        }
                        departureFlag = true;
                    } else if (this.selectedIndex == 1 && multiMealsTabUnitsList.size() > 2) {
                        for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                            if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                                multiMealsTabUnitsList.remove(i);
                                i = -1;
                            }
                        }
                        departureFlag = true;
                    }
                } else if (this.availableUnits.get(this.selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                    multiMealsTabUnitsList.addAll(returnUnits);
                    for (AvailableUnit multiMealsTabUnit : returnUnits) {
                        multiMealsTabUnit.setConnectReturnTabSelected(false);
                    }
                    returnUnits.get(selectedUnitIndex).setConnectReturnTabSelected(true);
                    lastSelectedTab = selectedUnitIndex;
                    if (returnUnits.size() == 4) {
                        // Segments 2 and 3 are the return legs behind two departure legs, and
                        // segments 0 and 1 cover lists that start with return legs. Both pairs map
                        // onto the same unit positions.
                        if (this.selectedIndex == 2 && selectedUnitIndex == 0 || (this.selectedIndex == 0 && selectedUnitIndex == 0)) {
                            unitIndex = 0;
                        } else if ((this.selectedIndex == 2 && selectedUnitIndex == 1) || (this.selectedIndex == 0 && selectedUnitIndex == 1)) {
                            unitIndex = 1;
                        } else if ((this.selectedIndex == 3 && selectedUnitIndex == 0) || (this.selectedIndex == 1 && selectedUnitIndex == 0)) {
                            unitIndex = 2;
                        } else if ((this.selectedIndex == 3 && selectedUnitIndex == 1) || (this.selectedIndex == 1 && selectedUnitIndex == 1)) {
                            unitIndex = 3;
                        }
                    } else {
                        // Three-unit layout: the middle unit, 1, is reached from the first leg's
                        // tab 1 and from the second leg's tab 0.
                        if (this.selectedIndex == 2 && selectedUnitIndex == 0 || (this.selectedIndex == 0 && selectedUnitIndex == 0)) {
                            unitIndex = 0;
                        } else if ((this.selectedIndex == 2 && selectedUnitIndex == 1) || (this.selectedIndex == 0 && selectedUnitIndex == 1) || (this.selectedIndex == 3 && selectedUnitIndex == 0) || (this.selectedIndex == 1 && selectedUnitIndex == 0)) {
                            unitIndex = 1;
                        } else if ((this.selectedIndex == 3 && selectedUnitIndex == 1) || (this.selectedIndex == 1 && selectedUnitIndex == 1)) {
                            unitIndex = 2;
                        }
                    }
                    // keep only the units of the selected flight segment
                    if (multiMealsTabUnitsList.size() == 4 && multiMealsTabUnitsList.size() > 0) {
                        for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                            if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (returnUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                                multiMealsTabUnitsList.remove(i);
                                i = -1;
                            }
                        }
                        returnFlag = true;
                    } else if (multiMealsTabUnitsList.size() == 3 && multiMealsTabUnitsList.size() > 0) {
                        for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                            if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (returnUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                                multiMealsTabUnitsList.remove(i);
                                i = -1;
                            }
                        }
                        returnFlag = true;
                    }
                }
            } else if ((availableUnits.size() == 2) && (availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure"))) {
                multiMealsTabUnitsList.addAll(departureUnits);
                for (AvailableUnit multiMealsTabUnit : departureUnits) {
                    multiMealsTabUnit.setConnectReturnTabSelected(false);
                }
                departureUnits.get(selectedUnitIndex).setConnectReturnTabSelected(true);
                lastSelectedTab = selectedUnitIndex;
                if (departureUnits.size() == 4) {
                    if (this.selectedIndex == 0 && selectedUnitIndex == 0) {
                        unitIndex = 0;
                    } else if (this.selectedIndex == 0 && selectedUnitIndex == 1) {
                        unitIndex = 1;
                    } else if (this.selectedIndex == 1 && selectedUnitIndex == 0) {
                        unitIndex = 2;
                    } else if (this.selectedIndex == 1 && selectedUnitIndex == 1) {
                        unitIndex = 3;
                    }
                } else {
                    if (this.selectedIndex == 0 && selectedUnitIndex == 0) {
                        unitIndex = 0;
                    } else if ((this.selectedIndex == 0 && selectedUnitIndex == 1) || (this.selectedIndex == 1 && selectedUnitIndex == 0)) {
                        unitIndex = 1;
                    } else if (this.selectedIndex == 1 && selectedUnitIndex == 1) {
                        unitIndex = 2;
                    }
                }
                // With four units, filtering needs segment 0 or 1. With three, it runs for any
                // selected segment.
                if (this.selectedIndex == 0 && multiMealsTabUnitsList.size() == 4) {
                    for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                        if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.remove(i);
                            i = -1;
                        }
                    }
                } else if (this.selectedIndex == 1 && multiMealsTabUnitsList.size() == 4) {
                    for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                        if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.remove(i);
                            i = -1;
                        }
                    }
                } else if (multiMealsTabUnitsList.size() == 3) {
                    for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                        if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.remove(i);
                            i = -1;
                        }
                    }
                }
                departureFlag = true;
            } else if (availableUnits != null && availableUnits.size() > 1) {
                // Reached only for mixed pairs, lists longer than four, or pairs with a null
                // entry, because same-type pairs and lists of three or four are handled above. The
                // type of the selected segment decides the side, and a same-type Departure pair at
                // index 1 counts as departure.
                if (!(availableUnits.size() > 2 && selectedIndex == 1 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) && ((availableUnits.size() == 2 && selectedIndex == 1 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) || (!(availableUnits.size() == 2 && selectedIndex == 1 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) && availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")))) {
                    departureFlag = true;
                } else {
                    returnFlag = true;
                }
            } else if (availableUnits != null && availableUnits.size() == 1) {
                if ((availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure"))) {
                    departureFlag = true;
                } else {
                    returnFlag = true;
                }
            }
            // Every departure item's added price is cleared before prices are recomputed below, so
            // no earlier tab's price carries over.
            if (departureUnits != null && departureUnits.size() > 0 && departureFlag) {
                for (AvailableUnit departureUnit : departureUnits) {
                    ArrayList<Item> items = departureUnit.getItemsGroup().getItems();
                    for (Item item : items) {
                        item.setMealAdditionPrice(null);
                    }
                }
                // When set, tabIndex has been turned into a flat index over both segments' units,
                // and pricing below uses it directly.
                boolean reset = false;
                if (availableUnits != null && availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                    reset = true;
                    // second departure segment: its units follow the first segment's two units
                    if (selectedIndex == 1 && selectedUnitIndex == 0) {
                        tabIndex = 2;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1) {
                        tabIndex = 3;
                    }
                }
                for (int i = 0; i < departureUnits.size(); i++) {
                    if (departureUnits.get(i) != null) {
                        departureUnits.get(i).setMultiMealsHeaderSelected(false);
                    }
                }
                // When neither list has more than two entries, tabIndex indexes departureUnits
                // directly.
                if (availableUnits.size() <= 2 && departureUnits.size() <= 2) {
                    departureUnits.get(tabIndex).setMultiMealsHeaderSelected(true);
                    // The list is still empty when no earlier branch added units. The first two
                    // units then become the tabs for segment 0.
                    if (multiMealsTabUnitsList.size() == 0) {
                        if (selectedIndex == 0) {
                            multiMealsTabUnitsList.add(departureUnits.get(0));
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                        }

                        for (AvailableUnit multiMealsTabUnit : multiMealsTabUnitsList) {
                            multiMealsTabUnit.setMultiMealsHeaderSelected(false);
                        }

                        multiMealsTabUnitsList.get(tabIndex).setMultiMealsHeaderSelected(true);
                    }
                } else if (availableUnits.size() == 2 && departureUnits.size() == 4 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure") || (availableUnits.size() == 2 && departureUnits.size() == 3 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure"))) {
                    if (departureUnits.size() == 4) {
                        if (selectedIndex == 0 && tabIndex == 0) {
                            departureUnits.get(0).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 0 && tabIndex == 1) {
                            departureUnits.get(1).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 0) {
                            departureUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 1) {
                            departureUnits.get(3).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 2) {
                            departureUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 3) {
                            departureUnits.get(3).setMultiMealsHeaderSelected(true);
                        }

                    } else {
                        // Three units: for segment 1, tab 0 and its flat form 2 mark unit 1, while
                        // tab 1 and its flat form 3 mark unit 2.
                        if (selectedIndex == 0 && tabIndex == 0) {
                            departureUnits.get(0).setMultiMealsHeaderSelected(true);
                        }
                        else if (selectedIndex == 0 && tabIndex == 1) {
                            departureUnits.get(1).setMultiMealsHeaderSelected(true);
                        }
                        else if ((selectedIndex == 1 && tabIndex == 0) || (selectedIndex == 1 && tabIndex == 2)) {
                            departureUnits.get(1).setMultiMealsHeaderSelected(true);
                        }
                        else if ((selectedIndex == 1 && tabIndex == 1) || (selectedIndex == 1 && tabIndex == 3)) {
                            departureUnits.get(2).setMultiMealsHeaderSelected(true);
                        }


                    }
                    // For four units, each segment's own pair becomes the tabs.
                    if (multiMealsTabUnitsList.size() == 0 && departureUnits.size() == 4) {
                        if (selectedIndex == 0) {
                            multiMealsTabUnitsList.add(departureUnits.get(0));
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                        } else if (selectedIndex == 1) {
                            multiMealsTabUnitsList.add(departureUnits.get(2));
                            multiMealsTabUnitsList.add(departureUnits.get(3));
                        }
                    } else if (multiMealsTabUnitsList.size() == 0 && departureUnits.size() == 3) {
                        // With three units, segment 0 owns two units only if units 0 and 1 share a
                        // flight segment RPH; otherwise it owns unit 0 alone. Segment 1 is decided
                        // the same way from units 1 and 2.
                        if (selectedIndex == 0 && AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), (departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(departureUnits.get(0));
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                        } else if (selectedIndex == 0 && !AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), (departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(departureUnits.get(0));
                        } else if (selectedIndex == 1 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                            multiMealsTabUnitsList.add(departureUnits.get(2));
                        } else if (selectedIndex == 1 && !AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                        }
                    }

                } else if (availableUnits.size() == 4) {
                    for (AvailableUnit multiMealsTabUnit : departureUnits) {
                        multiMealsTabUnit.setMultiMealsHeaderSelected(false);
                    }
                    departureUnits.get(unitIndex).setMultiMealsHeaderSelected(true);
                }
                // Stays null when no case below matches. The loop over items then throws, and the
                // catch ends the refresh.
                ArrayList<Item> items = null;

                if (availableUnits.size() <= 2 && departureUnits.size() <= 2) {
                    items = departureUnits.get(tabIndex).getItemsGroup().getItems();
                } else if (availableUnits.size() == 2 && departureUnits.size() == 4 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                    if (selectedIndex == 0 && tabIndex == 0) {
                        items = departureUnits.get(0).getItemsGroup().getItems();
                    } else if (selectedIndex == 0 && tabIndex == 1) {
                        items = departureUnits.get(1).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 0) {
                        items = departureUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 1) {
                        items = departureUnits.get(3).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 2) {
                        items = departureUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 3) {
                        items = departureUnits.get(3).getItemsGroup().getItems();
                    }
                } else if (availableUnits.size() == 2 && departureUnits.size() == 3 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                    // Three departure units: a tab resolves only when the two units of the
                    // selected segment share a flight segment RPH.
                    if (selectedIndex == 0 && tabIndex == 0 && AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), (departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        items = departureUnits.get(0).getItemsGroup().getItems();
                    } else if (selectedIndex == 0 && tabIndex == 1 && AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), (departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        items = departureUnits.get(1).getItemsGroup().getItems();
                    } else if ((selectedIndex == 1 && tabIndex == 0 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH()))) || (selectedIndex == 1 && tabIndex == 2 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH())))) {
                        items = departureUnits.get(1).getItemsGroup().getItems();
                    } else if ((selectedIndex == 1 && tabIndex == 1 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH()))) || (selectedIndex == 1 && tabIndex == 3 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH())))) {
                        items = departureUnits.get(2).getItemsGroup().getItems();
                    }
                } else if (availableUnits.size() == 4) {
                    items = departureUnits.get(unitIndex).getItemsGroup().getItems();
                }
                boolean isEnabled = false;
                ArrayList<Item> mealDynamicItem = new ArrayList<>();

                // bundled meals are shown on their own when present
                for (Item item : items) {
                    if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                        mealDynamicItem.add(item);
                        isEnabled = true;
                    }
                    // Items that are already checked get their edit button shown, and the flag is
                    // set only when not already set.
                    if (item.isChecked() && !item.isShowMultiMealEditButton()) {
                        item.setShowMultiMealEditButton(true);
                    }
                }
                // The unit passed for pricing: the mapped unitIndex for three units, or the
                // already flat tabIndex after the two-departure remap.
                if (departureUnits.size() == 3) {
                    setPriceDataForMultiMeals(unitIndex, new Passenger(), -1, isEnabled, departureUnits);
                } else {
                    if (reset) {
                        setPriceDataForMultiMeals(tabIndex, new Passenger(), -1, isEnabled, departureUnits);
                    } else {
                        setPriceDataForMultiMeals(unitIndex, new Passenger(), -1, isEnabled, departureUnits);
                    }
                }

                // The same flag picks the item list here and the count mode in setCountsFotTabs.
                if (isEnabled) {
                    bindDataForMultiMeals(selectedUnitIndex, mealDynamicItem, true);
                } else {
                    bindDataForMultiMeals(selectedUnitIndex, items, true);
                }
                if (isEnabled) {
                    setCountsFotTabs(true);
                } else {
                    setCountsFotTabs(false);
                }
            } else if (returnUnits != null && returnUnits.size() > 0 && returnFlag) {
                // Every return item's added price is cleared before prices are recomputed below.
                for (AvailableUnit returnUnit : returnUnits) {
                    ArrayList<Item> items = returnUnit.getItemsGroup().getItems();
                    for (Item item : items) {
                        item.setMealAdditionPrice(null);
                    }
                }
                // Set for two Return segments, where tabIndex is turned into a flat index as on
                // the departure side.
                boolean isConnected = false;
                if (availableUnits != null && availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                    isConnected = true;
                    // second return segment: its units follow the first segment's two units
                    if (selectedIndex == 1 && selectedUnitIndex == 0) {
                        tabIndex = 2;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1) {
                        tabIndex = 3;
                    }
                }
                for (int i = 0; i < returnUnits.size(); i++) {
                    if (returnUnits.get(i) != null) {
                        returnUnits.get(i).setMultiMealsHeaderSelected(false);
                    }
                }
                // When neither list has more than two entries, tabIndex indexes returnUnits
                // directly. An empty tab list is then filled from the first two return units.
                if (availableUnits.size() <= 2 && returnUnits.size() <= 2) {
                    returnUnits.get(tabIndex).setMultiMealsHeaderSelected(true);
                    if (multiMealsTabUnitsList.size() == 0) {
                        if (selectedIndex == 1 || selectedIndex == 0) {
                            multiMealsTabUnitsList.add(returnUnits.get(0));
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                        }

                        for (AvailableUnit multiMealsTabUnit : multiMealsTabUnitsList) {
                            multiMealsTabUnit.setMultiMealsHeaderSelected(false);
                        }

                        multiMealsTabUnitsList.get(tabIndex).setMultiMealsHeaderSelected(true);
                    }
                } else if (availableUnits.size() == 2 && returnUnits.size() == 4 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return") || (availableUnits.size() == 2 && returnUnits.size() == 3 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return"))) {
                    // Four return units: segments 0 and 2 own units 0 and 1, and segments 1 and 3
                    // own units 2 and 3. The flat tab values 2 and 3 map onto the second pair.
                    if (returnUnits.size() == 4) {
                        if (selectedIndex == 2 && tabIndex == 0 || selectedIndex == 0 && tabIndex == 0) {
                            returnUnits.get(0).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 2 && tabIndex == 1 || selectedIndex == 0 && tabIndex == 1) {
                            returnUnits.get(1).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 3 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 2) {
                            returnUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 3 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 3) {
                            returnUnits.get(3).setMultiMealsHeaderSelected(true);
                        }
                    } else {
                        if (selectedIndex == 2 && tabIndex == 0 || selectedIndex == 0 && tabIndex == 0) {
                            returnUnits.get(0).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 2 && tabIndex == 1 || selectedIndex == 0 && tabIndex == 1) {
                            returnUnits.get(1).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 3 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 0) {
                            returnUnits.get(3).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 3 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 1) {
                            returnUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 3) {
                            returnUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 2) {
                            returnUnits.get(1).setMultiMealsHeaderSelected(true);
                        }
                    }
                    // When the tab list is still empty, the selected leg's own pair of return
                    // units becomes the tabs.
                    if (multiMealsTabUnitsList.size() == 0 && returnUnits.size() == 4) {
                        if (selectedIndex != 2 && selectedIndex != 0) {
                            if (selectedIndex == 3 || selectedIndex == 1) {
                                multiMealsTabUnitsList.add(returnUnits.get(2));
                                multiMealsTabUnitsList.add(returnUnits.get(3));
                            }
                        } else {
                            multiMealsTabUnitsList.add(returnUnits.get(0));
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                        }
                    } else if (multiMealsTabUnitsList.size() == 0 && returnUnits.size() == 3) {
                        // Three return units: the first leg owns units 0 and 1 only if they share
                        // a flight segment RPH, and the second leg owns units 1 and 2 on the same
                        // test.
                        if (selectedIndex == 2 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH())) || selectedIndex == 0 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(returnUnits.get(0));
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                        } else if (selectedIndex == 2 && !AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH())) || selectedIndex == 0 && !AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(returnUnits.get(0));
                        } else if (selectedIndex == 3 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH())) || selectedIndex == 1 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                            multiMealsTabUnitsList.add(returnUnits.get(2));
                        } else if (selectedIndex == 3 && !AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH())) || selectedIndex == 1 && !AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                        }
                    }

                } else if (availableUnits.size() == 4) {
                    for (AvailableUnit multiMealsTabUnit : returnUnits) {
                        multiMealsTabUnit.setMultiMealsHeaderSelected(false);
                    }
                    returnUnits.get(unitIndex).setMultiMealsHeaderSelected(true);
                }
                ArrayList<Item> items = null;

                if (availableUnits.size() <= 2 && returnUnits.size() <= 2) {
                    items = returnUnits.get(tabIndex).getItemsGroup().getItems();
                } else if (availableUnits.size() == 2 && returnUnits.size() == 4 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                    if (selectedIndex == 2 && tabIndex == 0 || selectedIndex == 0 && tabIndex == 0) {
                        items = returnUnits.get(0).getItemsGroup().getItems();
                    } else if (selectedIndex == 2 && tabIndex == 1 || selectedIndex == 0 && tabIndex == 1) {
                        items = returnUnits.get(1).getItemsGroup().getItems();
                    } else if (selectedIndex == 3 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 2) {
                        items = returnUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 3 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 3) {
                        items = returnUnits.get(3).getItemsGroup().getItems();
                    }
                } else if (availableUnits.size() == 2 && returnUnits.size() == 3 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                    // A tab resolves only when the two units of the selected leg share a flight
                    // segment RPH; otherwise items stays null.
                    if (selectedIndex == 2 && tabIndex == 0 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH())) || selectedIndex == 0 && tabIndex == 0 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(0).getItemsGroup().getItems();
                    } else if (selectedIndex == 2 && tabIndex == 1 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH())) || selectedIndex == 0 && tabIndex == 1 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(1).getItemsGroup().getItems();
                    } else if (selectedIndex == 3 && tabIndex == 0 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH())) || selectedIndex == 1 && tabIndex == 0 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(1).getItemsGroup().getItems();
                    } else if (selectedIndex == 3 && tabIndex == 1 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH())) || selectedIndex == 1 && tabIndex == 1 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 3 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 2 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(1).getItemsGroup().getItems();
                    }
                } else if (availableUnits.size() == 4) {
                    items = returnUnits.get(unitIndex).getItemsGroup().getItems();
                }
                boolean isEnabled = false;
                ArrayList<Item> mealDynamicItem = new ArrayList<>();

                // bundled meals are shown on their own when present
                for (Item item : items) {
                    if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                        mealDynamicItem.add(item);
                        isEnabled = true;
                    }
                    if (item.isChecked() && !item.isShowMultiMealEditButton()) {
                        item.setShowMultiMealEditButton(true);
                    }
                }
                // For connected legs, a flat tabIndex past the end of returnUnits falls back to
                // the mapped unitIndex. For example, with three return units, leg 1 tab 1 gives
                // tabIndex 3, so pricing uses unit 2.
                if (isConnected && tabIndex >= returnUnits.size()) {
                    setPriceDataForMultiMeals(unitIndex, new Passenger(), -1, isEnabled, returnUnits);
                } else if (isConnected && tabIndex < returnUnits.size()) {
                    setPriceDataForMultiMeals(tabIndex, new Passenger(), -1, isEnabled, returnUnits);
                } else if (!isConnected) {
                    setPriceDataForMultiMeals(unitIndex, new Passenger(), -1, isEnabled, returnUnits);
                }

                if (isEnabled) {
                    // Only the first unit whose first item is bundled is kept. Later units are not
                    // added once the list holds one.
                    if (returnUnits2 != null && returnUnits2.size() == 0) {
                        if (returnUnits != null && returnUnits.size() > 1 && returnUnits.get(tabIndex).getItemsGroup().getItems().get(0) != null && returnUnits.get(tabIndex).getItemsGroup().getItems().get(0).isOptionServedFromBundle()) {
                            returnUnits2.add(returnUnits.get(tabIndex));
                        }
                    }
                    bindDataForMultiMeals(selectedUnitIndex, mealDynamicItem, true);
                } else {
                    bindDataForMultiMeals(selectedUnitIndex, items, true);
                }
                if (isEnabled) {
                    setCountsFotTabs(true);
                } else {
                    setCountsFotTabs(false);
                }
            } else if (returnUnits != null && returnUnits.size() == 0) {
                if (returnFlag) {
                    for (int i = 0; i < departureUnits.size(); i++) {
                        if (departureUnits.get(i) != null) {
                            departureUnits.get(i).setMultiMealsHeaderSelected(false);
                        }
                    }
                    departureUnits.get(tabIndex).setMultiMealsHeaderSelected(true);
                    ArrayList<Item> items = departureUnits.get(tabIndex).getItemsGroup().getItems();
                    boolean enableConnectingData = false;
                    ArrayList<Item> mealdata = new ArrayList<>();

                    for (Item item : items) {
                        if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                            mealdata.add(item);
                            enableConnectingData = true;
                        }
                        if (item.isChecked() && !item.isShowMultiMealEditButton()) {
                            item.setShowMultiMealEditButton(true);
                        }
                    }
                    if (enableConnectingData) {
                        // Kept to one unit, as for returnUnits2: it is filled only while empty.
                        if (connectingUnits != null && connectingUnits.size() == 0) {
                            if (departureUnits != null && departureUnits.size() > 1 && departureUnits.get(tabIndex).getItemsGroup().getItems().get(0) != null && departureUnits.get(tabIndex).getItemsGroup().getItems().get(0).isOptionServedFromBundle()) {
                                connectingUnits.add(departureUnits.get(tabIndex));
                            }
                        }
                        bindDataForMultiMeals(selectedUnitIndex, mealdata, true);
                    } else {
                        bindDataForMultiMeals(selectedUnitIndex, items, true);
                    }
                    // Here pricing runs after binding, and it takes tabIndex directly because no
                    // flat remapping happened on this path.
                    setPriceDataForMultiMeals(tabIndex, new Passenger(), -1, enableConnectingData, departureUnits);

                }
            }
            // A single Return segment shows every return unit as a tab. The two-segment cases
            // below show the filtered list with the selected tab marked again.
            if (availableUnits != null && availableUnits.size() == 1 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")) {
                multiMealsHeaderAdapter.updateTabsList(returnUnits);
            } else if (availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                // Tab 0 marks the first header. Segment 1's tab 1 marks the second. Segment 0's
                // tab 1 keeps the selection set earlier.
                if (selectedUnitIndex == 0 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(false);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(true);
                } else if (selectedIndex == 1 && selectedUnitIndex == 1 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(true);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(false);
                } else if (selectedIndex == 1 && selectedUnitIndex == 0 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(false);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(true);
                }

                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);

            } else if (availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                if (selectedUnitIndex == 0 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(false);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(true);
                } else if (selectedIndex == 1 && selectedUnitIndex == 1 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(true);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(false);
                } else if (this.selectedIndex == 1 && selectedUnitIndex == 0 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(false);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(true);
                }

                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);

            } else if (availableUnits.size() == 4) {
                // For four segments the type is read from reservationSegments, not availableUnits.
                // Either type shows the filtered tabs, and any other type leaves the header
                // unchanged.
                if (reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                    multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
                } else if (reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                    multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
                }
            } else if (selectedIndex == 1 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure") && reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
            } else if (reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
            } else if (reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
            }
            // Clearing the pool makes the list create new row views instead of reusing pooled ones
            // bound to the previous tab set.
            mealRecyclerView2.getRecycledViewPool().clear();
            multiMealsHeaderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

}
