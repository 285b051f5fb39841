/*
 * Reuses the one-way flight list for a flight change. The only difference is that the route codes
 * shown for every option come from the constructor's departure and arrival codes, not from each
 * option. Selection, highlighting and the full-flight display stay in the parent class.
 */
package melmeria.airlinesale.accelaero.adapters.flight_modification;

import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.adapters.OneWayFlightAdapter;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;

import java.util.List;

/**
 * Flight change: the options found for the new date, shown as OneWayFlightAdapter shows them but
 * under the route's codes given here. The row at the given index starts highlighted; a tap on an
 * option that has fares highlights it and hands it to the listener with 1 ("an option is
 * selected"). Options without fares show "flight full".
 */
public class ModifyOneWayFlightAdapter extends OneWayFlightAdapter {

    public ModifyOneWayFlightAdapter(BaseActivity activity, List<AvailableOption> options, String departCode, String arrivalCode,
                                     OnSelectOneWayFlightLisnter listener, int selectedRow) {
        super(activity, options, departCode, arrivalCode, listener, selectedRow);
    }

    @Override
    protected String departureCode(AvailableOption option) {
        // Every row shows the same departure code, the one the parent stored from the constructor.
        return departcode;
    }

    @Override
    protected String arrivalCode(AvailableOption option) {
        // Every row shows the same arrival code, the one the parent stored from the constructor.
        return arrivalCode;
    }

    /**
     * Gives callers of this screen a listener type with the same callback as the parent's, so they
     * can pass it to the constructor unchanged.
     */
    public interface OnSelectOneWayFlightLisnter extends OneWayFlightAdapter.OnSelectOneWayFlightLisnter {
    }
}
