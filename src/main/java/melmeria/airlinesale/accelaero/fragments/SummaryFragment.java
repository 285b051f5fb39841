/*
 * Shows the booking summary for a chosen fare: passenger counts, the outbound and an optional
 * return flight list, a price breakdown by passenger type with tax, discount, service tax and
 * administration fee rows, and a total in the selected currency. The traveller counts, selected
 * ticket and search request arrive as serializable fragment arguments in onCreate. initViews binds
 * the views once the activity is created, and populateSummary then fills them. The continue button
 * either asks the server whether the saved session is still signed in, falling back to a
 * background sign-in with saved credentials or to the login screen, or opens the login screen
 * directly; a confirmed sign-in adds the passenger details screen with the same arguments. A local
 * broadcast receiver, listening from onStart until onPause or onDestroy, also opens passenger
 * details when a login is reported elsewhere.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.ComonWebviewActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.SummaryFlightAdapter;
import melmeria.airlinesale.accelaero.adapters.SummaryFlightArrivalAdapter;
import melmeria.airlinesale.accelaero.adapters.SummaryFragmentPriceSummaryAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.callback.DebouncingOnClickListener;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.SearchRequest;
import melmeria.airlinesale.accelaero.models.request.TravellerQuantity;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.SummeryDelayClick;
import melmeria.airlinesale.accelaero.viewmodel.PriceSummary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the inherited activity field for navigation (replaceFragment, addFragments), progress
 * display and toasts, and casts it to MainActivity in onStart, so the host must be a MainActivity.
 */
public class SummaryFragment extends BaseFragment {

    /**
     * Disabled while the login check runs so the user cannot leave mid-request; it is re-enabled
     * on a failed check, a null body, a fallback to the login screen, or through enableBackBT.
     */
    private ImageView backImageView;
    private TextView totalPriceText, totalPriceCodeText, adultCountText, childCountText, infantCountText;
    private TextView equPriceCodeText, equPriceValueText;
    private Button selectFareButton;
    private ImageView adultIcon, childIcon, infantIcon;
    /**
     * Read from the "BOOKING_REQUEST" argument and forwarded unchanged to the next screens;
     * buildAnalyticsBundle reads its data model for the traveller counts it reports.
     */
    private SearchFlightRequest bookingRequest;
    /**
     * Kept past onCreate so buildAnalyticsBundle can read the fare bundle strings from it and the
     * captcha dialog can receive it when the login check gets a non-JSON reply.
     */
    private Bundle arguments;
    private RecyclerView flightRecyclerView;
    private RecyclerView arrivalRecyclerView;
    public static final String TAG = SummaryFragment.class.getSimpleName();
    /**
     * Equivalent-price row, made visible by populateSummary when the ticket currency differs from
     * AppConstant.SELECTEDCURRENCY.
     */
    private RelativeLayout equSummaryLayout;
    /**
     * Holds the counts as strings; populateSummary writes them straight into text views and parses
     * them with Integer.parseInt for the per-type price rows, so they must be numeric text.
     */
    private TravellerQuantity travellerQuantity;
    /**
     * The priced selection whose data supplies the origin-destination legs, the pricing totals,
     * the per-passenger-type fares and the ticket currency.
     */
    private SelectTicket selectTicket;
    /**
     * Wraps the return flight list; hidden in initViews and shown by populateSummary when the
     * ticket has exactly two legs.
     */
    LinearLayout flightSummaryLayout;
    /**
     * First origin-destination leg; buildAnalyticsBundle reads its first available option's first
     * segment for the flight number.
     */
    OriginDestinationResponse outboundResponse;
    /**
     * Second leg, set only when the ticket has two legs.
     */
    OriginDestinationResponse inboundResponse;
    private RecyclerView priceRecyclerView;
    /**
     * Rebuilt from an empty list on each populateSummary run and handed to a new price adapter.
     */
    private ArrayList<PriceSummary> priceSummaries;
    private SummaryFlightAdapter flightAdapter;
    private SummaryFlightArrivalAdapter arrivalAdapter;
    private SummaryFragmentPriceSummaryAdapter priceSummaryAdapter;
    /**
     * Base fare plus the discount amount from the pricing total; 0.0 when any link of the pricing
     * chain is null.
     */
    private Double totalFare;
    /**
     * Surcharge plus tax, minus the segment service tax when one is given; set only when the
     * pricing total exists.
     */
    private double totalTax;

    private final String zeroText = "0";
    private final String oneText = "1";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; view lookups wait for onActivityCreated, where getView returns this
        // inflated layout.
        return inflater.inflate(R.layout.summary_layout, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding must run before populateSummary, which writes into the fields initViews assigns.
        initViews(getView());
        populateSummary();


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is null if its key is missing; populateSummary skips all its work when the
        // traveller counts are null, but with counts present it reads selectTicket without a null
        // check, so both must be supplied together.
        arguments = getArguments();
        if (arguments != null) {
            travellerQuantity = (TravellerQuantity) arguments.getSerializable("PASSENGER");
            selectTicket = (SelectTicket) arguments.getSerializable("SEARCH_FARE_FLIGHT");
            bookingRequest = (SearchFlightRequest) arguments.getSerializable("BOOKING_REQUEST");
        }
        if (selectTicket != null) {
            selectTicket.toString();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; the receiver is also removed in onPause.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginBroadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver listens only between onStart and onPause, so a login broadcast sent while
        // this screen is paused or stopped is not acted on here.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginBroadcastReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
        // The action string must match the one used by whoever sends the login-completed
        // broadcast; no other filter is applied.
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginBroadcastReceiver, new IntentFilter("summaryBroadcast"));
    }

