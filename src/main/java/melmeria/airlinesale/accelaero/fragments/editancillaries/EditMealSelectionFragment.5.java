package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.NewBooking;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment for editing meal selections. It receives count changes from both the single and multi
 * meal adapters, and splits the meal units into departure and return tabs.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener,
        EditAncillariesMealSelectionAdapter.NotifyMealCountListener,
        EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener,
        ExpandableListView.OnGroupExpandListener {

    private TextView countText;
    private TextView amountText;

    private RecyclerView mealRecyclerView2;

    private RelativeLayout mealLayout;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    /**
     * Index into availableUnits of the unit whose passengers are counted in single-list mode.
     */
    private int selectedIndex = 0;
    private NewBooking newBooking;

    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();

    boolean hasMealSelection = false;

    List<String> mealNames = new ArrayList<>();

    /**
     * Reset to false when the meal units contain no non-served options.
     */
    boolean isMultiMealMode = false;
    private String ancillaryCacheKey = "";

    // Sorts the available meal units into departure and return groups by segment and type,
    // then refreshes the meal views and applies the resulting selection.
    private void arrangeUnitsByTab() {
        // The sizes of these two lists select one of the branches below. availableUnits itself is
        // still read by the later sweeps and the layout step.
        ArrayList<AvailableUnit> availableUnitsFiltered = Utility.filterUnitsWithOnlyServedOptions(availableUnits);
        ArrayList<AvailableUnit> nonServedUnits = Utility.filterUnitsWithNonServedOptions(availableUnits);
        // Cleared on each call so that a repeated arrangement does not append to earlier results.
        departureUnits.clear();
        returnUnits.clear();
        // Both lists hold four units here and are paired by position. This relies on each list
        // having the two departure segments at 0 and 1 and the two return segments at 2 and 3.
        // Each served unit is followed by its non-served partner: served [D1, D2, R1, R2] with
        // non-served [d1, d2, r1, r2] gives departure [D1, d1, D2, d2] and return [R1, r1, R2,
        // r2].
        if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 4 && nonServedUnits != null && nonServedUnits.size() == 4) {
            departureUnits.add(availableUnitsFiltered.get(0));
            departureUnits.add(nonServedUnits.get(0));

            departureUnits.add(availableUnitsFiltered.get(1));
            departureUnits.add(nonServedUnits.get(1));

            returnUnits.add(availableUnitsFiltered.get(2));
            returnUnits.add(nonServedUnits.get(2));

            returnUnits.add(availableUnitsFiltered.get(3));
            returnUnits.add(nonServedUnits.get(3));
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 4 && nonServedUnits != null && nonServedUnits.size() == 2) {
            for (AvailableUnit ufiltered : availableUnitsFiltered) {
                boolean alreadyAdded = false; // Flag to track if a matching nus was found
                for (AvailableUnit nus : nonServedUnits) {
                    // Check for matches between availableUnits and nonServedUnits

                    if (AppUtils.isMatchString(ufiltered.getScope().getFlightSegmentRPH(), nus.getScope().getFlightSegmentRPH()) && AppUtils.isMatchString(ufiltered.getWhichType(), nus.getWhichType())) {
                        if (ufiltered.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(ufiltered);
                            departureUnits.add(nus);
                        } else if (ufiltered.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(ufiltered);
                            returnUnits.add(nus);
                        }
                        alreadyAdded = true;
                        // Stopping at the first match means a served unit takes at most one
                        // non-served partner.
                        break;
                    }
                }
                // An unmatched served unit still goes into its own tab. A type other than
                // Departure or Return places it in neither tab.
                if (!alreadyAdded) {
                    if (ufiltered.getWhichType().equalsIgnoreCase("Departure")) {
                        departureUnits.add(ufiltered);
                    } else if (ufiltered.getWhichType().equalsIgnoreCase("Return")) {
                        returnUnits.add(ufiltered);
                    }
                }
            }
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 2 && nonServedUnits != null && nonServedUnits.size() == 4) {
            for (AvailableUnit a : availableUnitsFiltered) {
                for (AvailableUnit b : nonServedUnits) {
                    // Check for matches between availableUnits and nonServedUnits
                    if (AppUtils.isMatchString(a.getScope().getFlightSegmentRPH(), b.getScope().getFlightSegmentRPH()) && AppUtils.isMatchString(a.getWhichType(), b.getWhichType())) {
                        if (a.getWhichType().equalsIgnoreCase("Departure") && b.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(a);
                            departureUnits.add(b);
                        } else if (a.getWhichType().equalsIgnoreCase("Return") && b.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(a);
                            returnUnits.add(b);
                        }
                    }
                }
            }
            // No departure pair was found. Each Departure served unit is added once for every item
            // of it that is served from the bundle, then every Departure non-served unit is added.
            if (departureUnits.size() == 0) {
                for (AvailableUnit ai : availableUnitsFiltered) {
                    for (Item i : ai.getItemsGroup().getItems()) {
                        if (i.isOptionServedFromBundle() && ai.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(ai);
                        }
                    }
                }
                for (AvailableUnit aii : nonServedUnits) {
                    if (aii.getWhichType().equalsIgnoreCase("Departure")) {
                        departureUnits.add(aii);
                    }
                }
            }
            if (returnUnits.size() == 0) {
                for (AvailableUnit airt : availableUnitsFiltered) {
                    for (Item rti : airt.getItemsGroup().getItems()) {
                        if (rti.isOptionServedFromBundle() && airt.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(airt);
                        }
                    }
                }
                for (AvailableUnit rtii : nonServedUnits) {
                    if (rtii.getWhichType().equalsIgnoreCase("Return")) {
                        returnUnits.add(rtii);
                    }
                }
            }
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 4 && nonServedUnits != null && nonServedUnits.size() == 3) {
            for (AvailableUnit ufiltered : availableUnitsFiltered) {
                boolean alreadyAdded = false;
                for (AvailableUnit nupdl : nonServedUnits) {
                    if (AppUtils.isMatchString(ufiltered.getScope().getFlightSegmentRPH(), nupdl.getScope().getFlightSegmentRPH()) && AppUtils.isMatchString(ufiltered.getWhichType(), nupdl.getWhichType())) {
                        if (ufiltered.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(ufiltered);
                            departureUnits.add(nupdl);
                        } else if (ufiltered.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(ufiltered);
                            returnUnits.add(nupdl);
                        }
                        alreadyAdded = true;
                        break;
                    }
                }
                if (!alreadyAdded) {
                    if (ufiltered.getWhichType().equalsIgnoreCase("Departure")) {
                        departureUnits.add(ufiltered);
                    } else if (ufiltered.getWhichType().equalsIgnoreCase("Return")) {
                        returnUnits.add(ufiltered);
                    }
                }
            }
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 4 && nonServedUnits != null && nonServedUnits.size() == 0) {
            departureUnits.add(availableUnitsFiltered.get(0));
            departureUnits.add(availableUnitsFiltered.get(1));
            returnUnits.add(availableUnitsFiltered.get(2));
            returnUnits.add(availableUnitsFiltered.get(3));
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 0 && nonServedUnits != null && nonServedUnits.size() == 4) {
            departureUnits.add(nonServedUnits.get(0));
            departureUnits.add(nonServedUnits.get(1));
            returnUnits.add(nonServedUnits.get(2));
            returnUnits.add(nonServedUnits.get(3));
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 0 && nonServedUnits != null && nonServedUnits.size() == 1) {
            if (nonServedUnits.get(0).getWhichType().equalsIgnoreCase("Departure")) {
                departureUnits.add(nonServedUnits.get(0));
            } else if (nonServedUnits.get(0).getWhichType().equalsIgnoreCase("Return")) {
                returnUnits.add(nonServedUnits.get(0));
            }
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 1 && nonServedUnits != null && nonServedUnits.size() == 0) {
            if (availableUnitsFiltered.get(0).getWhichType().equalsIgnoreCase("Departure")) {
                departureUnits.add(availableUnitsFiltered.get(0));
            } else if (availableUnitsFiltered.get(0).getWhichType().equalsIgnoreCase("Return")) {
                returnUnits.add(availableUnitsFiltered.get(0));
            }
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 2 && nonServedUnits != null && nonServedUnits.size() == 0
                && !AppUtils.isMatchString(availableUnitsFiltered.get(0).getWhichType(), availableUnitsFiltered.get(1).getWhichType())) {
            departureUnits.add(availableUnitsFiltered.get(0));
            returnUnits.add(availableUnitsFiltered.get(1));
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 2 && nonServedUnits != null && nonServedUnits.size() == 0
                && availableUnitsFiltered.get(0).getWhichType().equalsIgnoreCase("Departure")
                && availableUnitsFiltered.get(1).getWhichType().equalsIgnoreCase("Departure")) {
            departureUnits.add(availableUnitsFiltered.get(0));
            departureUnits.add(availableUnitsFiltered.get(1));
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 2 && nonServedUnits != null && nonServedUnits.size() == 0
                && availableUnitsFiltered.get(0).getWhichType().equalsIgnoreCase("Return")
                && availableUnitsFiltered.get(1).getWhichType().equalsIgnoreCase("Return")) {
            returnUnits.add(availableUnitsFiltered.get(0));
            returnUnits.add(availableUnitsFiltered.get(1));
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 1 && nonServedUnits != null && nonServedUnits.size() == 2) {
            for (AvailableUnit a : availableUnitsFiltered) {
                for (AvailableUnit b : nonServedUnits) {
                    // Check for matches between availableUnits and nonServedUnits
                    if (AppUtils.isMatchString(a.getScope().getFlightSegmentRPH(), b.getScope().getFlightSegmentRPH()) && AppUtils.isMatchString(a.getWhichType(), b.getWhichType())) {
                        if (a.getWhichType().equalsIgnoreCase("Departure") && b.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(a);
                            departureUnits.add(b);
                        } else if (a.getWhichType().equalsIgnoreCase("Return") && b.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(a);
                            returnUnits.add(b);
                        }
                    }
                }
            }
            if (departureUnits.size() == 0) {
                for (AvailableUnit ai : availableUnitsFiltered) {
                    for (AvailableUnit aiif : nonServedUnits) {
                        if (ai.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(ai);
                        } else if (aiif.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(aiif);
                        }
                    }
                }
            }
            if (returnUnits.size() == 0) {
                for (AvailableUnit airt : availableUnitsFiltered) {
                    for (AvailableUnit rt : nonServedUnits) {
                        if (airt.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(airt);
                        } else if (rt.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(rt);
                        }
                    }
                }
            }
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 2 && nonServedUnits != null && nonServedUnits.size() == 1) {

            // True only when both served units and the single non-served unit are all Departure.
            boolean isFrontDepartureAll = availableUnitsFiltered.get(0).getWhichType().equalsIgnoreCase("Departure")
                    && availableUnitsFiltered.get(1).getWhichType().equalsIgnoreCase("Departure")
                    && nonServedUnits.get(0).getWhichType().equalsIgnoreCase("Departure");

            // Each served unit is compared with the one non-served unit. A matching segment adds
            // the pair, and a different segment adds the served unit alone.
            if (isFrontDepartureAll) {
                // All are "Departure": pair matching segments, add unmatched served units alone
                for (AvailableUnit a1 : availableUnitsFiltered) {
                    for (AvailableUnit b1 : nonServedUnits) {
                        if (AppUtils.isMatchString(a1.getScope().getFlightSegmentRPH(), b1.getScope().getFlightSegmentRPH())
                                && AppUtils.isMatchString(a1.getWhichType(), b1.getWhichType())
                                && a1.getWhichType().equalsIgnoreCase("Departure") && b1.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(a1);
                            departureUnits.add(b1);
                        } else if (!AppUtils.isMatchString(a1.getScope().getFlightSegmentRPH(), b1.getScope().getFlightSegmentRPH())
                                && a1.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(a1);
                        }
                    }
                }
            } else {
                // Segments already placed as a served and non-served pair are recorded here, so
                // the sweeps below only fill segments that are still missing.
                Set<String> departureSegments = new HashSet<>();
                Set<String> returnSegments = new HashSet<>();

                for (AvailableUnit a1 : availableUnitsFiltered) {
                    for (AvailableUnit b1 : nonServedUnits) {
                        if (AppUtils.isMatchString(a1.getScope().getFlightSegmentRPH(), b1.getScope().getFlightSegmentRPH())
                                && AppUtils.isMatchString(a1.getWhichType(), b1.getWhichType())) {
                            if (a1.getWhichType().equalsIgnoreCase("Departure") && b1.getWhichType().equalsIgnoreCase("Departure")) {
                                departureUnits.add(a1);
                                departureUnits.add(b1);
                                departureSegments.add(a1.getScope().getFlightSegmentRPH());
                                departureSegments.add(b1.getScope().getFlightSegmentRPH());
                            } else if (a1.getWhichType().equalsIgnoreCase("Return") && b1.getWhichType().equalsIgnoreCase("Return")) {
                                returnUnits.add(a1);
                                returnUnits.add(b1);
                                returnSegments.add(a1.getScope().getFlightSegmentRPH());
                                returnSegments.add(b1.getScope().getFlightSegmentRPH());
                            }
                        }
                    }
                }

                // This sweep runs over the full availableUnits, not the two split lists. It adds
                // one unit for each Departure segment that got no pair above. Recording the
                // segment keeps a second unit of the same segment from being added.
                for (AvailableUnit a1 : availableUnits) {
                    if (a1.getWhichType().equalsIgnoreCase("Departure") && !departureSegments.contains(a1.getScope().getFlightSegmentRPH())) {
                        departureUnits.add(a1);
                        departureSegments.add(a1.getScope().getFlightSegmentRPH());
                    }
                }
                for (AvailableUnit a1 : availableUnits) {
                    if (a1.getWhichType().equalsIgnoreCase("Return") && !returnSegments.contains(a1.getScope().getFlightSegmentRPH())) {
                        returnUnits.add(a1);
                        returnSegments.add(a1.getScope().getFlightSegmentRPH());
                    }
                }
            }

        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() == 0 && nonServedUnits != null && nonServedUnits.size() == 2) {
            if (nonServedUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && nonServedUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                departureUnits.add(nonServedUnits.get(0));
                returnUnits.add(nonServedUnits.get(1));
            } else if (nonServedUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && nonServedUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                departureUnits.add(nonServedUnits.get(0));
                departureUnits.add(nonServedUnits.get(1));
            } else if (nonServedUnits.get(0).getWhichType().equalsIgnoreCase("Return") && nonServedUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                returnUnits.add(nonServedUnits.get(0));
                returnUnits.add(nonServedUnits.get(1));
            }
        } else if (nonServedUnits != null && nonServedUnits.size() == 4) {
            departureUnits.add(nonServedUnits.get(0));
            departureUnits.add(nonServedUnits.get(1));
            returnUnits.add(nonServedUnits.get(2));
            returnUnits.add(nonServedUnits.get(3));
        } else if (availableUnitsFiltered != null && availableUnitsFiltered.size() >= 2 && nonServedUnits != null && nonServedUnits.size() >= 2
                || availableUnitsFiltered != null && availableUnitsFiltered.size() >= 1 && nonServedUnits != null && nonServedUnits.size() >= 1) {
            Set<String> departureSegments = new HashSet<>();
            Set<String> returnSegments = new HashSet<>();

            for (AvailableUnit a : availableUnitsFiltered) {
                for (AvailableUnit b : nonServedUnits) {
                    if (AppUtils.isMatchString(a.getScope().getFlightSegmentRPH(), b.getScope().getFlightSegmentRPH())
                            && AppUtils.isMatchString(a.getWhichType(), b.getWhichType())) {
                        if (a.getWhichType().equalsIgnoreCase("Departure") && b.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(a);
                            departureUnits.add(b);
                            departureSegments.add(a.getScope().getFlightSegmentRPH());
                            departureSegments.add(b.getScope().getFlightSegmentRPH());
                        } else if (a.getWhichType().equalsIgnoreCase("Return") && b.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(a);
                            returnUnits.add(b);
                            returnSegments.add(a.getScope().getFlightSegmentRPH());
                            returnSegments.add(b.getScope().getFlightSegmentRPH());
                        }
                    }
                }
            }

            for (AvailableUnit a : availableUnits) {
                if (a.getWhichType().equalsIgnoreCase("Departure") && !departureSegments.contains(a.getScope().getFlightSegmentRPH())) {
                    departureUnits.add(a);
                    departureSegments.add(a.getScope().getFlightSegmentRPH());
                }
            }
            for (AvailableUnit a : availableUnits) {
                if (a.getWhichType().equalsIgnoreCase("Return") && !returnSegments.contains(a.getScope().getFlightSegmentRPH())) {
                    returnUnits.add(a);
                    returnSegments.add(a.getScope().getFlightSegmentRPH());
                }
            }
        } else {
            for (AvailableUnit a : availableUnitsFiltered) {
                for (AvailableUnit b : nonServedUnits) {
                    if (AppUtils.isMatchString(a.getScope().getFlightSegmentRPH(), b.getScope().getFlightSegmentRPH())
                            && AppUtils.isMatchString(a.getWhichType(), b.getWhichType())) {
                        if (a.getWhichType().equalsIgnoreCase("Departure") && b.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(a);
                            departureUnits.add(b);
                        } else if (a.getWhichType().equalsIgnoreCase("Return") && b.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(a);
                            returnUnits.add(b);
                        }
                    }
                }
            }
            if (departureUnits.size() == 0) {
                for (AvailableUnit ai : availableUnitsFiltered) {
                    for (AvailableUnit aiif : nonServedUnits) {
                        if (ai.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(ai);
                        } else if (aiif.getWhichType().equalsIgnoreCase("Departure")) {
                            departureUnits.add(aiif);
                        }
                    }
                }
            }
            if (returnUnits.size() == 0) {
                for (AvailableUnit airt : availableUnitsFiltered) {
                    for (AvailableUnit rt : nonServedUnits) {
                        if (airt.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(airt);
                        } else if (rt.getWhichType().equalsIgnoreCase("Return")) {
                            returnUnits.add(rt);
                        }
                    }
                }
            }
        }

        // With no non-served units anywhere, the screen switches to the single-list layout. The
        // multi-meal list is hidden, the count and amount texts are shown, and both the shared
        // isWithoutMultiMealTabs flag and isMultiMealMode are reset to false.
        if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
            ArrayList<AvailableUnit> selectedMealsList = new ArrayList<>();
            ArrayList<Passenger> selectedPaxList = new ArrayList<>();

            mealRecyclerView2.setVisibility(View.GONE);
            amountText.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            // The BELOW rule only takes effect once the changed params are set back on mealLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, countText.getId());
            mealLayout.setLayoutParams(layoutParams);
            AppConstant.InsiderConstants.isWithoutMultiMealTabs = false;
            isMultiMealMode = false;
            // selectedIndex is checked against the list size before it is used. The unit is added
            // once for each selected passenger with a meal count above zero. With two such
            // passengers it appears twice, and the loop below then collects both passengers twice,
            // giving four entries in selectedPaxList. Only whether that list is empty is read
            // afterwards, so the repeats do not change the outcome.
            if (availableUnits.size() > 0 && selectedIndex < availableUnits.size() && availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getItemsGroup().getItems().size() > 0) {
                for (int a = 0; a < availableUnits.get(selectedIndex).getItemsGroup().getItems().size(); a++) {
                    for (int b = 0; b < availableUnits.get(selectedIndex).getItemsGroup().getItems().get(a).getPassengers().size(); b++) {
                        if (availableUnits.get(selectedIndex).getItemsGroup().getItems().get(a).getPassengers().get(b).isSelected()) {
                            if (availableUnits.get(selectedIndex).getItemsGroup().getItems().get(a).getPassengers().get(b).getMealCount() > 0) {
                                selectedMealsList.add(availableUnits.get(selectedIndex));
                            }
                        }
                    }
                }
            }
            for (int a = 0; a < selectedMealsList.size(); a++) {
                for (int b = 0; b < selectedMealsList.get(a).getItemsGroup().getItems().size(); b++) {
                    for (int s = 0; s < selectedMealsList.get(a).getItemsGroup().getItems().get(b).getPassengers().size(); s++) {
                        int passengerCount = selectedMealsList.get(a).getItemsGroup().getItems().get(b).getPassengers().size();
                        if (selectedMealsList.get(a).getItemsGroup().getItems().get(b).getPassengers().get(s).isSelected()) {
                            if (selectedMealsList.get(a).getItemsGroup().getItems().get(b).getPassengers().get(s).getMealCount() > 0) {
                                selectedPaxList.add(selectedMealsList.get(a).getItemsGroup().getItems().get(b).getPassengers().get(s));
                            }
                        }
                    }
                }
            }
            // The prompt text is set only when no passenger has a meal; otherwise countText keeps
            // what it already shows.
            if (selectedPaxList.size() == 0) {
                countText.setText(getResource().getString(R.string.select_free_or_discounted));
            }
            setCountsFotTabs(false);

            // A filtered list replaces the tab list built above only when it is non-empty, so this
            // step alone never empties a tab.
            ArrayList<AvailableUnit> filteredDeparture = Utility.setFilteredMultiMealListAsPerOriginalMealList(availableUnits, departureUnits);
            ArrayList<AvailableUnit> filteredReturn = Utility.setFilteredMultiMealListAsPerOriginalMealList(availableUnits, returnUnits);
            if (filteredDeparture.size() > 0) {
                departureUnits = filteredDeparture;
            }
            if (filteredReturn.size() > 0) {
                returnUnits = filteredReturn;
            }
            applyMealSelection(departureUnits, returnUnits);
        } else if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {

            ArrayList<AvailableUnit> filteredDeparture = Utility.setFilteredMultiMealListAsPerOriginalMealList(availableUnits, departureUnits);
            ArrayList<AvailableUnit> filteredReturn = Utility.setFilteredMultiMealListAsPerOriginalMealList(availableUnits, returnUnits);
            if (filteredDeparture.size() > 0) {
                departureUnits = filteredDeparture;
            }
            if (filteredReturn.size() > 0) {
                returnUnits = filteredReturn;
            }
            applyMealSelection(departureUnits, returnUnits);

            // Tab counts are refreshed here only when a meal selection exists and the current unit
            // has no non-served options.
            if (hasMealSelection && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() == 0) {
                setCountsFotTabs(false);
            }
        }

    }

}
