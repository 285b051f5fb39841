package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.createancillaries.MultiMealsSelectionHeaderAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for editing meal choices on an existing booking. It reacts to list clicks, checkbox
 * changes, meal-count changes from the single and multi-meal adapters, and group expansion.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener {
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    private ArrayList<Item> bundleItems;
    /**
     * Index into availableUnits for the flight currently shown. incrementDecrementAndSetPrice
     * resets it to 0 when only one unit exists.
     */
    private int selectedIndex = 0;
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();

    boolean hasMealSelection = false;
    int expandedGroupPosition = -1;
    private List<Passenger> passengers = new ArrayList<>();
    /**
     * Keyed by pax sequence. It is rebuilt on every call to isValidAncillaryForMealModification.
     */
    Map<Integer, Passenger> passengerById = new HashMap<>();
    private String currentType = "";
    private MultiMealsSelectionHeaderAdapter multiMealsHeaderAdapter;
    private String arrivalCode = "";
    private String ancillaryDataKey = "";

    /**
     * Recomputes the count-and-price label and the amount-view visibility for the item at pos.
     * When isConflimengSelection is set and muliMealAdpPos is not -1, it does the same for the
     * item at muliMealAdpPos. pos must be a valid index into bundleItems. The running total is
     * kept in each item's meal addition price, so each plus or minus call must reach here exactly
     * once.
     */
    public void incrementDecrementAndSetPrice(int pos, Passenger passenger, int muliMealAdpPos, boolean isConflimengSelection, boolean isCalledFromPlus, boolean isCalledFromMinus) {
        List<Integer> totalPassengerMealsCountPerItem = new ArrayList<>();
        List<Integer> totalPassengerMealsCountForConflimengPrevoiusItem = new ArrayList<>();
        // With a single flight, index 1 would be out of range for
        // availableUnits.get(selectedIndex) further down, so fall back to the only unit.
        if (selectedIndex == 1 && availableUnits.size() == 1) {//Condition check because flight only 1
            selectedIndex = 0;
        }

        // Ends as the passenger count of the last item that has passengers, or -1 when none has
        // any. Only "more than one" matters below.
        int pasengerSize = -1;
        if (bundleItems != null && bundleItems.size() > 0) {
            for (int i = 0; i < bundleItems.size(); i++) {
                if (bundleItems.get(i).getPassengers() != null && bundleItems.get(i).getPassengers().size() > 0) {
                    pasengerSize = bundleItems.get(i).getPassengers().size();
                }
            }
        }
        // Sums meal counts across all passengers of the item when it has more than one. For
        // example, counts 1, 0 and 2 give 3. With zero or one passenger the passed passenger's own
        // count is used instead. It stays -1 when neither applies.
        int totalMealCountOfItem = -1;
        if (bundleItems != null && bundleItems.size() > pos && bundleItems.get(pos) != null && bundleItems.get(pos).getPassengers() != null && bundleItems.get(pos).getPassengers().size() > 1) {
            for (int pos2 = 0; pos2 < bundleItems.get(pos).getPassengers().size(); pos2++) {
                totalPassengerMealsCountPerItem.add(bundleItems.get(pos).getPassengers().get(pos2).getMealCount());
            }
            totalMealCountOfItem = sumIntegers(totalPassengerMealsCountPerItem);

        } else if (passenger != null) {
            totalMealCountOfItem = passenger.getMealCount();
        }
        // Same total for the item at muliMealAdpPos, for one or more passengers. It stays -1 when
        // muliMealAdpPos is -1 or out of range, and the labels below then fall back to
        // totalMealCountOfItem.
        int totalMealCountOfPreviusItem = -1;
        if (muliMealAdpPos != -1 && bundleItems != null && bundleItems.size() > muliMealAdpPos && bundleItems.get(muliMealAdpPos) != null && bundleItems.get(muliMealAdpPos).getPassengers() != null && bundleItems.get(muliMealAdpPos).getPassengers().size() > 1) {
            for (int pos3 = 0; pos3 < bundleItems.get(muliMealAdpPos).getPassengers().size(); pos3++) {
                totalPassengerMealsCountForConflimengPrevoiusItem.add(bundleItems.get(muliMealAdpPos).getPassengers().get(pos3).getMealCount());
            }
            totalMealCountOfPreviusItem = sumIntegers(totalPassengerMealsCountForConflimengPrevoiusItem);

        } else if (muliMealAdpPos != -1 && bundleItems != null && bundleItems.size() > muliMealAdpPos && bundleItems.get(muliMealAdpPos) != null && bundleItems.get(muliMealAdpPos).getPassengers() != null && bundleItems.get(muliMealAdpPos).getPassengers().size() == 1) {
            for (int pos3 = 0; pos3 < bundleItems.get(muliMealAdpPos).getPassengers().size(); pos3++) {
                totalPassengerMealsCountForConflimengPrevoiusItem.add(bundleItems.get(muliMealAdpPos).getPassengers().get(pos3).getMealCount());
            }
            totalMealCountOfPreviusItem = sumIntegers(totalPassengerMealsCountForConflimengPrevoiusItem);

        }
        if (bundleItems != null && bundleItems.get(pos) != null && bundleItems.size() > 0 && bundleItems.get(pos).getPassengers() != null && bundleItems.get(pos).getPassengers().size() > 0) {
            if (pasengerSize != -1 && pasengerSize > 1) {
                if (bundleItems.get(pos).getPassengers() != null && bundleItems.get(pos).getPassengers().size() > 1) {
                    for (int pos1 = 0; pos1 < bundleItems.get(pos).getPassengers().size(); pos1++) {
                        int mealCount = bundleItems.get(pos).getPassengers().get(pos1).getMealCount();
                        String minPrice_aa = bundleItems.get(pos).getMealPrice();
                        // Thousands separators are removed before parsing, because
                        // Double.parseDouble rejects them. For example, "1,250.00" becomes
                        // 1250.00. This branch has no catch, so a price that still fails to parse
                        // propagates to the caller.
                        if (minPrice_aa.contains(",")) {
                            minPrice_aa = minPrice_aa.replaceAll(",", "");
                        }
                        double priceAA_mealCount = Double.parseDouble(minPrice_aa);
                        double priceAA_mealCount_value = priceAA_mealCount * bundleItems.get(pos).getPassengers().get(pos1).getMealCount();
                        // With a zero unit price the shown total is always 0 whatever the count,
                        // and the amount views are always shown.
                        if (priceAA_mealCount == 0) {//conflimeng
                            if (bundleItems.get(pos).getPassengers().get(pos1).getMealCount() == 0) {
                                bundleItems.get(pos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                            } else {
                                bundleItems.get(pos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                            }
                            bundleItems.get(pos).setMealAmountTvVisible(true);
                            bundleItems.get(pos).setBottomMultiMealTvVisible(true);
                        } else {// priced meal: running total is kept in the meal addition price
                            // Only the first passenger with a positive count applies the step. The
                            // break stops the same unit price being added or removed once per
                            // passenger. If neither plus nor minus is set, no total changes.
                            if (bundleItems.get(pos).getPassengers().get(pos1).getMealCount() > 0) {
                                if (isCalledFromPlus) {
                                    if (bundleItems.get(pos).getMealAdditionPrice() != null) {
                                        // Plus adds one unit price to the stored total. For
                                        // example, price 15 and stored 30 give 45. With no stored
                                        // total yet it starts from price times the item's total
                                        // count.
                                        priceAA_mealCount_value = priceAA_mealCount + bundleItems.get(pos).getMealAdditionPrice();
                                    } else {
                                        priceAA_mealCount_value = priceAA_mealCount * totalMealCountOfItem;
                                    }
                                    bundleItems.get(pos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                                    bundleItems.get(pos).setMealAdditionPrice(priceAA_mealCount_value);
                                    break;
                                } else if (isCalledFromMinus) {
                                    if (bundleItems.get(pos).getMealAdditionPrice() != null) {
                                        // Minus removes one unit price, so 45 becomes 30. With no
                                        // stored total, the value stays price times this
                                        // passenger's count.
                                        priceAA_mealCount_value = bundleItems.get(pos).getMealAdditionPrice() - priceAA_mealCount;
                                    }
                                    bundleItems.get(pos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                                    bundleItems.get(pos).setMealAdditionPrice(priceAA_mealCount_value);
                                    break;
                                }
                            }
                        }
                    }
                    // This runs after the loop, so its result overrides the visibility set inside
                    // it. A true result hides both amount views.
                    if (setShowHideMultiMealsBottomCount(pos, passenger, bundleItems)) {
                        bundleItems.get(pos).setMealAmountTvVisible(false);
                        bundleItems.get(pos).setBottomMultiMealTvVisible(false);
                    } else {
                        bundleItems.get(pos).setMealAmountTvVisible(true);
                        bundleItems.get(pos).setBottomMultiMealTvVisible(true);
                    }
                } else if (bundleItems.get(pos).getPassengers() != null && bundleItems.get(pos).getPassengers().size() == 1) {//singlr pax
                    String minPrice_aa = bundleItems.get(pos).getMealPrice();
                    if (minPrice_aa.contains(",")) {
                        minPrice_aa = minPrice_aa.replaceAll(",", "");
                    }
                    double priceAA_mealCount = Double.parseDouble(minPrice_aa);
                    int mealCount = bundleItems.get(pos).getPassengers().get(0).getMealCount();
                    if (bundleItems.get(pos).getPassengers().get(0).getMealCount() == 0) {
                        bundleItems.get(pos).setMealAmountTvVisible(false);
                        bundleItems.get(pos).setBottomMultiMealTvVisible(false);
                    } else {
                        bundleItems.get(pos).setMealAmountTvVisible(true);
                        bundleItems.get(pos).setBottomMultiMealTvVisible(true);
                    }
                }
            } else {
                // Reached when no item has more than one passenger. The label uses the singular
                // string, and the total is the unit price times the first passenger's count. Parse
                // and resource errors are only logged, which leaves the previous label in place.
                try {
                    String minPrice = bundleItems.get(pos).getMealPrice();
                    if (minPrice.contains(",")) {
                        minPrice = minPrice.replaceAll(",", "");
                    }
                    double priceAA_mealCount_value = Double.parseDouble(minPrice) * bundleItems.get(pos).getPassengers().get(0).getMealCount();

                    bundleItems.get(pos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meal_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                    if (setShowHideMultiMealsBottomCount(pos, passenger, bundleItems)) {
                        bundleItems.get(pos).setMealAmountTvVisible(false);
                        bundleItems.get(pos).setBottomMultiMealTvVisible(false);
                    } else {
                        bundleItems.get(pos).setMealAmountTvVisible(true);
                        bundleItems.get(pos).setBottomMultiMealTvVisible(true);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Second pass over the item previously chosen in the multi-meal adapter. It runs only for
        // a conflimeng selection.
        if (muliMealAdpPos != -1 && muliMealAdpPos < bundleItems.size() && isConflimengSelection) {
            if (bundleItems != null && bundleItems.get(muliMealAdpPos) != null && bundleItems.size() > 0 && bundleItems.get(muliMealAdpPos).getPassengers() != null && bundleItems.get(muliMealAdpPos).getPassengers().size() > 0) {
                if (pasengerSize != -1 && pasengerSize > 1) {
                    if (bundleItems.get(muliMealAdpPos).getPassengers() != null && bundleItems.get(muliMealAdpPos).getPassengers().size() > 1) {
                        for (int pos1 = 0; pos1 < bundleItems.get(muliMealAdpPos).getPassengers().size(); pos1++) {
                            int mealCount = bundleItems.get(muliMealAdpPos).getPassengers().get(pos1).getMealCount();
                            String minPrice_aa = bundleItems.get(muliMealAdpPos).getMealPrice();
                            if (minPrice_aa.contains(",")) {
                                minPrice_aa = minPrice_aa.replaceAll(",", "");
                            }
                            double priceAA_mealCount = Double.parseDouble(minPrice_aa);
                            // Unit price times the previous item's total count. For example, 15 ×
                            // 2 gives 30.
                            double priceAA_mealCount_value = priceAA_mealCount * totalMealCountOfPreviusItem;
                            if (priceAA_mealCount == 0) {//conflimeng
                                if (bundleItems.get(muliMealAdpPos).getPassengers().get(pos1).getMealCount() == 0) {
                                    if (totalMealCountOfPreviusItem != -1) {
                                        bundleItems.get(muliMealAdpPos).setMealCountPrice(totalMealCountOfPreviusItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                                    } else {
                                        bundleItems.get(muliMealAdpPos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                                    }
                                } else {
                                    if (totalMealCountOfPreviusItem != -1) {
                                        bundleItems.get(muliMealAdpPos).setMealCountPrice(totalMealCountOfPreviusItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                                    } else {
                                        bundleItems.get(muliMealAdpPos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                                    }
                                }
                                bundleItems.get(muliMealAdpPos).setMealAmountTvVisible(true);
                                bundleItems.get(muliMealAdpPos).setBottomMultiMealTvVisible(true);
                            } else {// priced meal: subtract this passenger's share from the running total
                                if (bundleItems.get(muliMealAdpPos).getPassengers().get(pos1).getMealCount() > 0) {
                                    // Always true here, because the outer condition already
                                    // requires isConflimengSelection.
                                    if (isConflimengSelection) {
                                        if (bundleItems.get(muliMealAdpPos).getMealAdditionPrice() != null) {
                                            // The passenger is compared by reference. Only when
                                            // the first passenger with a positive count is the
                                            // passed one is the share subtracted, so stored 60
                                            // minus 30 gives 30. Otherwise price times total is
                                            // stored as the new running total.
                                            if (passenger == bundleItems.get(muliMealAdpPos).getPassengers().get(pos1)) {
                                                priceAA_mealCount_value = bundleItems.get(muliMealAdpPos).getMealAdditionPrice() - priceAA_mealCount_value;
                                            }
                                        }
                                        if (totalMealCountOfPreviusItem != -1) {
                                            bundleItems.get(muliMealAdpPos).setMealCountPrice(totalMealCountOfPreviusItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                                        } else {
                                            bundleItems.get(muliMealAdpPos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                                        }
                                        bundleItems.get(muliMealAdpPos).setMealAdditionPrice(priceAA_mealCount_value);
                                        break;
                                    }
                                }
                            }
                        }
                        if (setShowHideMultiMealsBottomCount(muliMealAdpPos, passenger, bundleItems)) {
                            bundleItems.get(muliMealAdpPos).setMealAmountTvVisible(false);
                            bundleItems.get(muliMealAdpPos).setBottomMultiMealTvVisible(false);
                        } else {
                            bundleItems.get(muliMealAdpPos).setMealAmountTvVisible(true);
                            bundleItems.get(muliMealAdpPos).setBottomMultiMealTvVisible(true);
                        }
                    } else if (bundleItems.get(muliMealAdpPos).getPassengers() != null && bundleItems.get(muliMealAdpPos).getPassengers().size() == 1) {//singlr pax
                        String minPrice_aa = bundleItems.get(muliMealAdpPos).getMealPrice();
                        if (minPrice_aa.contains(",")) {
                            minPrice_aa = minPrice_aa.replaceAll(",", "");
                        }
                        double priceAA_mealCount = Double.parseDouble(minPrice_aa);
                        int mealCount = bundleItems.get(muliMealAdpPos).getPassengers().get(0).getMealCount();
                        if (bundleItems.get(muliMealAdpPos).getPassengers().get(0).getMealCount() == 0) {
                            bundleItems.get(muliMealAdpPos).setMealAmountTvVisible(false);
                            bundleItems.get(muliMealAdpPos).setBottomMultiMealTvVisible(false);
                        } else {
                            bundleItems.get(muliMealAdpPos).setMealAmountTvVisible(true);
                            bundleItems.get(muliMealAdpPos).setBottomMultiMealTvVisible(true);
                        }
                    }
                } else {
                    try {
                        String minPrice = bundleItems.get(muliMealAdpPos).getMealPrice();
                        if (minPrice.contains(",")) {
                            minPrice = minPrice.replaceAll(",", "");
                        }
                        double priceAA_mealCount_value = Double.parseDouble(minPrice) * bundleItems.get(pos).getPassengers().get(0).getMealCount();
                        if (totalMealCountOfPreviusItem != -1) {
                            bundleItems.get(muliMealAdpPos).setMealCountPrice(totalMealCountOfPreviusItem + " " + activity.getResources().getString(R.string.meal_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                        } else {
                            bundleItems.get(muliMealAdpPos).setMealCountPrice(totalMealCountOfItem + " " + activity.getResources().getString(R.string.meal_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(priceAA_mealCount_value, "priceDecimal", true, true));
                        }
                        if (setShowHideMultiMealsBottomCount(pos, passenger, bundleItems)) {
                            bundleItems.get(pos).setMealAmountTvVisible(false);
                            bundleItems.get(pos).setBottomMultiMealTvVisible(false);
                        } else {
                            bundleItems.get(pos).setMealAmountTvVisible(true);
                            bundleItems.get(pos).setBottomMultiMealTvVisible(true);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The tabs flag becomes false only when the current unit has at least one meal served from
        // the bundle and at least one checked meal. These need not be the same meal. The flag is
        // static and shared beyond this fragment.
        boolean isConflimViewShowing = false;
        boolean changetabsigns = false;
        if (availableUnits != null && availableUnits.size() > 0 && availableUnits.get(selectedIndex) != null) {
            for (Item meal : availableUnits.get(selectedIndex).getItemsGroup().getItems()) {
                if (meal.isOptionServedFromBundle()) {
                    isConflimViewShowing = true;
                }
                if (meal.isChecked()) {
                    changetabsigns = true;
                }
            }
        }

        if (changetabsigns && isConflimViewShowing) {
            AppConstant.InsiderConstants.isWithoutMultiMealTabs = false;
        } else {
            AppConstant.InsiderConstants.isWithoutMultiMealTabs = true;
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        saveFinalAncillariesData();
        setupViews();
        updatePriceText();
        getDataFromBundle();
        sendMealsScreenAnalytics();
    }

    /**
     * Returns false when any reservation segment is missing a meal selection. outBoundUnits is
     * iterated before its null check, so it must be non-null, and each unit needs at least one
     * item. With no reservation segments the result is true.
     */
    public boolean isValidAncillaryForMealModification(ArrayList<AvailableUnit> outBoundUnits) {
        // Reset first so the error label and the passenger lookups reflect only this call.
        currentType = "";
        passengers.clear();
        passengerById.clear();
        Map<Item, Passenger> selectedMealPassenger = new HashMap<>();
        // Always true after the clear above, so the lists are rebuilt on every call.
        if (passengers != null && passengers.size() == 0) {
            for (AvailableUnit availableUnit : outBoundUnits) {
                // Passengers come from the first item of each unit. The same traveller appears
                // once per unit.
                passengers.addAll(availableUnit.getItemsGroup().getItems().get(0).getPassengers());
            }


            for (AvailableUnit segment : outBoundUnits) {
                for (Item meal : segment.getItemsGroup().getItems()) {
                    for (Passenger p : meal.getPassengers()) {
                        // Only passengers on meals that are both checked and served from the
                        // bundle are recorded. A traveller seen on several segments keeps the last
                        // entry, because the key is the pax sequence.
                        if (meal.isChecked() && meal.isOptionServedFromBundle()) {
                            Integer paxSequence = p.getPaxSequence();
                            passengerById.put(paxSequence, p);
                        }
                    }
                }
            }
        }
        boolean isValid = true;
        for (LoadBookingReservationSegment segment : reservationSegments) {
            if (outBoundUnits != null) {
                boolean isAllMealSelected = areAllMealsSelected(outBoundUnits, segment.getSegment().getFlightSegmentRPH());
                if (!isAllMealSelected) {
                    // The contains check appends the meals text plus ", " only once, even when
                    // several segments fail.
                    if (!currentType.contains(this.getResources().getString(R.string.meals))) {
                        currentType = currentType + (this.getResources().getString(R.string.meals) + ", ");
                    }
                    isValid = false;
                }
            }
        }
        return isValid;
    }


}
