/*
 * Drives the final edit-ancillaries screen of the booking modification flow. It shows one card per
 * ancillary type: baggage, seat, meal, insurance, in-flight service, airport service and
 * flexibility. Each card has departure and return lists, a subtitle and a plus or edit icon, and a
 * footer shows the total. onCreate pulls unit lists, segments, passengers and metadata from the
 * ExtendedDataHolder singleton, and onActivityCreated wires every card and may open one selection
 * screen at once. A card tap opens a child fragment that targets this one, and onActivityResult
 * swaps the returned units into the matching field and redraws. Continue chains three calls (set,
 * price, modify balance), each passing on the transaction id kept in AppConstant, and ends on the
 * modification summary.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesBaggageAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesLeftRightDisplayAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesSeatAdapter;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.fragments.ModificationFinalSummaryFragment;
import melmeria.airlinesale.accelaero.models.PreviousSelectedAncillaries;
import melmeria.airlinesale.accelaero.models.request.AncillaryPrice;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryRequest;
import melmeria.airlinesale.accelaero.models.request.AncillarySetRequest;
import melmeria.airlinesale.accelaero.models.request.AncilliarySet;
import melmeria.airlinesale.accelaero.models.request.Assignee;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryModify;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryModifyRequest;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PreferenceRequestAncilliary;
import melmeria.airlinesale.accelaero.models.request.SelectedItem;
import melmeria.airlinesale.accelaero.models.request.SelectionAncilliary;
import melmeria.airlinesale.accelaero.models.response.AncillaryPriceResp;
import melmeria.airlinesale.accelaero.models.response.AncillaryPriceResponse;
import melmeria.airlinesale.accelaero.models.response.AncillaryResponse;
import melmeria.airlinesale.accelaero.models.response.AncillarySetResponse;
import melmeria.airlinesale.accelaero.models.response.Availability;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.FinalSummaryModifyResponse;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingSegment;
import melmeria.airlinesale.accelaero.models.response.MetaData;
import melmeria.airlinesale.accelaero.models.response.OndPreference;
import melmeria.airlinesale.accelaero.models.response.Scope;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the continue button and the back arrow, while each card row
 * gets an anonymous listener. It is also the target fragment of every child it opens (request
 * codes 301–304, 307, 308, 310 and 309 for the summary), so child results come back through
 * onActivityResult keyed by that code.
 */
