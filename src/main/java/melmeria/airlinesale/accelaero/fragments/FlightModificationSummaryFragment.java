/*
 * Reviews a flight change and routes it to payment or to confirmation. onCreateView reads the old
 * segment, the new segments and the booking from the arguments and shows both flights. It then
 * requests the balance of the change through loadBalanceSummary. The reply replaces the shared
 * AppConstant.TRANSACTIONID and reaches showBalance, which fills the charge list, sets balance and
 * only then enables Confirm. On Confirm, a positive balance goes to openPayment, which builds the
 * passengers' ancillary request with buildAncillaryRequest using the new transaction id; any other
 * balance goes to openConfirmation.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.EditAncillaryPriceSummaryAdapter;
import melmeria.airlinesale.accelaero.models.ancillaries.PassengerWiseSelectedAncillary;
import melmeria.airlinesale.accelaero.models.request.AncillaryPrice;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryRequest;
import melmeria.airlinesale.accelaero.models.request.Assignee;
import melmeria.airlinesale.accelaero.models.request.BookingSummaryRequest;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryModify;
import melmeria.airlinesale.accelaero.models.request.PreferenceRequestAncilliary;
import melmeria.airlinesale.accelaero.models.request.SelectedItem;
import melmeria.airlinesale.accelaero.models.request.SelectionAncilliary;
import melmeria.airlinesale.accelaero.models.response.Ancillary;
import melmeria.airlinesale.accelaero.models.response.AncillaryScope;
import melmeria.airlinesale.accelaero.models.response.BalanceSummaryModel.BalanceSummaryResponse;
import melmeria.airlinesale.accelaero.models.response.ChargeBreakdown;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingSegment;
import melmeria.airlinesale.accelaero.models.response.PassengerBook;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.viewmodel.PriceSummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Flight change: review before the change is made, opened by SelectFaresFragment once the new
 * flight and fare are quoted (booking/selectNewBookingFare). It reads the arguments that
 * SelectFlightFragment and SelectFaresFragment build: "LOAD_FLIGHT_DATA" (the booked segment being
 * changed), "PARCABLE_ARRAY" (the reservation segments on the new flight), "loadBookingData" (the
 * booking; its passengers' ancillary scopes carry the RPH of the new flight they move to),
 * "lastName", "newModifiedDateTime", "ORIGIN", "DESTINATION" and "CURRENCY". It asks the balance of
 * the change (booking/getBalanceSummary) and shows the current and the new flight, the charges and
 * the amount to pay.
 * Confirm: with an amount to pay, the payment screen (ModificationPaymodeSelectFragment, open_from
 * "MODIFY") with the passengers' ancillaries for the new flight; with nothing to pay, the
 * confirmation (FragmentModifyConfirmBooking, TYPE 1), which confirms the requoted booking.
 */