    /**
     * Binds every view field, sets up the three vertical lists, wires the back and continue
     * clicks, and builds the tappable terms sentence.
     */
    private void initViews(View view) {
        equSummaryLayout = view.findViewById(R.id.summaryEquRL);
        equPriceCodeText = view.findViewById(R.id.equSummaryPriceCodeTV);
        equPriceValueText = view.findViewById(R.id.equSummaryPriceValTV);
        selectFareButton = view.findViewById(R.id.btn_selectFareList);
        // The button caption is looked up by key through InsiderUtility, with the
        // continue-to-passenger-details string resource passed as the second argument.
        selectFareButton.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("flight_summary_continue_btn", getString(R.string.btn_text_continue_passenger_details)));
        totalPriceText = view.findViewById(R.id.summary_foot_total_price_tv);
        totalPriceCodeText = view.findViewById(R.id.summary_foot_total_price_code_tv1);
        adultCountText = view.findViewById(R.id.summary_adult_tv);
        childCountText = view.findViewById(R.id.summary_child_tv);
        infantCountText =  view.findViewById(R.id.summary_infant_tv);

        TextView tvTermsConditions = view.findViewById(R.id.tvTermsConditions);

        adultIcon = view.findViewById(R.id.iv_adult);
        childIcon = view.findViewById(R.id.iv_child);
        infantIcon =  view.findViewById(R.id.iv_infant);

        flightSummaryLayout = view.findViewById(R.id.flight_summary_layout2);

        // Hidden up front so a one-way ticket never shows an empty return section; populateSummary
        // reveals it for two legs.
        flightSummaryLayout.setVisibility(View.GONE);
        backImageView = view.findViewById(R.id.iv_back_summary);
        flightRecyclerView = view.findViewById(R.id.myRecycleView);

        // backClickListener switches on the view id, and this image is the one view given it.
        backImageView.setOnClickListener(backClickListener);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        flightRecyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the list does not run its own scrolling inside the
        // screen's scrolling parent; the same is done for the arrival and price lists.
        flightRecyclerView.setNestedScrollingEnabled(false);

        arrivalRecyclerView = view.findViewById(R.id.arrivalRecycle);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        arrivalRecyclerView.setLayoutManager(linearLayoutManager1);
        arrivalRecyclerView.setNestedScrollingEnabled(false);

        priceRecyclerView = view.findViewById(R.id.summary_price_recycle_view);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        priceRecyclerView.setLayoutManager(linearLayoutManager2);
        priceRecyclerView.setNestedScrollingEnabled(false);

