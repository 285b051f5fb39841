/*
 * Draws one tab per flight of the check-in booking, taking the route, airline code and flight
 * number from each flight's first leg. The highlight follows that leg's header-selected flag. This
 * adapter reads the flag but never sets it, so the owner has to change the flag and notify the
 * adapter to move the highlight.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The flights of the check-in booking above the seat map, one tab each (route and flight
 * number of the first leg); the flight whose first leg is header-selected is highlighted.
 */
public class CheckInSeatHeaderAdapter extends RecyclerView.Adapter<CheckInSeatHeaderAdapter.HeaderViewHolder> {

    private final Context context;
    private final CheckInPnrData checkInPnrData;

    public CheckInSeatHeaderAdapter(Context context, CheckInPnrData checkInPnrData) {
        this.context = context;
        this.checkInPnrData = checkInPnrData;
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_checkin_seat_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        // Only the first leg counts: a flight with several legs shows that leg's departure airport
        // and its first arrival airport. Every flight needs at least one leg with at least one
        // arrival airport, or get(0) throws IndexOutOfBoundsException.
        FlightLegInfo legInfo = checkInPnrData.getFlightInfoDetails().get(position).getFlightLegInfo().get(0);
        holder.routeText.setText(legInfo.getDepartureAirport().getLocationCode() + " - " + legInfo.getArrivalAirport().get(0).getLocationCode());
        holder.flightText.setText(legInfo.getOperatingAirline().getCode() + " " + legInfo.getOperatingAirline().getFlightNumber());
        // Both branches set the background and text colours, because a recycled tab may still
        // carry the other state.
        int textColor;
        if (legInfo.isHeaderSelected()) {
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
        // The flight list must be non-null, here and in onBindViewHolder, since positions index it
        // directly.
        return checkInPnrData.getFlightInfoDetails().size();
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
