/*
 * Lets the user pick a fare class for a chosen depart flight and, optionally, a return flight, and
 * re-prices that choice through a fare search call. onCreateView reads the earlier search result
 * and the chosen flight options from the arguments. It turns each option's available fare classes
 * into Items by matching them with the search result's fare class catalogue, and hands the Items
 * to list adapters that receive this fragment. Selections arrive through onItemSelected and
 * onItemSelectedReturn. These store the Item and price and can trigger searchFares, which sends
 * the selected fare class per journey and shows the average price per passenger. The submit button
 * sets isSubmitRequested, so the next successful response opens SummaryFragment;
 * AppConstant.TRANSACTIONID is global state that each successful response overwrites.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.ReturnSelectFareAdapter;
import melmeria.airlinesale.accelaero.adapters.SelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.callback.DebouncingOnClickListener;
import melmeria.airlinesale.accelaero.models.FareDetail;
import melmeria.airlinesale.accelaero.models.Item;
import melmeria.airlinesale.accelaero.models.request.AdditionalPreferences;
import melmeria.airlinesale.accelaero.models.request.FlightFareSearch;
import melmeria.airlinesale.accelaero.models.request.FlightFareSearchRequest;
import melmeria.airlinesale.accelaero.models.request.JourneyInfo;
import melmeria.airlinesale.accelaero.models.request.PreferenceMain;
import melmeria.airlinesale.accelaero.models.request.PreferenceSub;
import melmeria.airlinesale.accelaero.models.request.Promotion;
import melmeria.airlinesale.accelaero.models.request.SpecificFlight;
import melmeria.airlinesale.accelaero.models.request.TravellerQuantity;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableFareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.FareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.FreeTranslationDescription;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on the inherited activity field for the progress bar, toasts, back navigation and
 * fragment replacement.
 */
public class SelectFareFragment extends BaseFragment {

    /**
     * Search result taken from the "searchflight" argument. Its fare class catalogue is used both
     * to build Items and to look up ids for requests; responses from searchFares are passed on in
     * a bundle and never replace it.
     */
    private SelectTicket selectTicket;
    /**
     * Taken from the "QTY" argument; its counts are copied into every request and it is passed
     * onward as "PASSENGER".
     */
    private TravellerQuantity travellerQuantity;
    private RecyclerView returnList, departList;
    private LinearLayout bottomLayout;
    private LinearLayout equivalentPriceLayout;
    private TextView includedPriceText;
    private Context context;
    /**
     * All are filled from the arguments; returnOrigin and returnDestination only in two-way mode,
     * originCountryCode from "CITYCODE1".
     */
    private String origin, destination, returnOrigin, returnDestination, originCountryCode;
    private TextView departFlightCodeText, returnFlightCodeText, currencyCodeText, totalFareText,equivalentValueText,equivalentCodeText,
            departOriginCodeText, departArrivalCodeText, returnOriginCodeText, returnArrivalCodeText;
    private LinearLayout returnHeaderLayout;
    /**
     * Items whose name equals BASIC or BUSINESS, ignoring case, are checked and selected by
     * default when the lists are built.
     */
    public static final String BASIC = "Basic";
    public final String BUSINESS = "Business";
    /**
     * Price of the current depart or return selection, kept so each selection can add the other
     * journey's price; 0.0 while nothing is selected on that side.
     */
    private Double departPrice = 0.0;
    private Double returnPrice = 0.0;
    /**
     * returnOption stays null in one-way mode, and searchFares uses that null to decide whether to
     * add a second journey.
     */
    private AvailableOption returnOption, departOption;
    /**
     * Set by the submit button. While true, fetchFaresIfOnline does nothing. It is cleared only in
     * the success branch of onResponse, just before navigating, so after an error response or
     * failure it stays true until the next successful submit.
     */
    private boolean isSubmitRequested = false;
    /**
     * Null until chosen; submit needs the depart item, and the return item only while the return
     * list is visible.
     */
    private Item selectedDepartItem, selectedReturnItem;

