/*
 * Return-leg variant of SummaryFlightAdapter that adds nothing, so segment choice, row layout and
 * binding are all the parent's, taken from the given response's first option.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;

import android.app.Activity;

/**
 * Lists the segments of the return leg on the flight summary, in the same rows as the outbound
 * leg.
 */
public class SummaryFlightArrivalAdapter extends SummaryFlightAdapter {

    public SummaryFlightArrivalAdapter(Activity activity, OriginDestinationResponse originDestination) {
        super(activity, originDestination);
    }
}
