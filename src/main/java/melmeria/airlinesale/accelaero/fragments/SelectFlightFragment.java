/*
 * Shows the flights available on one date for changing a booked flight, and lets the user pick one
 * before moving on to fare selection. onCreateView builds the views, reads the calendar-check
 * response and the booking context from the fragment arguments, then either shows only the header
 * with a no-flight layout or fills a two-column grid from the first origin-destination entry, with
 * its first option preselected. The adapter reports taps through onSelectedFlight, which updates
 * selectedOption and selectedIndex. On continue, isSelectionValid accepts or rejects the choice
 * with a toast, and navigateToFares writes the choice and the carried-over context back into the
 * same arguments bundle before replacing this fragment with SelectFaresFragment.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.flight_modification.ModifyOneWayFlightAdapter;
import melmeria.airlinesale.accelaero.callback.DebouncingOnClickListener;
import melmeria.airlinesale.accelaero.models.response.CheckCalendarResponseData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectFlightFragment extends BaseFragment implements ModifyOneWayFlightAdapter.OnSelectOneWayFlightLisnter {


    private RecyclerView flightList;
    private TextView availableFlightText;


    /**
     * Holds the chosen option. It is set either by the preselection in showAvailableFlights or by
     * onSelectedFlight, and is read by isSelectionValid and navigateToFares.
     */
    private AvailableOption selectedOption;
    private String origin, destination, currency, departureDate, startCode, lastName;
    private Bundle arguments;
    private ArrayList<LoadBookingReservationSegment> selectedSegments, departSegments, returnSegments;
    private String modifyFlightType, bookingType;
    private LoadBookingData bookingData;
    /**
     * Acts as the gate for continuing: isSelectionValid goes on only when this equals 1. Both
     * empty-list paths set it to 0.
     */
    private int selectedIndex = 0;
    private String checkReturnSegment;
    private long arrivalDate;
    private RelativeLayout noFlightLayout;
    private ArrayList<LoadBookingReservationSegment> originalSegments;
    private LoadBookingReservationSegment bookedSegment;
    private String actualStartDate, actualStartCode, requestedStartDate;
    private String firstFlightCode, secondFlightCode;
    public static final String FARE_CLASS_DEFAULT = "DEFAULT";
    public static final String SEAT_TYPE_NORMAL = "NORMAL";

    /**
     * Starts with an empty list; readArguments replaces it with the list taken from the arguments.
     */
    public SelectFlightFragment() {
        originalSegments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_flight, container, false);
        // Must run before the flight display below, because showAvailableFlights and the empty
        // path use flightList, availableFlightText and noFlightLayout, which are assigned here.
        initViews(view);
        // The bundle is assumed non-null. It is kept in a field and reused: navigateToFares
        // overwrites keys in it and hands the same bundle to the next fragment.
        arguments = getArguments();
        CheckCalendarResponseData checkCalendarResponse = (CheckCalendarResponseData) arguments.getSerializable("CHECK_CALENDER_DATA");
        // startCode must be assigned before readArguments runs, because readArguments converts it
        // into requestedStartDate. It also supplies the date shown in the header.
        startCode = arguments.getString("startCode");
        firstFlightCode = arguments.getString("modifyFlightCodeOne");
        secondFlightCode = arguments.getString("modifyFlightCodeTwo");
        readArguments();
        // Only the first origin-destination entry is examined. With no options, only the header
        // and the no-flight layout are shown, and selectedIndex stays 0, so continue shows the
        // please-select toast.
        if (((OriginDestinationResponse) checkCalendarResponse.getOriginDestinationResponse().get(0)).getAvailableOptions().size() == 0) {
            showEmptyFlightsHeader(checkCalendarResponse);
            noFlightLayout.setVisibility(View.VISIBLE);
            selectedIndex = 0;
        } else
            showAvailableFlights(checkCalendarResponse);
        return view;
    }

    /*Reading the values passed in the arguments*/
    private void readArguments() {
        originalSegments = arguments.getParcelableArrayList("PARCABLE_ARRAY");
        // A new list holding the same segment objects, so later changes to the list itself do not
        // reach originalSegments.
        selectedSegments = new ArrayList<>(originalSegments);
        departSegments = arguments.getParcelableArrayList("depart_list");
        returnSegments = arguments.getParcelableArrayList("return_list");
        bookingType = arguments.getString("TYPE");
        modifyFlightType = arguments.getString("modify_flight_type");
        bookingData = (LoadBookingData) arguments.getSerializable("loadBookingData");
        bookedSegment = (LoadBookingReservationSegment) arguments.getSerializable("LOAD_FLIGHT_DATA");
        bookedSegment.getWhichType();
        arrivalDate = arguments.getLong("arrival_date");
        checkReturnSegment = arguments.getString("checkReturnSegment");
        departureDate = arguments.getString("Departure");
        lastName = arguments.getString("lastName");
        actualStartCode = arguments.getString("actualStartCode");
        // Both dates are converted with the same "dd-MM-yyyy" argument, so isSelectionValid can
        // compare them as plain strings to detect a change on the same day.
        actualStartDate = DateTimeUtility.convertDateInRequestFormat("dd-MM-yyyy", actualStartCode);
        requestedStartDate = DateTimeUtility.convertDateInRequestFormat("dd-MM-yyyy", startCode);
    }


    private void initViews(View view) {
        flightList = view.findViewById(R.id.rv_one_way_select_ticket);
        // Stays hidden until showAvailableFlights finds at least one option.
        flightList.setVisibility(View.GONE);
        TextView header = view.findViewById(R.id.tv_tittle_toolbar);
        availableFlightText = view.findViewById(R.id.tv_available_flight);

        view.findViewById(R.id.btn_continue_contact_details).setOnClickListener(clickListener);
        header.setText(activity.getResources().getString(R.string.select_flight));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(clickListener);
        /*Setting layout type to a vertical grid layout with two columns*/
        GridLayoutManager gridManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        flightList.setLayoutManager(gridManager);
        noFlightLayout = view.findViewById(R.id.rl_no_flight_found);
        showAppSpecificUI(view);
    }

    /*On selecting a flight from list this function called and passes selected available object */
    @Override
    public void onSelectedFlight(AvailableOption option, int position) {
        // The adapter's position is stored directly, and isSelectionValid compares it against 1.
        selectedIndex = position;
        selectedOption = option;
    }

    private void showAvailableFlights(CheckCalendarResponseData data) {
        List<AvailableOption> availableOptions = ((OriginDestinationResponse) data.getOriginDestinationResponse().get(0)).getAvailableOptions();
        origin = ((OriginDestinationResponse) data.getOriginDestinationResponse().get(0)).getOrigin();
        destination = ((OriginDestinationResponse) data.getOriginDestinationResponse().get(0)).getDestination();
        // The header is six parts joined by single spaces, in this order: the localized lead-in,
        // the origin airport name, "to", the destination airport name, "on", and startCode
        // reformatted with "dd/MM/yyyy".
        availableFlightText.setText(String.format("%s %s %s %s %s %s", activity.getResources().getString(R.string.available_flight_from), Utility.getAirportName(origin), activity.getResources().getString(R.string.to), Utility.getAirportName(destination), activity.getResources().getString(R.string.on), DateTimeUtility.getRequiredDate(startCode, "dd/MM/yyyy")));
        currency = data.getCurrency();
        if (availableOptions.size() > 0) {
            flightList.setVisibility(View.VISIBLE);

            // Clears cached item views so holders created for an earlier adapter are not reused
            // with the new one.
            flightList.getRecycledViewPool().clear();
            ModifyOneWayFlightAdapter adapter = new ModifyOneWayFlightAdapter(activity, availableOptions, origin, destination, this, 0);
            // The first option is preselected and selectedIndex is set to 1, so continue succeeds
            // even if the user never taps a card.
            selectedOption = availableOptions.get(0);
            selectedIndex = 1;
            flightList.setAdapter(adapter);

        } else {
            noFlightLayout.setVisibility(View.VISIBLE);
            selectedIndex = 0;
        }
    }


    /**
     * Sets the same header text as showAvailableFlights without creating an adapter, so
     * selectedOption and currency stay unset on this path.
     */
    private void showEmptyFlightsHeader(CheckCalendarResponseData data) {
        List<AvailableOption> availableOptions = ((OriginDestinationResponse) data.getOriginDestinationResponse().get(0)).getAvailableOptions();
        origin = ((OriginDestinationResponse) data.getOriginDestinationResponse().get(0)).getOrigin();
        destination = ((OriginDestinationResponse) data.getOriginDestinationResponse().get(0)).getDestination();
        availableFlightText.setText(String.format("%s %s %s %s %s %s", activity.getResources().getString(R.string.available_flight_from), Utility.getAirportName(origin), activity.getResources().getString(R.string.to), Utility.getAirportName(destination), activity.getResources().getString(R.string.on), DateTimeUtility.getRequiredDate(startCode, "dd/MM/yyyy")));

    }

    /*On click for multiple views in this screen*/
    private DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.btn_continue_contact_details: {
                    // When validation fails, isSelectionValid has already shown the reason as a
                    // toast, so nothing else happens here.
                    if (isSelectionValid())
                        navigateToFares();


                    break;
                }

                case R.id.iv_back_toolbar:
                    activity.onBackPressed();
                    break;
            }
        }
    };

