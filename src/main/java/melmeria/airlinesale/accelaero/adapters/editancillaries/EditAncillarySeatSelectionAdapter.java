/*
 * Draws one column block of seats for an ancillary seat map, each seat a labelled cell in one of
 * three states. The state is taken from the Item on every bind, so after the screen changes a
 * seat's checked flag it only has to notify the adapter to redraw. The list is held by reference,
 * not copied.
 */
package melmeria.airlinesale.accelaero.adapters.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.Item;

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
 * One side of the aisle of an ancillary seat map, three seats a row. A checked seat is drawn as
 * chosen, an unavailable one as taken, the rest as free. Taps are handled by the owning screen's
 * item touch listener on the list.
 */
public class EditAncillarySeatSelectionAdapter extends RecyclerView.Adapter<EditAncillarySeatSelectionAdapter.SeatViewHolder> {

    private final Context context;
    private final List<Item> seats;

    /**
     * listType is the screen's LEFT_LIST_TYPE or RIGHT_LIST_TYPE; both sides look alike.
     */
    public EditAncillarySeatSelectionAdapter(Context context, List<Item> seats, int listType) {
        this.context = context;
        this.seats = seats;
    }

    @NonNull
    @Override
    public SeatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_checkin_seat, parent, false);
        return new SeatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeatViewHolder holder, int position) {
        // The seat label is the item name as given; no row or column is worked out here.
        Item seat = seats.get(position);
        holder.seatText.setText(seat.getItemName());
        // The checks run in order, so a checked seat shows as chosen even when its availability
        // flag is false.
        if (seat.isChecked()) {
            holder.seatText.setBackgroundColor(ContextCompat.getColor(context, R.color.CommonButtonColor));
            holder.seatText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (seat.getAvailability()) {
            holder.seatText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.seatText.setTextColor(ContextCompat.getColor(context, R.color.CommonTextColor));
        } else {
            // Every unchecked seat whose availability is false is drawn as taken.
            holder.seatText.setBackgroundColor(ContextCompat.getColor(context, R.color.cardBorderColor));
            holder.seatText.setTextColor(ContextCompat.getColor(context, R.color.CommonTextColor));
        }
    }

    @Override
    public int getItemCount() {
        // The count is simply the size of the list; rows of three come from the list's layout
        // manager, not from this adapter.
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
