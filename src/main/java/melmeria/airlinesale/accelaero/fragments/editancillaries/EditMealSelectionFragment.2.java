package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealNameAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.MealCategoryBean;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener,
        EditAncillariesMealSelectionAdapter.NotifyMealCountListener,
        EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener {

    private View emptyStateView;
    private ImageView searchIcon;
    private EditText searchEditText;
    private RecyclerView categoryRecyclerView;
    private ArrayList<MealCategoryBean> mealCategories;
    private EditAncillariesMealNameAdapter mealNameAdapter;
    private EditAncillariesMultiMealsSelectionAdapter multiMealAdapter;
    private boolean groupToggleFlag;

    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    private int selectedIndex = 0;
    private int selectedUnitIndex = 0;
    private Map<Integer, ValidationDefinition> validationDefinitions = new HashMap<>();
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();
    private LoadBookingData loadBookingData = new LoadBookingData();
    boolean isMultiMealMode = false;

    /**
     * Rebuilds the meal list for the category at `position` on the unit at selectedIndex. Position
     * 0 takes every item with no category filter; other positions keep only items whose category
     * code matches, ignoring case.
     */
    private void updateMealSelection(int position) {
        MealCategoryBean selectedCategory = mealCategories.get(position);
        // With a single unit, a leftover second-segment index is folded back to 0 so it is not
        // rejected by the range check below.
        if (selectedIndex == 1 && availableUnits.size() == 1) {
            selectedIndex = 0;
        }

        // An index still past the end shows a retry toast and returns before any header or adapter
        // is touched.
        if (selectedIndex >= availableUnits.size()) {
            activity.showToast(getResources().getString(melmeria.airlinesale.accelaero.R.string.please_trt_again));
            return;
        }

        ArrayList<Item> allItems = availableUnits.get(selectedIndex).getItemsGroup().getItems();
        ArrayList<Item> bundleItems = new ArrayList<>();
        ArrayList<Item> nonBundleItems = new ArrayList<>();

        // Clears every header first so only the chosen category ends highlighted. If no item
        // matches, all headers stay cleared.
        for (MealCategoryBean category : mealCategories) {
            category.setHeaderSelected(false);
        }
        // True when any item of the selected unit reports it is served from a bundle. Items with a
        // null flag are ignored, and a unit typed neither Departure nor Return leaves this false.
        boolean isSegmentServedFromBundle = false;
        int headerIndex = -1;
        int extraIndex = 0;
        if (availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
            for (Item item : availableUnits.get(selectedIndex).getItemsGroup().getItems()) {
                if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle())) {
                    if (item.isOptionServedFromBundle()) {
                        isSegmentServedFromBundle = true;
                        break;
                    }
                }
            }

        } else if (availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
            for (Item item : availableUnits.get(selectedIndex).getItemsGroup().getItems()) {
                if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle())) {
                    if (item.isOptionServedFromBundle()) {
                        isSegmentServedFromBundle = true;
                        break;
                    }
                }
            }
        }

        // Two Departure units: the shown items come from departureUnits at extraIndex, not from
        // the selected available unit.
        if (availableUnits.size() == 2 && (availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure")
                && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure"))) {

            ArrayList<Item> ArrayListItems = new ArrayList<>();

            // Pick which departure unit supplies the meals for the selected segment
            if (selectedIndex == 0) {
                // headerIndex ends as the last departure unit whose multi-meal header is selected,
                // and stays -1 when none is.
                for (int i = 0; i < departureUnits.size(); i++) {
                    if (departureUnits.get(i).isMultiMealsHeaderSelected()) {
                        headerIndex = i;
                    }
                }
                // In multi-meal mode the first segment reads from the header unit, except when
                // sub-unit 0 is selected while the header sits on unit 1. Then extraIndex keeps 0.
                if (isMultiMealMode && !(selectedUnitIndex == 0 && headerIndex == 1)) {
                    extraIndex = headerIndex;
                }
            } else if (selectedIndex == 1) {
                for (int i = 0; i < departureUnits.size(); i++) {
                    if (departureUnits.get(i).isMultiMealsHeaderSelected()) {
                        headerIndex = i;
                    }
                }

                // For the second segment, unit 0 serves bundle cases, unit 1 serves segments not
                // from a bundle, and the header unit serves the remaining multi-meal case.
                if (isSegmentServedFromBundle && isMultiMealMode && selectedUnitIndex == 0 && headerIndex == 1) {
                    extraIndex = 0;
                } else if (isSegmentServedFromBundle && !isMultiMealMode) {
                    extraIndex = 0;
                } else if (!isSegmentServedFromBundle) {
                    extraIndex = 1;
                } else {
                    extraIndex = headerIndex;
                }
            } else {
                extraIndex = -1;
            }
            // This is the unit's own list, so the visibility flags set below change the shared
            // Item objects.
            ArrayListItems = departureUnits.get(extraIndex).getItemsGroup().getItems();


            if (position == 0) {
                for (Item item : ArrayListItems) {
                    // Items with a null bundle flag go into neither list. They still get their
                    // checked-state flags but never reach the adapter.
                    if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle())) {
                        if (item.isOptionServedFromBundle()) {
                            bundleItems.add(item);
                        } else if (!item.isOptionServedFromBundle()) {
                            nonBundleItems.add(item);
                        }
                    }
                    selectedCategory.setHeaderSelected(true);

                    if (item.isChecked()) {
                        item.setMealAmountTvVisible(true);
                        item.setShowMultiMealEditButton(true);
                    }
                }

                // Bundle items take precedence; non-bundle items are shown only when no bundle
                // item was found. With neither, the adapter keeps its previous content.
                if (bundleItems.size() > 0) {
                    // The last argument is the full item list of the selected available unit, even
                    // though the shown items come from departureUnits.
                    setupMealsAdapter(selectedIndex, bundleItems, allItems);

                } else if (nonBundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, nonBundleItems, allItems);
                }

            } else {
                for (int i = 0; i < ArrayListItems.size(); i++) {
                    if (ArrayListItems.get(i).getMealCategoryCode().equalsIgnoreCase(selectedCategory.getMealCategory())) {
                        if (AppUtils.isNullObjectCheck(ArrayListItems.get(i).isOptionServedFromBundle())) {
                            if (ArrayListItems.get(i).isOptionServedFromBundle()) {
                                bundleItems.add(ArrayListItems.get(i));
                            } else if (!ArrayListItems.get(i).isOptionServedFromBundle()) {
                                nonBundleItems.add(ArrayListItems.get(i));
                            }
                        }
                        selectedCategory.setHeaderSelected(true);
                        if (ArrayListItems.get(i).isChecked()) {
                            ArrayListItems.get(i).setMealAmountTvVisible(true);
                            ArrayListItems.get(i).setShowMultiMealEditButton(true);
                        }

                    }
                }

                if (bundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, bundleItems, allItems);

                } else if (nonBundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, nonBundleItems, allItems);
                }
            }
            // Clearing the pool stops recycled views from being rebound with stale header state.
            // The same refresh also runs at the end of the method.
            categoryRecyclerView.getRecycledViewPool().clear();
            mealNameAdapter.notifyDataSetChanged();
            multiMealAdapter.notifyDataSetChanged();
        } else if (availableUnits.size() == 4) {
            ArrayList<Item> ArrayListItems = new ArrayList<>();
            boolean hasDeptServedFromBundle = false;
            boolean hasReturnServedFromBundle = false;
            int deptBundleIndex = -1;
            int returnBundleIndex = -1;

            if (availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {


                if (departureUnits != null && departureUnits.size() > 0) {
                    for (int i = 0; i < departureUnits.size(); i++) {
                        if (departureUnits.get(i).isMultiMealsHeaderSelected()) {
                            deptBundleIndex = i;
                            hasDeptServedFromBundle = true;
                        }
                    }
                }
            } else if (availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                if (returnUnits != null && returnUnits.size() > 0) {
                    for (int i = 0; i < returnUnits.size(); i++) {
                        if (returnUnits.get(i).isMultiMealsHeaderSelected()) {
                            returnBundleIndex = i;
                            hasReturnServedFromBundle = true;
                        }
                    }
                }
            }


            // If no header is selected, ArrayListItems stays empty, so nothing is added and the
            // adapter is not reset.
            if (hasDeptServedFromBundle && deptBundleIndex != -1) {
                ArrayListItems = departureUnits.get(deptBundleIndex).getItemsGroup().getItems();
            } else if (hasReturnServedFromBundle && returnBundleIndex != -1) {
                ArrayListItems = returnUnits.get(returnBundleIndex).getItemsGroup().getItems();
            }


            if (position == 0) {
                for (Item item : ArrayListItems) {
                    if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle())) {
                        if (item.isOptionServedFromBundle()) {
                            bundleItems.add(item);
                        } else if (!item.isOptionServedFromBundle()) {
                            nonBundleItems.add(item);
                        }
                    }
                    selectedCategory.setHeaderSelected(true);

                    if (item.isChecked()) {
                        item.setMealAmountTvVisible(true);
                        item.setShowMultiMealEditButton(true);
                    }
                }

                if (bundleItems.size() > 0) {
                    // Unlike the two-unit branch, the full list passed here is the header unit's
                    // list, not the selected available unit's.
                    setupMealsAdapter(selectedIndex, bundleItems, ArrayListItems);

                } else if (nonBundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, nonBundleItems, ArrayListItems);
                }

            } else {
                for (int i = 0; i < ArrayListItems.size(); i++) {
                    if (ArrayListItems.get(i).getMealCategoryCode().equalsIgnoreCase(selectedCategory.getMealCategory())) {
                        if (AppUtils.isNullObjectCheck(ArrayListItems.get(i).isOptionServedFromBundle())) {
                            if (ArrayListItems.get(i).isOptionServedFromBundle()) {
                                bundleItems.add(ArrayListItems.get(i));
                            } else if (!ArrayListItems.get(i).isOptionServedFromBundle()) {
                                nonBundleItems.add(ArrayListItems.get(i));
                            }
                        }
                        selectedCategory.setHeaderSelected(true);
                        if (ArrayListItems.get(i).isChecked()) {
                            ArrayListItems.get(i).setMealAmountTvVisible(true);
                            ArrayListItems.get(i).setShowMultiMealEditButton(true);
                        }

                    }
                }

                if (bundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, bundleItems, ArrayListItems);

                } else if (nonBundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, nonBundleItems, ArrayListItems);
                }
            }

        } else {
            // Any other unit count reads straight from the selected unit's items.
            if (position == 0) {
                if (!isSegmentServedFromBundle) {
                    for (Item item : allItems) {

                        if (item.isChecked()) {
                            item.setMealAmountTvVisible(true);
                            item.setShowMultiMealEditButton(true);
                        }
                        if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle())) {
                            if (item.isOptionServedFromBundle()) {
                                bundleItems.add(item);
                            } else if (!item.isOptionServedFromBundle()) {
                                nonBundleItems.add(item);
                            }
                        }
                        selectedCategory.setHeaderSelected(true);
                    }
                } else {
                    for (Item item : allItems) {


                        // Checked items get their amount and edit controls shown even when the
                        // sub-unit filter below leaves them out of both lists.
                        if (item.isChecked()) {
                            item.setMealAmountTvVisible(true);
                            item.setShowMultiMealEditButton(true);
                        }

                        if (selectedUnitIndex == 0) {
                            if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle())) {
                                if (item.isOptionServedFromBundle()) {
                                    bundleItems.add(item);
                                }
                            }
                        } else if (selectedUnitIndex == 1) {
                            if (AppUtils.isNullObjectCheck(item.isOptionServedFromBundle())) {
                                if (!item.isOptionServedFromBundle()) {
                                    nonBundleItems.add(item);
                                }
                            }
                        }
                        selectedCategory.setHeaderSelected(true);
                    }
                }
                if (bundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, bundleItems, allItems);

                } else if (nonBundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, nonBundleItems, allItems);
                }

            } else {

                // Without bundle service, both kinds of item in the category are collected and
                // bundle items still win at the adapter step.
                if (!isSegmentServedFromBundle) {
                    for (int i = 0; i < allItems.size(); i++) {
                        if (allItems.get(i).getMealCategoryCode().equalsIgnoreCase(selectedCategory.getMealCategory())) {
                            if (AppUtils.isNullObjectCheck(allItems.get(i).isOptionServedFromBundle())) {
                                if (allItems.get(i).isOptionServedFromBundle()) {
                                    bundleItems.add(allItems.get(i));
                                } else if (!allItems.get(i).isOptionServedFromBundle()) {
                                    nonBundleItems.add(allItems.get(i));
                                }
                            }
                            selectedCategory.setHeaderSelected(true);
                            if (allItems.get(i).isChecked()) {
                                allItems.get(i).setMealAmountTvVisible(true);
                                allItems.get(i).setShowMultiMealEditButton(true);
                            }


                        }
                    }
                } else {
                    for (int i = 0; i < allItems.size(); i++) {
                        if (allItems.get(i).getMealCategoryCode().equalsIgnoreCase(selectedCategory.getMealCategory())) {
                            if (selectedUnitIndex == 0) {
                                if (AppUtils.isNullObjectCheck(allItems.get(i).isOptionServedFromBundle())) {
                                    if (allItems.get(i).isOptionServedFromBundle()) {
                                        bundleItems.add(allItems.get(i));
                                    }
                                }
                            } else if (selectedUnitIndex == 1) {
                                if (AppUtils.isNullObjectCheck(allItems.get(i).isOptionServedFromBundle())) {
                                    if (!allItems.get(i).isOptionServedFromBundle()) {
                                        nonBundleItems.add(allItems.get(i));
                                    }
                                }
                            }

                            selectedCategory.setHeaderSelected(true);
                            if (allItems.get(i).isChecked()) {
                                allItems.get(i).setMealAmountTvVisible(true);
                                allItems.get(i).setShowMultiMealEditButton(true);
                            }

                        }
                    }
                }

                if (bundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, bundleItems, allItems);

                } else if (nonBundleItems.size() > 0) {
                    setupMealsAdapter(selectedIndex, nonBundleItems, allItems);
                }
            }
        }
        // Runs for every branch that gets past the range check, including when no adapter was set
        // up, so headers repaint after being cleared.
        categoryRecyclerView.getRecycledViewPool().clear();
        mealNameAdapter.notifyDataSetChanged();
        multiMealAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the search UI: hides the keypad, restores the magnifier icon, hides and empties the
     * search field, and hides the empty-state view.
     */
    private void clearSearch() {
        Utility.hideSoftKeypad(activity);
        searchIcon.setImageResource(R.drawable.magnifier);
        searchEditText.setVisibility(View.GONE);
        searchEditText.setText("");
        emptyStateView.setVisibility(View.GONE);
    }
}
