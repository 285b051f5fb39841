package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.createancillaries.MultiMealsSelectionHeaderAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesSeatHeaderAdapter;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.callback.RecyclerItemClickListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.NewBooking;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditMealSelectionFragment extends BaseFragment implements
        View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener {
    private RecyclerView mealRecyclerView;
    private RecyclerView mealRecyclerView2;
    private int openFrom;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    Button confirmButton;
    private ExpandableListView mealListView;
    private RecyclerView categoryRecyclerView;
    private TextView headerText;
    private TextView currencyText;
    private NewBooking newBooking;

    private View emptyStateView;
    private ImageView backIcon,searchIcon;
    private EditText searchEditText;
    private LinearLayout buttonContainer;
    private TextView amountText;
    private TextView countText;
    private RelativeLayout mealLayout;
    /**
     * Index into reservationSegments of the segment whose header is selected and whose meals are
     * bound.
     */
    private int selectedIndex = 0;
    private EditAncillariesSeatHeaderAdapter seatHeaderAdapter;
    private MultiMealsSelectionHeaderAdapter multiMealsHeaderAdapter;
    private RelativeLayout bottomBarLayout;
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();
    private ImageView ancillaryIcon;
    private ImageView headerIconRight;
    boolean hasMealSelection = false;
    private int expandedGroupIndex = -1;
    private List<Passenger> passengers = new ArrayList<>();
    Map<Integer, Passenger> passengerById = new HashMap<>();
     /**
      * Scratch list shared by both meal checks. Each check clears it on entry and leaves its own
      * keys in it afterwards.
      */
     private List<String> firstStringList = new ArrayList<>();
    private String ancillaryCacheKey = "";

    private void setupViews()
    {
        backIcon = getView().findViewById(R.id.iv_back_meal);
        bottomBarLayout=getView().findViewById(R.id.mealsAvailRL);

        headerText = getView().findViewById(R.id.tv_price);
        currencyText = getView().findViewById(R.id.tv_currency);
        searchIcon = getView().findViewById(R.id.iv_search);
        searchEditText = getView().findViewById(R.id.et_meal_search);
        emptyStateView = getView().findViewById(R.id.view_search);
        categoryRecyclerView = getView().findViewById(R.id.rv_horizontal);
        mealListView = getView().findViewById(R.id.rv_meals);
        buttonContainer = getView().findViewById(R.id.ll_meal_search);
        ancillaryIcon = getView().findViewById(R.id.iv_left_arrow);
        headerIconRight = getView().findViewById(R.id.iv_right_arrow);

        mealRecyclerView = getView().findViewById(R.id.linTab);
        mealRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mealRecyclerView.setHasFixedSize(true);


        mealRecyclerView2 = getView().findViewById(R.id.rv_multi_meals_tab);
        mealRecyclerView2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mealRecyclerView2.setHasFixedSize(true);

        amountText = getView().findViewById(R.id.tv_select_multi_meal);
        countText = getView().findViewById(R.id.tv_select_free_discounted);
        mealLayout = getView().findViewById(R.id.ll_meal);
        confirmButton = getView().findViewById(R.id.bt_meal);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(horizontalLayoutManager);
        mealListView.setGroupIndicator(null);
        mealListView.setChildIndicator(null);
        mealListView.setOnGroupExpandListener(this);

        confirmButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        searchIcon.setOnClickListener(this);

        mealRecyclerView.getRecycledViewPool().clear();

        // Segments are filtered against the available units only when multi meals are enabled
        boolean multiMealEnabled = AirArebiaApplication.getAppContext().getAppData() != null &&
                AirArebiaApplication.getAppContext().getAppData().getData() != null &&
                AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) &&
                Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true");
        
        if (multiMealEnabled) {
            for (int j = 0; j < availableUnits.size(); j++) {
                for (int i = 0; i < reservationSegments.size(); i++) {
                    // With a single unit, a segment whose RPH differs from that unit's is dropped.
                    // The break ends the inner scan after one removal, and the outer loop runs
                    // once, so at most one segment is removed on this path.
                    if ((availableUnits != null && availableUnits.size() == 1) && reservationSegments.get(i).getSegment() != null && !AppUtils.isMatchString(reservationSegments.get(i).getSegment().getFlightSegmentRPH(), availableUnits.get(0).getScope().getFlightSegmentRPH())) {
                        reservationSegments.remove(i);
                        break;
                    }
                    // With two units this only applies while there are more than two segments.
                    // With three units it applies only while segments outnumber units. Each
                    // segment is compared with unit j of the current pass.
                    if (((availableUnits != null && availableUnits.size() == 2) && reservationSegments.size() > 2 && reservationSegments.get(i).getSegment() != null) ||
                            ((availableUnits != null && availableUnits.size() == 3) && reservationSegments.size() > availableUnits.size() && reservationSegments.get(i).getSegment() != null)) {
                        if (!AppUtils.isMatchString(reservationSegments.get(i).getSegment().getFlightSegmentRPH(), availableUnits.get(j).getScope().getFlightSegmentRPH())) {
                            reservationSegments.remove(i);
                        }
                    }
                }
            }
        }

        seatHeaderAdapter = new EditAncillariesSeatHeaderAdapter(activity, reservationSegments, availableUnits);
        mealRecyclerView.setAdapter(seatHeaderAdapter);
        showAppSpecificUI(getView());

        // Headers are cleared first so that only the segment at selectedIndex ends up marked
        // selected. The next line needs at least one segment left after filtering, and a non-null
        // getSegment() at that index.
        clearSegmentHeaders();
        reservationSegments.get(selectedIndex).getSegment().setHeaderSelected(true);

        // Selecting Meal Tab for Multi Segment
        mealRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                onSegmentHeaderClicked(EditMealSelectionFragment.this, index);
            }
        }));

        categoryRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position has no item behind it, so a retry toast is shown instead of
                // opening a category.
                if (position >= 0) {
                    if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
                            && AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
                        //If multi meal is enabled
                        onMultiMealCategoryClicked(EditMealSelectionFragment.this, position);
                    } else {
                        onMealCategoryClicked(EditMealSelectionFragment.this, position);
                    }
                } else {
                    activity.showToast(getResources().getString(R.string.please_trt_again));
                }
            }
        }));
        addSearchTextWatcher();
        // The scroll arrows are shown only when there are more than two segment headers.
        if (reservationSegments.size() > 2) {
            ancillaryIcon.setVisibility(View.VISIBLE);
            headerIconRight.setVisibility(View.VISIBLE);
        } else {
            ancillaryIcon.setVisibility(View.GONE);
            headerIconRight.setVisibility(View.GONE);
        }
        ancillaryIcon.setOnClickListener(this);
        headerIconRight.setOnClickListener(this);
        boolean isEnabledMultiMeal = false;
        if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
                && AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
            isEnabledMultiMeal = true;
        }
        if (isEnabledMultiMeal) {
            mealRecyclerView2.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    onMultiMealTabClicked(EditMealSelectionFragment.this, index);
                }
            }));
            selectMultiMealHeaders();
            if (hasCheckedItem(availableUnits)) {
                hasMealSelection = true;
                arrangeUnitsByTab();
                if (availableUnits != null && availableUnits.size() > 0 && availableUnits.get(0) != null) {
                    // Bundle detection looks only at the items of the first unit.
                    ArrayList<Item> items = availableUnits.get(0).getItemsGroup().getItems();
                    boolean hasBundle = false;
                    ArrayList<Item> itemList = new ArrayList<>();
                    for (Item item : items)
                    {
                        if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                            itemList.add(item);
                            hasBundle = true;
                        }
                        // Only the first passenger of the item is looked at
                        Iterator<Passenger> iterator = item.getPassengers().iterator();
                        if (iterator.hasNext())
                        {
                            Passenger passenger = iterator.next();
                            // A non-bundle item whose first passenger already has meals switches
                            // the counters to the non-bundle mode.
                            if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && !item.isOptionServedFromBundle() && passenger.getMealCount() > 0) {
                                setCountsFotTabs(false);
                            } else {
                                if (!hasBundle) {
                                    countText.setText(getResource().getString(R.string.select_meals_basic_bundle));

                                } else {
                                    // The free or discounted prompt is written only when the label
                                    // is still empty, so text set earlier in the loop is kept.
                                    if (countText.getText().toString().equals("")) {
                                        countText.setText(getResource().getString(R.string.select_free_or_discounted));
                                    }
                                }
                            }
                        }
                        // The scan stops at the first checked non-bundle item. hasBundle then
                        // covers only the items seen up to that point.
                        if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && !item.isOptionServedFromBundle() && item.isChecked()) {
                            setCountsFotTabs(false);
                            break;
                        }
                    }
                    // This call runs after the loop, so the final counter mode depends only on
                    // whether a bundle item was seen.
                    if (hasBundle) {
                        setCountsFotTabs(true);
                    } else {
                        setCountsFotTabs(false);
                    }
                }
            } else {
                hasMealSelection = false;
                //Set default selection for single and multi meal selection
                if ((availableUnits != null && availableUnits.size() == 2 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) ||
                        (availableUnits != null && availableUnits.size() == 4)) {
                    selectMealTab(0);
                } else if (availableUnits != null && availableUnits.size() != 4) {
                    arrangeUnitsByTab();
                    boolean hasBundle = false;
                    if (availableUnits != null && availableUnits.size() > 0 && availableUnits.get(0) != null) {
                        ArrayList<Item> items = availableUnits.get(0).getItemsGroup().getItems();
                        for (Item item : items) {
                            if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                                hasBundle = true;
                                break;
                            }
                        }
                    }
                    if (hasBundle) {
                        countText.setText(getResource().getString(R.string.select_free_or_discounted));
                    } else {
                        countText.setText(getResource().getString(R.string.select_meals_basic_bundle));
                    }
                }
            }
        } else {
            // Without multi meals the amount and count labels stay hidden, and only the segment at
            // selectedIndex is bound.
            amountText.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);

            //Set Default Header Selection for single Meal selection
            bindDataForMeal(selectedIndex);
        }
    }
  /**
   * Returns true when the checked items on the given segment cover every non-infant passenger.
   * With no non-infant passengers it is always true.
   */
  private boolean hasAllMealsForSegment(ArrayList<AvailableUnit> list, String segmentRPH) {
        firstStringList.clear(); // clear previous data

        if (AppUtils.isEmptyArray(list)) {
            for (AvailableUnit unit : list) {
                if (!AppUtils.isMatchString(unit.getScope().getFlightSegmentRPH(), segmentRPH))
                    continue;

                for (Item item : unit.getItemsGroup().getItems()) {
                    // Unchecked items are skipped, so a passenger counts only through a checked
                    // item.
                    if (!item.isChecked()) continue;

                    for (Passenger passenger : item.getPassengers()) {
                        // Only include selected passengers with meal count > 0
                        if (passenger.isSelected() && passenger.getMealCount() > 0 && !AppUtils.isMatchString(passenger.getType(), "IN")) {
                            // A passenger is keyed by type, first name, sequence and last name
                            // joined with no separator. For example, type "T", first name "X",
                            // sequence 2 and last name "Y" give "TX2Y". The contains check keeps
                            // each passenger once even when several items list them.
                            String passengerId = passenger.getType() + passenger.getFirstName() +
                                    passenger.getPaxSequence() + passenger.getLastName();

                            if (!firstStringList.contains(passengerId)) {
                                firstStringList.add(passengerId);
                            }
                        }
                    }
                }
            }
        }

        // Count passengers that can have meals (exclude infants)
        int i = 0;
        // Eligible passengers are counted from passengers, not from passengerById.
        for (Passenger passenger : passengers) {
            if (!AppUtils.isMatchString(passenger.getType(), "IN")) {
                i++;
            }
        }

        // Return true only if all non-infant passengers have meals selected
        return firstStringList.size() >= i;
    }
    /**
     * Collects passenger keys from checked items on units whose segment is still in
     * reservationSegments. Departure keys go to firstStringList and Return keys to list3, then
     * both are compared with the number of non-infant passengers.
     */
    private boolean areAllMealsSelected(ArrayList<AvailableUnit> list, String string) {
         firstStringList.clear();

        List<String> list3 = new ArrayList<>();

        if (AppUtils.isEmptyArray(list) && AppUtils.isNullObjectCheck(reservationSegments)) {
            Set<String> list1 = new HashSet<>();
            Set<String> list2 = new HashSet<>();

            for (AvailableUnit unit : list) {
                for (LoadBookingReservationSegment segment : reservationSegments) {
                    // Every segment is expected to carry a non-null getSegment().
                    if (AppUtils.isMatchString(unit.getScope().getFlightSegmentRPH(), segment.getSegment().getFlightSegmentRPH())) {
                        for (Item item : unit.getItemsGroup().getItems()) {
                            if (!item.isChecked()) continue;

                            for (Passenger passenger : item.getPassengers()) {
                                // Only include selected passengers with meal count > 0
                                if (passenger.isSelected() && passenger.getMealCount() > 0 && !AppUtils.isMatchString(passenger.getType(), "IN")) {
                                    String passengerId = passenger.getType() + passenger.getFirstName() +
                                            passenger.getPaxSequence() + passenger.getLastName();

                                    // Units whose type is neither Departure nor Return add
                                    // nothing. Keys are not de-duplicated here, so a passenger
                                    // found under several checked items or matching segments adds
                                    // one entry each time.
                                    if (unit.getWhichType().equalsIgnoreCase("Departure")) {
                                        firstStringList.add(passengerId);
                                    } else if (unit.getWhichType().equalsIgnoreCase("Return")) {
                                        list3.add(passengerId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        int i;
        // With exactly two units of the same direction, the eligible count comes from passengers.
        // Every other shape counts the values of passengerById instead, so the two sources must
        // agree on who is travelling.
        if ((list.size() == 2 && list.get(0).getWhichType().equalsIgnoreCase("Return") && list.get(1).getWhichType().equalsIgnoreCase("Return")) ||
                (list.size() == 2 && list.get(0).getWhichType().equalsIgnoreCase("Departure") && list.get(1).getWhichType().equalsIgnoreCase("Departure"))) {
            i = 0;
            // Count only passengers who can have meals (exclude infants)
            for (Passenger passenger : passengers) {
                if (!AppUtils.isMatchString(passenger.getType(), "IN")) {
                    i++;
                }
            }
        } else {
            i = 0;
            // Count only passengers who can have meals (exclude infants)
            for (Passenger passenger : passengerById.values()) {
                if (!AppUtils.isMatchString(passenger.getType(), "IN")) {
                    i++;
                }
            }
        }

        // If all meals are selected
        if ((i > 0 && list.size() == 1 && firstStringList.size() > 0 && firstStringList.size() == i) ||
                (i > 0 && list.size() == 1 && list3.size() > 0 && list3.size() == i)) {
            return true;
        } else if (i > 0 && firstStringList.size() == list3.size() && firstStringList.size() == i) {
            return true;
        } else if (firstStringList.size() > 0 && firstStringList.size() < i || list3.size() > 0 && list3.size() < i) {
            return false;
        }

        // Two return meal
        if ((list.size() == 2 && list.get(0).getWhichType().equalsIgnoreCase("Return") && list.get(1).getWhichType().equalsIgnoreCase("Return")) && i > 0 && i == list3.size()) {
            return true;
        }
        // Two Departure meal
        if (list.size() == 2 && list.get(0).getWhichType().equalsIgnoreCase("Departure") && list.get(1).getWhichType().equalsIgnoreCase("Departure") && i > 0 && i == firstStringList.size()) {
            return true;
        } else if ((firstStringList.size() == 0 && list3.size() > 0) || (firstStringList.size() > 0 && list3.size() == 0)) {
            return false;
        }
        // Past the two-unit cases, both directions must hold the same number of keys. Zero
        // eligible passengers with no keys counts as not selected.
        if (firstStringList.size() != list3.size()) {
            return false;
        } else if (i == 0 && firstStringList.size() == 0) {
            return false;
        } else if (i == 0 && list3.size() == 0) {
            return false;
        }

        return true;
    }



}
