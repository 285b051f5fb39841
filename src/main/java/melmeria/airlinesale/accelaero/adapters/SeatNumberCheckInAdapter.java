/*
 * Shows one label per AirRow so that position n lines up with row n of the seat grid beside it.
 * Rows arrive through addAll, and each label is worked out again on every bind rather than stored.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.AirRow;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.AirSeat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row numbers between the two halves of the check-in seat map, one per seat row. The number
 * is the digits of the row's first seat number ("14C" gives "14"); a spacer row stays blank.
 */
public class SeatNumberCheckInAdapter extends RecyclerView.Adapter<SeatNumberCheckInAdapter.RowViewHolder> {

    private final List<AirRow> airRows = new ArrayList<>();

    public SeatNumberCheckInAdapter() {
    }

    /**
     * Shows the given rows in place of the previous flight's rows.
     */
    public void addAll(List<AirRow> rows) {
        // The rows are copied into the adapter's own list, so later changes to the caller's list
        // do not show here.
        airRows.clear();
        // The adapter is not notified here, so the caller must refresh it, or set it on the list
        // afterwards, for the new rows to appear.
        airRows.addAll(rows);
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkin_seat_row_number, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        String rowNumber = "";
        // The first seat with a non-null number decides the label, so a row whose first places
        // have no number still gets one from a later seat.
        for (AirSeat airSeat : airRows.get(position).getAirSeats()) {
            if (airSeat.getSeatNumber() != null) {
                // Every non-digit is stripped: "14C" gives "14", while a number made only of
                // letters gives "".
                rowNumber = airSeat.getSeatNumber().replaceAll("[^0-9]", "");
                break;
            }
        }
        // The text is set on every bind, even to "", so a recycled holder never keeps the previous
        // row's number.
        holder.rowNumberText.setText(rowNumber);
    }

    @Override
    public int getItemCount() {
        return airRows.size();
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView rowNumberText;

        RowViewHolder(View itemView) {
            super(itemView);
            rowNumberText = itemView.findViewById(R.id.tv_row_number);
        }
    }
}
