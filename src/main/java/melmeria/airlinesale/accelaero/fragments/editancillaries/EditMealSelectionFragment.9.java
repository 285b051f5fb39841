package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesSeatHeaderAdapter;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.FareClass;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingSegment;
import melmeria.airlinesale.accelaero.models.response.NewBooking;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.models.response.searchfareflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableFareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener,
        EditAncillariesMealSelectionAdapter.NotifyMealCountListener,
        EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener,
        ExpandableListView.OnGroupExpandListener {
    private RelativeLayout mealLayout;
    Button confirmButton;
    private NewBooking newBooking;
    private EditAncillariesSeatHeaderAdapter seatHeaderAdapter;
    private RecyclerView mealRecyclerView;
    private RecyclerView mealRecyclerView2;
    private EditText searchEditText;
    private TextView amountText;
    private TextView countText;
    private int openFrom;
    private RelativeLayout mealContentLayout;
    private LinearLayout mealContainer;
    private ArrayList<Item> mealItems;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    private int selectedIndex = 0;
    private int selectedUnitIndex = 0;
    private Map<Integer, ValidationDefinition> validationDefinitions = new HashMap<>();
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();
    boolean hasMealSelection = false;
    private ArrayList<LoadBookingReservationSegment> segmentList = new ArrayList<>();
    boolean isMultiMealMode = false;
    private String departureCode = "";
    private String arrivalCode = "";
    private String ancillaryDataKey = "";
    private String cabinClass = "";
    private String mealCategoryName = "";
    private String mealCategoryCode = "";
    private String ancillaryCacheKey = "";
    private String inboundDestination = "";

    private void selectMealTab(int selectedIndex1) {
        // An open search is cleared first so the new tab starts from its full item list.
        if (searchEditText.getVisibility() == View.VISIBLE) {
            clearSearch();
        }
        for (int i = 0; i < reservationSegments.size(); i++) {
            if (i == selectedIndex1) {
                reservationSegments.get(i).getSegment().setHeaderSelected(true);
            } else {
                reservationSegments.get(i).getSegment().setHeaderSelected(false);
            }
        }
        selectedIndex = selectedIndex1;
        // Switching tabs always restarts at the first unit.
        selectedUnitIndex = 0;
        // Added meal prices are cleared on every departure and return item before the tab is
        // rebound, so a price from the previous tab does not carry over.
        if (departureUnits != null && departureUnits.size() > 0) {
            for (AvailableUnit availableUnit : departureUnits) {
                for (Item item : availableUnit.getItemsGroup().getItems()) {
                    item.setMealAdditionPrice(null);
                }
            }

        }

        if (returnUnits != null && returnUnits.size() > 0) {
            for (AvailableUnit availableUnit : returnUnits) {
                for (Item item : availableUnit.getItemsGroup().getItems()) {
                    item.setMealAdditionPrice(null);
                }
            }

        }

        // The multimeal flow runs only when app data is loaded and the carrier's multimeal setting
        // equals "true", ignoring case. Any other value uses the single-meal binding.
        if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null && AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
            ArrayList<Item> itemArrayList = null;
            // A single unit serves every tab, so its items are always read from index 0 whatever
            // tab was picked.
            if (availableUnits.size() == 1) {
                itemArrayList = availableUnits.get(0).getItemsGroup().getItems();
            } else if (availableUnits.size() == 2) {
                // With two units and the multimeal tabs shown, tabs 2 and 3 map back onto units 0 and 1
                if (selectedIndex == 2 && mealRecyclerView2.getVisibility() != View.GONE) {
                    selectedIndex1 = 0;
                } else if (selectedIndex == 3 && mealRecyclerView2.getVisibility() != View.GONE) {
                    selectedIndex1 = 1;
                } else if (selectedIndex == 0 && mealRecyclerView2.getVisibility() != View.GONE) {
                    selectedIndex1 = 0;
                } else if (selectedIndex == 1 && mealRecyclerView2.getVisibility() != View.GONE) {
                    selectedIndex1 = 1;
                }
                itemArrayList = availableUnits.get(selectedIndex1).getItemsGroup().getItems();
            } else {
                // With three or more units, the tab index is used directly as the unit index, so
                // it must be below availableUnits.size().
                itemArrayList = availableUnits.get(selectedIndex1).getItemsGroup().getItems();
            }
            ArrayList<Item> items = new ArrayList<>();
            boolean bundleServedItem = false;
            boolean atLeastOneChecked = false;
            // Bundle-served items are gathered for the count step below. Every checked item is
            // also forced to show its multimeal edit button.
            for (Item item : itemArrayList) {
                if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                    items.add(item);
                    bundleServedItem = true;
                }
                if (item.isChecked() && !item.isShowMultiMealEditButton()) {
                    item.setShowMultiMealEditButton(true);
                }
                if (item.isChecked()) {
                    atLeastOneChecked = true;
                }

            }
            // The bundle message takes priority. The plain count is shown only when nothing is
            // bundle-served and at least one item is checked.
            if (bundleServedItem) {
                countText.setText(getResource().getString(R.string.select_free_or_discounted));
            } else if (!atLeastOneChecked && !bundleServedItem) {
                countText.setText(getResource().getString(R.string.select_meals_basic_bundle));
            } else if (atLeastOneChecked && !bundleServedItem) {
                setCountsFotTabs(false);
            }
            if (availableUnits != null && availableUnits.size() >= 2) {
                // With exactly four units, the tab flag of the unit at selectedIndex (the tab, not
                // the remapped selectedIndex1) is cleared when none of its items is checked. That
                // drops the unit back to the single-list layout below.
                if (availableUnits.size() == 4) {
                    boolean hasCheckedItem = true;
                    for (int i = 0; i < availableUnits.get(selectedIndex).getItemsGroup().getItems().size(); i++) {
                        if (availableUnits.get(selectedIndex).getItemsGroup().getItems().get(i).isChecked()) {
                            hasCheckedItem = false;
                            break;
                        } else {
                            hasCheckedItem = true;
                        }
                    }
                    if (hasCheckedItem) {
                        availableUnits.get(selectedIndex).setTabSelected(false);
                    }
                }

                // For two or more units the label depends only on hasMealSelection; the tab flag
                // does not change which text is set.
                if (availableUnits.get(selectedIndex) != null && !availableUnits.get(selectedIndex).isTabSelected()) {
                    if (hasMealSelection) {
                        confirmButton.setText(getResource().getString(R.string.Continue));
                    } else {
                        confirmButton.setText(getResource().getString(R.string.confirm));
                    }
                } else if (availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).isTabSelected()) {
                    if (hasMealSelection) {
                        confirmButton.setText(getResource().getString(R.string.Continue));
                    } else {
                        confirmButton.setText(getResource().getString(R.string.confirm));
                    }
                }
            } else if (availableUnits != null && availableUnits.size() == 1) {
                // With one unit, the label flips only from its current text. Continue becomes
                // confirm outside multimeal mode, and confirm becomes Continue when the tab flag
                // is set, so the button text itself carries state between calls.
                if (availableUnits.get(0) != null && !availableUnits.get(0).isTabSelected()) {
                    if (confirmButton.getText().toString().equalsIgnoreCase(getResource().getString(R.string.Continue)) && !isMultiMealMode) {
                        confirmButton.setText(getResource().getString(R.string.confirm));
                    } else if (confirmButton.getText().toString().equalsIgnoreCase(getResource().getString(R.string.Continue)) && isMultiMealMode) {
                        confirmButton.setText(getResource().getString(R.string.Continue));
                    }
                } else if (availableUnits.get(0) != null && availableUnits.get(0).isTabSelected()) {
                    if (confirmButton.getText().toString().equalsIgnoreCase(getResource().getString(R.string.confirm))) {
                        confirmButton.setText(getResource().getString(R.string.Continue));
                    }
                }
            }
            // The unit index is 0 for one unit and selectedIndex1 otherwise. A unit whose tab flag
            // is off gets the single meal list, with the meal layout anchored below countText.
            if (availableUnits.get(availableUnits.size() == 1 ? 0 : selectedIndex1) != null && !availableUnits.get(availableUnits.size() == 1 ? 0 : selectedIndex1).isTabSelected()) {
                mealRecyclerView2.setVisibility(View.GONE);
                amountText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());
                mealLayout.setLayoutParams(mealLayoutParams);
                // This is a static flag shared outside this fragment, and both layout branches
                // reset it to false.
                AppConstant.InsiderConstants.isWithoutMultiMealTabs = false;
                isMultiMealMode = false;


                // The four-unit case never takes this first branch. When a unit has no options
                // left after filtering out served ones, counts are refreshed only if a relevant
                // item is checked.
                if (availableUnits != null && selectedIndex < availableUnits.size() && availableUnits.size() != 4 && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    setCountsFotTabs(bundleServedItem);
                } else if (availableUnits != null && selectedIndex < availableUnits.size() && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() == 0) {
                    if (bundleServedItem) {
                        for (Item item : items) {
                            if (item.isChecked()) {
                                setCountsFotTabs(false);
                                break;
                            }
                        }
                    } else {
                        for (Item item : itemArrayList) {
                            if (item.isChecked()) {
                                setCountsFotTabs(false);
                                break;
                            }
                        }
                    }
                }
                arrangeUnitsByTab();
            } else if (availableUnits.get(availableUnits.size() == 1 ? 0 : selectedIndex1) != null && availableUnits.get(availableUnits.size() == 1 ? 0 : selectedIndex1).isTabSelected()) {
                mealRecyclerView2.setVisibility(View.VISIBLE);
                amountText.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());
                mealLayout.setLayoutParams(mealLayoutParams);
                AppConstant.InsiderConstants.isWithoutMultiMealTabs = false;
                isMultiMealMode = true;


                if (availableUnits.size() == 4 && availableUnits.get(selectedIndex1) != null) {
                    if (selectedIndex == 0) {
                        if (departureUnits.size() == 4) {  // clears the multimeal header selection of all departure units
                            for (AvailableUnit unit : departureUnits) {
                                unit.setMultiMealsHeaderSelected(false);
                            }
                        }
                    }
                } else {
                    setCountsFotTabs(bundleServedItem);
                }
                arrangeUnitsByTab();
                // Clearing the pools forces fresh view holders, so cached rows do not show the
                // previous tab's state.
                mealRecyclerView2.getRecycledViewPool().clear();
            }
        } else {
            bindDataForMeal(selectedIndex);
        }
        mealRecyclerView.getRecycledViewPool().clear();
        seatHeaderAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true as soon as any item in any unit is checked. A null or empty list returns false.
     */
    private boolean hasCheckedItem(ArrayList<AvailableUnit> units) {
        boolean hasCheckedItem = false;
        if (units != null && units.size() > 0) {
            for (int i = 0; i < units.size(); i++) {
                for (int y = 0; y < units.get(i).getItemsGroup().getItems().size(); y++) {
                    if (units.get(i).getItemsGroup().getItems().get(y).isChecked()) {
                        hasCheckedItem = true;
                        break;
                    }
                }
                if (hasCheckedItem) {
                    break;
                }
            }
        }
        return hasCheckedItem;
    }

    /**
     * Returns "Departure" or "Return" from the last segment found with a "MEAL" service, or ""
     * when none is found. Later matches overwrite earlier ones.
     */
    private String resolveMealDirection(ArrayList<AvailableUnit> availableUnits) {
        String resolvedDirection = "";
        // The first source is the in-progress booking: selected fare classes on segments whose RPH
        // matches a reservation segment, and their free services. The direction is read from
        // availableUnits.get(0), so the list must not be empty here.
        if (AppUtils.isNullObjectCheck(newBooking) && AppUtils.isEmptyArray(newBooking.getOriginDestinationResponse()) && AppUtils.isEmptyArray(newBooking.getFareClasses())) {
            for (OriginDestinationResponse response : newBooking.getOriginDestinationResponse()) {
                if (AppUtils.isEmptyArray(response.getAvailableOptions())) {
                    for (AvailableOption option : response.getAvailableOptions()) {
                        if (AppUtils.isEmptyArray(option.getAvailableFareClasses())) {
                            for (AvailableFareClass fareClass : option.getAvailableFareClasses()) {
                                for (LoadBookingReservationSegment selectedMeal : reservationSegments) {
                                    for (Segment segment : option.getSegments()) {
                                        if (fareClass.getSelected() && AppUtils.isMatchString(selectedMeal.getSegment().getFlightSegmentRPH(), segment.getFlightSegmentRPH())) {
                                            for (FareClass fareClassLoadBooking : newBooking.getFareClasses()) {
                                                if (AppUtils.isMatchString(fareClass.getFareClassCode(), fareClassLoadBooking.getFareClassCode()) && AppUtils.isEmptyArray(fareClassLoadBooking.getFreeServices())) {
                                                    for (String freeService : fareClassLoadBooking.getFreeServices()) {
                                                        if (AppUtils.isNullObjectCheck(freeService)) {
                                                            // The switch on a String is case-sensitive, so only
                                                            // the exact value "MEAL" counts.
                                                            switch (freeService) {
                                                                case "MEAL":
                                                                    if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && AppUtils.isMatchString(selectedMeal.getSegment().getFlightSegmentRPH(), segment.getFlightSegmentRPH()) && selectedMeal.getWhichType().equalsIgnoreCase("Departure")) {
                                                                        resolvedDirection = "Departure";
                                                                    } else if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && AppUtils.isMatchString(selectedMeal.getSegment().getFlightSegmentRPH(), segment.getFlightSegmentRPH()) && selectedMeal.getWhichType().equalsIgnoreCase("Return")) {
                                                                        resolvedDirection = "Return";
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (AppUtils.isNullObjectCheck(AppPrefence.INSTANCE.getMyBookingData())) {
            for (LoadBookingReservationSegment selectedMeal : AppPrefence.INSTANCE.getMyBookingData().getReservationSegments()) {
                if (AppUtils.isNullObjectCheck(selectedMeal.getBundleFare())) {
                    for (AvailableUnit unit : availableUnits) {
                        if (AppUtils.isMatchString(unit.getScope().getFlightSegmentRPH(), selectedMeal.getSegment().getFlightSegmentRPH())) {
                            for (String service : selectedMeal.getBundleFare().getApplicableServiceNames()) {
                                switch (service) {
                                    case "MEAL":
                                        if (unit.getWhichType().equalsIgnoreCase("Departure")) {
                                            resolvedDirection = "Departure";
                                        } else if (unit.getWhichType().equalsIgnoreCase("Return")) {
                                            resolvedDirection = "Return";
                                        }
                                        break;
                                }
                            }
                        }

                    }
                }
            }
        }
        return resolvedDirection;
    }

    /**
     * Route codes come from the first and last segment codes split on "/". For example, segments
     * "AAA/BBB" then "BBB/CCC" give "AAA" and "CCC".
     */
    private void computeRouteCodes() {
        if (segmentList != null && segmentList.size() > 0) {
            for (int i = 0; i < segmentList.size(); i++) {
                // The loop only acts on its first and last pass, and both passes read the same
                // first and last segments. A one-segment list runs both blocks on the same pass.
                if (i == 0 && !segmentList.isEmpty()) {
                    LoadBookingSegment firstSegment = segmentList.get(0).getSegment();
                    LoadBookingSegment lastSegment = segmentList.get(segmentList.size() - 1).getSegment();
                    String[] codes = firstSegment.getSegmentCode().split("/");
                    String[] reverse_codes = lastSegment.getSegmentCode().split("/");
                    departureCode = codes[0];
                    arrivalCode = reverse_codes[reverse_codes.length - 1];
                }

                if (i == segmentList.size() - 1 && !segmentList.isEmpty()) {
                    LoadBookingSegment firstSegment = segmentList.get(0).getSegment();
                    LoadBookingSegment lastSegment = segmentList.get(segmentList.size() - 1).getSegment();
                    String[] codes = firstSegment.getSegmentCode().split("/");
                    String[] reverse_codes = lastSegment.getSegmentCode().split("/");
                    // These fields get the same origin and destination codes as departureCode and
                    // arrivalCode, despite their names.
                    ancillaryDataKey = codes[0];
                    cabinClass = reverse_codes[reverse_codes.length - 1];
                }
            }
        }

        if (AppUtils.isEmptyArray(reservationSegments)) {
            List<LoadBookingReservationSegment> departureSegments = new ArrayList<>();
            List<LoadBookingReservationSegment> reverseSegments = new ArrayList<>();
            // Segments are split by getReturnSegment(). Outbound codes go to mealCategoryName and
            // mealCategoryCode; return codes go to ancillaryCacheKey and inboundDestination.
            for (LoadBookingReservationSegment seatLayoutSegments : reservationSegments) {
                if (!seatLayoutSegments.getReturnSegment()) {
                    departureSegments.add(seatLayoutSegments);
                } else {
                    reverseSegments.add(seatLayoutSegments);
                }
            }
            if (AppUtils.isEmptyArray(departureSegments) && AppUtils.isNullObjectCheck(departureSegments.get(0).getSegment())) {
                // Any exception while reading codes is only printed. The fields then keep their
                // earlier values, which default to "".
                try {
                    LoadBookingSegment firstSegment = departureSegments.get(0).getSegment();
                    LoadBookingSegment lastSegment = departureSegments.get(departureSegments.size() - 1).getSegment();
                    String[] codes = firstSegment.getSegmentCode().split("/");
                    String[] reverse_codes = lastSegment.getSegmentCode().split("/");
                    mealCategoryName = codes[0];
                    mealCategoryCode = reverse_codes[reverse_codes.length - 1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (AppUtils.isEmptyArray(reverseSegments) && AppUtils.isNullObjectCheck(reverseSegments.get(0).getSegment())) {
                try {
                    LoadBookingSegment firstSegment = reverseSegments.get(0).getSegment();
                    LoadBookingSegment lastSegment = reverseSegments.get(reverseSegments.size() - 1).getSegment();
                    String[] codes = firstSegment.getSegmentCode().split("/");
                    String[] reverse_codes = lastSegment.getSegmentCode().split("/");
                    ancillaryCacheKey = codes[0];
                    inboundDestination = reverse_codes[reverse_codes.length - 1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
