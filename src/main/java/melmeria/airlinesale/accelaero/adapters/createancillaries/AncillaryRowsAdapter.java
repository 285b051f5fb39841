/*
 * Holds a list of finished strings, one per row, built once by a subclass constructor, and binds
 * each string into a single text view. The static helpers give the subclasses shared rules. They
 * pick units by direction, label a unit with its segment code, find an item by id, read the
 * passenger list a unit's items share, and join a label to a line. The row count is the list size.
 */
package melmeria.airlinesale.accelaero.adapters.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base of the extras screen's read-only lists: one text line per chosen extra, for the
 * departure or the return half of the trip. Subclasses fill {@link #rows} in their constructor.
 */
abstract class AncillaryRowsAdapter extends RecyclerView.Adapter<AncillaryRowsAdapter.RowViewHolder> {

    /**
     * Used only to inflate the row layout.
     */
    protected final Context context;
    /**
     * Filled only during subclass construction; nothing here changes it afterwards, so
     * getItemCount stays the same for the adapter's life.
     */
    protected final List<String> rows = new ArrayList<>();

    AncillaryRowsAdapter(Context context) {
        this.context = context;
    }

    /**
     * A unit belongs to the departure list when tagged "Departure", to the return list when
     * tagged "Return".
     */
    static boolean isUnitOfType(AvailableUnit unit, EnumConstants.BaggageAdapterRequestType requestType) {
        // Any request type other than RETURN_TYPE counts as departure. The match ignores case, so
        // "return" also matches. A null which-type never matches, because equalsIgnoreCase(null)
        // is false.
        String wanted = requestType == EnumConstants.BaggageAdapterRequestType.RETURN_TYPE ? "Return" : "Departure";
        return wanted.equalsIgnoreCase(unit.getWhichType());
    }

    /**
     * The segment code (for example "SHJ/CMB") of the segment with the unit's flight RPH, or ""
     * when none matches.
     */
    static String segmentLabel(AvailableUnit unit, List<Segment> segments) {
        // The first segment whose RPH equals the unit's scope RPH wins. A null segment list or a
        // unit without a scope gives "" without a scan.
        if (segments != null && unit.getScope() != null) {
            for (Segment segment : segments) {
                if (segment.getFlightSegmentRPH() != null && segment.getFlightSegmentRPH().equals(unit.getScope().getFlightSegmentRPH())) {
                    return segment.getSegmentCode();
                }
            }
        }
        return "";
    }

    static String passengerName(Passenger passenger) {
        return passenger.getFirstName() + " " + passenger.getLastName();
    }

    static Item findItem(AvailableUnit unit, String itemId) {
        // Expects a non-null items group and item list. The callers here reach it only after
        // sharedPassengers returned non-null, which proves both exist. A null id never matches,
        // because equals(null) is false, so the result is null.
        for (Item item : unit.getItemsGroup().getItems()) {
            if (item.getItemId() != null && item.getItemId().equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first item's passengers: the list the unit's items share.
     */
    static List<Passenger> sharedPassengers(AvailableUnit unit) {
        // A missing group, a null list or an empty list all give null. Callers read null as "no
        // shared passengers". A first item whose own passenger list is null gives null as well.
        if (unit.getItemsGroup() == null || unit.getItemsGroup().getItems() == null || unit.getItemsGroup().getItems().isEmpty()) {
            return null;
        }
        return unit.getItemsGroup().getItems().get(0).getPassengers();
    }

    static String withLabel(String label, String text) {
        // For example, ("SHJ/CMB", "John Smith: 20kg") gives "SHJ/CMB  John Smith: 20kg", with two
        // spaces. A null or empty label gives the text alone.
        return label == null || label.isEmpty() ? text : label + "  " + text;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ancillary_summary_row, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        // Each row is shown exactly as it was built; nothing is formatted at bind time.
        holder.rowText.setText(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView rowText;

        RowViewHolder(View itemView) {
            super(itemView);
            rowText = itemView.findViewById(R.id.tv_ancillary_row);
        }
    }
}
