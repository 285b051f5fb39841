package melmeria.airlinesale.accelaero.adapters.flight_modification;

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
 * Flight change: the options found for the new date, two to a row. The row at the given index
 * starts highlighted; a tap on an option that has fares highlights it and hands it to the
 * listener with 1 ("an option is selected"). Options without fares show "flight full".
 */
public class ModifyOneWayFlightAdapter extends RecyclerView.Adapter<ModifyOneWayFlightAdapter.ViewHolder> {

    private BaseActivity activity;
    private List<AvailableOption> options;
    private String departCode, arrivalCode;
    private OnSelectOneWayFlightLisnter listener;
    private int selectedRow;

    public ModifyOneWayFlightAdapter(BaseActivity activity, List<AvailableOption> options, String departCode, String arrivalCode,
                                     OnSelectOneWayFlightLisnter listener, int selectedRow) {
        this.activity = activity;
        this.options = options;
        this.departCode = departCode;
        this.arrivalCode = arrivalCode;
        this.listener = listener;
        this.selectedRow = selectedRow;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_view_inflator, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AvailableOption option = options.get(holder.getAdapterPosition());
        int lastSegment = option.getSegments().size() - 1;

        holder.departureText.setText(departCode);
        holder.arrivalText.setText(arrivalCode);
        holder.departTimeText.setText(DateTimeUtility.convertDateInToTime(option.getSegments().get(0).getDepartureDateTime().getLocal()));
        holder.arrivalTimeText.setText(DateTimeUtility.convertDateInToTime(option.getSegments().get(lastSegment).getArrivalDateTime().getLocal()));
        if (lastSegment == 0) {
            holder.flightTypeText.setText(activity.getString(R.string.direct));
        } else {
            holder.flightTypeText.setText(lastSegment + " " + activity.getString(R.string.stop));
        }
        long duration = DateTimeUtility.getTimeStamp(option.getSegments().get(lastSegment).getArrivalDateTime().getZulu())
                - DateTimeUtility.getTimeStamp(option.getSegments().get(0).getDepartureDateTime().getZulu());
        holder.totalTimeText.setText(duration / 3600000 + activity.getString(R.string.h) + " " + duration / 60000 % 60 + activity.getString(R.string.m));

        // AppUtils.isEmptyArray is true for a list that has entries.
        if (AppUtils.isEmptyArray(option.getAvailableFareClasses())) {
            holder.currencyText.setText(AppConstant.SELECTEDCURRENCY);
            holder.amountText.setText(Utility.getPriceAmountAsFormat(option.getAvailableFareClasses().get(0).getPrice(), "priceMaxRounded", true, false));
            holder.amountLayout.setVisibility(View.VISIBLE);
            holder.fullText.setVisibility(View.GONE);
        } else {
            holder.amountLayout.setVisibility(View.GONE);
            holder.fullText.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isEmptyArray(option.getAvailableFareClasses())) {
                    selectedRow = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    listener.onSelectedFlight(option, 1);
                }
            }
        });

        holder.backgroundText.setVisibility(selectedRow == position ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public interface OnSelectOneWayFlightLisnter {
        void onSelectedFlight(AvailableOption option, int position);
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