/*Checking if selection is till valid for continue
* if selected index is zero that means no flight selected
* else matching booked segment dates with selected date because customer have selected new date or may the same date
* and matching booked flight code with selected flight code if same then no flight is selected so displaying error message.*/

    private boolean isSelectionValid() {
        if (selectedIndex == 1) {
            // If the requested date differs from the booked date, any option is accepted. On the
            // same date, the option's flight designators are compared with the booked codes: with
            // booked codes A and B, an option whose segments are A and B is refused, while A and C
            // passes.
            if (AppUtils.isMatchString(actualStartDate, requestedStartDate)) {
                // For options with more than one segment, only the first two segments are
                // compared; a one-segment option is checked against firstFlightCode alone.
                if (selectedOption.getSegments().size() > 1) {
                    if (AppUtils.isMatchString(((Segment) selectedOption.getSegments().get(0)).getFilghtDesignator(), firstFlightCode) && AppUtils.isMatchString(((Segment) selectedOption.getSegments().get(1)).getFilghtDesignator(), secondFlightCode)) {
                        activity.showToast(activity.getResources().getString(R.string.flight_modification_same_flight_validation));
                    } else {
                        return true;
                    }
                } else {
                    if (AppUtils.isMatchString(((Segment) selectedOption.getSegments().get(0)).getFilghtDesignator(), firstFlightCode)) {
                        activity.showToast(activity.getResources().getString(R.string.flight_modification_same_flight_validation));
                    } else {
                        return true;
                    }

                }
            } else
                return true;

        } else {
            activity.showToast(activity.getResources().getString(R.string.please_select_flight));
        }
        // Reached only after a toast: either no flight is selected, or the same flight was picked
        // on the same date.
        return false;
    }


    /*Function called for navigation into next screen
     * and passing required keys into arguments*/

    private void navigateToFares() {
        selectedOption.setSelected(true);
        arguments.putString("ORIGIN", origin);
        arguments.putString("DESTINATION", destination);
        arguments.putString("CURRENCY", currency);
        // The new departure time comes from the local departure time of the chosen option's first
        // segment.
        arguments.putString("newModifiedDateTime", ((Segment) selectedOption.getSegments().get(0)).getDepartureDateTime().getLocal());
        arguments.putSerializable("AVAILABLE_OPTION_DATA", selectedOption);

        // Overwrites the actualStartCode read from the arguments with the booked segment's local
        // departure, converted using the "yyyy-MM-dd'T'HH:mm:ss" pattern.
        arguments.putString("actualStartCode", DateTimeUtility.convertDateInRequestFormat("yyyy-MM-dd'T'HH:mm:ss",
                bookedSegment.getSegment().getDepartureDateTime().getLocal()));
        arguments.putString("TYPE", bookingType);
        arguments.putSerializable("loadBookingData", bookingData);
        arguments.putParcelableArrayList("PARCABLE_ARRAY", selectedSegments);
        arguments.putString("modify_flight_type", modifyFlightType);

        // The codes come from selectedSegments, the copy of the booking's segments, not from the
        // chosen option. The list must be non-empty, and the second code is an empty string when
        // there is only one segment.
        arguments.putString("modifyFlightCodeOne", selectedSegments.get(0).getSegment().getFilghtDesignator());
        arguments.putString("modifyFlightCodeTwo", selectedSegments.size() > 1 ? selectedSegments.get(1).getSegment().getFilghtDesignator() : "");
        arguments.putLong("arrival_date", arrivalDate);
        arguments.putString("checkReturnSegment", checkReturnSegment);
        arguments.putSerializable("LOAD_FLIGHT_DATA", bookedSegment);
        // Fresh list copies are stored, which requires both the depart list and the return list to
        // have been present in the arguments.
        arguments.putParcelableArrayList("depart_list", new ArrayList<>(departSegments));
        arguments.putParcelableArrayList("return_list", new ArrayList<>(returnSegments));
        arguments.putString("DEPARTURE_DATE", departureDate);
        arguments.putString("lastName", lastName);
        activity.replaceFragment(R.id.fl_main, new SelectFaresFragment(), true, arguments);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }
}