public class FinalEditAncillariesFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FinalEditAncillariesFragment.class.getSimpleName();
    /**
     * Every card has a plus and an edit icon; refreshSelectionFlags makes exactly one of each pair
     * visible, but only for cards whose include layout is currently visible.
     */
    private ImageView baggagePlusImage, baggageEditImage, seatPlusImage, seatEditImage, mealPlusImage, mealEditImage;
    private ImageView insurancePlusImage, insuranceEditImage, passengerServicePlusImage, passengerServiceEditImage;
    private ImageView airportServicePlusImage, airportServiceEditImage, flexibilityPlusImage, flexibilityEditImage;
    /**
     * Child row inside the insurance card, shown while the first insurance item is checked
     * (updateInsuranceChildVisibility) or while any insurance item is checked
     * (updateInsuranceVisibility).
     */
    private LinearLayout insuranceChildLayout;
    /**
     * The ll_main_ancillary row of each card; its listener opens that card's selection screen, and
     * openPendingAncillarySection clicks it programmatically to open one on arrival.
     */
    private LinearLayout baggageLayout, passengerServiceLayout, seatLayout, mealLayout, insuranceLayout,airportServiceLayout,flexibilityLayout;
    /**
     * Each card owns a departure list and a return list. Both get adapters over the same unit list
     * and differ only in the DEPARTURE_TYPE or RETURN_TYPE passed to the adapter.
     */
    private RecyclerView baggageReturnList, baggageDepartureList, seatReturnList, seatDepartureList, mealReturnList, mealDepartureList;
    private RecyclerView passengerServiceReturnList, passengerServiceDepartureList;
    private RecyclerView airportServiceReturnList, airportServiceDepartureList;
    private RecyclerView flexibilityReturnList, flexibilityDepartureList;
    /**
     * Per-type availability entries from the holder; applyAvailabilityVisibility turns them into
     * card container visibility.
     */
    private ArrayList<Availability> availabilities;
    /**
     * Card titles and subtitles read by fixed index: 0 baggage, 1 seat, 2 meal, 3 insurance, 4
     * passenger service, 5 airport service, 6 flexibility title. The flexibility subtitle comes
     * from a carrier-specific string instead of itemSubjects.
     */
    private String[] itemNames;
    private String[] itemSubjects;
    private EditAncillariesBaggageAdapter baggageReturnAdapter, baggageDepartureAdapter;
    private EditAncillariesSeatAdapter seatReturnAdapter, seatDepartureAdapter;
    /**
     * Shared by the meal, passenger service, airport service and flexibility cards; every update
     * method overwrites these two fields, so they only hold the adapters of whichever card was
     * refreshed last.
     */
    private EditAncillariesLeftRightDisplayAdapter leftRightDepartureAdapter, leftRightReturnAdapter;
    /**
     * Whole card containers. Their visibility, set by the init methods and by
     * applyAvailabilityVisibility, decides whether refreshSelectionFlags touches that card's
     * icons.
     */
    private LinearLayout baggageIncludeLayout, seatIncludeLayout, mealIncludeLayout, insuranceIncludeLayout, passengerServiceIncludeLayout;
    private LinearLayout airportServiceIncludeLayout,flexibilityIncludeLayout;
    /**
     * Sections of the shared layout; initToolbarAndFooter hides all but finalPaymentLayout, which
     * holds the total and the continue button.
     */
    private LinearLayout topLayout, contactsLayout, contactsPassengerLayout, paymentLayout, finalPaymentLayout;
    /**
     * Type string from the holder naming a card to open at once; matched against the fixed type
     * names in openPendingAncillarySection.
     */
    private String ancillaryType;
    /**
     * Reassigned by every init method to the views of the card being set up, so after
     * onActivityCreated these fields point at the flexibility card, the last one initialised.
     */
    private ImageView ancillaryTypeImage;
    private ImageView backImage;
    private TextView ancillaryTypeName, seatDescriptionText, mealDescriptionText, insuranceDescriptionText, passengerServiceDescriptionText;
    private TextView airportServiceDescriptionText;
    private TextView baggageDescriptionText, priceText, currencyText, flexibilityDescriptionText;
    /**
     * Route codes filled by parseSegmentCodes. The baggage adapters receive them, and analytics
     * logs them as origin plus "/" plus destination; left empty, that string is just "/".
     */
    private String departureOriginCode = "", departureDestinationCode = "", returnOriginCode = "", returnDestinationCode = "";


    /**
     * Working unit lists per ancillary type. The request builders, the price total and the
     * adapters all read these, and onActivityResult refills them in place. flexibilityUnits starts
     * as an empty list and is filled only by a 310 result.
     */
    private ArrayList<AvailableUnit> baggageUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> mealUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> seatUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> airportServiceUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> passengerServiceUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> insuranceUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> flexibilityUnits = new ArrayList<>();
    /**
     * Reservation segments split by direction. parseSegmentCodes reads their first and last
     * entries, and openModificationSummary forwards both lists to the summary screen.
     */
    private ArrayList<LoadBookingReservationSegment> departSegments = new ArrayList<>();
    private ArrayList<LoadBookingReservationSegment> returnSegments = new ArrayList<>();
    /**
     * Loaded booking from the holder. Its PNR becomes the analytics transaction id, and it is
     * forwarded to the summary screen.
     */
    private LoadBookingData bookingData;
    private TextView toolbarTitleText;
    /**
     * Metadata taken from the holder as stored. buildAncillarySetRequest may append an OND
     * preference to it, and for variant 2 it clears its monetary amendment definitions before
     * attaching it to the request.
     */
    private MetaData metaData;
    /**
     * Per-type flags choosing between edit and plus icons. onActivityResult sets the flag for the
     * returned type before the card's visibility method reads it through refreshSelectionFlags.
     */
    private PreviousSelectedAncillaries previousSelections;
    /**
     * Booking passengers. buildAncillaryRequest makes one PASSENGER-assigned preference from each,
     * matching unit passenger entries by pax sequence. openAncillarySelection also hands the list
     * to the meal screen.
     */
    private List<Passenger> passengers = new ArrayList<>();
    /**
     * All saved segments; the display adapters receive this list, it is passed to every selection
     * screen, and parseSegmentCodes uses its size to decide which indices to act on.
     */
    private ArrayList<LoadBookingReservationSegment> savedReservationSegments = new ArrayList<>();

    /**
     * Handed only to the seat and meal selection screens; every other card passes null in its
     * place.
     */
    private List<ValidationDefinition> seatValidationDefinitions;
    private List<ValidationDefinition> mealValidationDefinitions;
    /**
     * Meal definitions keyed by rule validation id; when two definitions share an id, the later
     * one replaces the earlier.
     */
    private Map<Integer, ValidationDefinition> validationDefinitionsById = new HashMap<>();
    /**
     * Public static flag reset to false in every onCreate; being static, its value is shared by
     * all instances of this fragment.
     */
    public static boolean isOnActivityResultExecuteOnce = false;


    /**
     * Refreshes all card icons first, then shows both airport service lists only while some
     * passenger on some item is selected, hiding them otherwise.
     */
    private void updateAirportServiceVisibility() {
        refreshSelectionFlags();

        if (hasSelectedPassenger(airportServiceUnits)) {
            airportServiceReturnList.setVisibility(View.VISIBLE);
            airportServiceDepartureList.setVisibility(View.VISIBLE);
        } else {
            airportServiceReturnList.setVisibility(View.GONE);
            airportServiceDepartureList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true at the first selected passenger found in any item of any unit, without scanning
     * further. A list that fails AppUtils.hasValue gives false, and units or items groups that
     * fail it are skipped. Example: two units where only the second unit's third item has a
     * selected passenger still returns true.
     */
    private boolean hasSelectedPassenger(ArrayList<AvailableUnit> units) {
        if (AppUtils.hasValue(units)) {
            for (AvailableUnit unit : units) {
                // Skip units without an items group
                if (AppUtils.hasValue(unit) && AppUtils.hasValue(unit.getItemsGroup())) {
                    for (Item item : unit.getItemsGroup().getItems()) {
                        for(Passenger passenger : item.getPassengers()) {
                            if (passenger.isSelected()) {
                                return true;
                            }
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Same pattern as the airport service method: refresh icons, then show or hide both baggage
     * lists by passenger selection.
     */
    private void updateBaggageVisibility() {
        refreshSelectionFlags();

        if (hasSelectedPassenger(baggageUnits)) {
            baggageDepartureList.setVisibility(View.VISIBLE);
            baggageReturnList.setVisibility(View.VISIBLE);
        } else {
            baggageDepartureList.setVisibility(View.GONE);
            baggageReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for flexibility: icons first, then both lists shown only while a passenger is
     * selected.
     */
    private void updateFlexibilityVisibility() {
        refreshSelectionFlags();

        if (hasSelectedPassenger(flexibilityUnits)) {
            flexibilityDepartureList.setVisibility(View.VISIBLE);
            flexibilityReturnList.setVisibility(View.VISIBLE);
        } else {
            flexibilityDepartureList.setVisibility(View.GONE);
            flexibilityReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Insurance is judged by checked items rather than selected passengers, matching how its
     * request is built from the checked item. Only the child row is toggled, as the insurance card
     * has no lists.
     */
    private void updateInsuranceVisibility() {
        refreshSelectionFlags();

        if (hasCheckedItem(insuranceUnits)) {
            insuranceChildLayout.setVisibility(View.VISIBLE);
        } else {
            insuranceChildLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True if any item in any unit is checked. Unlike hasSelectedPassenger, every unit here is
     * expected to carry an items group with a non-null items list.
     */
    private boolean hasCheckedItem(ArrayList<AvailableUnit> units) {
        if (AppUtils.hasValue(units)) {
            for (AvailableUnit unit : units) {
                for (Item item : unit.getItemsGroup().getItems()) {
                    if (item.isChecked()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows or hides both meal lists by passenger selection, after refreshing all card icons.
     */
    private void updateMealVisibility() {
        refreshSelectionFlags();

        if (hasSelectedPassenger(mealUnits)) {
            mealDepartureList.setVisibility(View.VISIBLE);
            mealReturnList.setVisibility(View.VISIBLE);
        } else {
            mealDepartureList.setVisibility(View.GONE);
            mealReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides both in-flight service lists by passenger selection, after refreshing all
     * card icons.
     */
    private void updatePassengerServiceVisibility() {
        refreshSelectionFlags();

        if (hasSelectedPassenger(passengerServiceUnits)) {
            passengerServiceDepartureList.setVisibility(View.VISIBLE);
            passengerServiceReturnList.setVisibility(View.VISIBLE);
        } else {
            passengerServiceDepartureList.setVisibility(View.GONE);
            passengerServiceReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides both seat lists by passenger selection, after refreshing all card icons.
     */
    private void updateSeatVisibility() {
        refreshSelectionFlags();

        if (hasSelectedPassenger(seatUnits)) {
            seatDepartureList.setVisibility(View.VISIBLE);
            seatReturnList.setVisibility(View.VISIBLE);
        } else {
            seatDepartureList.setVisibility(View.GONE);
            seatReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the set-ancillaries payload from the current unit lists. Variant 2 attaches metaData
     * with its monetary amendment definitions cleared; any other value sends no metadata. A type
     * whose buildAncillaryRequest returns null is left out, so a screen with nothing chosen gives
     * an empty ancillaries list. Each call also rewrites the AppConstant SELECTED_* flags through
     * updateSelectedAncillaryFlags.
     */
    private AncillarySetRequest buildAncillarySetRequest(int i) {
        AncillarySetRequest ancillarySetRequest = new AncillarySetRequest();
        boolean isFlownSegment = AppPrefence.INSTANCE.getFlownSegment("flownSegment");
        AncilliarySet ancilliarySet = new AncilliarySet();
        ancilliarySet.setApp(Utility.getAppInfo());
        ancilliarySet.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        // With exactly one OND preference and the flown-segment flag set, one more preference is
        // appended. It covers flight RPHs "0" and "1", and its OND id is one less than the first
        // preference's: an id of "2" gives "1". The list then has two entries, so later calls on
        // the same metaData skip this block.
        if (metaData.getOndPreferences().size() == 1 && isFlownSegment) {
            OndPreference ondPreference = null;
            List<String> flightRph = new ArrayList<>();
            flightRph.add(0, "0");
            flightRph.add(1, "1");
            // The loop runs once because the size is 1, and it reads index 0 in any case.
            for (int j = 0; j <= metaData.getOndPreferences().size() - 1; j++) {
                ondPreference = new OndPreference();
                ondPreference.setFlightSegmentRPH(flightRph);
                try {
                    // If the id does not parse, the stack trace is printed and the preference is
                    // still appended, with no OND id set.
                    int ondID = Integer.parseInt(metaData.getOndPreferences().get(0).getOndId());

                    ondPreference.setOndId(ondID - 1 + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            metaData.getOndPreferences().add(ondPreference);
        }
        // The clear is made on the shared metaData object itself, so it stays cleared for every
        // later build.
        if (i==2)
        {
            metaData.setMonetaryAmendmentDefinitions(null);
            ancilliarySet.setMetaData(metaData);
        }
        // Session and transaction ids are read from AppConstant at build time; the transaction id
        // is whatever the latest successful response stored.
        ancilliarySet.setSessionId(AppConstant.SESSIONID);
        ancilliarySet.setTransactionId(AppConstant.TRANSACTIONID);
        List<AncillaryRequest> ancillariesList = new ArrayList<>();
        // Each type is built in this fixed order and appended in the same order, so the request
        // lists baggage, seat, meal, in-flight, airport, insurance, then flexibility.
        AncillaryRequest baggageAncillary = buildAncillaryRequest(baggageUnits, "BAGGAGE");
        AncillaryRequest seatAncillary = buildAncillaryRequest(seatUnits, "SEAT");
        AncillaryRequest mealAncillary = buildAncillaryRequest(mealUnits, "MEAL");
        AncillaryRequest inFlightAncillary = buildAncillaryRequest(passengerServiceUnits, "SSR_IN_FLIGHT");
        AncillaryRequest airPortAncillary = buildAncillaryRequest(airportServiceUnits, "SSR_AIRPORT");
        AncillaryRequest insuranceAncillary = buildAncillaryRequest(insuranceUnits, "INSURANCE");
        AncillaryRequest flexibilityAncillary = buildAncillaryRequest(flexibilityUnits, "FLEXIBILITY");

        if (baggageAncillary != null) {
            ancillariesList.add(baggageAncillary);
        }
        if (seatAncillary != null) {
            ancillariesList.add(seatAncillary);
        }
        if (mealAncillary != null) {
            ancillariesList.add(mealAncillary);
        }
        if (inFlightAncillary != null) {
            ancillariesList.add(inFlightAncillary);
        }
        if (airPortAncillary != null) {
            ancillariesList.add(airPortAncillary);
        }
        if (insuranceAncillary != null) {
            ancillariesList.add(insuranceAncillary);
        }
        if (flexibilityAncillary != null) {
            ancillariesList.add(flexibilityAncillary);
        }

        // The payload is wrapped as the data model of the outer request object.
        ancilliarySet.setAncillaries(ancillariesList);
        ancillarySetRequest.setDataModel(ancilliarySet);
        new Gson().toJson(ancillarySetRequest);
        // Flags record which types produced a request, so they reflect the last build, not the
        // last server answer.
        updateSelectedAncillaryFlags(baggageAncillary, seatAncillary, mealAncillary, airPortAncillary, insuranceAncillary,
            flexibilityAncillary);
        return ancillarySetRequest;
    }

    /**
     * Converts one type's units into an AncillaryRequest, or returns null when nothing is chosen.
     * Every type except insurance gets one PASSENGER-assigned preference per passenger, holding
     * one selection per unit that has items for that passenger. Seat and baggage pick by the
     * passenger's item number, the two service types by the passenger's selected item numbers, and
     * the rest by checked items with a positive count. Insurance is built once for all passengers
     * by addAllPassengersSelection.
     */
    private AncillaryRequest buildAncillaryRequest(ArrayList<AvailableUnit> unitList, String type) {
        AncillaryRequest ancillaryRequest = new AncillaryRequest();
        ancillaryRequest.setType(type);
        List<PreferenceRequestAncilliary> ancillaryPreferences = new ArrayList<>();

        if (!type.equalsIgnoreCase("INSURANCE")) {
            for (Passenger passenger : passengers){
                PreferenceRequestAncilliary ancillaryReq = new PreferenceRequestAncilliary();
                Assignee assignee = new Assignee();
                assignee.setAssignType("PASSENGER");
                // The assignee carries the passenger RPH converted to a string.
                assignee.setPassengerRph(String.valueOf(passenger.getPassengerRph()));
                ancillaryReq.setAssignee(assignee);
                List<SelectionAncilliary> selectionList = new ArrayList<>();

                for (AvailableUnit unit : unitList) {
                    SelectionAncilliary selection = new SelectionAncilliary();
                    // Baggage gets a new Scope with only the OND id and scope type copied; the
                    // other types reuse the unit's own Scope object.
                    if (type.equalsIgnoreCase("BAGGAGE")) {
                        Scope scope = new Scope();
                        scope.setOndId(unit.getScope().getOndId());
                        scope.setScopeType(unit.getScope().getScopeType());

                        selection.setScope(scope);
                    } else {
                        selection.setScope(unit.getScope());
                    }
                     List<SelectedItem> selectedItems = new ArrayList<>();
                    // Seat and baggage look up this passenger in the first item's passenger list
                    // by pax sequence; that entry holds the chosen item number and the selected
                    // flag. If no entry matches, or it is not selected, nothing is added for this
                    // unit.
                    if (type.equals("SEAT") || type.equals("BAGGAGE")) {
                        Passenger seat = null;
                        for (Passenger seats : unit.getItemsGroup().getItems().get(0).getPassengers()) {
                            if (seats.getPaxSequence() == passenger.getPaxSequence()) {
                                seat = seats;
                                break;
                            }
                        }
                        if (seat != null && seat.isSelected()){
                            SelectedItem selectedItem = new SelectedItem();
                            // This inner test is reached only for seat and baggage; baggage sets
                            // the id only if some item id equals the passenger's item number.
                            // Without a match the SelectedItem is still added, with its id unset.
                            if (type.equals("BAGGAGE") || type.equals("SSR_IN_FLIGHT") || type.equals("SSR_AIRPORT")) {
                                for (Item item : unit.getItemsGroup().getItems()) {
                                    if (item.getItemId().equals(seat.getItemNumber())) {
                                        selectedItem.setId(item.getItemId());
                                    }
                                }
                            } else {
                                // Seat sends the passenger's item number as the id without
                                // checking it against the unit's items.
                                selectedItem.setId(seat.getItemNumber());
                            }
                            selectedItem.setInput(null);
                            selectedItem.setQuantity(1);
                            selectedItems.add(selectedItem);
                        }
                    } else if (type.equals("SSR_IN_FLIGHT") || type.equals("SSR_AIRPORT")) {
                        // The two service types allow several items per passenger. The guard skips
                        // units with no items group, no items or a null first item. The passenger
                        // entry is then found in the first item's passenger list by pax sequence,
                        // as for seats.
                        if (AppUtils.hasValue(unit) && (AppUtils.hasValue(unit.getItemsGroup()) && AppUtils.isNotEmptyArray(unit.getItemsGroup().getItems()) && AppUtils.hasValue(unit.getItemsGroup().getItems().get(0)))) {
                            Passenger passengerSeat = null;
                            for (Passenger passengers : unit.getItemsGroup().getItems().get(0).getPassengers()) {
                                if (passengers.getPaxSequence() == passenger.getPaxSequence()) {
                                    passengerSeat = passengers;
                                    break;
                                }
                            }
                            if (passengerSeat != null && passengerSeat.isSelected()) {
                                // Each selected item number that equals some item id adds one
                                // SelectedItem with quantity 1. Example: selected numbers
                                // ["A","B"] against items A, B and C give two entries; a number
                                // with no matching item adds nothing.
                                for (String selectedItemNumber : passengerSeat.getSelItemNumbers()) {
                                    for (Item item : unit.getItemsGroup().getItems()) {
                                        if (item.getItemId().equals(selectedItemNumber)) {
                                            SelectedItem selectedItem = new SelectedItem();
                                            selectedItem.setId(item.getItemId());
                                            selectedItem.setInput(null);
                                            selectedItem.setQuantity(1);
                                            selectedItems.add(selectedItem);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Meal and flexibility walk checked items only and take passenger entries
                        // that are selected, have a meal count above zero and share this
                        // passenger's pax sequence. Both pax sequences are compared as strings.
                        for (Item item : unit.getItemsGroup().getItems()) {
                            if (item.isChecked()) {
                                for (Passenger meals : item.getPassengers()) {
                                    if (meals.isSelected() && meals.getMealCount() > 0 && String.valueOf(meals.getPaxSequence()).equalsIgnoreCase(String.valueOf(passenger.getPaxSequence()))) {
                                        SelectedItem selectedItem = new SelectedItem();
                                        selectedItem.setId(item.getItemId());
                                        selectedItem.setOfferItemId(item.getOfferItemId());
                                        selectedItem.setOptionServedFromBundle(item.isOptionServedFromBundle());
                                        selectedItem.setInput(null);
                                        // Meals send the passenger's count as quantity: a count of
                                        // 3 on a checked item gives one SelectedItem with quantity
                                        // 3. Flexibility sends quantity 1, though it still needs a
                                        // count above zero to reach here.
                                        if (type.equals("MEAL")) {
                                            selectedItem.setQuantity(meals.getMealCount());
                                            selectedItem.setOfferItemId(item.getOfferItemId());
                                            // When AppUtils.hasValue rejects the item's bundle
                                            // flag, false is sent instead of it.
                                            selectedItem.setOptionServedFromBundle(AppUtils.hasValue(item.isOptionServedFromBundle()) ? item.isOptionServedFromBundle() : false);
                                        } else {
                                            selectedItem.setQuantity(1);
                                        }
                                        selectedItems.add(selectedItem);
                                    }
                                }
                            }
                        }
                    }

                    // Selections and preferences are added only when non-empty, so a passenger or
                    // unit with nothing chosen leaves no trace in the request.
                    if (selectedItems.size() > 0) {
                        selection.setSelectedItems(selectedItems);
                        selectionList.add(selection);
                    }
                }
                if (selectionList.size() > 0) {
                    ancillaryReq.setSelections(selectionList);
                    ancillaryPreferences.add(ancillaryReq);
                }
            }

        } else {
            // Insurance has a single preference with no passenger assignee set here;
            // addAllPassengersSelection fills the assignee and the selection when insurance is
            // chosen.
            PreferenceRequestAncilliary ancillaryReq = new PreferenceRequestAncilliary();
            List<SelectionAncilliary> selectionList = new ArrayList<>();
            // Helper method for INSURANCE type
            addAllPassengersSelection(unitList, ancillaryReq, selectionList);
            if (selectionList.size() > 0) {
                ancillaryReq.setSelections(selectionList);
                ancillaryPreferences.add(ancillaryReq);
            }
        }

        ancillaryRequest.setPreferences(ancillaryPreferences);
        // A null return tells buildAncillarySetRequest to leave this type out of the payload.
        if (ancillaryPreferences.size() > 0) {
            return ancillaryRequest;
        }
        return null;
    }

    /**
     * Adds at most one selection, for all passengers. It does so only when the first item of the
     * first unit is checked; other units and items are not looked at. The scope carries only the
     * scope type, and quantity is null. Otherwise selectionList stays empty, the caller adds no
     * preference, and buildAncillaryRequest returns null.
     */
    private void addAllPassengersSelection(ArrayList<AvailableUnit> unitlist, PreferenceRequestAncilliary ancillaryReq, List<SelectionAncilliary> selectionList) {
        if (unitlist.size() > 0 && unitlist.get(0).getItemsGroup() != null && unitlist.get(0).getItemsGroup().getItems().size() > 0 && unitlist.get(0).getItemsGroup().getItems().get(0).isChecked()) {
            List<SelectedItem> selectedItems = new ArrayList<>();
            SelectionAncilliary selection = new SelectionAncilliary();
            Assignee assignee = new Assignee();
            assignee.setAssignType("ALL_PASSENGERS");
            ancillaryReq.setAssignee(assignee);
            Scope scope = new Scope();
            // The selection scope copies only the scope type; the unit's OND id is not sent for
            // insurance.
            scope.setScopeType(unitlist.get(0).getScope().getScopeType());
            selection.setScope(scope);
            SelectedItem selectedItem = new SelectedItem();
            selectedItem.setId(unitlist.get(0).getItemsGroup().getItems().get(0).getItemId());
            selectedItem.setInput(null);
            selectedItem.setQuantity(null);
            // The price is the amount of the first charge, set only when the charges list is
            // non-null.
            if (unitlist.get(0).getItemsGroup().getItems().get(0).getCharges() != null) {
                selectedItem.setPrice(unitlist.get(0).getItemsGroup().getItems().get(0).getCharges().get(0).getAmount());
            }
            selectedItems.add(selectedItem);
            selection.setSelectedItems(selectedItems);
            selectionList.add(selection);
        }
    }

    /**
     * Fills the four route codes used by the baggage adapters and analytics. With no saved
     * segments nothing changes, and the codes stay empty.
     */
    private void parseSegmentCodes() {
        // Derive origin and destination codes from the departure and return segments
        if (savedReservationSegments != null && savedReservationSegments.size() > 0) {
            // Only the first and last indices do anything. Departure codes come from the first and
            // last departure segments, and return codes from the first and last return segments.
            // With one saved segment, both branches run on index 0.
            for (int i = 0; i < savedReservationSegments.size(); i++) {
                if (i == 0) {
                    if (!departSegments.isEmpty()) {
                        LoadBookingSegment departureStartSegment = departSegments.get(0).getSegment();
                        LoadBookingSegment departureEndSegment = departSegments.get(departSegments.size() - 1).getSegment();

                        // Segment codes are split on "/": origin is the first part of the first
                        // segment, and destination is the last part of the last. For example
                        // "AAA/BBB" then "BBB/CCC" gives AAA and CCC.
                        String[] departureDepartCode = departureStartSegment.getSegmentCode().split("/");
                        String[] departureArrivalCode = departureEndSegment.getSegmentCode().split("/");
                        departureOriginCode = departureDepartCode[0];
                        departureDestinationCode = departureArrivalCode[departureArrivalCode.length - 1];
                    }
                }
                // Return codes stay empty when there are no return segments, so the return baggage
                // adapter then gets empty codes.
                if (i == savedReservationSegments.size() - 1) {
                    if (!returnSegments.isEmpty()) {
                        LoadBookingSegment returnStartSegment = returnSegments.get(0).getSegment();
                        LoadBookingSegment returnEndSegment = returnSegments.get(returnSegments.size() - 1).getSegment();

                        String[] returnDepartCode = returnStartSegment.getSegmentCode().split("/");
                        String[] returnArrivalCode = returnEndSegment.getSegmentCode().split("/");
                        returnOriginCode = returnDepartCode[0];
                        returnDestinationCode = returnArrivalCode[returnArrivalCode.length - 1];
                    }
                }
            }
        }
    }

    /**
     * Bundle of flow ("modify"), transaction id and screen name, keyed by each enum's name in
     * lower case. The PNR is added only when booking data, its info and the PNR are all non-null.
     */
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
        if (bookingData != null && bookingData.getBookingInfoTO() != null && bookingData.getBookingInfoTO().getPnr() != null) {
            bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), bookingData.getBookingInfoTO().getPnr());
        }

        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Events.FINAL_ANCI_PAGE.toString());
        return bundle;
    }

    /**
     * Second step of the continue chain, reached after a successful set-ancillaries response. It
     * posts the variant-1 payload, which carries no metadata, to the price endpoint. It never
     * shows the progress bar itself; it relies on the bar from requestModifyAncillaries and hides
     * it on each failure path. Without network nothing is sent.
     */
    private void requestAncillaryPrice() {
        if (Utility.isNetworkAvailable(true)) {
            Call<AncillaryPriceResponse> call = request.setModifyEditAncillariesPrice(buildAncillarySetRequest(1));
            call.enqueue(new Callback<AncillaryPriceResponse>() {
                    // A success needs both a body and code "200" with success true; anything else
                    // ends the chain with a toast.
                    @Override
                    public void onResponse(Call<AncillaryPriceResponse> call,
                        Response<AncillaryPriceResponse> response) {

                        AncillaryPriceResponse ancillaryResponse = response.body();
                        if (ancillaryResponse != null) {
                            AncillaryPriceResp ancillaryPriceResp = ancillaryResponse.getData();

                            // The message code is compared as a string, ignoring case.
                            if (ancillaryResponse.getMessage().getCode().equalsIgnoreCase("200") && ancillaryPriceResp.getSuccess()) {

                                // Stored before the next request is built, so requestModifyBalance
                                // sends the id returned by this step.
                                AppConstant.TRANSACTIONID = ancillaryResponse.getData().getTransactionId();
                                // Building the set request again reruns its side effects: metadata
                                // handling and the SELECTED_* flags. Only its ancillaries list is
                                // passed on.
                                requestModifyBalance(buildAncillarySetRequest(2).getDataModel().getAncillaries());

                            } else {

                                // The first error string is shown and then logged, with the
                                // response's first message, title and description, as a toast-type
                                // error.
                                activity.hideProgressBar();
                                activity.showToast(ancillaryPriceResp.getErrors().get(0));

                                AnalyticsUtility.logError(getActivity(), ancillaryResponse.getData().getMessages().get(0), ancillaryResponse.getMessage().getTitle()
                                        , ancillaryResponse.getMessage().getDescription(), ancillaryPriceResp.getErrors().get(0),
                                        call.request().url().toString(), AnalyticsUtility.Events.FINAL_ANCI_PAGE, "modify",
                                        departureOriginCode + "/" + departureDestinationCode, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                            }
                        } else {
                            // A null body means an error status. The error body text becomes the
                            // user message through NetworkError, and the NetworkError static
                            // fields read after that parse supply the analytics parts.
                            activity.hideProgressBar();
                            try {
                                String status = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                        NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Events.FINAL_ANCI_PAGE,
                                        "modify".toLowerCase(), departureOriginCode + "/" + departureDestinationCode,
                                        buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                                activity.showToast(status);
                            } catch (IOException e) {
                                // If reading the error body fails, only the stack trace is
                                // printed; the bar was already hidden, so no toast appears.
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                    }

                @Override
                public void onFailure(Call<AncillaryPriceResponse> call, Throwable t) {
                    // Transport failures hide the bar and log the throwable's message with an
                    // Other error type, but show no toast.
                    activity.hideProgressBar();
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Events.FINAL_ANCI_PAGE,
                            "modify".toLowerCase(), departureOriginCode + "/" + departureDestinationCode, buildAnalyticsBundle(),
                            AnalyticsUtility.ErrorType.Other);
                }
            });
        }
    }

    /**
     * First step of the continue chain. It shows the progress bar and posts the variant-2 payload,
     * which includes metadata, to the set endpoint. Only code "200" with success moves on: the new
     * transaction id is stored and requestAncillaryPrice is called. Without network nothing is
     * sent and no bar appears.
     */
    private void requestModifyAncillaries() {
        if (Utility.isNetworkAvailable(true)) {
             activity.showProgressBar();
            Call<AncillarySetResponse> call = request.setModifyEditAncillaries(buildAncillarySetRequest(2));
            call.enqueue(new Callback<AncillarySetResponse>() {
                @Override
                public void onResponse(Call<AncillarySetResponse> call, Response<AncillarySetResponse> response) {

                    AncillarySetResponse ancillaryResponse = response.body();
                    if (ancillaryResponse != null) {
                        AncillaryResponse ancillaryPriceResp = ancillaryResponse.getData();

                        // A body with a non-200 code, or with success false, hides the bar and
                        // toasts the first error from its data block.
                        if (ancillaryResponse.getMessage().getCode().equalsIgnoreCase("200")) {

                            if (ancillaryPriceResp.getSuccess()) {

                                AppConstant.TRANSACTIONID = ancillaryResponse.getData().getTransactionId();
                                requestAncillaryPrice();
                            } else {

                                activity.hideProgressBar();
                                activity.showToast(ancillaryPriceResp.getErrors().get(0));
                            }
                        } else {

                            activity.hideProgressBar();
                            activity.showToast(ancillaryPriceResp.getErrors().get(0));
                        }
                    } else {
                        // As in the price step, a null body is parsed through NetworkError,
                        // logged, and shown as a toast.
                        activity.hideProgressBar();
                        try {
                            String status = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),AnalyticsUtility.Events.FINAL_ANCI_PAGE,
                                    "modify".toLowerCase(), departureOriginCode + "/" + departureDestinationCode,buildAnalyticsBundle(),
                                    AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(status);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AncillarySetResponse> call, Throwable t) {
                    // Failures here are logged through the overload without an error type, and no
                    // toast is shown.
                    activity.hideProgressBar();
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Events.FINAL_ANCI_PAGE
                            , "modify".toLowerCase(), departureOriginCode + "/" + departureDestinationCode, buildAnalyticsBundle());
                }
            });
        }
    }

    /**
     * Sets up the airport service card, which starts hidden; applyAvailabilityVisibility shows it
     * only for an available SSR_AIRPORT entry. Title and subtitle come from index 5, but
     * updateAirportServiceDescription then replaces the subtitle by whether any item is checked. A
     * tap opens the airport service selection with request code 307.
     */
    private void initAirportServiceSection(View view) {
        airportServiceIncludeLayout = view.findViewById(R.id.include_airport_service_layout);
        airportServiceLayout = airportServiceIncludeLayout.findViewById(R.id.ll_main_ancillary);
        airportServiceIncludeLayout.setVisibility(View.GONE);
        ancillaryTypeImage = airportServiceIncludeLayout.findViewById(R.id.img_ancillary_type);
        ancillaryTypeName = airportServiceIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        airportServiceDescriptionText = airportServiceIncludeLayout.findViewById(R.id.tv_ancillary_description);

        ancillaryTypeImage.setImageResource(R.drawable.airportserrvices);
        airportServicePlusImage = airportServiceIncludeLayout.findViewById(R.id.iv_plus_extra);
        airportServiceEditImage = airportServiceIncludeLayout.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeName.setText(itemNames[5]);
        airportServiceDescriptionText.setText(itemSubjects[5]);

        airportServiceReturnList = airportServiceIncludeLayout.findViewById(R.id.recycler_view_return);
        // Vertical, fixed-size lists with nested scrolling turned off, so the enclosing layout
        // handles scrolling; the departure list is set up the same way.
        airportServiceReturnList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        airportServiceReturnList.setHasFixedSize(true);
        airportServiceReturnList.setNestedScrollingEnabled(false);
        airportServiceDepartureList = airportServiceIncludeLayout.findViewById(R.id.recycler_view_departure);
        airportServiceDepartureList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        airportServiceDepartureList.setHasFixedSize(true);
        airportServiceDepartureList.setNestedScrollingEnabled(false);

        updateAirportServiceDescription();
        airportServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAncillarySelection(airportServiceUnits, 307, new EditAirportServicesSelectionFragment(),
                        "extra_airport_service_list", EditAirportServicesSelectionFragment.TAG, null);
            }
        });
    }

    /**
     * Also wires the back arrow, since that view lives outside the cards. The route codes must be
     * parsed before updateBaggageList, because the baggage adapters take them as constructor
     * arguments; in the other order the adapters would get empty codes. A tap opens baggage
     * selection with request code 301, whose result comes back under "extra_data".
     */
    private void initBaggageSection(View view) {
        backImage = view.findViewById(R.id.iv_extra_back);
        backImage.setOnClickListener(this);
        baggageIncludeLayout = view.findViewById(R.id.include_baggage_layout);
        baggageLayout = baggageIncludeLayout.findViewById(R.id.ll_main_ancillary);

        ancillaryTypeImage = baggageIncludeLayout.findViewById(R.id.img_ancillary_type);
        ancillaryTypeName = baggageIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        baggageDescriptionText = baggageIncludeLayout.findViewById(R.id.tv_ancillary_description);

        ancillaryTypeImage.setImageResource(R.drawable.baggage);
        baggagePlusImage = baggageIncludeLayout.findViewById(R.id.iv_plus_extra);
        baggageEditImage = baggageIncludeLayout.findViewById(R.id.img_ancillary_edit);

        ancillaryTypeName.setText(itemNames[0]);
        baggageDescriptionText.setText(itemSubjects[0]);

        baggageReturnList = baggageIncludeLayout.findViewById(R.id.recycler_view_return);
        baggageReturnList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        baggageReturnList.setHasFixedSize(true);
        baggageReturnList.setNestedScrollingEnabled(false);
        baggageDepartureList = baggageIncludeLayout.findViewById(R.id.recycler_view_departure);
        baggageDepartureList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        baggageDepartureList.setHasFixedSize(true);
        baggageDepartureList.setNestedScrollingEnabled(false);
        // parse the ond codes based on departure, return segments
        parseSegmentCodes();
        updateBaggageList();
        baggageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openAncillarySelection(baggageUnits, 301, new EditBaggageSelectionFragment(),
                        "extra_baggage_list", EditBaggageSelectionFragment.TAG, null);
            }
        });


    }

    /**
     * Sets up the flexibility card, which starts hidden; applyAvailabilityVisibility has no
     * FLEXIBILITY branch. Its lists get layout managers but no adapters until a 310 result runs
     * updateFlexibilityList, and unlike the other cards they keep nested scrolling enabled. A tap
     * opens flexibility selection with request code 310.
     */
    private void initFlexibilitySection(View view) {
        flexibilityIncludeLayout = view.findViewById(R.id.include_flexibility_layout);
        flexibilityLayout = flexibilityIncludeLayout.findViewById(R.id.ll_main_ancillary);
        flexibilityIncludeLayout.setVisibility(View.GONE);
        ancillaryTypeImage = flexibilityIncludeLayout.findViewById(R.id.img_ancillary_type);
        ancillaryTypeName = flexibilityIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        flexibilityDescriptionText = flexibilityIncludeLayout.findViewById(R.id.tv_ancillary_description);

        ancillaryTypeImage.setImageResource(R.drawable.flexi);
        flexibilityPlusImage = flexibilityIncludeLayout.findViewById(R.id.iv_plus_extra);
        flexibilityEditImage = flexibilityIncludeLayout.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeName.setText(itemNames[6]);

        // Based on the carrier code to set the description
        if (AppConstant.CARRIER_CODE_FOR_API.equals("3O")) {
            // Carrier codes "3O" and "E5" get their own description; any other code falls back to
            // the g9 text. updateFlexibilityList repeats this choice when nothing is checked.
            flexibilityDescriptionText.setText(getResource().getString(R.string.flexible_description_3o));
        } else if (AppConstant.CARRIER_CODE_FOR_API.equals("E5")) {
            flexibilityDescriptionText.setText(getResource().getString(R.string.flexible_description_e5));
        } else {
            flexibilityDescriptionText.setText(getResource().getString(R.string.flexible_description_g9));
        }

        flexibilityReturnList = flexibilityIncludeLayout.findViewById(R.id.recycler_view_return);
        flexibilityReturnList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        flexibilityReturnList.setHasFixedSize(true);
        flexibilityDepartureList = flexibilityIncludeLayout.findViewById(R.id.recycler_view_departure);
        flexibilityDepartureList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        flexibilityDepartureList.setHasFixedSize(true);

        flexibilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAncillarySelection(flexibilityUnits, 310, new EditFlowFlexibilitySelectionFragment(),
                        "extra_flexibility_list", EditFlowFlexibilitySelectionFragment.TAG, null);

            }
        });
    }

    /**
     * Sets up the insurance card; the child row's first visibility comes from the first insurance
     * item's checked state. Request code 308 opens insurance selection, and its result is judged
     * by checked items rather than by passenger selection.
     */
    private void initInsuranceSection(View view) {
        insuranceIncludeLayout = view.findViewById(R.id.include_insurance_layout);
        insuranceLayout = insuranceIncludeLayout.findViewById(R.id.ll_main_ancillary);

        ancillaryTypeImage = insuranceIncludeLayout.findViewById(R.id.img_ancillary_type);
        ancillaryTypeName = insuranceIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        insuranceDescriptionText = insuranceIncludeLayout.findViewById(R.id.tv_ancillary_description);

        ancillaryTypeImage.setImageResource(R.drawable.insurance);
        insurancePlusImage = insuranceIncludeLayout.findViewById(R.id.iv_plus_extra);
        insuranceEditImage = insuranceIncludeLayout.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeName.setText(itemNames[3]);
        insuranceDescriptionText.setText(itemSubjects[3]);

        // The insurance card has no departure or return lists; this child row is its only
        // selection-dependent view.
        insuranceChildLayout = insuranceIncludeLayout.findViewById(R.id.ll_child_insurance);

        updateInsuranceChildVisibility();

        insuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openAncillarySelection(insuranceUnits, 308, new EditInsuranceSelectionFragment(),
                        "extra_insurance_list", EditInsuranceSelectionFragment.TAG, null);
            }
        });
    }

    /**
     * Sets up the meal card, builds its adapters and sets its subtitle through updateMealList. A
     * tap opens meal selection with request code 303, passing mealValidationDefinitions;
     * openAncillarySelection also hands over the passenger list for this code.
     */
    private void initMealSection(View view) {
        mealIncludeLayout = view.findViewById(R.id.include_meals_layout);
        mealLayout = mealIncludeLayout.findViewById(R.id.ll_main_ancillary);

        ancillaryTypeImage = mealIncludeLayout.findViewById(R.id.img_ancillary_type);
        ancillaryTypeName = mealIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        mealDescriptionText = mealIncludeLayout.findViewById(R.id.tv_ancillary_description);

        ancillaryTypeImage.setImageResource(R.drawable.meals);
        mealPlusImage = mealIncludeLayout.findViewById(R.id.iv_plus_extra);
        mealEditImage = mealIncludeLayout.findViewById(R.id.img_ancillary_edit);

        ancillaryTypeName.setText(itemNames[2]);
        mealDescriptionText.setText(itemSubjects[2]);

        mealReturnList = mealIncludeLayout.findViewById(R.id.recycler_view_return);
        mealReturnList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mealReturnList.setHasFixedSize(true);
        mealReturnList.setNestedScrollingEnabled(false);
        mealDepartureList = mealIncludeLayout.findViewById(R.id.recycler_view_departure);
        mealDepartureList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mealDepartureList.setHasFixedSize(true);
        mealDepartureList.setNestedScrollingEnabled(false);

        updateMealList();
        mealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAncillarySelection(mealUnits, 303, new EditMealSelectionFragment(),
                        "extra_meal_list", EditMealSelectionFragment.TAG, mealValidationDefinitions);
            }
        });
    }

    /**
     * Sets up the in-flight service card; its subtitle stays the itemSubjects text, since
     * updatePassengerServiceList changes only adapters. A tap opens passenger service selection
     * with request code 304.
     */
    private void initPassengerServiceSection(View view) {
        passengerServiceIncludeLayout = view.findViewById(R.id.include_passenger_service_layout);
        passengerServiceLayout = passengerServiceIncludeLayout.findViewById(R.id.ll_main_ancillary);

        ancillaryTypeImage = passengerServiceIncludeLayout.findViewById(R.id.img_ancillary_type);
        ancillaryTypeName = passengerServiceIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        passengerServiceDescriptionText = passengerServiceIncludeLayout.findViewById(R.id.tv_ancillary_description);

        ancillaryTypeImage.setImageResource(R.drawable.passengerservice);
        passengerServicePlusImage = passengerServiceIncludeLayout.findViewById(R.id.iv_plus_extra);
        passengerServiceEditImage = passengerServiceIncludeLayout.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeName.setText(itemNames[4]);
        passengerServiceDescriptionText.setText(itemSubjects[4]);

        passengerServiceReturnList = passengerServiceIncludeLayout.findViewById(R.id.recycler_view_return);
        passengerServiceReturnList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        passengerServiceReturnList.setHasFixedSize(true);
        passengerServiceReturnList.setNestedScrollingEnabled(false);
        passengerServiceDepartureList = passengerServiceIncludeLayout.findViewById(R.id.recycler_view_departure);
        passengerServiceDepartureList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        passengerServiceDepartureList.setHasFixedSize(true);
        passengerServiceDepartureList.setNestedScrollingEnabled(false);

        updatePassengerServiceList();
        passengerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openAncillarySelection(passengerServiceUnits, 304, new EditPassengerServicesSelectionFragment(),
                        "extra_pass_service_list", EditPassengerServicesSelectionFragment.TAG, null);
            }
        });
    }

    /**
     * Sets up the seat card; updateSeatList builds its adapters and replaces the subtitle by
     * selection state. A tap opens seat selection with request code 302, passing
     * seatValidationDefinitions.
     */
    private void initSeatSection(View view) {
        seatIncludeLayout = view.findViewById(R.id.include_seat_layout);
        seatLayout = seatIncludeLayout.findViewById(R.id.ll_main_ancillary);

        ancillaryTypeImage = seatIncludeLayout.findViewById(R.id.img_ancillary_type);
        ancillaryTypeName = seatIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        seatDescriptionText = seatIncludeLayout.findViewById(R.id.tv_ancillary_description);

        ancillaryTypeImage.setImageResource(R.drawable.seats);
        seatPlusImage = seatIncludeLayout.findViewById(R.id.iv_plus_extra);
        seatEditImage = seatIncludeLayout.findViewById(R.id.img_ancillary_edit);

        ancillaryTypeName.setText(itemNames[1]);
        seatDescriptionText.setText(itemSubjects[1]);

        seatReturnList = seatIncludeLayout.findViewById(R.id.recycler_view_return);
        seatReturnList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        seatReturnList.setHasFixedSize(true);
        seatReturnList.setNestedScrollingEnabled(false);
        seatDepartureList = seatIncludeLayout.findViewById(R.id.recycler_view_departure);
        seatDepartureList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        seatDepartureList.setHasFixedSize(true);
        seatDepartureList.setNestedScrollingEnabled(false);

        updateSeatList();
        seatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openAncillarySelection(seatUnits, 302, new EditSeatSelectionFragment(), "extra_seat_list",
                        EditSeatSelectionFragment.TAG, seatValidationDefinitions);
            }
        });
    }

    /**
     * Binds the toolbar title and the total's text views, hides the layout sections not used in
     * this flow, and routes the continue button to onClick.
     */
    private void initToolbarAndFooter(View view) {
        toolbarTitleText = view.findViewById(R.id.tv_toolbar_tittle);
        priceText = view.findViewById(R.id.tv_price);
        currencyText = view.findViewById(R.id.finalBottomCurrencyCode);
        toolbarTitleText.setText(activity.getResources().getString(R.string.select_extra));

        topLayout = view.findViewById(R.id.include_top_layout);
        topLayout.setVisibility(View.GONE);
        contactsLayout = view.findViewById(R.id.include_contacts_layout);
        contactsLayout.setVisibility(View.GONE);
        contactsPassengerLayout = view.findViewById(R.id.include_contacts_passenger_layout);
        contactsPassengerLayout.setVisibility(View.GONE);
        paymentLayout = view.findViewById(R.id.include_payment_layout);
        paymentLayout.setVisibility(View.GONE);

        finalPaymentLayout = view.findViewById(R.id.include_final_payment_layout);
        finalPaymentLayout.setVisibility(View.VISIBLE);

        view.findViewById(R.id.bt_final_extra_continue).setOnClickListener(this);
    }

    /**
     * Publishes the unit list and context to the ExtendedDataHolder, then adds the selection
     * fragment over fl_main. The list put under putExtraKey is this fragment's own field list. The
     * int named resultCode becomes the target request code that onActivityResult switches on.
     * Using add instead of replace keeps this fragment and its fields alive under the child, and
     * the back-stack entry lets back return here.
     */
    private void openAncillarySelection(ArrayList<AvailableUnit> unitsList, int resultCode, Fragment fragment, String putExtraKey, String fragmenttag, List<ValidationDefinition> validationDefinitions) {
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        extendedDataHolder.putExtra(putExtraKey, unitsList);
        // Written on every open, so cards passing null overwrite any definitions left under this
        // key by an earlier open.
        extendedDataHolder.putExtra("validation_definitions", validationDefinitions);
        // The open-from value is stored as the enum ordinal, so a reader must compare ordinals,
        // not enum constants.
        extendedDataHolder.putExtra("extra_saved_res_list", savedReservationSegments);
        extendedDataHolder.putExtra("an\u0192cillary_selection_fragment_open_from", EnumConstants.AncillarySelectionFragmentOpenFrom.FINAL_EDIT_ANCILLARY.ordinal());

        // For meals, the passenger list is written under the passenger-service key, replacing any
        // unit list stored there earlier.
        if (resultCode == 303) {
            extendedDataHolder.putExtra("extra_pass_service_list", passengers);
        }

        FragmentTransaction editAncillFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Without a target fragment the child's result would not reach onActivityResult here.
        fragment.setTargetFragment(this, resultCode);
        editAncillFragmentTransaction.addToBackStack(fragment.getClass().getName());
        editAncillFragmentTransaction.add(R.id.fl_main, fragment, fragmenttag);
        editAncillFragmentTransaction.commit();

    }

    /**
     * Hands the balance response, the price request from requestModifyBalance, booking data and
     * both segment lists to the summary fragment through the holder. The summary is then added
     * over fl_main with request code 309, which has no case in onActivityResult.
     */
    private void openModificationSummary(FinalSummaryModifyResponse ancillaryModifyPrice, AncillaryPriceRequest ancillaryRequest) {

        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        extendedDataHolder.putExtra("contact_detail_data", bookingData);
        extendedDataHolder.putExtra("fragment_open_from", "PASSENGER");
        extendedDataHolder.putExtra("edit_passenger_detail", EnumConstants.SummaryFragmentOpenIntentType.FINAL_EDIT_ANCILLARY);
        extendedDataHolder.putExtra("ancillaryModifyPrice", ancillaryModifyPrice);
        extendedDataHolder.putExtra("ancillaryRequest", ancillaryRequest);
        extendedDataHolder.putExtra("depart_list", departSegments);
        extendedDataHolder.putExtra("return_list", returnSegments);

        // The origin country code is set only when departure segments exist. It is looked up from
        // the first "/"-separated code of the first departure segment.
        if (departSegments != null && !departSegments.isEmpty()) {

            extendedDataHolder.putExtra("source_origin_country_code",
                    Utility.getAirportCountryCode(departSegments.get(0).getSegment().getSegmentCode().split("/")[0]));

        }

        FragmentTransaction editAncillFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ModificationFinalSummaryFragment();
        fragment.setTargetFragment(this, 309);
        editAncillFragmentTransaction.addToBackStack(ModificationFinalSummaryFragment.class.getName());
        editAncillFragmentTransaction.add(R.id.fl_main, fragment, ModificationFinalSummaryFragment.TAG);
        editAncillFragmentTransaction.commit();
    }

    /**
     * Reads everything this screen needs from the ExtendedDataHolder singleton, so the previous
     * screen must store it before this fragment's onCreate runs. List extras pass through
     * Utility.createObjectCopy, while metaData, previousSelections and bookingData are used as
     * stored. The validation lists are read only when their keys exist, and otherwise keep their
     * earlier values.
     */
    private void restoreStateFromExtras() {

        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        // A missing or non-matching type leaves openPendingAncillarySection doing nothing.
        ancillaryType = (String) extendedDataHolder.getExtra("ancillaries_type");
        baggageUnits = (ArrayList<AvailableUnit>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_baggage_list"));
        mealUnits = (ArrayList<AvailableUnit>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_meal_list"));
        seatUnits = (ArrayList<AvailableUnit>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_seat_list"));
        airportServiceUnits = (ArrayList<AvailableUnit>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_airport_service_list"));
        passengerServiceUnits = (ArrayList<AvailableUnit>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_pass_service_list"));
        insuranceUnits = (ArrayList<AvailableUnit>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_insurance_list"));
        metaData = (MetaData) extendedDataHolder.getExtra("extra_metadata");
        savedReservationSegments = (ArrayList<LoadBookingReservationSegment>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_saved_res_list"));
        departSegments = (ArrayList<LoadBookingReservationSegment>) Utility.createObjectCopy(extendedDataHolder.getExtra("depart_list"));
        returnSegments = (ArrayList<LoadBookingReservationSegment>) Utility.createObjectCopy(extendedDataHolder.getExtra("return_list"));
        availabilities = (ArrayList<Availability>) Utility.createObjectCopy(extendedDataHolder.getExtra("ancillaries_availability"));
        ArrayList<Availability> tempavailabilities = (ArrayList<Availability>) Utility.createObjectCopy(extendedDataHolder.getExtra("ancillaries_availability"));
        previousSelections = (PreviousSelectedAncillaries) extendedDataHolder.getExtra("previous_ancillaries_availability");
        passengers = (List<Passenger>) Utility.createObjectCopy(extendedDataHolder.getExtra("extra_passenger_list"));
        bookingData = (LoadBookingData) extendedDataHolder.getExtra("contact_detail_data");

        if (extendedDataHolder.hasExtra("seat_validation_definitions")) {
            seatValidationDefinitions = (List<ValidationDefinition>) extendedDataHolder.getExtra("seat_validation_definitions");
        }

        if (extendedDataHolder.hasExtra("meal_validation_definitions")) {
            mealValidationDefinitions = (List<ValidationDefinition>)  extendedDataHolder.getExtra("meal_validation_definitions");
        }

        // Cleared first so a repeat restore does not keep ids from an earlier set; only meal
        // definitions are indexed.
        validationDefinitionsById.clear();
        if (AppUtils.isNotEmptyArray(mealValidationDefinitions)) {
            for (ValidationDefinition definition : mealValidationDefinitions) {
                validationDefinitionsById.put(definition.getRuleValidationId(), definition);
            }
        }
    }

    /**
     * Opens one card's selection screen right away by simulating a click when the holder named a
     * type; a type not listed does nothing. It must run after the init methods have attached the
     * click listeners.
     */
    private void openPendingAncillarySection() {
        if (AppUtils.hasValue(ancillaryType) && AppUtils.hasValue(ancillaryType.hashCode()))
            switch (ancillaryType) {

                case "BAGGAGE":
                    baggageLayout.performClick();
                    break;

                case "MEAL":
                    mealLayout.performClick();
                    break;

                case "INSURANCE":
                    insuranceLayout.performClick();
                    break;

                case "SSR_IN_FLIGHT":
                    passengerServiceLayout.performClick();
                    break;
                case "SSR_AIRPORT":
                    airportServiceLayout.performClick();
                    break;

                case "SEAT":
                    seatLayout.performClick();
                    break;

                case "FLEXIBILITY":
                    flexibilityLayout.performClick();
                    break;
            }
    }

    /**
     * Rebuilds both airport service adapters over the current units, then sets the subtitle to the
     * default or the selected text depending on whether any item is checked. A null unit list
     * leaves the text as it was. Recycled view pools are cleared before each new adapter, so
     * holders made for the old adapter are not reused. The lists are made visible here, and the
     * visibility methods may hide them again afterwards.
     */
    private void updateAirportServiceDescription() {
        boolean hasItemChecked = false;
        airportServiceDepartureList.setVisibility(View.VISIBLE);
        airportServiceReturnList.setVisibility(View.VISIBLE);
        airportServiceDepartureList.getRecycledViewPool().clear();
        leftRightDepartureAdapter = new EditAncillariesLeftRightDisplayAdapter(activity,
                airportServiceUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, savedReservationSegments, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE);
        airportServiceDepartureList.setAdapter(leftRightDepartureAdapter);
        airportServiceReturnList.getRecycledViewPool().clear();
        leftRightReturnAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, airportServiceUnits,
                EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, savedReservationSegments, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE);
        airportServiceReturnList.setAdapter(leftRightReturnAdapter);
        try {
            // Both loops stop at the first checked item; a missing string resource is caught and
            // only its stack trace is printed.
            if (airportServiceUnits != null) {
                for (AvailableUnit unit : airportServiceUnits) {
                    for (Item item : unit.getItemsGroup().getItems()) {
                        if (item.isChecked()) {
                            hasItemChecked = true;
                            break;
                        }
                    }
                    if (hasItemChecked)
                        break;
                }
                if (!hasItemChecked) {
                    airportServiceDescriptionText.setText(getResource().getString(R.string.airport_service_description));
                } else {
                    airportServiceDescriptionText.setText(getResource().getString(R.string.airport_service_selected_description));
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks edit or plus for each visible card from previousSelections. Hidden cards keep their
     * icons, and nothing happens when previousSelections is null. Because it reads the include
     * layouts' visibility, it follows applyAvailabilityVisibility in onActivityCreated, so icons
     * are set only for cards the availability pass left visible.
     */
    private void refreshSelectionFlags() {
        if(previousSelections != null) {
            if (baggageIncludeLayout.getVisibility() == View.VISIBLE) {
                toggleAddEditIcons(previousSelections.isSelectedBaggageAvailable(), baggagePlusImage, baggageEditImage);
            }

            if (seatIncludeLayout.getVisibility() == View.VISIBLE) {
                toggleAddEditIcons(previousSelections.isSelectedSeatAvailable(), seatPlusImage, seatEditImage);
            }

            if (mealIncludeLayout.getVisibility() == View.VISIBLE) {
                toggleAddEditIcons(previousSelections.isSelectedMealAvailable(), mealPlusImage, mealEditImage);
            }

            if (insuranceIncludeLayout.getVisibility() == View.VISIBLE) {
                toggleAddEditIcons(previousSelections.isSelectedInsuranceAvailable(), insurancePlusImage, insuranceEditImage);
            }

            if (passengerServiceIncludeLayout.getVisibility() == View.VISIBLE) {
                toggleAddEditIcons(previousSelections.isSelectedPassengerServicesAvailable(), passengerServicePlusImage, passengerServiceEditImage);
            }

            if (airportServiceIncludeLayout.getVisibility() == View.VISIBLE) {
                toggleAddEditIcons(previousSelections.isSelectedAirportServiceAvailable(), airportServicePlusImage, airportServiceEditImage);
            }

            if (flexibilityIncludeLayout.getVisibility() == View.VISIBLE) {
                toggleAddEditIcons(previousSelections.isSelectedFlexibilityAvailable(), flexibilityPlusImage, flexibilityEditImage);
            }
        }
    }

    /**
     * Last step of the continue chain. It builds two payloads. The price request holds the
     * ancillaries, carrier code and ids; it is not sent here but handed to the summary screen. The
     * modify request, which is sent, carries only app info, carrier code and ids.
     */
    private void requestModifyBalance(List<AncillaryRequest> ancillaryList) {

        AncillaryPriceRequest priceRequest = new AncillaryPriceRequest();
        AncillaryPrice ancillaryRequest = new AncillaryPrice();
        ancillaryRequest.setAncillaries(ancillaryList);
        ancillaryRequest.setCarrierCode(AppConstant.CARRIRCODE);
        ancillaryRequest.setSessionId(AppConstant.SESSIONID);
        // The transaction id read here is the one stored by the price step just before this call.
        ancillaryRequest.setTransactionId(AppConstant.TRANSACTIONID);

        priceRequest.setDataModel(ancillaryRequest);
        FinalSummaryModifyRequest modifyRequest = new FinalSummaryModifyRequest();
        FinalSummaryModify modifyRequestDataModel = new FinalSummaryModify();
        modifyRequestDataModel.setApp(Utility.getAppInfo());
        modifyRequestDataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        modifyRequestDataModel.setSessionId(AppConstant.SESSIONID);
        modifyRequestDataModel.setTransactionId(AppConstant.TRANSACTIONID);
        modifyRequest.setDataModel(modifyRequestDataModel);

        Call<FinalSummaryModifyResponse> call = request.setModifyEditAncillriesModifyBalance(modifyRequest);
        call.enqueue(new Callback<FinalSummaryModifyResponse>() {
            @Override
            public void onResponse(Call<FinalSummaryModifyResponse> call, Response<FinalSummaryModifyResponse> response) {
                // The bar is hidden as soon as any response arrives, since this step ends the
                // chain either way.
                activity.hideProgressBar();
                FinalSummaryModifyResponse response1 = response.body();

                if (response1 != null) {
                    if (response1.getMessage().getCode().equalsIgnoreCase("200") && response1.getData().getSuccess()) {
                        // On code "200" with success, the new transaction id is stored before the
                        // summary opens, so the summary's later calls carry it.
                        AppConstant.TRANSACTIONID = response1.getData().getTransactionId();

                        openModificationSummary(response1, priceRequest);
                    } else {
                        activity.hideProgressBar();
                        // Failure toasts and logs the first error from the data block, as the
                        // price step does.
                        activity.showToast(response1.getData().getErrors().get(0));

                        AnalyticsUtility.logError(getActivity(), response1.getData().getMessages().get(0), response1.getMessage().getTitle(),
                                response1.getMessage().getDescription(), response1.getData().getErrors().get(0),
                                call.request().url().toString(), AnalyticsUtility.Events.FINAL_ANCI_PAGE, "modify",
                                departureOriginCode + "/" + departureDestinationCode, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    activity.hideProgressBar();
                    try {
                        String status = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Events.FINAL_ANCI_PAGE,
                                "modify".toLowerCase(), departureOriginCode + "/" + departureDestinationCode, buildAnalyticsBundle(),
                                AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(status);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<FinalSummaryModifyResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Events.FINAL_ANCI_PAGE,
                        "modify".toLowerCase(), departureOriginCode + "/" + departureDestinationCode, buildAnalyticsBundle());
            }
        });
    }

    /**
     * Shows or hides each card container from the availability list, matching types
     * case-insensitively; when a type appears twice, the later entry wins. Types without a branch,
     * such as FLEXIBILITY, keep the visibility their init method set, and a null list changes
     * nothing.
     */
    private void applyAvailabilityVisibility() {
        if (availabilities != null) {
            for (Availability availability : availabilities) {

                if (availability.getType().equalsIgnoreCase("BAGGAGE") && !availability.getAvailable()) {
                    if (availability.getAvailable()) {
                        baggageIncludeLayout.setVisibility(View.VISIBLE);
                    } else {
                        baggageIncludeLayout.setVisibility(View.GONE);
                    }
                } else if (availability.getType().equalsIgnoreCase("SEAT")) {
                    if (availability.getAvailable()) {
                        seatIncludeLayout.setVisibility(View.VISIBLE);
                    } else {
                        seatIncludeLayout.setVisibility(View.GONE);
                    }
                } else if (availability.getType().equalsIgnoreCase("MEAL")) {
                    if (availability.getAvailable()) {
                        mealIncludeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mealIncludeLayout.setVisibility(View.GONE);
                    }
                } else if (availability.getType().equalsIgnoreCase("INSURANCE")) {
                    if (availability.getAvailable()) {
                        insuranceIncludeLayout.setVisibility(View.VISIBLE);
                    } else {
                        insuranceIncludeLayout.setVisibility(View.GONE);
                    }
                } else if (availability.getType().equalsIgnoreCase("SSR_IN_FLIGHT")) {
                    if (availability.getAvailable()) {
                        passengerServiceIncludeLayout.setVisibility(View.VISIBLE);
                    } else {
                        passengerServiceIncludeLayout.setVisibility(View.GONE);
                    }
                } else if (availability.getType().equalsIgnoreCase("SSR_AIRPORT")) {
                    if (availability.getAvailable()) {
                        airportServiceIncludeLayout.setVisibility(View.VISIBLE);
                    } else {
                        airportServiceIncludeLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Replaces both baggage adapters with new ones over baggageUnits. The route codes are passed
     * in as strings at construction, so parseSegmentCodes must have run first. Both lists are made
     * visible, and updateBaggageVisibility may hide them afterwards.
     */
    private void updateBaggageList() {
        baggageReturnList.setVisibility(View.VISIBLE);
        baggageDepartureList.setVisibility(View.VISIBLE);
        baggageReturnList.getRecycledViewPool().clear();
        baggageReturnAdapter = new EditAncillariesBaggageAdapter(activity, baggageUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE,
                returnOriginCode, returnDestinationCode);
        baggageReturnList.setAdapter(baggageReturnAdapter);
        baggageDepartureList.getRecycledViewPool().clear();
        baggageDepartureAdapter = new EditAncillariesBaggageAdapter(activity, baggageUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE,
                departureOriginCode, departureDestinationCode);
        baggageDepartureList.setAdapter(baggageDepartureAdapter);
    }

    /**
     * Each flag becomes "Y" when that type built a request and "N" otherwise; the
     * passenger-service flag is set to "N" on every call.
     */
    private void updateSelectedAncillaryFlags(AncillaryRequest baggage, AncillaryRequest seat, AncillaryRequest meal,
                                              AncillaryRequest airPort, AncillaryRequest insurance, AncillaryRequest flexibility) {
        AppConstant.SELECTED_BAGGAGE = (baggage != null) ? "Y" : "N";
        AppConstant.SELECTED_SEATS = (seat != null) ? "Y" : "N";
        AppConstant.SELECTED_MEALS = (meal != null) ? "Y" : "N";
        AppConstant.SELECTED_PASSANGER = "N";
        AppConstant.SELECTED_INSURANCE = (insurance != null) ? "Y" : "N";
        AppConstant.SELECTED_FLEAXIBILTY = (flexibility != null) ? "Y" : "N";
        AppConstant.SELECTED_AIRPORTSERVICE = (airPort != null) ? "Y" : "N";
    }

    /**
     * Toggles the visibility of Add (+) and Edit icons based on selection state.
     *
     * @param isSelected true for "Edit" visible, false for "Plus" visible.
     * @param plusIcon   The plus icon ImageView.
     * @param editIcon   The edit icon ImageView.
     */
    private void toggleAddEditIcons(boolean isSelected, ImageView plusIcon, ImageView editIcon) {
        if (isSelected) {
            editIcon.setVisibility(View.VISIBLE);
            plusIcon.setVisibility(View.GONE);
        } else {
            editIcon.setVisibility(View.GONE);
            plusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds both flexibility adapters and sets the subtitle: the selected text when any item is
     * checked, otherwise the carrier-specific default. flexibilityUnits starts as an empty list
     * and is only refilled in place, so the loop runs over an empty or filled list.
     */
    private void updateFlexibilityList() {
        boolean hasItemChecked = false;
        flexibilityDepartureList.setVisibility(View.VISIBLE);
        flexibilityReturnList.setVisibility(View.VISIBLE);
        flexibilityDepartureList.getRecycledViewPool().clear();

        leftRightDepartureAdapter = new EditAncillariesLeftRightDisplayAdapter(
                activity, flexibilityUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, savedReservationSegments,
                EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY);
        flexibilityDepartureList.setAdapter(leftRightDepartureAdapter);

        flexibilityReturnList.getRecycledViewPool().clear();
        leftRightReturnAdapter = new EditAncillariesLeftRightDisplayAdapter(
                activity, flexibilityUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, savedReservationSegments,
                EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY);
        flexibilityReturnList.setAdapter(leftRightReturnAdapter);

        for (AvailableUnit unit : flexibilityUnits) {
            for (Item item : unit.getItemsGroup().getItems()) {
                if (item.isChecked()) {
                    hasItemChecked = true;
                    break;
                }
            }
            if (hasItemChecked) break;
        }
        if (!hasItemChecked) {
            // Based on the carrier code to set the description
            if (AppConstant.CARRIER_CODE_FOR_API.equals("3O")) {
                flexibilityDescriptionText.setText(getResource().getString(R.string.flexible_description_3o));
            } else if (AppConstant.CARRIER_CODE_FOR_API.equals("E5")) {
                flexibilityDescriptionText.setText(getResource().getString(R.string.flexible_description_e5));
            } else {
                flexibilityDescriptionText.setText(getResource().getString(R.string.flexible_description_g9));
            }
        } else {
            flexibilityDescriptionText.setText(getResource().getString(R.string.flexible_selected_description));
        }
    }

    /**
     * Looks only at the first item of the first unit, as addAllPassengersSelection does. A null or
     * empty list leaves the row as it was.
     */
    private void updateInsuranceChildVisibility() {
        if (insuranceUnits != null && !insuranceUnits.isEmpty()) {
            if (insuranceUnits.get(0).getItemsGroup().getItems().get(0).isChecked()) {
                insuranceChildLayout.setVisibility(View.VISIBLE);
            } else {
                insuranceChildLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds both meal adapters, then sets the subtitle to the selected message if any item of
     * any unit is checked, or the not-selected message otherwise. A null unit list gives the
     * not-selected message.
     */
    private void updateMealList() {
        boolean hasItemChecked = false;
        mealDepartureList.setVisibility(View.VISIBLE);
        mealReturnList.setVisibility(View.VISIBLE);
        mealDepartureList.getRecycledViewPool().clear();
        leftRightDepartureAdapter = new EditAncillariesLeftRightDisplayAdapter(
                activity, mealUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, savedReservationSegments, EnumConstants.AncillariesDisplayRequestType.MEAL);
        mealDepartureList.setAdapter(leftRightDepartureAdapter);
        mealReturnList.getRecycledViewPool().clear();
        leftRightReturnAdapter = new EditAncillariesLeftRightDisplayAdapter(
                activity, mealUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, savedReservationSegments, EnumConstants.AncillariesDisplayRequestType.MEAL);
        mealReturnList.setAdapter(leftRightReturnAdapter);
        if (mealUnits != null) {
            for (int i = 0; i < mealUnits.size(); i++) {
                List<Item> products = mealUnits.get(i).getItemsGroup().getItems();
                for (int j = 0; j < products.size(); j++) {
                    if (products.get(j).isChecked()) {
                        hasItemChecked = true;
                        break;
                    }
                }
                if (hasItemChecked)
                    break;
            }
        }
        if (hasItemChecked) {
            mealDescriptionText.setText(getResource().getString(R.string.meal_selected_message));
        } else {
            mealDescriptionText.setText(getResource().getString(R.string.meal_non_slected_message));
        }
    }

    /**
     * Rebuilds both in-flight service adapters only. Unlike the other update methods, it leaves
     * the subtitle as the itemSubjects text set at init.
     */
    private void updatePassengerServiceList() {
        passengerServiceDepartureList.setVisibility(View.VISIBLE);
        passengerServiceReturnList.setVisibility(View.VISIBLE);
        passengerServiceDepartureList.getRecycledViewPool().clear();
        leftRightDepartureAdapter = new EditAncillariesLeftRightDisplayAdapter(
                activity, passengerServiceUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, savedReservationSegments, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE);
        passengerServiceDepartureList.setAdapter(leftRightDepartureAdapter);
        passengerServiceReturnList.getRecycledViewPool().clear();
        leftRightReturnAdapter = new EditAncillariesLeftRightDisplayAdapter(
                activity, passengerServiceUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, savedReservationSegments, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE);
        passengerServiceReturnList.setAdapter(leftRightReturnAdapter);
    }

    /**
     * Rebuilds both seat adapters, then sets the subtitle to the selected message if any seat item
     * is checked, or the not-selected message otherwise. A null unit list gives the not-selected
     * message.
     */
    private void updateSeatList() {
        boolean hasProductSelected = false;
        seatDepartureList.setVisibility(View.VISIBLE);
        seatReturnList.setVisibility(View.VISIBLE);
        seatDepartureList.getRecycledViewPool().clear();
        seatDepartureAdapter = new EditAncillariesSeatAdapter(activity, seatUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, savedReservationSegments);
        seatDepartureList.setAdapter(seatDepartureAdapter);
        seatReturnList.getRecycledViewPool().clear();
        seatReturnAdapter = new EditAncillariesSeatAdapter(activity, seatUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, savedReservationSegments);
        seatReturnList.setAdapter(seatReturnAdapter);
        if (seatUnits != null) {
            for (int i = 0; i < seatUnits.size(); i++) {
                ArrayList<Item> products = seatUnits.get(i).getItemsGroup().getItems();
                for (int j = 0; j < products.size(); j++) {
                    if (products.get(j).isChecked()) {
                        hasProductSelected = true;
                        break;
                    }
                }
                if (hasProductSelected)
                    break;
            }
        }
        if (hasProductSelected) {
            seatDescriptionText.setText(getResource().getString(R.string.seat_selectd_message));
        } else {
            seatDescriptionText.setText(getResource().getString(R.string.seat_non_selected_message));
        }
    }


    /**
     * Sums every type's amount from Utility.updatePriceText and shows it in the selected currency,
     * formatted by getPriceAmountAsFormat. The work is posted to a Handler on the calling thread's
     * looper, so it runs after the current call returns, when onActivityCreated or the result
     * handling has finished rebuilding the lists.
     */
    private void updatePriceText() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                double sum = Utility.updatePriceText(baggageUnits, EnumConstants.AncillariesDisplayRequestType.BAGGAGE, true)
                    + Utility.updatePriceText(mealUnits, EnumConstants.AncillariesDisplayRequestType.MEAL, true)
                    + Utility.updatePriceText(seatUnits, EnumConstants.AncillariesDisplayRequestType.SEAT, true)
                    + Utility.updatePriceText(passengerServiceUnits, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE, true)
                    + Utility.updatePriceText(airportServiceUnits, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE, true)
                    + Utility.updatePriceText(insuranceUnits, EnumConstants.AncillariesDisplayRequestType.INSURANCE, true)
                    + Utility.updatePriceText(flexibilityUnits, EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY, true);
                currencyText.setVisibility(View.VISIBLE);
                currencyText.setText(AppConstant.SELECTEDCURRENCY);
                priceText.setText(Utility.getPriceAmountAsFormat(sum, "priceDecimal", true, true));
            }
        });
    }

    /**
     * Loads the card title and subtitle arrays and restores state before any view exists, so the
     * init methods in onActivityCreated can index itemNames and read the unit lists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemNames = activity.getResources().getStringArray(R.array.extra_item);
        itemSubjects = activity.getResources().getStringArray(R.array.extra_item_subject);
        activity.getResources().obtainTypedArray(R.array.extra_images_array);
        isOnActivityResultExecuteOnce = false;
        restoreStateFromExtras();
    }

    /**
     * Only inflates the layout; all wiring waits for onActivityCreated, which works through
     * getView().
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_ancillaries, container, false);
        return view;
    }

    /**
     * Order matters here. showAppSpecificUI and the init methods create the views and listeners
     * first. applyAvailabilityVisibility then hides unavailable cards, so refreshSelectionFlags
     * and the visibility methods act only on visible ones. openPendingAncillarySection needs the
     * listeners already in place. The price total is posted last, and an extras analytics event
     * with the shared bundle is sent.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showAppSpecificUI(getView());
        initToolbarAndFooter(getView());
        initBaggageSection(getView());
        initSeatSection(getView());
        initMealSection(getView());
        initInsuranceSection(getView());
        initPassengerServiceSection(getView());
        initAirportServiceSection(getView());
        initFlexibilitySection(getView());
        applyAvailabilityVisibility();
        refreshSelectionFlags();
        openPendingAncillarySection();

        // Each visibility method also reruns refreshSelectionFlags, so icons are refreshed several
        // times on the way in.
        updateBaggageVisibility();
        updateSeatVisibility();
        updateMealVisibility();
        updatePassengerServiceVisibility();
        updateAirportServiceVisibility();
        updateInsuranceVisibility();
        updatePriceText();
        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.FLIGHT_EXTRAS, buildAnalyticsBundle());
    }

    /**
     * Acts only when the child returned RESULT_OK. Each case copies the returned list into a
     * temporary list and then clears and refills the field in place. If the extra is the very list
     * this fragment put in the holder, clearing first would empty the source before addAll could
     * read it. Refilling in place also keeps the list instance the holder was given.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<AvailableUnit> availableUnitsTemp;
            ExtendedDataHolder extendedDataHolder = null;
            switch (requestCode) {
                case 301:

                    extendedDataHolder = ExtendedDataHolder.getInstance();
                    availableUnitsTemp = new ArrayList<>();
                    // Baggage comes back under "extra_data"; every other card reads back the same
                    // key it was opened with.
                    availableUnitsTemp.addAll((ArrayList<AvailableUnit>) extendedDataHolder.getExtra("extra_data"));
                    this.baggageUnits.clear();
                    this.baggageUnits.addAll(availableUnitsTemp);
                    // The flag must be set before updateBaggageVisibility, because its
                    // refreshSelectionFlags reads it to choose the edit or plus icon.
                    this.previousSelections.setSelectedBaggageAvailable(hasSelectedPassenger(baggageUnits));
                    updateBaggageList();
                    updateBaggageVisibility();

                    break;
                case 302:

                    extendedDataHolder = ExtendedDataHolder.getInstance();
                    availableUnitsTemp = new ArrayList<>();
                    availableUnitsTemp.addAll((ArrayList<AvailableUnit>) extendedDataHolder.getExtra("extra_seat_list"));
                    this.seatUnits.clear();
                    this.seatUnits.addAll(availableUnitsTemp);
                    this.previousSelections.setSelectedSeatAvailable(hasSelectedPassenger(seatUnits));
                    updateSeatList();
                    updateSeatVisibility();
                    break;

                case 303:

                    extendedDataHolder = ExtendedDataHolder.getInstance();
                    availableUnitsTemp = new ArrayList<>();
                    availableUnitsTemp.addAll((ArrayList<AvailableUnit>) extendedDataHolder.getExtra("extra_meal_list"));
                    this.mealUnits.clear();
                    this.mealUnits.addAll(availableUnitsTemp);
                    // Meals are flagged by passenger selection, the same test used to show their
                    // lists.
                    this.previousSelections.setSelectedMealAvailable(hasSelectedPassenger(mealUnits));
                    updateMealList();
                    updateMealVisibility();
                    if (hasSelectedPassenger(mealUnits)) {
                        mealDepartureList.setVisibility(View.VISIBLE);
                        mealReturnList.setVisibility(View.VISIBLE);
                    } else {
                        mealDepartureList.setVisibility(View.GONE);
                        mealReturnList.setVisibility(View.GONE);
                    }
                    break;

                case 304:

                    extendedDataHolder = ExtendedDataHolder.getInstance();
                    availableUnitsTemp = new ArrayList<>();
                    availableUnitsTemp.addAll((ArrayList<AvailableUnit>) extendedDataHolder.getExtra("extra_pass_service_list"));
                    this.passengerServiceUnits.clear();
                    this.passengerServiceUnits.addAll(availableUnitsTemp);
                    this.previousSelections.setSelectedPassengerServicesAvailable(hasSelectedPassenger(passengerServiceUnits));
                    updatePassengerServiceList();
                    updatePassengerServiceVisibility();
                    if (hasSelectedPassenger(passengerServiceUnits)) {
                        passengerServiceDepartureList.setVisibility(View.VISIBLE);
                        passengerServiceReturnList.setVisibility(View.VISIBLE);
                    } else {
                        passengerServiceDepartureList.setVisibility(View.GONE);
                        passengerServiceReturnList.setVisibility(View.GONE);
                    }
                    break;

                case 307:

                    extendedDataHolder = ExtendedDataHolder.getInstance();
                    availableUnitsTemp = new ArrayList<>();
                    availableUnitsTemp.addAll((ArrayList<AvailableUnit>) extendedDataHolder.getExtra("extra_airport_service_list"));
                    this.airportServiceUnits.clear();
                    this.airportServiceUnits.addAll(availableUnitsTemp);
                    this.previousSelections.setSelectedAirportServiceAvailable(hasSelectedPassenger(airportServiceUnits));
                    updateAirportServiceDescription();
                    updateAirportServiceVisibility();
                    if (hasSelectedPassenger(airportServiceUnits)) {
                        airportServiceDepartureList.setVisibility(View.VISIBLE);
                        airportServiceReturnList.setVisibility(View.VISIBLE);
                    } else {
                        airportServiceDepartureList.setVisibility(View.GONE);
                        airportServiceReturnList.setVisibility(View.GONE);
                    }
                    break;

                case 310:

                    extendedDataHolder = ExtendedDataHolder.getInstance();
                    availableUnitsTemp = new ArrayList<>();
                    availableUnitsTemp.addAll((ArrayList<AvailableUnit>) extendedDataHolder.getExtra("extra_flexibility_list"));
                    this.flexibilityUnits.clear();
                    this.flexibilityUnits.addAll(availableUnitsTemp);

                    // The flexibility flag is set from passenger selection before its lists are
                    // rebuilt and shown or hidden.
                    this.previousSelections.setSelectedFlexibilityAvailable(hasSelectedPassenger(flexibilityUnits));
                    updateFlexibilityList();
                    updateFlexibilityVisibility();
                    break;

                case 308:

                    extendedDataHolder = ExtendedDataHolder.getInstance();
                    availableUnitsTemp = new ArrayList<>();
                    availableUnitsTemp.addAll((ArrayList<AvailableUnit>) extendedDataHolder.getExtra("extra_insurance_list"));
                    this.insuranceUnits.clear();
                    this.insuranceUnits.addAll(availableUnitsTemp);
                    // Insurance is flagged from checked items, matching how its request and child
                    // row are decided.
                    this.previousSelections.setSelectedInsuranceAvailable(hasCheckedItem(insuranceUnits));
                    updateInsuranceChildVisibility();
                    updateInsuranceVisibility();
                    break;
            }
            // The total is recomputed for every RESULT_OK result, including request codes such as
            // 309 that have no case above.
            updatePriceText();
        }
    }

    /**
     * Continue starts the three-step request chain through requestModifyAncillaries, and the back
     * arrow hands off to the activity's onBackPressed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_final_extra_continue) {
            requestModifyAncillaries();
        } else if (id == R.id.iv_extra_back) {
            activity.onBackPressed();
        }
    }

}
