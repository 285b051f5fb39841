/*
 * Draws the seats of one column group of the check-in seat map and routes taps back to the owning
 * fragment. The adapter holds the fragment's seat list by reference and reads the fragment's
 * seatPassengerMap on every bind. So after the fragment changes a selection, this adapter has to
 * be notified before the colours change. Until setAdapterData is called, the key prefix is "" and
 * the flight index is 0.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.CheckInSeatFragment;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.AirSeat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One half (left or right column group) of the check-in seat map, three seats a row. A seat is
 * shown as chosen when the fragment's seatPassengerMap holds it for the current flight, as free
 * when its availability is "1", and as taken otherwise. Tapping a chosen or free seat hands it to
 * CheckInSeatFragment.seatChecked; spacer seats stay invisible.
 */
public class CheckInSeatAdapter extends RecyclerView.Adapter<CheckInSeatAdapter.SeatViewHolder> {

    private final Context context;
    private final List<AirSeat> seats;
    private final CheckInSeatFragment fragment;
    /**
     * Stays empty until setAdapterData is called, so lookups before then use the bare seat number.
     */
    private String flightKey = "";
    private int flightIndex;

    /**
     * listType is CheckInSeatFragment.LEFT_LIST_TYPE or RIGHT_LIST_TYPE; both halves look alike.
     */
    public CheckInSeatAdapter(Context context, List<AirSeat> seats, CheckInSeatFragment fragment, int listType) {
        this.context = context;
        this.seats = seats;
        this.fragment = fragment;
    }

    /**
     * Sets the flight whose seats are shown: its key prefixes the seatPassengerMap keys, its index
     * goes back to the fragment with a tapped seat.
     */
    public void setAdapterData(String flightKey, int flightIndex) {
        // Takes effect on the next bind only; rows already drawn pick it up only after the adapter
        // is notified.
        this.flightKey = flightKey;
        this.flightIndex = flightIndex;
    }

    @NonNull
    @Override
    public SeatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_checkin_seat, parent, false);
        return new SeatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeatViewHolder holder, int position) {
        final AirSeat seat = seats.get(position);
        if (Boolean.TRUE.equals(seat.getBusinessClassEmptySeat())) {
            // INVISIBLE, not GONE, keeps the spacer's cell so the seats after it stay in their
            // columns. Its listener is cleared because the holder may have shown a real seat
            // before.
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.seatText.setOnClickListener(null);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.seatText.setText(seat.getSeatNumber());
        // The key is the flight key followed by the seat number: with flight key "F1", seat "12A"
        // is looked up as "F112A". The same seat number on another flight does not match.
        boolean chosen = fragment.seatPassengerMap.containsKey(flightKey + seat.getSeatNumber());
        boolean free = "1".equals(seat.getSeatAvailability());
        // Chosen is tested first, so a seat the user holds is coloured as chosen and stays
        // tappable whatever its availability value.
        if (chosen) {
            holder.seatText.setBackgroundColor(ContextCompat.getColor(context, R.color.CommonButtonColor));
            holder.seatText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (free) {
            holder.seatText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.seatText.setTextColor(ContextCompat.getColor(context, R.color.CommonTextColor));
        } else {
            holder.seatText.setBackgroundColor(ContextCompat.getColor(context, R.color.cardBorderColor));
            holder.seatText.setTextColor(ContextCompat.getColor(context, R.color.CommonTextColor));
        }
        if (chosen || free) {
            holder.seatText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.seatChecked(seat, flightIndex);
                }
            });
        } else {
            // Cleared so that a recycled holder does not keep the listener of a seat it showed
            // earlier.
            holder.seatText.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    static class SeatViewHolder extends RecyclerView.ViewHolder {
        final TextView seatText;

        SeatViewHolder(View itemView) {
            super(itemView);
            seatText = itemView.findViewById(R.id.tv_seat);
        }
    }
}
