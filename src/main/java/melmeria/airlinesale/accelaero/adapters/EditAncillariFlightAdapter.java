/*
 * Binds booking segments into RecyclerView rows. onBindViewHolder picks one title from the
 * reservation type and passes it only for position 0. FlightViewHolder.bind fills each row from
 * the segment code, the local departure and arrival times and the flight designator. The holder is
 * package-visible, so EditAncillariReturnFlightAdapter reuses the same layout and binding with its
 * own title. The passenger count is fixed at construction and repeated on every row.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The outbound (or cancelled) flights of a booking, one row per segment: route, date, departure
 * and arrival times, flight number and passenger count. The first row carries the list's title:
 * "Cancelled" for cancelled segments, "Your flights" for a multi-city booking, else "Departing".
 */
public class EditAncillariFlightAdapter extends RecyclerView.Adapter<EditAncillariFlightAdapter.FlightViewHolder> {

    /**
     * Pattern used to parse the local departure and arrival strings before
     * DateTimeUtility.convertDate reformats them. It is package-visible so the nested holder can
     * use it.
     */
    static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private final Activity activity;
    /**
     * The list is kept by reference, not copied, so the rows reflect later changes to it only
     * after a notify call.
     */
    private final List<LoadBookingReservationSegment> segments;
    private final String mode;
    private final int passengerCount;
    private final String reservationType;

    public EditAncillariFlightAdapter(Activity activity, List<LoadBookingReservationSegment> segments, String mode,
                                      int passengerCount, String reservationType) {
        this.activity = activity;
        this.segments = segments;
        this.mode = mode;
        this.passengerCount = passengerCount;
        this.reservationType = reservationType;
    }

    @NonNull
    @Override
    public FlightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FlightViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_edit_ancillari_flight, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FlightViewHolder holder, int position) {
        String title;
        // The cancelled check ignores case, while RES_COMPLEX must match exactly. Any other type,
        // null included, falls through to Departing.
        if ("Cancelled".equalsIgnoreCase(reservationType)) {
            title = activity.getString(R.string.cancelled);
        } else if ("RES_COMPLEX".equals(reservationType)) {
            title = activity.getString(R.string.your_flights);
        } else {
            title = activity.getString(R.string.departing);
        }
        // Only the first row receives the title. Passing null for the rest makes bind hide their
        // title view, which matters because a holder that showed position 0 can be recycled for
        // another row.
        holder.bind(activity, segments.get(position), position == 0 ? title : null, passengerCount);
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    static class FlightViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText, originText, destinationText, dateText, departureTimeText,
                arrivalTimeText, flightNumberText, passengerText;

        FlightViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_flight_title);
            originText = itemView.findViewById(R.id.tv_flight_origin);
            destinationText = itemView.findViewById(R.id.tv_flight_destination);
            dateText = itemView.findViewById(R.id.tv_flight_date);
            departureTimeText = itemView.findViewById(R.id.tv_flight_departure_time);
            arrivalTimeText = itemView.findViewById(R.id.tv_flight_arrival_time);
            flightNumberText = itemView.findViewById(R.id.tv_flight_number);
            passengerText = itemView.findViewById(R.id.tv_flight_passengers);
        }

        /**
         * title null hides the title row; a passenger count of 0 hides the passenger text.
         */
        void bind(Activity activity, LoadBookingReservationSegment reservationSegment, String title, int passengerCount) {
            // Visibility and text are both set on every bind, so a recycled holder never keeps an
            // earlier row's title.
            titleText.setVisibility(title == null ? View.GONE : View.VISIBLE);
            titleText.setText(title);
            // The code is split on '/' and only its ends are used. "AAA/BBB/CCC" gives origin AAA
            // and destination CCC, with the middle part not shown. A code without '/' gives the
            // same value for both.
            String[] codes = reservationSegment.getSegment().getSegmentCode().split("/");
            originText.setText(codes[0]);
            destinationText.setText(codes[codes.length - 1]);
            String departure = reservationSegment.getSegment().getDepartureDateTime().getLocal();
            String arrival = reservationSegment.getSegment().getArrivalDateTime().getLocal();
            // All three texts come from the local strings, so each time is shown in its own
            // airport's zone, and the date is the departure's.
            dateText.setText(DateTimeUtility.convertDate(departure, SERVER_FORMAT, "EEE dd MMM yyyy"));
            departureTimeText.setText(DateTimeUtility.convertDate(departure, SERVER_FORMAT, "HH:mm"));
            arrivalTimeText.setText(DateTimeUtility.convertDate(arrival, SERVER_FORMAT, "HH:mm"));
            flightNumberText.setText(reservationSegment.getSegment().getFilghtDesignator());
            // The text is set even when hidden. A count of 2 shows "2 Pax".
            passengerText.setVisibility(passengerCount > 0 ? View.VISIBLE : View.GONE);
            passengerText.setText(passengerCount + " Pax");
        }
    }
}
