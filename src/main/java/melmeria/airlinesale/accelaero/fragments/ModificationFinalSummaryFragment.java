/*
 * Builds the modification review from objects left in ExtendedDataHolder and passes them on.
 * onCreate pulls every value once. onCreateView fills the charge list and sets balance from the
 * balance summary's total. onClick uses balance to choose a path, and each path builds its bundle
 * from the same fields. balance is set only in onCreateView, so the view must exist before a
 * continue tap.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.EditAncillaryPriceSummaryAdapter;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.response.ChargeBreakdown;
import melmeria.airlinesale.accelaero.models.response.FinalSummaryModifyResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.viewmodel.PriceSummary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Review of a booking modification before payment (opened by FinalEditAncillariesFragment with
 * request code 309). It reads from ExtendedDataHolder the booking ("contact_detail_data"), the
 * balance answer of the modification ("ancillaryModifyPrice"), the priced ancillary request
 * ("ancillaryRequest"), the segments ("depart_list", "return_list"), where the flow started
 * ("fragment_open_from", "edit_passenger_detail") and the origin country
 * ("source_origin_country_code"). It shows the charge breakdown and the balance to pay.
 * Continue: with a balance above zero the payment screen (ModificationPaymodeSelectFragment) is
 * opened with the request and the total; with nothing to pay the confirmation
 * (FragmentModifyConfirmBooking, TYPE 1) updates the booking without payment.
 */
