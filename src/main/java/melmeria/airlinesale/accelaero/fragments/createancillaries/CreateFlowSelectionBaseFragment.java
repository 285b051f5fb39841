/*
 * In onCreate, copies the unit list and the flight segments out of ExtendedDataHolder.
 * onViewCreated adds a heading for each unit with items, then calls the subclass's addUnitViews
 * for that unit. Subclass listeners change the copied units and call updatePrice. Subclasses
 * supply keys, title, display type and the per-unit views, and build them with addHeading,
 * addCheckBox and the label helpers.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the extras selection screens opened by CreateFlowAncillariesFragment. The
 * caller puts the unit list in ExtendedDataHolder under the screen's key (and the flight segments
 * under "SEARCH_FLIGHT_SEGMENT_LIST"); the screen edits a copy, one section per unit. Confirm puts
 * the edited list back in the holder under the result key and calls the target fragment's
 * onActivityResult with the request code it was opened with and RESULT_OK; back leaves without
 * a result, so the caller's list stays as it was.
 */
public abstract class CreateFlowSelectionBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts as an empty list, so a missing extra gives an empty screen rather than a null list.
     */
    protected ArrayList<AvailableUnit> units = new ArrayList<>();
    /**
     * May be null; unitLabel then falls back to the unit's type.
     */
    protected List<Segment> segments;
    /**
     * Set in onViewCreated; addHeading and addCheckBox need it, so call them only from
     * addUnitViews or later.
     */
    protected LinearLayout container;
    /**
     * Null until the view exists, which updatePrice checks.
     */
    private TextView priceText;

    /**
     * The holder key the unit list arrives under.
     */
    protected abstract String getExtraKey();

    /**
     * The holder key the edited list goes back under; the same key unless a screen says
     * otherwise.
     */
    protected String getResultKey() {
        return getExtraKey();
    }

    protected abstract int getTitleRes();

    protected abstract EnumConstants.AncillariesDisplayRequestType getDisplayType();

    /**
     * Adds the choices of one unit to the container, below the unit's heading.
     */
    protected abstract void addUnitViews(AvailableUnit unit);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
        // An unchecked cast: the key must hold an ArrayList of AvailableUnit.
        ArrayList<AvailableUnit> given = (ArrayList<AvailableUnit>) dataHolder.getExtra(getExtraKey());
        if (given != null) {
            // Edits go to a copy, so the caller's list is unchanged until confirm. If the copy
            // comes back null, the given list itself is edited.
            ArrayList<AvailableUnit> copy = (ArrayList<AvailableUnit>) Utility.createObjectCopy(given);
            units = copy != null ? copy : given;
        }
        segments = (List<Segment>) dataHolder.getExtra("SEARCH_FLIGHT_SEGMENT_LIST");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_flow_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = view.findViewById(R.id.tv_tittle_toolbar);
        titleText.setText(getTitleRes());
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.bt_selection_confirm).setOnClickListener(this);
        priceText = view.findViewById(R.id.tv_price);
        container = view.findViewById(R.id.ll_selection_container);
        // Units with no items group or no items get no section, so subclasses can read
        // items.get(0).
        for (AvailableUnit unit : units) {
            if (unit.getItemsGroup() == null || unit.getItemsGroup().getItems() == null || unit.getItemsGroup().getItems().isEmpty()) {
                continue;
            }
            addHeading(unitLabel(unit));
            addUnitViews(unit);
        }
        // Shows the starting total from the choices already made.
        updatePrice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_selection_confirm:
                // The list is stored before the target is notified, so its onActivityResult reads
                // the new list; the Intent carries no data.
                ExtendedDataHolder.getInstance().putExtra(getResultKey(), units);
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
                }
                // The screen is popped only after the result has been handed over.
                activity.getSupportFragmentManager().popBackStack();
                break;
            case R.id.iv_back_toolbar:
                // Back writes nothing, so the holder keeps the caller's original list.
                activity.getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Total of the current choices, in the selected currency.
     */
    protected void updatePrice() {
        if (priceText != null) {
            // The total comes from Utility.updatePriceText over all units for this screen's
            // display type, formatted with "priceDecimal" and prefixed by the currency code.
            priceText.setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(Utility.updatePriceText(units, getDisplayType(), true), "priceDecimal", true, true));
        }
    }

    /**
     * The segment code of the unit's flight segment, else its "Departure"/"Return" tag.
     */
    protected String unitLabel(AvailableUnit unit) {
        // A unit is matched to a segment by flight segment RPH, and the first match wins. The
        // fallback is the unit's type, or "" when that is null.
        if (segments != null && unit.getScope() != null && unit.getScope().getFlightSegmentRPH() != null) {
            for (Segment segment : segments) {
                if (unit.getScope().getFlightSegmentRPH().equals(segment.getFlightSegmentRPH())) {
                    return segment.getSegmentCode();
                }
            }
        }
        return unit.getWhichType() != null ? unit.getWhichType() : "";
    }

    /**
     * Item name followed by its first charge in the selected currency, when it has one.
     */
    protected String itemLabel(Item item) {
        // Falls back to the flexi option name, which covers flexibility items that have no item
        // name.
        String name = item.getItemName() != null ? item.getItemName() : item.getFlexiOptionName();
        // Only the first charge is shown, and only when its amount is not null; two spaces
        // separate the name from the price.
        if (item.getCharges() != null && !item.getCharges().isEmpty() && item.getCharges().get(0).getAmount() != null) {
            return name + "  " + AppConstant.SELECTEDCURRENCY + " " + Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, item.getCharges().get(0).getAmount(), "priceDecimal", true, true);
        }
        return name;
    }

    protected String passengerName(Passenger passenger) {
        // First and last name, separated by one space.
        return passenger.getFirstName() + " " + passenger.getLastName();
    }

    protected TextView addHeading(String text) {
        // Inflated against the container for its layout params but not attached, then added
        // explicitly at the end.
        TextView heading = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_selection_heading, container, false);
        heading.setText(text);
        container.addView(heading);
        return heading;
    }

    protected CheckBox addCheckBox(String text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(text);
        checkBox.setChecked(checked);
        // The listener is set after setChecked, so the starting state does not trigger it or
        // change the data.
        checkBox.setOnCheckedChangeListener(listener);
        container.addView(checkBox);
        return checkBox;
    }
}
