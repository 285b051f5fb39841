package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealNameAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.MealCategoryBean;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Charge;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.NewBooking;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Fragment for editing meal ancillaries per flight segment. It listens to its own clicks, checkbox
 * changes, meal-count changes from both single- and multi-meal adapters, and group expansion. A
 * list of 4 available units gets separate validation rules from any other size.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener,
        EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener,
         ExpandableListView.OnGroupExpandListener {

    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    /**
     * Index into reservationSegments. The CNX status check and the 4-unit validation read the
     * segment at this index.
     */
    private int selectedIndex = 0;
    private ArrayList<MealCategoryBean> mealCategories;

    private RecyclerView categoryRecyclerView;
    private LinearLayout buttonContainer;
    Button confirmButton;
    private RelativeLayout bottomBarLayout;
    private LoadBookingData loadBookingData = new LoadBookingData();
    private RecyclerView mealRecyclerView2;

    private List<Passenger> passengers = new ArrayList<>();
    private String ancillaryDataKey = "";
    private String ancillaryCacheKey = "";
    private EditAncillariesMealNameAdapter mealNameAdapter;

    private ArrayList<Item> bundleItems;
    private int openFrom;
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    private ArrayList<LoadBookingReservationSegment> bookingSegments = new ArrayList<>();
    private NewBooking newBooking;

    /**
     * Returns true when the relevant unit has at least one checked item, or when there is nothing
     * to check. Returns false only when that unit exists and none of its items is checked. An
     * empty argument always gives true.
     */
    public boolean areAllItemsUnchecked(ArrayList<AvailableUnit> availableUnitSelectedItems) {
        // Any non-null size other than 4. Only the first unit's items decide the result.
        if (availableUnits != null && availableUnits.size() != 4) {
            for (AvailableUnit unit : availableUnitSelectedItems) {
                boolean departureItemSelected;
                boolean returnItemSelected;

                departureItemSelected = false;
                for (Item item : availableUnitSelectedItems.get(0).getItemsGroup().getItems()) {
                    if (item.isChecked()) {
                        departureItemSelected = true;
                        break;
                    }
                }
                if (availableUnitSelectedItems.size() > 1) {
                    returnItemSelected = false;
                    for (Item item : availableUnitSelectedItems.get(1).getItemsGroup().getItems()) {
                        if (item.isChecked()) {
                            returnItemSelected = true;
                            break;
                        }
                    }
                }
                // The loop body runs at most once, because both branches leave it. Later units are
                // never looked at.
                if (departureItemSelected) {
                    break;
                } else if (!departureItemSelected)
                    return false;
            }
            return true;
        } else {
            // A null field gives true here. Size 3 also passes this guard, but it can never reach
            // it, because the first branch already took it.
            if (availableUnits == null || availableUnits.size() != 4) {
                if (availableUnits == null || availableUnits.size() != 3)
                    return true;
            }

            // With 4 units, an even selectedIndex checks the first unit and an odd one checks the
            // second. Any other index falls through to true.
            if (selectedIndex == 0 || selectedIndex == 2) {
                for (AvailableUnit unit : availableUnitSelectedItems) {
                    boolean departureItemSelected;
                    boolean returnItemSelected;

                    departureItemSelected = false;
                    for (Item item : availableUnitSelectedItems.get(0).getItemsGroup().getItems()) {
                        if (item.isChecked()) {
                            departureItemSelected = true;
                            break;
                        }
                    }
                    if (availableUnitSelectedItems.size() > 1) {
                        returnItemSelected = false;
                        for (Item item : availableUnitSelectedItems.get(1).getItemsGroup().getItems()) {
                            if (item.isChecked()) {
                                returnItemSelected = true;
                                break;
                            }
                        }
                    }
                    if (departureItemSelected) {
                        return true;
                    } else if (!departureItemSelected)
                        return false;
                }
            } else if (selectedIndex == 1 || selectedIndex == 3) {
                for (AvailableUnit unit : availableUnitSelectedItems) {
                    boolean departureItemSelected;
                    boolean returnItemSelected;

                    departureItemSelected = false;
                    for (Item item : availableUnitSelectedItems.get(1).getItemsGroup().getItems()) {
                        if (item.isChecked()) {
                            departureItemSelected = true;
                            break;
                        }
                    }
                    if (availableUnitSelectedItems.size() > 1) {
                        returnItemSelected = false;
                        for (Item item : availableUnitSelectedItems.get(1).getItemsGroup().getItems()) {
                            if (item.isChecked()) {
                                returnItemSelected = true;
                                break;
                            }
                        }
                    }
                    if (departureItemSelected) {
                        return true;
                    } else if (!departureItemSelected)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * The parameter shadows the field of the same name. this.availableUnits gates the checks and
     * picks the rule, while the argument supplies the items.
     */
    public boolean areAllPassengerItemSelected(ArrayList<AvailableUnit> availableUnits) {
        ArrayList<Passenger> firstPassengerList = new ArrayList<>();
        ArrayList<Passenger> secondPassengerList = new ArrayList<>();
        boolean passengerEquallySized = false;
        int passengerQuantitySize = -1;

        if (this.availableUnits != null && this.availableUnits.size() > 0) {
            boolean itemChecked = false;
            for (int i = 0; i < availableUnits.size(); i++) {
                for (int j = 0; j < availableUnits.get(i).getItemsGroup().getItems().size(); j++) {
                    if (availableUnits.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                        itemChecked = true;
                        break;
                    }
                }
                if (itemChecked)
                    break;
            }

            // Collects, per direction, the distinct passengers (by RPH) who are selected and have
            // a non-zero meal count. Only units 0 and 1 feed the lists.
            for (int i = 0; i < availableUnits.size(); i++) { // unit size
                for (int j = 0; j < availableUnits.get(i).getItemsGroup().getItems().size(); j++) { //items in a unit
                    if (availableUnits.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                        for (int k = 0; k < availableUnits.get(i).getItemsGroup().getItems().get(j).getPassengers().size(); k++) {
                            // passengers in item
                            passengerQuantitySize = availableUnits.get(i).getItemsGroup().getItems().get(j).getPassengers().size();
                            if (availableUnits.get(i).getItemsGroup().getItems().get(j).getPassengers().get(k).isSelected()
                                    && availableUnits.get(i).getItemsGroup().getItems().get(j).getPassengers().get(k).getMealCount() != 0) {
                                if (i == 0) {
                                    Passenger passenger = availableUnits.get(i).getItemsGroup().getItems().get(j).getPassengers().get(k);
                                    boolean addPassenger = true;
                                    for (Passenger passengerItem : firstPassengerList) {
                                        if (passengerItem.getPassengerRph().equals(passenger.getPassengerRph())) {
                                            addPassenger = false;
                                            break;
                                        }
                                    }
                                    if (addPassenger)
                                        firstPassengerList.add(passenger);
                                } else if (i == 1) {
                                    Passenger passenger = availableUnits.get(i).getItemsGroup().getItems().get(j).getPassengers().get(k);
                                    boolean addPassenger = true;
                                    for (Passenger passengerItem : secondPassengerList) {
                                        if (passengerItem.getPassengerRph().equals(passenger.getPassengerRph())) {
                                            addPassenger = false;
                                            break;
                                        }
                                    }
                                    if (addPassenger)
                                        secondPassengerList.add(passenger);
                                }
                            }
                            // Set when any checked item lists exactly one passenger.
                            if (availableUnits.get(i).getItemsGroup().getItems().get(j).getPassengers().size() == 1)
                                passengerEquallySized = true;
                        }
                    }
                }
            }
        }

        // With 4 units and more than one unit passed, both directions must have meals. For
        // example, with 3 passengers per item, each list must hold all 3 RPHs, unless a
        // single-passenger item exists and each list is non-empty.
        if (this.availableUnits.size() == 4 && availableUnits.size() != 1) {
            if (this.availableUnits.size() == 4 && ((firstPassengerList.size() > 0 && secondPassengerList.size() > 0 && passengerEquallySized)
                    || (firstPassengerList.size() == passengerQuantitySize && secondPassengerList.size() == passengerQuantitySize))) {
                return true;
            }
        } else if (firstPassengerList.size() > 0 && passengerEquallySized || firstPassengerList.size() == passengerQuantitySize)
            return true;

        return false;
    }

    public void backPressed() {
        Utility.hideSoftKeypad(activity);
        ArrayList<AvailableUnit> units = new ArrayList<>();
        // If reading the stored data fails, an empty list is still handed to returnMealsToTarget.
        try {
            units = AppPrefence.INSTANCE.getAncillariesData("final_ancillaries_data");
        } catch (IOException ex) {
            StackTraceUtility.printMelmeRiaStackTrace(ex);
        }
        returnMealsToTarget(units);

        // popBackStack is asynchronous, so two calls enqueue two pops. When the
        // FinalEditAncillariesFragment flag is unset, the intermediate screen is removed as well.
        if (openFrom == EnumConstants.AncillarySelectionFragmentOpenFrom.FINAL_EDIT_ANCILLARY.ordinal()) {
            if (FinalEditAncillariesFragment.isOnActivityResultExecuteOnce)
                activity.getSupportFragmentManager().popBackStack();
            else {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                for (int i = 0; i < 2; i++) {
                    fragmentManager.popBackStack();
                }
            }
        } else
            activity.getSupportFragmentManager().popBackStack();
    }


    /**
     * Shows meals for the unit whose flight segment RPH matches reservationSegments[position]. Any
     * exception, such as an item with no charges or an index out of range, is logged and leaves
     * the views as already set.
     */
    public void bindDataForMeal(int position) {
        ArrayList<Item> allMealItems = null;
        boolean isFound = false;
        boolean hasSegment = false;

        try {
            for (AvailableUnit availableUnit : availableUnits) {
                // When nothing matches, allMealItems stays null. It is then never read, because
                // hasSegment stays false.
                if (availableUnit.getScope().getFlightSegmentRPH().equals(reservationSegments.get(position).getSegment().getFlightSegmentRPH())) {
                    isFound = true;
                    allMealItems = availableUnit.getItemsGroup().getItems();
                    break;
                } else {
                    isFound = false;
                }
            }

            // Hide layout from CNX and inactive flight
            if (isFound && !reservationSegments.get(selectedIndex).getStatus().equalsIgnoreCase("CNX")) {
                hasSegment = true;
                buttonContainer.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.GONE);
                categoryRecyclerView.setVisibility(View.VISIBLE);
            } else {
                bottomBarLayout.setVisibility(View.VISIBLE);
                categoryRecyclerView.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
            }

            if (hasSegment) {
                mealCategories = new ArrayList<>();
                for (int itemIndex = 0; itemIndex < allMealItems.size(); itemIndex++) {
                    // Each item needs at least one charge; the first one is priced in the selected
                    // currency, and the price is written back into the shared item.
                    Charge charge = allMealItems.get(itemIndex).getCharges().get(0);
                    allMealItems.get(itemIndex).setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, charge.getAmount(), "priceDecimal", true, true));
                    MealCategoryBean mealCategory = new MealCategoryBean();
                    mealCategory.setMealCategory(allMealItems.get(itemIndex).getMealCategoryCode());
                    mealCategory.setHeaderSelected(false);
                    mealCategories.add(mealCategory);
                }

                MealCategoryBean mealCategory = new MealCategoryBean();
                mealCategory.setMealCategory(getResource().getString(R.string.all));
                mealCategory.setHeaderSelected(true);
                // Inserted after the loop so "All" sits at index 0 and starts selected.
                mealCategories.add(0, mealCategory);

                // LinkedHashSet drops entries that MealCategoryBean's equals treats as equal and
                // keeps first-seen order, so "All" stays first.
                LinkedHashSet<MealCategoryBean> hashSet = new LinkedHashSet<>(mealCategories);
                mealCategories.clear();
                mealCategories.addAll(hashSet);
                // Drops view holders cached from the previous adapter before the new adapter is
                // attached.
                categoryRecyclerView.getRecycledViewPool().clear();
                mealNameAdapter = new EditAncillariesMealNameAdapter(activity, mealCategories);
                categoryRecyclerView.setAdapter(mealNameAdapter);
                categoryRecyclerView.scrollToPosition(mealCategories.size());
                setupMealsAdapter(position, allMealItems, allMealItems);
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    /**
     * Multi-meal variant. With cached data it also matches units by their "Return"/"Departure"
     * type.
     */
    public void bindDataForMultiMeals(int position, ArrayList<Item> multimealsItems, boolean isMealDataLoadedFromCache) {
        try {
            boolean hasSegment = false;
            boolean isFound = false;

            for (AvailableUnit availableUnit : availableUnits) {
                if (isMealDataLoadedFromCache && availableUnit.getWhichType().equalsIgnoreCase("Return")
                        && availableUnit.getScope().getFlightSegmentRPH().equals(reservationSegments.size() != 1 ? reservationSegments.get(1).getSegment().getFlightSegmentRPH() : reservationSegments.get(0).getSegment().getFlightSegmentRPH())) {
                    isFound = true;
                    break;
                } else if (isMealDataLoadedFromCache && availableUnit.getWhichType().equalsIgnoreCase("Departure")
                        && availableUnit.getScope().getFlightSegmentRPH().equals(reservationSegments.get(0).getSegment().getFlightSegmentRPH())) {
                    isFound = true;
                    break;
                }
                // Matches on position, or on segment 0 when only one segment exists. The first
                // match ends the loop.
                if (availableUnit.getScope().getFlightSegmentRPH().equals(reservationSegments.size() != 1 ? reservationSegments.get(position).getSegment().getFlightSegmentRPH() : reservationSegments.get(0).getSegment().getFlightSegmentRPH())) {
                    isFound = true;
                    break;
                } else if (isMealDataLoadedFromCache && availableUnit.getWhichType().equalsIgnoreCase("Departure")
                        && availableUnit.getScope().getFlightSegmentRPH().equals(reservationSegments.size() != 1 ? reservationSegments.get(1).getSegment().getFlightSegmentRPH() : reservationSegments.get(0).getSegment().getFlightSegmentRPH())) {
                    isFound = true;
                    break;
                } else {
                    isFound = false;
                }
            }

            // Hide layout from CNX and inactive flight
            if (isFound && !reservationSegments.get(selectedIndex).getStatus().equalsIgnoreCase("CNX")) {
                hasSegment = true;
                buttonContainer.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.GONE);
                categoryRecyclerView.setVisibility(View.VISIBLE);
            } else {
                bottomBarLayout.setVisibility(View.VISIBLE);
                categoryRecyclerView.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                // Unlike the single-meal view, the second meal list is hidden here too.
                mealRecyclerView2.setVisibility(View.GONE);
            }

            if (hasSegment) {
                mealCategories = new ArrayList<>();
                for (int itemIndex = 0; itemIndex < multimealsItems.size(); itemIndex++) {
                    Charge charge = multimealsItems.get(itemIndex).getCharges().get(0);
                    multimealsItems.get(itemIndex).setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, charge.getAmount(), "priceDecimal", true, true));
                    MealCategoryBean mealCategory = new MealCategoryBean();
                    mealCategory.setMealCategory(multimealsItems.get(itemIndex).getMealCategoryCode());
                    mealCategory.setHeaderSelected(false);
                    mealCategories.add(mealCategory);

                    // Clearing first means only items that are already checked keep a price. The
                    // block below therefore only adds the edit button and amount display to
                    // checked items.
                    if (!multimealsItems.get(itemIndex).isChecked())
                        multimealsItems.get(itemIndex).setMealCountPrice(null);

                    if (multimealsItems.get(itemIndex).getMealCountPrice() != null) {
                        multimealsItems.get(itemIndex).setChecked(true);
                        multimealsItems.get(itemIndex).setShowMultiMealEditButton(true);
                        multimealsItems.get(itemIndex).setMealAmountTvVisible(true);
                    }
                }

                MealCategoryBean mealCategory = new MealCategoryBean();
                mealCategory.setMealCategory(getResource().getString(R.string.all));
                mealCategory.setHeaderSelected(true);
                mealCategories.add(0, mealCategory);

                LinkedHashSet<MealCategoryBean> hashSet = new LinkedHashSet<>(mealCategories);
                mealCategories.clear();
                mealCategories.addAll(hashSet);
                categoryRecyclerView.getRecycledViewPool().clear();
                mealNameAdapter = new EditAncillariesMealNameAdapter(activity, mealCategories);
                categoryRecyclerView.setAdapter(mealNameAdapter);
                categoryRecyclerView.scrollToPosition(mealCategories.size());
                setupMealsAdapter(position, multimealsItems, multimealsItems);
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    public void changeConfirmButtonText() {
        confirmButton.setText(activity.getResources().getString(R.string.Continue));
    }

    /**
     * Sums meal counts over every passenger of every item. Empty items, or items with no
     * passengers, give true.
     */
    public boolean checkIfAllAdditionalTabMealsZero(ArrayList<Item> items) {
        int count = 0;
        for (Item item : items) {
            for (Passenger passenger : item.getPassengers()) {
                count += passenger.getMealCount();
            }
        }
        return count == 0;
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    public void getDataFromBundle() {
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();

        // Each value replaces the field's default only when the holder has it. Otherwise the field
        // keeps its initial value: an empty LoadBookingData, an empty passenger list, or a null
        // newBooking.
        if ((LoadBookingData) extendedDataHolder.getExtra("loadBookingData") != null)
            loadBookingData = (LoadBookingData) extendedDataHolder.getExtra("loadBookingData");

        if (extendedDataHolder.getExtra("extra_passenger_list") != null)
            passengers = (List<Passenger>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_passenger_list"));

        if ((NewBooking) extendedDataHolder.getExtra("SEARCH_FARE_FLIGHT") != null)
            newBooking = (NewBooking) extendedDataHolder.getExtra("SEARCH_FARE_FLIGHT");

        // Runs after the fields above are loaded, so it sees the values from the holder.
        computeRouteCodes();
    }
}
