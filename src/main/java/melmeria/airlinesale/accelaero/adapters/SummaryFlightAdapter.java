/*
 * Builds a fixed list of segments in the constructor from one OriginDestinationResponse and binds
 * each to a summary row. On bind, the segment code is split into airport codes, the names are
 * looked up from those codes, and the local and UTC date-times are formatted through
 * DateTimeUtility. The fields are protected so that the return-leg subclass reuses the same rows
 * unchanged.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the flight segments of one leg on the flight summary: flight number, route, date, times
 * and duration of each segment. The leg's first available option is the chosen flight (as in
 * SummaryFragment's analytics), so only its segments are shown; the segment code
 * "ORIGIN/DESTINATION" gives the airports.
 */
public class SummaryFlightAdapter extends RecyclerView.Adapter<SummaryFlightAdapter.ViewHolder> {

    /**
     * Read only as the first argument of DateTimeUtility.diffInHourMin when the duration is
     * formatted.
     */
    protected final Activity activity;
    /**
     * Filled once in the constructor and never changed afterwards; the item count is its size.
     */
    protected final List<Segment> segments = new ArrayList<>();

    public SummaryFlightAdapter(Activity activity, OriginDestinationResponse originDestination) {
        this.activity = activity;
        // Precondition: the response has at least one available option, since an empty list throws
        // IndexOutOfBoundsException here. The segments of every later option are ignored.
        AvailableOption option = originDestination.getAvailableOptions().get(0);
        // The segment references are copied into this list, so later changes to the option's own
        // list are not seen; a null segment list throws NullPointerException.
        segments.addAll(option.getSegments());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_flight, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Segment segment = segments.get(position);
        holder.flightNumberText.setText(segment.getFilghtDesignator());

        // The segment code is "ORIGIN/DESTINATION", e.g. "SHJ/CMB".
        String[] codes = segment.getSegmentCode().split("/");
        // Taking the last part rather than the second means a code with stops, such as
        // "SHJ/MCT/CMB", shows SHJ to CMB. A code with no "/" gives the same airport at both ends.
        String origin = codes[0];
        String destination = codes[codes.length - 1];
        holder.originCodeText.setText(origin);
        holder.destinationCodeText.setText(destination);
        holder.originNameText.setText(Utility.getAirportName(origin));
        holder.destinationNameText.setText(Utility.getAirportName(destination));

        // Local times are shown as each airport gives them. The date comes from departure alone,
        // so a flight that arrives on the next day still shows its departure date.
        String departureLocal = segment.getDepartureDateTime().getLocal();
        String arrivalLocal = segment.getArrivalDateTime().getLocal();
        holder.dateText.setText(DateTimeUtility.convertDateInToDate3(departureLocal));
        holder.departureTimeText.setText(DateTimeUtility.convertDateInToTime(departureLocal));
        holder.arrivalTimeText.setText(DateTimeUtility.convertDateInToTime(arrivalLocal));

        // The duration comes from the UTC times, so the time zones of the two airports do not
        // skew it.
        holder.durationText.setText(DateTimeUtility.diffInHourMin(activity, segment.getDepartureDateTime().getZulu(), segment.getArrivalDateTime().getZulu()));
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView flightNumberText, originCodeText, destinationCodeText, originNameText, destinationNameText;
        TextView dateText, departureTimeText, arrivalTimeText, durationText;

        public ViewHolder(View itemView) {
            super(itemView);
            flightNumberText = itemView.findViewById(R.id.tv_summary_flight_number);
            originCodeText = itemView.findViewById(R.id.tv_summary_origin_code);
            destinationCodeText = itemView.findViewById(R.id.tv_summary_destination_code);
            originNameText = itemView.findViewById(R.id.tv_summary_origin_name);
            destinationNameText = itemView.findViewById(R.id.tv_summary_destination_name);
            dateText = itemView.findViewById(R.id.tv_summary_flight_date);
            departureTimeText = itemView.findViewById(R.id.tv_summary_departure_time);
            arrivalTimeText = itemView.findViewById(R.id.tv_summary_arrival_time);
            durationText = itemView.findViewById(R.id.tv_summary_duration);
        }
    }
}
