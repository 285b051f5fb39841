/*
 * Shows return segments with the holder and layout of EditAncillariFlightAdapter. The only
 * difference is the title passed to the first row, which is always the arrival string whatever the
 * reservation type.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The return flights of a booking, one row per segment, laid out as EditAncillariFlightAdapter's
 * rows; the first row carries the title "Arrival".
 */
public class EditAncillariReturnFlightAdapter extends RecyclerView.Adapter<EditAncillariFlightAdapter.FlightViewHolder> {

    private final Activity activity;
    private final List<LoadBookingReservationSegment> segments;
    private final String mode;
    private final int passengerCount;

    public EditAncillariReturnFlightAdapter(Activity activity, List<LoadBookingReservationSegment> segments, String mode,
                                            int passengerCount) {
        this.activity = activity;
        this.segments = segments;
        this.mode = mode;
        this.passengerCount = passengerCount;
    }

    @NonNull
    @Override
    public EditAncillariFlightAdapter.FlightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder comes from the other adapter's package-visible nested class, so both lists
        // bind rows the same way and any change to FlightViewHolder affects both.
        return new EditAncillariFlightAdapter.FlightViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_edit_ancillari_flight, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditAncillariFlightAdapter.FlightViewHolder holder, int position) {
        // Rows after the first get a null title, which bind turns into a hidden title view.
        holder.bind(activity, segments.get(position), position == 0 ? activity.getString(R.string.arrival1) : null, passengerCount);
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }
}
