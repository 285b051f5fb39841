/*
 * Builds the flight and passenger picker for a check-in from the booking held in
 * CheckInDataManager. buildJourneys groups the open flights into journeys, each shown as one radio
 * button. showPassengers rebuilds the passenger check boxes whenever the chosen journey changes,
 * because a passenger's checked-in state depends on it. journeys, selectedJourney and the parallel
 * lists listedPassengers and passengerBoxes are the shared state. proceed reads the ticked,
 * enabled boxes by index, adds each adult's infants, and passes the passenger and flight RPH lists
 * with the booking to the next fragment.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInDataManager;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerFlightInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of a check-in, opened by CheckInPnrFragment, BookingDetailSearchFragment and
 * MyBookingFragment with the booking in CheckInDataManager. It lists the flights open for
 * check-in (flight status "2"; connected flights go together) and the passengers; the user picks
 * a flight and the passengers to check in (an infant goes with its adult). Passengers already
 * checked in (status "2") on every flight picked are shown as such and cannot be picked.
 * Continue opens CheckInPassengerDetails for their travel documents.
 * Arguments: "checkinPnr", optional "checkInAmadeusPnr", "manageBookingCheckInFlow".
 */
public class CheckInFlightFragment extends BaseFragment implements View.OnClickListener {

    private CheckInPnrData checkInPnrData;
    private String pnr;
    /**
     * Each entry holds one or two open flights, and its index equals the tag on its radio button.
     */
    private final List<List<FlightInfoDetail>> journeys = new ArrayList<>();
    /**
     * Index into journeys read by isCheckedIn and proceed; it must be valid whenever journeys is
     * non-empty.
     */
    private int selectedJourney = 0;
    /**
     * listedPassengers and passengerBoxes are filled together, so the same index gives a passenger
     * and its check box.
     */
    private final List<PassengerInfo> listedPassengers = new ArrayList<>();
    private final List<CheckBox> passengerBoxes = new ArrayList<>();
    private LinearLayout passengerContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in_flight, container, false);
        checkInPnrData = CheckInDataManager.getInstance().getCheckInPnrData();
        // Null when the arguments lack "checkinPnr"; empty only when there are no arguments at
        // all.
        pnr = getArguments() != null ? getArguments().getString("checkinPnr") : "";
        ((TextView) view.findViewById(R.id.tv_tittle_toolbar)).setText(getResource().getString(R.string.checkin));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.btn_check_in_continue).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_check_in_pnr)).setText(getResource().getString(R.string.pnr) + ": " + pnr);
        passengerContainer = view.findViewById(R.id.ll_check_in_passengers);

        buildJourneys();
        // With no open flight, the message is shown and the pickers and Continue are hidden, so
        // proceed, which indexes journeys, can never run.
        if (journeys.isEmpty()) {
            view.findViewById(R.id.tv_check_in_no_flight).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_check_in_flights_label).setVisibility(View.GONE);
            view.findViewById(R.id.tv_check_in_passengers_label).setVisibility(View.GONE);
            view.findViewById(R.id.btn_check_in_continue).setVisibility(View.GONE);
        } else {
            RadioGroup journeyGroup = view.findViewById(R.id.rg_check_in_flights);
            for (int i = 0; i < journeys.size(); i++) {
                RadioButton journeyButton = new RadioButton(activity);
                // RadioGroup keeps its buttons mutually exclusive by id, so each added button
                // needs an id of its own.
                journeyButton.setId(View.generateViewId());
                journeyButton.setText(describeJourney(journeys.get(i)));
                journeyButton.setTag(i);
                journeyGroup.addView(journeyButton);
                // Checked before the listener is attached in the next step, so this does not fire
                // it; the explicit showPassengers call covers journey 0.
                if (i == 0) {
                    journeyButton.setChecked(true);
                }
            }
            journeyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View checked = group.findViewById(checkedId);
                    if (checked != null) {
                        // Rebuilding resets every box to its default and discards ticks made for
                        // the previous journey.
                        selectedJourney = (Integer) checked.getTag();
                        showPassengers();
                    }
                }
            });
            showPassengers();
        }
        showAppSpecificUI(view);
        return view;
    }

    /**
     * Flights with an open leg. When the booking's open flights are connected (see
     * Utility.isConnectedFlights), they are checked in in pairs; otherwise one by one.
     */
    private void buildJourneys() {
        journeys.clear();
        selectedJourney = 0;
        if (checkInPnrData == null || checkInPnrData.getFlightInfoDetails() == null) {
            return;
        }
        ArrayList<FlightInfoDetail> openFlights = new ArrayList<>();
        for (FlightInfoDetail flight : checkInPnrData.getFlightInfoDetails()) {
            if (isOpen(flight)) {
                openFlights.add(flight);
            }
        }
        // Wrapped in a fresh CheckInPnrData so isConnectedFlights judges only the open flights,
        // not closed ones in between.
        CheckInPnrData openData = new CheckInPnrData();
        openData.setFlightInfoDetails(openFlights);
        // A single open flight never counts as connected.
        boolean connected = openFlights.size() > 1 && Utility.isConnectedFlights(openData);
        for (int i = 0; i < openFlights.size(); i++) {
            List<FlightInfoDetail> journey = new ArrayList<>();
            journey.add(openFlights.get(i));
            // Pairs consecutive flights and skips the partner: with connected flights, 3 open
            // flights give [0,1] and [2], and 4 give [0,1] and [2,3].
            if (connected && i + 1 < openFlights.size()) {
                journey.add(openFlights.get(i + 1));
                i++;
            }
            journeys.add(journey);
        }
    }

    private boolean isOpen(FlightInfoDetail flight) {
        if (flight.getFlightLegInfo() != null) {
            for (FlightLegInfo leg : flight.getFlightLegInfo()) {
                // Any leg in status "2" opens the whole flight; a flight without leg info is never
                // open.
                if ("2".equalsIgnoreCase(leg.getFlightStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    private String describeJourney(List<FlightInfoDetail> journey) {
        StringBuilder text = new StringBuilder();
        for (FlightInfoDetail flight : journey) {
            // Only the first leg and its first arrival airport are described, so both lists must
            // be non-empty.
            FlightLegInfo leg = flight.getFlightLegInfo().get(0);
            // The flights of a connected pair go on separate lines of one radio button.
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(leg.getDepartureAirport().getLocationCode()).append(" - ")
                    .append(leg.getArrivalAirport().get(0).getLocationCode()).append("   ")
                    .append(leg.getOperatingAirline().getCode()).append(leg.getOperatingAirline().getFlightNumber()).append("   ")
                    .append(leg.getDepartureDate());
            if (leg.getDepartureTime() != null && leg.getDepartureTime().getScheduled() != null) {
                text.append(" ").append(DateTimeUtility.convertTimeInToCheckinComplete(leg.getDepartureTime().getScheduled()));
            }
        }
        return text.toString();
    }

    /**
     * One row per passenger holding a seat (type code other than "IN"), its infants named in
     * the same row.
     */
    private void showPassengers() {
        // All three are cleared together to keep the lists aligned with the rows.
        passengerContainer.removeAllViews();
        listedPassengers.clear();
        passengerBoxes.clear();
        // With no passenger info no rows appear, and proceed then ends in the no-passenger toast.
        if (checkInPnrData.getPassengerInfo() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (PassengerInfo passenger : checkInPnrData.getPassengerInfo()) {
            // Infants get no row or box of their own; they are named in their adult's row and
            // added with that adult in proceed.
            if (isInfant(passenger)) {
                continue;
            }
            View row = inflater.inflate(R.layout.item_check_in_passenger, passengerContainer, false);
            CheckBox box = row.findViewById(R.id.cb_check_in_passenger);
            TextView status = row.findViewById(R.id.tv_check_in_passenger_status);
            StringBuilder name = new StringBuilder(passengerName(passenger));
            for (PassengerInfo infant : infantsOf(passenger)) {
                name.append("\n+ ").append(getResource().getString(R.string.infant)).append(": ").append(passengerName(infant));
            }
            box.setText(name.toString());
            // A passenger checked in on the whole journey is shown unticked and locked; everyone
            // else starts ticked.
            if (isCheckedIn(passenger)) {
                box.setChecked(false);
                box.setEnabled(false);
                status.setText(getResource().getString(R.string.checked_in));
            } else {
                box.setChecked(true);
                status.setText("");
            }
            listedPassengers.add(passenger);
            passengerBoxes.add(box);
            passengerContainer.addView(row);
        }
    }

    private boolean isInfant(PassengerInfo passenger) {
        return passenger.getPassengerType() != null && "IN".equalsIgnoreCase(passenger.getPassengerType().getCode());
    }

    private List<PassengerInfo> infantsOf(PassengerInfo adult) {
        List<PassengerInfo> infants = new ArrayList<>();
        for (PassengerInfo passenger : checkInPnrData.getPassengerInfo()) {
            // An infant belongs to the adult whose rPH equals the infant's passengerRPH; a
            // passenger with no type code is never an infant.
            if (isInfant(passenger) && AppUtils.isMatchString(passenger.getPassengerRPH(), adult.getrPH())) {
                infants.add(passenger);
            }
        }
        return infants;
    }

    /**
     * True when the passenger has an entry on every flight of the chosen journey and each is in
     * check-in status "2".
     */
    private boolean isCheckedIn(PassengerInfo passenger) {
        if (checkInPnrData.getPassengerFlightInfo() == null) {
            return false;
        }
        for (FlightInfoDetail flight : journeys.get(selectedJourney)) {
            // Flights are matched by the rPH of their first leg.
            String flightRph = flight.getFlightLegInfo().get(0).getrPH();
            boolean checkedIn = false;
            // Any matching entry suffices, and the loop does not stop at the first. Example: on a
            // two-flight journey, a passenger checked in only on the first flight gets false and
            // stays selectable.
            for (PassengerFlightInfo entry : checkInPnrData.getPassengerFlightInfo()) {
                if (AppUtils.isMatchString(entry.getPassengerRPH(), passenger.getrPH())
                        && AppUtils.isMatchString(entry.getFlightRPH(), flightRph)
                        && "2".equalsIgnoreCase(entry.getCheckInStatus())) {
                    checkedIn = true;
                }
            }
            if (!checkedIn) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the first title, the first given name and the surname with spaces, skipping absent
     * parts; trim drops the trailing space when the surname is missing, and a null name gives an
     * empty string.
     */
    static String passengerName(PassengerInfo passenger) {
        StringBuilder name = new StringBuilder();
        if (passenger.getPassengerName() == null) {
            return "";
        }
        if (passenger.getPassengerName().getNameTitle() != null && !passenger.getPassengerName().getNameTitle().isEmpty()
                && !TextUtils.isEmpty(passenger.getPassengerName().getNameTitle().get(0))) {
            name.append(passenger.getPassengerName().getNameTitle().get(0)).append(" ");
        }
        if (passenger.getPassengerName().getGivenName() != null && !passenger.getPassengerName().getGivenName().isEmpty()) {
            name.append(passenger.getPassengerName().getGivenName().get(0)).append(" ");
        }
        if (passenger.getPassengerName().getSurname() != null) {
            name.append(passenger.getPassengerName().getSurname());
        }
        return name.toString().trim();
    }

    private void proceed() {
        ArrayList<String> passengerRphs = new ArrayList<>();
        for (int i = 0; i < listedPassengers.size(); i++) {
            // Only enabled, ticked boxes count, and each picked adult's infants follow its own RPH
            // in the list.
            if (passengerBoxes.get(i).isEnabled() && passengerBoxes.get(i).isChecked()) {
                passengerRphs.add(listedPassengers.get(i).getrPH());
                for (PassengerInfo infant : infantsOf(listedPassengers.get(i))) {
                    passengerRphs.add(infant.getrPH());
                }
            }
        }
        // With nothing picked, no navigation happens.
        if (passengerRphs.isEmpty()) {
            activity.showToast(getResource().getString(R.string.select_passenger_for_checkin_error));
            return;
        }
        ArrayList<String> flightRphs = new ArrayList<>();
        // The flight RPHs passed on are the first-leg RPHs of every flight in the chosen journey,
        // so one or two entries.
        for (FlightInfoDetail flight : journeys.get(selectedJourney)) {
            flightRphs.add(flight.getFlightLegInfo().get(0).getrPH());
        }
        Bundle bundle = new Bundle();
        bundle.putString("checkinPnr", pnr);
        // Forwarded only when present, so the next screen can tell a missing key apart from an
        // empty value.
        if (getArguments() != null && getArguments().containsKey("checkInAmadeusPnr")) {
            bundle.putString("checkInAmadeusPnr", getArguments().getString("checkInAmadeusPnr"));
        }
        // Defaults to false when the flag or the arguments are missing.
        bundle.putBoolean("manageBookingCheckInFlow", getArguments() != null && getArguments().getBoolean("manageBookingCheckInFlow"));
        // The whole booking travels as a Parcelable under "DATA" alongside the two RPH lists.
        bundle.putParcelable("DATA", checkInPnrData);
        bundle.putStringArrayList("checkInFlightRphList", flightRphs);
        bundle.putStringArrayList("checkInPassengerRphList", passengerRphs);
        activity.replaceFragment(R.id.fl_main, new CheckInPassengerDetails(), true, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
            case R.id.btn_check_in_continue:
                proceed();
                break;
        }
    }
}
