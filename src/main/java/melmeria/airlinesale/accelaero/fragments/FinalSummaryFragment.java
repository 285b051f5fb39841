/*
 * Builds the price summary shown before payment and passes the totals on. onCreate loads the
 * ticket, search request, price request and reservation, each from AppPrefence first and the
 * arguments second. onViewCreated converts the fare into the selected currency, adds one row per
 * priced extra type through addExtraRow and addRow, and computes two totals. totalAmount is in the
 * selected currency, and totalEquivalentAmount is the fare plus the extras converted back to the
 * fare currency. onClick later formats both totals into the bundle for PaymodeSelectFragment, so
 * it depends on onViewCreated having run.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Price summary after the extras: the flight fare, the total of each extra type chosen, and the
 * grand total in the selected currency (plus the fare currency's equivalent when they differ).
 * CreateFlowAncillariesFragment stores what this screen reads in AppPrefence and puts in the
 * arguments only what the preferences failed to keep, so each value is read from the preferences
 * first and the arguments second. Continue opens PaymodeSelectFragment with the price request,
 * the totals ("UpdatedPrice" in the selected currency, "UpdatedEqPrice" in the fare currency),
 * the ticket, the search request and the reservation.
 */
public class FinalSummaryFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = FinalSummaryFragment.class.getSimpleName();

    private SelectTicket selectTicket;
    private SearchFlightRequest searchFlightRequest;
    private AncillaryPriceRequest ancillaryPriceRequest;
    private ReservationData reservationData;
    /**
     * Set in onViewCreated and read in onClick; continue always sends the values from the latest
     * view creation.
     */
    private double totalAmount;
    private double totalEquivalentAmount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty bundle makes argument lookups return null instead of throwing when no arguments
        // were set.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AppPrefence appPrefence = AppPrefence.INSTANCE;
        // Each preference getter is called twice, once for the null test and once for the value.
        selectTicket = appPrefence.getSelectTicket("SEARCH_FARE_FLIGHT") != null ? appPrefence.getSelectTicket("SEARCH_FARE_FLIGHT") : (SelectTicket) args.getSerializable("SEARCH_FARE_FLIGHT");
        searchFlightRequest = appPrefence.getSearchFlightRequest("BOOKING_REQUEST") != null ? appPrefence.getSearchFlightRequest("BOOKING_REQUEST") : (SearchFlightRequest) args.getSerializable("BOOKING_REQUEST");
        ancillaryPriceRequest = appPrefence.getAncillaryPriceRequest("ancillaryRequest") != null ? appPrefence.getAncillaryPriceRequest("ancillaryRequest") : (AncillaryPriceRequest) args.getSerializable("ancillaryRequest");
        reservationData = appPrefence.getReservationData("reservedData") != null ? appPrefence.getReservationData("reservedData") : (ReservationData) args.getParcelable("reservedData");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_final_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = view.findViewById(R.id.tv_tittle_toolbar);
        titleText.setText(R.string.price_summary);
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.btn_final_summary_continue).setOnClickListener(this);
        LinearLayout rowsLayout = view.findViewById(R.id.ll_final_summary_rows);

        // The fare total is the ticket's total price plus the administration fee, in the fare
        // currency, as on the flight summary.
        double fareTotal = 0.0;
        try {
            // A null anywhere along the ticket or pricing chain raises an exception, which is
            // caught, so fareTotal stays 0.0 and the flight fare row shows zero.
            fareTotal = selectTicket.getData().getSelectedFlightPricing().getTotal().getPrice();
            if (selectTicket.getData().getSelectedFlightPricing().getAdministrationFee() != null) {
                fareTotal += selectTicket.getData().getSelectedFlightPricing().getAdministrationFee();
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        // When the converted text is empty or unreadable, parseAmount returns the unconverted
        // fareTotal, so the row then shows the fare-currency amount.
        double fareSelected = parseAmount(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, fareTotal, "priceDecimal", false, true), fareTotal);
        addRow(rowsLayout, getString(R.string.flight_fare), fareSelected);

        AppPrefence appPrefence = AppPrefence.INSTANCE;
        double extrasTotal = 0.0;
        try {
            // The getters can throw IOException; that ends the block, the remaining extra types
            // get no row, and extrasTotal keeps the sum of the types already added.
            extrasTotal += addExtraRow(rowsLayout, R.string.baggage, appPrefence.getBaggageList("PARCEABLE_ARRAY_BAGGAGE"), "PARCEABLE_ARRAY_BAGGAGE", EnumConstants.AncillariesDisplayRequestType.BAGGAGE);
            extrasTotal += addExtraRow(rowsLayout, R.string.seats, appPrefence.getSeatList("PARCEABLE_ARRAY_SEATS"), "PARCEABLE_ARRAY_SEATS", EnumConstants.AncillariesDisplayRequestType.SEAT);
            extrasTotal += addExtraRow(rowsLayout, R.string.meals, appPrefence.getMealList("PARCEABLE_ARRAY_MEALS"), "PARCEABLE_ARRAY_MEALS", EnumConstants.AncillariesDisplayRequestType.MEAL);
            extrasTotal += addExtraRow(rowsLayout, R.string.passenger_services, appPrefence.getPassengerServiceList("PARCEABLE_ARRAY_PASSENGER_SERVICE"), "PARCEABLE_ARRAY_PASSENGER_SERVICE", EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE);
            extrasTotal += addExtraRow(rowsLayout, R.string.airport_service, appPrefence.getAirportServiceList("PARCEABLE_ARRAY_AIRPORT_SERVICE"), "PARCEABLE_ARRAY_AIRPORT_SERVICE", EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE);
            extrasTotal += addExtraRow(rowsLayout, R.string.insurance, appPrefence.getInsuranceList("PARCEABLE_ARRAY_INSURANCE"), "PARCEABLE_ARRAY_INSURANCE", EnumConstants.AncillariesDisplayRequestType.INSURANCE);
            extrasTotal += addExtraRow(rowsLayout, R.string.flexibility, appPrefence.getFlexibilityList("PARCEABLE_ARRAY_FLEXIBILITY"), "PARCEABLE_ARRAY_FLEXIBILITY", EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY);
        } catch (IOException e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

        // Example: a fare shown as 120.00 plus extras of 35.00 gives a totalAmount of 155.00 in
        // the selected currency.
        totalAmount = fareSelected + extrasTotal;
        // The extras are priced in the selected currency; the equivalent converts them back to
        // the fare currency.
        totalEquivalentAmount = fareTotal + parseAmount(Utility.convertAmountToBaseCurrency(AppConstant.SELECTEDCURRENCY, extrasTotal, "priceDecimal", false, true), extrasTotal);

        TextView totalText = view.findViewById(R.id.tv_final_total);
        totalText.setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(totalAmount, "priceDecimal", true, true));
        TextView equivalentText = view.findViewById(R.id.tv_final_total_eq);
        // The equivalent line appears only when the ticket's currency is known and differs from
        // the selected one; otherwise its view is hidden.
        if (selectTicket != null && selectTicket.getData() != null && selectTicket.getData().getCurrency() != null
                && !selectTicket.getData().getCurrency().equals(AppConstant.SELECTEDCURRENCY)) {
            equivalentText.setVisibility(View.VISIBLE);
            equivalentText.setText(selectTicket.getData().getCurrency() + " " + Utility.getPriceAmountAsFormat(totalEquivalentAmount, "priceDecimal", true, true));
        } else {
            equivalentText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_final_summary_continue:
                Bundle bundle = new Bundle();
                bundle.putSerializable("ancillaryRequest", ancillaryPriceRequest);
                // Both totals travel as formatted strings built from the doubles computed in
                // onViewCreated.
                bundle.putString("UpdatedPrice", Utility.getPriceAmountAsFormat(totalAmount, "priceDecimal", false, true));
                bundle.putString("UpdatedEqPrice", Utility.getPriceAmountAsFormat(totalEquivalentAmount, "priceDecimal", false, true));
                bundle.putSerializable("SEARCH_FARE_FLIGHT", selectTicket);
                bundle.putSerializable("BOOKING_REQUEST", searchFlightRequest);
                bundle.putParcelable("reservedData", reservationData);
                bundle.putString("navigation_from", "");
                activity.replaceFragment(R.id.fl_main, new PaymodeSelectFragment(), true, bundle);
                break;
            case R.id.iv_back_toolbar:
                // Pops the fragment back stack directly instead of going through the activity's
                // back handling.
                activity.getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Adds a row for one extra type when it costs something, and returns its total in the
     * selected currency. An empty stored list falls back to the list in the arguments.
     */
    private double addExtraRow(LinearLayout rowsLayout, int labelRes, ArrayList<AvailableUnit> stored, String key, EnumConstants.AncillariesDisplayRequestType type) {
        ArrayList<AvailableUnit> units = stored;
        // The argument list replaces the stored one only when the stored list is null or empty and
        // the arguments hold a list under the same key.
        if ((units == null || units.isEmpty()) && getArguments() != null && getArguments().getParcelableArrayList(key) != null) {
            units = getArguments().getParcelableArrayList(key);
        }
        if (units == null || units.isEmpty()) {
            // Nothing stored and nothing in the arguments adds no row and contributes 0.0.
            return 0.0;
        }
        // The row appears only for a positive amount, but the amount is returned in every case, so
        // a zero or negative value still enters extrasTotal.
        double amount = Utility.updatePriceText(units, type, true);
        if (amount > 0) {
            addRow(rowsLayout, getString(labelRes), amount);
        }
        return amount;
    }

    private void addRow(LinearLayout rowsLayout, String label, double amount) {
        // Inflated against the parent for its layout parameters but not attached, then added
        // explicitly with addView.
        View row = LayoutInflater.from(activity).inflate(R.layout.item_final_summary_row, rowsLayout, false);
        ((TextView) row.findViewById(R.id.tv_summary_row_label)).setText(label);
        ((TextView) row.findViewById(R.id.tv_summary_row_value)).setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(amount, "priceDecimal", true, true));
        rowsLayout.addView(row);
    }

    /**
     * Parses a formatted amount ("1,234.50"); an empty or unreadable text gives the fallback.
     */
    private double parseAmount(String text, double fallback) {
        // Null, blank, or only commas and spaces gives the fallback without trying to parse.
        if (text == null || text.replace(",", "").trim().isEmpty()) {
            return fallback;
        }
        try {
            // Thousands separators are removed before parsing; for example "1,234.50" becomes
            // 1234.5, and "12a" raises NumberFormatException and returns the fallback.
            return Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