public class FlightModificationSummaryFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FlightModificationSummaryFragment.class.getSimpleName();

    private LoadBookingData bookingData;
    private LoadBookingReservationSegment bookedSegment;
    private ArrayList<LoadBookingReservationSegment> newSegments;
    private String lastName, newModifiedDateTime, origin, destination, currency;
    /**
     * Total payment from the balance reply; 0 until showBalance parses it, and it alone decides
     * where Confirm leads.
     */
    private double balance;

    private RecyclerView chargesList;
    private TextView currencyText, totalText;
    private Button confirmButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_modification_summary, container, false);
        Bundle arguments = getArguments();
        // All arguments are read on each view creation; the bundle is assumed present and
        // complete.
        bookingData = (LoadBookingData) arguments.getSerializable("loadBookingData");
        bookedSegment = (LoadBookingReservationSegment) arguments.getSerializable("LOAD_FLIGHT_DATA");
        newSegments = arguments.getParcelableArrayList("PARCABLE_ARRAY");
        lastName = arguments.getString("lastName");
        newModifiedDateTime = arguments.getString("newModifiedDateTime");
        origin = arguments.getString("ORIGIN");
        destination = arguments.getString("DESTINATION");
        currency = arguments.getString("CURRENCY");

        ((TextView) view.findViewById(R.id.tv_tittle_toolbar)).setText(getString(R.string.flight_modification_summary));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_modify_summary_pnr)).setText(bookingData.getBookingInfoTO().getPnr());

        List<LoadBookingSegment> currentFlight = new ArrayList<>();
        // The current flight is the single booked segment, while the new flight lists every
        // reservation segment it spans.
        currentFlight.add(bookedSegment.getSegment());
        ((TextView) view.findViewById(R.id.tv_modify_summary_current_flight)).setText(describeFlights(currentFlight));
        List<LoadBookingSegment> newFlight = new ArrayList<>();
        for (LoadBookingReservationSegment segment : newSegments) {
            newFlight.add(segment.getSegment());
        }
        ((TextView) view.findViewById(R.id.tv_modify_summary_new_flight)).setText(describeFlights(newFlight));

        chargesList = view.findViewById(R.id.rv_modify_summary_charges);
        chargesList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        currencyText = view.findViewById(R.id.tv_modify_summary_currency);
        totalText = view.findViewById(R.id.tv_modify_summary_total);
        confirmButton = view.findViewById(R.id.btn_modify_summary_confirm);
        confirmButton.setOnClickListener(this);
        // Enabled once the balance of the change is known.
        confirmButton.setEnabled(false);
        showAppSpecificUI(view);

        // Without a network no request is sent, so Confirm stays disabled on this view.
        if (Utility.isNetworkAvailable(true)) {
            loadBalanceSummary();
        }
        return view;
    }

    /**
     * One line per segment: route, flight number, departure date and time.
     */
    private String describeFlights(List<LoadBookingSegment> segments) {
        // A newline goes only between segments; an empty list yields an empty string.
        StringBuilder text = new StringBuilder();
        for (LoadBookingSegment segment : segments) {
            if (text.length() > 0) {
                text.append("\n");
            }
            // The local departure time feeds both the date and the time parts; each line reads
            // segment code, flight designator, date and time.
            String departure = segment.getDepartureDateTime().getLocal();
            text.append(segment.getSegmentCode()).append("  ").append(segment.getFilghtDesignator()).append("  ")
                    .append(DateTimeUtility.convertDateInToDate3(departure)).append(" ")
                    .append(DateTimeUtility.convertDateInToTime(departure));
        }
        return text.toString();
    }

    /**
     * The balance of the requoted booking; its transaction id is the one the payment or the
     * confirmation sends next.
     */
    private void loadBalanceSummary() {
        // The progress bar is hidden in both callbacks, whatever the outcome.
        activity.showProgressBar();
        FinalSummaryModify dataModel = new FinalSummaryModify();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setSessionId(AppConstant.SESSIONID);
        // Sends the transaction id current at this point; a successful reply replaces it.
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        BookingSummaryRequest summaryRequest = new BookingSummaryRequest();
        summaryRequest.setDataModel(dataModel);
        request.getBalanceSummary(summaryRequest).enqueue(new Callback<BalanceSummaryResponse>() {
            @Override
            public void onResponse(@NonNull Call<BalanceSummaryResponse> call, @NonNull Response<BalanceSummaryResponse> response) {
                activity.hideProgressBar();
                BalanceSummaryResponse summaryResponse = response.body();
                if (summaryResponse != null) {
                    // Success must be exactly Boolean.TRUE; a null flag is handled as a failure.
                    // Failures show the first error, else the first message, else the top-level
                    // description.
                    if (summaryResponse.getData() != null && Boolean.TRUE.equals(summaryResponse.getData().getSuccess())) {
                        // Stored globally before showBalance enables Confirm, so
                        // buildAncillaryRequest and the next screens always use this id.
                        AppConstant.TRANSACTIONID = summaryResponse.getData().getTransactionId();
                        showBalance(summaryResponse.getData().getBalanceSummary());
                    } else if (summaryResponse.getData() != null && summaryResponse.getData().getErrors() != null && !summaryResponse.getData().getErrors().isEmpty()) {
                        showError(call, summaryResponse.getData().getErrors().get(0));
                    } else if (summaryResponse.getData() != null && summaryResponse.getData().getMessages() != null && !summaryResponse.getData().getMessages().isEmpty()) {
                        showError(call, summaryResponse.getData().getMessages().get(0));
                    } else {
                        showError(call, summaryResponse.getMessage().getDescription());
                    }
                } else {
                    try {
                        // An unreadable error body is only printed; no toast appears and Confirm
                        // stays disabled.
                        showError(call, NetworkError.getErrorMessageUserDescription(response.errorBody().string()));
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BalanceSummaryResponse> call, @NonNull Throwable t) {
                activity.hideProgressBar();
                // On a transport failure the throwable's message is toasted and logged, and
                // Confirm remains disabled.
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                        AnalyticsUtility.Screens.PRICE_SUMMARY, "modify".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Shows the reply's error and logs it, as the modification screens do.
     */
    private void showError(Call<?> call, String error) {
        activity.showToast(error);
        AnalyticsUtility.logError(getActivity(), "", "", "", error, call.request().url().toString(),
                AnalyticsUtility.Screens.PRICE_SUMMARY, "modify".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
    }

    private void showBalance(LoadBookingData.BalanceSummary balanceSummary) {
        List<PriceSummary> rows = new ArrayList<>();
        // Reset on every call, so a null summary or a missing total leaves 0 and Confirm leads to
        // the confirmation.
        balance = 0;
        if (balanceSummary != null) {
            if (balanceSummary.getChargeBreakdown() != null) {
                for (ChargeBreakdown chargeBreakdown : balanceSummary.getChargeBreakdown()) {
                    PriceSummary row = new PriceSummary();
                    row.setDescOne(chargeBreakdown.getType());
                    row.setCodePrice(currency);
                    // Each row carries the CURRENCY argument, not a currency from the reply.
                    row.setPrice(chargeBreakdown.getAmount());
                    rows.add(row);
                }
            }
            if (balanceSummary.getTotalPayment() != null) {
                // For example, "25.50" gives 25.5, so Confirm opens the payment screen.
                balance = Double.parseDouble(balanceSummary.getTotalPayment());
            }
        }
        chargesList.setAdapter(new EditAncillaryPriceSummaryAdapter(activity, rows));
        currencyText.setText(currency);
        totalText.setText(formattedBalance());
        // Enabled even when the summary was null and no rows were added.
        confirmButton.setEnabled(true);
    }

    private String formattedBalance() {
        return Utility.getPriceAmountAsFormat(balance, "priceDecimal", true, true);
    }

    /**
     * The ancillaries the passengers hold, one request per ancillary type, each passenger's
     * selections with the scopes SelectFaresFragment marked with the new flight's RPH. Infants hold
     * none of their own.
     */
    private AncillaryPriceRequest buildAncillaryRequest() {
        // LinkedHashMap keeps types in first-seen order. For example, passenger 1 with baggage and
        // meal and passenger 2 with meal give baggage:[p1] followed by meal:[p1, p2].
        Map<String, List<PreferenceRequestAncilliary>> preferencesByType = new LinkedHashMap<>();
        for (PassengerBook passenger : bookingData.getPassengers()) {
            // Infants and passengers without a selection list are skipped.
            if (passenger.getPaxType().equalsIgnoreCase("Infant") || passenger.getPassengerWiseSelectedAncillaries() == null) {
                continue;
            }
            for (PassengerWiseSelectedAncillary passengerAncillary : passenger.getPassengerWiseSelectedAncillaries()) {
                // Each passenger's entry for one type becomes one preference with one selection
                // per scope.
                List<SelectionAncilliary> selections = new ArrayList<>();
                for (AncillaryScope ancillaryScope : passengerAncillary.getAncillaryScopes()) {
                    List<SelectedItem> selectedItems = new ArrayList<>();
                    for (Ancillary ancillary : ancillaryScope.getAncillaries()) {
                        SelectedItem selectedItem = new SelectedItem();
                        selectedItem.setId(ancillary.getId());
                        selectedItem.setOfferItemId(ancillary.getOfferItemId());
                        selectedItem.setInput(null);
                        // A quantity is sent only when the ancillary has one; otherwise it stays
                        // null.
                        selectedItem.setQuantity(ancillary.getQuantity() != null ? Integer.valueOf(ancillary.getQuantity()) : null);
                        selectedItems.add(selectedItem);
                    }
                    SelectionAncilliary selection = new SelectionAncilliary();
                    selection.setScope(ancillaryScope.getScope());
                    selection.setSelectedItems(selectedItems);
                    selections.add(selection);
                }
                // An entry with no scopes adds no preference, so a type with no selections at all
                // never appears.
                if (selections.isEmpty()) {
                    continue;
                }
                Assignee assignee = new Assignee();
                assignee.setAssignType("PASSENGER");
                // The passenger RPH sent is the booking's pax sequence written as text.
                assignee.setPassengerRph(String.valueOf(passenger.getPaxSequence()));
                PreferenceRequestAncilliary preference = new PreferenceRequestAncilliary();
                preference.setAssignee(assignee);
                preference.setSelections(selections);
                if (!preferencesByType.containsKey(passengerAncillary.getAncillaryType())) {
                    preferencesByType.put(passengerAncillary.getAncillaryType(), new ArrayList<>());
                }
                preferencesByType.get(passengerAncillary.getAncillaryType()).add(preference);
            }
        }
        List<AncillaryRequest> ancillaries = new ArrayList<>();
        for (Map.Entry<String, List<PreferenceRequestAncilliary>> entry : preferencesByType.entrySet()) {
            AncillaryRequest ancillaryRequest = new AncillaryRequest();
            ancillaryRequest.setType(entry.getKey());
            ancillaryRequest.setPreferences(entry.getValue());
            ancillaries.add(ancillaryRequest);
        }
        AncillaryPrice ancillaryPrice = new AncillaryPrice();
        ancillaryPrice.setApp(Utility.getAppInfo());
        ancillaryPrice.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        ancillaryPrice.setSessionId(AppConstant.SESSIONID);
        // Takes the transaction id stored by the balance reply, so this request must be built
        // after that reply.
        ancillaryPrice.setTransactionId(AppConstant.TRANSACTIONID);
        ancillaryPrice.setAncillaries(ancillaries);
        AncillaryPriceRequest ancillaryPriceRequest = new AncillaryPriceRequest();
        ancillaryPriceRequest.setDataModel(ancillaryPrice);
        return ancillaryPriceRequest;
    }

    private void openPayment() {
        Bundle bundle = new Bundle();
        bundle.putString("myBooking", bookingData.getBookingInfoTO().getPnr());
        bundle.putString("navigation_from", "MODIFY");
        bundle.putString("open_from", "MODIFY");
        // The ancillary request is built at the moment Confirm is tapped, from the booking in the
        // arguments.
        bundle.putSerializable("ancillaryRequest", buildAncillaryRequest());
        bundle.putString("CURRENCY", currency);
        // The amount to pay travels as the same formatted text shown in the total.
        bundle.putString("finalModify", formattedBalance());
        bundle.putString("ORIGIN", origin);
        bundle.putString("DESTINATION", destination);
        activity.replaceFragment(R.id.fl_main, new ModificationPaymodeSelectFragment(), true, bundle);
    }

    private void openConfirmation() {
        Bundle bundle = new Bundle();
        // The confirmation receives the PNR, last name and new date-time rather than the quote
        // data.
        bundle.putInt("TYPE", 1);
        bundle.putBoolean("isExternal", false);
        bundle.putString("myBooking", bookingData.getBookingInfoTO().getPnr());
        bundle.putString("newModifiedDateTime", newModifiedDateTime);
        bundle.putString("lastName", lastName);
        bundle.putString("open_from", "MODIFY");
        activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_summary_confirm:
                // Only a positive balance opens payment; for example, 0 or -12.5 goes straight to
                // the confirmation.
                if (balance > 0) {
                    openPayment();
                } else {
                    openConfirmation();
                }
                break;
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
        }
    }
}
