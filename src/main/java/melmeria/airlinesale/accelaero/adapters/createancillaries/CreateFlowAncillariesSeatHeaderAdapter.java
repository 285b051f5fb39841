/*
 * Draws one tab per seat unit, where tab i stands for seatUnits.get(i). The tab finds its segment
 * by matching the unit's flight RPH against the segment list. When a segment matches, the tab
 * shows its code and flight designator and is highlighted according to the segment's own
 * header-selected flag. The adapter keeps no selection state, so a tab's look changes only when a
 * segment flag changes and the tab is bound again.
 */
package melmeria.airlinesale.accelaero.adapters.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs above the seat map, one per seat unit (position i is seatUnits.get(i)), showing the
 * segment code and flight designator of the unit's segment. The tab whose segment is
 * header-selected is highlighted.
 */
public class CreateFlowAncillariesSeatHeaderAdapter extends RecyclerView.Adapter<CreateFlowAncillariesSeatHeaderAdapter.HeaderViewHolder> {

    /**
     * Used for inflating and for resolving the tab colours.
     */
    private final Context context;
    /**
     * Searched on every bind to find a unit's segment; it is never changed here.
     */
    private final List<Segment> segments;
    /**
     * Gives both the tab count and the order of the tabs.
     */
    private final ArrayList<AvailableUnit> seatUnits;

    public CreateFlowAncillariesSeatHeaderAdapter(Context context, List<Segment> segments, ArrayList<AvailableUnit> seatUnits) {
        this.context = context;
        this.segments = segments;
        this.seatUnits = seatUnits;
    }

    /**
     * Returns the first segment with an equal RPH, or null. The unit's scope is read without a
     * check, so every seat unit needs a non-null scope.
     */
    private Segment segmentOf(AvailableUnit unit) {
        if (segments != null) {
            for (Segment segment : segments) {
                if (segment.getFlightSegmentRPH() != null && segment.getFlightSegmentRPH().equals(unit.getScope().getFlightSegmentRPH())) {
                    return segment;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_checkin_seat_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        // The segment is searched again on each bind, a linear scan of the segment list.
        Segment segment = segmentOf(seatUnits.get(position));
        boolean selected = false;
        if (segment != null) {
            holder.routeText.setText(segment.getSegmentCode());
            holder.flightText.setText(segment.getFilghtDesignator());
            // The highlight is read from the segment, so whichever code sets isHeaderSelected
            // decides which tab stands out.
            selected = segment.isHeaderSelected();
        } else {
            // With no matching segment, the raw flight RPH is shown, the flight text is cleared,
            // and the tab stays unhighlighted.
            holder.routeText.setText(seatUnits.get(position).getScope().getFlightSegmentRPH());
            holder.flightText.setText("");
        }
        int textColor;
        // Both branches set the background and the text colours. A recycled view therefore never
        // keeps the colours of the tab it showed before.
        if (selected) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.CommonButtonColor));
            textColor = ContextCompat.getColor(context, R.color.white);
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            textColor = ContextCompat.getColor(context, R.color.CommonTextColor);
        }
        holder.routeText.setTextColor(textColor);
        holder.flightText.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        // A null unit list shows no tabs instead of failing.
        return seatUnits == null ? 0 : seatUnits.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView routeText;
        final TextView flightText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            routeText = itemView.findViewById(R.id.tv_seat_header_route);
            flightText = itemView.findViewById(R.id.tv_seat_header_flight);
        }
    }
}
