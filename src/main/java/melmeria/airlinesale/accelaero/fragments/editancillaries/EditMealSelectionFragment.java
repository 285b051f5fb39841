package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.createancillaries.MultiMealsSelectionHeaderAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealNameAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesSeatHeaderAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.MealCategoryBean;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.NewBooking;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for editing meal ancillaries on an existing booking. It listens for clicks, checkbox
 * changes, meal count changes from the single and multi-meal adapters, and group expansion.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener,
        EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener {
    public static final String TAG = EditMealSelectionFragment.class.getSimpleName();
    private ArrayList<Item> lastSelectedItems;
    private ImageView editRedirectButton;
    private ImageView expandButton;
    private boolean groupToggleFlag;
    private MultiMealsSelectionHeaderAdapter multiMealsHeaderAdapter;
    private RelativeLayout detailsCountLayout;
    Button confirm_book;
    private NewBooking newBooking;
    private EditAncillariesSeatHeaderAdapter seatHeaderAdapter;
    private EditAncillariesMealSelectionAdapter mealSelectionAdapter;
    private EditAncillariesMultiMealsSelectionAdapter multiMealAdapter;
    private ArrayList<MealCategoryBean> mealCategoryBeans;
    private EditAncillariesMealNameAdapter mealNameAdapter;
    private ExpandableListView mealListView;
    private RecyclerView mealRecyclerView;
    private RecyclerView categoryRecyclerView;
    private RecyclerView mealTypeOfferRv;
    private View emptyStateView;
    private ImageView editSearchImageView;
    private ImageView searchCloseImageView;
    private EditText searchEditText;
    private TextView anciCountText;
    private TextView anciAmountText;
    private TextView headerText;
    private TextView currencyText;
    private int openFrom;
    private RelativeLayout searchLayout;
    private LinearLayout ll_actualTabLayout;
    private ArrayList<Item> bundleItems;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    private ArrayList<LoadBookingReservationSegment> segmentList = new ArrayList<>();
    private int selectedIndex = 0;
    private int lastSelectedTab = 0;
    private Map<Integer, ValidationDefinition> validationDefinitions = new HashMap<>();
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();
    boolean hasMealSelection = false;
    /**
     * Starts at -1, which no list position can take.
     */
    private int lastExpandedPosition = -1;
    int expandedGroupPosition = -1;
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    private LoadBookingData loadBookingData = new LoadBookingData();
    private List<Passenger> passengers = new ArrayList<>();
    Map<Integer, Passenger> passengerByID = new HashMap<>();
    private List<String> firstStringList = new ArrayList<>();
    List<String> selectedMeals = new ArrayList<>();
    private String currentType = "";
    boolean hasBundledOption = false;
    boolean isMultiMealMode = false;
    ArrayList<AvailableUnit> connectingUnits = new ArrayList<>();
    ArrayList<AvailableUnit> returnUnits2 = new ArrayList<>();
    int passengerCount = 0;
    boolean isMealSelectable = true;
    boolean isFirstLoad = true;
    private String mealCategoryName = "";
    private String mealCategoryCode = "";
    private String cabinClass = "";
    private String referenceNo = "";
    private String departureCode = "";
    private String arrivalCode = "";
    private String inboundDestination = "";
    private String ancillaryDataKey = "";

    /**
     * Returns the argument's own getPassengerOldPosition() when that same Passenger instance,
     * compared by reference, appears under any item with an equal meal count. Otherwise it returns
     * -1, including for a null or empty list. Which item matched does not change the value.
     */
    private int findpassengerPosition(Passenger passenger, ArrayList<Item> passenger1) {
        int position = -1;
        ArrayList<Integer> myIntegerList = new ArrayList<>();
        if (passenger1 != null) {
            if (passenger1.size() > 0) {
                for (int i = 0; i < passenger1.size(); i++) {
                    for (int j = 0; j < passenger1.get(i).getPassengers().size(); j++) {
                        if (passenger1.get(i).getPassengers().get(j) == passenger
                                && passenger1.get(i).getPassengers().get(j).getMealCount() == passenger.getMealCount()) {
                            // The position comes from the argument, not from i or j, so later
                            // matches in other items give the same result.
                            position = passenger.getPassengerOldPosition();
                            break;
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * Classifies the meal selections held in connectingUnits and returnUnits2 as -1, 0, 1, 2 or 3.
     * Passengers with a non-zero meal count are collected per unit: mealListNew and mealListOld
     * come from the first two connecting units, mealListNew2 and mealListOld2 from the first two
     * return units. Each list is compared with maxMealPassengerSize, the passenger count of the
     * first item of the first unit.
     */
    private int getMealSelectionState(int tabIndex, boolean isDepartureMealSelected, boolean isReturnMealSelected) {
        //Check for single and double sector Meal selections
        int result = -1;
        ArrayList<Passenger> mealListNew = new ArrayList<>();
        ArrayList<Passenger> mealListOld = new ArrayList<>();
        ArrayList<Passenger> mealListNew2 = new ArrayList<>();
        ArrayList<Passenger> mealListOld2 = new ArrayList<>();

        int maxMealPassengerSize = -1;

        if (connectingUnits != null) {
            if (connectingUnits.size() < 1) {
                //Not Selected
            } else {
                // Requires the first unit to have at least one item. An empty item list throws
                // here instead of counting as no selection.
                maxMealPassengerSize = connectingUnits.get(0).getItemsGroup().getItems().get(0).getPassengers().size();
                if (connectingUnits.get(0).getItemsGroup().getItems().get(0).getPassengers().size() == 1) {
                    //Single pax
                } else {
                    //Multi Pax
                }


                if (connectingUnits.size() > 1) {
                    if (connectingUnits.get(1).getItemsGroup().getItems().get(0).getPassengers().size() == 1) {
                    } else {
                    }
                }
                for (int i = 0; i < connectingUnits.get(0).getItemsGroup().getItems().size(); i++) {
                    for (int j = 0; j < connectingUnits.get(0).getItemsGroup().getItems().get(i).getPassengers().size(); j++) {
                        if (connectingUnits.get(0).getItemsGroup().getItems().get(i).getPassengers().get(j).getMealCount() != 0) {
                            mealListNew.add(connectingUnits.get(0).getItemsGroup().getItems().get(i).getPassengers().get(j));
                        }
                    }
                }

                if (connectingUnits.size() > 1) {
                    for (int i = 0; i < connectingUnits.get(1).getItemsGroup().getItems().size(); i++) {
                        for (int j = 0; j < connectingUnits.get(1).getItemsGroup().getItems().get(i).getPassengers().size(); j++) {
                            if (connectingUnits.get(1).getItemsGroup().getItems().get(i).getPassengers().get(j).getMealCount() != 0) {
                                mealListOld.add(connectingUnits.get(1).getItemsGroup().getItems().get(i).getPassengers().get(j));
                            }
                        }
                    }
                }
            }
        }
        if (returnUnits2 != null) {
            if (returnUnits2.size() < 1) {
                //Not Selected
            } else {
                // Overwrites the connecting-unit value whenever returnUnits2 is not empty, so all
                // four lists are measured against the return-side passenger count. If both unit
                // lists are null or empty the size stays -1, which no list size can equal.
                maxMealPassengerSize = returnUnits2.get(0).getItemsGroup().getItems().get(0).getPassengers().size();
                if (returnUnits2.get(0).getItemsGroup().getItems().get(0).getPassengers().size() == 1) {
                    //Single pax
                } else {
                    //Multi Pax
                }


                if (returnUnits2.size() > 1) {
                    if (returnUnits2.get(1).getItemsGroup().getItems().get(0).getPassengers().size() == 1) {
                    } else {

                    }
                }
                for (int i = 0; i < returnUnits2.get(0).getItemsGroup().getItems().size(); i++) {
                    for (int j = 0; j < returnUnits2.get(0).getItemsGroup().getItems().get(i).getPassengers().size(); j++) {
                        if (returnUnits2.get(0).getItemsGroup().getItems().get(i).getPassengers().get(j).getMealCount() != 0) {
                            mealListNew2.add(returnUnits2.get(0).getItemsGroup().getItems().get(i).getPassengers().get(j));
                        }
                    }
                }

                if (returnUnits2.size() > 1) {
                    for (int i = 0; i < returnUnits2.get(1).getItemsGroup().getItems().size(); i++) {
                        for (int j = 0; j < returnUnits2.get(1).getItemsGroup().getItems().get(i).getPassengers().size(); j++) {
                            if (returnUnits2.get(1).getItemsGroup().getItems().get(i).getPassengers().get(j).getMealCount() != 0) {
                                mealListOld2.add(returnUnits2.get(1).getItemsGroup().getItems().get(i).getPassengers().get(j));
                            }
                        }
                    }
                }
            }
        }

        // The two conditions together admit every case except one: return selected, departure not,
        // and mealListNew2 short of maxMealPassengerSize. That case goes straight to the check at
        // the end of the method. Worked case: departure selected, return not, max 2, both
        // passengers fed on the first connecting unit and none on the second. This falls through
        // to the check above the branch that returns 1 in multi-meal mode and -1 otherwise.
        if ((isDepartureMealSelected || !isReturnMealSelected || mealListNew2.size() == maxMealPassengerSize || mealListOld2.size() == maxMealPassengerSize)
                && (isDepartureMealSelected || !isReturnMealSelected || mealListNew2.size() == maxMealPassengerSize || mealListOld2.size() != maxMealPassengerSize)) {
            // The else side is reached only with return selected, departure not, mealListNew2 full
            // and mealListOld2 not full. It yields 3 in multi-meal mode with departure units, or
            // under the four-unit check below, and 1 otherwise.
            if (isDepartureMealSelected || !isReturnMealSelected || mealListNew2.size() != maxMealPassengerSize || mealListOld2.size() == maxMealPassengerSize) {
                if (isDepartureMealSelected && !isReturnMealSelected && mealListNew.size() != maxMealPassengerSize && mealListOld.size() != maxMealPassengerSize
                        || isDepartureMealSelected && !isReturnMealSelected && mealListNew.size() != maxMealPassengerSize && mealListOld.size() == maxMealPassengerSize) {
                    // connectingUnits.get(1) is evaluated only in multi-meal mode, so that path
                    // needs at least two connecting units. Outside multi-meal mode this returns -1
                    // when any departure meal is present and falls through when none is.
                    if ((!isMultiMealMode || !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1)))
                            && (isMultiMealMode || mealListNew.size() != 0 || mealListOld.size() != 0)) {
                        return result;
                    }
                } else {
                    if (isDepartureMealSelected && !isReturnMealSelected && mealListNew.size() == maxMealPassengerSize && mealListOld.size() != maxMealPassengerSize) {
                        if (isMultiMealMode) {
                            return 1;
                        }
                        return result;
                    }
                    // With both units of the selected direction fully covered, the state is -1
                    // regardless of the other direction.
                    if (isDepartureMealSelected && !isReturnMealSelected && mealListNew.size() == maxMealPassengerSize && mealListOld.size() == maxMealPassengerSize
                            || !isDepartureMealSelected && isReturnMealSelected && mealListNew2.size() == maxMealPassengerSize && mealListOld2.size() == maxMealPassengerSize) {
                        return result;
                    }
                    if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() != maxMealPassengerSize
                            && mealListNew2.size() != maxMealPassengerSize && mealListOld2.size() > 0 && mealListOld2.size() != maxMealPassengerSize) {
                        return 1;
                    }
                    if ((mealListNew.size() == maxMealPassengerSize || mealListOld.size() <= 0 || mealListOld.size() != maxMealPassengerSize || mealListNew2.size() == maxMealPassengerSize || mealListOld2.size() <= 0 || mealListOld2.size() == maxMealPassengerSize)
                            && (mealListNew.size() == maxMealPassengerSize || mealListOld.size() <= 0 || mealListOld.size() == maxMealPassengerSize || mealListNew2.size() != maxMealPassengerSize || mealListOld2.size() <= 0 || mealListOld2.size() == maxMealPassengerSize)
                            && (mealListNew.size() == maxMealPassengerSize || mealListOld.size() <= 0 || mealListOld.size() == maxMealPassengerSize || mealListNew2.size() == maxMealPassengerSize || mealListOld2.size() <= 0 || mealListOld2.size() != maxMealPassengerSize)
                            && (mealListNew.size() == maxMealPassengerSize || mealListOld.size() <= 0 || mealListOld.size() != maxMealPassengerSize || mealListNew2.size() != maxMealPassengerSize || mealListOld2.size() <= 0 || mealListOld2.size() != maxMealPassengerSize)) {
                        if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() != maxMealPassengerSize && mealListNew2.size() == maxMealPassengerSize
                                && mealListOld2.size() > 0 && mealListOld2.size() == maxMealPassengerSize
                                || mealListNew.size() == maxMealPassengerSize && mealListOld.size() == 0 && mealListNew2.size() == 0 && mealListOld2.size() == 0
                                || mealListNew.size() == maxMealPassengerSize && mealListOld.size() == 0 && mealListNew2.size() == maxMealPassengerSize
                                && mealListOld2.size() == maxMealPassengerSize) {
                            return 1;
                        }
                        if (mealListNew.size() != 0 || mealListOld.size() != 0 || mealListNew2.size() != maxMealPassengerSize || mealListOld2.size() != 0) {
                            if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() == maxMealPassengerSize && mealListNew2.size() != maxMealPassengerSize
                                    && mealListOld2.size() > 0 && mealListOld2.size() == maxMealPassengerSize) {
                                return 2;
                            }
                            if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() == maxMealPassengerSize && mealListNew2.size() == maxMealPassengerSize
                                    && mealListOld2.size() > 0 && mealListOld2.size() != maxMealPassengerSize || mealListNew.size() == maxMealPassengerSize
                                    && mealListOld.size() > 0 && mealListOld.size() == maxMealPassengerSize && mealListNew2.size() == maxMealPassengerSize
                                    && mealListOld2.size() == 0) {
                                return 3;
                            }
                            if ((mealListNew.size() != 0 || mealListOld.size() <= 0 || mealListOld.size() != maxMealPassengerSize || mealListNew2.size() != 0
                                    || mealListOld2.size() <= 0 || mealListOld2.size() != maxMealPassengerSize) && (mealListNew.size() <= 0
                                    || mealListNew.size() == maxMealPassengerSize || mealListOld.size() <= 0 || mealListOld.size() != maxMealPassengerSize
                                    || mealListNew2.size() <= 0 || mealListNew2.size() == maxMealPassengerSize || mealListOld2.size() <= 0
                                    || mealListOld2.size() != maxMealPassengerSize) && (mealListNew.size() != 0 || mealListOld.size() != 0
                                    || mealListNew2.size() != 0 || mealListOld2.size() <= 0 || mealListOld2.size() != maxMealPassengerSize) && (mealListNew.size()
                                    <= 0 || mealListNew.size() <= 0 || mealListNew.size() == maxMealPassengerSize || mealListOld.size() <= 0
                                    || mealListOld.size() == maxMealPassengerSize || mealListNew2.size() <= 0 || mealListNew2.size() == maxMealPassengerSize
                                    || mealListOld2.size() <= 0 || mealListOld2.size() != maxMealPassengerSize) && (mealListNew.size() <= 0
                                    || mealListNew.size() == maxMealPassengerSize || mealListOld.size() != 0 || mealListNew2.size() != 0
                                    || mealListOld2.size() <= 0 || mealListOld2.size() != maxMealPassengerSize)) {
                                if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() != maxMealPassengerSize && mealListNew2.size() == 0
                                        && mealListOld2.size() > 0 && mealListOld2.size() == maxMealPassengerSize) {
                                    return 1;
                                }
                                if ((mealListNew.size() != 0 || mealListOld.size() != 0 || mealListNew2.size() != 0 || mealListOld2.size() != 0)
                                        && (mealListNew.size() <= 0 || mealListNew.size() <= 0 || mealListNew.size() == maxMealPassengerSize
                                        || mealListOld.size() <= 0 || mealListOld.size() == maxMealPassengerSize || mealListNew2.size() <= 0
                                        || mealListNew2.size() == maxMealPassengerSize || mealListOld2.size() <= 0 || mealListOld2.size() == maxMealPassengerSize)
                                        && (mealListNew.size() != 0 || mealListOld.size() <= 0 || mealListOld.size() != maxMealPassengerSize
                                        || mealListNew2.size() != 0 || mealListOld2.size() != 0)) {
                                    if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() == 0 && mealListNew2.size() == 0
                                            && mealListOld2.size() > 0 && mealListOld2.size() == maxMealPassengerSize || mealListNew.size() > 0
                                            && mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() != maxMealPassengerSize
                                            && mealListNew2.size() > 0 && mealListNew2.size() != maxMealPassengerSize && mealListOld2.size() > 0
                                            && mealListOld2.size() == maxMealPassengerSize) {
                                        return 1;
                                    }
                                    if ((mealListNew.size() != 0 || mealListOld.size() <= 0 || mealListOld.size() != maxMealPassengerSize
                                            || mealListNew2.size() != maxMealPassengerSize || mealListOld2.size() != 0) && (mealListNew.size() <= 0
                                            || mealListNew.size() == maxMealPassengerSize || mealListOld.size() <= 0 || mealListOld.size() != maxMealPassengerSize
                                            || mealListNew2.size() != maxMealPassengerSize || mealListOld2.size() <= 0 || mealListOld2.size() == maxMealPassengerSize)
                                            && (mealListNew.size() != 0 || mealListOld.size() != 0 || mealListNew2.size() != maxMealPassengerSize
                                            || mealListOld2.size() != maxMealPassengerSize) && (mealListNew.size() <= 0 || mealListNew.size() == maxMealPassengerSize
                                            || mealListOld.size() <= 0 || mealListOld.size() == maxMealPassengerSize || mealListNew2.size() != maxMealPassengerSize
                                            || mealListOld2.size() != maxMealPassengerSize)) {
                                        if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() == maxMealPassengerSize && mealListNew2.size() == 0
                                                && mealListOld2.size() == 0 || mealListNew.size() == maxMealPassengerSize && mealListOld.size() == maxMealPassengerSize
                                                && mealListNew2.size() > 0 && mealListNew2.size() != maxMealPassengerSize && mealListOld2.size() > 0
                                                && mealListOld2.size() != maxMealPassengerSize) {
                                            return 2;
                                        }
                                        if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() == 0 && mealListNew2.size() == maxMealPassengerSize
                                                && mealListOld2.size() == 0 || mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0
                                                && mealListOld.size() != maxMealPassengerSize && mealListNew2.size() == maxMealPassengerSize && mealListOld2.size() > 0
                                                && mealListOld2.size() != maxMealPassengerSize) {
                                            return 1;
                                        }
                                        if (mealListNew.size() != 0 || mealListOld.size() <= 0 || mealListOld.size() != maxMealPassengerSize
                                                || mealListNew2.size() != maxMealPassengerSize || mealListOld2.size() != 0) {
                                            if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() == maxMealPassengerSize
                                                    && mealListNew2.size() != maxMealPassengerSize && mealListOld2.size() > 0 && mealListOld2.size() != maxMealPassengerSize) {
                                                return 2;
                                            }
                                            if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() == maxMealPassengerSize
                                                    && mealListNew2.size() == maxMealPassengerSize && mealListOld2.size() > 0 && mealListOld2.size() != maxMealPassengerSize) {
                                                return 3;
                                            }
                                            if (mealListNew.size() == maxMealPassengerSize && mealListOld.size() > 0 && mealListOld.size() == maxMealPassengerSize
                                                    && mealListNew2.size() != maxMealPassengerSize && mealListOld2.size() > 0 && mealListOld2.size() == maxMealPassengerSize) {
                                                return 2;
                                            }
                                            return result;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Returned when the departure-side checks above reach no explicit result and do
                // not return -1.
                return 0;
            }
            if (isMultiMealMode) {
                if (departureUnits != null && departureUnits.size() > 0) {
                    return 3;
                }
            }
            if (returnUnits2.size() > 1 && !isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1)) && availableUnits.size() == 4) {
                return 3;
            }
            return 1;
        }
        // Reached only with return selected, departure not, and mealListNew2 not full. In
        // multi-meal mode the result is 2 when every passenger of the second return unit is
        // selected, otherwise -1. Outside it, the result is 2 only when both return meal lists are
        // empty. returnUnits2.get(1) is evaluated only in multi-meal mode, which then needs at
        // least two return units.
        if ((!isMultiMealMode || !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1)))
                && (isMultiMealMode || mealListNew2.size() != 0 || mealListOld2.size() != 0)) {
            return result;
        }
        return 2;
    }

    /**
     * Position 0 shows every item of the currently selected unit. Any other position shows only
     * the items whose meal category code matches the clicked bean. Both cases also pass the full
     * item list to setupMealsAdapter.
     */
    private void onMealCategoryClicked(int mealCategoryPosition) {
        // This lookup runs before the index check below, so mealCategoryPosition must already be
        // valid for mealCategoryBeans.
        MealCategoryBean mealCategoryBean = mealCategoryBeans.get(mealCategoryPosition);

        // selectedIndex can point past availableUnits. In that case the user sees a toast and
        // neither the headers nor the meal list change.
        if(selectedIndex >= availableUnits.size()){
            activity.showToast(getResources().getString(R.string.please_trt_again));
            return;
        }

        ArrayList<Item> filteredItems = availableUnits.get(selectedIndex).getItemsGroup().getItems();
        ArrayList<Item> newItems = new ArrayList<>();
        // Every header is cleared first so that at most one category ends up marked selected.
        for(MealCategoryBean mealCategoryBeanItem : mealCategoryBeans){
            mealCategoryBeanItem.setHeaderSelected(false);
        }
        if(mealCategoryPosition == 0){
            setupMealsAdapter(selectedIndex, filteredItems, filteredItems);
            mealCategoryBean.setHeaderSelected(true);
        } else {
            for(Item item : filteredItems){
                // The match ignores case. Each item must carry a non-null category code, or this
                // call throws.
                if(item.getMealCategoryCode().equalsIgnoreCase(mealCategoryBean.getMealCategory())){
                    newItems.add(item);
                    // For a non-zero position the header is marked only if at least one item
                    // matched. An empty category leaves no header selected while an empty list is
                    // shown.
                    mealCategoryBean.setHeaderSelected(true);
                }
            }
            setupMealsAdapter(selectedIndex, newItems, filteredItems);
        }

        // Dropping the recycled views makes the category list build fresh rows on the next layout
        // rather than reuse held ones, so the new header states are drawn.
        categoryRecyclerView.getRecycledViewPool().clear();
        mealNameAdapter.notifyDataSetChanged();

    }

}
