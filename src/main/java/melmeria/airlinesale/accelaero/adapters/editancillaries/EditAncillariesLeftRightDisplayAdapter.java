/*
 * Builds rows in the constructor as two-string pairs, title and value, and binds them into two
 * text views. unitsOf picks the direction's units that have items, routeOf gives each unit its
 * label, and one of two builders turns the unit into rows. addPassengerRows gives one row per
 * passenger, either in shared-list mode, matching held item ids, or in per-item meal mode.
 * addCheckedItemRows lists the checked items. The protected constructor and helpers let subclasses
 * use the same flow with a label of their own.
 */
package melmeria.airlinesale.accelaero.adapters.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only lines of one direction (departure or return) of an ancillary section of the booking
 * screens: one line per passenger and flight with what the passenger holds, e.g. "AAA/BBB  John
 * Smith" - "2 x Chicken meal". Units are matched to the direction by their which-type.
 * Seat, baggage and the two service types keep one passenger list per unit (the choice is the
 * passenger's item number or selected item numbers); meals keep one list per item (the choice is
 * a checked item with a meal count); flexibility lists its checked items.
 */
public class EditAncillariesLeftRightDisplayAdapter extends RecyclerView.Adapter<EditAncillariesLeftRightDisplayAdapter.DisplayViewHolder> {

    protected final Activity activity;
    /**
     * Each entry is a two-string array, {title, value}; the binder reads exactly indexes 0 and 1.
     */
    protected final List<String[]> rows = new ArrayList<>();

    public EditAncillariesLeftRightDisplayAdapter(Activity activity, ArrayList<AvailableUnit> availableUnits, EnumConstants.BaggageAdapterRequestType requestType,
                                                  ArrayList<LoadBookingReservationSegment> reservationSegments, EnumConstants.AncillariesDisplayRequestType displayType) {
        this.activity = activity;
        // The mode is true for seat, baggage and both service types. FLEXIBILITY is also false,
        // but that type never reaches addPassengerRows.
        boolean sharedPassengers = displayType != EnumConstants.AncillariesDisplayRequestType.MEAL
                && displayType != EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY;
        for (AvailableUnit unit : unitsOf(availableUnits, requestType, reservationSegments)) {
            String route = routeOf(unit, reservationSegments);
            // Flexibility rows carry no passenger; every other type is grouped by passenger.
            if (displayType == EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY) {
                addCheckedItemRows(unit, route);
            } else {
                addPassengerRows(unit, route, sharedPassengers);
            }
        }
    }

    /**
     * For subclasses that fill the rows themselves.
     */
    protected EditAncillariesLeftRightDisplayAdapter(Activity activity) {
        // Leaves the rows empty, so the subclass constructor has to add them, as
        // EditAncillariesBaggageAdapter does.
        this.activity = activity;
    }

    /**
     * The units of the requested direction. A unit without a which-type takes the one of the
     * reservation segment its scope names.
     */
    protected static List<AvailableUnit> unitsOf(ArrayList<AvailableUnit> availableUnits, EnumConstants.BaggageAdapterRequestType requestType,
                                                 List<LoadBookingReservationSegment> reservationSegments) {
        // Any request type other than RETURN_TYPE is treated as departure.
        String direction = requestType == EnumConstants.BaggageAdapterRequestType.RETURN_TYPE ? "Return" : "Departure";
        List<AvailableUnit> units = new ArrayList<>();
        if (availableUnits == null) {
            return units;
        }
        for (AvailableUnit unit : availableUnits) {
            String whichType = unit.getWhichType();
            // The which-type falls back to that of the matching reservation segment, then to
            // "Departure" when none matches. With null segments, every untyped unit therefore
            // lands in the departure list.
            if (whichType == null) {
                LoadBookingReservationSegment segment = segmentOf(unit, reservationSegments);
                whichType = segment != null ? segment.getWhichType() : "Departure";
            }
            // Dropping units without an items group or item list here lets both row builders loop
            // over the items without null checks.
            if (direction.equalsIgnoreCase(whichType) && unit.getItemsGroup() != null && unit.getItemsGroup().getItems() != null) {
                units.add(unit);
            }
        }
        return units;
    }

