/*
 * Drives the flight tab strip: there is one tab per reservation segment, labelled with its segment
 * code and coloured by that segment's header-selected flag. The nested holder is the shared tab
 * row, which the meal category strip also uses.
 */
package melmeria.airlinesale.accelaero.adapters.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One tab per flight of the booking (its segment code); the flight whose segment is
 * header-selected is highlighted. Taps are handled by the screen's item touch listener.
 */
public class EditAncillariesSeatHeaderAdapter extends RecyclerView.Adapter<EditAncillariesSeatHeaderAdapter.TabViewHolder> {

    private final Activity activity;
    private final ArrayList<LoadBookingReservationSegment> reservationSegments;
    private final ArrayList<AvailableUnit> availableUnits;

    public EditAncillariesSeatHeaderAdapter(Activity activity, ArrayList<LoadBookingReservationSegment> reservationSegments, ArrayList<AvailableUnit> availableUnits) {
        this.activity = activity;
        this.reservationSegments = reservationSegments;
        this.availableUnits = availableUnits;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both tab strips use the same layout, which must contain tv_tab_title.
        return new TabViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_editanci_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        LoadBookingReservationSegment segment = reservationSegments.get(position);
        // Reads the code through getSegment(), so every reservation segment in the list is
        // expected to carry one.
        holder.titleText.setText(segment.getSegment().getSegmentCode());
        holder.bind(segment.getSegment().isHeaderSelected());
    }

    @Override
    public int getItemCount() {
        // The tab count follows the reservation segments, one tab for each, whatever the unit list
        // holds.
        return reservationSegments.size();
    }

    /**
     * A tab with one title, highlighted when selected. Shared by the tab lists of the meal screen.
     */
    public static class TabViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so that the meal category adapter can set the title itself before calling bind.
         */
        public final TextView titleText;

        public TabViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_tab_title);
        }

        /**
         * Sets both colours in both branches, because a recycled holder can arrive still coloured
         * from a different tab.
         */
        public void bind(boolean selected) {
            if (selected) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.CommonButtonColor));
                titleText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                titleText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.CommonTextColor));
            }
        }
    }
}
