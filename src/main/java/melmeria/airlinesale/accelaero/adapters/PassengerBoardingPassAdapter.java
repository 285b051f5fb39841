/*
 * Builds passenger rows for one check-in segment. The name comes from the passenger record, while
 * the seat text and the change-seat action are delegated to CheckinSuccessFragment. The segment
 * index is kept in the adapter and can be swapped with setSegmentPosition, after which rebound
 * rows show the new segment's seats.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.CheckinSuccessFragment;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row per passenger of the segment shown by CheckinSuccessFragment: name, seat on that
 * segment and, for passengers holding a seat (type code other than "IN"), a link to change it.
 */
public class PassengerBoardingPassAdapter extends RecyclerView.Adapter<PassengerBoardingPassAdapter.PassengerViewHolder> {

    private final CheckinSuccessFragment fragment;
    private final List<PassengerInfo> passengers;
    private int segmentPosition;

    public PassengerBoardingPassAdapter(CheckinSuccessFragment fragment, List<PassengerInfo> passengers, int segmentPosition) {
        this.fragment = fragment;
        this.passengers = passengers;
        this.segmentPosition = segmentPosition;
    }

    /**
     * The index into the fragment's segment list whose seats the rows show.
     */
    public void setSegmentPosition(int segmentPosition) {
        // Only stores the index. The caller must refresh the adapter for visible rows to rebind
        // with it.
        this.segmentPosition = segmentPosition;
    }

    @NonNull
    @Override
    public PassengerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger_boarding_pass, parent, false);
        return new PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PassengerViewHolder holder, int position) {
        final PassengerInfo passengerInfo = passengers.get(position);
        // Only the first given name is used. The surname is added after a space when present, so
        // "X" and "Y" give "X Y".
        String name = passengerInfo.getPassengerName().getGivenName().get(0);
        if (!TextUtils.isEmpty(passengerInfo.getPassengerName().getSurname())) {
            name = name + " " + passengerInfo.getPassengerName().getSurname();
        }
        holder.nameText.setText(name);

        // The fragment resolves this passenger's seat on the current segment. An empty or null
        // result shows the no-seat text.
        String seatNumber = fragment.getSeatNumber(segmentPosition, passengerInfo);
        holder.seatText.setText(TextUtils.isEmpty(seatNumber) ? fragment.getString(R.string.no_seat_assigned) : seatNumber);

        // A null passenger type doesn't count as "IN", so the change link stays visible.
        boolean isInfant = passengerInfo.getPassengerType() != null && "IN".equalsIgnoreCase(passengerInfo.getPassengerType().getCode());
        holder.changeSeatText.setVisibility(isInfant ? View.GONE : View.VISIBLE);
        // The listener is cleared for "IN" passengers so a recycled row can't keep another
        // passenger's seat change handler.
        holder.changeSeatText.setOnClickListener(isInfant ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.launchEditSeatFragment(passengerInfo, 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    static class PassengerViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView seatText;
        final TextView changeSeatText;

        PassengerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_passenger_name);
            seatText = itemView.findViewById(R.id.tv_passenger_seat);
            changeSeatText = itemView.findViewById(R.id.tv_change_seat);
        }
    }
}
