package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.FareClass;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.NewBooking;
import melmeria.airlinesale.accelaero.models.response.searchfareflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableFareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener,
        EditAncillariesMealSelectionAdapter.NotifyMealCountListener,
        EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener,
        ExpandableListView.OnGroupExpandListener {
    private boolean hasAdded = false;

    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private RelativeLayout mealLayout;
    private RecyclerView mealRecyclerView2;
    private RecyclerView categoryRecyclerView;
    private TextView countText;
    private ImageView searchIcon;
    private EditText searchEditText;
    private NewBooking newBooking;
    Button confirmButton;
    int expandedGroupPosition = -1;
    private int expandedGroupIndex = -1;
    private ArrayList<LoadBookingReservationSegment> segmentList = new ArrayList<>();
    private String currentType = "";
    private String departureCode = "";
    private String arrivalCode = "";
    private String cabinClass = "";
    private String segmentCode = "";
    private View emptyStateView;

    // Checks that the free meals of the selected fare class have been chosen; missing ones are collected in currentType.
    private boolean isMealSelectionValid(ArrayList<AvailableUnit> availableUnits) {
        currentType = "";
        boolean isAllDataFetched = true;
        if (AppUtils.isNullObjectCheck(newBooking)
                && AppUtils.isEmptyArray(newBooking.getOriginDestinationResponse())
                && AppUtils.isEmptyArray(newBooking.getFareClasses())) {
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
            if (AppUtils.isEmptyArray(originDestinationResponse.getAvailableOptions())) {
                for (AvailableOption availableOption : originDestinationResponse.getAvailableOptions()) {
                    if (AppUtils.isEmptyArray(availableOption.getAvailableFareClasses())) {
                        for (AvailableFareClass availableFareClass : availableOption.getAvailableFareClasses()) {
                            if (availableFareClass.getSelected()) {
                                for (FareClass fareClass : newBooking.getFareClasses()) {
                                    if (AppUtils.isMatchString(availableFareClass.getFareClassCode(), fareClass.getFareClassCode())
                                            && AppUtils.isEmptyArray(fareClass.getFreeServices())) {
                                        for (Segment segment : availableOption.getSegments()) {
                                            for (String serviceCodes : fareClass.getFreeServices()) {
                                                if (AppUtils.isNullObjectCheck(serviceCodes))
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
                            && AppUtils.isNullObjectCheck(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API))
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
}
