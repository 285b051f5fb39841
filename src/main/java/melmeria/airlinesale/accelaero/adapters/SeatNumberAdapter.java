/*
 * Builds, once in the constructor, a sorted list of distinct row numbers from one or two seat
 * lists, and shows each number in its own text row. The list never changes afterwards, so position
 * n always shows the n-th smallest row number, and a different seat map needs a new adapter.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row numbers between the two sides of an ancillary seat map, one per seat row, in ascending
 * order. Rows are taken from the given seats, and from the other side's seats when given.
 */
public class SeatNumberAdapter extends RecyclerView.Adapter<SeatNumberAdapter.RowViewHolder> {

    private final Context context;
    /**
     * Distinct row numbers: addRows keeps out duplicates and the constructor sorts them ascending.
     */
    private final List<Integer> rowNumbers = new ArrayList<>();

    public SeatNumberAdapter(Context context, List<Item> seats, String flightSegmentRPH, List<Item> otherSideSeats, int listType) {
        this.context = context;
        addRows(seats);
        addRows(otherSideSeats);
        // Sorting after both lists are merged interleaves the two sides: rows 3 and 1 from one
        // side with 2 and 3 from the other give 1, 2, 3.
        Collections.sort(rowNumbers);
    }

    private void addRows(List<Item> seats) {
        // A null list adds nothing, so a map with seats on only one side still gets its rows.
        if (seats == null) {
            return;
        }
        for (Item seat : seats) {
            // Each row holds several seats, so the contains check drops repeats; it is a linear
            // scan for every seat.
            if (!rowNumbers.contains(seat.getRowNumber())) {
                rowNumbers.add(seat.getRowNumber());
            }
        }
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_checkin_seat_row_number, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        holder.rowNumberText.setText(String.valueOf(rowNumbers.get(position)));
    }

    @Override
    public int getItemCount() {
        return rowNumbers.size();
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView rowNumberText;

        RowViewHolder(View itemView) {
            super(itemView);
            rowNumberText = itemView.findViewById(R.id.tv_row_number);
        }
    }
}
