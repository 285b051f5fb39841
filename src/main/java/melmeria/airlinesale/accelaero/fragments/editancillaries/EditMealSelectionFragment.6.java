package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for editing meal choices per segment in an expandable list. It acts as checkbox, meal
 * count and group expand listener for its own adapters and returns the chosen meals to its target
 * fragment.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener
{

    private ExpandableListView mealListView;
    private View emptyStateView;

    private EditAncillariesMealSelectionAdapter mealSelectionAdapter;
    private EditAncillariesMultiMealsSelectionAdapter multiMealAdapter;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<AvailableUnit>();
    private ImageView searchIcon;
    private EditText searchEditText;
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    /**
     * Index into both availableUnits and reservationSegments. It picks the segment whose meals are
     * being edited.
     */
    private int selectedIndex = 0;
    /**
     * Set by the scroll search in applyMealSelection and passed to the multi meal adapter when
     * that adapter is built.
     */
    private int selectedUnitIndex = 0;

    private Map<Integer, ValidationDefinition> validationDefinitions = new HashMap<Integer, ValidationDefinition>();
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<AvailableUnit>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<AvailableUnit>();
    private ArrayList<LoadBookingReservationSegment> segmentList = new ArrayList<>();
    private LoadBookingData loadBookingData = new LoadBookingData();
    private List<Passenger> passengers = new ArrayList<Passenger>();
    Map<Integer, Passenger> passengerById = new HashMap<>();
    private List<String> firstStringList = new ArrayList<>();
    List<String> mealNames=new ArrayList<>();

    ArrayList<AvailableUnit> connectingUnits = new ArrayList<AvailableUnit>();
    ArrayList<AvailableUnit> returnUnits2 = new ArrayList<AvailableUnit>();
    /**
     * Index of the unit last marked as the connect-return tab.
     */
    int lastSelectedTab = 0;

    private String ancillaryDataKey = "";
    private String ancillaryCacheKey = "";

    /**
     * Hands the chosen meals back by calling the target fragment's onActivityResult directly. A
     * target fragment must be set, and selectedIndex must be valid for reservationSegments.
     */
    private void returnMealsToTarget(ArrayList<AvailableUnit> mealList) {
        try {
            // The stored meal list is cleared first. A failure to write it is only printed, and
            // the result is still delivered.
            AppPrefence.INSTANCE.setMealList("PARCEABLE_ARRAY_MEALS", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The header flag of the edited segment is cleared before the result is sent.
        reservationSegments.get(selectedIndex).getSegment().setHeaderSelected(false);

        // The list goes through ExtendedDataHolder under extra_meal_list rather than as an intent
        // extra, so the receiver must read it from there. The intent itself is never started.
        ExtendedDataHolder.getInstance().putExtra("extra_meal_list", mealList);
        Intent intent = new Intent(activity, FinalEditAncillariesFragment.class);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    /**
     * Picks the adapter. The multi meal adapter is used only when app data and its data exist and
     * the carrier setting reads "true" in any letter case; a missing setting falls back to the
     * single meal adapter.
     */
    private void setupMealsAdapter(int mSelectedItemIndex, ArrayList<Item> mAnciliaryUnitItems, ArrayList<Item> itemsList) {
        if (AirArebiaApplication.getAppContext().getAppData() != null
                && AirArebiaApplication.getAppContext().getAppData().getData() != null && AppUtils.isNullObjectCheck(Utility
                .getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)
                .equalsIgnoreCase("true")) {
            // selectedUnitIndex is an int, so the adapter gets its value at this moment. Later
            // changes reach it only through a new adapter.
            multiMealAdapter = new EditAncillariesMultiMealsSelectionAdapter(activity, mAnciliaryUnitItems, EditMealSelectionFragment.this, mSelectedItemIndex, EditMealSelectionFragment.this, validationDefinitions, itemsList, availableUnits, selectedUnitIndex, connectingUnits, returnUnits2, departureUnits,returnUnits, EditMealSelectionFragment.this);
            mealListView.setAdapter(multiMealAdapter);
        } else {
            mealSelectionAdapter = new EditAncillariesMealSelectionAdapter(activity, mAnciliaryUnitItems, EditMealSelectionFragment.this, mSelectedItemIndex, EditMealSelectionFragment.this, validationDefinitions, itemsList);
            mealListView.setAdapter(mealSelectionAdapter);
        }
    }
    private void selectMultiMealHeaders() {
        if (availableUnits != null) {
            for (int i = 0; i < availableUnits.size(); i++) {
                if (availableUnits.get(0) != null) {
                    availableUnits.get(0).setMultiMealsHeaderSelected(true);
                }
            }
        }
    }

    /**
     * Clears the header flag on every reservation segment. Each entry must hold a non-null
     * segment.
     */
    private void clearSegmentHeaders() {
        for (LoadBookingReservationSegment segment : reservationSegments) {
            segment.getSegment().setHeaderSelected(false);
        }
    }
    /**
     * Opens the search field with the keyboard and swaps the icon. The empty-state view is shown
     * together with the field.
     */
    private void showSearchField() {
        Utility.showSoftKeypad(activity, searchEditText);
        searchIcon.setImageResource(R.drawable.fill_19_copy);
        searchEditText.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.VISIBLE);
    }

    /**
     * Works out, for the segment at selectedIndex, which units are marked as tabs, the meal totals
     * on checked items and the unit to scroll to, then passes the result to
     * showAndHideMultipleMealsRecyclerview. Items in both lists are changed in place.
     */
    private void applyMealSelection(ArrayList<AvailableUnit> currentUnits, ArrayList<AvailableUnit> countParentTabToScroll) {
        // The departure path needs a non-empty currentUnits and a unit of type Departure at
        // selectedIndex. The return path below needs the same of countParentTabToScroll, with type
        // Return. In any other case nothing changes. getWhichType must not return null here.
        if (currentUnits != null && currentUnits.size() > 0 && availableUnits != null && selectedIndex < availableUnits.size() && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
            ArrayList<AvailableUnit> availableMealList = new ArrayList<>();
            int selectedTab = 0;
            int parentSelectedTab = 0;
            // With four units, selectedIndex 0 uses units 0 and 1 and selectedIndex 1 uses units 2
            // and 3. In each case the parent is the first unit of the pair and the selected tab is
            // the second.
            if (currentUnits.size() == 4) {
                if (selectedIndex == 0) {
                    selectedTab = 1;
                } else if (selectedIndex == 1) {
                    selectedTab = 3;
                    parentSelectedTab = 2;
                } else {
                    // For any other index, the last unit whose first item is neither served from
                    // the bundle nor checked becomes the parent. If no unit matches, the parent
                    // stays 0.
                    for (int i = 0; i < currentUnits.size(); i++) {
                        if (currentUnits.get(i).getItemsGroup().getItems().size() > 0 && !(currentUnits.get(i).getItemsGroup().getItems().get(0).isOptionServedFromBundle())
                                && !(currentUnits.get(i).getItemsGroup().getItems().get(0).isChecked())) {
                            parentSelectedTab = i;
                        }
                    }
                }
            } else if (currentUnits.size() == 2) {
                selectedTab = 1;
            } else if (currentUnits.size() == 3) {
                // When units 0 and 1 share a flight segment RPH they are treated as one pair;
                // otherwise unit 0 stands alone. A selectedIndex of 1 without a matching pair, or
                // any higher index, leaves both tabs at 0.
                if (selectedIndex == 0 && AppUtils.isMatchString(currentUnits.get(0).getScope().getFlightSegmentRPH(), currentUnits.get(1).getScope().getFlightSegmentRPH())) {
                    parentSelectedTab = 0;
                    selectedTab = 1;
                } else if (selectedIndex == 0 && !AppUtils.isMatchString(currentUnits.get(0).getScope().getFlightSegmentRPH(), currentUnits.get(1).getScope().getFlightSegmentRPH())) {
                    parentSelectedTab = 0;
                    selectedTab = 0;
                } else if (selectedIndex == 1 && AppUtils.isMatchString(currentUnits.get(1).getScope().getFlightSegmentRPH(), currentUnits.get(2).getScope().getFlightSegmentRPH())) {
                    parentSelectedTab = 1;
                    selectedTab = 2;
                }
            } else if (currentUnits.size() == 1) {
                parentSelectedTab = 0;
                selectedTab = 0;
            } else {
                // With five or more units the parent is the unit at selectedIndex, which must be
                // below the list size.
                parentSelectedTab = selectedIndex;
                selectedTab = 0;
            }
            // Every multi meal header flag is cleared on each call, and this method never sets one
            // again.
            for (AvailableUnit availableUnit : currentUnits) {
                availableUnit.setMultiMealsHeaderSelected(false);
            }
            boolean isMultiTabSelectd = false;
            boolean isOptionServedFormBundle = false;
            // Both flags are raised together only when two things hold: the selected unit has
            // options not served from the bundle, and a checked item in the inspected unit is
            // served from the bundle. After this point isMultiTabSelectd is never changed.
            if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                if (currentUnits.size() == 2) {
                    // With two units this reads currentUnits at selectedIndex, so selectedIndex
                    // must be 0 or 1 here.
                    for (Item itemRPH : currentUnits.get(selectedIndex).getItemsGroup().getItems()) {
                        if (itemRPH.isChecked() && itemRPH.isOptionServedFromBundle()) {
                            isMultiTabSelectd = true;
                            isOptionServedFormBundle = true;
                        }
                    }
                } else {
                    for (Item itemRPH : currentUnits.get(parentSelectedTab).getItemsGroup().getItems()) {
                        if (itemRPH.isChecked() && itemRPH.isOptionServedFromBundle()) {
                            isMultiTabSelectd = true;
                            isOptionServedFormBundle = true;
                        }
                    }
                }
            }
            // availableMealList gets the first unit of the selected group. With two units and
            // selectedIndex 1 no case matches, so the list stays empty.
            if (isMultiTabSelectd && isOptionServedFormBundle) {
                if (selectedIndex == 0 && currentUnits.size() == 2) {
                    availableMealList.add(currentUnits.get(0));
                } else if (selectedIndex == 0 && currentUnits.size() > 2) {
                    availableMealList.add(currentUnits.get(0));
                } else if (selectedIndex == 1 && currentUnits.size() == 4) {
                    availableMealList.add(currentUnits.get(2));
                } else if (selectedIndex == 1 && currentUnits.size() == 3) {
                    availableMealList.add(currentUnits.get(1));
                }
            }
            boolean isAllPassengerMultiSelected = false;
            // Index of the first unit without any checked item, or 0 when there is none
            int unitIndexToScroll = 0;

            // The check is reached only when both flags are set. The short circuit keeps it from
            // running otherwise.
            if (isMultiTabSelectd && isOptionServedFormBundle && currentUnits.size() == 2 && areAllPassengerItemSelected
                    (availableMealList)) {
                for (int i = 0; i < currentUnits.size(); i++) {
                    isAllPassengerMultiSelected = true;
                    // The inner loop stops at the first checked item. The flag therefore ends true
                    // only for a unit with no checked item, or with no items at all.
                    for (int k = 0; k < currentUnits.get(i).getItemsGroup().getItems().size(); k++) {
                        if (!currentUnits.get(i).getItemsGroup().getItems().get(k).isChecked()) {
                            isAllPassengerMultiSelected = true;
                        } else {
                            isAllPassengerMultiSelected = false;
                            break;
                        }
                    }
                    if (isAllPassengerMultiSelected) {
                        // Here the index is a position in currentUnits. When every unit has a
                        // checked item, selectedUnitIndex keeps its earlier value and
                        // unitIndexToScroll stays 0.
                        selectedUnitIndex = i;
                        unitIndexToScroll = i;
                        break;
                    }
                }

            } else {
                // && binds tighter than ||, so each list size carries its own copy of the three
                // conditions.
                if (currentUnits.size() == 4 && isMultiTabSelectd && isOptionServedFormBundle && areAllPassengerItemSelected(availableMealList)
                        || currentUnits.size() == 3 && isMultiTabSelectd && isOptionServedFormBundle && areAllPassengerItemSelected
                        (availableMealList)) {
                    if (selectedIndex == 0) {
                        ArrayList<AvailableUnit> selectedLegs = new ArrayList<>();
                        if (currentUnits.size() == 4) {
                            selectedLegs.add(currentUnits.get(0));
                            selectedLegs.add(currentUnits.get(1));
                        } else { // 3
                            if (AppUtils.isMatchString(currentUnits.get(0).getScope().getFlightSegmentRPH(), currentUnits.get(1).getScope().getFlightSegmentRPH())) {
                                selectedLegs.add(currentUnits.get(0));
                                selectedLegs.add(currentUnits.get(1));
                            } else {
                                selectedLegs.add(currentUnits.get(0));
                            }
                        }
                        for (int j = 0; j < selectedLegs.size(); j++) {
                            isAllPassengerMultiSelected = true;
                            for (int k = 0; k < selectedLegs.get(j).getItemsGroup().getItems().size(); k++) {
                                if (!selectedLegs.get(j).getItemsGroup().getItems().get(k).isChecked()) {
                                    isAllPassengerMultiSelected = true;
                                } else {
                                    isAllPassengerMultiSelected = false;
                                    break;
                                }
                            }
                            if (isAllPassengerMultiSelected) {
                                // j is a position in selectedLegs, not in currentUnits. With four
                                // units and selectedIndex 1 the legs are units 2 and 3, so j = 1
                                // means unit 3.
                                selectedUnitIndex = j;
                                unitIndexToScroll = j;
                                break;
                            }
                        }
                    } else if (selectedIndex == 1) {
                        ArrayList<AvailableUnit> selectedLegs = new ArrayList<>();
                        if (currentUnits.size() == 4) {
                            selectedLegs.add(currentUnits.get(2));
                            selectedLegs.add(currentUnits.get(3));
                        } else {
                            if (AppUtils.isMatchString(currentUnits.get(1).getScope().getFlightSegmentRPH(), currentUnits.get(2).getScope().getFlightSegmentRPH())) {
                                selectedLegs.add(currentUnits.get(1));
                                selectedLegs.add(currentUnits.get(2));
                            } else {
                                selectedLegs.add(currentUnits.get(2));
                            }
                        }
                        for (int j = 0; j < selectedLegs.size(); j++) {
                            isAllPassengerMultiSelected = true;
                            for (int k = 0; k < selectedLegs.get(j).getItemsGroup().getItems().size(); k++) {
                                if (!selectedLegs.get(j).getItemsGroup().getItems().get(k).isChecked()) {
                                    isAllPassengerMultiSelected = true;
                                } else {
                                    isAllPassengerMultiSelected = false;
                                    break;
                                }
                            }
                            if (isAllPassengerMultiSelected) {
                                selectedUnitIndex = j;
                                unitIndexToScroll = j;
                                break;
                            }
                        }
                    }

                }
            }

            // This second pass can raise only isOptionServedFormBundle. It needs a checked item in
            // the scanned units and at least one served option in the selected unit. The flag
            // matters for the call in the else branch, which receives it.
            if (currentUnits.size() == 2) {
                for (int i = 0; i < currentUnits.size(); i++) {
                    for (int j = 0; j < currentUnits.get(i).getItemsGroup().getItems().size(); j++) {
                        if (currentUnits.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                            if (Utility.filterSingleAvailableUnitListWithOnlyServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                                isOptionServedFormBundle = true;
                            }
                            // Only the first checked item of each unit is looked at. The break
                            // leaves the item loop, not the unit loop.
                            break;
                        }
                    }
                }
            } else if (currentUnits.size() > 2) {
                ArrayList<AvailableUnit> selectedLegs = new ArrayList<>();
                if (selectedIndex == 0 && currentUnits.size() == 4) {
                    selectedLegs.add(currentUnits.get(0));
                    selectedLegs.add(currentUnits.get(1));
                } else if (selectedIndex == 0 && currentUnits.size() == 3) {
                    selectedLegs.add(currentUnits.get(0));
                } else if (selectedIndex == 1 && currentUnits.size() == 3) {
                    selectedLegs.add(currentUnits.get(1));
                    selectedLegs.add(currentUnits.get(2));
                } else if (selectedIndex == 1 && currentUnits.size() == 4) {
                    selectedLegs.add(currentUnits.get(2));
                    selectedLegs.add(currentUnits.get(3));
                }
                for (int i = 0; i < selectedLegs.size(); i++) {
                    for (int j = 0; j < selectedLegs.get(i).getItemsGroup().getItems().size(); j++) {
                        if (selectedLegs.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                            if (Utility.filterSingleAvailableUnitListWithOnlyServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                                isOptionServedFormBundle = true;
                            }
                            break;
                        }
                    }
                }
            }
            // Tab flags and meal counts are written only when both flags are set. The else branch
            // only marks the connect-return tab.
            if (isMultiTabSelectd && isOptionServedFormBundle) {
                // The unit in availableUnits is marked once if any of its items is checked; the
                // flag is never cleared here.
                if (currentUnits.size() > 2 && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    for (Item pax : availableUnits.get(selectedIndex).getItemsGroup().getItems()) {
                        if (pax.isChecked()) {
                            availableUnits.get(selectedIndex).setTabSelected(true);
                        }
                    }
                } else if (currentUnits.size() == 2 && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    // With two units parentSelectedTab is always 0, so the first entry of
                    // availableUnits is the one marked.
                    for (Item pax : availableUnits.get(parentSelectedTab).getItemsGroup().getItems()) {
                        if (pax.isChecked()) {
                            availableUnits.get(parentSelectedTab).setTabSelected(true);
                        }
                    }
                } else if (currentUnits.size() == 1 && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    for (Item pax : availableUnits.get(0).getItemsGroup().getItems()) {
                        if (pax.isChecked()) {
                            availableUnits.get(0).setTabSelected(true);
                        }
                    }
                }
                // Counts are refreshed on both the parent unit and the selected unit. With a
                // single unit only unit 0 is refreshed.
                if (currentUnits.size() > 1) {
                    for (int i = 0; i < currentUnits.get(parentSelectedTab).getItemsGroup().getItems().size(); i++) {
                        if (currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).isChecked()) {
                            // The total restarts from zero for every checked item. If the parent
                            // and selected tabs are the same unit, running both blocks gives the
                            // same result. A checked item with no passengers keeps its old count.
                            int iPaxMealCount = 0;
                            for (int k = 0; k < currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().size(); k++) {
                                // A single passenger's count is copied as it is. With several
                                // passengers the running sum is written after each one, so
                                // passengers with 1 and 2 meals leave a count of 3.
                                if (currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().size() == 1) {
                                    currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(currentUnits
                                            .get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount());
                                    if (currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        // Extra meals are flagged only on a checked item that is
                                        // served from the bundle and has at least one passenger.
                                        currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                } else {
                                    iPaxMealCount += currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers()
                                            .get(k).getMealCount();
                                    currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(iPaxMealCount);
                                    if (currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                }
                            }
                        }
                    }
                    for (int i = 0; i < currentUnits.get(selectedTab).getItemsGroup().getItems().size(); i++) {
                        if (currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).isChecked()) {
                            int iPaxMealCount = 0;
                            for (int k = 0; k < currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).getPassengers().size(); k++) {
                                if (currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).getPassengers().size() == 1) {
                                    currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(currentUnits.get
                                            (selectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount());
                                    if (currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                } else {
                                    iPaxMealCount += currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount();
                                    currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(iPaxMealCount);
                                    if (currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        currentUnits.get(selectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                }
                            }
                        }
                    }
                } else if (currentUnits.size() == 1) {
                    for (int i = 0; i < currentUnits.get(parentSelectedTab).getItemsGroup().getItems().size(); i++) {
                        if (currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).isChecked()) {
                            int iPaxMealCount = 0;
                            for (int k = 0; k < currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().size(); k++) {
                                if (currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().size() == 1) {
                                    currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(currentUnits.get
                                            (parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount());
                                    if (currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                } else {
                                    iPaxMealCount += currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount();
                                    currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(iPaxMealCount);
                                    if (currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        currentUnits.get(parentSelectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                }
                            }
                        }
                    }
                }
                // The legs of the second segment start at index 2 in a three or four unit list
                if (currentUnits.size() == 2) {
                    if (selectedIndex == 1) {
                        selectedTab = 1;
                    } else {
                        selectedTab = 0;
                    }
                } else if ((currentUnits.size() == 4 || currentUnits.size() == 3) && selectedIndex == 1) {
                    selectedTab = 2;
                } else {
                    selectedTab = 0;
                }
                // selectedTab now points at the first unit of the selected segment, and
                // lastSelectedTab records it for later calls.
                lastSelectedTab = selectedTab;
                currentUnits.get(selectedTab).setConnectReturnTabSelected(true);
                // Both departure calls pass false in the fifth place and true in the seventh.
                showAndHideMultipleMealsRecyclerview(currentUnits, countParentTabToScroll, isMultiTabSelectd, isOptionServedFormBundle, false, availableUnits, true, unitIndexToScroll);
            } else {
                // Without both flags no counts change, and only the first unit of the selected
                // segment is marked as the connect-return tab. With one unit, or five or more, no
                // unit is marked and lastSelectedTab keeps its value.
                if (currentUnits.size() == 2) {
                    if (selectedIndex == 1) {
                        selectedTab = 1;
                    } else {
                        selectedTab = 0;
                    }
                    lastSelectedTab = selectedTab;
                    currentUnits.get(selectedTab).setConnectReturnTabSelected(true);
                } else if (currentUnits.size() == 4 || currentUnits.size() == 3) {
                    if (selectedIndex == 1) {
                        selectedTab = 2;
                    } else {
                        selectedTab = 0;
                    }
                    for (Item itemRPH : currentUnits.get(selectedTab).getItemsGroup().getItems()) {
                        // && binds tighter than ||, so the null check guards only the count
                        // comparison. A checked item, or any count of zero or more, raises the
                        // flag.
                        if (itemRPH.isChecked() || itemRPH.getMultiMealCount() != null && itemRPH.getMultiMealCount() >= 0) {
                            isOptionServedFormBundle = true;
                        }
                    }
                    lastSelectedTab = selectedTab;
                    currentUnits.get(selectedTab).setConnectReturnTabSelected(true);
                }
                showAndHideMultipleMealsRecyclerview(currentUnits, countParentTabToScroll, isMultiTabSelectd, isOptionServedFormBundle, false, availableUnits, true, unitIndexToScroll);
            }

        } else if (countParentTabToScroll != null && countParentTabToScroll.size() > 0 && availableUnits != null && selectedIndex < availableUnits.size() && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase
                ("Return")) {
            // Return units come in countParentTabToScroll. selectedIndex 0 and 2 select the first
            // group, and 1 and 3 select the second.
            ArrayList<AvailableUnit> availableMealList = new ArrayList<>();
            int selectedTab = 0;
            int parentSelectedTab = 0;
            if (countParentTabToScroll.size() == 1) {
                selectedTab = 0;
                parentSelectedTab = 0;
            } else if (countParentTabToScroll.size() == 2) {
                selectedTab = 1;
            } else if (countParentTabToScroll.size() == 4) {
                if (selectedIndex == 2 || selectedIndex == 0) {
                    selectedTab = 1;
                } else if (selectedIndex == 3 || selectedIndex == 1) {
                    selectedTab = 3;
                    parentSelectedTab = 2;
                } else {
                    // The same fallback as for departure applies: the last unit whose first item
                    // is neither bundle-served nor checked becomes the parent, or 0 if none
                    // matches.
                    for (int i = 0; i < countParentTabToScroll.size(); i++) {
                        if (countParentTabToScroll.get(i).getItemsGroup().getItems().size() > 0 && !(countParentTabToScroll.get(i)
                                .getItemsGroup().getItems().get(0).isOptionServedFromBundle())
                                && !(countParentTabToScroll.get(i).getItemsGroup().getItems().get(0).isChecked())) {
                            parentSelectedTab = i;
                        }
                    }
                }
            } else if (countParentTabToScroll.size() == 3) {
                // Only selectedIndex 2 and 3 are matched here. With three units, a selectedIndex
                // of 0 or 1 leaves both tabs at 0.
                if (selectedIndex == 2 && AppUtils.isMatchString(countParentTabToScroll.get(0).getScope().getFlightSegmentRPH(),
                        countParentTabToScroll.get(1).getScope().getFlightSegmentRPH())) {
                    parentSelectedTab = 0;
                    selectedTab = 1;
                } else if (selectedIndex == 2 && !AppUtils.isMatchString(countParentTabToScroll.get(0).getScope().getFlightSegmentRPH(),
                        countParentTabToScroll.get(1).getScope().getFlightSegmentRPH())) {
                    parentSelectedTab = 0;
                    selectedTab = 0;
                } else if (selectedIndex == 3 && AppUtils.isMatchString(countParentTabToScroll.get(1).getScope().getFlightSegmentRPH(),
                        countParentTabToScroll.get(2).getScope().getFlightSegmentRPH())) {
                    parentSelectedTab = 1;
                    selectedTab = 2;
                }
            } else {
                parentSelectedTab = selectedIndex;
                selectedTab = 0;
            }
            for (AvailableUnit availableUnit : countParentTabToScroll) {
                availableUnit.setMultiMealsHeaderSelected(false);
            }

            boolean isMultiTabSelectd = false;
            boolean isOptionServedFormBundle = false;

            if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                if (countParentTabToScroll.size() == 2) {
                    // With two units, selectedIndex 2 reads unit 0 and selectedIndex 3 reads unit
                    // 1. Any other value is used directly, so it must be 0 or 1.
                    if (selectedIndex == 2) {
                        for (Item paxData : countParentTabToScroll.get(0).getItemsGroup().getItems()) {
                            if (paxData.isChecked() && paxData.isOptionServedFromBundle()) {
                                isMultiTabSelectd = true;
                                isOptionServedFormBundle = true;
                            }
                        }
                    } else if (selectedIndex == 3) {
                        for (Item paxData : countParentTabToScroll.get(1).getItemsGroup().getItems()) {
                            if (paxData.isChecked() && paxData.isOptionServedFromBundle()) {
                                isMultiTabSelectd = true;
                                isOptionServedFormBundle = true;
                            }
                        }
                    } else {
                        for (Item paxData : countParentTabToScroll.get(selectedIndex).getItemsGroup().getItems()) {
                            if (paxData.isChecked() && paxData.isOptionServedFromBundle()) {
                                isMultiTabSelectd = true;
                                isOptionServedFormBundle = true;
                            }
                        }
                    }
                } else {
                    for (Item paxData : countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems()) {
                        if (paxData.isChecked() && paxData.isOptionServedFromBundle()) {
                            isMultiTabSelectd = true;
                            isOptionServedFormBundle = true;
                        }
                    }
                }
            }

            if (isMultiTabSelectd && isOptionServedFormBundle) {
                if (selectedIndex == 1 && countParentTabToScroll.size() == 2) {
                    availableMealList.add(countParentTabToScroll.get(0));
                } else if ((selectedIndex == 2 && countParentTabToScroll.size() > 2) || (selectedIndex == 0 && countParentTabToScroll
                        .size() > 2)) {
                    availableMealList.add(countParentTabToScroll.get(0));
                } else if ((selectedIndex == 3 && countParentTabToScroll.size() == 3) || (selectedIndex == 1 && countParentTabToScroll
                        .size() == 3)) {
                    availableMealList.add(countParentTabToScroll.get(1));
                } else if ((selectedIndex == 3 && countParentTabToScroll.size() == 4) || (selectedIndex == 1 && countParentTabToScroll
                        .size() == 4)) {
                    availableMealList.add(countParentTabToScroll.get(2));
                } else if (availableUnits.size() == 1 && selectedIndex == 0) {
                    availableMealList.add(countParentTabToScroll.get(0));
                }
            }

            boolean isAllPassengerMultiSelectd = false;
            // Index of the first unit without any checked item, or 0 when there is none
            int unitIndexToScroll = 0;

            if (countParentTabToScroll.size() == 2 && isMultiTabSelectd &&
                    isOptionServedFormBundle && areAllPassengerItemSelected(availableMealList)) {
                for (int i = 0; i < countParentTabToScroll.size(); i++) {
                    isAllPassengerMultiSelectd = true;
                    for (int k = 0; k < countParentTabToScroll.get(i).getItemsGroup().getItems().size(); k++) {
                        if (!countParentTabToScroll.get(i).getItemsGroup().getItems().get(k).isChecked()) {
                            isAllPassengerMultiSelectd = true;
                        } else {
                            isAllPassengerMultiSelectd = false;
                            break;
                        }
                    }
                    if (isAllPassengerMultiSelectd) {
                        selectedUnitIndex = i;
                        unitIndexToScroll = i;
                        break;
                    }
                }

            } else if ((countParentTabToScroll.size() == 4 && isMultiTabSelectd && isOptionServedFormBundle && areAllPassengerItemSelected(availableMealList)) || (countParentTabToScroll.size() == 3 && isMultiTabSelectd && isOptionServedFormBundle && areAllPassengerItemSelected(availableMealList))) {
                // The grouping matches the departure path, and j is again a position in
                // selectedLegs rather than in countParentTabToScroll.
                ArrayList<AvailableUnit> selectedLegs = new ArrayList<>();
                if (selectedIndex == 2 || selectedIndex == 0) {
                    if (countParentTabToScroll.size() == 4) {
                        selectedLegs.add(countParentTabToScroll.get(0));
                        selectedLegs.add(countParentTabToScroll.get(1));
                    } else if (AppUtils.isMatchString(countParentTabToScroll.get(0).getScope().getFlightSegmentRPH(),
                            countParentTabToScroll.get(1).getScope().getFlightSegmentRPH())) {
                        selectedLegs.add(countParentTabToScroll.get(0));
                        selectedLegs.add(countParentTabToScroll.get(1));
                    } else {
                        selectedLegs.add(countParentTabToScroll.get(0));
                    }
                } else if (selectedIndex == 3 || selectedIndex == 1) {
                    if (countParentTabToScroll.size() == 4) {
                        selectedLegs.add(countParentTabToScroll.get(2));
                        selectedLegs.add(countParentTabToScroll.get(3));
                    } else if (AppUtils.isMatchString(countParentTabToScroll.get(1).getScope().getFlightSegmentRPH(),
                            countParentTabToScroll.get(2).getScope().getFlightSegmentRPH())) {
                        selectedLegs.add(countParentTabToScroll.get(1));
                        selectedLegs.add(countParentTabToScroll.get(2));
                    } else {
                        selectedLegs.add(countParentTabToScroll.get(2));
                    }
                }
                for (int j = 0; j < selectedLegs.size(); j++) {
                    isAllPassengerMultiSelectd = true;
                    for (int k = 0; k < selectedLegs.get(j).getItemsGroup().getItems().size(); k++) {
                        if (!selectedLegs.get(j).getItemsGroup().getItems().get(k).isChecked()) {
                            isAllPassengerMultiSelectd = true;
                        } else {
                            isAllPassengerMultiSelectd = false;
                            break;
                        }
                    }
                    if (isAllPassengerMultiSelectd) {
                        selectedUnitIndex = j;
                        unitIndexToScroll = j;
                        break;
                    }
                }
            }


            // This is the same second pass as for departure. It can raise only
            // isOptionServedFormBundle, which the else branch passes on.
            if (countParentTabToScroll.size() == 2) {
                for (int i = 0; i < countParentTabToScroll.size(); i++) {
                    for (int j = 0; j < countParentTabToScroll.get(i).getItemsGroup().getItems().size(); j++) {
                        if (countParentTabToScroll.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                            if (Utility.filterSingleAvailableUnitListWithOnlyServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                                isOptionServedFormBundle = true;
                            }
                            break;
                        }
                    }
                }
            } else if (countParentTabToScroll.size() > 2) {
                ArrayList<AvailableUnit> selectedLegs = new ArrayList<>();
                if (selectedIndex == 2 && countParentTabToScroll.size() == 4 || selectedIndex == 0 && countParentTabToScroll.size() == 4) {
                    selectedLegs.add(countParentTabToScroll.get(0));
                    selectedLegs.add(countParentTabToScroll.get(1));
                } else if (selectedIndex == 2 && countParentTabToScroll.size() == 3 || selectedIndex == 0 && countParentTabToScroll
                        .size() == 3) {
                    selectedLegs.add(countParentTabToScroll.get(0));
                } else if (selectedIndex == 3 && countParentTabToScroll.size() == 4 || selectedIndex == 1 && countParentTabToScroll
                        .size() == 4) {
                    selectedLegs.add(countParentTabToScroll.get(2));
                    selectedLegs.add(countParentTabToScroll.get(3));
                } else if (selectedIndex == 3 && countParentTabToScroll.size() == 3 || selectedIndex == 1 && countParentTabToScroll
                        .size() == 3) {
                    selectedLegs.add(countParentTabToScroll.get(1));
                    selectedLegs.add(countParentTabToScroll.get(2));
                }

                for (int i = 0; i < selectedLegs.size(); i++) {
                    for (int j = 0; j < selectedLegs.get(i).getItemsGroup().getItems().size(); j++) {
                        if (selectedLegs.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                            if (Utility.filterSingleAvailableUnitListWithOnlyServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                                isOptionServedFormBundle = true;
                            }
                            break;
                        }
                    }
                }
            }

            if (isMultiTabSelectd && isOptionServedFormBundle) {
                // Unlike departure, the unit at selectedIndex in availableUnits is marked for
                // every list size.
                if (countParentTabToScroll.size() > 0 && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    for (Item pax : availableUnits.get(selectedIndex).getItemsGroup().getItems()) {
                        if (pax.isChecked()) {
                            availableUnits.get(selectedIndex).setTabSelected(true);
                        }
                    }
                }
                if (countParentTabToScroll.size() > 1) {
                    for (int i = 0; i < countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().size(); i++) {
                        if (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).isChecked()) {
                            int iPaxMealCount = 0;
                            for (int k = 0; k < countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i)
                                    .getPassengers().size(); k++) {
                                if (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().size() == 1) {
                                    countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).setMultiMealCount
                                            (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount());
                                    if (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                } else {
                                    iPaxMealCount += countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i)
                                            .getPassengers().get(k).getMealCount();
                                    countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(iPaxMealCount);
                                    if (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                }
                            }
                        }
                    }
                    for (int i = 0; i < countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().size(); i++) {
                        if (countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).isChecked()) {
                            int iPaxMealCount = 0;
                            for (int k = 0; k < countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).getPassengers().size(); k++) {
                                if (countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).getPassengers().size() == 1) {
                                    countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(countParentTabToScroll
                                            .get(selectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount());
                                    if (countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                } else {
                                    iPaxMealCount += countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount();
                                    countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(iPaxMealCount);
                                    if (countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        countParentTabToScroll.get(selectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                }
                            }
                        }
                    }
                } else if (countParentTabToScroll.size() == 1) {
                    for (int i = 0; i < countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().size(); i++) {
                        if (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).isChecked()) {
                            int iPaxMealCount = 0;
                            for (int k = 0; k < countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().size(); k++) {
                                if (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().size() == 1) {
                                    countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(countParentTabToScroll
                                            .get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount());
                                    if (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                } else {
                                    iPaxMealCount += countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).getPassengers().get(k).getMealCount();
                                    countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).setMultiMealCount(iPaxMealCount);
                                    if (countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).isOptionServedFromBundle()) {
                                        countParentTabToScroll.get(parentSelectedTab).getItemsGroup().getItems().get(i).setExtraMeals(true);
                                    }
                                }
                            }
                        }
                    }
                }
                // Here lastSelectedTab and the connect-return flag follow parentSelectedTab, not
                // the first unit of the group.
                lastSelectedTab = parentSelectedTab;
                countParentTabToScroll.get(parentSelectedTab).setConnectReturnTabSelected(true);
                // In this call false takes the fourth place and true the fifth, so
                // isOptionServedFormBundle is not passed on.
                showAndHideMultipleMealsRecyclerview(currentUnits, countParentTabToScroll, isMultiTabSelectd, false, true,
                        availableUnits, false, unitIndexToScroll);
            } else {
                // With two units, selectedIndex 1 or 3 marks unit 1. With four units only
                // selectedIndex 3 moves to unit 2, so selectedIndex 1 marks unit 0. With one or
                // three units nothing is marked and lastSelectedTab keeps its value.
                if (countParentTabToScroll.size() == 2) {
                    if (selectedIndex == 1 || selectedIndex == 3) {
                        selectedTab = 1;
                    } else {
                        selectedTab = 0;
                    }
                    lastSelectedTab = selectedTab;
                    countParentTabToScroll.get(selectedTab).setConnectReturnTabSelected(true);
                } else if (countParentTabToScroll.size() == 4) {
                    if (selectedIndex == 3) {
                        selectedTab = 2;
                    } else {
                        selectedTab = 0;
                    }
                    // As with departure, a checked item or any non-null count of zero or more
                    // raises the flag. The null check guards only the comparison.
                    for (Item item : countParentTabToScroll.get(selectedTab).getItemsGroup().getItems()) {
                        if (item.isChecked() || item.getMultiMealCount() != null && item.getMultiMealCount() >= 0) {
                            isOptionServedFormBundle = true;
                        }
                    }
                    lastSelectedTab = selectedTab;
                    countParentTabToScroll.get(selectedTab).setConnectReturnTabSelected(true);
                }
                // In this call the bundle flag goes in the fifth place and false in the fourth.
                showAndHideMultipleMealsRecyclerview(currentUnits, countParentTabToScroll, isMultiTabSelectd, false,
                        isOptionServedFormBundle, availableUnits, false, unitIndexToScroll);
            }
        }

    }
}
