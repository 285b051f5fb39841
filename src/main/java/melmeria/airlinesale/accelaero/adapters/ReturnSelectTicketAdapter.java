/*
 * Lists return-flight options as rows with route, local departure and final arrival times, stop
 * count, total travel time, and either the first fare class's price or a full marker. A tap on a
 * row works only when the option has fare classes and SelectTicketFragment.isSelectedDepFlight is
 * true. It then stores the position in the static row_index, redraws every row so only that one
 * shows its highlight, and hands the option to OnSelectReturnFlightLisnter. row_index is shared by
 * all instances of the class, and each new adapter resets it to -1.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.fragments.SelectTicketFragment;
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

public class ReturnSelectTicketAdapter extends RecyclerView.Adapter<ReturnSelectTicketAdapter.ViewHolder> {


    /**
     * -1 means no row is highlighted, since adapter positions start at 0. Because the field is
     * static, a value set by one adapter is seen by any other until a constructor resets it.
     */
    public static int row_index = -1;
    private BaseActivity activity;
    private List<AvailableOption> options;
    /**
     * Overwritten on every bind with the bound option's own airport codes, so the constructor
     * values last only until the first row binds.
     */
    private String departcode, arrivalCode;
    private OnSelectReturnFlightLisnter listener;


    public ReturnSelectTicketAdapter(BaseActivity activity, List<AvailableOption> options, String departcode, String arrivalCode,
                                     OnSelectReturnFlightLisnter listener) {
        this.activity = activity;
        this.options = options;
        this.departcode = departcode;
        this.arrivalCode = arrivalCode;
        this.listener = listener;
        row_index = -1;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Every row uses the same layout. The int parameter is the view type and is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_view_inflator, parent, false);
        parent.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final AvailableOption option = options.get(holder.getAdapterPosition());

        departcode = option.getOriginAirportCode();
        arrivalCode = option.getDestinationAirportCode();
        holder.departureText.setText(departcode);
        holder.arrivalText.setText(arrivalCode);
        // The first segment's departure and the last segment's arrival are the trip's end points,
        // so the segment list must not be empty. The local strings are displayed, while the
        // duration below uses the getZulu() values.
        String dateDePart = option.getSegments().get(0).getDepartureDateTime().getLocal();
        int totalSegmet = option.getSegments().size();
        String dateLand = option.getSegments().get(totalSegmet - 1).getArrivalDateTime().getLocal();
        holder.departTimeText.setText(DateTimeUtility.convertDateInToTime(dateDePart));
        holder.arrivalTimeText.setText(DateTimeUtility.convertDateInToTime(dateLand));
        long arrivalStamp, departureStamp;
        // Both branches read the first departure and the last arrival and differ only in the
        // label. For example, three segments give 2 stops.
        if (option.getSegments().size() == 1) {
            holder.flightTypeText.setText(activity.getString(R.string.direct));
            arrivalStamp = DateTimeUtility.getTimeStamp(option.getSegments().get(0).getArrivalDateTime().getZulu());
            departureStamp = DateTimeUtility.getTimeStamp(option.getSegments().get(0).getDepartureDateTime().getZulu());
        } else {
            int totalStop = option.getSegments().size() - 1;
            holder.flightTypeText.setText(totalStop + " " + activity.getString(R.string.stop));
            arrivalStamp = DateTimeUtility.getTimeStamp(option.getSegments().get(option.getSegments().size() - 1).getArrivalDateTime().getZulu());
            departureStamp = DateTimeUtility.getTimeStamp(option.getSegments().get(0).getDepartureDateTime().getZulu());
        }
        // Example: 29,700,000 ms gives 29,700,000 / 60,000 = 495 minutes and 495 % 60 = 15. It
        // also gives 29,700,000 / 3,600,000 = 8 hours and 8 % 24 = 8, so the row shows 8h 15m
        // using the h and m strings.
        long durationmiliSecond = arrivalStamp - departureStamp;
        long minutes = durationmiliSecond / 60000 % 60;
        long hours = durationmiliSecond / 3600000 % 24;
        holder.totalTimeText.setText(hours + activity.getString(R.string.h) + " " + minutes + activity.getString(R.string.m));

        // Only the first fare class's price is shown, in the currency held in
        // AppConstant.SELECTEDCURRENCY. With no fare classes the amount row is hidden and the full
        // label appears instead. The alpha is 0.8 either way.
        if (AppUtils.isNotEmptyArray(option.getAvailableFareClasses())) {
            Double amount = option.getAvailableFareClasses().get(0).getPrice();
            holder.currencyText.setText(AppConstant.SELECTEDCURRENCY);
            holder.amountText.setText(Utility.getPriceAmountAsFormat(amount, "priceMaxRounded", true, false));
            holder.amountLayout.setVisibility(View.VISIBLE);
            holder.fullText.setVisibility(View.GONE);
            holder.topLayout.setAlpha(0.8f);
        } else {
            holder.amountLayout.setVisibility(View.GONE);
            holder.fullText.setVisibility(View.VISIBLE);
            holder.topLayout.setAlpha(0.8f);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a departure flight has been chosen, and also when the
                // option has no fare classes. The full refresh removes the highlight from the row
                // chosen before.
                if (option.getAvailableFareClasses().size() > 0 && SelectTicketFragment.isSelectedDepFlight) {
                    row_index = position;
                    notifyDataSetChanged();
                    listener.onSelectedFlightReturn(option, 1);
                }
            }
        });

        // Set on every bind because holders are recycled. INVISIBLE keeps the view's space in the
        // layout, unlike GONE.
        if (row_index == position) {
            holder.backgroundText.setVisibility(View.VISIBLE);
        } else {
            holder.backgroundText.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        if (options.isEmpty())
            return 0;
        else
            return options.size();
    }


    /**
     * Callback that receives the chosen return option. This adapter always passes 1 as pos.
     */
    public interface OnSelectReturnFlightLisnter {
        void onSelectedFlightReturn(AvailableOption option, int pos);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView departureText, arrivalText, departTimeText, arrivalTimeText;
        private TextView totalTimeText, flightTypeText, backgroundText;
        private LinearLayout topLayout, amountLayout;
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
            topLayout= itemView.findViewById(R.id.ll_top_one_way_adapter);
            LinearLayout timeLayout=itemView.findViewById(R.id.ll_flight_time);
            amountLayout = itemView.findViewById(R.id.ll_amount);
            fullText = itemView.findViewById(R.id.tv_flight_full);
            amountText = itemView.findViewById(R.id.tv_flight_booking_amount);
            currencyText = itemView.findViewById(R.id.tv_currency);


        }
    }
}
