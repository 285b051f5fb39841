package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesSeatHeaderAdapter;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener,
		EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener {
	private RecyclerView mealRecyclerView;
	private ExpandableListView mealListView;
	private EditText searchEditText;
	Button confirmButton;
	private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
	private ArrayList<Item> lastSelectedItems;
	private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
	private Map<Integer, ValidationDefinition> validationDefinitions = new HashMap<>();
	private ArrayList<Item> bundleItems;
	private EditAncillariesSeatHeaderAdapter seatHeaderAdapter;
	private int openFrom;
	private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
	private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();
	private EditAncillariesMealSelectionAdapter mealSelectionAdapter;
	private EditAncillariesMultiMealsSelectionAdapter multiMealAdapter;
	private boolean groupToggleFlag;
	boolean hasBundledOption = false;
	private int selectedIndex = 0;
	private int selectedUnitIndex = 0;
	private ArrayList<LoadBookingReservationSegment> segmentList = new ArrayList<>();
	private List<String> labelList = new ArrayList<>();
	private String currentText = "";
	private String previousText = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.activity_meal, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search:
				if (searchEditText.getVisibility() == View.GONE) {
					showSearchField();
				} else {
					clearSearch();
				}
				break;
			case R.id.iv_back_meal:
				backPressed();

				break;
			case R.id.bt_meal:
				// The multi-meal path runs only when app data is loaded and the carrier setting
				// equals "true", ignoring case; anything else takes the single-meal path.
				if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
						&& AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
					applyMealSelections();
					// The per-item addition price is cleared on every departure and return item
					// before the unit list is saved.
					if (departureUnits != null && departureUnits.size() > 0) {
						for (AvailableUnit unit : departureUnits) {
							for (Item item : unit.getItemsGroup().getItems()) {
								item.setMealAdditionPrice(null);
							}
						}
					}
					if (returnUnits != null && returnUnits.size() > 0) {
						for (AvailableUnit unit : returnUnits) {
							for (Item item : unit.getItemsGroup().getItems()) {
								item.setMealAdditionPrice(null);
							}
						}
					}
					try {
						AppPrefence.INSTANCE.setMealList("PARCEABLE_ARRAY_MEALS", availableUnits);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// The static flag is set before the result is handed back and the back stack
					// popped, so it is already true when the previous fragment resumes.
					FinalEditAncillariesFragment.isOnActivityResultExecuteOnce = true;
					returnMealsToTarget(availableUnits);
					getFragmentManager().popBackStack();
				}
				break;
			case R.id.iv_left_arrow:
				// Moves left only from index 1 upward; the scroll uses selectedIndex as left by
				// selectMealTab.
				if (selectedIndex > 0) {
					selectMealTab(selectedIndex - 1);
					mealRecyclerView.scrollToPosition(selectedIndex);
				}
				break;
			case R.id.iv_right_arrow:
				// Moves right only while below the last header index, for example up to 2 with 4
				// headers.
				if (seatHeaderAdapter != null && selectedIndex < seatHeaderAdapter.getItemCount() - 1) {
					selectMealTab(selectedIndex + 1);
					mealRecyclerView.scrollToPosition(selectedIndex);
				}
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExtendedDataHolder holder = ExtendedDataHolder.getInstance();
		List<ValidationDefinition> list = new ArrayList<>();

		if (holder != null) {
			availableUnits = (ArrayList<AvailableUnit>) holder.getExtra("extra_meal_list");
			reservationSegments = (ArrayList<LoadBookingReservationSegment>) holder.getExtra("extra_saved_res_list");

			// The key contains a non-ASCII character and must match the stored key exactly, or
			// openFrom keeps its default of 0.
			if (holder.getExtra("an\u0192cillary_selection_fragment_open_from") != null)
				openFrom = (int) holder.getExtra("an\u0192cillary_selection_fragment_open_from");

			list = (List<ValidationDefinition>) holder.getExtra("validation_definitions");
		}

		// Cleared first so entries from an earlier onCreate do not survive into the rebuilt map.
		validationDefinitions.clear();

		if (AppUtils.isEmptyArray(list)) {
			for (ValidationDefinition el : list) {
				// Definitions are keyed by rule validation id; a later definition with the same id
				// replaces the earlier one.
				validationDefinitions.put(el.getRuleValidationId(), el);
			}
		}
	}

	/**
	 * -1 means no group has been expanded yet; onGroupExpand keeps this in step with the list.
	 */
	private int expandedGroupIndex = -1;


	@Override
	public void onGroupCheckBoxClick(int groupPosition, boolean isChecked, int checkBoxCount, Item mealItem, ArrayList<Item> bundleItems) {
		// Check if the clicked group is already expanded
		if (expandedGroupIndex == groupPosition) {
			expandedGroupIndex = -1;
			mealListView.expandGroup(groupPosition);
		} else if (expandedGroupIndex == -1) {//first time
			// Ends on the last bundle item whose single passenger has a non-zero meal count. For
			// counts 0, 2, 1 it ends at 2; with none it stays -1.
			int oldPosition = -1;
			for (int i = 0; i < bundleItems.size(); i++) {
				if (bundleItems.get(i) != null && bundleItems.get(i).getPassengers() != null) {
					if (bundleItems.get(i).getPassengers().size() == 1) {
						if (AppUtils.isNullObjectCheck(bundleItems.get(i).getPassengers().get(0).getMealCount()) && bundleItems.get(i).getPassengers().get(0).getMealCount() != 0) {
							oldPosition = i;
						}
					}
				}
			}

			if (oldPosition != -1) {
				if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
						&& AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API))
						&& Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
					if (multiMealAdapter != null) {
						multiMealAdapter.setOldPositionForMultiMealsUI(oldPosition);
					}
				}
			}
		} else {
			if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
					&& AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API))
					&& Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
				if (multiMealAdapter != null) {
					multiMealAdapter.setOldPositionForMultiMealsUI(expandedGroupIndex);
				}
			}

		}

		mealListView.expandGroup(groupPosition);
		this.bundleItems = bundleItems;
		lastSelectedItems = bundleItems;
		updatePriceText();

		// The flag alternates, so every second call expands the group one more time.
		if (!groupToggleFlag) {
			groupToggleFlag = true;
		} else {
			mealListView.expandGroup(groupPosition);
			groupToggleFlag = false;
		}
	}

	@Override
	public void onChildCheckBoxClick(int groupPosition, int checkBoxCount, boolean isChecked, int whichType) {

		if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
				&& AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
			if (multiMealAdapter != null) {
				// Flips the selection of passenger checkBoxCount within group groupPosition.
				Passenger passenger = multiMealAdapter.getAdapterData().get(groupPosition).getPassengers().get(checkBoxCount);
				if (!passenger.isSelected()) passenger.setSelected(true);
				else passenger.setSelected(false);
				multiMealAdapter.notifyDataSetChanged();
			}
		} else {
			Passenger passenger = mealSelectionAdapter.getAdapterData().get(groupPosition).getPassengers().get(checkBoxCount);
			if (!passenger.isSelected()) passenger.setSelected(true);
			else passenger.setSelected(false);
			mealSelectionAdapter.notifyDataSetChanged();
		}
		updatePriceText();
	}


	@Override
	public void onGroupExpand(int groupPosition) {
		expandedGroupIndex = groupPosition;
	}

	@Override
	public void onMealCountChange(boolean serializableExtra, int serializableExtra1) {
		// bundleItems is set only by a group click or a multi-meal change, so one of those must
		// run before this.
		bundleItems.get(serializableExtra1).setChecked(serializableExtra);
		updatePriceText();
		mealSelectionAdapter.notifyDataSetChanged();

	}

	@Override
	public void onMultiMealMealCountChange(boolean serializableExtra, int newPosition, Passenger passenger, int oldPosition, int changeTabPosition, boolean forSelectAllCase, boolean checkFirstTimePassenger,
										   int passengerSize) {
		//getting the updated items list
		if (lastSelectedItems != null && lastSelectedItems.size() > 0) {
			bundleItems = lastSelectedItems;
		}

		// The checked state goes onto the last selected list, when it is non-empty, before
		// bundleItems is replaced below.
		bundleItems.get(newPosition).setChecked(serializableExtra);

		// With several units the selected tab's items are used. With one unit they are used only
		// when its type is Departure or Return, ignoring case.
		if (availableUnits != null && availableUnits.size() > 1) {
			bundleItems = availableUnits.get(selectedIndex).getItemsGroup().getItems();
		} else if (availableUnits != null && availableUnits.size() == 1) {
			if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure")) {
				bundleItems = availableUnits.get(0).getItemsGroup().getItems();
			} else if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")) {
				bundleItems = availableUnits.get(0).getItemsGroup().getItems();
			}
		}

		updatePriceText();

		if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
				&& AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {

			boolean isBundleAvailable = false;
			if (bundleItems != null && bundleItems.size() > 0) {
				for (Item item : bundleItems) {
					if (item.isOptionServedFromBundle()) {
						isBundleAvailable = true;
					}
				}
			}
			// hasBundledOption is only ever set to true in this class, never back to false.
			if (isBundleAvailable) {
				hasBundledOption = true;
			}

			if (bundleItems != null && bundleItems.size() > 0 && isBundleAvailable) {
				for (Item item : bundleItems) {
					// Only the first unchecked item showing both the amount and the edit button is
					// hidden.
					if (item.isMealAmountTvVisible() && item.isShowMultiMealEditButton() && !item.isChecked()) {
						item.setMealAmountTvVisible(false);
						item.setShowMultiMealEditButton(false);
						break;
					}
				}


				// When no old position was given, the first item showing both amount and edit
				// button is used, but only if a tab change is in progress.
				if (oldPosition == -1) {
					for (int i = 0; i < bundleItems.size(); i++) {
						if (bundleItems.get(i).isMealAmountTvVisible() && bundleItems.get(i).isShowMultiMealEditButton() && changeTabPosition != -1) {
							oldPosition = i;
							break;
						}
					}
				}

			}

			//changing the position of the last clicked item from bundle item list to total meal list
			//for handling the count and price
			int oldPositionFinal = -1;
			// Maps the clicked index from the last selected list to the same offer item id in
			// bundleItems. If lastSelectedItems[2] matches bundleItems[5], the result is 5; with
			// no match newPosition is kept.
			int newPositionFinal = newPosition;

			if (lastSelectedItems != null && lastSelectedItems.size() > 0) {
				for (int j = 0; j < bundleItems.size(); j++) {
					if (bundleItems.get(j).getOfferItemId().equalsIgnoreCase(lastSelectedItems.get(newPositionFinal).getOfferItemId())) {
						oldPositionFinal = j;
						break;
					}
				}
			}

			if (oldPositionFinal != -1) {
				newPositionFinal = oldPositionFinal;
			}

			// On the first unit the old position is always taken from where the passenger is
			// found, replacing any value passed in or derived above.
			if (selectedUnitIndex == 0) {
				oldPosition = findPassengerPosition(passenger, bundleItems);
			}


			// When old and new positions are equal, -1 keeps the same item from being treated as
			// both.
			if (newPositionFinal == oldPosition) oldPosition = -1;

			// A passenger's first selection passes -1 as the old position.
			if (checkFirstTimePassenger) {
				incrementDecrementAndSetPrice(newPositionFinal, passenger, -1, isBundleAvailable, forSelectAllCase, checkFirstTimePassenger);
			} else {
				incrementDecrementAndSetPrice(newPositionFinal, passenger, oldPosition, isBundleAvailable, forSelectAllCase, checkFirstTimePassenger);
			}

			if (oldPosition != -1 && changeTabPosition != -1 && isBundleAvailable) {
				if (setShowHideMultiMealsBottomCount(oldPosition, passenger, bundleItems)) {
					bundleItems.get(changeTabPosition).setMealAmountTvVisible(true);
				}
			}

			updateSelectionHint(bundleItems, isBundleAvailable);

			// When the filter returns no options for the selected unit, tab counts are computed
			// with the bundle flag off.
			if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
				setCountsFotTabs(isBundleAvailable);
			} else if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() == 0) {
				setCountsFotTabs(false);
			}


			if (multiMealAdapter != null) {
				multiMealAdapter.notifyDataSetChanged();
			}

		} else {

			mealSelectionAdapter.notifyDataSetChanged();
		}

	}
}
