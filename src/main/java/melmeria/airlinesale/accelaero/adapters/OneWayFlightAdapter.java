/*
 * Binds flight search options into selectable rows. Each row shows the airports, first departure
 * and last arrival times, stop count, elapsed time and the first fare's price. The selection lives
 * in the static row_index, which is set by the constructor and on tap, and every bind compares
 * against it to show or hide the highlight. A tap also reports the option to the listener.
 * Subclasses can override departureCode and arrivalCode to change which airports a row shows.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists the outbound flight options of the chosen day and highlights the one the user taps. Rows
 * without fare classes show "flight full" and can't be picked.
 */
public class OneWayFlightAdapter extends RecyclerView.Adapter<OneWayFlightAdapter.ViewHolder> {

    /**
     * Static, shared by every instance (ModifyOneWayFlightAdapter's too). -1 means no row is
     * highlighted.
     */
    public static int row_index = -1;
    private BaseActivity activity;
    private List<AvailableOption> options;
    protected String departcode, arrivalCode;
    private OnSelectOneWayFlightLisnter listener;

    public OneWayFlightAdapter(BaseActivity activity, List<AvailableOption> options, String departcode, String arrivalCode,
                               OnSelectOneWayFlightLisnter listener, int selectedIndex) {
        this.activity = activity;
        this.options = options;
        this.departcode = departcode;
        this.arrivalCode = arrivalCode;
        this.listener = listener;
        // Overwrites the shared selection, so creating any instance resets the highlight for all
        // of them. Pass -1 to start with nothing highlighted.
        row_index = selectedIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_view_inflator, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AvailableOption option = options.get(holder.getAdapterPosition());

        holder.departureText.setText(departureCode(option));
        holder.arrivalText.setText(arrivalCode(option));
        // Index of the final segment, which also equals the number of stops. Three segments give
        // lastSegment 2 and the "2 stop" text.
        int lastSegment = option.getSegments().size() - 1;
        holder.departTimeText.setText(DateTimeUtility.convertDateInToTime(option.getSegments().get(0).getDepartureDateTime().getLocal()));
        holder.arrivalTimeText.setText(DateTimeUtility.convertDateInToTime(option.getSegments().get(lastSegment).getArrivalDateTime().getLocal()));

        if (option.getSegments().size() == 1) {
            holder.flightTypeText.setText(activity.getString(R.string.direct));
        } else {
            holder.flightTypeText.setText(lastSegment + " " + activity.getString(R.string.stop));
        }
        // Duration from the zulu times, so the time zones of the two airports don't skew it.
        long duration = DateTimeUtility.getTimeStamp(option.getSegments().get(lastSegment).getArrivalDateTime().getZulu())
                - DateTimeUtility.getTimeStamp(option.getSegments().get(0).getDepartureDateTime().getZulu());
        // Example: 9,000,000 ms is 150 whole minutes, and 150 % 60 gives 30. Dividing 9,000,000 by
        // 3,600,000 gives 2 hours, so the row shows 2h 30m. Hours are not capped at 24.
        long minutes = duration / 60000 % 60;
        long hours = duration / 3600000;
        holder.totalTimeText.setText(hours + activity.getString(R.string.h) + " " + minutes + activity.getString(R.string.m));

        // Only the first fare class's price is shown, and it is labelled with the app-wide
        // selected currency rather than anything from the option.
        if (AppUtils.isNotEmptyArray(option.getAvailableFareClasses())) {
            Double amount = option.getAvailableFareClasses().get(0).getPrice();
            holder.currencyText.setText(AppConstant.SELECTEDCURRENCY);
            holder.amountText.setText(Utility.getPriceAmountAsFormat(amount, "priceMaxRounded", true, false));
            holder.amountLayout.setVisibility(View.VISIBLE);
            holder.fullText.setVisibility(View.GONE);
        } else {
            holder.amountLayout.setVisibility(View.GONE);
            holder.fullText.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options without fare classes ignore taps, matching their "flight full" state, so
                // the listener is never handed a full flight.
                if (option.getAvailableFareClasses() != null && option.getAvailableFareClasses().size() > 0) {
                    row_index = holder.getAdapterPosition();
                    // Refreshes the whole list so the previously highlighted row also rebinds and
                    // hides its background.
                    notifyDataSetChanged();
                    listener.onSelectedFlight(option, 1);
                }
            }
        });

        // Both branches set visibility on every bind, so recycled holders never keep a stale
        // highlight. INVISIBLE keeps the row's layout space.
        if (row_index == position) {
            holder.backgroundText.setVisibility(View.VISIBLE);
        } else {
            holder.backgroundText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The airports shown on a row: the option's own.
     */
    protected String departureCode(AvailableOption option) {
        return option.getOriginAirportCode();
    }

    /**
     * Counterpart of departureCode for the arrival text; it is protected so a subclass can replace
     * it.
     */
    protected String arrivalCode(AvailableOption option) {
        return option.getDestinationAirportCode();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * This adapter always passes 1 as the index.
     */
    public interface OnSelectOneWayFlightLisnter {
        void onSelectedFlight(AvailableOption option, int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView departureText, arrivalText, departTimeText, arrivalTimeText;
        private TextView totalTimeText, flightTypeText, backgroundText;
        private LinearLayout amountLayout;
        private TextView fullText, amountText, currencyText;

        public ViewHolder(View itemView) {
            super(itemView);
            departureText = itemView.findViewById(R.id.tv_select_ticket_departure);
            arrivalText = itemView.findViewById(R.id.tv_select_ticket_arrival);
            departTimeText = itemView.findViewById(R.id.tv_select_ticket_depart_time);
            arrivalTimeText = itemView.findViewById(R.id.tv_select_ticket_arival_time);
            totalTimeText = itemView.findViewById(R.id.tv_select_ticket_totalTime);
            flightTypeText = itemView.findViewById(R.id.tv_select_ticket_flightType);
            backgroundText = itemView.findViewById(R.id.tv_background);
            amountLayout = itemView.findViewById(R.id.ll_amount);
            fullText = itemView.findViewById(R.id.tv_flight_full);
            amountText = itemView.findViewById(R.id.tv_flight_booking_amount);
            currencyText = itemView.findViewById(R.id.tv_currency);
        }
    }
}