    /**
     * Entry point for searches triggered by selection or on first load. It skips the call while a
     * submit is pending, so the response that navigates is not raced by another search.
     */
    private void fetchFaresIfOnline() {
        if (!isSubmitRequested && Utility.isNetworkAvailable(true)) {
            searchFares();
        }
    }

    /**
     * Must run before any Item is generated, because preselection calls onItemSelected, which
     * makes bottomLayout visible.
     */
    private void bindViews(View view) {
        bottomLayout = view.findViewById(R.id.ll_bottom_select_fare);
        equivalentPriceLayout = view.findViewById(R.id.selectFareEquLL);
        equivalentCodeText= view.findViewById(R.id.equSelFarePriceCodeTV);
        equivalentValueText= view.findViewById(R.id.equSelFarePriceValTV);
        // The bottom bar stays hidden until onItemSelected or onItemSelectedReturn receives a
        // non-null item.
        bottomLayout.setVisibility(View.GONE);
        currencyCodeText = view.findViewById(R.id.tv_fare_currency_code);
        totalFareText = view.findViewById(R.id.tv_fare_select_fare);
        departOriginCodeText = view.findViewById(R.id.select_fare_depart_origin_code_tv);
        departArrivalCodeText = view.findViewById(R.id.select_fare_depart_arrival_code_tv);
        returnOriginCodeText = view.findViewById(R.id.select_fare_return_origin_code_tv);
        returnArrivalCodeText = view.findViewById(R.id.select_fare_return_arrival_code_tv);
        departFlightCodeText = view.findViewById(R.id.select_fare_depart_f_code_tv);
        returnFlightCodeText = view.findViewById(R.id.select_fare_return_f_code_tv);
        includedPriceText = view.findViewById(R.id.selcFarePriceIncluTV);
        departList = view.findViewById(R.id.selection_list);

        // The back icon goes through the activity's back handling, so it behaves like the system
        // back button.
        view.findViewById(R.id.iv_select_fare).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onBackPressed();

            }
        });

        departList.setLayoutManager(new LinearLayoutManager(activity));
        departList.setNestedScrollingEnabled(false);
        // The return list gets the same setup as the depart list even in one-way mode;
        // onCreateView hides it there.
        returnList = view.findViewById(R.id.selection_list_return);
        returnList.setLayoutManager(new LinearLayoutManager(activity));
        returnList.setNestedScrollingEnabled(false);
        returnHeaderLayout =  view.findViewById(R.id.select_fare_returnLayoutHeader);

        // The currency code and the "included" price text stay hidden until a successful fare
        // response fills them in.
        currencyCodeText.setVisibility(View.GONE);
        includedPriceText.setVisibility(View.GONE);

        showAppSpecificUI(view);
    }

    /**
     * Requires departOption to be set. Until a depart item is selected, for example on the first
     * call from onCreateView, the depart journey is sent without additional preferences.
     */
    private void searchFares() {
        // The progress bar shown here is hidden in both onResponse and onFailure, so it never
        // stays up after the call finishes.
        activity.showProgressBar();
        IApiClientnew iApiClientnew = ApiClientNew.getRequest();
        final FlightFareSearchRequest flightFareSearchRequest = new FlightFareSearchRequest();
        FlightFareSearch model = new FlightFareSearch();
        model.setApp(Utility.getAppInfo());
        model.setSessionId(AppConstant.SESSIONID);
        model.setTransactionId(AppConstant.TRANSACTIONID);
        model.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        // Journey order in the request is fixed: the depart journey first, then the return journey
        // when there is one.
        ArrayList<JourneyInfo> journeyInfoList = new ArrayList<JourneyInfo>();
        JourneyInfo jInfoList1 = new JourneyInfo();
        jInfoList1.setDepartureVariance(0);
        jInfoList1.setDestination(destination);
        // Journey-level departure and arrival times come from the first segment only; for a
        // multi-segment option the arrival is that first segment's arrival.
        jInfoList1.setDepartureDateTime(departOption.getSegments().get(0).getDepartureDateTime().getLocal());
        jInfoList1.setOrigin(origin);
        jInfoList1.setArrivalDateTime(departOption.getSegments().get(0).getArrivalDateTime().getLocal());
        PreferenceSub preferenceSub = new PreferenceSub();
        // Matches the selected Item to catalogue entries by fare class code, ignoring case. Each
        // match overwrites the preferences, so if the catalogue repeats a code, the last entry
        // wins.
        for (int j = 0; j < selectTicket.getData().getFareClasses().size(); j++) {
            if (selectedDepartItem != null && selectedDepartItem.getCode().equalsIgnoreCase(selectTicket.getData().getFareClasses().get(j).getFareClassCode())) {
                AdditionalPreferences additionalPreferences = new AdditionalPreferences();
                if (selectTicket.getData().getFareClasses().get(j).getFareClassId() != null) {
                    // intValue() keeps only the integer part of the id, so an id of 7 is sent as
                    // "7"; a null id is sent as an empty string.
                    additionalPreferences.setFareClassId(String.valueOf(selectTicket.getData().getFareClasses().get(j).getFareClassId().intValue()));
                } else {
                    additionalPreferences.setFareClassId("");
                }
                additionalPreferences.setFareClassType(selectTicket.getData().getFareClasses().get(j).getFareClassType());
                preferenceSub.setAdditionalPreferences(additionalPreferences);
            }
        }
        jInfoList1.setPreferences(preferenceSub);
        ArrayList<SpecificFlight> specificFlightsList = new ArrayList<SpecificFlight>();
        // Adds one SpecificFlight per segment, in segment order, carrying the same segment fields
        // the response supplied.
        for (int t = 0; t < departOption.getSegments().size(); t++) {
            SpecificFlight specificFlights = new SpecificFlight();
            specificFlights.setDepartureDateTime(departOption.getSegments().get(t).getDepartureDateTime().getLocal());
            specificFlights.setFilghtDesignator(departOption.getSegments().get(t).getFilghtDesignator());
            specificFlights.setFlightSegmentRPH(departOption.getSegments().get(t).getFlightSegmentRPH());
            specificFlights.setRouteRefNumber(departOption.getSegments().get(t).getRouteRefNumber().toString());
            specificFlights.setSegmentCode(departOption.getSegments().get(t).getSegmentCode());
            specificFlightsList.add(specificFlights);
        }
        jInfoList1.setSpecificFlights(specificFlightsList);
        journeyInfoList.add(jInfoList1);
        // returnOption is set only when the "flag" argument is not "1". Until a return item is
        // selected, the return journey is sent without additional preferences.
        if (returnOption != null) {
            // Mirrors the depart journey block, using the return option, the return endpoints and
            // selectedReturnItem.
            JourneyInfo jInfoList2 = new JourneyInfo();
            jInfoList2.setDepartureVariance(0);
            jInfoList2.setDestination(returnDestination);
            jInfoList2.setDepartureDateTime(returnOption.getSegments().get(0).getDepartureDateTime().getLocal());
            jInfoList2.setOrigin(returnOrigin);
            jInfoList2.setArrivalDateTime(returnOption.getSegments().get(0).getArrivalDateTime().getLocal());
            PreferenceSub preferenceSub2 = new PreferenceSub();
            for (int k = 0; k < selectTicket.getData().getFareClasses().size(); k++) {
                if (selectedReturnItem != null && selectedReturnItem.getCode().equalsIgnoreCase(selectTicket.getData().getFareClasses().get(k).getFareClassCode())) {
                    AdditionalPreferences additionalPreferences2 = new AdditionalPreferences();
                    if (selectTicket.getData().getFareClasses().get(k).getFareClassId() != null) {
                        additionalPreferences2.setFareClassId(String.valueOf(selectTicket.getData().getFareClasses().get(k).getFareClassId().intValue()));
                    } else {
                        additionalPreferences2.setFareClassId("");
                    }
                    additionalPreferences2.setFareClassType(selectTicket.getData().getFareClasses().get(k).getFareClassType());
                    preferenceSub2.setAdditionalPreferences(additionalPreferences2);
                }
            }
            jInfoList2.setPreferences(preferenceSub2);
            ArrayList<SpecificFlight> specificFlightsList2 = new ArrayList<SpecificFlight>();
            for (int y = 0; y < returnOption.getSegments().size(); y++) {
                SpecificFlight specificFlights2 = new SpecificFlight();
                specificFlights2.setDepartureDateTime(returnOption.getSegments().get(y).getDepartureDateTime().getLocal());
                specificFlights2.setFilghtDesignator(returnOption.getSegments().get(y).getFilghtDesignator());
                specificFlights2.setFlightSegmentRPH(returnOption.getSegments().get(y).getFlightSegmentRPH());
                specificFlights2.setRouteRefNumber(returnOption.getSegments().get(y).getRouteRefNumber().toString());
                specificFlights2.setSegmentCode(returnOption.getSegments().get(y).getSegmentCode());
                specificFlightsList2.add(specificFlights2);
            }
            jInfoList2.setSpecificFlights(specificFlightsList2);
            journeyInfoList.add(jInfoList2);
        }
        model.setJourneyInfo(journeyInfoList);
        List<PreferenceMain> preferenceMains = new ArrayList<PreferenceMain>();
        PreferenceMain preference = new PreferenceMain();
        // Cabin class and logical cabin class both come from the first catalogue entry, whatever
        // fare class was picked, so the catalogue must not be empty.
        preference.setCabinClass(selectTicket.getData().getFareClasses().get(0).getLogicalCabinClass());
        preference.setCurrency(AppConstant.BASE_CURRENCY_FOR_FLOW);
        preference.setLogicalCabinClass(selectTicket.getData().getFareClasses().get(0).getLogicalCabinClass());
        preference.setOriginCountryCode(originCountryCode);
        Promotion promotion = new Promotion();
        // Every request carries a promotion of type "PROMO_CODE" with the globally stored
        // AppConstant.PROMOCODE.
        promotion.setType("PROMO_CODE");
        promotion.setCode(AppConstant.PROMOCODE);
        preference.setPromotion(promotion);
        preferenceMains.add(preference);
        model.setPreferences(preference);
        // A new TravellerQuantity with the same three counts goes into the request; the field
        // itself is what gets passed on to the next screen.
        TravellerQuantity travellerQuantity1 = new TravellerQuantity();
        travellerQuantity1.setInfantCount(travellerQuantity.getInfantCount());
        travellerQuantity1.setAdultCount(travellerQuantity.getAdultCount());
        travellerQuantity1.setChildCount(travellerQuantity.getChildCount());
        model.setTravellerQuantity(travellerQuantity1);
        flightFareSearchRequest.setDataModel(model);
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so the views can be updated directly.
        Call<SelectTicket> call = iApiClientnew.getFlightSearchFare(flightFareSearchRequest);
        call.enqueue(new Callback<SelectTicket>() {
            @Override
            public void onResponse(Call<SelectTicket> call, Response<SelectTicket> response) {
                activity.hideProgressBar();
                // Retrofit leaves the body null for non-2xx responses, which sends control to the
                // errorBody branch below.
                SelectTicket selectTicketResponse = response.body();
                if (selectTicketResponse != null) {
                    if (selectTicketResponse.getData().getSuccess()) {
                        // The transaction id from each successful response is stored globally, so
                        // the next search request sends it.
                        AppConstant.TRANSACTIONID = selectTicketResponse.getData().getTransactionId();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SEARCH_FARE_FLIGHT", selectTicketResponse);
                        bundle.putSerializable("PASSENGER", travellerQuantity);
                        // BOOKING_REQUEST is passed through unchanged from this fragment's own
                        // arguments to the summary screen.
                        bundle.putSerializable("BOOKING_REQUEST", getArguments().getSerializable("BOOKING_REQUEST"));

                        // Navigation happens only for a submit-triggered search; the price display
                        // below is still updated for that same response.
                        if (isSubmitRequested) {
                            isSubmitRequested = false;
                            activity.replaceFragment(R.id.fl_main, new SummaryFragment(), true, bundle);
                        }

                        Double priceTotalPaxAll= 0.0;
                        int paxNumAll=0;
                        int k=0;
                        // The base-currency equivalent is shown only when the selected currency
                        // differs from the base currency; nothing here hides it again.
                        if(!(AppConstant.BASE_CURRENCY_FOR_FLOW.equals(AppConstant.SELECTEDCURRENCY))){
                            equivalentPriceLayout.setVisibility(View.VISIBLE);
                        }

                        // Average fare per non-infant passenger
                        for(;k<selectTicketResponse.getData().getSelectedFlightPricing().getTotal().getPaxWise().size();k++){

                            // For example, paxWise entries ADT with 2 passengers totalling 300,
                            // CHD with 1 totalling 120 and IN with 1 totalling 30 give (300 + 120)
                            // / 3 = 140.
                            if (!selectTicketResponse.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(k).getPaxType().equals("IN"))
                            {
                                paxNumAll += selectTicketResponse.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(k).getNoOfPax();
                                priceTotalPaxAll += selectTicketResponse.getData().getSelectedFlightPricing().getTotal().getPaxWise().get(k).getTotal();
                            }
                        }
                        // With no non-infant passengers, or an empty paxWise list, the divide is
                        // skipped and the displayed average stays 0.0.
                        if(paxNumAll!=0){
                            priceTotalPaxAll=priceTotalPaxAll/paxNumAll;
                        }
                        includedPriceText.setVisibility(View.VISIBLE);
                        currencyCodeText.setVisibility(View.VISIBLE);
                        currencyCodeText.setText(AppConstant.SELECTEDCURRENCY);
                        // The equivalent field shows the base-currency average. The main total
                        // shows whatever Utility.getCurrencyRate returns for the selected currency
                        // and that same average.
                        equivalentCodeText.setText(AppConstant.BASE_CURRENCY_FOR_FLOW);
                        equivalentValueText.setText(Utility.getPriceAmountAsFormat(priceTotalPaxAll, "priceDecimal",true,true));
                        totalFareText.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY,priceTotalPaxAll, "priceDecimal",true,true));
                    } else {
                        // Only the first error message from the response is shown.
                        activity.showToast(selectTicketResponse.getData().getErrors().get(0));
                    }
                } else {
                    try {
                        // The error body can be read only once. An IOException while reading it is
                        // only logged, so the user sees no toast in that case.
                        String message = NetworkError.getErrorMessage(response.errorBody().string());
                        AnalyticsUtility.logAPIErrorResponse(getActivity(),message);
                        activity.showToast(message);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<SelectTicket> call, Throwable t) {
                // On a transport failure the progress bar is hidden and the trace logged, but no
                // message is shown and isSubmitRequested stays unchanged.
                activity.hideProgressBar();
                StackTraceUtility.printMelmeRiaStackTrace(t);
            }
        });
    }

    /**
     * Called with the combined depart and return price after every selection. It checks the whole
     * chain down to a non-empty promo list before it reads the first entry.
     */
    private void applyPromoDiscount(Double totalFare) {


        if (selectTicket!=null &&selectTicket.getData()!=null && selectTicket.getData().getSelectedFlightPricing() != null
                &&selectTicket.getData().getSelectedFlightPricing().getPromoInfo() != null && selectTicket.getData().
                        getSelectedFlightPricing().getPromoInfo().size() > 0) {
            // The values are read but the discount is not applied anywhere
            double fare = totalFare;
            double discount = selectTicket.getData().getSelectedFlightPricing().getPromoInfo().get(0).getDiscountAmount();

        }
    }


    /**
     * Builds one Item for each pair of an available fare class and a catalogue entry with the same
     * code, ignoring case, in the order of availableFareClasses. A duplicated code in the
     * catalogue therefore yields duplicate Items. It also preselects Basic or Business through
     * onItemSelected without starting a search; if several Items qualify, the last one stays
     * selected.
     */
    public List<Item> generateItems(List<AvailableFareClass> availableFareClasses) {
        List<Item> values = new ArrayList<>();

        for (AvailableFareClass availableFareClass : availableFareClasses) {
            for (FareClass fareClass : selectTicket.getData().getFareClasses()) {
                if (availableFareClass.getFareClassCode().equalsIgnoreCase(fareClass.getFareClassCode())) {
                    // The fare class comment is the fallback text; template content replaces it
                    // only when present for the current app language.
                    String freeServicesContent=fareClass.getComment();
                    ArrayList<FareDetail> fareList=new ArrayList<>();
                    if(AppUtils.hasValue(fareClass.getTemplateDTO())){
                        AppPrefence appPrefence=AppPrefence.INSTANCE;
                        // English uses the template's default content; any other language looks up
                        // the translation keyed by the app language code and falls back to the
                        // comment if none is found.
                        if(appPrefence.getAppLanguageCode().equalsIgnoreCase("en")) {
                            if(AppUtils.hasValue(fareClass.getTemplateDTO().getDefaultFreeServicesContent())){
                                freeServicesContent=fareClass.getTemplateDTO().getDefaultFreeServicesContent();
                                fareList.addAll(Utility.parseFareDescription(fareClass.getTemplateDTO().getDefaultFreeServicesContent(),true));
                            }
                        }else{
                            if(AppUtils.hasValue(fareClass.getTemplateDTO().getTranslationTemplates())){
                                if(AppUtils.hasValue(fareClass.getTemplateDTO().getTranslationTemplates().get(appPrefence.getAppLanguageCode()))){
                                    FreeTranslationDescription freeTranslationDescription=fareClass.getTemplateDTO().getTranslationTemplates().get(appPrefence.getAppLanguageCode());
                                    if(AppUtils.hasValue(freeTranslationDescription.getFreeServicesContent())){
                                        freeServicesContent=freeTranslationDescription.getFreeServicesContent();
                                        fareList.addAll(Utility.parseFareDescription(freeTranslationDescription.getFreeServicesContent(),true));
                                    }
                                }
                            }
                        }
                    }
                    // The price is stored as String.valueOf of the API value, for example 125.5
                    // becomes "125.5", and onItemSelected parses it back with Double.valueOf.
                    Item item = new Item(availableFareClass.getDescription(), freeServicesContent, String.valueOf(availableFareClass.getPrice()),
                            AppConstant.SELECTEDCURRENCY, fareClass.getFareClassCode(),fareList);
                    // Passing false avoids one search request per preselected Item while the list
                    // is still being built; the initial fetch at the end of onCreateView prices
                    // the result.
                    if (item.getName().equalsIgnoreCase(BASIC) || item.getName().equalsIgnoreCase(BUSINESS)) {
                        item.setDefaultcheck(true);
                        onItemSelected(item, false);
                    }
                    values.add(item);
                }
            }
        }
        return values;
    }

    /**
     * Same matching and text selection as generateItems; only the preselection goes to the return
     * side through onItemSelectedReturn.
     */
    public List<Item> generateItemsReturn(List<AvailableFareClass> availableFareClasses) {
        List<Item> values = new ArrayList<>();
        for (AvailableFareClass availableFareClass : availableFareClasses) {
            for (FareClass fareClass : selectTicket.getData().getFareClasses()) {
                if (availableFareClass.getFareClassCode().equalsIgnoreCase(fareClass.getFareClassCode())) {
                    String freeServicesContent=fareClass.getComment();
                    ArrayList<FareDetail> fareList=new ArrayList<>();
                    if(AppUtils.hasValue(fareClass.getTemplateDTO())){
                        AppPrefence appPrefence=AppPrefence.INSTANCE;
                        if(appPrefence.getAppLanguageCode().equalsIgnoreCase("en")) {
                            if(AppUtils.hasValue(fareClass.getTemplateDTO().getDefaultFreeServicesContent())){
                                freeServicesContent=fareClass.getTemplateDTO().getDefaultFreeServicesContent();
                                fareList.addAll(Utility.parseFareDescription(fareClass.getTemplateDTO().getDefaultFreeServicesContent(),true));
                            }
                        }else{
                            if(AppUtils.hasValue(fareClass.getTemplateDTO().getTranslationTemplates())){
                                if(AppUtils.hasValue(fareClass.getTemplateDTO().getTranslationTemplates().get(appPrefence.getAppLanguageCode()))){
                                    FreeTranslationDescription freeTranslationDescription=fareClass.getTemplateDTO().getTranslationTemplates().get(appPrefence.getAppLanguageCode());
                                    if(AppUtils.hasValue(freeTranslationDescription.getFreeServicesContent())){
                                        freeServicesContent=freeTranslationDescription.getFreeServicesContent();
                                        fareList.addAll(Utility.parseFareDescription(freeTranslationDescription.getFreeServicesContent(),true));
                                    }
                                }
                            }
                        }
                    }
                    Item item = new Item(availableFareClass.getDescription(), freeServicesContent, String.valueOf(availableFareClass.getPrice()),
                            AppConstant.SELECTEDCURRENCY, fareClass.getFareClassCode(),fareList);
                    if (item.getName().equalsIgnoreCase(BASIC) || item.getName().equalsIgnoreCase(BUSINESS)) {
                        item.setDefaultcheck(true);
                        onItemSelectedReturn(item, false);
                    }
                    values.add(item);
                }
            }
        }
        return values;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_fare_activity_two, container, false);
        // The context is cached here because the adapters are created with it.
        context = getContext();
        bindViews(view);
        // The arguments must be present. The "flag" string chooses the mode, and when it is absent
        // neither list gets an adapter.
        Bundle bundle = getArguments();
        String s = bundle.getString("flag");
        if (s != null) {
            selectTicket = (SelectTicket) bundle.getSerializable("searchflight");
            travellerQuantity = (TravellerQuantity) bundle.getSerializable("QTY");
            originCountryCode =  bundle.getString("CITYCODE1");
            bundle.getString("CITYCODE2");
            // Flag "1" means depart only. Hiding the return header and list also makes the submit
            // check skip the return selection, because that check tests the list's visibility.
            if (s.equalsIgnoreCase("1")) {
                departOption = (AvailableOption) bundle.getSerializable("data");
                List<AvailableFareClass> oList = departOption.getAvailableFareClasses();
                origin = bundle.getString("ORIGIN");
                destination = bundle.getString("DESTINATION");
                departOriginCodeText.setText(origin);
                departArrivalCodeText.setText(destination);
                departFlightCodeText.setText(departOption.getSegments().get(0).getFilghtDesignator());
                returnHeaderLayout.setVisibility(View.GONE);
                returnList.setVisibility(View.GONE);
                // Items are generated before the adapter is set, so selectedDepartItem and
                // departPrice may already hold the preselected Basic or Business fare.
                List<Item> values = generateItems(oList);
                // Clearing the recycled view pool drops any cached item views before the new
                // adapter is attached.
                departList.getRecycledViewPool().clear();
                SelectableAdapter adapter = new SelectableAdapter(context, values, this);
                departList.setAdapter(adapter);
            } else {
                // Two-way mode needs both "data" and "data1"; both lists are filled, and the
                // return list keeps its default visibility.
                departOption = (AvailableOption) bundle.getSerializable("data");
                returnOption = (AvailableOption) bundle.getSerializable("data1");
                List<AvailableFareClass> oList = departOption.getAvailableFareClasses();
                List<AvailableFareClass> returnFareClasses = returnOption.getAvailableFareClasses();
                origin = bundle.getString("ORIGIN");
                destination = bundle.getString("DESTINATION");
                returnOrigin = bundle.getString("ORIGIN_RETURN");
                returnDestination = bundle.getString("DESTINATION_RETURN");
                departFlightCodeText.setText(departOption.getSegments().get(0).getFilghtDesignator());
                returnFlightCodeText.setText(returnOption.getSegments().get(0).getFilghtDesignator());
                departOriginCodeText.setText(origin);
                departArrivalCodeText.setText(destination);
                returnOriginCodeText.setText(returnOrigin);
                returnArrivalCodeText.setText(returnDestination);
                List<Item> values = generateItems(oList);
                List<Item> returnValues = generateItemsReturn(returnFareClasses);
                departList.getRecycledViewPool().clear();
                SelectableAdapter adapter = new SelectableAdapter(context, values, this);
                departList.setAdapter(adapter);
                returnList.getRecycledViewPool().clear();
                ReturnSelectFareAdapter adapterReturn = new ReturnSelectFareAdapter(context, returnValues, this);
                returnList.setAdapter(adapterReturn);
            }
        }
        // Submit checks the selections in order: depart first, then return while the return list
        // is visible. It then sets the flag and calls searchFares directly, because
        // fetchFaresIfOnline would skip the call once the flag is true.
        view.findViewById(R.id.btn_selectFareList).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (selectedDepartItem == null) {
                    activity.showToast(getString(R.string.please_select_departure_bundel));
                } else if (returnList.getVisibility() == View.VISIBLE && selectedReturnItem == null) {
                    activity.showToast(getString(R.string.please_select_return_bundle));
                } else {
                    isSubmitRequested = true;
                    if (Utility.isNetworkAvailable(true)) {
                        searchFares();
                    }
                }
            }
        });
        // Call Search Fare
        fetchFaresIfOnline();
        return view;
    }

    /**
     * Stores the depart selection (null clears it) and recomputes the combined price. For example,
     * an item priced "120.0" with returnPrice 80.0 passes 200.0 to applyPromoDiscount. A price
     * that Double.valueOf cannot parse throws NumberFormatException.
     */
    public void onItemSelected(Item item, boolean freshRequired) {
        selectedDepartItem = item;
        if (item != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            Double total = Double.valueOf(item.getPrice());
            departPrice = Double.valueOf(item.getPrice());
            total += returnPrice;
            applyPromoDiscount(total);
        } else {
            departPrice = 0.0;
            Double total = 0.0 + 0.0;
            total += returnPrice;
            applyPromoDiscount(total);
        }
        // freshRequired true re-prices through the API, unless a submit is pending or the network
        // check fails.
        if (freshRequired) {
            fetchFaresIfOnline();
        }
    }

    /**
     * Mirror of onItemSelected for the return journey: it stores selectedReturnItem and
     * returnPrice and adds departPrice to form the total.
     */
    public void onItemSelectedReturn(Item item, boolean freshRequired) {
        selectedReturnItem = item;
        if (item != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            Double total = Double.valueOf(item.getPrice());
            returnPrice = Double.valueOf(item.getPrice());
            total += departPrice;
            applyPromoDiscount(total);
        } else {
            // Clearing the return selection resets returnPrice, so the total is just the current
            // departPrice.
            returnPrice = 0.0;
            Double total = 0.0+ 0.0;
            total += departPrice;
            applyPromoDiscount(total);
        }
        if (freshRequired) {
            fetchFaresIfOnline();
        }
    }
}
