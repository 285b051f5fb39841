/*
 * Binds saved boarding pass records to check-in pass rows. Each row starts with the saved PNR,
 * date and departure airport. If the record is found in the checked booking data, the row then
 * shows that flight's first leg and possibly a connecting leg. findBookingData scans the bookings
 * and findFlightIndex scans one booking's flights with a single PNR, airport and date test, and
 * both run again at tap time. Row taps and button taps go back to the host through
 * SelectBoardingInterface.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.databinding.ItemViewCheckinPassBinding;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.SaveFlightInformation;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of the boarding pass list: one per saved flight (PNR, date, route). A row whose flight is
 * found in the checked booking data (same PNR, departure airport and date) offers "View boarding
 * pass", which hands that booking and the flight's index to passDataToCheckInSuccessFragment.
 * Tapping a row calls selectItem with its position (the saved wallet pass files).
 */
public class PDFAdapter extends RecyclerView.Adapter<PDFAdapter.PassViewHolder> {

    public interface SelectBoardingInterface {
        void selectItem(int pos);

        void passDataToCheckInSuccessFragment(CheckInPnrData selectedData, int selectedCheckInPosition);
    }

    private final BaseActivity activity;
    private final SelectBoardingInterface listener;
    private final ArrayList<SaveFlightInformation> savedFlights;
    private final ArrayList<CheckInPnrData> checkInPnrDataList;

    public PDFAdapter(BaseActivity activity, SelectBoardingInterface listener, ArrayList<SaveFlightInformation> savedFlights, ArrayList<CheckInPnrData> checkInPnrDataList) {
        this.activity = activity;
        this.listener = listener;
        this.savedFlights = savedFlights;
        this.checkInPnrDataList = checkInPnrDataList;
    }