public class ModificationFinalSummaryFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = ModificationFinalSummaryFragment.class.getSimpleName();

    private LoadBookingData bookingData;
    private FinalSummaryModifyResponse modifyResponse;
    private AncillaryPriceRequest ancillaryRequest;
    private ArrayList<LoadBookingReservationSegment> departSegments;
    private String openFrom;
    private EnumConstants.SummaryFragmentOpenIntentType openIntentType;
    private String originCountryCode;
    /**
     * The total to pay, parsed in onCreateView. It stays 0 when the summary or its total is
     * missing, and a 0 sends continue to the no-payment confirmation.
     */
    private double balance;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        bookingData = (LoadBookingData) extendedDataHolder.getExtra("contact_detail_data");
        modifyResponse = (FinalSummaryModifyResponse) extendedDataHolder.getExtra("ancillaryModifyPrice");
        ancillaryRequest = (AncillaryPriceRequest) extendedDataHolder.getExtra("ancillaryRequest");
        // The unchecked cast checks only that the value is an ArrayList; an element of another
        // type fails later, when it is read. A key missing from the holder leaves its field null.
        departSegments = (ArrayList<LoadBookingReservationSegment>) extendedDataHolder.getExtra("depart_list");
        openFrom = (String) extendedDataHolder.getExtra("fragment_open_from");
        openIntentType = (EnumConstants.SummaryFragmentOpenIntentType) extendedDataHolder.getExtra("edit_passenger_detail");
        originCountryCode = (String) extendedDataHolder.getExtra("source_origin_country_code");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modification_final_summary, container, false);
        ((TextView) view.findViewById(R.id.tv_summary_pnr)).setText(bookingData.getBookingInfoTO().getPnr());

        List<PriceSummary> rows = new ArrayList<>();
        // Reset so that a view rebuilt from the back stack recomputes the total from the response
        // instead of keeping the old value.
        balance = 0;
        // A null response or null data both give no summary, which leaves an empty charge list and
        // a zero balance.
        LoadBookingData.BalanceSummary balanceSummary = modifyResponse != null && modifyResponse.getData() != null
                ? modifyResponse.getData().getBalanceSummary() : null;
        if (balanceSummary != null) {
            if (balanceSummary.getChargeBreakdown() != null) {
                for (ChargeBreakdown chargeBreakdown : balanceSummary.getChargeBreakdown()) {
                    PriceSummary row = new PriceSummary();
                    row.setDescOne(chargeBreakdown.getType());
                    // Every row takes the currently selected app currency, not a currency from the
                    // response.
                    row.setCodePrice(AppConstant.SELECTEDCURRENCY);
                    row.setPrice(chargeBreakdown.getAmount());
                    rows.add(row);
                }
            }
            if (balanceSummary.getTotalPayment() != null) {
                // The total arrives as text; for example "125.50" gives 125.5. Text that is not a
                // number throws NumberFormatException. A negative total takes the no-payment path,
                // because only values above zero count as something to pay.
                balance = Double.parseDouble(balanceSummary.getTotalPayment());
            }
        }
        RecyclerView chargesList = view.findViewById(R.id.rv_summary_charges);
        chargesList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        chargesList.setAdapter(new EditAncillaryPriceSummaryAdapter(activity, rows));
        ((TextView) view.findViewById(R.id.tv_summary_currency)).setText(AppConstant.SELECTEDCURRENCY);
        ((TextView) view.findViewById(R.id.tv_summary_total)).setText(formattedBalance());

        view.findViewById(R.id.iv_summary_back).setOnClickListener(this);
        view.findViewById(R.id.bt_summary_continue).setOnClickListener(this);
        showAppSpecificUI(view);
        return view;
    }

    private String formattedBalance() {
        // The same string fills the total view and the payment bundle's "finalModify", so payment
        // receives exactly the amount the user saw.
        return Utility.getPriceAmountAsFormat(balance, "priceDecimal", true, true);
    }

    private int openIntentOrdinal() {
        // With no type in the holder, FINAL_EDIT_ANCILLARY is assumed. Receivers get the ordinal
        // as an int, so reordering the enum changes what they read.
        return openIntentType != null ? openIntentType.ordinal() : EnumConstants.SummaryFragmentOpenIntentType.FINAL_EDIT_ANCILLARY.ordinal();
    }

    private void openPayment() {
        Bundle bundle = new Bundle();
        bundle.putString("myBooking", bookingData.getBookingInfoTO().getPnr());
        bundle.putString("navigation_from", "MODIFY");
        bundle.putSerializable("ancillaryRequest", ancillaryRequest);
        bundle.putString("CURRENCY", AppConstant.SELECTEDCURRENCY);
        bundle.putString("finalModify", formattedBalance());
        bundle.putString("open_from", openFrom);
        bundle.putInt("payment_fragment_open_from", openIntentOrdinal());
        bundle.putString("source_origin_country_code", originCountryCode);
        // With no depart segments, ORIGIN and DESTINATION are left out of the bundle.
        if (departSegments != null && !departSegments.isEmpty()) {
            // Only the first depart segment is used. "CMB/SHJ" gives ORIGIN CMB and DESTINATION
            // SHJ, while "CMB/SHJ/CAI" gives CMB and CAI and skips the middle stop. A code without
            // "/" gives the same value for both.
            String[] route = departSegments.get(0).getSegment().getSegmentCode().split("/");
            bundle.putString("ORIGIN", route[0]);
            bundle.putString("DESTINATION", route[route.length - 1]);
        }
        activity.replaceFragment(R.id.fl_main, new ModificationPaymodeSelectFragment(), true, bundle);
    }

    private void openConfirmationWithoutPayment() {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 1);
        bundle.putBoolean("isExternal", false);
        bundle.putString("myBooking", bookingData.getBookingInfoTO().getPnr());
        if (departSegments != null && !departSegments.isEmpty()) {
            // The local departure time of the first depart segment becomes newModifiedDateTime; it
            // is left out when there are no segments.
            bundle.putString("newModifiedDateTime", departSegments.get(0).getSegment().getDepartureDateTime().getLocal());
        }
        // Contact info must be present here, because it is not null-checked.
        bundle.putString("lastName", bookingData.getContactInfo().getLastName());
        bundle.putString("open_from", openFrom);
        bundle.putInt("payment_fragment_open_from", openIntentOrdinal());
        activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_summary_continue:
                // A balance of exactly 0 also goes to the confirmation.
                if (balance > 0) {
                    openPayment();
                } else {
                    openConfirmationWithoutPayment();
                }
                break;
            case R.id.iv_summary_back:
                // The target fragment hears RESULT_OK with an empty Intent only on back, never on
                // continue. The call is skipped when no target was set.
                activity.getSupportFragmentManager().popBackStack();
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
                }
                break;
        }
    }
}
