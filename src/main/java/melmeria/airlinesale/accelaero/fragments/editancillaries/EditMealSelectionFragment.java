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
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.RecyclerItemClickListener;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.FareClass;
import melmeria.airlinesale.accelaero.models.response.searchfareflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableFareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import java.io.IOException;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;
import melmeria.airlinesale.accelaero.models.response.LoadBookingSegment;
import melmeria.airlinesale.accelaero.models.response.Charge;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import androidx.fragment.app.FragmentManager;
import java.util.LinkedHashSet;
import android.content.res.Resources;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import java.util.Collections;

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

    private ImageView searchIcon;

    private ArrayList<MealCategoryBean> mealCategories;

    private int selectedUnitIndex = 0;

    private RecyclerView mealRecyclerView2;

    Button confirmButton;
    private ImageView backIcon;

    private LinearLayout buttonContainer;

    private TextView amountText;

    private TextView countText;

    private RelativeLayout mealLayout;

    private RelativeLayout bottomBarLayout;

    private ImageView ancillaryIcon;

    private ImageView headerIconRight;

    private int expandedGroupIndex = -1;

    Map<Integer, Passenger> passengerById = new HashMap<>();

    private String ancillaryCacheKey = "";

    private boolean hasAdded = false;

    private String segmentCode = "";


    List<String> mealNames = new ArrayList<>();

    private String ancillaryDataValue = "";

    private RelativeLayout mealContentLayout;

    private LinearLayout mealContainer;

    private ArrayList<Item> mealItems;

    private ArrayList<LoadBookingReservationSegment> bookingSegments = new ArrayList<>();


    @SuppressWarnings({"ConstantConditions", "unchecked"}
)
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

	private List<String> labelList = new ArrayList<>();

	private String currentText = "";

	private String previousText = "";

    boolean hasSavedSelection = false;


    private ImageView toggleImage;

    private boolean isListExpanded;

    private EditAncillariesMealSelectionAdapter mealAdapter;

    private View rootView;

    private ImageView leftImage;

    private ImageView rightImage;

    private EditText mealEditText;

    private int selectedMealPosition;

    private int selectedUnitPosition = 0;

    /**
     * While false, the multi-meal paths narrow and flag units directly. While true, they take the
     * branch that also sets the connect/return tab flag and may refresh the confirm button text.
     */
    boolean confirmPending = false;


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
        // valid for mealCategories.
        MealCategoryBean mealCategoryBean = mealCategories.get(mealCategoryPosition);

        // selectedIndex can point past availableUnits. In that case the user sees a toast and
        // neither the headers nor the meal list change.
        if(selectedIndex >= availableUnits.size()){
            activity.showToast(getResources().getString(R.string.please_trt_again));
            return;
        }

        ArrayList<Item> filteredItems = availableUnits.get(selectedIndex).getItemsGroup().getItems();
        ArrayList<Item> newItems = new ArrayList<>();
        // Every header is cleared first so that at most one category ends up marked selected.
        for(MealCategoryBean mealCategoryBeanItem : mealCategories){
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
                if (AppUtils.hasValue(item.isOptionServedFromBundle())) {
                    if (item.isOptionServedFromBundle()) {
                        isSegmentServedFromBundle = true;
                        break;
                    }
                }
            }

        } else if (availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
            for (Item item : availableUnits.get(selectedIndex).getItemsGroup().getItems()) {
                if (AppUtils.hasValue(item.isOptionServedFromBundle())) {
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
                // sub-unit 0 is selected while the header sits on unit 1, or no header is
                // selected. Then extraIndex keeps 0.
                if (isMultiMealMode && !(selectedUnitIndex == 0 && headerIndex == 1)) {
                    extraIndex = Math.max(headerIndex, 0);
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
                    // With no header selected, unit 0 serves the bundle case.
                    extraIndex = Math.max(headerIndex, 0);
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
                    if (AppUtils.hasValue(item.isOptionServedFromBundle())) {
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
                        if (AppUtils.hasValue(ArrayListItems.get(i).isOptionServedFromBundle())) {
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
                    if (AppUtils.hasValue(item.isOptionServedFromBundle())) {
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
                        if (AppUtils.hasValue(ArrayListItems.get(i).isOptionServedFromBundle())) {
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
                        if (AppUtils.hasValue(item.isOptionServedFromBundle())) {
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
                            if (AppUtils.hasValue(item.isOptionServedFromBundle())) {
                                if (item.isOptionServedFromBundle()) {
                                    bundleItems.add(item);
                                }
                            }
                        } else if (selectedUnitIndex == 1) {
                            if (AppUtils.hasValue(item.isOptionServedFromBundle())) {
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
                            if (AppUtils.hasValue(allItems.get(i).isOptionServedFromBundle())) {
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
                                if (AppUtils.hasValue(allItems.get(i).isOptionServedFromBundle())) {
                                    if (allItems.get(i).isOptionServedFromBundle()) {
                                        bundleItems.add(allItems.get(i));
                                    }
                                }
                            } else if (selectedUnitIndex == 1) {
                                if (AppUtils.hasValue(allItems.get(i).isOptionServedFromBundle())) {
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
                AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) &&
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
                    // With three units it applies only while segments outnumber units. A segment
                    // that matches none of the units is dropped, and the next one takes its index.
                    if (((availableUnits != null && availableUnits.size() == 2) && reservationSegments.size() > 2 && reservationSegments.get(i).getSegment() != null) ||
                            ((availableUnits != null && availableUnits.size() == 3) && reservationSegments.size() > availableUnits.size() && reservationSegments.get(i).getSegment() != null)) {
                        boolean hasUnit = false;
                        for (AvailableUnit unit : availableUnits) {
                            hasUnit |= AppUtils.isMatchString(reservationSegments.get(i).getSegment().getFlightSegmentRPH(), unit.getScope().getFlightSegmentRPH());
                        }
                        if (!hasUnit) {
                            reservationSegments.remove(i--);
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
                            && AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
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
                && AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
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
                        if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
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
                            if (AppUtils.hasValue(item.isOptionServedFromBundle()) && !item.isOptionServedFromBundle() && passenger.getMealCount() > 0) {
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
                        if (AppUtils.hasValue(item.isOptionServedFromBundle()) && !item.isOptionServedFromBundle() && item.isChecked()) {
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
                            if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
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

        if (AppUtils.isNotEmptyArray(list)) {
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

        if (AppUtils.isNotEmptyArray(list) && AppUtils.hasValue(reservationSegments)) {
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


    // Checks that the free meals of the selected fare class have been chosen; missing ones are collected in currentType.
    private boolean isMealSelectionValid(ArrayList<AvailableUnit> availableUnits) {
        currentType = "";
        boolean isAllDataFetched = true;
        if (AppUtils.hasValue(newBooking)
                && AppUtils.isNotEmptyArray(newBooking.getOriginDestinationResponse())
                && AppUtils.isNotEmptyArray(newBooking.getFareClasses())
                && AppUtils.isNotEmptyArray(availableUnits)) {
            OriginDestinationResponse originDestinationResponse = null;
            // Each branch keeps the last origin-destination that has a segment whose RPH equals
            // the first unit's RPH. An earlier match is overwritten, not kept.
            if (this.availableUnits.size() == 1
                    && this.availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")
                    && newBooking.getOriginDestinationResponse().size() > 1) {
                for (int i = 0; i < newBooking.getOriginDestinationResponse().size(); i++) {
                    for (int j = 0; j < newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().size(); j++) {
                        for (int k = 0; k < newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().get(j).getSegments().size(); k++) {
                            if (AppUtils.isMatchString(availableUnits.get(0).getScope().getFlightSegmentRPH(),
                                    newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().get(j).getSegments().get(k).getFlightSegmentRPH())) {
                                originDestinationResponse = newBooking.getOriginDestinationResponse().get(i);
                            }
                        }
                    }
                }
            } else if (this.availableUnits.size() == 2 && this.availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")
                    && this.availableUnits.get(1).getWhichType().equalsIgnoreCase("Return") && newBooking.getOriginDestinationResponse().size() > 1
                    || this.availableUnits.size() == 2 && this.availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure")
                    && this.availableUnits.get(1).getWhichType().equalsIgnoreCase("Return") && newBooking.getOriginDestinationResponse().size() > 1) {
                for (int i = 0; i < newBooking.getOriginDestinationResponse().size(); i++) {
                    for (int j = 0; j < newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().size(); j++) {
                        for (int k = 0; k < newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().get(j).getSegments().size(); k++) {
                            if (AppUtils.isMatchString(availableUnits.get(0).getScope().getFlightSegmentRPH(),
                                    newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().get(j).getSegments().get(k).getFlightSegmentRPH())) {
                                originDestinationResponse = newBooking.getOriginDestinationResponse().get(i);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < newBooking.getOriginDestinationResponse().size(); i++) {
                    for (int j = 0; j < newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().size(); j++) {
                        for (int k = 0; k < newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().get(j).getSegments().size(); k++) {
                            if (AppUtils.isMatchString(availableUnits.get(0).getScope().getFlightSegmentRPH(),
                                    newBooking.getOriginDestinationResponse().get(i).getAvailableOptions().get(j).getSegments().get(k).getFlightSegmentRPH())) {
                                originDestinationResponse = newBooking.getOriginDestinationResponse().get(i);
                            }
                        }
                    }
                }
            }
            // This pass runs after the RPH search and overrides its result. It keeps the last
            // entry whose "origin/destination" text equals the first segment's code, or
            // departureCode + "/" + cabinClass when segmentList is empty. For example, origin AAA
            // and destination BBB give "AAA/BBB".
            for (OriginDestinationResponse originDestination : newBooking.getOriginDestinationResponse()) {
                String matchString = originDestination.getOrigin() + "/" + originDestination.getDestination();
                if (matchString.equals(segmentList != null && segmentList.size() >= 1 ? segmentList.get(0).getSegment().getSegmentCode() : departureCode + "/" + cabinClass)) {
                    originDestinationResponse = originDestination;
                }
            }

            // Only fare classes flagged as selected are examined. Their free services are then
            // looked up by fare class code in the booking's fare classes.
            if (originDestinationResponse != null && AppUtils.isNotEmptyArray(originDestinationResponse.getAvailableOptions())) {
                for (AvailableOption availableOption : originDestinationResponse.getAvailableOptions()) {
                    if (AppUtils.isNotEmptyArray(availableOption.getAvailableFareClasses())) {
                        for (AvailableFareClass availableFareClass : availableOption.getAvailableFareClasses()) {
                            if (availableFareClass.getSelected()) {
                                for (FareClass fareClass : newBooking.getFareClasses()) {
                                    if (AppUtils.isMatchString(availableFareClass.getFareClassCode(), fareClass.getFareClassCode())
                                            && AppUtils.isNotEmptyArray(fareClass.getFreeServices())) {
                                        for (Segment segment : availableOption.getSegments()) {
                                            for (String serviceCodes : fareClass.getFreeServices()) {
                                                if (AppUtils.hasValue(serviceCodes))
                                                    switch (serviceCodes) {
                                                        case "MEAL":
                                                            // With exactly one unit, only the segment whose RPH
                                                            // equals that unit's RPH is checked. With more than
                                                            // one unit, every segment of the option is checked.
                                                            // An empty list flags nothing.
                                                            if (availableUnits != null
                                                                    && availableUnits.size() == 1
                                                                    && AppUtils.isMatchString(availableUnits.get(0).getScope().getFlightSegmentRPH(), segment.getFlightSegmentRPH())) {

                                                                if (!hasAllMealsForSegment(availableUnits, segment.getFlightSegmentRPH())) {
                                                                    isAllDataFetched = false;
                                                                    if (!currentType.contains(getResources().getString(R.string.meals))) {
                                                                        // The label is stored with a trailing ", ", so one
                                                                        // missing category reads as the meals label followed
                                                                        // by ", ".
                                                                        currentType = currentType.concat(getResources().getString(R.string.meals) + ", ");
                                                                    }
                                                                    // This break leaves only the switch. The loops go on
                                                                    // through the remaining segments and services, and
                                                                    // the contains check keeps "meals" from being added
                                                                    // twice.
                                                                    break;
                                                                }
                                                            } else if (availableUnits != null
                                                                    && availableUnits.size() > 1
                                                                    && !hasAllMealsForSegment(availableUnits, segment.getFlightSegmentRPH())) {
                                                                isAllDataFetched = false;
                                                                if (!currentType.contains(getResources().getString(R.string.meals))) {
                                                                    currentType = currentType.concat(getResources().getString(R.string.meals) + ", ");
                                                                }
                                                                break;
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
        // With no booking, the result comes only from isValidAncillaryForMealModification, and
        // anything computed above is replaced.
        if (newBooking == null) {
            if (isValidAncillaryForMealModification(availableUnits)) {
                isAllDataFetched = true;
            } else {
                isAllDataFetched = false;
            }
        }
        return isAllDataFetched;
    }


    /**
     * Runs once per passenger of each item. Unchecked items where that passenger has zero meals
     * get their amount and multi-meal texts hidden.
     */
    private void updateSelectionHint(ArrayList<Item> mlist, boolean isMultiMealsEnabled) {
        for (int i = 0; i < mlist.size(); i++) {
            for (int j = 0; j < mlist.get(i).getPassengers().size(); j++) {
                if (!(mlist.get(i).isChecked())
                        && mlist.get(i).getPassengers().get(j).getMealCount() == 0) {
                    mlist.get(i).setMealAmountTvVisible(false);
                    mlist.get(i).setBottomMultiMealTvVisible(false);
                    // The hint is written only while countText is empty. Once set, it stays as it
                    // is, including text set elsewhere. The wording depends on whether multi-meals
                    // is enabled.
                    if (isMultiMealsEnabled && countText.getText().toString().equals("")) {
                        countText.setText(getResource().getString(R.string.select_free_or_discounted));
                    } else if (!isMultiMealsEnabled && countText.getText().toString().equals("")) {
                        countText.setText(getResource().getString(R.string.select_meals_basic_bundle));
                    }
                }
            }
        }
    }




    /**
     * The write is posted to a Handler built on the calling thread's Looper, so it runs later on
     * that thread rather than inline. Calling this from a thread without a Looper makes the
     * Handler constructor throw.
     */
    private void saveFinalAncillariesData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The selected units are stored under the key "final_ancillaries_data". An
                    // IOException is only logged, so the caller is never told the save failed.
                    AppPrefence.INSTANCE.setAncillariesData("final_ancillaries_data",
                            EditMealSelectionFragment.getSelectedAvailableUnits(EditMealSelectionFragment.this));
                } catch (IOException e) {
                    StackTraceUtility.printMelmeRiaStackTrace(e);
                }
            }
        });
    }



    /**
     * Only afterTextChanged does any work. The other two callbacks are required by TextWatcher and
     * are left empty.
     */
    private void addSearchTextWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String query = EditMealSelectionFragment.getSearchEditText(EditMealSelectionFragment.this).getText().toString().trim();
                // A query that trims to empty is not passed to any filter. Clearing the field
                // therefore leaves the last filter result in place.
                if (query.length() > 0) {
                    // The multi-meal adapter is used only when app data is loaded, the carrier's
                    // multi-meal setting equals "true" ignoring case, and that adapter exists. In
                    // every other case the single-meal adapter filters.
                    if (AirArebiaApplication.getAppContext().getAppData() != null
                            && AirArebiaApplication.getAppContext().getAppData().getData() != null
                            && AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API))
                            && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")
                            && EditMealSelectionFragment.getMultiMealAdapter(EditMealSelectionFragment.this) != null) {
                        EditMealSelectionFragment.getMultiMealAdapter(EditMealSelectionFragment.this).getFilter().filter(query);
                    } else {
                        EditMealSelectionFragment.getSingleMealAdapter(EditMealSelectionFragment.this).getFilter().filter(query);
                    }
                }
            }
        });
    }


    private void sendMealsScreenAnalytics() {

        Bundle bundle = new Bundle();
        // Both the parameter name and the screen value are the enum names lowercased. The screen
        // value also serves as the event name.
        String page = AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase();
        String eventName = AnalyticsUtility.Events.Params.landingScreen.MEALS_SCREEN.toString().toLowerCase();

        bundle.putString(page, eventName);
        AnalyticsUtility.sendQuantumEvents(eventName, bundle, getActivity());

    }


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
                && AirArebiaApplication.getAppContext().getAppData().getData() != null && AppUtils.hasValue(Utility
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


    // Checks the meal selection of every departure and return unit and either hands the selection back
    // or keeps the user on the tab that still needs a choice.
    private void validateMealSelection() {
        // Java needs hasBundledMeals definitely assigned before its later reads, which is why
        // every branch below sets it, including the else branches. It records bundling only for
        // the direction of the selected tab. In the departure branch, the return result stays in
        // its own local variable.
        boolean hasBundledMeals;
        // Precondition: selectedIndex must be a valid index into availableUnits, and getWhichType
        // must be non-null. The direction of the selected tab decides which list is rebuilt and
        // synced first.
        if (availableUnits != null && availableUnits.size() >= 2) {
            if (availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                if (departureUnits != null && departureUnits.size() > 0) {
                    // connectingUnits is a working copy. departureUnits itself is never cleared or
                    // filtered here, so the adapters' lists keep every unit.
                    connectingUnits.clear();
                    connectingUnits.addAll(departureUnits);
                    hasBundledMeals = false;
                    // The scan does not stop at the first bundled item, but the result is the
                    // same: the flag is true if any item of any unit is served from a bundle.
                    for (AvailableUnit availableUnit : connectingUnits) {
                        for (Item item : availableUnit.getItemsGroup().getItems()) {
                            if (item.isOptionServedFromBundle()) {
                                hasBundledMeals = true;
                            }
                        }
                    }
                    if (hasBundledMeals) {
                        // Units are passed through Utility.removeUnitsWithoutServedOptions only
                        // when some item is bundled; otherwise the full copy stays. The returned
                        // list replaces the field, so later clear and addAll calls act on that
                        // list.
                        connectingUnits = Utility.removeUnitsWithoutServedOptions(connectingUnits);
                    }
                } else {
                    hasBundledMeals = false;
                }
                if (connectingUnits != null && connectingUnits.size() >= 1) {
                    for (int i = 0; i < connectingUnits.size(); i++) {
                        for (int j = 0; j < connectingUnits.get(i).getItemsGroup().getItems().size(); j++) {
                            if (connectingUnits.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                                for (Passenger passengerNew : connectingUnits.get(i).getItemsGroup().getItems().get(j).getPassengers()) {
                                    // Keeps each passenger's selected flag in step with the meal
                                    // count, but only on checked items. A count above 0 selects
                                    // the passenger, and 0 deselects. A negative count matches
                                    // neither test and leaves the flag as it was. Passengers on
                                    // unchecked items are untouched.
                                    if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                        passengerNew.setSelected(true);
                                    } else {
                                        if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                            passengerNew.setSelected(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (returnUnits != null && returnUnits.size() > 0) {
                    returnUnits2.clear();
                    returnUnits2.addAll(returnUnits);
                    boolean returnHasBundledMeals = false;
                    for (AvailableUnit availableUnit : returnUnits2) {
                        ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                        for (Item item : items) {
                            if (item.isOptionServedFromBundle()) {
                                returnHasBundledMeals = true;
                            }
                        }
                    }
                    if (returnHasBundledMeals) {
                        returnUnits2 = Utility.removeUnitsWithoutServedOptions(returnUnits2);
                    }
                    if (returnUnits2 != null && returnUnits2.size() >= 1) {
                        if (returnUnits2 != null && returnUnits2.size() > 0) {
                            for (int i = 0; i < returnUnits2.size(); i++) {
                                for (int j = 0; j < returnUnits2.get(i).getItemsGroup().getItems().size(); j++) {
                                    if (returnUnits2.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                                        for (Passenger passengerNew : returnUnits2.get(i).getItemsGroup().getItems().get(j).getPassengers()) {
                                            if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                                passengerNew.setSelected(true);
                                            } else {
                                                if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                                    passengerNew.setSelected(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                if (returnUnits != null && returnUnits.size() > 0) {
                    returnUnits2.clear();
                    returnUnits2.addAll(returnUnits);
                    hasBundledMeals = false;
                    for (AvailableUnit availableUnit : returnUnits2) {
                        ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                        for (Item item : items) {
                            if (item.isOptionServedFromBundle()) {
                                hasBundledMeals = true;
                            }
                        }
                    }
                    if (hasBundledMeals) {
                        returnUnits2 = Utility.removeUnitsWithoutServedOptions(returnUnits2);
                    }
                    if (returnUnits2 != null && returnUnits2.size() >= 1) {
                        // connectingUnits has not been rebuilt yet in this branch, so this sync
                        // works on whatever the list held before this call.
                        if (connectingUnits != null && connectingUnits.size() > 0) {
                            for (int i = 0; i < connectingUnits.size(); i++) {
                                for (int j = 0; j < connectingUnits.get(i).getItemsGroup().getItems().size(); j++) {
                                    if (connectingUnits.get(i).getItemsGroup().getItems().get(j).isChecked()) {
                                        for (Passenger passengerNew : connectingUnits.get(i).getItemsGroup().getItems().get(j).getPassengers()) {
                                            if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                                passengerNew.setSelected(true);
                                            } else {
                                                if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                                    passengerNew.setSelected(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        for (int i2 = 0; i2 < returnUnits2.size(); i2++) {
                            for (int j = 0; j < returnUnits2.get(i2).getItemsGroup().getItems().size(); j++) {
                                if (returnUnits2.get(i2).getItemsGroup().getItems().get(j).isChecked()) {
                                    for (Passenger passengerNew : returnUnits2.get(i2).getItemsGroup().getItems().get(j).getPassengers()) {
                                        if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                            passengerNew.setSelected(true);
                                        } else {
                                            if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                                passengerNew.setSelected(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    hasBundledMeals = false;
                }

                // The departure copy is rebuilt after the syncs above, so it is ready for the
                // checks below. Its passengers were not synced in this call.
                if (departureUnits != null && departureUnits.size() > 0) {
                    connectingUnits.clear();
                    connectingUnits.addAll(departureUnits);
                    boolean departureHasBundledMeals = false;
                    for (AvailableUnit availableUnit : connectingUnits) {
                        ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                        for (Item item : items) {
                            if (item.isOptionServedFromBundle()) {
                                departureHasBundledMeals = true;
                            }
                        }
                    }
                    if (departureHasBundledMeals) {
                        connectingUnits = Utility.removeUnitsWithoutServedOptions(connectingUnits);
                    }
                }
            } else {
                hasBundledMeals = false;
            }
        } else if (availableUnits != null && availableUnits.size() == 1 && availableUnits.get(0) != null
                && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure")) {
            if (departureUnits != null && departureUnits.size() > 0) {
                connectingUnits.clear();
                connectingUnits.addAll(departureUnits);
                hasBundledMeals = false;
                for (AvailableUnit availableUnit : connectingUnits) {
                    for (Item item : availableUnit.getItemsGroup().getItems()) {
                        if (item.isOptionServedFromBundle()) {
                            hasBundledMeals = true;
                        }
                    }
                }
                if (hasBundledMeals) {
                    connectingUnits = Utility.removeUnitsWithoutServedOptions(connectingUnits);
                }
            } else {
                hasBundledMeals = false;
            }
            // The sync needs more than one surviving unit, and then touches only the first. A
            // single unit keeps its passenger flags as they were.
            if (connectingUnits != null && connectingUnits.size() > 1) {
                for (int j = 0; j < connectingUnits.get(0).getItemsGroup().getItems().size(); j++) {
                    if (connectingUnits.get(0).getItemsGroup().getItems().get(j).isChecked()) {
                        for (Passenger passengerNew : connectingUnits.get(0).getItemsGroup().getItems().get(j).getPassengers()) {
                            if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                passengerNew.setSelected(true);
                            } else {
                                if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                    passengerNew.setSelected(false);
                                }
                            }
                        }
                    }
                }
            }
        } else if (availableUnits != null && availableUnits.size() == 1 && availableUnits.get(0) != null
                && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")) {
            if (returnUnits != null && returnUnits.size() > 0) {
                returnUnits2.clear();
                returnUnits2.addAll(returnUnits);
                hasBundledMeals = false;
                for (AvailableUnit availableUnit : returnUnits2) {
                    for (Item item : availableUnit.getItemsGroup().getItems()) {
                        if (item.isOptionServedFromBundle()) {
                            hasBundledMeals = true;
                        }
                    }
                }
                if (hasBundledMeals) {
                    returnUnits2 = Utility.removeUnitsWithoutServedOptions(returnUnits2);
                }
            } else {
                hasBundledMeals = false;
            }
            // Same rule as the departure side: more than one return unit is needed, and only the
            // first is synced.
            if (returnUnits2 != null && returnUnits2.size() > 1) {
                for (int j = 0; j < returnUnits2.get(0).getItemsGroup().getItems().size(); j++) {
                    if (returnUnits2.get(0).getItemsGroup().getItems().get(j).isChecked()) {
                        for (Passenger passengerNew : returnUnits2.get(0).getItemsGroup().getItems().get(j).getPassengers()) {
                            if (passengerNew.getMealCount() > 0 && !passengerNew.isSelected()) {
                                passengerNew.setSelected(true);
                            } else {
                                if (passengerNew.getMealCount() == 0 && passengerNew.isSelected()) {
                                    passengerNew.setSelected(false);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            hasBundledMeals = false;
        }

        // Units collected here feed isMealSelectionValid. The list stays empty for shapes not
        // matched below, and also when hasBundledMeals is false in most shapes.
        ArrayList<AvailableUnit> availableUnitsTemp = new ArrayList<>();
        boolean isValid;
        boolean returnIsAlsoValid;
        if (availableUnits != null && availableUnits.size() == 2
                && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure")) {
            // Together with the else branch, this means isValid is true when at least one
            // departure unit exists and resolveMealDirection gives Departure. For example, three
            // units resolving to Departure give true, and zero units give false.
            if (departureUnits != null && departureUnits.size() > 1 && resolveMealDirection(departureUnits).equalsIgnoreCase("Departure")) {
                isValid = true;
            } else {
                isValid = departureUnits != null && departureUnits.size() == 1
                        && resolveMealDirection(departureUnits).equalsIgnoreCase("Departure");
            }
            // The second tab must be Return. Then, as on the departure side, any number of return
            // units from one up qualifies when the direction resolves to Return.
            returnIsAlsoValid = availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")
                    && (returnUnits != null && returnUnits.size() > 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")
                    || returnUnits != null && returnUnits.size() == 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return"));
        } else if (availableUnits != null && availableUnits.size() == 2
                && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")) {
            // With Return as the first tab, isValid is forced false. returnIsAlsoValid needs a
            // bundled item on either tab, more than one return unit, and a Return direction. A
            // single return unit does not count here, unlike the departure-first case.
            returnIsAlsoValid = false;
            for (Item item : availableUnits.get(0).getItemsGroup().getItems()) {
                if (item.isOptionServedFromBundle()) {
                    if (returnUnits != null && returnUnits.size() > 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")) {
                        returnIsAlsoValid = true;
                    }
                }
            }
            if (availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                for (Item item : availableUnits.get(1).getItemsGroup().getItems()) {
                    if (item.isOptionServedFromBundle()) {
                        if (returnUnits != null && returnUnits.size() > 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")) {
                            returnIsAlsoValid = true;
                        }
                    }
                }
            }
            isValid = false;
        } else if (availableUnits != null && availableUnits.size() == 1) {
            isValid = false;
            returnIsAlsoValid = false;
            for (Item item : availableUnits.get(0).getItemsGroup().getItems()) {
                if (item.isOptionServedFromBundle()) {
                    if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && resolveMealDirection(departureUnits).equals("")) {
                        isValid = false;
                        hasBundledMeals = true;
                    } else if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && resolveMealDirection(departureUnits).equalsIgnoreCase("Departure")) {
                        isValid = true;
                        hasBundledMeals = true;
                    } else if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && resolveMealDirection(returnUnits).equals("")) {
                        hasBundledMeals = true;
                        returnIsAlsoValid = false;
                    } else if (availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")) {
                        hasBundledMeals = true;
                        returnIsAlsoValid = true;
                    }
                }
            }
        } else if (availableUnits != null && (availableUnits.size() == 4 || availableUnits.size() == 3)) {
            isValid = false;
            returnIsAlsoValid = false;
            for (AvailableUnit availableUnit : availableUnits) {
                if (availableUnit.getWhichType().equalsIgnoreCase("Departure")) {
                    if (departureUnits != null && departureUnits.size() > 1 && resolveMealDirection(departureUnits).equalsIgnoreCase("Departure")) {
                        isValid = true;
                        continue;
                    }
                }
                if (availableUnit.getWhichType().equalsIgnoreCase("Return")) {
                    if (returnUnits != null && returnUnits.size() > 1 && resolveMealDirection(returnUnits).equalsIgnoreCase("Return")) {
                        returnIsAlsoValid = true;
                    }
                }
            }
            for (int i = 0; i < availableUnits.size(); i++) {
                for (int j = 0; j < connectingUnits.size(); j++) {
                    AppUtils.isMatchString(availableUnits.get(i).getScope().getFlightSegmentRPH(), connectingUnits.get(j).getScope().getFlightSegmentRPH());
                }
                for (int j = 0; j < returnUnits2.size(); j++) {
                    AppUtils.isMatchString(availableUnits.get(i).getScope().getFlightSegmentRPH(), returnUnits2.get(j).getScope().getFlightSegmentRPH());
                }
            }
        } else {
            isValid = false;
            returnIsAlsoValid = false;
        }

        for (int i = 0; i < availableUnits.size(); i++) {
            for (int j = 0; j < connectingUnits.size(); j++) {
                AppUtils.isMatchString(availableUnits.get(i).getScope().getFlightSegmentRPH(), connectingUnits.get(j).getScope().getFlightSegmentRPH());
            }
            for (int j = 0; j < returnUnits2.size(); j++) {
                AppUtils.isMatchString(availableUnits.get(i).getScope().getFlightSegmentRPH(), returnUnits2.get(j).getScope().getFlightSegmentRPH());
            }
        }
        // When neither direction is valid there is nothing to enforce, so the current selection is
        // handed back and the screen closes. Both branches act the same; they differ only in the
        // tab count they accept. After this point, with one to four tabs, at least one of isValid
        // and returnIsAlsoValid is true. An empty availableUnits matches neither branch and later
        // returns without any action at the tab-count test.
        if (!isValid && !returnIsAlsoValid && availableUnits.size() >= 2) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        } else if (!isValid && !returnIsAlsoValid && availableUnits.size() == 1) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }

        // Units of the currently selected tab
        ArrayList<AvailableUnit> connectingComparisonList = new ArrayList<>();
        if (connectingUnits != null && connectingUnits.size() == 1 && returnUnits2 != null && returnUnits2.size() == 0) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(connectingUnits.get(0));
            }
            connectingComparisonList.add(connectingUnits.get(0));
        } else if (connectingUnits != null && connectingUnits.size() == 2 && returnUnits2 != null && returnUnits2.size() == 0) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(connectingUnits.get(0));
                availableUnitsTemp.add(connectingUnits.get(1));
            }
            if (selectedIndex == 0) {
                connectingComparisonList.add(connectingUnits.get(0));
            } else if (selectedIndex == 1) {
                connectingComparisonList.add(connectingUnits.get(1));
            }
        } else if (connectingUnits != null && connectingUnits.size() == 0 && returnUnits2 != null && returnUnits2.size() == 2) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(returnUnits2.get(0));
                availableUnitsTemp.add(returnUnits2.get(1));
            }
            if (selectedIndex == 0) {
                connectingComparisonList.add(returnUnits2.get(0));
            } else if (selectedIndex == 1) {
                connectingComparisonList.add(returnUnits2.get(1));
            }
        } else if (connectingUnits != null && connectingUnits.size() == 0 && returnUnits2 != null && returnUnits2.size() == 1) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(returnUnits2.get(0));
            }
            connectingComparisonList.add(returnUnits2.get(0));
        } else if (connectingUnits != null && connectingUnits.size() == 1 && returnUnits2 != null && returnUnits2.size() == 0) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(connectingUnits.get(0));
            }
            connectingComparisonList.add(connectingUnits.get(0));
        } else if (connectingUnits != null && connectingUnits.size() == 2 && returnUnits2 != null && returnUnits2.size() == 1) {
            if (hasBundledMeals) {
                availableUnitsTemp.add(connectingUnits.get(0));
                availableUnitsTemp.add(connectingUnits.get(1));
                availableUnitsTemp.add(returnUnits2.get(0));
            }
            if (selectedIndex == 0) {
                connectingComparisonList.add(connectingUnits.get(0));
            } else if (selectedIndex == 1) {
                connectingComparisonList.add(connectingUnits.get(1));
            } else if (selectedIndex == 2) {
                connectingComparisonList.add(returnUnits2.get(0));
            }
        } else if (connectingUnits != null && connectingUnits.size() == 1 && returnUnits2 != null && returnUnits2.size() == 1) {
            if (selectedIndex == 0) {
                if (hasBundledMeals && isValid && returnIsAlsoValid) {
                    availableUnitsTemp.add(connectingUnits.get(0));
                    availableUnitsTemp.add(returnUnits2.get(0));
                } else if (!isValid && returnIsAlsoValid) {
                    availableUnitsTemp.add(returnUnits2.get(0));
                } else if (isValid && !returnIsAlsoValid) {
                    availableUnitsTemp.add(connectingUnits.get(0));
                }
                connectingComparisonList.add(connectingUnits.get(0));
            } else if (selectedIndex == 1) {
                if (hasBundledMeals && isValid && returnIsAlsoValid) {
                    availableUnitsTemp.add(connectingUnits.get(0));
                    availableUnitsTemp.add(returnUnits2.get(0));
                } else if (!isValid && returnIsAlsoValid) {
                    availableUnitsTemp.add(returnUnits2.get(0));
                } else if (isValid && !returnIsAlsoValid) {
                    availableUnitsTemp.add(connectingUnits.get(0));
                }
                connectingComparisonList.add(returnUnits2.get(0));
            }
        } else if (connectingUnits != null && connectingUnits.size() == 2 && returnUnits2 != null && returnUnits2.size() == 2) {
            if (hasBundledMeals && isValid && returnIsAlsoValid) {
                availableUnitsTemp.add(connectingUnits.get(0));
                availableUnitsTemp.add(connectingUnits.get(1));
            } else if (hasBundledMeals && isValid && !returnIsAlsoValid) {
                availableUnitsTemp.add(connectingUnits.get(0));
                availableUnitsTemp.add(connectingUnits.get(1));
            }
            if (selectedIndex == 0) {
                connectingComparisonList.add(connectingUnits.get(0));
            } else if (selectedIndex == 1) {
                connectingComparisonList.add(connectingUnits.get(1));
            }
            if (hasBundledMeals && isValid && returnIsAlsoValid) {
                availableUnitsTemp.add(returnUnits2.get(0));
                availableUnitsTemp.add(returnUnits2.get(1));
            } else if (hasBundledMeals && !isValid && returnIsAlsoValid) {
                availableUnitsTemp.add(returnUnits2.get(0));
                availableUnitsTemp.add(returnUnits2.get(1));
            }
            if (selectedIndex == 2) {
                connectingComparisonList.add(returnUnits2.get(0));
            } else if (selectedIndex == 3) {
                connectingComparisonList.add(returnUnits2.get(1));
            }
        }

        boolean isConnectingAllSelected;
        boolean isConnectingSOptionAvailable;
        // Whether every item of the first/second departure and return leg is served from a bundle
        boolean departureOneBundled;
        boolean departureTwoBundled;
        boolean returnOneBundled;
        boolean returnTwoBundled;
        if (departureUnits != null && departureUnits.size() > 0) {

            // Header flags are cleared first so that a unit which lost its last checked item no
            // longer shows as selected. They are then set again from the current items.
            for (AvailableUnit availableUnit : departureUnits) {
                availableUnit.setMultiMealsHeaderSelected(false);
            }

            // Despite its name, isConnectingAllSelected is true only if every item of every
            // departure unit is served from a bundle. isConnectingSOptionAvailable is true if any
            // departure item is checked.
            isConnectingAllSelected = true;
            isConnectingSOptionAvailable = false;
            for (AvailableUnit availableUnit : departureUnits) {
                ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                for (Item item : items) {
                    if (item.isChecked()) {
                        availableUnit.setMultiMealsHeaderSelected(true);
                        isConnectingSOptionAvailable = true;
                    }
                }
                ArrayList<Item> items2 = availableUnit.getItemsGroup().getItems();
                for (Item item : items2) {
                    if (!item.isOptionServedFromBundle()) {
                        isConnectingAllSelected = false;
                    }
                }
            }

            // With two tabs, the departure flags read the two tabs' items directly rather than
            // departureUnits. An empty item list leaves a flag true. The return flags start true
            // and are narrowed in the return pass below.
            if (availableUnits.size() == 2) {
                departureOneBundled = true;
                for (Item item : availableUnits.get(0).getItemsGroup().getItems()) {
                    if (!item.isOptionServedFromBundle()) {
                        departureOneBundled = false;
                    }
                }
                departureTwoBundled = true;
                for (Item item : availableUnits.get(1).getItemsGroup().getItems()) {
                    if (!item.isOptionServedFromBundle()) {
                        departureTwoBundled = false;
                    }
                }
                returnOneBundled = true;
                returnTwoBundled = true;
            } else if (availableUnits.size() == 4 && departureUnits.size() >= 3 && returnUnits.size() >= 3) {
                departureOneBundled = true;
                departureTwoBundled = true;
                if (departureUnits.size() == 3) {
                    if ((AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        for (Item item : departureUnits.get(1).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                departureOneBundled = false;
                            }
                        }
                    }
                    if ((AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), departureUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        for (Item item : departureUnits.get(2).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                departureTwoBundled = false;
                            }
                        }
                    }
                } else if (departureUnits.size() == 4) {
                    if ((AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        for (Item item : departureUnits.get(1).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                departureOneBundled = false;
                            }
                        }
                    }
                    if ((AppUtils.isMatchString(departureUnits.get(2).getScope().getFlightSegmentRPH(), departureUnits.get(3).getScope().getFlightSegmentRPH()))) {
                        for (Item item : departureUnits.get(3).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                departureTwoBundled = false;
                            }
                        }
                    }
                }
                returnOneBundled = true;
                returnTwoBundled = true;
                if (returnUnits.size() == 3) {
                    if ((AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        for (Item item : returnUnits.get(1).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                returnOneBundled = false;
                            }
                        }
                    }
                    if ((AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        for (Item item : returnUnits.get(2).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                returnTwoBundled = false;
                            }
                        }
                    }
                } else if (returnUnits.size() == 4) {
                    if ((AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        for (Item item : returnUnits.get(1).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                returnOneBundled = false;
                            }
                        }
                    }
                    if ((AppUtils.isMatchString(returnUnits.get(2).getScope().getFlightSegmentRPH(), returnUnits.get(3).getScope().getFlightSegmentRPH()))) {
                        for (Item item : returnUnits.get(3).getItemsGroup().getItems()) {
                            if (!item.isOptionServedFromBundle()) {
                                returnTwoBundled = false;
                            }
                        }
                    }
                }
            } else {
                departureOneBundled = true;
                departureTwoBundled = true;
                returnOneBundled = true;
                returnTwoBundled = true;
            }
        } else {
            isConnectingAllSelected = true;
            isConnectingSOptionAvailable = false;
            departureOneBundled = true;
            departureTwoBundled = true;
            returnOneBundled = true;
            returnTwoBundled = true;
        }

        boolean isReturnAllSelected;
        boolean isReturnSOptionAvailable;
        if (returnUnits != null && returnUnits.size() > 0) {
            // Cleared for the same reason as the departure header flags.
            for (AvailableUnit availableUnit : returnUnits) {
                availableUnit.setMultiMealsHeaderSelected(false);
            }

            isReturnAllSelected = true;
            isReturnSOptionAvailable = false;
            for (AvailableUnit availableUnit : returnUnits) {
                ArrayList<Item> items = availableUnit.getItemsGroup().getItems();
                for (Item item : items) {
                    if (item.isChecked()) {
                        availableUnit.setMultiMealsHeaderSelected(true);
                        isReturnSOptionAvailable = true;
                    }
                }
                ArrayList<Item> items2 = availableUnit.getItemsGroup().getItems();
                for (Item item : items2) {
                    if (!item.isOptionServedFromBundle()) {
                        isReturnAllSelected = false;
                    }
                }

                // This runs once per return unit but reads only the two tabs, so every pass gives
                // the same result. With two tabs and any return units, returnOneBundled and
                // returnTwoBundled therefore end equal to departureOneBundled and
                // departureTwoBundled.
                if (availableUnits.size() == 2) {
                    for (Item item : availableUnits.get(0).getItemsGroup().getItems()) {
                        if (!item.isOptionServedFromBundle()) {
                            returnOneBundled = false;
                        }
                    }
                    for (Item item : availableUnits.get(1).getItemsGroup().getItems()) {
                        if (!item.isOptionServedFromBundle()) {
                            returnTwoBundled = false;
                        }
                    }
                } else if (availableUnits.size() == 4 && returnUnits.size() >= 3) {
                    if (returnUnits.size() == 3) {
                        if ((AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            for (Item item : returnUnits.get(1).getItemsGroup().getItems()) {
                                if (!item.isOptionServedFromBundle()) {
                                    returnOneBundled = false;
                                }
                            }
                        }
                        if ((AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            for (Item item : returnUnits.get(2).getItemsGroup().getItems()) {
                                if (!item.isOptionServedFromBundle()) {
                                    returnTwoBundled = false;
                                }
                            }
                        }
                    } else if (returnUnits.size() == 4) {
                        if ((AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            for (Item item : returnUnits.get(1).getItemsGroup().getItems()) {
                                if (!item.isOptionServedFromBundle()) {
                                    returnOneBundled = false;
                                }
                            }
                        }
                        if ((AppUtils.isMatchString(returnUnits.get(2).getScope().getFlightSegmentRPH(), returnUnits.get(3).getScope().getFlightSegmentRPH()))) {
                            for (Item item : returnUnits.get(3).getItemsGroup().getItems()) {
                                if (!item.isOptionServedFromBundle()) {
                                    returnTwoBundled = false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no return units, both return summaries take their neutral values: every item
            // counts as bundled, and none as checked.
            isReturnAllSelected = true;
            isReturnSOptionAvailable = false;
        }

        // One or two tabs skip this block and go on to the checks that follow it. Three or four
        // tabs are handled entirely inside this block. Any other count returns without a toast or
        // a tab change.
        if (availableUnits == null || availableUnits.size() != 2 && availableUnits.size() != 1) {
            if (availableUnits == null || availableUnits.size() != 4 && availableUnits.size() != 3) {
                return;
            }
            // In this block, each status from 0 to 3 is answered either by selectMealTab with the
            // same number or by arrangeUnitsByTab. Status -1 is handled at the end. The checks run
            // top-down and the first match returns. Several patterns of the four bundled flags
            // overlap with the isConnectingAllSelected and validity checks, so reordering them
            // changes which tab the user lands on.
            int status = getMealSelectionState(selectedIndex, isValid, returnIsAlsoValid);

            // Status 1 is redirected to tab 1 when every departure item is bundled, or when only
            // the departure side is valid. This check runs before the finer flag patterns below,
            // which it overrides.
            if (status == 1 && isConnectingAllSelected || status == 1 && isValid && !returnIsAlsoValid) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            if (status == 1 && departureOneBundled && !departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            if (status == 1 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            if (status == 1 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            // Only the first return leg is fully bundled here. In multi-meal mode, or when already
            // on that leg's tab, the user goes to tab 1; otherwise the tabs are rearranged. The
            // following checks use the same pattern with different tab pairs.
            if (status == 1 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 2) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 1 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 1 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 1) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 1 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 2) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 1 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 2) {
                    selectMealTab(1);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 1) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            // Same rule as the status 1 check above, but for tab 0. It sits after the
            // fully-bundled-departure pattern, so that pattern wins when both apply.
            if (status == 0 && isConnectingAllSelected || status == 0 && isValid && !returnIsAlsoValid) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(0);
                return;
            }
            if (status == 0 && !departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(0);
                return;
            }
            if (status == 0 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 1) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 2) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 2) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 2) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 3) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 0 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 2) {
                    selectMealTab(0);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 2 || selectedIndex == 3) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            // Return-side counterpart of the check above: every return item is bundled, or only
            // the return side is valid.
            if (status == 2 && isReturnAllSelected || status == 2 && returnIsAlsoValid && !isValid) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(2);
                return;
            }
            if (status == 2 && !departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(2);
                return;
            }
            if (status == 2 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 0) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 2) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 3) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 1) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 2) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 2 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 2) {
                    selectMealTab(2);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 0 || selectedIndex == 1) {
                    selectMealTab(3);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(3);
                return;
            }
            if (status == 3 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3 || selectedIndex == 0) {
                    selectMealTab(3);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(3);
                return;
            }
            if (status == 3 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 1 || selectedIndex == 2) {
                    selectMealTab(3);
                } else if (selectedIndex != 1 && !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || selectedIndex != 2 && !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode || selectedIndex == 3) {
                    selectMealTab(3);
                } else {
                    arrangeUnitsByTab();
                }
                return;
            }
            if (status == 3 && isReturnAllSelected || status == 3 && returnIsAlsoValid && !isValid) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(3);
                return;
            }
            // Multi-meal mode hands the meals back as soon as every passenger on both directions
            // is selected and isMealSelectionValid accepts availableUnitsTemp. It comes after the
            // status checks, so a pending status 0 to 3 redirect wins first.
            if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2) && isMealSelectionValid(availableUnitsTemp) && isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            // Only the first departure leg is fully bundled, and neither return leg is. Multi-meal
            // mode hands back; single-meal mode hands back only from tab 0, and otherwise
            // rearranges.
            if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2) && isMealSelectionValid(availableUnitsTemp)
                    && departureOneBundled && !departureTwoBundled && isValid && returnIsAlsoValid && !returnOneBundled && !returnTwoBundled) {
                if (isMultiMealMode) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                    return;
                }
                if (!isMultiMealMode && selectedIndex == 0) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                    return;
                }
                arrangeUnitsByTab();
                return;
            }
            // Mirror of the check above for the second departure leg: the hand-back happens from
            // tab 1 only.
            if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2) && isMealSelectionValid(availableUnitsTemp)
                    && !departureOneBundled && departureTwoBundled && isValid && returnIsAlsoValid && !returnOneBundled && !returnTwoBundled) {
                if (isMultiMealMode) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                    return;
                }
                if (!isMultiMealMode && selectedIndex == 1) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                    return;
                }
                arrangeUnitsByTab();
                return;
            }
            // The three alternatives equal isValid && returnIsAlsoValid &&
            // !(isConnectingAllSelected && isReturnAllSelected). Both directions must be valid,
            // and at least one direction must still hold an item not served from a bundle. When
            // both directions are fully bundled, the block is skipped.
            if (isValid && returnIsAlsoValid && !isConnectingAllSelected && !isReturnAllSelected
                    || isValid && returnIsAlsoValid && isConnectingAllSelected && !isReturnAllSelected
                    || isValid && returnIsAlsoValid && !isConnectingAllSelected && isReturnAllSelected) {
                // All four legs must be fully selected, which needs at least two units in each
                // direction. The flag patterns that follow decide, by the current tab, whether to
                // hand back or rearrange.
                if (connectingUnits.size() > 1 && returnUnits2.size() > 1
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && isMealSelectionValid(availableUnitsTemp)
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    if (isMultiMealMode) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 2 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 0 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled
                            || selectedIndex == 2 && departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 3 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 3 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled
                            || selectedIndex == 0 && departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 3 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled
                            || selectedIndex == 1 && !departureOneBundled && departureTwoBundled && !returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 2 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled
                            || selectedIndex == 3 && !departureOneBundled && !departureTwoBundled && returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 3 && !departureOneBundled && !departureTwoBundled && returnOneBundled && !returnTwoBundled && !isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (selectedIndex == 0 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled
                            || selectedIndex == 1 && departureOneBundled && departureTwoBundled && !returnOneBundled && !returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 1 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled
                            || selectedIndex == 2 && !departureOneBundled && departureTwoBundled && returnOneBundled && !returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    if (selectedIndex == 2 && !departureOneBundled && !departureTwoBundled && !returnOneBundled && returnTwoBundled && !isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    // No pattern matched even though every passenger is selected, so the tabs are
                    // rearranged rather than closing.
                    arrangeUnitsByTab();
                    return;
                }
                // The user is on tab 1 and the second departure leg is incomplete. In single-meal
                // mode the user is sent back to tab 0 only when tab 1 has no passenger selected at
                // all and tab 0 is also incomplete. Otherwise only the toast shows.
                if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    connectingUnits.get(1).getItemsGroup().getItems().get(0).getPassengers().size();
                    ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(connectingUnits.get(1));
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0)) && passengersList.size() == 0) {
                        selectMealTab(0);
                    }
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(0);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // This reads connectingUnits.get(0), so it needs at least one departure unit. In
                // single-meal mode the user stays on tab 0 with only the toast.
                if (selectedIndex == 0 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                    }
                    return;
                }
                // Both departure legs are done but neither return leg is, from tab 0 or 1.
                // Multi-meal mode jumps to the first return tab, 2.
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 0 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 1 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(2);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // From a return tab, with both return legs and the first departure leg incomplete.
                // Single-meal mode goes to tab 0 when no return passenger is selected yet. It goes
                // to tab 2 when only the first return leg has a selection.
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 2
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(returnUnits2.get(0));
                    ArrayList<Passenger> passengersList2 = Utility.getPassengersSingleSelectedList(returnUnits2.get(1));
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            && passengersList.size() == 0 && passengersList2.size() == 0) {
                        selectMealTab(0);
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            && passengersList.size() != 0 && passengersList2.size() == 0) {
                        selectMealTab(2);
                    }
                    return;
                }
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 2
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(0);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 2 && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 3 && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(1);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // Only the second return leg is missing, so the jump goes straight to tab 3
                // whatever the mode.
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 0 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 1 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    selectMealTab(3);
                    return;
                }
                // Only the first return leg is missing, so the jump goes straight to tab 2
                // whatever the mode.
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 0 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 1 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    selectMealTab(2);
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 2 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        || connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                        && selectedIndex == 3 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(returnUnits2.get(0));
                    ArrayList<Passenger> passengersList2 = Utility.getPassengersSingleSelectedList(returnUnits2.get(1));
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                            && passengersList.size() == 0 && passengersList2.size() == 0) {
                        selectMealTab(1);
                    }
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 0
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(1);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                        && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(0);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // Seen from a departure tab, only the second return leg is checked. If it is
                // incomplete, multi-meal mode goes to tab 3.
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 0
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 1
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(3);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    returnUnits2.get(1).getItemsGroup().getItems().get(0).getPassengers().size();
                    ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(returnUnits2.get(1));
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                        return;
                    }
                    if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                            && passengersList.size() == 0) {
                        selectMealTab(2);
                    }
                    return;
                }
                if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(2);
                        return;
                    }
                    arrangeUnitsByTab();
                    return;
                }
                // Single-meal mode on tab 2 with the first return leg incomplete: only the toast
                // shows and the user stays on the tab.
                if (selectedIndex == 2 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        arrangeUnitsByTab();
                    }
                    return;
                }
                if (selectedIndex == 2 && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    if (isMultiMealMode) {
                        selectMealTab(3);
                        return;
                    }
                    arrangeUnitsByTab();
                }
                // Every path in this block ends here, even when none of the checks above matched,
                // so the later checks are never reached from it.
                return;
            }
            // Status -1 is split by which direction is valid. At least one is always true here,
            // because the neither-valid case closed the screen earlier.
            if (status == -1) {
                if (isValid && !returnIsAlsoValid) {
                    if (connectingUnits != null && connectingUnits.size() > 1
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                        // Worked out, this holds only in single-meal mode on tab 1 while
                        // departureTwoBundled is false, and then the tabs are rearranged. Tabs 0,
                        // 2 and 3, multi-meal mode, or a fully bundled second departure leg all
                        // fall through and hand the meals back.
                        if (!isMultiMealMode && selectedIndex != 0 && (selectedIndex != 1 || !departureTwoBundled)
                                && selectedIndex != 2 && selectedIndex != 3) {
                            arrangeUnitsByTab();
                            return;
                        }
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    // Any tab other than 0 with the first departure leg incomplete. A jump to tab
                    // 0 happens only if the second leg is complete and both departure legs are
                    // fully bundled.
                    if (selectedIndex == 2 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            || selectedIndex == 3 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            || selectedIndex == 1 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (selectedIndex == 1 && !departureTwoBundled && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (departureOneBundled && departureTwoBundled && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                            selectMealTab(0);
                            return;
                        }
                        if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                            selectMealTab(0);
                        }
                        return;
                    }
                    // The second departure leg is incomplete while the user is away from tab 1.
                    // Single-meal mode on tab 0 with a non-bundled first leg rearranges. Otherwise
                    // the jump to tab 1 happens only once the first leg is complete.
                    if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 2
                            && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                            || connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 3
                            && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                            || connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 0
                            && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (selectedIndex == 0 && !departureOneBundled && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                            selectMealTab(1);
                        }
                        return;
                    }
                    if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                            && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        connectingUnits.get(1).getItemsGroup().getItems().get(0).getPassengers().size();
                        ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(connectingUnits.get(1));
                        if (isMultiMealMode) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                                && passengersList.size() == 0) {
                            selectMealTab(0);
                        }
                        return;
                    }
                    if (connectingUnits != null && connectingUnits.size() > 1 && selectedIndex == 1
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            selectMealTab(0);
                            return;
                        }
                        arrangeUnitsByTab();
                        return;
                    }
                    if (selectedIndex == 0 && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            arrangeUnitsByTab();
                        }
                        return;
                    }
                    if (selectedIndex == 0 && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            selectMealTab(1);
                            return;
                        }
                        arrangeUnitsByTab();
                    }
                    return;
                }
                // Return-only counterpart of the departure handling above. Tabs 2 and 3 hold the
                // two return legs.
                if (!isValid && returnIsAlsoValid) {
                    if (returnUnits2 != null && returnUnits2.size() > 1
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        // Rearranges only in single-meal mode on tab 2 or 3. Worked out per tab:
                        // tab 3 rearranges when returnTwoBundled is false, and tab 2 when
                        // returnOneBundled is false. For example, tab 3 with returnOneBundled true
                        // and returnTwoBundled false rearranges, while tab 3 with both true hands
                        // the meals back. Tabs 0 and 1, and multi-meal mode, always hand back.
                        if (!isMultiMealMode && selectedIndex != 0 && selectedIndex != 1
                                && (selectedIndex != 3 || !returnOneBundled || !returnTwoBundled)
                                && (selectedIndex != 3 || returnOneBundled || !returnTwoBundled)
                                && (selectedIndex != 2 || !returnOneBundled || returnTwoBundled)
                                && (selectedIndex != 2 || !returnOneBundled || !returnTwoBundled)) {
                            arrangeUnitsByTab();
                            return;
                        }
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    // From a departure tab, an incomplete first return leg always sends the user
                    // to tab 2.
                    if (selectedIndex == 0 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                            || selectedIndex == 1 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        selectMealTab(2);
                        return;
                    }
                    if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 0
                            && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                            || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 1
                            && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                            || returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 2
                            && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (selectedIndex == 2 && !returnOneBundled && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                            selectMealTab(3);
                        }
                        return;
                    }
                    if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                            && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        returnUnits2.get(1).getItemsGroup().getItems().get(0).getPassengers().size();
                        ArrayList<Passenger> passengersList = Utility.getPassengersSingleSelectedList(returnUnits2.get(1));
                        if (isMultiMealMode) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (!isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                                && passengersList.size() == 0) {
                            selectMealTab(2);
                        }
                        return;
                    }
                    // The second return leg is complete. Single-meal mode rearranges once the
                    // first leg is complete too; in every other case the user goes to tab 2.
                    if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 3
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (!isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                            arrangeUnitsByTab();
                            return;
                        }
                        selectMealTab(2);
                        return;
                    }
                    if (selectedIndex == 2 && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            arrangeUnitsByTab();
                        }
                        return;
                    }
                    if (selectedIndex == 2 && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                        Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                        if (isMultiMealMode) {
                            selectMealTab(3);
                            return;
                        }
                        arrangeUnitsByTab();
                    }
                    return;
                }
                // Both directions are valid and status is -1. The meals are handed back only when
                // all four legs are fully selected and fully bundled. Otherwise the method returns
                // without a toast and without changing the tab.
                if (isValid && returnIsAlsoValid) {
                    if (connectingUnits != null && connectingUnits.size() > 1 && returnUnits2 != null && returnUnits2.size() > 1
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                            && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1)) && isMealSelectionValid(availableUnitsTemp)
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1)) && departureOneBundled && departureTwoBundled
                            && returnOneBundled && returnTwoBundled) {
                        returnMealsToTarget(availableUnits);
                        getFragmentManager().popBackStack();
                        return;
                    }
                    return;
                }
            }
            // Status values other than 0 to 3 and -1 reach this point and end without feedback.
            return;
        }

        // From here on there are one or two tabs, so selectedIndex is 0 or 1. An empty
        // returnUnits2 means only departure units remain after filtering.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            return;
        }
        // In multi-meal mode, a complete and valid departure-only selection is handed back from
        // either tab.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isMultiMealMode
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isMultiMealMode) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 1
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && !isConnectingAllSelected) {
            // In single-meal mode the hand-back also depends on the count label. It must be
            // visible, and its text must not equal the select_free_or_discounted string, compared
            // ignoring case. Otherwise the tabs are rearranged.
            if (isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))
                    || !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0)) && countText.getVisibility() == View.VISIBLE && !countText.getText().toString().equalsIgnoreCase(getResource().getString(R.string.select_free_or_discounted))) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        // Every departure item is bundled here, so completeness of the single unit alone decides
        // between hand-back and toast.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 1
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isConnectingAllSelected) {
            if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && !isConnectingAllSelected) {
            // Single-meal mode hands back from tab 0 only when there are two units, the second is
            // complete, and only the first leg is fully bundled.
            if (connectingUnits.size() > 1 && !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))
                    && departureOneBundled && !departureTwoBundled) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && !isConnectingAllSelected) {
            // The first alternative is contained in the second, so this is just single-meal mode
            // with the first unit complete. Inside it, a hand-back needs departureTwoBundled to be
            // true; both other flag combinations rearrange.
            if (!isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0)) && departureTwoBundled && !departureOneBundled
                    || !isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                if (departureOneBundled && !departureTwoBundled || !departureOneBundled && !departureTwoBundled) {
                    arrangeUnitsByTab();
                    return;
                }
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isConnectingAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(connectingComparisonList) && isConnectingAllSelected) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        // With three departure units, only the middle one is inspected. The loop stops at its
        // first item not served from a bundle.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 2
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingComparisonList)) {
            if (departureUnits.size() == 3) {
                boolean hasNonBundledItem = false;
                for (Item item : departureUnits.get(1).getItemsGroup().getItems()) {
                    if (AppUtils.hasValue(item.isOptionServedFromBundle()) && !item.isOptionServedFromBundle()) {
                        hasNonBundledItem = true;
                        break;
                    }
                }
                if (!isMultiMealMode && !isConnectingAllSelected && !hasNonBundledItem) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    selectMealTab(1);
                    return;
                }
                if (!isMultiMealMode && !isConnectingAllSelected && hasNonBundledItem) {
                    arrangeUnitsByTab();
                    return;
                }
                if (isMultiMealMode && !isConnectingAllSelected && hasNonBundledItem) {
                    Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                    selectMealTab(1);
                }
                return;
            }
            if (departureUnits.size() == 4 && !isMultiMealMode) {
                arrangeUnitsByTab();
                return;
            }
            if (departureUnits.size() == 4 && isMultiMealMode) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
                return;
            }
            // With exactly two departure units, only a fully bundled departure side redirects, to
            // tab 1. Any other case returns with no toast.
            if (departureUnits.size() == 2 && isConnectingAllSelected) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                selectMealTab(1);
            }
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isMultiMealMode && areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !isConnectingAllSelected && areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            // Single-meal mode rearranges unless only the second departure leg is bundled. That
            // case, and multi-meal mode, go to tab 0.
            if (!isMultiMealMode && (departureOneBundled || !departureTwoBundled)) {
                arrangeUnitsByTab();
                return;
            }
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && areAllPassengerItemSelected(connectingComparisonList)
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && !areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
                selectMealTab(0);
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && areAllPassengerItemSelected(connectingComparisonList)
                || selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && !areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
                selectMealTab(1);
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isMultiMealMode && areAllPassengerItemSelected(connectingComparisonList)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && isMultiMealMode) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() == 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && !isMultiMealMode) {
            if (!isConnectingAllSelected) {
                arrangeUnitsByTab();
                return;
            }
            if (isConnectingAllSelected) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
            }
            return;
        }
        // This is the return-only case seen from tab 0. The multi-meal branch also reads the
        // second return unit, so it needs two return units once the first is complete.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                updateMealTabs(0);
                return;
            }
            if (isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                    && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                selectMealTab(1);
                return;
            }
            if (!isMultiMealMode && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                arrangeUnitsByTab();
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2) && isMultiMealMode) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2) && !isMultiMealMode) {
            if (!isReturnAllSelected) {
                arrangeUnitsByTab();
                return;
            }
            if (isReturnAllSelected) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
            }
            return;
        }
        // With one unit each way, tab 0 is departure and tab 1 is return, so each alternative
        // checks the unit on the current tab. Neither direction has a checked item here, so only
        // the toast shows.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isValid && returnIsAlsoValid && !isConnectingSOptionAvailable && !isReturnSOptionAvailable
                || selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isValid && returnIsAlsoValid && !isConnectingSOptionAvailable && !isReturnSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isConnectingSOptionAvailable && isReturnSOptionAvailable && isValid && returnIsAlsoValid
                || selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isConnectingSOptionAvailable && isReturnSOptionAvailable && isValid && returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            return;
        }
        // Departure has a checked item but return does not. The checks that follow send the user
        // to the first incomplete direction; multi-meal mode jumps to tab 2 only when there are
        // four return units.
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isConnectingSOptionAvailable && !isReturnSOptionAvailable && isValid && returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(connectingUnits)) {
                updateMealTabs(0);
                selectMealTab(0);
                return;
            }
            if (!areAllPassengerItemSelected(returnUnits2)) {
                updateMealTabs(0);
                return;
            }
            if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(connectingComparisonList) && !isMultiMealMode) {
                arrangeUnitsByTab();
                return;
            }
            if (returnUnits.size() == 4 && areAllPassengerItemSelected(connectingUnits)
                    && areAllPassengerItemSelected(connectingComparisonList) && isMultiMealMode) {
                selectMealTab(2);
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !isConnectingSOptionAvailable && isReturnSOptionAvailable && isValid && returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(returnUnits2)) {
                updateMealTabs(0);
                selectMealTab(1);
                return;
            }
            if (!areAllPassengerItemSelected(connectingUnits)) {
                updateMealTabs(0);
            }
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && !isValid && returnIsAlsoValid
                || selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !isValid && returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(returnUnits2)) {
                updateMealTabs(0);
                selectMealTab(1);
            }
            return;
        }
        // Only departure is valid. Multi-meal mode hands back once complete. Single-meal mode
        // hands back only when every departure item is bundled, and otherwise rearranges.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0 && isValid && !returnIsAlsoValid) {
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && !isMultiMealMode) {
                if (!isConnectingAllSelected) {
                    arrangeUnitsByTab();
                    return;
                }
                if (isConnectingAllSelected) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                }
                return;
            }
            if (!isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (isMultiMealMode) {
                    updateMealTabs(0);
                }
            }
            return;
        }
        // Only return is valid. The hand-back needs the return side complete and
        // isMealSelectionValid true; the departure side's completeness is ignored.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && !isValid && returnIsAlsoValid) {
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                    || isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            if (!isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                updateMealTabs(0);
                selectMealTab(1);
            }
            return;
        }
        // Only departure is valid, seen from tab 1. The return side's completeness is ignored for
        // the hand-back.
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isValid && !returnIsAlsoValid) {
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                    || isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits) && !areAllPassengerItemSelected(returnUnits2)) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            if (!isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                updateMealTabs(0);
                selectMealTab(0);
            }
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2)
                && isValid && !returnIsAlsoValid
                || selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isValid && !returnIsAlsoValid) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(connectingUnits)) {
                updateMealTabs(0);
                selectMealTab(0);
            }
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0 && !isValid && returnIsAlsoValid) {
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2) && isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            if (isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2) && !isMultiMealMode) {
                if (!isReturnAllSelected) {
                    arrangeUnitsByTab();
                    return;
                }
                if (isReturnAllSelected) {
                    returnMealsToTarget(availableUnits);
                    getFragmentManager().popBackStack();
                }
                return;
            }
            // Every path in this branch returns. A jump to tab 0 happens only in single-meal mode
            // with no departure units, the second return unit complete and the first not. Even
            // then it happens only if the second tab has no unit left after
            // Utility.filterSingleAvailableUnitWithNoneServedOptions.
            if (!isMealSelectionValid(availableUnitsTemp)) {
                Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
                if (returnUnits2.size() > 1 && selectedIndex == 1 && isMultiMealMode
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                    updateMealTabs(0);
                    return;
                }
                if (returnUnits2.size() > 1 && selectedIndex == 1 && isMultiMealMode
                        && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                        && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                    selectMealTab(0);
                    return;
                }
                if (returnUnits2.size() > 1 && selectedIndex == 1) {
                    if (connectingUnits != null && connectingUnits.size() == 0 && !isMultiMealMode
                            && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
                        if (availableUnits.size() == 2
                                && Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(1)).size() > 0) {
                            arrangeUnitsByTab();
                            return;
                        }
                        if (!Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
                            selectMealTab(0);
                            return;
                        }
                    }
                    return;
                }
            }
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(returnUnits2)
                && isConnectingSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && isReturnSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            selectMealTab(1);
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isConnectingSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            updateMealTabs(0);
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && areAllPassengerItemSelected(returnUnits2) && isConnectingSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode) {
                updateMealTabs(0);
                selectMealTab(0);
                return;
            }
            // When the return tab still has units after
            // Utility.filterSingleAvailableUnitWithNoneServedOptions, the tabs are rearranged
            // instead of jumping to tab 0.
            if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(1)).size() > 0) {
                arrangeUnitsByTab();
                return;
            }
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isConnectingSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode) {
                updateMealTabs(0);
                selectMealTab(1);
                return;
            }
            if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(0)).size() > 0) {
                arrangeUnitsByTab();
                return;
            }
            selectMealTab(1);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isReturnSOptionAvailable) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            updateMealTabs(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isConnectingSOptionAvailable && isMultiMealMode) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (!areAllPassengerItemSelected(connectingComparisonList)) {
                updateMealTabs(0);
                return;
            }
            if (areAllPassengerItemSelected(connectingComparisonList)) {
                selectMealTab(1);
            }
            return;
        }
        if (selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && !areAllPassengerItemSelected(connectingUnits)
                && !areAllPassengerItemSelected(returnUnits2) && isReturnSOptionAvailable && isMultiMealMode) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && isReturnAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && isReturnAllSelected) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && !isReturnAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && !isReturnAllSelected) {
            if (isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && !isReturnAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && !isReturnAllSelected) {
            if (isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        // The first alternative was already taken by the previous check, so in effect this handles
        // tab 1 with only the return side fully bundled. There it hands back in either mode. The
        // same flags on tab 0 go to the next check, which depends on the mode.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && !isReturnAllSelected
                || selectedIndex == 1 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && isReturnAllSelected) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && returnUnits2 != null && returnUnits2.size() > 0 && isMealSelectionValid(availableUnitsTemp)
                && areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && isReturnAllSelected) {
            if (isMultiMealMode) {
                returnMealsToTarget(availableUnits);
                getFragmentManager().popBackStack();
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2)
                && !isConnectingAllSelected && isReturnAllSelected && !areAllPassengerItemSelected(connectingUnits)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && !isConnectingAllSelected && isReturnAllSelected && !areAllPassengerItemSelected(returnUnits2)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode) {
                selectMealTab(1);
                return;
            }
            arrangeUnitsByTab();
            return;
        }
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(returnUnits2)
                && isConnectingAllSelected && !isReturnAllSelected && !areAllPassengerItemSelected(connectingUnits)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        // This reads connectingUnits.get(1), so it needs at least two departure units.
        if (selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !isConnectingAllSelected && isReturnAllSelected
                && !areAllPassengerItemSelected(connectingUnits)
                && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(1))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (isMultiMealMode) {
                arrangeUnitsByTab();
            }
            return;
        }
        if (connectingUnits.size() == 1 && selectedIndex == 1 && returnUnits2 != null && returnUnits2.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !isConnectingAllSelected
                && !areAllPassengerItemSelected(connectingUnits)
                && !Utility.checkAllPassengersSelectedSingleList(connectingUnits.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        // This reads returnUnits2.get(0), so it needs at least one return unit. Only the toast
        // shows and the tab stays.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !isConnectingAllSelected && isReturnAllSelected
                && !areAllPassengerItemSelected(returnUnits2)
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first return leg is bundled and incomplete: toast only, and the user stays on tab 0.
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && returnOneBundled && !returnTwoBundled
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 0
                && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && returnOneBundled && !returnTwoBundled
                && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            return;
        }
        if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 1
                && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && returnOneBundled && !returnTwoBundled
                && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !returnOneBundled && returnTwoBundled
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 0
                && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !returnOneBundled && returnTwoBundled
                && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            return;
        }
        if (returnUnits2 != null && returnUnits2.size() > 1 && selectedIndex == 1
                && connectingUnits != null && connectingUnits.size() == 0
                && !isMealSelectionValid(availableUnitsTemp) && !returnOneBundled && returnTwoBundled
                && Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(1))
                && !Utility.checkAllPassengersSelectedSingleList(returnUnits2.get(0))) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        if (selectedIndex == 0 && connectingUnits != null && connectingUnits.size() > 0
                && !isMealSelectionValid(availableUnitsTemp) && areAllPassengerItemSelected(connectingUnits)
                && isConnectingAllSelected && !isReturnAllSelected && !areAllPassengerItemSelected(returnUnits2)) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            updateMealTabs(0);
            selectMealTab(1);
            return;
        }
        // Fallback for the one- and two-tab case. Status 0 to 3 always shows the toast. It selects
        // the same-numbered tab when no unit is left after
        // Utility.filterUnitsWithNonServedOptions, or in multi-meal mode; otherwise it rearranges.
        int status = getMealSelectionState(selectedIndex, isValid, returnIsAlsoValid);
        if (status == 1) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
                selectMealTab(1);
                return;
            }
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {
                if (isMultiMealMode) {
                    selectMealTab(1);
                    return;
                }
                arrangeUnitsByTab();
            }
            return;
        }
        if (status == 0) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
                selectMealTab(0);
                return;
            }
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {
                if (isMultiMealMode) {
                    selectMealTab(0);
                    return;
                }
                arrangeUnitsByTab();
            }
            return;
        }
        if (status == 2) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
                selectMealTab(2);
                return;
            }
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {
                if (isMultiMealMode) {
                    selectMealTab(2);
                    return;
                }
                arrangeUnitsByTab();
            }
            return;
        }
        if (status == 3) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() == 0) {
                selectMealTab(3);
                return;
            }
            if (Utility.filterUnitsWithNonServedOptions(availableUnits).size() > 0) {
                if (isMultiMealMode) {
                    selectMealTab(3);
                    return;
                }
                arrangeUnitsByTab();
            }
            return;
        }
        if (areAllPassengerItemSelected(connectingUnits) && areAllPassengerItemSelected(returnUnits2)
                && isMealSelectionValid(availableUnitsTemp) && isMultiMealMode) {
            returnMealsToTarget(availableUnits);
            getFragmentManager().popBackStack();
            return;
        }
        // With one unit each way and only the return side valid, the user goes to tab 1, the
        // return tab when departure is listed first.
        if (status == -1 && !isValid && returnIsAlsoValid && connectingUnits.size() == 1 && returnUnits2.size() == 1) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(1);
            return;
        }
        // With one unit each way and only the departure side valid, the user goes to tab 0.
        if (status == -1 && isValid && !returnIsAlsoValid && connectingUnits.size() == 1 && returnUnits2.size() == 1) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            selectMealTab(0);
            return;
        }
        // Any other status -1 shows the toast and rearranges the tabs. Status values other than 0
        // to 3 and -1 end with no feedback.
        if (status == -1) {
            Toast.makeText(activity, "Please select meals to continue.", Toast.LENGTH_SHORT).show();
            arrangeUnitsByTab();
        }
    }


    /**
     * Adds up the list; an empty list gives 0. A null element throws on unboxing, and the int
     * total wraps on overflow: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE. Example: [2, 3,
     * 4] gives 9.
     */
    private static int sumIntegers(List<Integer> list) {
        int total = 0;
        for (Integer integer : list) {
            total += integer;
        }
        return total;
    }


    /**
     * Rebuilds the meal header tabs, prices and item list for segment selectedIndex and tab
     * tabIndex. Segment and tab are mapped to a flat index into departureUnits or returnUnits. Any
     * exception abandons the rest of the refresh, but prices and flags already changed stay
     * changed.
     */
    private void updateMealTabs(int tabIndex) {
        // The units shown as header tabs. It starts empty, and the final header update falls back
        // to other lists or rebuilds it when no branch filled it.
        ArrayList<AvailableUnit> multiMealsTabUnitsList = new ArrayList<>();
        // Starts equal to the tab. The mappings below overwrite it with the unit's flat position;
        // any combination they do not list keeps tabIndex.
        int unitIndex = tabIndex;
        selectedUnitIndex = tabIndex;
        try {
            boolean departureFlag = false;
            boolean returnFlag = false;
            // && binds tighter than ||, so the type checks apply only to the two-unit alternative.
            // Lists of three or four segments always enter here, whatever their types, and a null
            // availableUnits skips this branch.
            if (availableUnits != null && availableUnits.size() == 4 || availableUnits != null && availableUnits.size() == 3 || availableUnits != null && availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                // connected segments: the selected segment decides between departure and return units
                if (this.availableUnits.get(this.selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                    multiMealsTabUnitsList.addAll(departureUnits);
                    for (AvailableUnit multiMealsTabUnit : departureUnits) {
                        multiMealsTabUnit.setConnectReturnTabSelected(false);
                    }
                    // selectedUnitIndex must be a valid position in departureUnits. Otherwise the
                    // get throws and the catch below ends the refresh.
                    departureUnits.get(selectedUnitIndex).setConnectReturnTabSelected(true);
                    lastSelectedTab = selectedUnitIndex;
                    // With four units, segment 0 owns units 0 and 1 and segment 1 owns units 2 and
                    // 3. For example, segment 1, tab 1 maps to unit 3.
                    if (departureUnits.size() == 4) {
                        if (this.selectedIndex == 0 && selectedUnitIndex == 0) {
                            unitIndex = 0;
                        } else if (this.selectedIndex == 0 && selectedUnitIndex == 1) {
                            unitIndex = 1;
                        } else if (this.selectedIndex == 1 && selectedUnitIndex == 0) {
                            unitIndex = 2;
                        } else if (this.selectedIndex == 1 && selectedUnitIndex == 1) {
                            unitIndex = 3;
                        }
                    } else {
                        // With three units, unit 1 is reached from both segment 0 tab 1 and
                        // segment 1 tab 0. For example, segment 1, tab 1 maps to unit 2.
                        if (this.selectedIndex == 0 && selectedUnitIndex == 0) {
                            unitIndex = 0;
                        } else if ((this.selectedIndex == 0 && selectedUnitIndex == 1) || (this.selectedIndex == 1 && selectedUnitIndex == 0)) {
                            unitIndex = 1;
                        } else if (this.selectedIndex == 1 && selectedUnitIndex == 1) {
                            unitIndex = 2;
                        }
                    }
                    // keep only the units of the selected flight segment
                    if (this.selectedIndex == 0 && multiMealsTabUnitsList.size() > 2) {
                        // Setting i to -1 restarts the scan after each removal, because removing
                        // shifts the later units down. The reference unit is read from
                        // departureUnits, not from the shrinking list, so it stays fixed while the
                        // loop runs.
                        for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                            if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                                multiMealsTabUnitsList.remove(i);
                                i = -1;
                            }
                        }
                        departureFlag = true;
                    } else if (this.selectedIndex == 1 && multiMealsTabUnitsList.size() > 2) {
                        for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                            if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                                multiMealsTabUnitsList.remove(i);
                                i = -1;
                            }
                        }
                        departureFlag = true;
                    }
                } else if (this.availableUnits.get(this.selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                    multiMealsTabUnitsList.addAll(returnUnits);
                    for (AvailableUnit multiMealsTabUnit : returnUnits) {
                        multiMealsTabUnit.setConnectReturnTabSelected(false);
                    }
                    returnUnits.get(selectedUnitIndex).setConnectReturnTabSelected(true);
                    lastSelectedTab = selectedUnitIndex;
                    if (returnUnits.size() == 4) {
                        // Segments 2 and 3 are the return legs behind two departure legs, and
                        // segments 0 and 1 cover lists that start with return legs. Both pairs map
                        // onto the same unit positions.
                        if (this.selectedIndex == 2 && selectedUnitIndex == 0 || (this.selectedIndex == 0 && selectedUnitIndex == 0)) {
                            unitIndex = 0;
                        } else if ((this.selectedIndex == 2 && selectedUnitIndex == 1) || (this.selectedIndex == 0 && selectedUnitIndex == 1)) {
                            unitIndex = 1;
                        } else if ((this.selectedIndex == 3 && selectedUnitIndex == 0) || (this.selectedIndex == 1 && selectedUnitIndex == 0)) {
                            unitIndex = 2;
                        } else if ((this.selectedIndex == 3 && selectedUnitIndex == 1) || (this.selectedIndex == 1 && selectedUnitIndex == 1)) {
                            unitIndex = 3;
                        }
                    } else {
                        // Three-unit layout: the middle unit, 1, is reached from the first leg's
                        // tab 1 and from the second leg's tab 0.
                        if (this.selectedIndex == 2 && selectedUnitIndex == 0 || (this.selectedIndex == 0 && selectedUnitIndex == 0)) {
                            unitIndex = 0;
                        } else if ((this.selectedIndex == 2 && selectedUnitIndex == 1) || (this.selectedIndex == 0 && selectedUnitIndex == 1) || (this.selectedIndex == 3 && selectedUnitIndex == 0) || (this.selectedIndex == 1 && selectedUnitIndex == 0)) {
                            unitIndex = 1;
                        } else if ((this.selectedIndex == 3 && selectedUnitIndex == 1) || (this.selectedIndex == 1 && selectedUnitIndex == 1)) {
                            unitIndex = 2;
                        }
                    }
                    // keep only the units of the selected flight segment
                    if (multiMealsTabUnitsList.size() == 4 && multiMealsTabUnitsList.size() > 0) {
                        for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                            if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (returnUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                                multiMealsTabUnitsList.remove(i);
                                i = -1;
                            }
                        }
                        returnFlag = true;
                    } else if (multiMealsTabUnitsList.size() == 3 && multiMealsTabUnitsList.size() > 0) {
                        for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                            if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (returnUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                                multiMealsTabUnitsList.remove(i);
                                i = -1;
                            }
                        }
                        returnFlag = true;
                    }
                }
            } else if ((availableUnits.size() == 2) && (availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure"))) {
                multiMealsTabUnitsList.addAll(departureUnits);
                for (AvailableUnit multiMealsTabUnit : departureUnits) {
                    multiMealsTabUnit.setConnectReturnTabSelected(false);
                }
                departureUnits.get(selectedUnitIndex).setConnectReturnTabSelected(true);
                lastSelectedTab = selectedUnitIndex;
                if (departureUnits.size() == 4) {
                    if (this.selectedIndex == 0 && selectedUnitIndex == 0) {
                        unitIndex = 0;
                    } else if (this.selectedIndex == 0 && selectedUnitIndex == 1) {
                        unitIndex = 1;
                    } else if (this.selectedIndex == 1 && selectedUnitIndex == 0) {
                        unitIndex = 2;
                    } else if (this.selectedIndex == 1 && selectedUnitIndex == 1) {
                        unitIndex = 3;
                    }
                } else {
                    if (this.selectedIndex == 0 && selectedUnitIndex == 0) {
                        unitIndex = 0;
                    } else if ((this.selectedIndex == 0 && selectedUnitIndex == 1) || (this.selectedIndex == 1 && selectedUnitIndex == 0)) {
                        unitIndex = 1;
                    } else if (this.selectedIndex == 1 && selectedUnitIndex == 1) {
                        unitIndex = 2;
                    }
                }
                // With four units, filtering needs segment 0 or 1. With three, it runs for any
                // selected segment.
                if (this.selectedIndex == 0 && multiMealsTabUnitsList.size() == 4) {
                    for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                        if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.remove(i);
                            i = -1;
                        }
                    }
                } else if (this.selectedIndex == 1 && multiMealsTabUnitsList.size() == 4) {
                    for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                        if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.remove(i);
                            i = -1;
                        }
                    }
                } else if (multiMealsTabUnitsList.size() == 3) {
                    for (int i = 0; i < multiMealsTabUnitsList.size(); i++) {
                        if (!AppUtils.isMatchString(multiMealsTabUnitsList.get(i).getScope().getFlightSegmentRPH(), (departureUnits.get(unitIndex).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.remove(i);
                            i = -1;
                        }
                    }
                }
                departureFlag = true;
            } else if (availableUnits != null && availableUnits.size() > 1) {
                // Reached only for mixed pairs, lists longer than four, or pairs with a null
                // entry, because same-type pairs and lists of three or four are handled above. The
                // type of the selected segment decides the side, and a same-type Departure pair at
                // index 1 counts as departure.
                if (!(availableUnits.size() > 2 && selectedIndex == 1 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) && ((availableUnits.size() == 2 && selectedIndex == 1 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) || (!(availableUnits.size() == 2 && selectedIndex == 1 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) && availableUnits.get(selectedIndex) != null && availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")))) {
                    departureFlag = true;
                } else {
                    returnFlag = true;
                }
            } else if (availableUnits != null && availableUnits.size() == 1) {
                if ((availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure"))) {
                    departureFlag = true;
                } else {
                    returnFlag = true;
                }
            }
            // Every departure item's added price is cleared before prices are recomputed below, so
            // no earlier tab's price carries over.
            if (departureUnits != null && departureUnits.size() > 0 && departureFlag) {
                for (AvailableUnit departureUnit : departureUnits) {
                    ArrayList<Item> items = departureUnit.getItemsGroup().getItems();
                    for (Item item : items) {
                        item.setMealAdditionPrice(null);
                    }
                }
                // When set, tabIndex has been turned into a flat index over both segments' units,
                // and pricing below uses it directly.
                boolean reset = false;
                if (availableUnits != null && availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                    reset = true;
                    // second departure segment: its units follow the first segment's two units
                    if (selectedIndex == 1 && selectedUnitIndex == 0) {
                        tabIndex = 2;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1) {
                        tabIndex = 3;
                    }
                }
                for (int i = 0; i < departureUnits.size(); i++) {
                    if (departureUnits.get(i) != null) {
                        departureUnits.get(i).setMultiMealsHeaderSelected(false);
                    }
                }
                // When neither list has more than two entries, tabIndex indexes departureUnits
                // directly.
                if (availableUnits.size() <= 2 && departureUnits.size() <= 2) {
                    departureUnits.get(tabIndex).setMultiMealsHeaderSelected(true);
                    // The list is still empty when no earlier branch added units. The first two
                    // units then become the tabs for segment 0.
                    if (multiMealsTabUnitsList.size() == 0) {
                        if (selectedIndex == 0) {
                            multiMealsTabUnitsList.add(departureUnits.get(0));
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                        }

                        for (AvailableUnit multiMealsTabUnit : multiMealsTabUnitsList) {
                            multiMealsTabUnit.setMultiMealsHeaderSelected(false);
                        }

                        multiMealsTabUnitsList.get(tabIndex).setMultiMealsHeaderSelected(true);
                    }
                } else if (availableUnits.size() == 2 && departureUnits.size() == 4 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure") || (availableUnits.size() == 2 && departureUnits.size() == 3 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure"))) {
                    if (departureUnits.size() == 4) {
                        if (selectedIndex == 0 && tabIndex == 0) {
                            departureUnits.get(0).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 0 && tabIndex == 1) {
                            departureUnits.get(1).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 0) {
                            departureUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 1) {
                            departureUnits.get(3).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 2) {
                            departureUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 3) {
                            departureUnits.get(3).setMultiMealsHeaderSelected(true);
                        }

                    } else {
                        // Three units: for segment 1, tab 0 and its flat form 2 mark unit 1, while
                        // tab 1 and its flat form 3 mark unit 2.
                        if (selectedIndex == 0 && tabIndex == 0) {
                            departureUnits.get(0).setMultiMealsHeaderSelected(true);
                        }
                        else if (selectedIndex == 0 && tabIndex == 1) {
                            departureUnits.get(1).setMultiMealsHeaderSelected(true);
                        }
                        else if ((selectedIndex == 1 && tabIndex == 0) || (selectedIndex == 1 && tabIndex == 2)) {
                            departureUnits.get(1).setMultiMealsHeaderSelected(true);
                        }
                        else if ((selectedIndex == 1 && tabIndex == 1) || (selectedIndex == 1 && tabIndex == 3)) {
                            departureUnits.get(2).setMultiMealsHeaderSelected(true);
                        }


                    }
                    // For four units, each segment's own pair becomes the tabs.
                    if (multiMealsTabUnitsList.size() == 0 && departureUnits.size() == 4) {
                        if (selectedIndex == 0) {
                            multiMealsTabUnitsList.add(departureUnits.get(0));
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                        } else if (selectedIndex == 1) {
                            multiMealsTabUnitsList.add(departureUnits.get(2));
                            multiMealsTabUnitsList.add(departureUnits.get(3));
                        }
                    } else if (multiMealsTabUnitsList.size() == 0 && departureUnits.size() == 3) {
                        // With three units, segment 0 owns two units only if units 0 and 1 share a
                        // flight segment RPH; otherwise it owns unit 0 alone. Segment 1 is decided
                        // the same way from units 1 and 2.
                        if (selectedIndex == 0 && AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), (departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(departureUnits.get(0));
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                        } else if (selectedIndex == 0 && !AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), (departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(departureUnits.get(0));
                        } else if (selectedIndex == 1 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                            multiMealsTabUnitsList.add(departureUnits.get(2));
                        } else if (selectedIndex == 1 && !AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(departureUnits.get(1));
                        }
                    }

                } else if (availableUnits.size() == 4) {
                    for (AvailableUnit multiMealsTabUnit : departureUnits) {
                        multiMealsTabUnit.setMultiMealsHeaderSelected(false);
                    }
                    departureUnits.get(unitIndex).setMultiMealsHeaderSelected(true);
                }
                // Stays null when no case below matches. The loop over items then throws, and the
                // catch ends the refresh.
                ArrayList<Item> items = null;

                if (availableUnits.size() <= 2 && departureUnits.size() <= 2) {
                    items = departureUnits.get(tabIndex).getItemsGroup().getItems();
                } else if (availableUnits.size() == 2 && departureUnits.size() == 4 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                    if (selectedIndex == 0 && tabIndex == 0) {
                        items = departureUnits.get(0).getItemsGroup().getItems();
                    } else if (selectedIndex == 0 && tabIndex == 1) {
                        items = departureUnits.get(1).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 0) {
                        items = departureUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 1) {
                        items = departureUnits.get(3).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 2) {
                        items = departureUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 3) {
                        items = departureUnits.get(3).getItemsGroup().getItems();
                    }
                } else if (availableUnits.size() == 2 && departureUnits.size() == 3 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                    // Three departure units: a tab resolves only when the two units of the
                    // selected segment share a flight segment RPH.
                    if (selectedIndex == 0 && tabIndex == 0 && AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), (departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        items = departureUnits.get(0).getItemsGroup().getItems();
                    } else if (selectedIndex == 0 && tabIndex == 1 && AppUtils.isMatchString(departureUnits.get(0).getScope().getFlightSegmentRPH(), (departureUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        items = departureUnits.get(1).getItemsGroup().getItems();
                    } else if ((selectedIndex == 1 && tabIndex == 0 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH()))) || (selectedIndex == 1 && tabIndex == 2 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH())))) {
                        items = departureUnits.get(1).getItemsGroup().getItems();
                    } else if ((selectedIndex == 1 && tabIndex == 1 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH()))) || (selectedIndex == 1 && tabIndex == 3 && AppUtils.isMatchString(departureUnits.get(1).getScope().getFlightSegmentRPH(), (departureUnits.get(2).getScope().getFlightSegmentRPH())))) {
                        items = departureUnits.get(2).getItemsGroup().getItems();
                    }
                } else if (availableUnits.size() == 4) {
                    items = departureUnits.get(unitIndex).getItemsGroup().getItems();
                }
                boolean isEnabled = false;
                ArrayList<Item> mealDynamicItem = new ArrayList<>();

                // bundled meals are shown on their own when present
                for (Item item : items) {
                    if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                        mealDynamicItem.add(item);
                        isEnabled = true;
                    }
                    // Items that are already checked get their edit button shown, and the flag is
                    // set only when not already set.
                    if (item.isChecked() && !item.isShowMultiMealEditButton()) {
                        item.setShowMultiMealEditButton(true);
                    }
                }
                // The unit passed for pricing: the mapped unitIndex for three units, or the
                // already flat tabIndex after the two-departure remap.
                if (departureUnits.size() == 3) {
                    setPriceDataForMultiMeals(unitIndex, new Passenger(), -1, isEnabled, departureUnits);
                } else {
                    if (reset) {
                        setPriceDataForMultiMeals(tabIndex, new Passenger(), -1, isEnabled, departureUnits);
                    } else {
                        setPriceDataForMultiMeals(unitIndex, new Passenger(), -1, isEnabled, departureUnits);
                    }
                }

                // The same flag picks the item list here and the count mode in setCountsFotTabs.
                if (isEnabled) {
                    bindDataForMultiMeals(selectedUnitIndex, mealDynamicItem, true);
                } else {
                    bindDataForMultiMeals(selectedUnitIndex, items, true);
                }
                if (isEnabled) {
                    setCountsFotTabs(true);
                } else {
                    setCountsFotTabs(false);
                }
            } else if (returnUnits != null && returnUnits.size() > 0 && returnFlag) {
                // Every return item's added price is cleared before prices are recomputed below.
                for (AvailableUnit returnUnit : returnUnits) {
                    ArrayList<Item> items = returnUnit.getItemsGroup().getItems();
                    for (Item item : items) {
                        item.setMealAdditionPrice(null);
                    }
                }
                // Set for two Return segments, where tabIndex is turned into a flat index as on
                // the departure side.
                boolean isConnected = false;
                if (availableUnits != null && availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                    isConnected = true;
                    // second return segment: its units follow the first segment's two units
                    if (selectedIndex == 1 && selectedUnitIndex == 0) {
                        tabIndex = 2;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1) {
                        tabIndex = 3;
                    }
                }
                for (int i = 0; i < returnUnits.size(); i++) {
                    if (returnUnits.get(i) != null) {
                        returnUnits.get(i).setMultiMealsHeaderSelected(false);
                    }
                }
                // When neither list has more than two entries, tabIndex indexes returnUnits
                // directly. An empty tab list is then filled from the first two return units.
                if (availableUnits.size() <= 2 && returnUnits.size() <= 2) {
                    returnUnits.get(tabIndex).setMultiMealsHeaderSelected(true);
                    if (multiMealsTabUnitsList.size() == 0) {
                        if (selectedIndex == 1 || selectedIndex == 0) {
                            multiMealsTabUnitsList.add(returnUnits.get(0));
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                        }

                        for (AvailableUnit multiMealsTabUnit : multiMealsTabUnitsList) {
                            multiMealsTabUnit.setMultiMealsHeaderSelected(false);
                        }

                        multiMealsTabUnitsList.get(tabIndex).setMultiMealsHeaderSelected(true);
                    }
                } else if (availableUnits.size() == 2 && returnUnits.size() == 4 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return") || (availableUnits.size() == 2 && returnUnits.size() == 3 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return"))) {
                    // Four return units: segments 0 and 2 own units 0 and 1, and segments 1 and 3
                    // own units 2 and 3. The flat tab values 2 and 3 map onto the second pair.
                    if (returnUnits.size() == 4) {
                        if (selectedIndex == 2 && tabIndex == 0 || selectedIndex == 0 && tabIndex == 0) {
                            returnUnits.get(0).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 2 && tabIndex == 1 || selectedIndex == 0 && tabIndex == 1) {
                            returnUnits.get(1).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 3 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 2) {
                            returnUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 3 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 3) {
                            returnUnits.get(3).setMultiMealsHeaderSelected(true);
                        }
                    } else {
                        if (selectedIndex == 2 && tabIndex == 0 || selectedIndex == 0 && tabIndex == 0) {
                            returnUnits.get(0).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 2 && tabIndex == 1 || selectedIndex == 0 && tabIndex == 1) {
                            returnUnits.get(1).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 3 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 0) {
                            returnUnits.get(3).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 3 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 1) {
                            returnUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 3) {
                            returnUnits.get(2).setMultiMealsHeaderSelected(true);
                        } else if (selectedIndex == 1 && tabIndex == 2) {
                            returnUnits.get(1).setMultiMealsHeaderSelected(true);
                        }
                    }
                    // When the tab list is still empty, the selected leg's own pair of return
                    // units becomes the tabs.
                    if (multiMealsTabUnitsList.size() == 0 && returnUnits.size() == 4) {
                        if (selectedIndex != 2 && selectedIndex != 0) {
                            if (selectedIndex == 3 || selectedIndex == 1) {
                                multiMealsTabUnitsList.add(returnUnits.get(2));
                                multiMealsTabUnitsList.add(returnUnits.get(3));
                            }
                        } else {
                            multiMealsTabUnitsList.add(returnUnits.get(0));
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                        }
                    } else if (multiMealsTabUnitsList.size() == 0 && returnUnits.size() == 3) {
                        // Three return units: the first leg owns units 0 and 1 only if they share
                        // a flight segment RPH, and the second leg owns units 1 and 2 on the same
                        // test.
                        if (selectedIndex == 2 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH())) || selectedIndex == 0 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(returnUnits.get(0));
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                        } else if (selectedIndex == 2 && !AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH())) || selectedIndex == 0 && !AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(returnUnits.get(0));
                        } else if (selectedIndex == 3 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH())) || selectedIndex == 1 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                            multiMealsTabUnitsList.add(returnUnits.get(2));
                        } else if (selectedIndex == 3 && !AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH())) || selectedIndex == 1 && !AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                            multiMealsTabUnitsList.add(returnUnits.get(1));
                        }
                    }

                } else if (availableUnits.size() == 4) {
                    for (AvailableUnit multiMealsTabUnit : returnUnits) {
                        multiMealsTabUnit.setMultiMealsHeaderSelected(false);
                    }
                    returnUnits.get(unitIndex).setMultiMealsHeaderSelected(true);
                }
                ArrayList<Item> items = null;

                if (availableUnits.size() <= 2 && returnUnits.size() <= 2) {
                    items = returnUnits.get(tabIndex).getItemsGroup().getItems();
                } else if (availableUnits.size() == 2 && returnUnits.size() == 4 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                    if (selectedIndex == 2 && tabIndex == 0 || selectedIndex == 0 && tabIndex == 0) {
                        items = returnUnits.get(0).getItemsGroup().getItems();
                    } else if (selectedIndex == 2 && tabIndex == 1 || selectedIndex == 0 && tabIndex == 1) {
                        items = returnUnits.get(1).getItemsGroup().getItems();
                    } else if (selectedIndex == 3 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 0 || selectedIndex == 1 && tabIndex == 2) {
                        items = returnUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 3 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 1 || selectedIndex == 1 && tabIndex == 3) {
                        items = returnUnits.get(3).getItemsGroup().getItems();
                    }
                } else if (availableUnits.size() == 2 && returnUnits.size() == 3 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                    // A tab resolves only when the two units of the selected leg share a flight
                    // segment RPH; otherwise items stays null.
                    if (selectedIndex == 2 && tabIndex == 0 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH())) || selectedIndex == 0 && tabIndex == 0 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(0).getItemsGroup().getItems();
                    } else if (selectedIndex == 2 && tabIndex == 1 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH())) || selectedIndex == 0 && tabIndex == 1 && AppUtils.isMatchString(returnUnits.get(0).getScope().getFlightSegmentRPH(), (returnUnits.get(1).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(1).getItemsGroup().getItems();
                    } else if (selectedIndex == 3 && tabIndex == 0 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH())) || selectedIndex == 1 && tabIndex == 0 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(1).getItemsGroup().getItems();
                    } else if (selectedIndex == 3 && tabIndex == 1 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH())) || selectedIndex == 1 && tabIndex == 1 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 3 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(2).getItemsGroup().getItems();
                    } else if (selectedIndex == 1 && tabIndex == 2 && AppUtils.isMatchString(returnUnits.get(1).getScope().getFlightSegmentRPH(), (returnUnits.get(2).getScope().getFlightSegmentRPH()))) {
                        items = returnUnits.get(1).getItemsGroup().getItems();
                    }
                } else if (availableUnits.size() == 4) {
                    items = returnUnits.get(unitIndex).getItemsGroup().getItems();
                }
                boolean isEnabled = false;
                ArrayList<Item> mealDynamicItem = new ArrayList<>();

                // bundled meals are shown on their own when present
                for (Item item : items) {
                    if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                        mealDynamicItem.add(item);
                        isEnabled = true;
                    }
                    if (item.isChecked() && !item.isShowMultiMealEditButton()) {
                        item.setShowMultiMealEditButton(true);
                    }
                }
                // For connected legs, a flat tabIndex past the end of returnUnits falls back to
                // the mapped unitIndex. For example, with three return units, leg 1 tab 1 gives
                // tabIndex 3, so pricing uses unit 2.
                if (isConnected && tabIndex >= returnUnits.size()) {
                    setPriceDataForMultiMeals(unitIndex, new Passenger(), -1, isEnabled, returnUnits);
                } else if (isConnected && tabIndex < returnUnits.size()) {
                    setPriceDataForMultiMeals(tabIndex, new Passenger(), -1, isEnabled, returnUnits);
                } else if (!isConnected) {
                    setPriceDataForMultiMeals(unitIndex, new Passenger(), -1, isEnabled, returnUnits);
                }

                if (isEnabled) {
                    // Only the first unit whose first item is bundled is kept. Later units are not
                    // added once the list holds one.
                    if (returnUnits2 != null && returnUnits2.size() == 0) {
                        if (returnUnits != null && returnUnits.size() > 1 && returnUnits.get(tabIndex).getItemsGroup().getItems().get(0) != null && returnUnits.get(tabIndex).getItemsGroup().getItems().get(0).isOptionServedFromBundle()) {
                            returnUnits2.add(returnUnits.get(tabIndex));
                        }
                    }
                    bindDataForMultiMeals(selectedUnitIndex, mealDynamicItem, true);
                } else {
                    bindDataForMultiMeals(selectedUnitIndex, items, true);
                }
                if (isEnabled) {
                    setCountsFotTabs(true);
                } else {
                    setCountsFotTabs(false);
                }
            } else if (returnUnits != null && returnUnits.size() == 0) {
                if (returnFlag) {
                    for (int i = 0; i < departureUnits.size(); i++) {
                        if (departureUnits.get(i) != null) {
                            departureUnits.get(i).setMultiMealsHeaderSelected(false);
                        }
                    }
                    departureUnits.get(tabIndex).setMultiMealsHeaderSelected(true);
                    ArrayList<Item> items = departureUnits.get(tabIndex).getItemsGroup().getItems();
                    boolean enableConnectingData = false;
                    ArrayList<Item> mealdata = new ArrayList<>();

                    for (Item item : items) {
                        if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
                            mealdata.add(item);
                            enableConnectingData = true;
                        }
                        if (item.isChecked() && !item.isShowMultiMealEditButton()) {
                            item.setShowMultiMealEditButton(true);
                        }
                    }
                    if (enableConnectingData) {
                        // Kept to one unit, as for returnUnits2: it is filled only while empty.
                        if (connectingUnits != null && connectingUnits.size() == 0) {
                            if (departureUnits != null && departureUnits.size() > 1 && departureUnits.get(tabIndex).getItemsGroup().getItems().get(0) != null && departureUnits.get(tabIndex).getItemsGroup().getItems().get(0).isOptionServedFromBundle()) {
                                connectingUnits.add(departureUnits.get(tabIndex));
                            }
                        }
                        bindDataForMultiMeals(selectedUnitIndex, mealdata, true);
                    } else {
                        bindDataForMultiMeals(selectedUnitIndex, items, true);
                    }
                    // Here pricing runs after binding, and it takes tabIndex directly because no
                    // flat remapping happened on this path.
                    setPriceDataForMultiMeals(tabIndex, new Passenger(), -1, enableConnectingData, departureUnits);

                }
            }
            // A single Return segment shows every return unit as a tab. The two-segment cases
            // below show the filtered list with the selected tab marked again.
            if (availableUnits != null && availableUnits.size() == 1 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return")) {
                multiMealsHeaderAdapter.updateTabsList(returnUnits);
            } else if (availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Return") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                // Tab 0 marks the first header. Segment 1's tab 1 marks the second. Segment 0's
                // tab 1 keeps the selection set earlier.
                if (selectedUnitIndex == 0 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(false);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(true);
                } else if (selectedIndex == 1 && selectedUnitIndex == 1 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(true);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(false);
                } else if (selectedIndex == 1 && selectedUnitIndex == 0 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(false);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(true);
                }

                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);

            } else if (availableUnits.size() == 2 && availableUnits.get(0) != null && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1) != null && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure")) {
                if (selectedUnitIndex == 0 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(false);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(true);
                } else if (selectedIndex == 1 && selectedUnitIndex == 1 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(true);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(false);
                } else if (this.selectedIndex == 1 && selectedUnitIndex == 0 && multiMealsTabUnitsList.size() > 1) {
                    multiMealsTabUnitsList.get(1).setMultiMealsHeaderSelected(false);
                    multiMealsTabUnitsList.get(0).setMultiMealsHeaderSelected(true);
                }

                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);

            } else if (availableUnits.size() == 4) {
                // For four segments the type is read from reservationSegments, not availableUnits.
                // Either type shows the filtered tabs, and any other type leaves the header
                // unchanged.
                if (reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                    multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
                } else if (reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                    multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
                }
            } else if (selectedIndex == 1 && availableUnits.get(0).getWhichType().equalsIgnoreCase("Departure") && availableUnits.get(1).getWhichType().equalsIgnoreCase("Departure") && reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
            } else if (reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Departure")) {
                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
            } else if (reservationSegments != null && reservationSegments.get(selectedIndex) != null && reservationSegments.get(selectedIndex).getWhichType().equalsIgnoreCase("Return")) {
                multiMealsHeaderAdapter.updateTabsList(multiMealsTabUnitsList);
            }
            // Clearing the pool makes the list create new row views instead of reusing pooled ones
            // bound to the previous tab set.
            mealRecyclerView2.getRecycledViewPool().clear();
            multiMealsHeaderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }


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
        if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null && AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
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
                if (AppUtils.hasValue(item.isOptionServedFromBundle()) && item.isOptionServedFromBundle()) {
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
        if (AppUtils.hasValue(newBooking) && AppUtils.isNotEmptyArray(newBooking.getOriginDestinationResponse()) && AppUtils.isNotEmptyArray(newBooking.getFareClasses())) {
            for (OriginDestinationResponse response : newBooking.getOriginDestinationResponse()) {
                if (AppUtils.isNotEmptyArray(response.getAvailableOptions())) {
                    for (AvailableOption option : response.getAvailableOptions()) {
                        if (AppUtils.isNotEmptyArray(option.getAvailableFareClasses())) {
                            for (AvailableFareClass fareClass : option.getAvailableFareClasses()) {
                                for (LoadBookingReservationSegment selectedMeal : reservationSegments) {
                                    for (Segment segment : option.getSegments()) {
                                        if (fareClass.getSelected() && AppUtils.isMatchString(selectedMeal.getSegment().getFlightSegmentRPH(), segment.getFlightSegmentRPH())) {
                                            for (FareClass fareClassLoadBooking : newBooking.getFareClasses()) {
                                                if (AppUtils.isMatchString(fareClass.getFareClassCode(), fareClassLoadBooking.getFareClassCode()) && AppUtils.isNotEmptyArray(fareClassLoadBooking.getFreeServices())) {
                                                    for (String freeService : fareClassLoadBooking.getFreeServices()) {
                                                        if (AppUtils.hasValue(freeService)) {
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
        } else if (AppUtils.hasValue(AppPrefence.INSTANCE.getMyBookingData())) {
            for (LoadBookingReservationSegment selectedMeal : AppPrefence.INSTANCE.getMyBookingData().getReservationSegments()) {
                if (AppUtils.hasValue(selectedMeal.getBundleFare())) {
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

        if (AppUtils.isNotEmptyArray(reservationSegments)) {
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
            if (AppUtils.isNotEmptyArray(departureSegments) && AppUtils.hasValue(departureSegments.get(0).getSegment())) {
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
            if (AppUtils.isNotEmptyArray(reverseSegments) && AppUtils.hasValue(reverseSegments.get(0).getSegment())) {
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
						&& AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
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

		if (AppUtils.isNotEmptyArray(list)) {
			for (ValidationDefinition el : list) {
				// Definitions are keyed by rule validation id; a later definition with the same id
				// replaces the earlier one.
				validationDefinitions.put(el.getRuleValidationId(), el);
			}
		}
	}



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
						if (AppUtils.hasValue(bundleItems.get(i).getPassengers().get(0).getMealCount()) && bundleItems.get(i).getPassengers().get(0).getMealCount() != 0) {
							oldPosition = i;
						}
					}
				}
			}

			if (oldPosition != -1) {
				if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
						&& AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API))
						&& Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
					if (multiMealAdapter != null) {
						multiMealAdapter.setOldPositionForMultiMealsUI(oldPosition);
					}
				}
			}
		} else {
			if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
					&& AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API))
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
				&& AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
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
				&& AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {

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


    /**
     * Recomputes meal counts for the departure or return units behind the current tab. Without a
     * reload only the selected unit is counted and countText is updated, so countText and activity
     * must be set by then. With a reload every unit of that direction is refreshed.
     */
    public void setCountsFotTabs(boolean isReloadNeeded) {

            ArrayList<AvailableUnit> units = new ArrayList<>();
            int availableUnitIndex = 3;

            // With a single available unit its type is read at index 0, whatever selectedIndex
            // holds. A departure tab only gets here when departureUnits is non-empty; otherwise
            // neither branch runs and only the adapter refresh below happens.
            if (availableUnits != null && availableUnits.size() > 0 &&
                    availableUnits.get(availableUnits.size() == 1 ? 0 : selectedIndex).getWhichType().equalsIgnoreCase("Departure")
                    && departureUnits != null && departureUnits.size()>0) {

                // Each table maps (selectedIndex, selectedUnitIndex) to a position below the list
                // size, and any unmatched pair falls back to 0, so the get calls below stay in
                // range. With four units this is selectedIndex * 2 + selectedUnitIndex, e.g. (1,
                // 1) gives 3.
                if (departureUnits.size() == 4) {
                    if (selectedIndex == 0 && selectedUnitIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 0 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 0) {
                        availableUnitIndex = 2;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1) {
                        availableUnitIndex = 3;
                    } else {
                        availableUnitIndex = 0;
                    }
                }else if (departureUnits.size() == 3) {
                    // With three units the second tab shifts in multi-meal mode, where (1, 0)
                    // gives 1 and (1, 1) gives 2. Outside that mode (1, 0) gives 2 and (1, 1)
                    // falls back to 0.
                    if (selectedIndex == 0 && selectedUnitIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 0 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 0 && !isMultiMealMode) {
                        availableUnitIndex = 2;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 0 && isMultiMealMode) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1 && isMultiMealMode) {
                        availableUnitIndex = 2;
                    } else {
                        availableUnitIndex = 0;
                    }
                }  else if (departureUnits.size() == 2) {
                    if (selectedIndex == 0 && selectedUnitIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 0 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1) {
                        availableUnitIndex = 1;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else {
                    availableUnitIndex = 0;
                }
                int totalCount = 0;
                // Without a reload only the selected unit is counted and the label is updated
                if ((!hasSavedSelection && !isReloadNeeded) || (hasSavedSelection && !isReloadNeeded)) {
                    for (int items = 0; items < departureUnits.get(availableUnitIndex).getItemsGroup().getItems().size(); items++) {
                        if (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isChecked()) {
                            // Reset for every checked item, so multiMealCount holds a per-item
                            // total, not a per-unit one.
                            int passengerMealCount = 0;
                            for (int passengers = 0; passengers < departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().size(); passengers++) {

                                // A lone passenger's count is copied as-is. With several
                                // passengers the running sum is written after each one, so counts
                                // of 2, 1 and 3 leave multiMealCount at 6 and add 6 to totalCount.
                                if (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().size() == 1) {
                                    departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setMultiMealCount(departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    // The flag is only ever set to true; nothing in this method
                                    // sets it back to false.
                                    if (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                        departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                    }
                                    if (!isReloadNeeded) {
                                        totalCount = totalCount + (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        if (totalCount == 1) {
                                            // The label is rewritten after each passenger, so it
                                            // ends on the sum for the whole unit. A total of 0
                                            // here still writes "0" with the plural string.
                                            countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meal_selected)));
                                        } else {
                                            countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meals_selected)));
                                        }
                                    }
                                } else {
                                    passengerMealCount = passengerMealCount + (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    totalCount = totalCount + (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setMultiMealCount(passengerMealCount);
                                    if (departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                        departureUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                    }
                                    // Unlike the single-passenger path, a running total of 0
                                    // writes nothing. If no item is checked at all, the label
                                    // keeps its earlier text.
                                    if (!isReloadNeeded && totalCount == 1) {
                                        countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meal_selected)));
                                    } else if (!isReloadNeeded && totalCount > 1) {
                                        countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meals_selected)));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reload path: every unit in this direction gets its item counts and
                    // extra-meal flags refreshed, so all tabs are current. totalCount and the
                    // label are left untouched.
                    for (int itemsGroup = 0; itemsGroup < departureUnits.size(); itemsGroup++) {
                        for (int items = 0; items < departureUnits.get(itemsGroup).getItemsGroup().getItems().size(); items++) {
                            if (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isChecked()) {
                                int passengerMealCount = 0;
                                for (int passengers = 0; passengers < departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().size(); passengers++) {
                                    if (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().size() ==1) {
                                        departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setMultiMealCount(departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        if (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                            departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                        }
                                    } else {
                                        passengerMealCount = passengerMealCount + (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setMultiMealCount(passengerMealCount);
                                        if (departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                            departureUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (availableUnits != null && availableUnits.size() > 0 && selectedIndex >= 0 && selectedIndex < availableUnits.size() &&
                    availableUnits.get(selectedIndex).getWhichType().equalsIgnoreCase("Return") && returnUnits!=null && returnUnits.size()>0) {
                // Return tabs 2 and 3 map the way departure tabs 0 and 1 do, and 0 and 1 are
                // accepted too. With four units (2, 1) gives 1 and (3, 0) gives 2.
                if (returnUnits.size() == 4) {
                    if ((selectedIndex == 0 && selectedUnitIndex == 0) || (selectedIndex == 2 && selectedUnitIndex == 0)) {
                        availableUnitIndex = 0;
                    } else if ((selectedIndex == 0 && selectedUnitIndex == 1) || (selectedIndex == 2 && selectedUnitIndex == 1)) {
                        availableUnitIndex = 1;
                    } else if ((selectedIndex == 1 && selectedUnitIndex == 0) || (selectedIndex == 3 && selectedUnitIndex == 0)) {
                        availableUnitIndex = 2;
                    } else if ((selectedIndex == 1 && selectedUnitIndex == 1) || (selectedIndex == 3 && selectedUnitIndex == 1)) {
                        availableUnitIndex = 3;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else if (returnUnits.size() == 3) {
                    // With three return units only tabs 2 and 3 are mapped; any other tab falls
                    // back to 0.
                    if (selectedIndex == 2 && selectedUnitIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 2 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 3 && selectedUnitIndex == 0 && !isMultiMealMode) {
                        availableUnitIndex = 2;
                    } else if (selectedIndex == 3 && selectedUnitIndex == 0 && isMultiMealMode) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 3 && selectedUnitIndex == 1 && isMultiMealMode) {
                        availableUnitIndex = 2;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else if (returnUnits.size() == 2 && availableUnits.size() == 2 && returnUnits.get(0).getWhichType().equalsIgnoreCase("Return")
                        && returnUnits.get(1).getWhichType().equalsIgnoreCase("Return")) {
                    // Both units are return units and only two units are available, so the tab
                    // alone picks the unit and selectedUnitIndex is ignored.
                    if (selectedIndex == 0) {
                        availableUnitIndex = 0;
                    } else if (selectedIndex == 1) {
                        availableUnitIndex = 1;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else if (returnUnits.size() == 2) {
                    // Unit 1 on tab 0 or 1, or any unit on tab 3, picks the second entry;
                    // everything else uses the first.
                    if (selectedIndex == 0 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 1 && selectedUnitIndex == 1) {
                        availableUnitIndex = 1;
                    } else if (selectedIndex == 3) {
                        availableUnitIndex = 1;
                    } else {
                        availableUnitIndex = 0;
                    }
                } else {
                    availableUnitIndex = 0;
                }
                int totalCount = 0;
                // Without a reload only the selected unit is counted and the label is updated
                if ((!hasSavedSelection && !isReloadNeeded) || (hasSavedSelection && !isReloadNeeded)) {
                    // Same counting as the departure side, applied to the chosen return unit.
                    for (int items = 0; items < returnUnits.get(availableUnitIndex).getItemsGroup().getItems().size(); items++) {
                        if (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isChecked()) {
                            int passengerMealCount = 0;
                            for (int passengers = 0; passengers < returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().size(); passengers++) {

                                if (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().size() == 1) {
                                    returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setMultiMealCount(returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    if (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                        returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                    }
                                    if (!isReloadNeeded) {
                                        totalCount = totalCount + (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        if (totalCount == 1) {
                                            countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meal_selected)));
                                        } else {
                                            countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meals_selected)));
                                        }
                                    }

                                } else {
                                    passengerMealCount = passengerMealCount + (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    totalCount = totalCount + (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                    returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setMultiMealCount(passengerMealCount);
                                    if (returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                        returnUnits.get(availableUnitIndex).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                    }
                                    if (!isReloadNeeded && totalCount == 1) {
                                        countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meal_selected)));
                                    } else if (!isReloadNeeded && totalCount > 1) {
                                        countText.setText(String.valueOf(totalCount + " " + activity.getResources().getString(R.string.meals_selected)));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Same full refresh as the departure reload path, over every return unit.
                    for (int itemsGroup = 0; itemsGroup < returnUnits.size(); itemsGroup++) {
                        for (int items = 0; items < returnUnits.get(itemsGroup).getItemsGroup().getItems().size(); items++) {
                            if (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isChecked()) {
                                int passengerMealCount = 0;
                                for (int passengers = 0; passengers < returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().size(); passengers++) {
                                    if (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().size() ==1) {
                                        returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setMultiMealCount(returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        if (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                            returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                        }
                                    } else {
                                        passengerMealCount = passengerMealCount + (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).getPassengers().get(passengers).getMealCount());
                                        returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setMultiMealCount(passengerMealCount);
                                        if (returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).isOptionServedFromBundle()) {
                                            returnUnits.get(itemsGroup).getItemsGroup().getItems().get(items).setExtraMeals(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // Runs on every call, including when neither direction matched, so the header list redraws
        // from the updated items.
        if (multiMealsHeaderAdapter != null) {
            multiMealsHeaderAdapter.notifyDataSetChanged();
        }
    }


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


    /**
     * Swaps the first two units of each leg in place, so every holder of these lists sees the new
     * order. A list with fewer than two units is left as it is.
     */
    public void swipeFilteredAvailableUnitList() {
        if (departureUnits != null && departureUnits.size() > 1) {
            Collections.swap(departureUnits, 0, 1);
        }

        if (returnUnits != null && returnUnits.size() > 1) {
            Collections.swap(returnUnits, 0, 1);
        }
    }


    /**
     * Picks the layout and the unit list shown for the selected flight, then binds prices and meal
     * items for one unit. With multimeal set it works on filteredAvailableUnitList; otherwise it
     * works on availableUnitList. The availableUnits parameter shadows the field, so every Utility
     * check here reads the argument, not the field. The narrowed list keeps only units whose scope
     * segment RPH matches the RPH of the selected flight. unitPosition must be a valid index into
     * that narrowed list, or List.get throws IndexOutOfBoundsException.
     */
    public void showAndHideMultipleMealsRecyclerview(final ArrayList<AvailableUnit> filteredAvailableUnitList, final ArrayList<AvailableUnit> availableUnitList, final boolean isDepartureFlight, final boolean isInBoundFlight, final boolean isConnecting, ArrayList<AvailableUnit> availableUnits, boolean multimeal, final int unitPosition) {
        ArrayList<AvailableUnit> availableUnitTempList = new ArrayList<>();
        final ArrayList<AvailableUnit> availableUnitListTemp = new ArrayList<>();
        // Kept so that updateMealCount on the header adapter receives the same position that was
        // flagged in this call.
        selectedUnitPosition = unitPosition;
        String hostFlieghtRPH = "";
        String availableFlightRPH = "";

        if (multimeal) {
            if (isDepartureFlight && isInBoundFlight) {
                availableUnitListTemp.clear();
                availableUnitTempList.addAll(filteredAvailableUnitList);
                // Maps selectedIndex to a list index when there are more than two units. Index 0
                // stays 0. Index 1 becomes 2 when there are 4 units and stays 1 when there are 3.
                // With 1 or 2 units selectedIndex is used as is, so it must be below the list
                // size.
                if (filteredAvailableUnitList.size() > 2) {
                    if (selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 1 && filteredAvailableUnitList.size() == 4) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));
                    } else if (selectedIndex == 1 && filteredAvailableUnitList.size() == 3) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));
                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(selectedIndex));
                }

                // Only the first item of the first unit is checked for its passenger count. The
                // strip is hidden only for exactly one passenger whose items are not all selected.
                // Any other passenger count always shows the strip.
                if (availableUnitTempList.get(0).getItemsGroup().getItems().get(0).getPassengers().size() == 1 && areAllPassengerItemSelected(availableUnitListTemp)) {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    // A RelativeLayout rule holds one anchor per verb, so this replaces whatever
                    // BELOW anchor was set on an earlier call. Passing the params back through
                    // setLayoutParams makes the new anchor take effect.
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    // Drops cached row views so that none built for the previous adapter are
                    // rebound when a new adapter is attached.
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                } else if (availableUnitTempList.get(0).getItemsGroup().getItems().get(0).getPassengers().size() == 1 && !areAllPassengerItemSelected(availableUnitListTemp)) {
                    mealRecyclerView2.setVisibility(View.GONE);
                    amountText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);

                    isMultiMealMode = false;
                } else {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                }

                // Derives the host RPH from the filtered units. One unit uses index 0. Two units
                // use selectedIndex. Three or four units use index 0 for selectedIndex 0 and index
                // 2 for selectedIndex 1. With more than four units the host RPH keeps its initial
                // value.
                if (!confirmPending && filteredAvailableUnitList.size() >= 1) {
                    if (selectedIndex == 0 && availableUnitTempList.size() > 0) {
                        if (filteredAvailableUnitList.size() == 1) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 2) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(selectedIndex).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                            if (selectedIndex == 0) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 1) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        }
                        // Matches are collected first and removed afterwards, because removing
                        // during a for-each loop over the same ArrayList throws
                        // ConcurrentModificationException.
                        List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            // A unit is kept only when AppUtils.isMatchString reports that its
                            // scope segment RPH equals the host RPH taken from an item's flight
                            // RPH.
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);

                        // When nothing matches, the caller's own list is used by reference rather
                        // than a copy, so later flag changes and the header adapter act on that
                        // list.
                        if (availableUnitTempList.size() == 0) {
                            availableUnitTempList = filteredAvailableUnitList;
                        }
                    } else if (selectedIndex == 1 && availableUnitTempList.size() > 0) {
                        if (filteredAvailableUnitList.size() == 1) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 2) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(selectedIndex).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                            if (selectedIndex == 0) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 1) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        }
                        List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                    }
                    if (availableUnitTempList.size() == 0) {
                        availableUnitTempList = filteredAvailableUnitList;
                    }
                    // Header flags are cleared on every filtered unit before one is set, so only
                    // the unit at unitPosition stays flagged.
                    for (AvailableUnit availableUnit : filteredAvailableUnitList) {
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    // After narrowing, the list may hold a single unit, in which case unitPosition
                    // has to be 0.
                    availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(unitPosition).getItemsGroup().getItems(), true);
                } else {
                    if (filteredAvailableUnitList.size() >= 1) {
                        if (filteredAvailableUnitList.size() == 1) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 2) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(selectedIndex).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                            if (selectedIndex == 0) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 1) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        }
                        List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                        for (AvailableUnit availableUnit : filteredAvailableUnitList) {
                            availableUnit.setMultiMealsHeaderSelected(false);
                        }
                        if (availableUnitTempList.size() == 0) {
                            availableUnitTempList = filteredAvailableUnitList;
                        }
                        if (availableUnitTempList.size() > 0) {
                            for (AvailableUnit availableUnit : availableUnitTempList) {
                                availableUnit.setConnectReturnTabSelected(false);
                                availableUnit.setMultiMealsHeaderSelected(false);
                            }
                            availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                            availableUnitTempList.get(unitPosition).setConnectReturnTabSelected(true);
                        }
                        setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                        bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(unitPosition).getItemsGroup().getItems(), true);
                    }
                }
                // A new header adapter is built on every call. The meal count is seeded before it
                // is attached, so the first bind already shows the counts.
                multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitTempList);
                multiMealsHeaderAdapter.updateMealCount(selectedUnitPosition, availableUnitTempList);
                changeConfirmButtonText();
                mealRecyclerView2.setAdapter(multiMealsHeaderAdapter);
                multiMealsHeaderAdapter.notifyDataSetChanged();
                if (multiMealAdapter != null) {
                    multiMealAdapter.notifyDataSetChanged();
                }
            } else if (isInBoundFlight) {
                availableUnitTempList.addAll(filteredAvailableUnitList);
                if (filteredAvailableUnitList.size() > 2) {
                    if (selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 1 && filteredAvailableUnitList.size() == 4) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));
                    } else if (selectedIndex == 1 && filteredAvailableUnitList.size() == 3) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));
                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(selectedIndex));
                }
                if (filteredAvailableUnitList.size() == 1) {
                    hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (filteredAvailableUnitList.size() == 2) {
                    hostFlieghtRPH = filteredAvailableUnitList.get(selectedIndex).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                    if (selectedIndex == 0) {
                        hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 1) {
                        hostFlieghtRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                }

                if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                } else {
                    mealRecyclerView2.setVisibility(View.GONE);
                    amountText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);

                    isMultiMealMode = false;
                }

                List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                // Narrowing happens only with more than one filtered unit and only when the
                // selected argument unit has entries from
                // filterSingleAvailableUnitListWithOnlyServedOptions. Otherwise every filtered
                // unit stays in the list.
                if (filteredAvailableUnitList.size() > 1) {

                    if (Utility.filterSingleAvailableUnitListWithOnlyServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                    }
                }
                if (availableUnitTempList.size() == 0) {
                    availableUnitTempList = filteredAvailableUnitList;
                }
                for (AvailableUnit availableUnit : filteredAvailableUnitList) {
                    availableUnit.setMultiMealsHeaderSelected(false);
                }
                // Both flags are reset on all remaining units and then set on the unit at
                // unitPosition. unitPosition must therefore index the narrowed list here too.
                if (availableUnitTempList.size() > 0) {
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        availableUnit.setConnectReturnTabSelected(false);
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                    availableUnitTempList.get(unitPosition).setConnectReturnTabSelected(true);
                }
                setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                // With a single remaining unit, its items are bound from index 0, whatever
                // unitPosition is.
                bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(availableUnitTempList.size() == 1 ? 0 : unitPosition).getItemsGroup().getItems(),true);
                // In this leg the confirm button text is refreshed only while a confirmation is
                // pending. The combined departure-and-inbound leg refreshes it on every call.
                if (confirmPending) {
                    changeConfirmButtonText();
                }
                multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitTempList);
                multiMealsHeaderAdapter.updateMealCount(selectedUnitPosition, availableUnitTempList);
                mealRecyclerView2.setAdapter(multiMealsHeaderAdapter);
                multiMealsHeaderAdapter.notifyDataSetChanged();
                if (multiMealAdapter != null) {
                    multiMealAdapter.notifyDataSetChanged();
                }
            } else {
                // Departure-only leg in multi-meal mode. This always uses the single amount/count
                // layout and never narrows the list by RPH.
                mealRecyclerView2.setVisibility(View.GONE);
                amountText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                mealLayout.setLayoutParams(mealLayoutParams);

                isMultiMealMode = false;

                availableUnitTempList.addAll(filteredAvailableUnitList);
                // Here selectedIndex 1 maps to index 2 for any size above two, unlike the inbound
                // mapping, which depends on whether there are 3 or 4 units.
                if (filteredAvailableUnitList.size() > 2) {
                    if (selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));
                    }
                } else if (filteredAvailableUnitList.size() == 2) {
                    if (selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));
                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                }
                if (filteredAvailableUnitList.size() == 1) {
                    availableFlightRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (filteredAvailableUnitList.size() == 2) {
                    if (selectedIndex == 0) {
                        availableFlightRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 1) {
                        availableFlightRPH = filteredAvailableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                    if (selectedIndex == 0) {
                        availableFlightRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 1) {
                        availableFlightRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                }
                if (availableUnitTempList.size() == 0) {
                    availableUnitTempList = filteredAvailableUnitList;
                }
                // When any argument unit has only-served options, the first unit's items are
                // bound. Otherwise the price index is selectedIndex if it fits the list, else
                // unitPosition. For example, with one unit and selectedIndex 1 the price uses
                // unitPosition, while the items still use selectedIndex.
                if (Utility.filterUnitsWithOnlyServedOptions(availableUnits).size() > 0) {
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(0).getItemsGroup().getItems(), true);
                } else {
                    setPriceDataForMultiMeals(selectedIndex < availableUnitTempList.size() ? selectedIndex : unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(selectedIndex).getItemsGroup().getItems(), true);
                }
                // The text is compared with the localized confirm string, ignoring case, so the
                // change is applied only while the button still reads as confirm.
                if (confirmPending && confirmButton.getText().toString().equalsIgnoreCase(getString(R.string.confirm))) {
                    changeConfirmButtonText();
                }
            }
        } else {
            // Non-multi-meal path working on availableUnitList. selectedIndex 0 or 2 maps to index
            // 0. Index 1 or 3 maps to index 1 with two units and to index 2 with three or four.
            // For example, 4 units with selectedIndex 3 read index 2.
            if (isDepartureFlight && isConnecting) {
                availableUnitListTemp.clear();
                availableUnitTempList.addAll(availableUnitList);
                if (availableUnitList.size() == 2) {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                } else if (availableUnitList.size() > 2) {

                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));

                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));

                    }

                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                }
                // The layout choice reads the availableUnits argument at selectedIndex, which here
                // may be as high as 3, so that list must hold at least selectedIndex + 1 units.
                if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                } else {
                    mealRecyclerView2.setVisibility(View.GONE);
                    amountText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);

                    isMultiMealMode = false;
                }
                // The two RPH variables swap roles in this path. availableFlightRPH holds the
                // target, and hostFlieghtRPH takes each unit's scope segment RPH in the loop.
                if (!confirmPending && availableUnitList.size() >= 1) {
                    if (availableUnitList.size() == 1) {
                        availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (availableUnitList.size() == 2) {
                        if (selectedIndex == 2 || selectedIndex == 0) {
                            availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (selectedIndex == 3 || selectedIndex == 1) {
                            availableFlightRPH = availableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                        }
                    } else if (availableUnitList.size() == 3 || availableUnitList.size() == 4) {
                        if (selectedIndex == 2 || selectedIndex == 0) {
                            availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (selectedIndex == 3 || selectedIndex == 1) {
                            availableFlightRPH = availableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                        }
                    }
                    List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        hostFlieghtRPH = availableUnit.getScope().getFlightSegmentRPH();
                        if (!AppUtils.isMatchString(hostFlieghtRPH, availableFlightRPH)) {
                            mItemsToRemove.add(availableUnit);
                        }
                    }
                    availableUnitTempList.removeAll(mItemsToRemove);
                    for (AvailableUnit availableUnit : availableUnitList) {
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    // This path has no fallback to the full list. At least one unit must match,
                    // and unitPosition must index the matches.
                    availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(unitPosition).getItemsGroup().getItems(),true);
                } else {
                    if (availableUnitList.size() >= 1) {
                        if (availableUnitList.size() == 1) {
                            availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (availableUnitList.size() == 2) {
                            if (selectedIndex == 2 || selectedIndex == 0) {
                                availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 3 || selectedIndex == 1) {
                                availableFlightRPH = availableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        } else if (availableUnitList.size() == 3 || availableUnitList.size() == 4) {
                            if (selectedIndex == 2 || selectedIndex == 0) {
                                availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 3 || selectedIndex == 1) {
                                availableFlightRPH = availableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        }
                        List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            hostFlieghtRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(hostFlieghtRPH, availableFlightRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                        for (AvailableUnit availableUnit : availableUnitList) {
                            availableUnit.setMultiMealsHeaderSelected(false);
                        }
                        // Flags are set only on matched units. When nothing matched, the fallback
                        // below passes on the full list with no unit header-selected.
                        if (availableUnitTempList.size() > 0) {
                            for (AvailableUnit availableUnit : availableUnitTempList) {
                                availableUnit.setConnectReturnTabSelected(false);
                            }
                            availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                            availableUnitTempList.get(unitPosition).setConnectReturnTabSelected(true);
                        }
                        if(availableUnitTempList.size() == 0){
                            availableUnitTempList = availableUnitList;
                        }
                        setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight,availableUnitTempList );
                        bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(unitPosition).getItemsGroup().getItems(),true);

                    }
                }
                // Unlike the other strip layouts, this leg does not notify the multi-meal item
                // adapter after swapping the header adapter.
                multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitTempList);
                multiMealsHeaderAdapter.updateMealCount(selectedUnitPosition, availableUnitTempList);
                mealRecyclerView2.setAdapter(multiMealsHeaderAdapter);
                multiMealsHeaderAdapter.notifyDataSetChanged();
            } else if (isConnecting) {
                availableUnitTempList.addAll(availableUnitList);
                if (availableUnitList.size() > 2) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));

                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));

                    }
                } else if (availableUnitList.size() == 2) {

                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));

                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));

                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                }
                if (availableUnitList.size() == 1) {
                    hostFlieghtRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (availableUnitList.size() == 2) {

                    if (selectedIndex == 2 || selectedIndex == 0) {
                        hostFlieghtRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        hostFlieghtRPH = availableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                    }

                } else if (availableUnitList.size() == 3 || availableUnitList.size() == 4) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        hostFlieghtRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        hostFlieghtRPH = availableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                }
                if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                } else {
                    mealRecyclerView2.setVisibility(View.GONE);
                    amountText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);

                    isMultiMealMode = false;

                }
                List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                // Narrowing needs more than one unit in both the working list and the
                // availableUnits argument.
                if (availableUnitList.size() > 1 && availableUnits.size() > 1) {

                    if (Utility.filterSingleAvailableUnitListWithOnlyServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                    }
                }
                if (availableUnitTempList.size() == 0) {
                    availableUnitTempList = availableUnitList;
                }
                // Prices and items are bound before the header flags below are reset. With a
                // single remaining unit, its items come from index 0.
                setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(availableUnitTempList.size() == 1 ? 0 : unitPosition).getItemsGroup().getItems(), true);
                for (AvailableUnit availableUnit : availableUnitList) {
                    availableUnit.setMultiMealsHeaderSelected(false);
                }
                if (availableUnitTempList.size() > 0) {
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        availableUnit.setConnectReturnTabSelected(false);
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                    availableUnitTempList.get(unitPosition).setConnectReturnTabSelected(true);
                }
                // The header strip shows the full availableUnitList unless either list holds
                // exactly 4 units. Only in that case does it show the narrowed list with a seeded
                // meal count. For example, 2 argument units and 2 listed units give the full list.
                if ((!(availableUnits.size() == 4 || availableUnitList.size() == 4))) {
                    multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitList);
                } else {
                    multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitTempList);
                    multiMealsHeaderAdapter.updateMealCount(selectedUnitPosition, availableUnitTempList);
                }
                mealRecyclerView2.setAdapter(multiMealsHeaderAdapter);
                multiMealsHeaderAdapter.notifyDataSetChanged();
                if (multiMealAdapter != null) {
                    multiMealAdapter.notifyDataSetChanged();
                }
            } else {
                // Neither connecting case applies, so this always uses the single amount/count
                // layout.
                mealRecyclerView2.setVisibility(View.GONE);
                amountText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                mealLayout.setLayoutParams(mealLayoutParams);

                isMultiMealMode = false;

                availableUnitTempList.addAll(availableUnitList);
                if (availableUnitList.size() > 2) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));
                    }
                } else if (availableUnitList.size() == 2) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));
                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                }
                if (availableUnitList.size() == 1) {
                    availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (availableUnitList.size() == 2) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableFlightRPH = availableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                    }

                } else if (availableUnitList.size() == 3 || availableUnitList.size() == 4) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableFlightRPH = availableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                }
                List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                // Narrowing needs more than one unit and at least one argument unit with
                // only-served options.
                if (availableUnitList.size() > 1 && Utility.filterUnitsWithOnlyServedOptions(availableUnits).size() > 0) {
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        hostFlieghtRPH = availableUnit.getScope().getFlightSegmentRPH();
                        if (!AppUtils.isMatchString(hostFlieghtRPH, availableFlightRPH)) {
                            mItemsToRemove.add(availableUnit);
                        }
                    }
                    availableUnitTempList.removeAll(mItemsToRemove);
                }
                if (availableUnitTempList.size() == 0) {
                    availableUnitTempList = availableUnitList;
                }
                // Binding order of preference. First, any only-served argument unit binds the
                // first unit. Next, a single unit binds that unit. Next, two units when the
                // argument holds 4 and the working list 2: selectedIndex 2 binds the first unit
                // and 3 binds the second. Otherwise the unit at selectedIndex is bound.
                if (Utility.filterUnitsWithOnlyServedOptions(availableUnits).size() > 0) {
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(0).getItemsGroup().getItems(), true);
                } else if (availableUnitTempList.size() == 1) {
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(0).getItemsGroup().getItems(), true);
                } else if (availableUnitTempList.size() == 2 && availableUnits.size() == 4 && availableUnitList.size() == 2) {
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    if (selectedIndex == 2) {
                        bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(0).getItemsGroup().getItems(), true);
                    } else if (selectedIndex == 3) {
                        bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(1).getItemsGroup().getItems(), true);
                    }
                } else {
                    // The price index falls back to unitPosition when selectedIndex does not fit
                    // the list, for example selectedIndex 3 with two units.
                    setPriceDataForMultiMeals(selectedIndex < availableUnitTempList.size() ? selectedIndex : unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(selectedIndex).getItemsGroup().getItems(), true);
                }
                if (confirmPending && confirmButton.getText().toString().equalsIgnoreCase(getString(R.string.confirm))) {
                    changeConfirmButtonText();
                }
            }
        }
    }


    /**
     * Shows the selected currency code and the formatted total meal price across the field's
     * units, not a method argument.
     */
    public void updatePriceText() {
        currencyText.setText(AppConstant.SELECTEDCURRENCY);
        headerText.setText(Utility.getPriceAmountAsFormat(Utility.updatePriceText(availableUnits, EnumConstants.AncillariesDisplayRequestType.MEAL, true), "priceDecimal", true, true));
    }

    static ArrayList<AvailableUnit> getSelectedAvailableUnits(EditMealSelectionFragment fragment) {
        return fragment.availableUnits;
    }

    static EditText getSearchEditText(EditMealSelectionFragment fragment) {
        return fragment.searchEditText;
    }

    static EditAncillariesMultiMealsSelectionAdapter getMultiMealAdapter(EditMealSelectionFragment fragment) {
        return fragment.multiMealAdapter;
    }

    static EditAncillariesMealSelectionAdapter getSingleMealAdapter(EditMealSelectionFragment fragment) {
        return fragment.mealSelectionAdapter;
    }

    private static void onSegmentHeaderClicked(EditMealSelectionFragment fragment, int index) {
        fragment.selectMealTab(index);
    }

    private static void onMealCategoryClicked(EditMealSelectionFragment fragment, int position) {
        fragment.onMealCategoryClicked(position);
    }

    private static void onMultiMealCategoryClicked(EditMealSelectionFragment fragment, int position) {
        fragment.updateMealSelection(position);
    }

    private static void onMultiMealTabClicked(EditMealSelectionFragment fragment, int index) {
        fragment.updateMealTabs(index);
    }

    private void applyMealSelections() {
        validateMealSelection();
    }

    private int findPassengerPosition(Passenger passenger, ArrayList<Item> items) {
        return findpassengerPosition(passenger, items);
    }
}