    protected static LoadBookingReservationSegment segmentOf(AvailableUnit unit, List<LoadBookingReservationSegment> reservationSegments) {
        // A missing list, scope or RPH gives null up front; otherwise the first segment with an
        // equal RPH is returned.
        if (reservationSegments == null || unit.getScope() == null || unit.getScope().getFlightSegmentRPH() == null) {
            return null;
        }
        for (LoadBookingReservationSegment segment : reservationSegments) {
            if (segment.getSegment() != null && unit.getScope().getFlightSegmentRPH().equals(segment.getSegment().getFlightSegmentRPH())) {
                return segment;
            }
        }
        return null;
    }

    /**
     * The unit's origin/destination, else the segment code of its flight, else its airport code.
     */
    protected static String routeOf(AvailableUnit unit, List<LoadBookingReservationSegment> reservationSegments) {
        // An empty origin/destination is treated like a null one and falls through to the next
        // source.
        if (unit.getOriginDestination() != null && !unit.getOriginDestination().isEmpty()) {
            return unit.getOriginDestination();
        }
        LoadBookingReservationSegment segment = segmentOf(unit, reservationSegments);
        if (segment != null) {
            // getSegment() is non-null here, because segmentOf matches only segments whose
            // getSegment() is set.
            return segment.getSegment().getSegmentCode();
        }
        if (unit.getScope() != null && unit.getScope().getAirportCode() != null) {
            return unit.getScope().getAirportCode();
        }
        return "";
    }

    protected static String nameOf(Item item) {
        // The item id is shown when the name is null.
        return item.getItemName() != null ? item.getItemName() : item.getItemId();
    }

    /**
     * One row per passenger holding something in the unit.
     */
    protected void addPassengerRows(AvailableUnit unit, String route, boolean sharedPassengers) {
        // Keyed by pax sequence and ordered by first appearance. A passenger who holds several
        // items gets one row, with the values joined. For example, meal counts of 2 for "Chicken"
        // and 1 for "Fish" give "2 x Chicken, 1 x Fish".
        Map<Integer, String[]> byPassenger = new LinkedHashMap<>();
        for (Item item : unit.getItemsGroup().getItems()) {
            if (item.getPassengers() == null) {
                continue;
            }
            for (Passenger passenger : item.getPassengers()) {
                if (!passenger.isSelected()) {
                    continue;
                }
                String text = null;
                if (sharedPassengers) {
                    // In shared mode the same passengers appear under every item. An item counts
                    // only if its id equals the passenger's item number (a single choice) or
                    // appears among the selected item numbers (several choices).
                    boolean held = item.getItemId() != null && (item.getItemId().equals(passenger.getItemNumber())
                            || (passenger.getSelItemNumbers() != null && passenger.getSelItemNumbers().contains(item.getItemId())));
                    if (held) {
                        text = nameOf(item);
                    }
                } else if (item.isChecked() && passenger.getMealCount() > 0) {
                    // In meal mode the item must be checked and the count positive. A count of 3
                    // gives "3 x <name>".
                    text = passenger.getMealCount() + " x " + nameOf(item);
                }
                if (text == null) {
                    continue;
                }
                // The row for this pax sequence was already created if the passenger held an
                // earlier item in this unit.
                String[] row = byPassenger.get(passenger.getPaxSequence());
                if (row == null) {
                    row = new String[]{route + "  " + passenger.getFirstName() + " " + passenger.getLastName(), text};
                    byPassenger.put(passenger.getPaxSequence(), row);
                } else {
                    // The array inside the map is updated in place, so the joined value reaches
                    // rows when the map is copied below.
                    row[1] = row[1] + ", " + text;
                }
            }
        }
        // This unit's rows are added after those of the units before it, in order of the
        // passengers' first appearance. Passengers holding nothing in the unit get no row.
        rows.addAll(byPassenger.values());
    }

    protected void addCheckedItemRows(AvailableUnit unit, String route) {
        for (Item item : unit.getItemsGroup().getItems()) {
            if (item.isChecked()) {
                // Every checked item gives one row, with the route as its title, so one unit can
                // add several flexibility rows.
                rows.add(new String[]{route, nameOf(item)});
            }
        }
    }

    @NonNull
    @Override
    public DisplayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_editanci_display, parent, false);
        return new DisplayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DisplayViewHolder holder, int position) {
        // Index 0 goes to the title view and index 1 to the value view.
        holder.titleText.setText(rows.get(position)[0]);
        holder.valueText.setText(rows.get(position)[1]);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class DisplayViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView valueText;

        DisplayViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_display_title);
            valueText = itemView.findViewById(R.id.tv_display_value);
        }
    }
}