    @NonNull
    @Override
    public PassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PassViewHolder(ItemViewCheckinPassBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PassViewHolder holder, int position) {
        final SaveFlightInformation savedFlight = savedFlights.get(position);
        ItemViewCheckinPassBinding binding = holder.binding;
        binding.tvPNR.setText(savedFlight.getPnr());
        binding.tvDate.setText(savedFlight.getDepartureDate());
        binding.tvDepartureCity.setText(savedFlight.getDepartureAirPortCode());
        binding.tvFullDepartureName.setText(Utility.getAirportName(savedFlight.getDepartureAirPortCode()));
        // Fields that only booking data can fill are cleared first, so a recycled row without a
        // match shows nothing left over from an earlier row.
        binding.tvFlightNumber.setText("");
        binding.tvArrivalCity.setText("");
        binding.tvFullArrivalName.setText("");
        binding.connectingFlightLayout.setVisibility(View.GONE);
        // Saved flights are open and already checked in, so there is nothing left to check in.
        binding.btnCheckIn.setVisibility(View.GONE);

        final CheckInPnrData data = findBookingData(savedFlight);
        // The index is -1 when no booking matches. Only a non-negative index turns the row into
        // one with the pass button.
        final int flightIndex = data == null ? -1 : findFlightIndex(data, savedFlight);
        if (flightIndex >= 0) {
            // Only the first leg of the matched flight is shown. Its airport and flight number
            // overwrite the saved departure values set above.
            FlightLegInfo leg = data.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0);
            bindLeg(leg, binding);
            // A connected booking shows its next flight under this one.
            if (Utility.isConnectedFlights(data) && data.getFlightInfoDetails().size() > 1
                    && flightIndex % 2 == 0 && flightIndex + 1 < data.getFlightInfoDetails().size()) {
                // Even indexes are treated as the first flight of a pair. Index 0 shows flight 1
                // as its connection and index 1 shows none, and the bound check stops an even last
                // index from reading past the list.
                FlightLegInfo nextLeg = data.getFlightInfoDetails().get(flightIndex + 1).getFlightLegInfo().get(0);
                binding.tvConnectingDepartureCity.setText(nextLeg.getDepartureAirport().getLocationCode());
                binding.tvConnectingFullDepartureName.setText(Utility.getAirportName(nextLeg.getDepartureAirport().getLocationCode()));
                binding.tvConnectingFlightNumber.setText(flightNumberOf(nextLeg));
                binding.tvConnectingArrivalCity.setText(nextLeg.getArrivalAirport().get(0).getLocationCode());
                binding.tvConnectingFullArrivalName.setText(Utility.getAirportName(nextLeg.getArrivalAirport().get(0).getLocationCode()));
                binding.connectingFlightLayout.setVisibility(View.VISIBLE);
            }
            binding.btnViewBoardingPass.setVisibility(View.VISIBLE);
            binding.btnViewBoardingPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The booking is looked up again on tap: opening the success screen narrows the
                    // flight list of the data it is given.
                    CheckInPnrData current = findBookingData(savedFlight);
                    // If the saved flight no longer matches any booking when tapped, the tap does
                    // nothing.
                    if (current != null) {
                        listener.passDataToCheckInSuccessFragment(current, findFlightIndex(current, savedFlight));
                    }
                }
            });
        } else {
            binding.btnViewBoardingPass.setVisibility(View.GONE);
            // The listener is cleared so a recycled row that once had a match can't open another
            // row's booking.
            binding.btnViewBoardingPass.setOnClickListener(null);
        }
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time so it stays right after items move. It is
                // NO_POSITION if the row is being removed.
                listener.selectItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return savedFlights == null ? 0 : savedFlights.size();
    }

    private void bindLeg(FlightLegInfo leg, ItemViewCheckinPassBinding binding) {
        binding.tvDepartureCity.setText(leg.getDepartureAirport().getLocationCode());
        binding.tvFullDepartureName.setText(Utility.getAirportName(leg.getDepartureAirport().getLocationCode()));
        binding.tvFlightNumber.setText(flightNumberOf(leg));
        // Without an arrival airport, the arrival fields keep the empty text set in
        // onBindViewHolder.
        if (leg.getArrivalAirport() != null && !leg.getArrivalAirport().isEmpty()) {
            binding.tvArrivalCity.setText(leg.getArrivalAirport().get(0).getLocationCode());
            binding.tvFullArrivalName.setText(Utility.getAirportName(leg.getArrivalAirport().get(0).getLocationCode()));
        }
    }

    /**
     * Joins the airline code and number unless the number already begins with the code: "XY" with
     * "123" gives "XY123", and "XY123" stays as it is. Null parts count as empty, and an empty
     * code always leaves the number unchanged. With no operating airline the result is an empty
     * string.
     */
    private String flightNumberOf(FlightLegInfo leg) {
        if (leg.getOperatingAirline() == null) {
            return "";
        }
        String code = leg.getOperatingAirline().getCode() == null ? "" : leg.getOperatingAirline().getCode();
        String number = leg.getOperatingAirline().getFlightNumber() == null ? "" : leg.getOperatingAirline().getFlightNumber();
        return number.startsWith(code) ? number : code + number;
    }

    /**
     * The first checked booking holding the saved flight; null when none does.
     */
    private CheckInPnrData findBookingData(SaveFlightInformation savedFlight) {
        if (checkInPnrDataList == null) {
            return null;
        }
        // Null entries are skipped and the first matching booking wins, so a flight present in two
        // bookings always resolves to the earlier one.
        for (CheckInPnrData data : checkInPnrDataList) {
            if (data != null && findFlightIndex(data, savedFlight) >= 0) {
                return data;
            }
        }
        return null;
    }

    /**
     * Index of the flight whose first leg departs from the saved airport on the saved date, in a
     * booking with the saved PNR; -1 when there is none.
     */
    private int findFlightIndex(CheckInPnrData data, SaveFlightInformation savedFlight) {
        if (data.getFlightInfoDetails() == null) {
            return -1;
        }
        for (int i = 0; i < data.getFlightInfoDetails().size(); i++) {
            FlightInfoDetail flight = data.getFlightInfoDetails().get(i);
            // Flights without legs can't be tested and are skipped.
            if (flight.getFlightLegInfo() == null || flight.getFlightLegInfo().isEmpty()) {
                continue;
            }
            FlightLegInfo leg = flight.getFlightLegInfo().get(0);
            // A missing PNR on either side counts as a match, leaving the airport and date to
            // decide. Otherwise the PNRs compare ignoring case.
            boolean samePnr = savedFlight.getPnr() == null || flight.getPnr() == null
                    || savedFlight.getPnr().equalsIgnoreCase(flight.getPnr());
            // Airport codes compare ignoring case, but the dates must be equal strings, so the
            // saved and booking dates have to share one format.
            if (samePnr && leg.getDepartureAirport() != null
                    && leg.getDepartureAirport().getLocationCode() != null
                    && leg.getDepartureAirport().getLocationCode().equalsIgnoreCase(savedFlight.getDepartureAirPortCode())
                    && leg.getDepartureDate() != null && leg.getDepartureDate().equals(savedFlight.getDepartureDate())) {
                return i;
            }
        }
        return -1;
    }

    static class PassViewHolder extends RecyclerView.ViewHolder {
        /**
         * The generated binding is kept so each bind reaches the row's views without lookups.
         */
        final ItemViewCheckinPassBinding binding;

        PassViewHolder(ItemViewCheckinPassBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