        // The continue button is looked up again by id rather than through selectFareButton; both
        // refer to the same view. The bundle carries the traveller counts, ticket and search
        // request under the same keys that onCreate reads, so the next screen can read them the
        // same way.
        view.findViewById(R.id.btn_selectFareList).setOnClickListener(new SummeryDelayClick() {
            @Override
            public void performClick(View v) {

                Bundle arg = new Bundle();
                arg.putSerializable("PASSENGER",travellerQuantity);
                arg.putSerializable("SEARCH_FARE_FLIGHT",selectTicket);
                arg.putSerializable("BOOKING_REQUEST",bookingRequest);

                // The add-to-cart event is sent before the login branch, so it fires for both
                // logged-in and logged-out users.
                AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_TO_CART, buildAnalyticsBundle());

                if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                    // With the saved login flag set, the stored login data must be present, since
                    // its email is read without a null check; the server check decides whether the
                    // session is still valid.
                    checkCustomerLogin(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
                }
                else {
                    // Without a saved login the login screen replaces this one and receives the
                    // same three booking values.
                    activity.replaceFragment(R.id.fl_main, new LoginFasterBooking(), true, arg);
                }
            }
        });

        // The terms sentence must contain both the terms phrase and the privacy phrase as exact
        // substrings; indexOf returns -1 for a phrase the translation does not include.
        String textUnderline = getResources().getString(R.string.proceed_term_conditions);
        String t_c_text = getResources().getString(R.string.term_and_conditions);
        int t_cs_start = textUnderline.indexOf(t_c_text);
        String privacy_text = getResources().getString(R.string.privacy_policy);
        int privacy_text_start = textUnderline.indexOf(privacy_text);
        // A coloured marker prepended to the sentence.
        SpannableString star = new SpannableString("* ");

        SpannableString ss = new SpannableString(textUnderline);
        ClickableSpan clickableSpan11 = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                // Every "en" in the address is swapped for the current app language code before
                // the page is opened in ComonWebviewActivity, tagged with the terms key.
                String aa = "https://www.carrier.example/en/terms-and-conditions";
                aa = aa.replace("en", AppPrefence.INSTANCE.getAppLanguageCode());
                startActivity(new Intent(SummaryFragment.this.requireActivity(), ComonWebviewActivity.class).putExtra("url_external", aa).putExtra("url_external_key", "keyTermCondition"));
                // Replaces the default activity transition with a fade.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        ClickableSpan clickableSpan12 = new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                // Same pattern as the terms span, opening the privacy page under the privacy key.
                String aa = "https://www.carrier.example/en/privacy-policy";
                aa = aa.replace("en", AppPrefence.INSTANCE.getAppLanguageCode());
                startActivity(new Intent(SummaryFragment.this.requireActivity(), ComonWebviewActivity.class).putExtra("url_external", aa).putExtra("url_external_key", "keyPrivacy_policy"));
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };

        // Click spans run from each phrase's start to start plus its length; these two calls use
        // the raw indexOf results, so they depend on both phrases being found.
        ss.setSpan(clickableSpan11, t_cs_start, t_c_text.length() + t_cs_start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan12, privacy_text_start, privacy_text.length() + privacy_text_start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour spans clamp a missing phrase to an empty span at offset 0; for example, a
        // start of -1 becomes a span from 0 to 0, which colours nothing.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.AmountColor)), t_cs_start < 0 ? 0 : t_cs_start, t_cs_start < 0 ? 0 : t_cs_start + t_c_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.AmountColor)), privacy_text_start < 0 ? 0 : privacy_text_start, privacy_text_start < 0 ? 0 : privacy_text_start + privacy_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        star.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.AmountColor)), 0, star.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // append copies the spans of ss along with its text and shifts them past the two-character
        // marker, so the click ranges still line up with the phrases.
        spannableStringBuilder.append(star);
        spannableStringBuilder.append(ss);

        tvTermsConditions.setText(spannableStringBuilder);
        // ClickableSpan taps are delivered only when the TextView uses a link-aware movement
        // method.
        tvTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());

        showAppSpecificUI(view);
    }

    /**
     * Debounced so repeated taps in quick succession do not pop the back stack more than once.
     */
    private final DebouncingOnClickListener backClickListener = new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back_summary:
                    activity.onBackPressed();
                    break;
            }
        }
    };

    /**
     * Fills the header counts, currency totals, flight lists and price rows, then sends the
     * landing analytics event. All view work depends on travellerQuantity being non-null; the
     * analytics event is sent in every case.
     */
    private void populateSummary() {
        if (travellerQuantity != null) {
            // Counts are strings, so setText receives them as text; only non-zero types are
            // switched to visible here, and their starting visibility comes from the layout.
            adultCountText.setText(travellerQuantity.getAdultCount());
            childCountText.setText(travellerQuantity.getChildCount());
            infantCountText.setText(travellerQuantity.getInfantCount());
            if (!AppUtils.isMatchString(travellerQuantity.getAdultCount(), "0")) {
                adultCountText.setVisibility(View.VISIBLE);
                adultIcon.setVisibility(View.VISIBLE);
            }
            if (!AppUtils.isMatchString(travellerQuantity.getChildCount(), "0")) {
                childCountText.setVisibility(View.VISIBLE);
                childIcon.setVisibility(View.VISIBLE);

            }
            if (!AppUtils.isMatchString(travellerQuantity.getInfantCount(), "0")) {
                infantCountText.setVisibility(View.VISIBLE);
                infantIcon.setVisibility(View.VISIBLE);
            }

            totalPriceCodeText.setText(AppConstant.SELECTEDCURRENCY);
            // The displayed total is the pricing total plus the administration fee when present;
            // for example, 120.0 and a fee of 5.0 show 125.0. Any exception along the chain is
            // swallowed, leaving 0.0 when the price itself could not be read.
            Double totalPriceFormat = 0.0;
            try {
                totalPriceFormat = selectTicket.getData().getSelectedFlightPricing().getTotal().getPrice();

                if(selectTicket.getData().getSelectedFlightPricing().getAdministrationFee()!=null){
                    totalPriceFormat += selectTicket.getData().getSelectedFlightPricing().getAdministrationFee();
                }

            } catch (Exception ex) {

            }

            // Visible Equ summary if different currency
            if (!selectTicket.getData().getCurrency().equals(AppConstant.SELECTEDCURRENCY)){
                // The equivalent row shows the ticket's own currency code and the raw total
                // formatted by Utility.formatDoubleVal, while the main total below goes through
                // getCurrencyRate for the selected currency.
                equSummaryLayout.setVisibility(View.VISIBLE);
                equPriceCodeText.setText(selectTicket.getData().getCurrency());
                equPriceValueText.setText(Utility.formatDoubleVal(totalPriceFormat));
            }


            // The main total text is also read back by buildAnalyticsBundle as the event value, so
            // it must be set before the landing event is built at the end of this method.
            totalPriceText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, totalPriceFormat, "priceDecimal", true, true));

            // The first leg is treated as outbound; an empty leg list throws here.
            outboundResponse =  selectTicket.getData().getOriginDestinationResponse().get(0);

            // Cached item views from an earlier adapter are dropped before a new adapter is
            // attached, so none are reused with the new data.
            flightRecyclerView.getRecycledViewPool().clear();


            flightAdapter = new SummaryFlightAdapter(activity, outboundResponse);

            flightRecyclerView.setAdapter(flightAdapter);

            // Exactly two legs are read as outbound plus return; with one leg, or any other count,
            // the return section stays hidden and inboundResponse keeps its previous value.
            if (selectTicket.getData().getOriginDestinationResponse().size() == 2) {
                flightSummaryLayout.setVisibility(View.VISIBLE);
                inboundResponse = selectTicket.getData().getOriginDestinationResponse().get(1);
                arrivalRecyclerView.getRecycledViewPool().clear();

                arrivalAdapter = new SummaryFlightArrivalAdapter(activity, inboundResponse);

                arrivalRecyclerView.setAdapter(arrivalAdapter);

            }

            // The list is fresh on each run; rows are appended in this order: one row per
            // passenger type, then tax, then the non-zero discount, service tax and administration
            // fee rows.
            priceSummaries = new ArrayList<>();
            PriceSummary infantSum;
            PriceSummary totalVl;
            PriceSummary childSum;
            PriceSummary adulSum;
            totalFare = 0.0;
            if (selectTicket.getData() != null){
                if (selectTicket.getData().getSelectedFlightPricing() != null) {
                    if (selectTicket.getData().getSelectedFlightPricing().getTotal() != null) {
                        // The discount amount is added, not subtracted; for example, a fare of 200
                        // with a discount of -20 gives 180. The discount object must be non-null
                        // once the total exists.
                        totalFare = selectTicket.getData().getSelectedFlightPricing().getTotal().getFare() + selectTicket.getData().getSelectedFlightPricing().getTotal().getDiscount().getAmount();
                        // For example, a surcharge of 15, a tax of 30 and a service tax of 5 give
                        // 40. totalTax is not reset at the start of this method, so it keeps its
                        // earlier value, 0.0 on the first run, when the total is missing.
                        totalTax = selectTicket.getData().getSelectedFlightPricing().getTotal().getSurcharge() + selectTicket.getData().getSelectedFlightPricing().getTotal().getTax();

                        if (selectTicket.getData().getSelectedFlightPricing().getServiceTaxAmountForSegmentFares() != null) {
                           totalTax = totalTax - selectTicket.getData().getSelectedFlightPricing().getServiceTaxAmountForSegmentFares();

                        }
                   }
                }
            }


            // The getData check guards only the loop; each pricing entry is matched
            // case-insensitively on "AD" or "CH", and any other type code is treated as an infant.
            if(selectTicket.getData() != null)
            for (int i = 0; i < selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().size(); i++) {
                if(selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getPaxType().equalsIgnoreCase("AD")){

                    // A count of 1 gives a singular label and the fare as is; a count above 1
                    // gives a plural label and the fare times the count; a count of 0 adds no row
                    // for that entry.
                    int travellerCount = Integer.parseInt(travellerQuantity.getAdultCount());
                    if (travellerCount == 1) {
                        adulSum = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), "", "", AppConstant.SELECTEDCURRENCY,
                                String.valueOf(withDiscountShare(selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getFare(), selectTicket.getData().getSelectedFlightPricing().getTotal())));
                        priceSummaries.add(adulSum);

                    } else if(travellerCount > 1) {
                        // For example, 2 adults with an entry fare of 100, a booking fare of 300
                        // and a discount of -30 give withDiscountShare(200) = 200 + (-30 × 200 /
                        // 300) = 180.
                        adulSum = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), "", "", AppConstant.SELECTEDCURRENCY,
                                String.valueOf(withDiscountShare(selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getFare() * travellerCount, selectTicket.getData().getSelectedFlightPricing().getTotal())));
                        priceSummaries.add(adulSum);
                    }
                }  else if(selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getPaxType().equalsIgnoreCase("CH")){

                    // Same rule as for adults, reading the child count and using the child or
                    // children label.
                    int travellerCount = Integer.parseInt(travellerQuantity.getChildCount());
                    if (travellerCount == 1) {
                        childSum = new PriceSummary(travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.child), "", "", AppConstant.SELECTEDCURRENCY,
                                String.valueOf(withDiscountShare(selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getFare(), selectTicket.getData().getSelectedFlightPricing().getTotal())));
                        priceSummaries.add(childSum);
                    }else if(travellerCount > 1){
                        childSum = new PriceSummary(travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.children), "", "", AppConstant.SELECTEDCURRENCY,
                                String.valueOf(withDiscountShare(selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getFare() * travellerCount, selectTicket.getData().getSelectedFlightPricing().getTotal())));
                        priceSummaries.add(childSum);
                    }
                } else {
                    // Infants use infant_ for a single passenger and infant for more than one,
                    // with the same fare rule as the other types.
                    int travellerCount = Integer.parseInt(travellerQuantity.getInfantCount());
                    if (travellerCount == 1) {
                        infantSum = new PriceSummary(travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant_), "", "", AppConstant.SELECTEDCURRENCY,
                                String.valueOf(withDiscountShare(selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getFare(), selectTicket.getData().getSelectedFlightPricing().getTotal())));
                        priceSummaries.add(infantSum);
                    } else if(travellerCount > 1){
                        infantSum = new PriceSummary(travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant), "", "", AppConstant.SELECTEDCURRENCY,
                                String.valueOf(withDiscountShare(selectTicket.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(i).getFare() * travellerCount, selectTicket.getData().getSelectedFlightPricing().getTotal())));
                        priceSummaries.add(infantSum);
                    }
                }

            }

            // Builds one combined row whose three label slots hold the adult, child and infant
            // counts, each with a singular string when its count is the text "1" and a plural
            // string otherwise. A slot is left empty when that type is absent. The branches test
            // child count, then infant count, then both present.
            if (travellerQuantity.getChildCount().equalsIgnoreCase("0")) {
                if (travellerQuantity.getInfantCount().equalsIgnoreCase("0")) {
                    // Comparisons are on the text, so a count written as "01" counts as neither
                    // "0" nor "1" and takes the plural or present-type branch.
                    if (travellerQuantity.getAdultCount().equalsIgnoreCase("1")) {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), "", "", AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    } else {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), "", "", AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    }

                } else if (travellerQuantity.getAdultCount().equalsIgnoreCase("1")) {

                    // Adults with infants but no children: the child slot is empty and the infant
                    // slot uses infant_1 for one infant and infant otherwise.
                    if (travellerQuantity.getInfantCount().equalsIgnoreCase("1")) {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), "", travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant_1), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    } else {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), "", travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    }

                } else {

                    if (travellerQuantity.getInfantCount().equalsIgnoreCase("1")) {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), "", travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant_1), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    } else {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), "", travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    }
                }

            } else if(travellerQuantity.getInfantCount().equalsIgnoreCase("0")){

                // Reached only when the child count is not "0", so the check here does not hold
                // and the branches below it decide the row.
                if (travellerQuantity.getChildCount().equalsIgnoreCase("0")) {
                    if (travellerQuantity.getAdultCount().equalsIgnoreCase("1")) {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), "", "", AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    } else {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), "", "", AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    }

                } else if (travellerQuantity.getAdultCount().equalsIgnoreCase("1")) {

                    // Adults with children but no infants: the infant slot is empty and the child
                    // slot uses child for one child and children otherwise.
                    if (travellerQuantity.getChildCount().equalsIgnoreCase("1")) {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.child), "", AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    } else {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.children), "", AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    }

                } else {
                    if (travellerQuantity.getChildCount().equalsIgnoreCase("1")) {
                        totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.child), "", AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    } else {
                       totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.children), "", AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                    }
                }

            } else {
                // All three types present: each slot gets its count and a singular or plural label
                // from its own "1" test.
                if (travellerQuantity.getAdultCount().equalsIgnoreCase("1")) {

                    if (travellerQuantity.getChildCount().equalsIgnoreCase("1")) {

                        if (travellerQuantity.getInfantCount().equalsIgnoreCase("1")) {
                            totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.child), travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant_1), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                        } else {
                            totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), travellerQuantity.getChildCount() + activity.getString(R.string.x)  + activity.getResources().getString(R.string.child), travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                        }

                    } else {

                        if (travellerQuantity.getInfantCount().equalsIgnoreCase("1")) {
                            totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.children), travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant_1), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                        } else {
                            totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adult), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.children), travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                        }
                    }

                } else {

                    if (travellerQuantity.getChildCount().equalsIgnoreCase("1")) {

                        if (travellerQuantity.getInfantCount().equalsIgnoreCase("1")) {
                            totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.child), travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant_1), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                        } else {
                            totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.child), travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                        }

                    } else {

                        if (travellerQuantity.getInfantCount().equalsIgnoreCase("1")) {
                            totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.children), travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant_1), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                        } else {
                            totalVl = new PriceSummary(travellerQuantity.getAdultCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.adults), travellerQuantity.getChildCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.children), travellerQuantity.getInfantCount() + activity.getString(R.string.x) + activity.getResources().getString(R.string.infant), AppConstant.SELECTEDCURRENCY, String.valueOf(totalFare));
                        }
                    }
                }
            }

            // The tax row pads its label with the nine-space string and fills the two middle
            // columns with the six-space string so its value lines up with the passenger rows.
            PriceSummary taxSum = new PriceSummary(getResources().getString(R.string.summaaryPriceTax)+activity.getString(R.string.empty_space_9_char), activity.getString(R.string.empty_space_6_char), activity.getString(R.string.empty_space_6_char), AppConstant.SELECTEDCURRENCY, String.valueOf(totalTax));
            priceSummaries.add(taxSum);

            PriceSummary discountSum;
            // The discount row is added only for a non-null, non-zero amount; getDiscount itself
            // must be non-null, as it is read without a check.
            if (selectTicket.getData().getSelectedFlightPricing().getTotal().getDiscount().getAmount() != null) {
                if (selectTicket.getData().getSelectedFlightPricing().getTotal().getDiscount().getAmount() != 0.0) {
                    discountSum = new PriceSummary(getResources().getString(R.string.discount)+activity.getString(R.string.empty_space_9_char), activity.getString(R.string.empty_space_6_char), activity.getString(R.string.empty_space_6_char), AppConstant.SELECTEDCURRENCY, String.valueOf(selectTicket.getData().getSelectedFlightPricing().getTotal().getDiscount().getAmount()));
                    priceSummaries.add(discountSum);
                }
            }

            PriceSummary taxService;
            // The service tax row follows the same rule: skipped when the amount is null or
            // exactly 0.0.
            if (selectTicket.getData().getSelectedFlightPricing().getServiceTaxAmountForSegmentFares() != null) {
                if (selectTicket.getData().getSelectedFlightPricing().getServiceTaxAmountForSegmentFares() != 0.0) {
                    taxService = new PriceSummary( getResources().getString(R.string.service_tex)+activity.getString(R.string.empty_space_9_char), activity.getString(R.string.empty_space_6_char), activity.getString(R.string.empty_space_6_char), AppConstant.SELECTEDCURRENCY, String.valueOf(selectTicket.getData().getSelectedFlightPricing().getServiceTaxAmountForSegmentFares()));
                    priceSummaries.add(taxService);
                }
            }

            // The administration fee row reuses the taxService variable; it is skipped for a null
            // or 0.0 fee, and that fee is also part of the displayed total above.
            if (selectTicket.getData().getSelectedFlightPricing().getAdministrationFee() != null) {
                if (selectTicket.getData().getSelectedFlightPricing().getAdministrationFee() != 0.0) {
                    taxService = new PriceSummary( getResources().getString(R.string.administrative_fee)+activity.getString(R.string.empty_space_9_char), activity.getString(R.string.empty_space_6_char), activity.getString(R.string.empty_space_6_char), AppConstant.SELECTEDCURRENCY, String.valueOf(selectTicket.getData().getSelectedFlightPricing().getAdministrationFee()));
                    priceSummaries.add(taxService);
                }
            }

            // Stale cached price rows are cleared before the new adapter, built over the fresh
            // list, is attached.
            priceRecyclerView.getRecycledViewPool().clear();

            priceSummaryAdapter = new SummaryFragmentPriceSummaryAdapter(activity, priceSummaries);

            priceRecyclerView.setAdapter(priceSummaryAdapter);
            priceSummaryAdapter.notifyDataSetChanged();
        }
        // Sent even when the traveller counts were null; buildAnalyticsBundle then returns
        // whatever fields it could fill.
        AnalyticsUtility.sendQuantumEvents(getString(R.string.landing_in_summary),buildAnalyticsBundle(),getActivity());
    }


    /**
     * On a login broadcast, passenger details is added only if the saved login flag is set. The
     * bundle carries "tologin" set to "3" plus the traveller counts and ticket, but not the search
     * request that the other paths pass.
     */
    private BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                Bundle arg = new Bundle();
                arg.putString("tologin", "3");
                arg.putSerializable("PASSENGER",travellerQuantity);
                arg.putSerializable("SEARCH_FARE_FLIGHT",selectTicket);
                activity.addFragments(R.id.fl_main, new PassengerDetailsfragment(), true, arg);
            }
        }
    };

    /**
     * A passenger row's fare with its share of the booking discount, in proportion to its part of
     * the booking fare, so the rows together come to the fare before the discount row takes it off.
     */
    private double withDiscountShare(double fare, SelectTicket.Total total) {
        // The total-fare check avoids dividing by zero. For example, a fare of 100, a booking fare
        // of 400 and a discount of -40 give 100 + (-40 × 100 / 400) = 90.
        return total.getFare() == 0 ? fare : fare + total.getDiscount().getAmount() * fare / total.getFare();
    }

    /**
     * Asks the server whether the given email's session is still signed in, sending the app info,
     * stored session id, global transaction id and stored carrier code. The reply chooses between
     * passenger details, a background sign-in and the login screen.
     */
    private void checkCustomerLogin(String email) {
        // The back image stays disabled until a branch below re-enables it; the passenger-details
        // and background sign-in branches leave it disabled, and enableBackBT is the public way to
        // turn it back on.
        backImageView.setEnabled(false);
        activity.showProgressBar();
        LogedInCheckRequest request = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel model = new LogedInCheckRequest.LogedInDataModel();
        model.setApp(Utility.getAppInfo());
        model.setLoginId(email);
        model.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        model.setTransactionId(AppConstant.TRANSACTIONID);
        model.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        request.setDataModel(model);

        ApiClientNew.getRequest().checkCustomerLogIn(request).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(Call<LogedInCheckResponse> call, Response<LogedInCheckResponse> response) {
                // Progress is hidden for every response, including one with a null body.
                activity.hideProgressBar();

                // A null body, as Retrofit gives for non-success status codes, re-enables back and
                // stays on this screen.
                LogedInCheckResponse loginBody = response.body();
                if (loginBody != null) {
                    LogedInCheckData logedInCheckData = loginBody.getData();

                    Bundle arg = new Bundle();
                    arg.putSerializable("PASSENGER",travellerQuantity);
                    arg.putSerializable("SEARCH_FARE_FLIGHT",selectTicket);
                    arg.putSerializable("BOOKING_REQUEST", bookingRequest);

                    // Both flags must be true; the server's transaction id then replaces the
                    // global one, stored login data is copied into the session prefs, and
                    // passenger details is added on top of this screen.
                    if (logedInCheckData.isSuccess() && logedInCheckData.isCustomerLoggedIn()) {
                        AppConstant.TRANSACTIONID = logedInCheckData.getTransactionId();
                        setSignInDataIfAlreadyLoggedIn();
                        activity.addFragments(R.id.fl_main, new PassengerDetailsfragment(), true, arg);
                    }
                    else if (AppUtils.hasValue(AppPrefence.INSTANCE.getUserEmail("user_email")) &&
                            AppUtils.hasValue(AppPrefence.INSTANCE.getUserPassword("user_password"))) {
                        loginUser(AppPrefence.INSTANCE.getUserEmail("user_email"), AppPrefence.INSTANCE.getUserPassword("user_password"));
                    }
                    else {
                        // No confirmed session and no saved credentials: back is re-enabled and
                        // the login screen replaces this one with the booking values.
                        backImageView.setEnabled(true);
                        activity.replaceFragment(R.id.fl_main, new LoginFasterBooking(), true, arg);
                    }

                }
                else {
                    backImageView.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<LogedInCheckResponse> call, Throwable t) {
                // A non-JSON reply is passed to the captcha dialog along with the fragment's
                // original arguments; other failures hide progress, re-enable back and log the
                // error.
                if (t instanceof NonJsonResponseException) {
                    Utility.showCaptchaDialog(getChildFragmentManager(), t, arguments);
                }else {
                activity.hideProgressBar();
                    backImageView.setEnabled(true);
                    // Logs the error message, request URL, this screen and the "create" flow
                    // together with the analytics bundle.
                    AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.FLIGHT_SUMMARY, "create","",buildAnalyticsBundle());

                }
            }
        });

    }

    /**
     * Public so other code can restore the back image after a login flow that left it disabled.
     */
    public void enableBackBT() {
        backImageView.setEnabled(true);
    }

    /**
     * Signs in with saved credentials, and on success stores the session, transaction id, credit,
     * loyalty details and carrier code before adding passenger details. An OTP requirement undoes
     * the sign-in and sends the user to the login screen.
     */
    private void loginUser(String emailId, String password) {
        activity.showProgressBar();

        String carrirCode;
        // The stored carrier code is used when it has a value; otherwise the API default from
        // AppConstant is sent.
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getString("user_carrier_code")))
            carrirCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        else
            carrirCode = AppConstant.CARRIER_CODE_FOR_API;

        LoginRequest.LoginData data = new LoginRequest.LoginData(emailId, password, carrirCode, Utility.getAppInfo(), "Y");
        LoginRequest request = new LoginRequest(data);
        ApiClientNew.getRequest().loginRequest(request).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                activity.hideProgressBar();

                LoginResponse loginBody = response.body();
                // Status 200 reads the body; 401 shows the login-failed string; any other status
                // shows the message parsed from the error body when there is one.
                if (response.code() == 200) {
                    if (loginBody != null) {
                        LoginDataResponse loginDataResponse = loginBody.getData();

                        if (loginDataResponse.isSuccess()) {
                            // The secure id key is read from the response headers before the OTP
                            // check, so it runs on both the OTP and the normal paths.
                            Utility.getSecureIdKeyFromResponseHeaders(response);


                            // When an OTP is required, the background sign-in is undone and the
                            // user is sent to LoginFasterBooking. Only the booking values that
                            // pass hasValue are forwarded.
                            if (loginBody.getData().getOtpRequired()) {
                                Utility.logoutUserFromTheBackgroundSinIn();
                                Bundle arg = new Bundle();
                                if (AppUtils.hasValue(travellerQuantity)) {
                                    arg.putSerializable("PASSENGER", travellerQuantity);
                                }
                                if (AppUtils.hasValue(selectTicket)) {
                                    arg.putSerializable("SEARCH_FARE_FLIGHT", selectTicket);
                                }
                                if (AppUtils.hasValue(bookingRequest)) {
                                    arg.putSerializable("BOOKING_REQUEST", bookingRequest);
                                }

                                // The add-to-cart event is sent again here, since the user is sent
                                // back to the login screen.
                                if (AppUtils.hasValue(buildAnalyticsBundle()))
                                    AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_TO_CART, buildAnalyticsBundle());

                                if (AppUtils.hasValue(arg))
                                    activity.replaceFragment(R.id.fl_main, new LoginFasterBooking(), true, arg);

                                // Returning here skips all session storage and navigation below.
                                return;
                            }


                            String sessionID;
                            // A missing session id leaves the stored session id untouched; a
                            // present one replaces it in prefs.
                            if (loginBody.getData().getSessionId() == null) {
                                sessionID = AppConstant.IS_USER_LOGGED_OUT_FIRST_TIME;
                            } else {
                                sessionID = loginBody.getData().getSessionId();
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionID);
                            }
                            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);

                            // The transaction id is stored as a string only when hasValue
                            // passes.
                            if (AppUtils.hasValue(loginBody.getData().getTransactionId()))
                                AppConstant.TRANSACTIONID = loginBody.getData().getTransactionId().toString();

                            // Credit is converted to text by concatenation and saved under both
                            // the total and the selected credit keys, so the selected amount
                            // starts equal to the full credit.
                            if (loginBody.getData().getTotalCustomerCredit() != null) {
                                String totalCustomerCredit = "" + loginBody.getData().getTotalCustomerCredit();
                                AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalCustomerCredit);

                                AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalCustomerCredit);
                            }
                            if (loginBody.getData().getLoggedInLmsDetails() == null) {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginBody.getData().getLoggedInLmsDetails());
                            } else {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginBody.getData().getLoggedInLmsDetails());
                            }

                            // An empty or missing carrier code in the response falls back to
                            // AppConstant.CARRIRCODE.
                            if (loginBody.getData().getCarrierCode() != null && !loginBody.getData().getCarrierCode().equals(""))
                                AppPrefence.INSTANCE.setString("user_carrier_code", loginBody.getData().getCarrierCode());
                            else
                                AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);

                            // Passenger details receives all three booking values and is added
                            // above this screen, not replacing it.
                            Bundle arg = new Bundle();
                            arg.putSerializable("PASSENGER", travellerQuantity);
                            arg.putSerializable("SEARCH_FARE_FLIGHT", selectTicket);
                            arg.putSerializable("BOOKING_REQUEST", bookingRequest);
                            activity.addFragments(R.id.fl_main, new PassengerDetailsfragment(), true, arg);

                        } else {
                            // An unsuccessful login shows the first message, else the first error,
                            // else a message parsed from the body's text form; getMessages must be
                            // non-null for the first test.
                            if (!loginDataResponse.getMessages().isEmpty()) {
                                activity.showToast(loginDataResponse.getMessages().get(0));
                            } else if (loginDataResponse.getErrors() != null && loginDataResponse.getErrors().size() > 0) {
                                activity.showToast(loginDataResponse.getErrors().get(0));
                            } else {
                                String msg = NetworkError.getErrorMessageUserDescription(loginBody.toStringNew());
                                activity.showToast(msg);
                            }
                        }
                    } else {
                        // A 200 with no body reads the error body, showing its parsed message only
                        // while the fragment is still attached; a read failure is logged and
                        // nothing is shown.
                        if (response.errorBody() != null) {
                            try {
                                if (isAdded()) {
                                    String msg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    activity.showToast(msg);
                                }
                            } catch (IOException e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    activity.showToast(getResources().getString(R.string.login_fail));
                    // The return ends processing after the login-failed toast, so no error body is
                    // read.
                    return;
                } else if (response.errorBody() != null) {
                    try {
                        // Unlike the 200 case, this path shows the toast without checking that the
                        // fragment is still attached.
                        String msg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(msg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport failures hide progress and show the throwable's message as the toast
                // text.
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
            }
        });
    }

    /**
     * Builds the analytics parameters, keyed by lowercased enum names. Language, session id,
     * screen and coupon are always added; flight, route, fare bundle, value and flow fields are
     * added only when the outbound leg has options whose first option has segments. Any exception
     * is caught and logged, so the caller gets whatever was filled before it; with a null booking
     * request that is an empty bundle.
     */
    private Bundle buildAnalyticsBundle(){
        Bundle bundle = new Bundle();
        try{
            // Read before any put, so a null booking request or data model throws at once and
            // leaves the bundle empty.
            SearchRequest searchRequest = bookingRequest.getDataModel();
            bundle.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(),AppPrefence.INSTANCE.getAppLanguageName());
            bundle.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), AppConstant.SESSIONID);
            bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.FLIGHT_SUMMARY.toString().toLowerCase());
            bundle.putString(AnalyticsUtility.Events.Params.COUPON.toString().toLowerCase(), AppConstant.PROMOCODE);
            if (outboundResponse != null){
                if (outboundResponse.getAvailableOptions() != null){
                    // Only the first option and its first segment are used for the flight number;
                    // an empty option list throws and is caught below.
                    List<Segment> segmentList = outboundResponse.getAvailableOptions().get(0).getSegments();
                    if (segmentList != null && segmentList.size() > 0) {
                        Segment segmetObject = segmentList.get(0);
                        bundle.putString(AnalyticsUtility.Events.Params.FLIGHT_NUMBER.toString().toLowerCase(), segmetObject.getFilghtDesignator());
                        bundle.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), selectTicket.getData().getOriginDestinationResponse().get(0).getOrigin() + "/" + selectTicket.getData().getOriginDestinationResponse().get(0).getDestination());
                        bundle.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), selectTicket.getData().getOriginDestinationResponse().get(0).getOrigin());
                        bundle.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase().toLowerCase(), selectTicket.getData().getOriginDestinationResponse().get(0).getDestination());
                        // The fare bundle names come from the fragment arguments under the same
                        // lowercased keys; absent keys give null values in the bundle.
                        String outboundFlightFare = arguments.getString(AnalyticsUtility.Events.Params.OUTBOUND_FARE_BUNDLE.toString().toLowerCase());
                        String inbounnFlightFare = arguments.getString(AnalyticsUtility.Events.Params.INBOUND_FARE_BUNDLE.toString().toLowerCase());
                        // The value is the displayed total text, so it depends on populateSummary
                        // having set it; the same text is stored globally in
                        // AppConstant.SELECTED_VALUE as a side effect.
                        bundle.putString(AnalyticsUtility.Events.Params.VALUE.toString().toLowerCase(), totalPriceText.getText().toString().trim());
                        AppConstant.SELECTED_VALUE = totalPriceText.getText().toString().trim();
                        bundle.putString(AnalyticsUtility.Events.Params.INBOUND_FARE_BUNDLE.toString().toLowerCase(), inbounnFlightFare);
                        bundle.putString(AnalyticsUtility.Events.Params.OUTBOUND_FARE_BUNDLE.toString().toLowerCase(), outboundFlightFare);
                        bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
                        // Traveller counts come from the search request, not from
                        // travellerQuantity; without them the bundle returns early, after the flow
                        // field has been added.
                        if (searchRequest.getTravellerQuantity() == null)
                            return bundle;
                        bundle.putString(AnalyticsUtility.Events.Params.ADULT.toString().toLowerCase(),String.valueOf(searchRequest.getTravellerQuantity().getAdultCount()));
                        bundle.putString(AnalyticsUtility.Events.Params.CHILD.toString().toLowerCase(),String.valueOf(searchRequest.getTravellerQuantity().getChildCount()));
                        bundle.putString(AnalyticsUtility.Events.Params.INFANT.toString().toLowerCase(),String.valueOf(searchRequest.getTravellerQuantity().getInfantCount()));
                    }

                }

            }

        }
        catch (Exception e){
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

        return bundle;
    }

    /**
     * Copies the session id, credit, loyalty details and carrier code from the stored login
     * response into their separate prefs entries, for the case where the server confirms an
     * existing session. Nothing changes when the saved login flag is false or the stored response
     * is missing.
     */
    public void setSignInDataIfAlreadyLoggedIn() {

        if (AppUtils.hasValue(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN"))) {

            if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {

                String customerCreditSon;

                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE") != null) {
                    if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId() != null) {
                        AppPrefence.INSTANCE.setString("SESSIONID", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId());
                    }

                    // As in loginUser, credit is saved as text under both the total and the
                    // selected credit keys.
                    if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() != null) {
                        customerCreditSon = "" + AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit();
                        AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", customerCreditSon);

                        AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", customerCreditSon);
                    }

                    if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails() != null) {
                        AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails());
                    }

                    // When a carrier code is already stored, it is replaced by the one in the
                    // stored login response; when none is stored, AppConstant.CARRIRCODE is
                    // written.
                    if (AppPrefence.INSTANCE.getString("user_carrier_code") != null && !AppPrefence.INSTANCE.getString("user_carrier_code").equals("")) {
                        AppPrefence.INSTANCE.setString("user_carrier_code", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getCarrierCode());
                    } else {
                        AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);
                    }
                }

                // Reached only when the flag was already true, so this write leaves its value
                // unchanged.
                AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
            }
        }
    }

}
