package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Charge;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.content.res.Resources;
import android.view.View;
import android.widget.ExpandableListView;
import java.util.ArrayList;
import java.util.List;

/**
 * This fragment edits the meal ancillaries. It listens for checkbox changes, meal count changes
 * from the single and multi meal adapters, and list group expansion.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener
        , EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener
        , ExpandableListView.OnGroupExpandListener
{
    /**
     * The field starts as an empty list, so the bundle check in setPriceDataForMultiMeals skips
     * cleanly until units are assigned.
     */
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    /**
     * This index is used only when the field availableUnits holds more than one unit.
     */
    private int selectedIndex = 0;

    private String arrivalCode = "";
    private String ancillaryDataKey = "";

    /**
     * Recomputes the price text and visibility flags of every meal item for the passenger unit at
     * selectedPaxIndex, changing the Item objects in place. It then sets the global
     * isWithoutMultiMealTabs flag. Items come from the availableUnits parameter, but the bundle
     * check at the end reads the field of the same name.
     */
    public void setPriceDataForMultiMeals(final int selectedPaxIndex , Passenger selectedPax, int selectedItemIndex, boolean isGone, ArrayList<AvailableUnit> availableUnits) {
        List<Integer> count = new ArrayList<>();
        List<Integer> circleIconCount = new ArrayList<>();
        ArrayList<Item> mealItemsList = availableUnits.get(selectedPaxIndex).getItemsGroup().getItems();
        int passengerDataSize = -1;

        if(mealItemsList != null && mealItemsList.size() > 0) {
            // After the loop, passengerDataSize holds the passenger count of the last item, at an
            // index below both list sizes, that has passengers. With exactly one item, it is
            // always that item's count. It stays -1 when no item has passengers.
            for(int i=0;i<availableUnits.size();i++) {
                if (mealItemsList.size() == 1 && mealItemsList.get(0).getPassengers() != null && mealItemsList.get(0).getPassengers().size() > 0) {
                    passengerDataSize = mealItemsList.get(0).getPassengers().size();
                } else if (i < mealItemsList.size() && (mealItemsList.size() > 1 && mealItemsList.get(i).getPassengers() != null && mealItemsList.get(i).getPassengers().size() > 0 && i < mealItemsList.size())) {
                    passengerDataSize = mealItemsList.get(i).getPassengers().size();
                }
            }
        }

        // total meal count shown in the summary text
        int extraCharge;
        // extraCharge is the sum of the first passenger's meal count over the checked items.
        // Checked items with counts 2 and 1 give 3. If the first item has no passengers, the
        // fallback is selectedPax's own count, or -1 when selectedPax is null.
        if(mealItemsList!= null && mealItemsList.get(0) != null && mealItemsList.get(0).getPassengers() !=null && mealItemsList.get(0).getPassengers().size() >= 1)
        {
            for(int i=0; i<mealItemsList.size();i++)
            {
                // Once item 0 has passengers, every item is assumed to have a non-null passenger
                // list.
                if(mealItemsList.get(i).getPassengers().size() > 0 && mealItemsList.get(i).isChecked())
                {
                    count.add(mealItemsList.get(i).getPassengers().get(0).getMealCount());
                }
            }

            extraCharge = sumIntegers(count);
        }
        else {
            if(selectedPax != null)
                extraCharge = selectedPax.getMealCount();
            else
                extraCharge = -1;
        }

        if(mealItemsList != null && mealItemsList.size() > 0)
        {
            // More than one passenger per item takes the per-passenger branch. Otherwise the first
            // passenger alone drives the text.
            if (passengerDataSize != -1 && passengerDataSize > 1) {
                if (mealItemsList.get(0).getPassengers() != null && mealItemsList.get(0).getPassengers().size() > 1) {
                    for (int y = 0; y < mealItemsList.size(); y++) {
                        // Counts accumulate across the selected passengers of item y, so each
                        // passenger's text shows a running total. With counts 1 and 2, the text
                        // first reads 1 and is then overwritten with 3.
                        int mealCountMulti = 0;
                        for (int z = 0; z < mealItemsList.get(y).getPassengers().size(); z++) {
                            if (mealItemsList.get(y).isChecked()) {
                                if(mealItemsList.get(y).getPassengers().get(z).isSelected()) {
                                    mealCountMulti = mealCountMulti + mealItemsList.get(y).getPassengers().get(z).getMealCount();
                                // Every item's mealPrice is refreshed from its first charge,
                                // converted to the selected currency, before item y's price is
                                // read. Each item therefore needs at least one charge.
                                for (Item item : mealItemsList) {
                                    Charge op1 = item.getCharges().get(0);
                                    item.setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, op1.getAmount(), "priceDecimal", true, true));
                                }

                                String mealPrice = mealItemsList.get(y).getMealPrice();

                                // Grouping commas are stripped so that Double.parseDouble accepts
                                // "1,250.00" as 1250.0. Any other non-numeric text throws. This
                                // branch has no try, so the exception leaves the method.
                                if (mealPrice.contains(",")) {
                                    mealPrice = mealPrice.replaceAll(",", "");
                                }

                                double mealCost = Double.parseDouble(mealPrice);

                                double amount = mealCost * mealItemsList.get(y).getPassengers().get(z).getMealCount();
                                if (mealCost == 0) {
                                    if(mealItemsList.get(y).getPassengers().get(z).getMealCount() == 0) {
                                        mealItemsList.get(y).setMealCountPrice(mealCountMulti + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                    }
                                    else
                                        mealItemsList.get(y).setMealCountPrice(mealCountMulti + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                    mealItemsList.get(y).setMealAmountTvVisible(true);
                                    mealItemsList.get(y).setBottomMultiMealTvVisible(true);
                                } else {
                                    // The stored addition price is added to and written back, so
                                    // it grows with each passenger and each call. For example,
                                    // cost 10 × count 2 = 20, plus a stored 15, gives 35, which is
                                    // both shown and saved.
                                    if (mealItemsList.get(y).getPassengers().get(z).getMealCount() > 0) {
                                        if (mealItemsList.get(y).getMealAdditionPrice() != null)
                                            amount = amount + mealItemsList.get(y).getMealAdditionPrice();
                                        mealItemsList.get(y).setMealCountPrice(mealCountMulti + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                        mealItemsList.get(y).setMealAdditionPrice(amount);
                                    }
                                }

                                // This overrides the flags set just above. They are hidden only
                                // when the meal counts of all passengers on item y add up to zero.
                                if(setShowHideMultiMealsBottomCount(y,selectedPax, mealItemsList))
                                {
                                    mealItemsList.get(y).setMealAmountTvVisible(false);
                                    mealItemsList.get(y).setBottomMultiMealTvVisible(false);
                                }
                                else
                                {
                                    mealItemsList.get(y).setMealAmountTvVisible(true);
                                    mealItemsList.get(y).setBottomMultiMealTvVisible(true);
                                }
                            }
                            }
                        }
                    }
                } else if (mealItemsList.get(0).getPassengers() != null && mealItemsList.get(0).getPassengers().size() == 1) {
                    for (int y = 0; y < mealItemsList.size(); y++) {
                        for (int z = 0; z < mealItemsList.get(y).getPassengers().size(); z++) {
                            if (mealItemsList.get(y).isChecked()) {
                                if(mealItemsList.get(y).getPassengers().get(z).isSelected()) {
                                    {
                                        for (Item item : mealItemsList) {
                                            Charge op1 = item.getCharges().get(0);
                                            item.setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, op1.getAmount(), "priceDecimal", true, true));
                                        }

                                        String mealPrice = mealItemsList.get(y).getMealPrice();

                                        if (mealPrice.contains(",")) {
                                            mealPrice = mealPrice.replaceAll(",", "");
                                        }

                                        double mealCost = Double.parseDouble(mealPrice);

                                        int mealCountVal = mealItemsList.get(y).getPassengers().get(0).getMealCount();

                                        // In the one-passenger case only the visibility is
                                        // updated. The price text is left as it was.
                                        if (mealItemsList.get(y).getPassengers().get(0).getMealCount() == 0) {
                                            mealItemsList.get(y).setMealAmountTvVisible(false);
                                            mealItemsList.get(y).setBottomMultiMealTvVisible(false);
                                        }
                                        else {
                                            mealItemsList.get(y).setMealAmountTvVisible(true);
                                            mealItemsList.get(y).setBottomMultiMealTvVisible(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                try {
                    if (isGone) {
                        for (int y = 0; y < mealItemsList.size(); y++) {
                            if (mealItemsList.get(y).isChecked()) {
                                for (Item item : mealItemsList) {
                                    Charge op1 = item.getCharges().get(0);
                                    item.setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, op1.getAmount(), "priceDecimal", true, true));
                                }

                                String mealPrice = mealItemsList.get(y).getMealPrice();

                                if (mealPrice.contains(",")) {
                                    mealPrice = mealPrice.replaceAll(",", "");
                                }

                                double mealCost = Double.parseDouble(mealPrice);

                                double amount = mealCost * mealItemsList.get(y).getPassengers().get(0).getMealCount();
                                // The singular string is used for counts 0 and 1, and the plural
                                // only above 1.
                                if (mealItemsList.get(y).getPassengers().get(0).getMealCount() > 1) {
                                    mealItemsList.get(y).setMealCountPrice(mealItemsList.get(y).getPassengers().get(0).getMealCount() + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                } else {
                                    mealItemsList.get(y).setMealCountPrice(mealItemsList.get(y).getPassengers().get(0).getMealCount() + " " + activity.getResources().getString(R.string.meal_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                }

                                if (mealItemsList.get(y).getPassengers().get(0).getMealCount() == 0) {
                                    mealItemsList.get(y).setMealAmountTvVisible(false);
                                    mealItemsList.get(y).setBottomMultiMealTvVisible(false);
                                }
                                else {
                                    mealItemsList.get(y).setMealAmountTvVisible(true);
                                    mealItemsList.get(y).setBottomMultiMealTvVisible(true);
                                }
                            }
                        }
                    } else if (!isGone) {
                        for (int y = 0; y < mealItemsList.size(); y++) {
                            if (mealItemsList.get(y).isChecked()) {
                                for (Item item : mealItemsList) {
                                    Charge op1 = item.getCharges().get(0);
                                    item.setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, op1.getAmount(), "priceDecimal", true, true));
                                }

                                String mealPrice = mealItemsList.get(y).getMealPrice();

                                if (mealPrice.contains(",")) {
                                    mealPrice = mealPrice.replaceAll(",", "");
                                }

                                double mealCost = Double.parseDouble(mealPrice);

                                double amount = mealCost * mealItemsList.get(y).getPassengers().get(0).getMealCount();
                                if (mealItemsList.get(y).getPassengers().get(0).getMealCount() > 1) {
                                    mealItemsList.get(y).setMealCountPrice(mealItemsList.get(y).getPassengers().get(0).getMealCount() + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                } else {
                                    mealItemsList.get(y).setMealCountPrice(mealItemsList.get(y).getPassengers().get(0).getMealCount() + " " + activity.getResources().getString(R.string.meal_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                }

                                if (mealItemsList.get(y).getPassengers().get(0).getMealCount() == 0) {
                                    mealItemsList.get(y).setMealAmountTvVisible(false);
                                    mealItemsList.get(y).setBottomMultiMealTvVisible(false);
                                }
                                else {
                                    mealItemsList.get(y).setMealAmountTvVisible(true);
                                    mealItemsList.get(y).setBottomMultiMealTvVisible(true);
                                }
                            }
                        }
                    }

                    // Here a total of zero is raised to 1, so the selected-item text written later
                    // in this call reads at least 1 meal.
                    if (extraCharge == 0) {
                        extraCharge = 1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // This second pass rewrites only the item at selectedItemIndex, and -1 skips it. Its text
        // shows extraCharge, the count across checked items, next to this item's own amount.
        if(selectedItemIndex != -1 && selectedItemIndex < mealItemsList.size())
        {
            if(isGone && mealItemsList!= null && mealItemsList.get(selectedItemIndex) != null && mealItemsList.size() > 0 && mealItemsList.get(selectedItemIndex).getPassengers() !=null && mealItemsList.get(selectedItemIndex).getPassengers().size() > 0) {
                if (passengerDataSize != -1 && passengerDataSize > 1) {
                    if (mealItemsList.get(selectedItemIndex).getPassengers() != null && mealItemsList.get(selectedItemIndex).getPassengers().size() > 1) {
                        // Each passenger with a count above zero, or any passenger when the meal
                        // is free, overwrites the text. The last one written wins.
                        for (int z = 0; z < mealItemsList.get(selectedItemIndex).getPassengers().size(); z++) {
                            int mealVal = mealItemsList.get(selectedItemIndex).getPassengers().get(z).getMealCount();

                            for (Item item : mealItemsList) {
                                Charge op1 = item.getCharges().get(0);
                                item.setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, op1.getAmount(), "priceDecimal", true, true));
                            }

                            String mealPrice = mealItemsList.get(selectedItemIndex).getMealPrice();

                            if (mealPrice.contains(",")) {
                                mealPrice = mealPrice.replaceAll(",", "");
                            }

                            double mealCost = Double.parseDouble(mealPrice);

                            double amount = mealCost * mealItemsList.get(selectedItemIndex).getPassengers().get(z).getMealCount();
                            if (mealCost == 0) {
                                if (mealItemsList.get(selectedItemIndex).getPassengers().get(z).getMealCount() == 0)
                                    mealItemsList.get(selectedItemIndex).setMealCountPrice(extraCharge + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                else
                                    mealItemsList.get(selectedItemIndex).setMealCountPrice(extraCharge + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                mealItemsList.get(selectedItemIndex).setMealAmountTvVisible(true);
                                mealItemsList.get(selectedItemIndex).setBottomMultiMealTvVisible(true);
                            } else {
                                if (mealItemsList.get(selectedItemIndex).getPassengers().get(z).getMealCount() > 0) {
                                    if (z == 0)
                                        mealItemsList.get(selectedItemIndex).setMealCountPrice(extraCharge + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
                                    else
                                        mealItemsList.get(selectedItemIndex).setMealCountPrice(extraCharge + " " + activity.getResources().getString(R.string.meals_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));

                                }
                            }
                        }

                        // As in the first pass, visibility depends only on whether all passengers
                        // on the selected item have zero meals.
                        if(setShowHideMultiMealsBottomCount(selectedItemIndex, selectedPax, mealItemsList))
                        {
                            mealItemsList.get(selectedItemIndex).setMealAmountTvVisible(false);
                            mealItemsList.get(selectedItemIndex).setBottomMultiMealTvVisible(false);
                        }
                        else
                        {
                            mealItemsList.get(selectedItemIndex).setMealAmountTvVisible(true);
                            mealItemsList.get(selectedItemIndex).setBottomMultiMealTvVisible(true);
                        }
                    } else if (mealItemsList.get(selectedItemIndex).getPassengers() != null && mealItemsList.get(selectedItemIndex).getPassengers().size() == 1) {

                        for (Item item : mealItemsList) {
                            Charge op1 = item.getCharges().get(0);
                            item.setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, op1.getAmount(), "priceDecimal", true, true));
                        }

                        String mealPrice = mealItemsList.get(selectedItemIndex).getMealPrice();

                        if (mealPrice.contains(",")) {
                            mealPrice = mealPrice.replaceAll(",", "");
                        }

                        double mealCost = Double.parseDouble(mealPrice);

                        int mealCountVal = mealItemsList.get(selectedItemIndex).getPassengers().get(0).getMealCount();

                        if (mealItemsList.get(selectedItemIndex).getPassengers().get(0).getMealCount() == 0) {
                            mealItemsList.get(selectedItemIndex).setMealAmountTvVisible(false);
                            mealItemsList.get(selectedItemIndex).setBottomMultiMealTvVisible(false);
                        }
                        else {
                            mealItemsList.get(selectedItemIndex).setMealAmountTvVisible(true);
                            mealItemsList.get(selectedItemIndex).setBottomMultiMealTvVisible(true);
                        }
                    }
                }
                else {
                    // The one-passenger path always uses the singular meal_selected string,
                    // whatever extraCharge is.
                    try {
                        for (Item item : mealItemsList) {
                            Charge op1 = item.getCharges().get(0);
                            item.setMealPrice(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, op1.getAmount(), "priceDecimal", true, true));
                        }

                        String mealPrice = mealItemsList.get(selectedItemIndex).getMealPrice();

                        if (mealPrice.contains(",")) {
                            mealPrice = mealPrice.replaceAll(",", "");
                        }

                        double mealCost = Double.parseDouble(mealPrice);

                        double amount = mealCost * mealItemsList.get(selectedIndex).getPassengers().get(0).getMealCount();
                        mealItemsList.get(selectedItemIndex).setMealCountPrice(extraCharge + " " + activity.getResources().getString(R.string.meal_selected) + activity.getResources().getString(R.string.total) + " " + AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));

                        if (!(mealItemsList.get(selectedItemIndex).getPassengers().get(0).getMealCount() == 0)) {
                            mealItemsList.get(selectedItemIndex).setMealAmountTvVisible(true);
                            mealItemsList.get(selectedItemIndex).setBottomMultiMealTvVisible(true);
                        }
                        else {
                            mealItemsList.get(selectedItemIndex).setMealAmountTvVisible(false);
                            mealItemsList.get(selectedItemIndex).setBottomMultiMealTvVisible(false);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        boolean isSelected = false;
        boolean isServedFromBundle = false;

        // The bundle check reads the field, not the parameter. A single unit is always read at
        // index 0. Otherwise the field selectedIndex picks the unit.
        if(this.availableUnits != null && this.availableUnits.size() > 0)
        {
            AvailableUnit data = this.availableUnits.get(this.availableUnits.size() == 1 ? 0 : this.selectedIndex);
            if(data != null)
            {
                for (Item item : this.availableUnits.get(this.availableUnits.size() == 1 ? 0 : this.selectedIndex).getItemsGroup().getItems())
                {
                    if(item.isOptionServedFromBundle())
                        isServedFromBundle = true;

                    if(item.isChecked())
                        isSelected = true;
                }
            }
        }

        // The flag is false only when the unit has a checked item and a bundle-served item. These
        // can be different items: one checked item plus another served from the bundle is enough.
        if(isSelected && isServedFromBundle)
            AppConstant.InsiderConstants.isWithoutMultiMealTabs = false;
        else
            AppConstant.InsiderConstants.isWithoutMultiMealTabs = true;
    }

    /**
     * Returns true when the meal counts of all passengers on the item at the given index sum to
     * zero, including when the passenger list is empty. Callers pass an item index, not a
     * passenger index. A null passenger list throws.
     */
    public boolean setShowHideMultiMealsBottomCount(int selectedPaxIndex, Passenger selectedPax, ArrayList<Item> mealItemsList)
    {
        int amount = 0;
        boolean isAllSetZero = false;
        for(Passenger passenger : mealItemsList.get(selectedPaxIndex).getPassengers())
        {
            amount = amount + passenger.getMealCount();
        }

        if(amount == 0)
            isAllSetZero = true;

        return isAllSetZero;
    }
}
