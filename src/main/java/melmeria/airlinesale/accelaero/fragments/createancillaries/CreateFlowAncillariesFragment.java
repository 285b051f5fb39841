/*
 * Drives the flight-extras step of a booking: it loads which ancillary types apply, fetches their
 * units and default selections, and shows one section each for baggage, seats, meals, insurance,
 * passenger services, airport services and, when the multi-flexi setting holds a value other than
 * "true", flexibility. On start the calls chain strictly: optional customer-login check or
 * background login, then visibility, then availability, then defaults, then a background task that
 * applies defaults before the sections refresh on the main thread. Each section opens a selection
 * fragment through a shared data holder and gets its edited unit list back in onActivityResult.
 * Continue checks that fare-included free services were chosen, sends the set request and then the
 * price request, and passes everything to the summary screen. The static transaction ID is
 * replaced after each successful response, and the next request reads it.
 */
package melmeria.airlinesale.accelaero.fragments.createancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.createancillaries.AncillariesBaggageAdapter;
import melmeria.airlinesale.accelaero.adapters.createancillaries.CreateFlowAncillariesLeftRightDisplayAdapter;
import melmeria.airlinesale.accelaero.adapters.createancillaries.CreateFlowAncillariesSeatAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.fragments.FinalSummaryFragment;
import melmeria.airlinesale.accelaero.fragments.ticketfare.datamodel.FareClass;
import melmeria.airlinesale.accelaero.models.PreviousSelectedAncillaries;
import melmeria.airlinesale.accelaero.models.request.AncillaryPrice;
import melmeria.airlinesale.accelaero.models.request.AncillaryPriceRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryRequest;
import melmeria.airlinesale.accelaero.models.request.AncillarySetRequest;
import melmeria.airlinesale.accelaero.models.request.AncilliarySet;
import melmeria.airlinesale.accelaero.models.request.Assignee;
import melmeria.airlinesale.accelaero.models.request.ExtraAvailable;
import melmeria.airlinesale.accelaero.models.request.ExtraAvailableRequest;
import melmeria.airlinesale.accelaero.models.request.ExtraDefault;
import melmeria.airlinesale.accelaero.models.request.ExtraDefaultRequest;
import melmeria.airlinesale.accelaero.models.request.ExtraVisible;
import melmeria.airlinesale.accelaero.models.request.ExtraVisibleRequest;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PreferenceRequestAncilliary;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.SelectedItem;
import melmeria.airlinesale.accelaero.models.request.SelectionAncilliary;
import melmeria.airlinesale.accelaero.models.response.Ancillary;
import melmeria.airlinesale.accelaero.models.response.AncillaryPriceResp;
import melmeria.airlinesale.accelaero.models.response.AncillaryPriceResponse;
import melmeria.airlinesale.accelaero.models.response.AncillaryResponse;
import melmeria.airlinesale.accelaero.models.response.AncillaryScope;
import melmeria.airlinesale.accelaero.models.response.AncillarySetResponse;
import melmeria.airlinesale.accelaero.models.response.Availability;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.ExtraAvailablityResponse;
import melmeria.airlinesale.accelaero.models.response.ExtraDefData;
import melmeria.airlinesale.accelaero.models.response.ExtraDefaultData;
import melmeria.airlinesale.accelaero.models.response.ExtraVisibilityResponse;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.MetaData;
import melmeria.airlinesale.accelaero.models.response.PassengerExtra;
import melmeria.airlinesale.accelaero.models.response.Scope;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableFareClass;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one list of available units per ancillary type; these lists are the only selection state:
 * sections render them, onActivityResult refills them from the selection screens, and
 * buildAncillarySetRequest turns them into the request sent to the server.
 */
public class CreateFlowAncillariesFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the back-stack name when onCaptchaResult pops this screen before re-creating it.
     */
    public static final String TAG = CreateFlowAncillariesFragment.class.getSimpleName();
    String outboundDestination="";
    String outboundOrigin="";
    String returnDestination="";
    String returnOrigin="";
    /**
     * Read from the arguments in onCreate and, after a successful price call, saved to preferences
     * or passed in the bundle for the summary screen.
     */
    SearchFlightRequest searchFlightRequest;
    private TypedArray itemImages;
    private String[] itemTitles;
    private String[] itemDescriptions;
    private LinearLayout insuranceIncludeLayout, mealIncludeLayout, seatIncludeLayout, baggageIncludeLayout,
            passengerServiceIncludeLayout, airportIncludeLayout, flexibilityIncludeLayout;
    private ImageView typeImage, seatAddIcon, seatEditIcon, mealAddIcon, mealEditIcon,
            insuranceAddIcon, insuranceEditIcon,
            baggageAddIcon, baggageEditIcon;
    private TextView priceView, typeNameText, seatDescriptionText, mealDescriptionText, insuranceDescriptionText
            , baggageDescriptionText;
    private LinearLayout insuranceChildLayout;
    private LinearLayout mealMainLayout, insuranceMainLayout, seatMainLayout, baggageMainLayout,
            passengerServiceMainLayout, airportMainLayout, flexibilityMainLayout;
    private RecyclerView seatDepartureList, seatReturnList,
            mealDepartureList, mealReturnList, baggageDepartureList, baggageReturnList,
            passengerServiceDepartureList, passengerServiceReturnList, airportDepartureList, airportReturnList,
            flexibilityDepartureList, flexibilityReturnList;
    private TextView passengerServiceDescriptionText, airportDescriptionText, flexibilityDescriptionText;
    /**
     * Every availability row from the visibility response, including rows marked unavailable;
     * showAvailableSections walks this list to decide which sections to show.
     */
    private ArrayList<Availability> availabilities;
    private ImageView passengerServiceAddIcon, passengerServiceEditIcon, airportAddIcon, airportEditIcon,
            flexibilityAddIcon, flexibilityEditIcon;
    /**
     * Only the rows of availabilities marked available; buildExtraAvailableRequest sends their
     * types, so the availability call asks only for these.
     */
    private ArrayList<Availability> availableItems = new ArrayList<>();
    /**
     * Ancillaries from the availability response; applyExtraDefaults reads the units of the first
     * provider of each and copies them into the per-type lists below.
     */
    private ArrayList<Ancillary> ancillaries = new ArrayList<>();
    /**
     * Metadata from the availability response; applyDefaultSelections looks up flight segments by
     * ond ID in it, and it is sent back in the set request and stored for the summary screen.
     */
    private MetaData metaData;
    private ArrayList<AvailableUnit> baggageUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> mealUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> seatUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> airportUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> flexibilityUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> passengerServiceUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> insuranceUnits = new ArrayList<>();
    private CreateFlowAncillariesLeftRightDisplayAdapter returnDisplayAdapter,
            departureDisplayAdapter;
    /**
     * Departure segments followed by return segments, built by collectFlightSegments; the display
     * adapters and selection screens use it to split units into outbound and return.
     */
    private List<Segment> flightSegments;
    /**
     * A second list holding the same segment objects as flightSegments; requestAncillaryPrice
     * stores it under "PARCABLE_ARRAY" for the summary screen.
     */
    private ArrayList<Segment> segmentCopies;
    /**
     * Scratch set of unique passenger keys, cleared and refilled on each call to
     * isMealSelectionComplete.
     */
    private List<String> selectedPassengerKeys = new ArrayList<>();
    /**
     * Set only around the buildAncillarySetRequest call inside requestAncillaryPrice, so that
     * building the price request skips updateSelectedTotals.
     */
    private boolean isPriceRequest = false;
    /**
     * Names of missing free services joined with ", ", filled by validateFreeServices and shown by
     * onClick after its trailing separator is cut off.
     */
    private String validationMessage = "";
    private List<ValidationDefinition> mealValidationDefinitions, seatValidationDefinitions;
    private SelectTicket selectTicket;
    private ReservationData reservationData;
    private AppPrefence appPrefence;
    /**
     * One flag per section telling whether something is selected; refreshSectionVisibility uses it
     * to show the edit icon instead of the add icon, and the load task uses it to decide which
     * sections to refresh.
     */
    private PreviousSelectedAncillaries previousSelectedAncillaries;
    private AncillariesBaggageAdapter flexibilityAdapter, baggageAdapter;
    /**
     * Meal validation definitions keyed by rule validation ID, rebuilt each time a MEAL ancillary
     * is applied in applyExtraDefaults.
     */
    private Map<Integer, ValidationDefinition> validationDefinitionMap = new HashMap<>();
    /**
     * Set visible by the baggage and flexibility setup and hidden at the end of the default-load
     * task, so it stays on screen while defaults are being applied.
     */
    private LinearLayout dummyLayout;

    /**
     * Keeps onCaptchaResult from rebuilding the screen a second time if the captcha result arrives
     * again.
     */
    private boolean isCaptchaHandled = false;

    /**
     * Third call in the load chain, made from handleAvailabilityResponse after
     * collectFlightSegments; a body with data goes to handleDefaultResponse, while a missing body
     * hides the progress bar, logs the parsed error body and shows it as a toast.
     */
    private void loadExtraDefaults() {
        if (Utility.isNetworkAvailable(true)) {
            Call<ExtraDefaultData> serviceCall = request.getExtraDefault(buildExtraDefaultRequest());
            serviceCall.enqueue(new Callback<ExtraDefaultData>() {
                @Override
                public void onFailure(Call<ExtraDefaultData> call, Throwable t) {
                    activity.hideProgressBar();
                    AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, null);
                }

                @Override
                public void onResponse(Call<ExtraDefaultData> call, Response<ExtraDefaultData> response) {
                    // Retrofit returns a null body for non-2xx responses, so this branch reads
                    // errorBody instead.
                    if (response.body() != null)
                        handleDefaultResponse(response);
                    else {
                        activity.hideProgressBar();
                        try {
                            String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, null);
                            activity.showToast(errorMessage);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds the airport-service section views and hides the section until showAvailableSections
     * finds an available "SSR_AIRPORT" row. Title and description come from InsiderUtility by key,
     * with entry 5 of the bundled title and description arrays as the second argument. Tapping
     * opens the airport selection screen with request code 307, which onActivityResult matches to
     * refill airportUnits.
     */
    private void setupAirportSection(View view) {
        airportIncludeLayout = view.findViewById(R.id.include_airport_service_layout);
        airportMainLayout = airportIncludeLayout.findViewById(R.id.ll_main_ancillary);
        typeImage = airportIncludeLayout.findViewById(R.id.img_ancillary_type);
        typeNameText = airportIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        airportDescriptionText = airportIncludeLayout.findViewById(R.id.tv_ancillary_description);
        typeImage.setImageResource(R.drawable.airportserrvices);
        airportAddIcon = airportIncludeLayout.findViewById(R.id.iv_plus_extra);
        airportEditIcon = airportIncludeLayout.findViewById(R.id.img_ancillary_edit);
        airportIncludeLayout.setVisibility(View.GONE);
        // typeImage and typeNameText are shared fields that each setup method reassigns to its own
        // section's views, so after setup they point at the last section bound; only the
        // per-section fields stay valid.
        typeNameText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("key_ssr_airport",itemTitles[5]));
        airportDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_ssr_airport_unselected",itemDescriptions[5]));

        airportReturnList = airportIncludeLayout.findViewById(R.id.recycler_view_return);
        airportReturnList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        airportReturnList.setHasFixedSize(true);
        airportReturnList.setNestedScrollingEnabled(false);

        airportDepartureList = airportIncludeLayout.findViewById(R.id.recycler_view_departure);
        airportDepartureList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        airportDepartureList.setHasFixedSize(true);
        airportDepartureList.setNestedScrollingEnabled(false);
        airportMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectionScreen(airportUnits, 307, new CreateFlowAirportServicesSelectionFragment(), "extra_airport_service_list", CreateFlowAirportServicesSelectionFragment.TAG, flightSegments, null, selectTicket, reservationData);

            }
        });

    }

    /**
     * Binds the baggage section and also works out outbound and return origin and destination from
     * the first and second origin-destination entries; the second pair stays "" for one-way trips.
     * It depends on selectTicket being read in onCreate. Only the return list gets an adapter
     * here; the departure list first gets one in refreshBaggageSection.
     */
    private void setupBaggageSection(View view) {
        dummyLayout = view.findViewById(R.id.ll_dummy_layout);
        dummyLayout.setVisibility(View.VISIBLE);
        baggageIncludeLayout = view.findViewById(R.id.include_baggage_layout);
        baggageMainLayout = baggageIncludeLayout.findViewById(R.id.ll_main_ancillary);
        typeImage = baggageIncludeLayout.findViewById(R.id.img_ancillary_type);
        typeNameText = baggageIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        baggageDescriptionText = baggageIncludeLayout.findViewById(R.id.tv_ancillary_description);
        baggageAddIcon = baggageIncludeLayout.findViewById(R.id.iv_plus_extra);
        baggageEditIcon = baggageIncludeLayout.findViewById(R.id.img_ancillary_edit);
        baggageIncludeLayout.setVisibility(View.GONE);
        typeImage.setImageResource(R.drawable.baggage);
        typeNameText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("key_baggage",itemTitles[0]));
        baggageDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_baggage_unselected",itemDescriptions[0]));

        baggageReturnList = baggageIncludeLayout.findViewById(R.id.recycler_view_return);
        baggageReturnList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        baggageReturnList.setHasFixedSize(true);
        baggageReturnList.setNestedScrollingEnabled(false);
        outboundOrigin = selectTicket.getData().getOriginDestinationResponse().get(0).getOrigin();
        outboundDestination = selectTicket.getData().getOriginDestinationResponse().get(0).getDestination();
        // A return leg exists only when the ticket has more than one origin-destination entry;
        // otherwise returnOrigin and returnDestination keep their "" start values.
        if (selectTicket.getData().getOriginDestinationResponse().size() > 1) {
            returnOrigin = selectTicket.getData().getOriginDestinationResponse().get(1).getOrigin();
            returnDestination = selectTicket.getData().getOriginDestinationResponse().get(1).getDestination();
        }
        // Clearing the recycled view pool before setting a new adapter keeps views made by an
        // earlier adapter from being reused with this one.
        baggageReturnList.getRecycledViewPool().clear();
        baggageAdapter = new AncillariesBaggageAdapter(activity, baggageUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, returnOrigin, returnDestination);
        baggageReturnList.setAdapter(baggageAdapter);

        baggageDepartureList = baggageIncludeLayout.findViewById(R.id.recycler_view_departure);
        baggageDepartureList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        baggageDepartureList.setHasFixedSize(true);
        baggageDepartureList.setNestedScrollingEnabled(false);


        // Request code 301 comes back to onActivityResult, which reads the edited list under the
        // key "extra_data", not under "extra_baggage_list" used here.
        baggageMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectionScreen(baggageUnits, 301, new CreateFlowBaggageSelectionFragment(), "extra_baggage_list", CreateFlowBaggageSelectionFragment.TAG, flightSegments, null, selectTicket, reservationData);
            }
        });
    }

    /**
     * Binds the flexibility section; onActivityCreated calls it only when the multi-flexi setting
     * has a value other than "true". It sets the route fields again in the same way as
     * setupBaggageSection and gives both lists an AncillariesBaggageAdapter over flexibilityUnits.
     * Tapping opens the flexibility selection screen with request code 310.
     */
    private void setupFlexibilitySection(View view) {
        dummyLayout = view.findViewById(R.id.ll_dummy_layout);
        dummyLayout.setVisibility(View.VISIBLE);
        flexibilityIncludeLayout = view.findViewById(R.id.include_flexibility_layout);
        typeImage = flexibilityIncludeLayout.findViewById(R.id.img_ancillary_type);
        flexibilityMainLayout = flexibilityIncludeLayout.findViewById(R.id.ll_main_ancillary);
        typeNameText = flexibilityIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        flexibilityDescriptionText = flexibilityIncludeLayout.findViewById(R.id.tv_ancillary_description);
        flexibilityAddIcon = flexibilityIncludeLayout.findViewById(R.id.iv_plus_extra);
        flexibilityEditIcon = flexibilityIncludeLayout.findViewById(R.id.img_ancillary_edit);
        flexibilityIncludeLayout.setVisibility(View.GONE);
        typeImage.setImageResource(R.drawable.flexi);
        typeNameText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("key_flexibility",itemTitles[6]));
        // The unselected description depends on the carrier code: "3O" and "E5" each have their
        // own key and string, and any other code uses the generic pair; refreshFlexibilitySection
        // repeats the same choice.
        if (AppConstant.CARRIER_CODE_FOR_API.equals("3O")) {
            flexibilityDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_flexibility_3o__unselected",getResource().getString(R.string.flexible_description_3o)));
        } else if (AppConstant.CARRIER_CODE_FOR_API.equals("E5")) {
            flexibilityDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_flexibility_e5__unselected",getResource().getString(R.string.flexible_description_e5)));
        } else {
            flexibilityDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_flexibility_unselected",getResource().getString(R.string.flexible_description_g9)));
        }

        flexibilityReturnList = flexibilityIncludeLayout.findViewById(R.id.recycler_view_return);
        flexibilityReturnList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        flexibilityReturnList.setHasFixedSize(true);
        flexibilityReturnList.setNestedScrollingEnabled(false);
        outboundOrigin = selectTicket.getData().getOriginDestinationResponse().get(0).getOrigin();
        outboundDestination = selectTicket.getData().getOriginDestinationResponse().get(0).getDestination();
        if (selectTicket.getData().getOriginDestinationResponse().size() > 1) {
            returnOrigin = selectTicket.getData().getOriginDestinationResponse().get(1).getOrigin();
            returnDestination = selectTicket.getData().getOriginDestinationResponse().get(1).getDestination();
        }
        flexibilityReturnList.getRecycledViewPool().clear();
        flexibilityAdapter = new AncillariesBaggageAdapter(activity, flexibilityUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, returnOrigin, returnDestination);
        flexibilityReturnList.setAdapter(flexibilityAdapter);

        flexibilityDepartureList = flexibilityIncludeLayout.findViewById(R.id.recycler_view_departure);
        flexibilityDepartureList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        flexibilityDepartureList.setHasFixedSize(true);
        flexibilityDepartureList.setNestedScrollingEnabled(false);
        flexibilityDepartureList.getRecycledViewPool().clear();
        AncillariesBaggageAdapter departureAdapter = new AncillariesBaggageAdapter(activity, flexibilityUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, outboundOrigin, outboundDestination);
        flexibilityDepartureList.setAdapter(departureAdapter);

        flexibilityMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectionScreen(flexibilityUnits, 310, new CreateFlowFlexibilitySelectionFragment(), "extra_flexibility_list", CreateFlowFlexibilitySelectionFragment.TAG, flightSegments, null, selectTicket, reservationData);
            }
        });
    }

    /**
     * Binds the insurance section, which has a child layout shown while the insurance item is
     * checked instead of the departure and return lists the other sections have.
     */
    private void setupInsuranceSection(View view) {
        insuranceIncludeLayout = view.findViewById(R.id.include_insurance_layout);
        insuranceMainLayout = insuranceIncludeLayout.findViewById(R.id.ll_main_ancillary);
        typeImage = insuranceIncludeLayout.findViewById(R.id.img_ancillary_type);
        typeNameText = insuranceIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        insuranceDescriptionText = insuranceIncludeLayout.findViewById(R.id.tv_ancillary_description);
        insuranceChildLayout = insuranceIncludeLayout.findViewById(R.id.ll_child_insurance);
        typeImage.setImageResource(R.drawable.insurance);
        insuranceAddIcon = insuranceIncludeLayout.findViewById(R.id.iv_plus_extra);
        insuranceEditIcon = insuranceIncludeLayout.findViewById(R.id.img_ancillary_edit);
        insuranceIncludeLayout.setVisibility(View.GONE);
        typeNameText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("key_insurance",itemTitles[3]));
        insuranceDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_insurance_unselected",itemDescriptions[3]));

        insuranceMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the insurance screen only when insurance units exist, so a tap does
                // nothing before defaults have loaded or when no insurance was returned.
                if (AppUtils.isNotEmptyArray(insuranceUnits))
                    openSelectionScreen(insuranceUnits, 308, new CreateFlowInsuranceSelectionFragment(), "extra_insurance_list", CreateFlowInsuranceSelectionFragment.TAG, flightSegments, null, selectTicket, reservationData);


            }
        });



    }

    /**
     * Binds the meal section; tapping opens the meal screen with request code 303, the mealUnits
     * list and mealValidationDefinitions, which openSelectionScreen passes on only for codes 302
     * and 303.
     */
    private void setupMealSection(View view) {
        mealIncludeLayout = view.findViewById(R.id.include_meals_layout);
        mealMainLayout = mealIncludeLayout.findViewById(R.id.ll_main_ancillary);
        typeImage = mealIncludeLayout.findViewById(R.id.img_ancillary_type);
        typeNameText = mealIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        mealDescriptionText = mealIncludeLayout.findViewById(R.id.tv_ancillary_description);
        typeImage.setImageResource(R.drawable.meals);
        mealAddIcon = mealIncludeLayout.findViewById(R.id.iv_plus_extra);
        mealEditIcon = mealIncludeLayout.findViewById(R.id.img_ancillary_edit);
        mealIncludeLayout.setVisibility(View.GONE);
        typeNameText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("key_meal",itemTitles[2]));
        mealDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_meal_unselected",itemDescriptions[2]));

        mealReturnList = mealIncludeLayout.findViewById(R.id.recycler_view_return);
        mealReturnList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mealReturnList.setHasFixedSize(true);
        mealReturnList.setNestedScrollingEnabled(false);

        mealDepartureList = mealIncludeLayout.findViewById(R.id.recycler_view_departure);
        mealDepartureList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mealDepartureList.setHasFixedSize(true);
        mealDepartureList.setNestedScrollingEnabled(false);

        mealMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectionScreen(mealUnits, 303, new CreateFlowMealSelectionFragment(), "extra_meal_list", CreateFlowMealSelectionFragment.TAG, flightSegments, mealValidationDefinitions, selectTicket, reservationData);

            }
        });
    }

    /**
     * Wires the back and continue buttons to this fragment's onClick and finds the total price
     * view that updatePriceText writes to.
     */
    private void setupToolbar(View view) {
        TextView toolbarTitle = view.findViewById(R.id.tv_tittle_toolbar);
        toolbarTitle.setText(getResources().getString(R.string.select_extra));

        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.bt_final_extra_continue).setOnClickListener(this);
        priceView = getView().findViewById(R.id.tv_price);
    }

    /**
     * Binds the passenger-service section (title and description entry 4); tapping opens its
     * screen with request code 304.
     */
    private void setupPassengerServiceSection(View view) {
        passengerServiceIncludeLayout = view.findViewById(R.id.include_passenger_service_layout);
        passengerServiceMainLayout = passengerServiceIncludeLayout.findViewById(R.id.ll_main_ancillary);
        typeImage = passengerServiceIncludeLayout.findViewById(R.id.img_ancillary_type);
        typeNameText = passengerServiceIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        passengerServiceDescriptionText = passengerServiceIncludeLayout.findViewById(R.id.tv_ancillary_description);
        typeImage.setImageResource(R.drawable.passengerservice);
        passengerServiceAddIcon = passengerServiceIncludeLayout.findViewById(R.id.iv_plus_extra);
        passengerServiceEditIcon = passengerServiceIncludeLayout.findViewById(R.id.img_ancillary_edit);
        passengerServiceIncludeLayout.setVisibility(View.GONE);
        typeNameText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("key_ssr_flight",itemTitles[4]));
        passengerServiceDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_ssr_flight_unselected",itemDescriptions[4]));

        passengerServiceReturnList = passengerServiceIncludeLayout.findViewById(R.id.recycler_view_return);
        passengerServiceReturnList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        passengerServiceReturnList.setHasFixedSize(true);
        passengerServiceReturnList.setNestedScrollingEnabled(false);

        passengerServiceDepartureList = passengerServiceIncludeLayout.findViewById(R.id.recycler_view_departure);
        passengerServiceDepartureList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        passengerServiceDepartureList.setHasFixedSize(true);
        passengerServiceDepartureList.setNestedScrollingEnabled(false);
        passengerServiceMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openSelectionScreen(passengerServiceUnits, 304, new CreateFlowPassengerServicesSelectionFragment(), "extra_pass_service_list", CreateFlowPassengerServicesSelectionFragment.TAG, flightSegments, null, selectTicket, reservationData);

            }
        });


    }

    /**
     * Binds the seat section; tapping opens the seat screen with request code 302 and
     * seatValidationDefinitions.
     */
    private void setupSeatSection(View view) {
        seatIncludeLayout = view.findViewById(R.id.include_seat_layout);
        seatMainLayout = seatIncludeLayout.findViewById(R.id.ll_main_ancillary);
        typeImage = seatIncludeLayout.findViewById(R.id.img_ancillary_type);
        typeNameText = seatIncludeLayout.findViewById(R.id.tv_ancillary_type_name);
        seatDescriptionText = seatIncludeLayout.findViewById(R.id.tv_ancillary_description);
        seatAddIcon = seatIncludeLayout.findViewById(R.id.iv_plus_extra);
        seatEditIcon = seatIncludeLayout.findViewById(R.id.img_ancillary_edit);
        seatIncludeLayout.setVisibility(View.GONE);
        typeImage.setImageResource(R.drawable.seats);
        typeNameText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("key_seat",itemTitles[1]));
        seatDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_seat_unselected",itemDescriptions[1]));

        seatReturnList = seatIncludeLayout.findViewById(R.id.recycler_view_return);
        seatReturnList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        seatReturnList.setHasFixedSize(true);
        seatReturnList.setNestedScrollingEnabled(false);

        seatDepartureList = seatIncludeLayout.findViewById(R.id.recycler_view_departure);
        seatDepartureList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        seatDepartureList.setHasFixedSize(true);
        seatDepartureList.setNestedScrollingEnabled(false);

        seatMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectionScreen(seatUnits, 302, new CreateFlowSeatSelectionFragment(), "extra_seat_list", CreateFlowSeatSelectionFragment.TAG, flightSegments, seatValidationDefinitions, selectTicket, reservationData);
            }
        });
    }

    /**
     * True unless some unit scoped to segmentRph has, in its first item's passenger list, a
     * passenger who is not selected and whose type is not "IN". Only the first item is checked
     * because the default setup gives every item of an SSR unit the same passenger list. When no
     * unit matches the segment the loop finds nothing and the result is true.
     */
    private boolean allPassengersSelectedFor(ArrayList<AvailableUnit> units, String segmentRph) {
        for (AvailableUnit unit : units) {
            if (AppUtils.isMatchString(unit.getScope().getFlightSegmentRPH(), segmentRph)) {
                // Raw list type, so each element is cast to Item.
                List items = unit.getItemsGroup().getItems();
                Item item = (Item) items.get(0);
                List<Passenger> passengers = item.getPassengers();
                for (Passenger passenger : passengers) {
                    if (!passenger.isSelected() && !AppUtils.isMatchString(passenger.getType(),"IN"))
                        return false;
                }

            }
        }
        return true;
    }

    /**
     * Counts distinct selected passengers, other than type "IN", over the checked items of the
     * units scoped to segmentRph, and compares that with the number of reservation passengers
     * other than type "IN". Example: three reservation passengers, one of type "IN", give a count
     * of 2; if both checked meal items have only the same passenger selected, one key is collected
     * and the result is false.
     */
    private boolean isMealSelectionComplete(ArrayList<AvailableUnit> units, String segmentRph) {
        selectedPassengerKeys.clear();
        for (AvailableUnit unit : units) {
            if (AppUtils.isMatchString(unit.getScope().getFlightSegmentRPH(), segmentRph)) {
                List items = unit.getItemsGroup().getItems();
                for (Object itemObject : items) {
                    Item item = (Item) itemObject;
                    if (item.isChecked()) {
                        List<Passenger> passengers = item.getPassengers();
                        for (Passenger passenger : passengers) {
                            if (passenger.isSelected() && !AppUtils.isMatchString(passenger.getType(),"IN")) {
                                // The key joins type, first name, sequence and last name, so a
                                // passenger selected on several checked items is counted once.
                                String uniqueKey = passenger.getType() + passenger.getFirstName() + passenger.getPaxSequence() + passenger.getLastName();
                                if (!selectedPassengerKeys.contains(uniqueKey)) {
                                    selectedPassengerKeys.add(uniqueKey);
                                }
                            }
                        }
                    }
                }
            }
        }
        int count = 0;
        for (Passenger passenger : reservationData.getPassengers()) {
            if (!AppUtils.isMatchString(passenger.getType(),"IN")) {
                count++;
            }
        }

        // Returns true when the selected count reaches or exceeds the required count.
        if (selectedPassengerKeys.size() < count)
            return false;
        else
            return true;
    }

    /**
     * Same check as allPassengersSelectedFor but over every item of each matching seat unit; seat
     * items of a unit share one passenger list from applyDefaultSelections, so any unselected
     * non-"IN" passenger fails the segment.
     */
    private boolean allSeatPassengersSelected(ArrayList<AvailableUnit> units, String segmentRph) {
        for (AvailableUnit unit : units) {
            if (AppUtils.isMatchString(unit.getScope().getFlightSegmentRPH(), segmentRph)) {
                List items = unit.getItemsGroup().getItems();
                for (Object itemObject : items) {
                    Item item = (Item) itemObject;
                    List<Passenger> passengers = item.getPassengers();
                    for (Passenger passenger : passengers) {
                        if (!passenger.isSelected() && !AppUtils.isMatchString(passenger.getType(),"IN"))
                            return false;
                    }
                }

            }
        }
        return true;
    }

    // Checks that every service included free with the selected fare was chosen on each segment;
    // the names of the missing ones are collected in validationMessage.
    private boolean validateFreeServices() {
        // validationMessage is reset on each call so names from an earlier failed attempt are not
        // shown again.
        validationMessage = "";
        Boolean validationMessageStatus = true;
        // Without a ticket, origin-destination entries or fare classes, no checks run and the
        // result stays true.
        if (AppUtils.hasValue(selectTicket) && AppUtils.isNotEmptyArray(selectTicket.getData().getOriginDestinationResponse())
                && AppUtils.isNotEmptyArray(selectTicket.getData().getFareClasses())) {

            for (OriginDestinationResponse originDestinationResponse : selectTicket.getData().getOriginDestinationResponse()) {
                if (AppUtils.isNotEmptyArray(originDestinationResponse.getAvailableOptions())) {
                    for (AvailableOption availableOption : originDestinationResponse.getAvailableOptions()) {
                        if (AppUtils.isNotEmptyArray(availableOption.getAvailableFareClasses())) {
                            // Only the fare class the user picked on each option is checked; its
                            // code is matched against the ticket's fare class list to find the
                            // free services it includes.
                            for (AvailableFareClass fareClass : availableOption.getAvailableFareClasses()) {
                                if (fareClass.getSelected()) {
                                    for (FareClass apiFareClass : selectTicket.getData().getFareClasses()) {
                                        if (AppUtils.isMatchString(fareClass.getFareClassCode(),apiFareClass.getFareClassCode())) {
                                            if (AppUtils.isNotEmptyArray(apiFareClass.getFreeServices())) {
                                                // Each free service is checked per segment of the
                                                // option, so a round trip with two segments checks
                                                // every free service once per segment.
                                                for (Segment segment : availableOption.getSegments()) {
                                                    for (String freeServiceType : apiFareClass.getFreeServices()) {
                                                        if (AppUtils.hasValue(freeServiceType))
                                                            switch (freeServiceType) {
                                                                // Insurance is not segment-scoped, so the same first
                                                                // insurance item is checked for each segment;
                                                                // isInsuranceSelected reads the first item of the
                                                                // first unit, so it expects insuranceUnits to be
                                                                // non-empty here.
                                                                case "INSURANCE":
                                                                    if (!isInsuranceSelected(insuranceUnits)) {
                                                                        validationMessageStatus = false;
                                                                        // The contains test keeps a name from being added
                                                                        // twice when several segments fail the same service.
                                                                        if (!validationMessage.contains(getResources().getString(R.string.insurance)))
                                                                            validationMessage = validationMessage.concat(getResources().getString(R.string.insurance) + ", ");
                                                                    }
                                                                    break;
                                                                case "SSR":
                                                                    if (!allPassengersSelectedFor(passengerServiceUnits, segment.getFlightSegmentRPH())) {
                                                                        validationMessageStatus = false;
                                                                        if (!validationMessage.contains(getResources().getString(R.string.passenger_services)))
                                                                            validationMessage = validationMessage.concat(getResources().getString(R.string.passenger_services) + ", ");
                                                                    }
                                                                    break;
                                                                case "MEAL":
                                                                    // With the multi-meal setting equal to "true", the
                                                                    // meal check runs when there is exactly one meal
                                                                    // unit scoped to this segment or when there is more
                                                                    // than one meal unit; with no meal units nothing is
                                                                    // checked. Otherwise the check runs for every
                                                                    // segment.
                                                                    if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
                                                                            && AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API)) && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
                                                                        if (mealUnits.size() == 1 && AppUtils.isMatchString(mealUnits.get(0).getScope().getFlightSegmentRPH(),segment.getFlightSegmentRPH())) {
                                                                            if (!isMealSelectionComplete(mealUnits, segment.getFlightSegmentRPH())) {
                                                                                validationMessageStatus = false;
                                                                                if (!validationMessage.contains(getResources().getString(R.string.meals)))
                                                                                    validationMessage = validationMessage.concat(getResources().getString(R.string.meals) + ", ");
                                                                            }
                                                                        } else if (mealUnits.size() > 1) {
                                                                            if (!isMealSelectionComplete(mealUnits, segment.getFlightSegmentRPH())) {
                                                                                validationMessageStatus = false;
                                                                                if (!validationMessage.contains(getResources().getString(R.string.meals)))
                                                                                    validationMessage = validationMessage.concat(getResources().getString(R.string.meals) + ", ");
                                                                            }
                                                                        }

                                                                    } else {
                                                                        if (!isMealSelectionComplete(mealUnits, segment.getFlightSegmentRPH())) {
                                                                            validationMessageStatus = false;
                                                                            if (!validationMessage.contains(getResources().getString(R.string.meals)))
                                                                                validationMessage = validationMessage.concat(getResources().getString(R.string.meals) + ", ");
                                                                        }
                                                                    }
                                                                    break;
                                                                case "AIRPORT_SERVICE":
                                                                    if (!allPassengersSelectedFor(airportUnits, segment.getFlightSegmentRPH())) {
                                                                        validationMessageStatus = false;
                                                                        if (!validationMessage.contains(getResources().getString(R.string.airport_service)))
                                                                            validationMessage = validationMessage.concat(getResources().getString(R.string.airport_service) + ", ");
                                                                    }
                                                                    break;
                                                                case "SEAT_MAP":
                                                                    // Seats use allSeatPassengersSelected, which checks
                                                                    // every item of the unit rather than only the first.
                                                                    if (!allSeatPassengersSelected(seatUnits, segment.getFlightSegmentRPH())) {
                                                                        validationMessageStatus = false;
                                                                        if (!validationMessage.contains(getResources().getString(R.string.seats)))
                                                                            validationMessage = validationMessage.concat(getResources().getString(R.string.seats) + ", ");
                                                                    }
                                                                    break;

                                                            }
                                                    }

                                                }

                                            }

                                        }
                                    }

                                }


                            }
                        }
                    }
                }
            }
        }
        return validationMessageStatus;
    }

    /**
     * Registers the captcha result listener first, then binds each section in order; baggage must
     * come before the others because it sets the route fields used in analytics and by adapters.
     * Flexibility is bound only when app data is present and the multi-flexi setting holds a value
     * other than "true". checkLoginAndLoadVisibility then starts the load chain.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The captcha dialog is shown through the child fragment manager in checkCustomerLogin, so
        // the listener is registered on the same manager and tied to the view lifecycle.
        getChildFragmentManager().setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(), this::onCaptchaResult);
        previousSelectedAncillaries = new PreviousSelectedAncillaries();
        setupToolbar(getView());
        setupBaggageSection(getView());
        setupSeatSection(getView());
        setupMealSection(getView());
        setupInsuranceSection(getView());
        setupPassengerServiceSection(getView());
        setupAirportSection(getView());
        // Any exception while reading the setting is only printed, and the flexibility section is
        // then left unbound.
        try {
            if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null) {
                if (AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries())) && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")) {
                    setupFlexibilitySection(getView());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkLoginAndLoadVisibility();
        showAppSpecificUI(getView());
        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.FLIGHT_EXTRAS, buildAnalyticsBundle());
    }

    /**
     * Handles results from the selection screens started by openSelectionScreen, matched by
     * request code. Each branch copies the returned list, refills the matching field list in
     * place, records whether anything is selected, refreshes the section text and visibility and
     * sends a tracking event; the total is then recomputed for any successful result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 301) {
                // The returned list is copied first and the field is then cleared and refilled, so
                // the field keeps its identity and adapters built over it earlier see the new
                // contents.
                ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
                ArrayList<AvailableUnit> temp = new ArrayList<>();
                temp.addAll((ArrayList<AvailableUnit>) dataHolder.getExtra("extra_data"));
                baggageUnits.clear();
                baggageUnits.addAll(temp);
                // For list sections the flag means at least one passenger is selected on any item;
                // flexibility uses hasCheckedItem and insurance uses the first item's checked
                // state instead.
                previousSelectedAncillaries.setSelectedBaggageAvailable(hasSelectedPassenger(baggageUnits));
                refreshBaggageSection(true);
                refreshBaggageVisibility();
                InsiderUtility.trackEvent("baggage_added");
            } else if (requestCode == 302) {
                ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
                ArrayList<AvailableUnit> temp = new ArrayList<>();
                temp.addAll((ArrayList<AvailableUnit>) dataHolder.getExtra("extra_seat_list"));
                seatUnits.clear();
                seatUnits.addAll(temp);
                previousSelectedAncillaries.setSelectedSeatAvailable(hasSelectedPassenger(seatUnits));
                refreshSeatSection();
                refreshSeatVisibility();
                InsiderUtility.trackEvent("seats_added");
            } else if (requestCode == 303) {
                ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
                ArrayList<AvailableUnit> temp = new ArrayList<>();
                temp.addAll((ArrayList<AvailableUnit>) dataHolder.getExtra("extra_meal_list"));
                mealUnits.clear();
                mealUnits.addAll(temp);
                previousSelectedAncillaries.setSelectedMealAvailable(hasSelectedPassenger(mealUnits));
                refreshMealSection();
                refreshMealVisibility();
                InsiderUtility.trackEvent("meals_added");
            } else if (requestCode == 304) {
                ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
                ArrayList<AvailableUnit> temp = new ArrayList<>();
                temp.addAll((ArrayList<AvailableUnit>) dataHolder.getExtra("extra_pass_service_list"));
                passengerServiceUnits.clear();
                passengerServiceUnits.addAll(temp);
                previousSelectedAncillaries.setSelectedPassengerServicesAvailable(hasSelectedPassenger(passengerServiceUnits));

                refreshPassengerServiceSection();
                refreshPassengerServiceVisibility();

            } else if (requestCode == 307) {
                ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
                ArrayList<AvailableUnit> temp = new ArrayList<>();
                temp.addAll((ArrayList<AvailableUnit>) dataHolder.getExtra("extra_airport_service_list"));
                airportUnits.clear();
                airportUnits.addAll(temp);
                previousSelectedAncillaries.setSelectedAirportServiceAvailable(hasSelectedPassenger(airportUnits));
                refreshAirportService();
                refreshAirportVisibility();
            } else if (requestCode == 310) {
                ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
                ArrayList<AvailableUnit> temp = new ArrayList<>();
                temp.addAll((ArrayList<AvailableUnit>) dataHolder.getExtra("extra_flexibility_list"));
                flexibilityUnits.clear();
                flexibilityUnits.addAll(temp);
                previousSelectedAncillaries.setSelectedFlexibilityAvailable(hasCheckedItem(flexibilityUnits));
                refreshFlexibilitySection();
                refreshFlexibilityVisibility();
                InsiderUtility.trackEvent("flexibility_added");
            } else if (requestCode == 308) {
                ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
                ArrayList<AvailableUnit> temp = new ArrayList<>();
                temp.addAll((ArrayList<AvailableUnit>) dataHolder.getExtra("extra_insurance_list"));
                insuranceUnits.clear();
                insuranceUnits.addAll(temp);
                previousSelectedAncillaries.setSelectedInsuranceAvailable(isInsuranceSelected(insuranceUnits));
                refreshInsuranceDetail();
                refreshInsuranceVisibility();
                InsiderUtility.trackEvent("insurance_added");
            }
            // Runs for every successful result, including request codes matched by no branch.
            updatePriceText();

        }
    }

    /**
     * Continue first runs validateFreeServices; only when every fare-included free service is
     * chosen does it send the ancillary set. Otherwise it builds an HTML message from two string
     * resources around the bold missing names, shows it in a dialog and logs it. Back pops the
     * activity's back stack.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_final_extra_continue) {
            if (validateFreeServices())
                submitAncillarySet();
            else {
                // validationMessage ends with ", ", so the last two characters are cut. Example:
                // if the meal and seat strings are "Meals" and "Seats", "Meals, Seats, " (14
                // characters) becomes "Meals, Seats".
                String freeServiceValidationAlertMessage = getResources().getString(R.string.ancillary_validation_for_value_free_service_dialog_message_one)
                        + " " + (validationMessage.isEmpty() ? "" : "<b>" + validationMessage.substring(0, validationMessage.length() - 2) + "</b>") + ". "
                        + getResources().getString(R.string.ancillary_validation_for_value_free_service_dialog_message_two);
                showValidationDialog(Html.fromHtml(freeServiceValidationAlertMessage));
                AnalyticsUtility.logError(getActivity(), Html.fromHtml(freeServiceValidationAlertMessage).toString(), "OK", "",
                        "", "", AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Alert);

            }
        } else if (id == R.id.iv_back_toolbar) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Reads the ticket, search request and reservation from the arguments, loads the title,
     * description and image arrays, then resets every preference key that requestAncillaryPrice
     * later fills; until then reads of those keys give null, "" or empty lists, and the summary
     * bundle logic in requestAncillaryPrice relies on that.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectTicket = (SelectTicket) getArguments().getSerializable("SEARCH_FARE_FLIGHT");
        searchFlightRequest = (SearchFlightRequest) getArguments().getSerializable("BOOKING_REQUEST");
        reservationData = getArguments().getParcelable("reservedData");
        itemTitles = activity.getResources().getStringArray(R.array.extra_item);
        itemDescriptions = activity.getResources().getStringArray(R.array.extra_item_subject);
        itemImages = activity.getResources().obtainTypedArray(R.array.extra_images_array);
        appPrefence = AppPrefence.INSTANCE;
        // The whole reset is in a try block, so a failure part-way leaves the remaining keys
        // unchanged and only prints the stack trace.
        try {
            appPrefence.setSelectTicket("SEARCH_FARE_FLIGHT", null);
            appPrefence.setSearchFlightRequest("BOOKING_REQUEST", null);
            appPrefence.setAncillaryPriceResponse("ancillariesPrice", null);
            appPrefence.setAncillaryPriceRequest("ancillaryRequest", null);
            appPrefence.setReservationData("reservedData", null);
            try {
                appPrefence.setSegmentList("PARCABLE_ARRAY", new ArrayList<Segment>());
                appPrefence.setFlexibilityList("PARCEABLE_ARRAY_FLEXIBILITY", new ArrayList<AvailableUnit>());
                appPrefence.setInsuranceList("PARCEABLE_ARRAY_INSURANCE", new ArrayList<AvailableUnit>());
                appPrefence.setAirportServiceList("PARCEABLE_ARRAY_AIRPORT_SERVICE", new ArrayList<AvailableUnit>());
                appPrefence.setPassengerServiceList("PARCEABLE_ARRAY_PASSENGER_SERVICE", new ArrayList<AvailableUnit>());
                appPrefence.setMealList("PARCEABLE_ARRAY_MEALS", new ArrayList<AvailableUnit>());
                appPrefence.setSeatList("PARCEABLE_ARRAY_SEATS", new ArrayList<AvailableUnit>());
                appPrefence.setBaggageList("PARCEABLE_ARRAY_BAGGAGE", new ArrayList<AvailableUnit>());
            } catch (IOException e) {
                e.printStackTrace();
            }
            appPrefence.setMetaData("extra_metadata", null);
            appPrefence.setString("Departure", "");
            appPrefence.setString("DESTINATION", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ancilaries, container, false);
        return view;

    }

    /**
     * Copies the session ID, customer credit and loyalty details from the stored login response
     * into their own preference keys, and sets the user carrier code; it runs after
     * checkCustomerLogin confirms the customer is still logged in.
     */
    public void setSignInDataIfAlreadyLoggedIn() {
        AppPrefence appPrefence = AppPrefence.INSTANCE;
        if (AppUtils.hasValue(appPrefence.getBoolean("IS_USER_LOGIN")) && appPrefence.getBoolean("IS_USER_LOGIN")) {
            if (appPrefence.getLoginDataResponse("LOGIN_DATA_RESPONSE") != null) {
                if (appPrefence.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId() != null) {
                    appPrefence.setString("SESSIONID", appPrefence.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId());
                }
                if (appPrefence.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() != null) {
                    String totalCustomerCredit = appPrefence.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() + "";
                    appPrefence.setTotalCredit("totalCustomerCredit", totalCustomerCredit);
                    appPrefence.setTotalSelectedCredit("totalSelectedCredit", totalCustomerCredit);
                }
                if (appPrefence.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails() != null) {
                    appPrefence.setLoginLmsDetails("loggedInLmsDetails", appPrefence.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails());
                }
                // When a user carrier code is already stored it is replaced with the carrier code
                // from the login response; when none is stored the constant carrier code is used.
                if (appPrefence.getString("user_carrier_code") != null && !appPrefence.getString("user_carrier_code").equals(""))
                    appPrefence.setString("user_carrier_code", appPrefence.getLoginDataResponse("LOGIN_DATA_RESPONSE").getCarrierCode());
                else
                    appPrefence.setString("user_carrier_code", AppConstant.CARRIRCODE);

            }

            // Re-writes the login flag, which the enclosing check already found true.
            appPrefence.setBoolean("IS_USER_LOGIN", true);


        }
    }

    /**
     * Shows a cancelable error dialog with one OK button; used when the set request fails with an
     * error body.
     */
    public void showErrorDialogueOnContinueBooking(String message) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new  androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle(activity.getResources().getString(R.string.error));
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.ok, null);

        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The message view exists only after show(), so the alignment is set afterwards; the null
        // check covers a dialog without that view.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        if (textView != null)
            textView.setGravity(Gravity.START);
    }

    /**
     * Handles the captcha result by re-creating this screen: the original arguments are merged
     * with the result, this instance and anything above it are popped by its class name, and a new
     * instance is placed in the main container. The flag limits this to one rebuild per instance.
     */
    private void onCaptchaResult(String requestKey, Bundle result) {
        if (result != null && !isCaptchaHandled) {
            isCaptchaHandled = true; // Mark as handled

            // Get the original arguments
            Bundle arguments = getArguments();

            // Create a new bundle to hold the complete state
            Bundle bundle = new Bundle();
            if (arguments != null) {
                bundle.putAll(arguments);
            }
            bundle.putAll(result); // Add captcha result

            // Pass the updated bundle to the new fragment
            CreateFlowAncillariesFragment fragment = new CreateFlowAncillariesFragment();
            fragment.setArguments(bundle);

            String tag = CreateFlowAncillariesFragment.class.getSimpleName();
            // Popping inclusively by the class simple name removes this screen before the
            // replacement is added, so the new instance starts the whole load chain again with the
            // captcha result in its arguments.
            activity.getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Replace the fragment with the updated state
            activity.replaceFragment(R.id.fl_main, fragment, true, bundle);
        }
    }

    /**
     * Opens one selection screen on top of this one. It builds a price request from the current
     * selections and puts it, the unit list, the segments, the reservation and the ticket into the
     * ExtendedDataHolder singleton for the screen to read. The screen is added, not replaced, with
     * this fragment as target and the given request code, so onActivityResult receives its result.
     */
    private void openSelectionScreen(ArrayList<AvailableUnit> units, int requestCode, Fragment fragment, String extraKey, String tag, List<Segment> segmentList, List<ValidationDefinition> validationDefinitions, SelectTicket selectTicket, ReservationData reservationData) {
        // buildAncillarySetRequest is called here with isPriceRequest false, so opening a screen
        // also updates the tracked totals and the selection flags.
        AncillaryPriceRequest ancillaryPriceRequest = new AncillaryPriceRequest();
        AncillaryPrice ancillaryPrice = new AncillaryPrice();
        ancillaryPrice.setApp(Utility.getAppInfo());
        ancillaryPrice.setAncillaries(buildAncillarySetRequest().getDataModel().getAncillaries());
        ancillaryPrice.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        ancillaryPrice.setSessionId(AppConstant.SESSIONID);
        ancillaryPrice.setTransactionId(AppConstant.TRANSACTIONID);
        ancillaryPriceRequest.setDataModel(ancillaryPrice);
        ExtendedDataHolder dataHolder = ExtendedDataHolder.getInstance();
        dataHolder.putExtra(extraKey, units);
        dataHolder.putExtra("SEARCH_FLIGHT_SEGMENT_LIST", segmentList);
        dataHolder.putExtra("ancillaryRequest", ancillaryPriceRequest);
        dataHolder.putExtra("reservedData", reservationData);
        dataHolder.putExtra("selectTicketData", selectTicket);
        // Only seats (302) and meals (303) carry validation definitions; for other codes the
        // holder keeps whatever value it held before.
        if (requestCode == 302 || requestCode == 303)
            dataHolder.putExtra("validation_definitions", validationDefinitions);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The target fragment and request code link the child's result to onActivityResult in this
        // instance.
        fragment.setTargetFragment(CreateFlowAncillariesFragment.this, requestCode);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.add(R.id.fl_main, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * Computes each type's total with Utility.updatePriceText and sends baggage, seat and
     * flexibility totals as attributes. The extras total is parsed from the text already in the
     * price view, not summed here.
     */
    private void updateSelectedTotals() {
        double baggageTotal = Utility.updatePriceText(baggageUnits, EnumConstants.AncillariesDisplayRequestType.BAGGAGE, true);
        double mealTotal = Utility.updatePriceText(mealUnits, EnumConstants.AncillariesDisplayRequestType.MEAL, true);
        double seatTotal = Utility.updatePriceText(seatUnits, EnumConstants.AncillariesDisplayRequestType.SEAT, true);
        double passengerTotal = Utility.updatePriceText(passengerServiceUnits, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE, true);
        double airportTotal = Utility.updatePriceText(airportUnits, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE, true);
        double insuranceTotal = Utility.updatePriceText(insuranceUnits, EnumConstants.AncillariesDisplayRequestType.INSURANCE, true);
        double flexibilityTotal = Utility.updatePriceText(flexibilityUnits, EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY, true);
        InsiderUtility.setAttribute("baggage_total", baggageTotal);
        InsiderUtility.setAttribute("seats_total",seatTotal);
        InsiderUtility.setAttribute("flexibility_total", flexibilityTotal);
        // The price text is currency, a space, then the formatted amount. Example: "XYZ 1,250.50"
        // splits into "XYZ" and "1,250.50"; removing commas gives 1250.5. Text without a space
        // sends nothing.
        String finalTotalText = "";
        finalTotalText = priceView.getText().toString();
        if(!finalTotalText.isEmpty()){
            String[] temptotal = finalTotalText.split(" ");
            if(temptotal.length > 1){
                InsiderUtility.setAttribute("extras_total", Double.parseDouble(temptotal[1].replace(",", "")));
            }
        }
    }

    /**
     * Second step of the load chain. With code "200" and success it stores the transaction ID,
     * keeps all availability rows and copies the available ones, then calls loadExtraAvailability.
     * A failed result hides the progress bar, shows the first message and logs it; a non-200 code
     * shows the description as a toast.
     */
    private void handleVisibilityResponse(ExtraVisibilityResponse apiResponse, Call<ExtraVisibilityResponse> call) {
        if (apiResponse.getMessage().getCode().equalsIgnoreCase("200")) {
            if (apiResponse.getData().getSuccess()) {
                // Each step stores the new transaction ID before the next request, which reads it
                // from the same static field.
                AppConstant.TRANSACTIONID = apiResponse.getData().getTransactionId();
                availabilities = apiResponse.getData().getAvailability();
                for (int i = 0; i < availabilities.size(); i++) {
                    if (availabilities.get(i).getAvailable()) {
                        availableItems.add(availabilities.get(i));
                    }
                }
                // With no network the chain stops here and the progress bar stays shown.
                if (Utility.isNetworkAvailable(true)) {
                    loadExtraAvailability();
                }
            } else {
                AnalyticsUtility.logError(getActivity(), "", apiResponse.getMessage().getTitle(), apiResponse.getMessage().getDescription(), apiResponse.getData().getErrors().get(0), call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), "", buildAnalyticsBundle());
                activity.hideProgressBar();
                if (AppUtils.hasValue(apiResponse.getData().getMessages().get(0)))
                    activity.showToast(apiResponse.getData().getMessages().get(0));
            }
        } else {
            activity.hideProgressBar();
            activity.showToast(apiResponse.getMessage().getDescription());
            AnalyticsUtility.logError(getActivity(), apiResponse.getData().getMessages().get(0), apiResponse.getMessage().getTitle(), apiResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
        }
    }

    /**
     * Third step: on success it stores the transaction ID, metadata and ancillaries, builds the
     * segment lists and then requests defaults. collectFlightSegments must run first because
     * applyExtraDefaults reorders passenger-service units by flightSegments.
     */
    private void handleAvailabilityResponse(Response<ExtraAvailablityResponse> response, Call<ExtraAvailablityResponse> call) {
        ExtraAvailablityResponse apiResponse = response.body();
        if (apiResponse != null && apiResponse.getMessage().getCode().equalsIgnoreCase("200")) {
            if (apiResponse.getData().getSuccess()) {
                AppConstant.TRANSACTIONID = apiResponse.getData().getTransactionId();
                metaData = apiResponse.getData().getMetaData();
                ancillaries = apiResponse.getData().getAncillaries();
                // Also strips one non-flight segment from each option of selectTicket, which later
                // code reading those segments relies on.
                collectFlightSegments();
                loadExtraDefaults();
            } else {
                AnalyticsUtility.logError(getActivity(), apiResponse.getData().getMessages().get(0), apiResponse.getMessage().getTitle(), apiResponse.getMessage().getDescription(), apiResponse.getData().getErrors().get(0), call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), "", buildAnalyticsBundle());
            }
        } else {
            activity.hideProgressBar();
            try {
                String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                activity.showToast(apiResponse != null ? apiResponse.getMessage().getDescription() : errorMsg);
                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);

            } catch (Exception e) {
                StackTraceUtility.printMelmeRiaStackTrace(e);
            }
        }
    }

    /**
     * On success the defaults are applied on a background task whose onPostExecute refreshes the
     * sections and hides the progress bar. A non-200 code shows either the parsed error text or
     * the message description, and logs it.
     */
    private void handleDefaultResponse(Response<ExtraDefaultData> response) {
        ExtraDefaultData apiResponse = response.body();
        if (apiResponse != null) {

            if (apiResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                ExtraDefData extraDefData = apiResponse.getData();
                if (extraDefData.getSuccess()) {
                    // A new task is created each time; AsyncTask instances cannot be executed
                    // twice.
                    new ExtraDefaultLoadTask(extraDefData).execute();
                } else {
                    AnalyticsUtility.logError(getActivity(), apiResponse.getData().getMessages().get(0), apiResponse.getMessage().getTitle(), apiResponse.getMessage().getDescription(), apiResponse.getData().getErrors().get(0), response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), "", buildAnalyticsBundle());

                }
            } else {
                activity.hideProgressBar();
                String errorObj = NetworkError.getErrorMessageUserDescription(apiResponse.toString());
                activity.showToast(errorObj.isEmpty() ? apiResponse.getMessage().getDescription() : errorObj);
                if (!errorObj.isEmpty()) {
                    AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                } else {
                    AnalyticsUtility.logError(getActivity(), apiResponse.getData().getMessages().get(0), "", apiResponse.getMessage().getDescription(), apiResponse.getData().getErrors().get(0), response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                }
            }
        } else {
            activity.hideProgressBar();
        }
    }

    /**
     * Rebuilds both airport lists with fresh display adapters over airportUnits, then sets the
     * selected or unselected description depending on whether any item in any unit is checked.
     */
    private void refreshAirportService() {
        airportDepartureList.setVisibility(View.VISIBLE);
        airportReturnList.setVisibility(View.VISIBLE);
        airportDepartureList.getRecycledViewPool().clear();
        departureDisplayAdapter = new CreateFlowAncillariesLeftRightDisplayAdapter(activity, airportUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, flightSegments, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE);
        airportDepartureList.setAdapter(departureDisplayAdapter);
        airportReturnList.getRecycledViewPool().clear();
        returnDisplayAdapter = new CreateFlowAncillariesLeftRightDisplayAdapter(activity, airportUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, flightSegments, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE);
        airportReturnList.setAdapter(returnDisplayAdapter);
        // The flag stops both loops at the first checked item.
        boolean flag = false;

        for (AvailableUnit availableUnit : airportUnits) {
            List items = availableUnit.getItemsGroup().getItems();
            for (Object itemObject : items) {
                Item item = (Item) itemObject;
                if (item.isChecked()) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
        }
        if (!flag) {
            airportDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_ssr_airport_unselected",getResource().getString(R.string.airport_service_description)));
        } else {
            airportDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_ssr_airport_selected",getResource().getString(R.string.airport_service_selected_description)));
        }
    }

    /**
     * Shows the edit icon for each visible section with a recorded selection and the add icon
     * otherwise. Hidden sections are skipped.
     */
    private void refreshSectionVisibility() {
        if (baggageIncludeLayout.getVisibility() == View.VISIBLE)
            toggleIcons(previousSelectedAncillaries.isSelectedBaggageAvailable(), baggageAddIcon, baggageEditIcon);

        if (seatIncludeLayout.getVisibility() == View.VISIBLE)
            toggleIcons(previousSelectedAncillaries.isSelectedSeatAvailable(), seatAddIcon, seatEditIcon);

        if (mealIncludeLayout.getVisibility() == View.VISIBLE)
            toggleIcons(previousSelectedAncillaries.isSelectedMealAvailable(), mealAddIcon, mealEditIcon);

        if (insuranceIncludeLayout.getVisibility() == View.VISIBLE)
            toggleIcons(previousSelectedAncillaries.isSelectedInsuranceAvailable(), insuranceAddIcon, insuranceEditIcon);

        if (passengerServiceIncludeLayout.getVisibility() == View.VISIBLE)
            toggleIcons(previousSelectedAncillaries.isSelectedPassengerServicesAvailable(), passengerServiceAddIcon, passengerServiceEditIcon);

        if (airportIncludeLayout.getVisibility() == View.VISIBLE)
            toggleIcons(previousSelectedAncillaries.isSelectedAirportServiceAvailable(), airportAddIcon, airportEditIcon);

        // The flexibility views exist only when setupFlexibilitySection ran, and the same setting
        // test decides that, so the icons are touched only when they were bound.
        if (AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries())) && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")) {
            if (flexibilityIncludeLayout.getVisibility() == View.VISIBLE)
                toggleIcons(previousSelectedAncillaries.isSelectedFlexibilityAvailable(), flexibilityAddIcon, flexibilityEditIcon);

        }
    }

    /**
     * Shows each section whose type has an available row; the match ignores case. Flexibility also
     * needs the multi-flexi setting to hold a value other than "true", because its views are bound
     * only then. Types matching no branch are ignored.
     */
    private void showAvailableSections() {
        for (Availability availability : availabilities) {
            if (availability.getType().equalsIgnoreCase("BAGGAGE") && availability.getAvailable()) {
                baggageIncludeLayout.setVisibility(View.VISIBLE);

            } else if (availability.getType().equalsIgnoreCase("SEAT") && availability.getAvailable()) {
                seatIncludeLayout.setVisibility(View.VISIBLE);

            } else if (availability.getType().equalsIgnoreCase("MEAL") && availability.getAvailable()) {
                mealIncludeLayout.setVisibility(View.VISIBLE);

            } else if (availability.getType().equalsIgnoreCase("INSURANCE") && availability.getAvailable()) {
                insuranceIncludeLayout.setVisibility(View.VISIBLE);

            } else if (availability.getType().equalsIgnoreCase("SSR_IN_FLIGHT") && availability.getAvailable()) {
                passengerServiceIncludeLayout.setVisibility(View.VISIBLE);

            } else if (availability.getType().equalsIgnoreCase("SSR_AIRPORT") && availability.getAvailable()) {
                airportIncludeLayout.setVisibility(View.VISIBLE);

            } else if (availability.getType().equalsIgnoreCase("FLEXIBILITY") && availability.getAvailable() && AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries())) && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")) {
                flexibilityIncludeLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Rebuilds the departure and return baggage lists, then picks the description: a checked item
     * other than "No Baggage" means baggage is selected. isChanging is true after the user edits
     * in the baggage screen and false when defaults are first applied, choosing between the edit
     * and initial selected texts.
     */
    private void refreshBaggageSection(boolean isChanging) {

        baggageReturnList.setVisibility(View.VISIBLE);
        baggageDepartureList.setVisibility(View.VISIBLE);
        baggageReturnList.getRecycledViewPool().clear();
        AncillariesBaggageAdapter returnAdapter = new AncillariesBaggageAdapter(activity, baggageUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, returnOrigin, returnDestination);
        baggageReturnList.setAdapter(returnAdapter);
        baggageDepartureList.getRecycledViewPool().clear();
        AncillariesBaggageAdapter departureAdapter = new AncillariesBaggageAdapter(activity, baggageUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, outboundOrigin, outboundDestination);
        baggageDepartureList.setAdapter(departureAdapter);

        boolean flag = false;
        for (int i = 0; i < baggageUnits.size(); i++) {
            List items = baggageUnits.get(i).getItemsGroup().getItems();
            for (int j = 0; j < items.size(); j++) {
                // An item named exactly "No Baggage" does not count as a selection even when it is
                // checked.
                if (((Item) items.get(j)).isChecked() && !((Item) items.get(j)).getItemName().equals("No Baggage")) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
        }
        if (flag) {
            if (isChanging) {
                baggageDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_baggage_selected",getResource().getString(R.string.baggage_description_user_edit)));
            } else {
                baggageDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_baggage_selected",getResource().getString(R.string.baggage_description)));
            }
        } else {
            baggageDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_baggage_unselected",getResource().getString(R.string.baggage_description_unselected)));
        }
    }

    /**
     * Stores "Y" or "N" per type in static fields; buildAncillaryRequest returns null for a type
     * with no selection, so null means "N". It runs on each buildAncillarySetRequest call.
     */
    private void setSelectionFlags(AncillaryRequest baggageRequest, AncillaryRequest
            seatRequest, AncillaryRequest mealRequest, AncillaryRequest
                                           passengerRequest, AncillaryRequest airportRequest, AncillaryRequest insuranceRequest, AncillaryRequest flexibilityRequest) {
        AppConstant.SELECTED_BAGGAGE = baggageRequest != null ? "Y" : "N";
        AppConstant.SELECTED_SEATS = seatRequest != null ? "Y" : "N";
        AppConstant.SELECTED_MEALS = mealRequest != null ? "Y" : "N";
        AppConstant.SELECTED_PASSANGER = passengerRequest != null ? "Y" : "N";
        AppConstant.SELECTED_INSURANCE = insuranceRequest != null ? "Y" : "N";
        AppConstant.SELECTED_FLEAXIBILTY = flexibilityRequest != null ? "Y" : "N";
        AppConstant.SELECTED_AIRPORTSERVICE = airportRequest != null ? "Y" : "N";
    }

    /**
     * Updates all icons, then shows the airport lists only when a passenger is selected on some
     * item.
     */
    private void refreshAirportVisibility() {
        refreshSectionVisibility();
        if (hasSelectedPassenger(airportUnits)) {
            airportDepartureList.setVisibility(View.VISIBLE);
            airportReturnList.setVisibility(View.VISIBLE);
        } else {
            airportDepartureList.setVisibility(View.GONE);
            airportReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a seat item as the default for the matching passenger when the defaults response
     * assigns that seat. For each passenger in the defaults reservation it reads the scopes of the
     * first ancillary type, and for the scope on this unit's segment compares the first
     * ancillary's ID with the item ID. On a match the item is flagged and checked, the seat
     * selection is recorded and the passenger with the same passenger RPH is selected. Types other
     * than "SEAT" are ignored.
     */
    private void applyDefaultSeat(Ancillary ancillary, ExtraDefData extraDefData, AvailableUnit unit, Item item) {

        // Iterate through ExtraDefData and compare seat
        if (ancillary.getAncillaryType().equalsIgnoreCase("SEAT")) {
            List<PassengerExtra> passengers = extraDefData.getAncillaryReservation().getPassengers();
            for (PassengerExtra passengerExtra : passengers) {
                List<AncillaryScope> ancillaryScopList = passengerExtra.getAncillaryTypes().get(0).getAncillaryScopes();
                for (AncillaryScope ancillaryScope : ancillaryScopList) {
                    if (unit.getScope().getFlightSegmentRPH().equalsIgnoreCase(ancillaryScope.getScope().getFlightSegmentRPH())) {
                        Ancillary ancillaryDef = ancillaryScope.getAncillaries().get(0);
                        if (item.getItemId().equalsIgnoreCase(ancillaryDef.getId())) {
                            item.setDefaultBaggage(true);
                            item.setChecked(true);
                            previousSelectedAncillaries.setSelectedSeatAvailable(true);
                            // Seat items in one unit share a single passenger list, so selecting
                            // the passenger here also marks them selected as seen from the unit's
                            // other items.
                            for (Passenger passenger : item.getPassengers()) {
                                if (String.valueOf(passenger.getPassengerRph()).equalsIgnoreCase(passengerExtra.getPassengerRph())) {
                                    passenger.setSelected(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when any item in any unit is checked; the break leaves only the inner loop, but the
     * outer loop cannot clear the flag, so the result is the same.
     */
    private boolean hasCheckedItem(ArrayList<AvailableUnit> units) {
        boolean flag = false;
        for (AvailableUnit unit : units) {
            List items = unit.getItemsGroup().getItems();
            for (Object itemObject : items) {
                Item item = (Item) itemObject;
                if (item.isChecked()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * true shows the edit icon and hides the add icon; false does the reverse.
     */
    private void toggleIcons(boolean value, ImageView addIcon, ImageView editICon) {
        if (value) {
            editICon.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.GONE);
        } else {
            editICon.setVisibility(View.GONE);
            addIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when any passenger on any item of any unit is selected; the break exits only the
     * innermost loop and the flag is never reset.
     */
    private boolean hasSelectedPassenger(ArrayList<AvailableUnit> units) {
        boolean flag = false;
        for (AvailableUnit unit : units) {
            for (Object itemObject : unit.getItemsGroup().getItems()) {
                Item item = (Item) itemObject;
                for (Passenger passenger : item.getPassengers()) {
                    if (passenger.isSelected()) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Rebuilds both flexibility lists, then sets the selected description when any item is
     * checked; otherwise it uses the carrier-based unselected text chosen the same way as in
     * setupFlexibilitySection.
     */
    private void refreshFlexibilitySection() {
        flexibilityReturnList.setVisibility(View.VISIBLE);
        flexibilityDepartureList.setVisibility(View.VISIBLE);
        flexibilityReturnList.getRecycledViewPool().clear();
        AncillariesBaggageAdapter returnAdapter = new AncillariesBaggageAdapter(activity, flexibilityUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, returnOrigin, returnDestination);
        flexibilityReturnList.setAdapter(returnAdapter);

        flexibilityDepartureList.getRecycledViewPool().clear();
        AncillariesBaggageAdapter departureAdapter = new AncillariesBaggageAdapter(activity, flexibilityUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, outboundOrigin, outboundDestination);
        flexibilityDepartureList.setAdapter(departureAdapter);
        boolean isFlexibilitySelected = false;
        for (AvailableUnit unit : flexibilityUnits) {
            for (Object itemObject : unit.getItemsGroup().getItems()) {
                Item item = (Item) itemObject;
                if (item.isChecked()) {
                    isFlexibilitySelected = true;
                    break;
                }
            }
            if (isFlexibilitySelected) break;
        }
        if (!isFlexibilitySelected) {
            if (AppConstant.CARRIER_CODE_FOR_API.equals("3O")) {
                flexibilityDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_flexibility_3o__unselected",getResource().getString(R.string.flexible_description_3o)));
            } else if (AppConstant.CARRIER_CODE_FOR_API.equals("E5")) {
                flexibilityDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_flexibility_e5__unselected",getResource().getString(R.string.flexible_description_e5)));
            } else {
                flexibilityDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_flexibility_unselected",getResource().getString(R.string.flexible_description_g9)));
            }
        } else {
            flexibilityDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_flexibility_selected",getString(R.string.flexible_selected_description)));
        }
    }

    /**
     * Updates all icons, then shows the baggage lists only when some passenger is selected.
     */
    private void refreshBaggageVisibility() {
        refreshSectionVisibility();
        if (hasSelectedPassenger(baggageUnits)) {
            baggageDepartureList.setVisibility(View.VISIBLE);
            baggageReturnList.setVisibility(View.VISIBLE);
        } else {
            baggageDepartureList.setVisibility(View.GONE);
            baggageReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the insurance child layout when the first item of the first unit is checked and hides
     * it otherwise; with no units nothing changes.
     */
    private void refreshInsuranceDetail() {
        if (insuranceUnits != null && !insuranceUnits.isEmpty()) {
            Item insuranceItem = (Item) insuranceUnits.get(0).getItemsGroup().getItems().get(0);
            if (insuranceItem.isChecked()) {
                insuranceChildLayout.setVisibility(View.VISIBLE);

            } else {
                insuranceChildLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Flexibility items are checked without per-passenger selection, so visibility follows
     * hasCheckedItem rather than hasSelectedPassenger.
     */
    private void refreshFlexibilityVisibility() {
        refreshSectionVisibility();
        if (hasCheckedItem(flexibilityUnits)) {
            flexibilityDepartureList.setVisibility(View.VISIBLE);
            flexibilityReturnList.setVisibility(View.VISIBLE);
        } else {
            flexibilityDepartureList.setVisibility(View.GONE);
            flexibilityReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds both meal lists with display adapters over mealUnits and flightSegments; the
     * description switches on whether any meal item is checked.
     */
    private void refreshMealSection() {

        mealReturnList.setVisibility(View.VISIBLE);
        mealDepartureList.setVisibility(View.VISIBLE);
        mealDepartureList.getRecycledViewPool().clear();
        departureDisplayAdapter = new CreateFlowAncillariesLeftRightDisplayAdapter(activity, mealUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, flightSegments, EnumConstants.AncillariesDisplayRequestType.MEAL);
        mealDepartureList.setAdapter(departureDisplayAdapter);
        mealReturnList.getRecycledViewPool().clear();
        returnDisplayAdapter = new CreateFlowAncillariesLeftRightDisplayAdapter(activity, mealUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, flightSegments, EnumConstants.AncillariesDisplayRequestType.MEAL);
        mealReturnList.setAdapter(returnDisplayAdapter);

        boolean flag = false;
        for (int i = 0; i < mealUnits.size(); i++) {
            List items = mealUnits.get(i).getItemsGroup().getItems();
            for (int j = 0; j < items.size(); j++) {
                if (((Item) items.get(j)).isChecked()) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
        }
        if (flag) {
            mealDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_meal_selected",getResource().getString(R.string.meal_selected_message)));
        } else {
            mealDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_meal_unselected",getResource().getString(R.string.meal_non_slected_message)));
        }

    }

    /**
     * Updates all icons, then shows the insurance child layout from the first item's checked
     * state, like refreshInsuranceDetail.
     */
    private void refreshInsuranceVisibility() {
        refreshSectionVisibility();
        if (isInsuranceSelected(insuranceUnits)) {
            insuranceChildLayout.setVisibility(View.VISIBLE);

        } else {
            insuranceChildLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Rebuilds both passenger-service lists; unlike the other sections it does not change the
     * description text.
     */
    private void refreshPassengerServiceSection() {
        passengerServiceDepartureList.setVisibility(View.VISIBLE);
        passengerServiceReturnList.setVisibility(View.VISIBLE);
        passengerServiceDepartureList.getRecycledViewPool().clear();
        CreateFlowAncillariesLeftRightDisplayAdapter departureAdapter = new CreateFlowAncillariesLeftRightDisplayAdapter(activity, passengerServiceUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, flightSegments, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE);
        passengerServiceDepartureList.setAdapter(departureAdapter);
        passengerServiceReturnList.getRecycledViewPool().clear();
        CreateFlowAncillariesLeftRightDisplayAdapter returnAdapter = new CreateFlowAncillariesLeftRightDisplayAdapter(activity, passengerServiceUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, flightSegments, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE);
        passengerServiceReturnList.setAdapter(returnAdapter);

    }

    /**
     * Reads the first item of the first unit, so the list must not be empty.
     */
    private boolean isInsuranceSelected(ArrayList<AvailableUnit> units) {
        Item insuranceItem = (Item) units.get(0).getItemsGroup().getItems().get(0);
        if (insuranceItem.isChecked()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives the item its own new list of passengers, one per reservation passenger whose type is
     * not "IN", each from Utility.getSelectedSinglePassenger. A default baggage item, or an
     * insurance item with a default selection, is checked, records the selection and gets every
     * passenger selected; any other item gets the list unchanged. applyDefaultSelections also
     * calls it for meal items, which fall in neither case.
     */
    private void applyInsuranceSelection(Item item, String ancillariesType) {
        List<Passenger> passengerList = new ArrayList<>();
        for (Passenger passenger : reservationData.getPassengers()) {
            if (!passenger.getType().equalsIgnoreCase("IN")) {
                Passenger singlePassenger = Utility.getSelectedSinglePassenger(passenger);
                if (ancillariesType.equalsIgnoreCase("BAGGAGE") && (item.getDefaultBaggage())) {
                    previousSelectedAncillaries.setSelectedBaggageAvailable(true);
                    item.setChecked(true);
                    singlePassenger.setSelected(true);
                } else if (ancillariesType.equalsIgnoreCase("INSURANCE") && item.isDefaultSelection()) {
                    previousSelectedAncillaries.setSelectedInsuranceAvailable(true);
                    item.setChecked(true);
                    singlePassenger.setSelected(true);
                }
                passengerList.add(singlePassenger);
            }
        }
        // Replaces whatever passenger list the item had with the new one.
        item.setPassengers(passengerList);
    }

    /**
     * Updates all icons, then shows the meal lists only when some passenger is selected on a meal
     * item.
     */
    private void refreshMealVisibility() {
        refreshSectionVisibility();
        if (hasSelectedPassenger(mealUnits)) {
            mealDepartureList.setVisibility(View.VISIBLE);
            mealReturnList.setVisibility(View.VISIBLE);
        } else {
            mealDepartureList.setVisibility(View.GONE);
            mealReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the units of one ancillary type from the availability response: assigns passenger
     * lists, applies default choices from the defaults response and tags units and items as
     * departure or return. Seat, meal and SSR units are tagged by matching their segment RPH
     * against the ticket's first option per direction; baggage and flexibility units are tagged
     * through the ond preferences in metaData. Runs on the background task, before the units are
     * copied into the section lists.
     */
    private void applyDefaultSelections(Ancillary ancillary, List<AvailableUnit> units, ExtraDefData extraDefData) {

        // Built once per unit for seats (all passengers) and for baggage and SSR types (passengers
        // whose type is not "IN"). Every item of the unit gets this same list object, so selecting
        // a passenger on one item shows on all of them. Other types leave it untouched.
        List<Passenger> passengerList = null;
        for (AvailableUnit unit : units) {

            List items = unit.getItemsGroup().getItems();
            if (ancillary.getAncillaryType().equals("SEAT")) {
                passengerList = new ArrayList<>();
                for (Passenger p : reservationData.getPassengers()) {
                    passengerList.add(Utility.getSelectedSinglePassenger(p));
                }
            } else if (ancillary.getAncillaryType().equals("BAGGAGE") || ancillary.getAncillaryType().equals("SSR_AIRPORT") || ancillary.getAncillaryType().equals("SSR_IN_FLIGHT")) {
                passengerList = new ArrayList<>();
                for (Passenger p : reservationData.getPassengers()) {
                    if (!p.getType().equals("IN"))
                        passengerList.add(Utility.getSelectedSinglePassenger(p));
                }
            }
            // Collects IDs of bundle-served airport items in this unit; each passenger gets a copy
            // of the list so far, so after the loop they hold the IDs in item order.
            List<String> selectedItemNumbers = new ArrayList<>();
            for (Object itemObject : items) {
                Item item = (Item) itemObject;

                // Applying any default seat
                if (!(ancillary.getAncillaryType().equalsIgnoreCase("INSURANCE") || ancillary.getAncillaryType().equalsIgnoreCase("BAGGAGE") || ancillary.getAncillaryType().equalsIgnoreCase("FLEXIBILITY"))) {
                    // An airport item served from the bundle is chosen up front: every passenger
                    // is selected with this item, the item is checked and selected, and the
                    // airport selection flag is set.
                    if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_AIRPORT") && (AppUtils.hasValue(item.getOptionServedFromBundle()) && item.getOptionServedFromBundle())) {
                        selectedItemNumbers.add(item.getItemId());
                        previousSelectedAncillaries.setSelectedAirportServiceAvailable(true);
                        for (Passenger p : passengerList) {
                            p.setSelItemNumbers(new ArrayList<String>(selectedItemNumbers));
                            p.setSelected(true);
                            p.setItemNumber(item.getItemId());
                        }
                        item.setChecked(true);
                        item.setSelected(true);
                        item.setPassengers(passengerList);
                    }
                    // With more than one origin-destination entry, a unit on a first-direction
                    // segment is tagged "Departure" and one on a second-direction segment
                    // "Return"; only the first available option of each direction is read. A
                    // one-way ticket tags matching units "Departure".
                    if (selectTicket.getData().getOriginDestinationResponse().size() > 1) {
                        List<Segment> segments = selectTicket.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getSegments();
                        for (int i = 0; i < segments.size(); i++) {
                            if (unit.getScope().getFlightSegmentRPH().equalsIgnoreCase(segments.get(i).getFlightSegmentRPH())) {
                                item.setWhichType("Departure");
                                unit.setWhichType("Departure");
                                item.setFlightRph(segments.get(i).getFlightSegmentRPH());
                            }
                        }
                        List<Segment> segmentsReturn = selectTicket.getData().getOriginDestinationResponse().get(1).getAvailableOptions().get(0).getSegments();
                        for (int i = 0; i < segmentsReturn.size(); i++) {
                            if (unit.getScope().getFlightSegmentRPH().equalsIgnoreCase(segmentsReturn.get(i).getFlightSegmentRPH())) {
                                item.setWhichType("Return");
                                unit.setWhichType("Return");
                                item.setFlightRph(segmentsReturn.get(i).getFlightSegmentRPH());
                            }
                        }
                    } else {
                        List<Segment> segmentsDeparture = selectTicket.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getSegments();
                        for (int i = 0; i < segmentsDeparture.size(); i++) {
                            if (unit.getScope().getFlightSegmentRPH().equalsIgnoreCase(segmentsDeparture.get(i).getFlightSegmentRPH())) {
                                item.setWhichType("Departure");
                                unit.setWhichType("Departure");
                                item.setFlightRph(segmentsDeparture.get(i).getFlightSegmentRPH());
                            }
                        }
                    }
                    // SEAT and SSR items get the shared list directly. Passenger selection for
                    // these comes from the selection screens, except the bundled airport items set
                    // above and default seats applied here.
                    if (ancillary.getAncillaryType().equals("SEAT")) {
                        item.setPassengers(passengerList);
                        applyDefaultSeat(ancillary, extraDefData, unit, item);
                    } else if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_AIRPORT") || ancillary.getAncillaryType().equalsIgnoreCase("SSR_IN_FLIGHT")) {
                        item.setPassengers(passengerList);
                    } else {
                        applyInsuranceSelection(item, ancillary.getAncillaryType());
                        applyDefaultSeat(ancillary, extraDefData, unit, item);
                    }
                } else {
                    // Baggage: every item is checked and the baggage flag is set, while only a
                    // default item selects the passengers and sets their item number to its ID;
                    // the shared list is attached to each item. Flexibility: only a
                    // default-selected item is checked.
                    if (ancillary.getAncillaryType().equalsIgnoreCase("BAGGAGE") || ancillary.getAncillaryType().equalsIgnoreCase("FLEXIBILITY")) {
                        if (ancillary.getAncillaryType().equalsIgnoreCase("BAGGAGE")) {
                            for (Passenger p : passengerList) {
                                if (item.getDefaultBaggage()) {
                                    p.setSelected(true);
                                    p.setItemNumber(item.getItemId());
                                }
                            }
                            previousSelectedAncillaries.setSelectedBaggageAvailable(true);
                            item.setChecked(true);
                            item.setPassengers(passengerList);
                        } else if (ancillary.getAncillaryType().equalsIgnoreCase("FLEXIBILITY")) {
                            if (item.isDefaultSelected()) {
                                item.setChecked(true);
                                previousSelectedAncillaries.setSelectedFlexibilityAvailable(true);
                            }
                        }
                        // This local list shadows the field of the same name, so the field is left
                        // unchanged; it holds the segment RPHs of the unit's ond from metaData and
                        // stays empty when the ond ID is not found.
                        List<String> flightSegments = new ArrayList<>();
                        String ondID = unit.getScope().getOndId();
                        int count = 0;
                        for (count = 0; count < metaData.getOndPreferences().size(); count++) {
                            if (metaData.getOndPreferences().get(count).getOndId().equals(ondID)) {
                                flightSegments = metaData.getOndPreferences().get(count).getFlightSegmentRPH();
                                break;
                            }
                        }
                        // The first origin-destination entry holding any of those segments decides
                        // the tag: index 0 gives "Departure", any later index "Return"; with no
                        // match the unit keeps its previous tag.
                        Boolean flag = false;
                        for (int i = 0; i < selectTicket.getData().getOriginDestinationResponse().size(); i++) {
                            for (int j = 0; j < selectTicket.getData().getOriginDestinationResponse().get(i).getAvailableOptions().size(); j++) {
                                for (int k = 0; k < selectTicket.getData().getOriginDestinationResponse().get(i).getAvailableOptions().get(j).getSegments().size(); k++) {
                                    if (flightSegments.contains(selectTicket.getData().getOriginDestinationResponse().get(i).getAvailableOptions().get(j).getSegments().get(k).getFlightSegmentRPH())) {
                                        if (i == 0)
                                            unit.setWhichType("Departure");
                                        else
                                            unit.setWhichType("Return");
                                        flag = true;
                                        break;
                                    }
                                }
                                if (flag)
                                    break;
                            }
                            if (flag)
                                break;
                        }
                    } else if (ancillary.getAncillaryType().equalsIgnoreCase("INSURANCE")) {
                        // Insurance has no segment tagging; only the default choice is applied
                        // through applyInsuranceSelection.
                        applyInsuranceSelection(item, ancillary.getAncillaryType());
                    }
                }
            }
        }
    }

    /**
     * Updates all icons, then shows the passenger-service lists only when some passenger is
     * selected.
     */
    private void refreshPassengerServiceVisibility() {
        refreshSectionVisibility();
        if (hasSelectedPassenger(passengerServiceUnits)) {
            passengerServiceDepartureList.setVisibility(View.VISIBLE);
            passengerServiceReturnList.setVisibility(View.VISIBLE);
        } else {
            passengerServiceDepartureList.setVisibility(View.GONE);
            passengerServiceReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds both seat lists with seat adapters over seatUnits and flightSegments and sets the
     * description from whether any seat item is checked.
     */
    private void refreshSeatSection() {
        seatDepartureList.setVisibility(View.VISIBLE);
        seatReturnList.setVisibility(View.VISIBLE);
        seatDepartureList.getRecycledViewPool().clear();
        CreateFlowAncillariesSeatAdapter departureAdapter = new CreateFlowAncillariesSeatAdapter(activity, seatUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, flightSegments);
        seatDepartureList.setAdapter(departureAdapter);
        seatReturnList.getRecycledViewPool().clear();
        CreateFlowAncillariesSeatAdapter returnAdapter = new CreateFlowAncillariesSeatAdapter(activity, seatUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, flightSegments);
        seatReturnList.setAdapter(returnAdapter);
        boolean flag = false;
        for (int i = 0; i < seatUnits.size(); i++) {
            ArrayList<Item> items = seatUnits.get(i).getItemsGroup().getItems();
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).isChecked()) {
                    flag = true;
                    break;
                }
            }
            if (flag)
                break;
        }

        if (flag) {
            seatDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_seat_selected",getResource().getString(R.string.seat_selectd_message)));
        } else {
            seatDescriptionText.setText(InsiderUtility.getTextFromInsiderByKeyAndLanguage("desc_seat_unselected",getResource().getString(R.string.seat_non_selected_message)));
        }
    }

    /**
     * Updates all icons, then shows the seat lists only when some passenger is selected.
     */
    private void refreshSeatVisibility() {
        refreshSectionVisibility();
        if (hasSelectedPassenger(seatUnits)) {
            seatDepartureList.setVisibility(View.VISIBLE);
            seatReturnList.setVisibility(View.VISIBLE);
        } else {
            seatDepartureList.setVisibility(View.GONE);
            seatReturnList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the validation message with a single positive button that only closes the dialog.
     */
    private void showValidationDialog(Spanned formattedMessage) {
        new AlertDialog.Builder(getActivity())
                .setMessage(formattedMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .show();
    }

    /**
     * Builds the set request from the seven unit lists; a type with nothing selected contributes
     * no entry. It is also used to build the ancillary part of price requests, and each call
     * updates the selection flags.
     */
    private AncillarySetRequest buildAncillarySetRequest() {
        AncillarySetRequest ancillarySetRequest = new AncillarySetRequest();
        AncilliarySet ancilliarySet = new AncilliarySet();
        ancilliarySet.setApp(Utility.getAppInfo());
        ancilliarySet.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        // Clears the monetary amendment definitions on the shared metaData object, so the cleared
        // value also reaches the copy saved for the summary screen.
        metaData.setMonetaryAmendmentDefinitions(null);
        ancilliarySet.setMetaData(metaData);
        ancilliarySet.setSessionId(AppConstant.SESSIONID);
        ancilliarySet.setTransactionId(AppConstant.TRANSACTIONID);
        List<AncillaryRequest> ancillaries = new ArrayList<>();

        // Order in the request is fixed: baggage, seat, meal, in-flight service, airport service,
        // insurance, flexibility.
        AncillaryRequest baggageAR = buildAncillaryRequest(baggageUnits, "BAGGAGE");
        AncillaryRequest seatAR = buildAncillaryRequest(seatUnits, "SEAT");
        AncillaryRequest mealAR = buildAncillaryRequest(mealUnits, "MEAL");
        AncillaryRequest passengerServiceAR = buildAncillaryRequest(passengerServiceUnits, "SSR_IN_FLIGHT");
        AncillaryRequest airportAR = buildAncillaryRequest(airportUnits, "SSR_AIRPORT");
        AncillaryRequest insuranceAR = buildAncillaryRequest(insuranceUnits, "INSURANCE");
        AncillaryRequest flexibilityAR = buildAncillaryRequest(flexibilityUnits, "FLEXIBILITY");

        if (baggageAR != null)
            ancillaries.add(baggageAR);
        if (seatAR != null)
            ancillaries.add(seatAR);
        if (mealAR != null)
            ancillaries.add(mealAR);
        if (passengerServiceAR != null)
            ancillaries.add(passengerServiceAR);
        if (airportAR != null)
            ancillaries.add(airportAR);
        if (insuranceAR != null)
            ancillaries.add(insuranceAR);
        if (flexibilityAR != null)
            ancillaries.add(flexibilityAR);
        // Skipped while requestAncillaryPrice is building its request, and run for the set request
        // and for openSelectionScreen.
        if (!isPriceRequest) {
            updateSelectedTotals();
        }

        ancilliarySet.setAncillaries(ancillaries);
        ancillarySetRequest.setDataModel(ancilliarySet);
        setSelectionFlags(baggageAR, seatAR, mealAR, passengerServiceAR, airportAR, insuranceAR, flexibilityAR);
        return ancillarySetRequest;
    }

    /**
     * Converts one type's units into a request with one preference per assignee. Per-passenger
     * types walk the reservation passengers other than type "IN" and give each a preference
     * holding one selection per unit that produced selected items; insurance and flexibility give
     * a single all-passenger preference. Returns null when no preference was made, which the
     * callers read as "nothing selected".
     */
    private AncillaryRequest buildAncillaryRequest(ArrayList<AvailableUnit> units, String type) {
        AncillaryRequest ancillaryRequest = new AncillaryRequest();
        ancillaryRequest.setType(type);
        List<PreferenceRequestAncilliary> preferences = new ArrayList<>();
        if (!type.equalsIgnoreCase("INSURANCE") && !type.equalsIgnoreCase("FLEXIBILITY")) {
            // index is the position in the full reservation passenger list, including "IN"
            // passengers, because the increment sits outside the type test; it picks the passenger
            // at that position in each unit's first-item passenger list.
            int index = 0;
            for (Passenger passengerO : reservationData.getPassengers()) {
                if (!passengerO.getType().equalsIgnoreCase("IN")) {
                    PreferenceRequestAncilliary preferenceRequestAncilliary = new PreferenceRequestAncilliary();
                    Assignee assignee = new Assignee();
                    assignee.setAssignType("PASSENGER");
                    assignee.setPassengerRph(String.valueOf(passengerO.getPassengerRph()));
                    preferenceRequestAncilliary.setAssignee(assignee);
                    List<SelectionAncilliary> selections = new ArrayList<>();
                    for (AvailableUnit unit : units) {
                        SelectionAncilliary selectionAncilliary = new SelectionAncilliary();
                        // Baggage scopes carry only the ond ID and scope type; other types reuse
                        // the unit's own scope object.
                        if (type.equalsIgnoreCase("BAGGAGE")) {
                            Scope scope = new Scope();
                            scope.setOndId(unit.getScope().getOndId());
                            scope.setScopeType(unit.getScope().getScopeType());
                            selectionAncilliary.setScope(scope);
                        } else {
                            selectionAncilliary.setScope(unit.getScope());
                        }
                        List<SelectedItem> selectedItems = new ArrayList<>();
                        // Seat and baggage read the passenger from the first item only. Baggage
                        // sends the ID of the item whose ID equals the passenger's item number,
                        // leaving the ID unset if none matches; seat sends the passenger's item
                        // number directly. Quantity is always 1.
                        if (type.equals("SEAT") || type.equals("BAGGAGE")) {
                            List items = unit.getItemsGroup().getItems();
                            Item itemO = (Item) items.get(0);
                            Passenger passengerItem = itemO.getPassengers().get(index);
                            if (passengerItem.isSelected()) {
                                SelectedItem selectedItem = new SelectedItem();
                                if (type.equals("BAGGAGE")) {
                                    for (Object item : items) {
                                        Item item1 = (Item) item;
                                        if (item1.getItemId().equals(passengerItem.getItemNumber())) {
                                            selectedItem.setId(item1.getItemId());
                                        }
                                    }
                                } else {
                                    selectedItem.setId(passengerItem.getItemNumber());
                                }
                                selectedItem.setInput(null);
                                selectedItem.setQuantity(1);
                                selectedItems.add(selectedItem);
                            }
                        } else if (type.equals("SSR_IN_FLIGHT") || type.equals("SSR_AIRPORT")) {
                            // SSR units without items are skipped. A selected passenger adds one
                            // entry per stored item ID that matches an item in the unit, so IDs
                            // with no matching item are dropped.
                            if (AppUtils.hasValue(unit) && AppUtils.hasValue(unit.getItemsGroup()) && AppUtils.isNotEmptyArray(unit.getItemsGroup().getItems()) && AppUtils.hasValue(unit.getItemsGroup().getItems().get(0))) {
                                List items = unit.getItemsGroup().getItems();
                                Item itemO = (Item) items.get(0);
                                Passenger picked = itemO.getPassengers().get(index);
                                if (picked.isSelected()) {
                                    for (String rph : picked.getSelItemNumbers()) {
                                        for (int idx = 0; idx < items.size(); idx++) {
                                            itemO = (Item) items.get(idx);
                                            if (itemO.getItemId().equals(rph)) {
                                                SelectedItem si = new SelectedItem();
                                                si.setId(itemO.getItemId());
                                                si.setInput(null);
                                                si.setQuantity(1);
                                                selectedItems.add(si);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // The remaining path (meals, as called here) adds an entry for each
                            // checked item whose passenger list has this passenger, matched by pax
                            // sequence, selected with a meal count above zero. Meals use the meal
                            // count as quantity; any other type sent here gets 1.
                            List items = unit.getItemsGroup().getItems();
                            for (int j = 0; j < items.size(); j++) {
                                Item itemO = (Item) items.get(j);
                                if (itemO.isChecked()) {
                                    List<Passenger> passengers = itemO.getPassengers();
                                    for (Passenger passenger1 : passengers) {
                                        if (passenger1.isSelected() && passenger1.getMealCount() > 0) {
                                            if (String.valueOf(passenger1.getPaxSequence()).equalsIgnoreCase(String.valueOf(passengerO.getPaxSequence()))) {
                                                SelectedItem selectedItem = new SelectedItem();
                                                selectedItem.setId(itemO.getItemId());
                                                selectedItem.setOfferItemId(itemO.getOfferItemId());
                                                selectedItem.setOptionServedFromBundle(itemO.isOptionServedFromBundle());
                                                selectedItem.setInput(null);
                                                if (type.equals("MEAL")) {
                                                    selectedItem.setQuantity(passenger1.getMealCount());
                                                    selectedItem.setOfferItemId(itemO.getOfferItemId());

                                                    selectedItem.setOptionServedFromBundle(AppUtils.hasValue(itemO.isOptionServedFromBundle()) && itemO.isOptionServedFromBundle());
                                                } else {
                                                    selectedItem.setQuantity(1);
                                                }
                                                selectedItems.add(selectedItem);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A unit with no selected items for this passenger adds no selection, and
                        // a passenger with no selections adds no preference.
                        if ((selectedItems.size() > 0)) {
                            selectionAncilliary.setSelectedItems(selectedItems);
                            selections.add(selectionAncilliary);
                        }
                    }
                    if (selections.size() > 0) {
                        preferenceRequestAncilliary.setSelections(selections);
                        preferences.add(preferenceRequestAncilliary);
                    }
                }
                index++;
            }
        } else {
            PreferenceRequestAncilliary preferenceRequestAncilliary = new PreferenceRequestAncilliary();
            List<SelectionAncilliary> selections = new ArrayList<>();
            // Flexibility follows the same setting as the section: a value other than "true" sends
            // the checked items from the flexibility section, and any other case sends the
            // default-selected items with their flexi details.
            if (type.equalsIgnoreCase("FLEXIBILITY")) {
                if (AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries())) && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")) {
                    buildSingleFlexibilityPreferences(units, preferenceRequestAncilliary, selections);
                } else {
                    buildMultiFlexibilityPreferences(units, preferenceRequestAncilliary, selections);
                }
            } else {
                buildInsurancePreferences(units, preferenceRequestAncilliary, selections);
            }
            if (selections.size() > 0) {
                preferenceRequestAncilliary.setSelections(selections);
                preferences.add(preferenceRequestAncilliary);
            }
        }
        ancillaryRequest.setPreferences(preferences);
        // Example: two passengers with no seat chosen give an empty preference list, so the seat
        // type is left out and its flag becomes "N".
        if (preferences.size() > 0)
            return ancillaryRequest;
        else
            return null;
    }

    /**
     * Runs on the background task: for each ancillary with units under its first provider, applies
     * defaults and then appends those units to the matching section list. Units of an unknown type
     * are prepared but kept in no list. Meal and seat validation definitions are taken from the
     * same provider.
     */
    private void applyExtraDefaults(ExtraDefData extraDefData) {
        for (Ancillary ancillary : ancillaries) {
            if (AppUtils.isNotEmptyArray(ancillary.getProviders()) && (AppUtils.hasValue(ancillary.getProviders().get(0).getAvailableAncillaries())) && AppUtils.isNotEmptyArray(ancillary.getProviders().get(0).getAvailableAncillaries().getAvailableUnits())) {
                List<AvailableUnit> units = ancillary.getProviders().get(0).getAvailableAncillaries().getAvailableUnits();
                applyDefaultSelections(ancillary, units, extraDefData);
                if (ancillary.getAncillaryType().equalsIgnoreCase("BAGGAGE")) {
                    baggageUnits.addAll(units);
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("MEAL")) {
                    mealUnits.addAll(units);
                    mealValidationDefinitions = ancillary.getProviders().get(0).getAvailableAncillaries().getValidationDefinitions();
                    // The map is cleared per meal ancillary, so it holds only the definitions of
                    // the last meal ancillary processed.
                    validationDefinitionMap.clear();
                    if (AppUtils.isNotEmptyArray(mealValidationDefinitions)) {
                        for (ValidationDefinition def : mealValidationDefinitions) {
                            validationDefinitionMap.put(def.getRuleValidationId(), def);
                        }
                    }
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("SEAT")) {
                    seatUnits.addAll(units);
                    seatValidationDefinitions = ancillary.getProviders().get(0).getAvailableAncillaries().getValidationDefinitions();
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_AIRPORT")) {
                    airportUnits.addAll(units);
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_IN_FLIGHT")) {
                    passengerServiceUnits.addAll(units);
                    // The list is copied, cleared and refilled in flightSegments order. Example:
                    // segments A then B with units scoped B then A give A then B; a unit whose
                    // segment matches none is dropped.
                    ArrayList<AvailableUnit> tempPassServiceUnits = (ArrayList<AvailableUnit>) Utility.createObjectCopy(passengerServiceUnits);
                    passengerServiceUnits.clear();
                    for (int i = 0; i < flightSegments.size(); i++) {
                        for (int j = 0; j < tempPassServiceUnits.size(); j++) {
                            if (flightSegments.get(i).getFlightSegmentRPH().equals(tempPassServiceUnits.get(j).getScope().getFlightSegmentRPH())) {
                                passengerServiceUnits.add(tempPassServiceUnits.get(j));
                            }
                        }
                    }
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("INSURANCE")) {
                    insuranceUnits.addAll(units);
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("FLEXIBILITY")) {
                    flexibilityUnits.addAll(units);
                }
            }
        }
    }

    /**
     * Used when the multi-flexi setting holds a value other than "true". Each unit with at least
     * one checked item adds a selection scoped by ond ID and scope type, listing those items with
     * no quantity. The all-passengers assignee is set on the shared preference once per unit.
     */
    private void buildSingleFlexibilityPreferences(ArrayList<AvailableUnit> units, PreferenceRequestAncilliary preferenceRequestAncilliary, List<SelectionAncilliary> selections) {
        for (AvailableUnit unit : units) {
            List items = unit.getItemsGroup().getItems();
            SelectionAncilliary selectionAncilliary = new SelectionAncilliary();
            Assignee assignee = new Assignee();
            assignee.setAssignType("ALL_PASSENGERS");
            preferenceRequestAncilliary.setAssignee(assignee);
            Scope scope = new Scope();
            scope.setOndId(unit.getScope().getOndId());
            scope.setScopeType(unit.getScope().getScopeType());
            boolean flag = false;
            List<SelectedItem> selectedItems = new ArrayList<>();
            for (int j = 0; j < items.size(); j++) {
                Item item = (Item) items.get(j);
                if (item.isChecked()) {
                    flag = true;
                    SelectedItem selectedItem = new SelectedItem();
                    selectedItem.setId(item.getItemId());
                    selectedItem.setInput(null);
                    selectedItem.setQuantity(null);
                    selectedItems.add(selectedItem);
                }
            }
            if (flag) {
                selectionAncilliary.setScope(scope);
                selectionAncilliary.setSelectedItems(selectedItems);
                selections.add(selectionAncilliary);
            }
        }

    }

    /**
     * Used in the other case: sends each default-selected item with its flexi ID, name and options
     * and its charge as price, or 0.0 when no charge is set. Units with no default-selected item
     * add nothing.
     */
    private void buildMultiFlexibilityPreferences(ArrayList<AvailableUnit> units, PreferenceRequestAncilliary preferenceRequestAncilliary, List<SelectionAncilliary> selections) {
        for (AvailableUnit unit : units) {
            List items = unit.getItemsGroup().getItems();
            SelectionAncilliary selectionAncilliary = new SelectionAncilliary();
            Assignee assignee = new Assignee();
            assignee.setAssignType("ALL_PASSENGERS");
            preferenceRequestAncilliary.setAssignee(assignee);
            Scope scope = new Scope();
            scope.setOndId(unit.getScope().getOndId());
            scope.setScopeType(unit.getScope().getScopeType());
            boolean flag = false;
            List<SelectedItem> selectedItems = new ArrayList<>();
            for (int j = 0; j < items.size(); j++) {
                Item item = (Item) items.get(j);
                // Only the default selection is read here, not the checked state.
                if (item.isDefaultSelected()) {
                    SelectedItem selectedItem = new SelectedItem();
                    selectedItem.setFlexiId(item.getItemId());
                    if (AppUtils.hasValue(item.getFlexiCharge()))
                        selectedItem.setPrice(item.getFlexiCharge().doubleValue());
                    else
                        selectedItem.setPrice(0.0);

                    selectedItem.setId(item.getItemId());
                    selectedItem.setName(item.getFlexiOptionName());
                    selectedItem.setSelected(true);
                    selectedItem.setFlexiOptionName(item.getFlexiOptionName());
                    selectedItem.setFlexiOptions(item.getFlexiOptions());
                    selectedItems.add(selectedItem);
                    flag = true;
                }
            }
            if (flag) {
                selectionAncilliary.setScope(scope);
                selectionAncilliary.setSelectedItems(selectedItems);
                selections.add(selectionAncilliary);
            }
        }
    }

    /**
     * Sends insurance only when the first item of the first unit is checked, as one all-passenger
     * selection scoped by scope type alone. Its price is the first charge amount when charges are
     * present.
     */
    private void buildInsurancePreferences(ArrayList<AvailableUnit> units, PreferenceRequestAncilliary preferenceRequestAncilliary, List<SelectionAncilliary> selections) {
        if (units.size() > 0 && units.get(0).getItemsGroup() != null && units.get(0).getItemsGroup().getItems().size() > 0) {
            if (((Item) units.get(0).getItemsGroup().getItems().get(0)).isChecked()) {
                List<SelectedItem> selectedItems = new ArrayList<>();
                SelectionAncilliary selectionAncilliary = new SelectionAncilliary();
                Assignee assignee = new Assignee();
                assignee.setAssignType("ALL_PASSENGERS");
                preferenceRequestAncilliary.setAssignee(assignee);
                Scope scope = new Scope();
                scope.setScopeType(units.get(0).getScope().getScopeType());
                selectionAncilliary.setScope(scope);
                SelectedItem selectedItem = new SelectedItem();
                selectedItem.setId(((Item) units.get(0).getItemsGroup().getItems().get(0)).getItemId());
                selectedItem.setInput(null);
                selectedItem.setQuantity(null);
                if (((Item) units.get(0).getItemsGroup().getItems().get(0)).getCharges() != null) {
                    selectedItem.setPrice(((Item) units.get(0).getItemsGroup().getItems().get(0)).getCharges().get(0).getAmount());
                }
                selectedItems.add(selectedItem);
                selectionAncilliary.setSelectedItems(selectedItems);
                selections.add(selectionAncilliary);
            }
        }
    }

    /**
     * Lists only the types the visibility step found available, each as a type-only entry, with
     * the current session and transaction IDs.
     */
    @NonNull
    private ExtraAvailableRequest buildExtraAvailableRequest() {
        ExtraAvailableRequest request = new ExtraAvailableRequest();
        ExtraAvailable extraAvailableRequest = new ExtraAvailable();
        extraAvailableRequest.setTransactionId(AppConstant.TRANSACTIONID);
        extraAvailableRequest.setSessionId(AppConstant.SESSIONID);
        extraAvailableRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        extraAvailableRequest.setApp(Utility.getAppInfo());
        ArrayList<AncillaryRequest> availableAncillaryList = new ArrayList<>();
        for (int i = 0; i < availableItems.size(); i++) {
            AncillaryRequest currentAncillary = new AncillaryRequest();
            currentAncillary.setType(availableItems.get(i).getType());
            availableAncillaryList.add(currentAncillary);
        }
        extraAvailableRequest.setAncillaries(availableAncillaryList);
        request.setDataModel(extraAvailableRequest);
        return request;
    }

    // Removes the first non-flight segment of every option, then gathers departure and return segments.
    private void collectFlightSegments() {
        // Departure segments come from the first option of the first origin-destination entry,
        // return segments from the first option of the second, and only when there are exactly two
        // entries. Each segment is tagged in place on the ticket, so the tags are visible to
        // anything else holding the ticket.
        List<Segment> departureSegmentList = new ArrayList<>();
        List<Segment> returnSegmentList = new ArrayList<>();
        flightSegments = new ArrayList<>();
        segmentCopies = new ArrayList<>();

        for (OriginDestinationResponse originDest : selectTicket.getData().getOriginDestinationResponse()) {
            for (AvailableOption availableOption : originDest.getAvailableOptions()) {
                Segment toBeRemoved = null;
                List<Segment> segments = availableOption.getSegments();
                // Only the first non-flight segment per option is removed; the loop stops at it.
                for (Segment s : segments) {
                    if (!s.getTravelMode().equals("FLIGHT")) {
                        toBeRemoved = s;
                        break;
                    }
                }
                if (toBeRemoved != null) {
                    segments.remove(toBeRemoved);
                }

            }
        }
        if (selectTicket != null && selectTicket.getData() != null) {
            if (selectTicket.getData().getOriginDestinationResponse() != null && selectTicket.getData().getOriginDestinationResponse().size() > 0) {
                for (Segment segment : selectTicket.getData().getOriginDestinationResponse().get(0).getAvailableOptions().get(0).getSegments()) {
                    segment.setWhichType("Departure");
                    departureSegmentList.add(segment);
                }
            }
            if (selectTicket.getData().getOriginDestinationResponse().size() == 2) {
                for (Segment segment : selectTicket.getData().getOriginDestinationResponse().get(1).getAvailableOptions().get(0).getSegments()) {
                    segment.setWhichType("Return");
                    returnSegmentList.add(segment);
                }
            }
        }
        if (!departureSegmentList.isEmpty())
            flightSegments.addAll(departureSegmentList);
        if (!returnSegmentList.isEmpty())
            flightSegments.addAll(returnSegmentList);

        // Adds the same segment objects to a second list; it does not copy the segments.
        segmentCopies.addAll(flightSegments);
    }

    /**
     * Asks which extras apply to the reservation; the type list comes from the extra_item_check
     * string array.
     */
    @NonNull
    private ExtraVisibleRequest buildExtraVisibleRequest(ReservationData reservationData) {
        ExtraVisibleRequest request = new ExtraVisibleRequest();
        ExtraVisible extraVisibleRequest = new ExtraVisible();
        extraVisibleRequest.setTransactionId(AppConstant.TRANSACTIONID);
        extraVisibleRequest.setSessionId(AppConstant.SESSIONID);
        extraVisibleRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        ArrayList<AncillaryRequest> ancillaryRequest = new ArrayList<>();
        String[] items = activity.getResources().getStringArray(R.array.extra_item_check);
        for (int i = 0; i < items.length; i++) {
            AncillaryRequest currentdata = new AncillaryRequest();
            currentdata.setType(items[i]);
            ancillaryRequest.add(currentdata);
        }
        extraVisibleRequest.setAncillaries(ancillaryRequest);
        extraVisibleRequest.setApp(Utility.getAppInfo());
        extraVisibleRequest.setReservationData(reservationData);
        request.setDataModel(extraVisibleRequest);
        return request;
    }

    /**
     * Carries only app info, transaction, session and carrier code; the server reads the selection
     * context from the transaction.
     */
    @NonNull
    private ExtraDefaultRequest buildExtraDefaultRequest() {
        ExtraDefaultRequest request = new ExtraDefaultRequest();
        ExtraDefault extraDefaultRequest = new ExtraDefault();
        extraDefaultRequest.setApp(Utility.getAppInfo());
        extraDefaultRequest.setTransactionId(AppConstant.TRANSACTIONID);
        extraDefaultRequest.setSessionId(AppConstant.SESSIONID);
        extraDefaultRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        request.setDataModel(extraDefaultRequest);
        return request;
    }

    /**
     * Shared analytics parameters: flow "create" and the extras screen name, both lowercased.
     */
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.EXTRA_PAGE.toString().toLowerCase());
        return bundle;
    }

    /**
     * Entry to the load chain. A logged-in user is checked with the server first, which may log in
     * again before loading visibility; otherwise visibility loads directly. With no network
     * nothing starts.
     */
    private void checkLoginAndLoadVisibility() {
        if (Utility.isNetworkAvailable(true)) {
            AppPrefence appPrefence = AppPrefence.INSTANCE;
            if (appPrefence.getBoolean("IS_USER_LOGIN")) {
                checkCustomerLogin(appPrefence.getLoginData("LOGIN_DATA").getEmailId());
            } else {
                loadExtraVisibility(reservationData);
            }
        }
    }

    /**
     * Final step after a successful set request. It builds a price request from the current
     * selections with isPriceRequest raised so tracked totals are skipped. On success it saves the
     * screen state to preferences and opens the summary screen; on failure it shows the first
     * error.
     */
    private void requestAncillaryPrice() {
        if (Utility.isNetworkAvailable(true)) {
            AncillaryPriceRequest ancillaryPriceRequest = new AncillaryPriceRequest();
            AncillaryPrice ancillaryPrice = new AncillaryPrice();
            ancillaryPrice.setApp(Utility.getAppInfo());
            isPriceRequest = true;
            ancillaryPrice.setAncillaries(buildAncillarySetRequest().getDataModel().getAncillaries());
            ancillaryPrice.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
            ancillaryPrice.setSessionId(AppConstant.SESSIONID);
            ancillaryPrice.setTransactionId(AppConstant.TRANSACTIONID);
            ancillaryPriceRequest.setDataModel(ancillaryPrice);
            // Lowered right after building so later builds update totals again.
            isPriceRequest = false;
            Call<AncillaryPriceResponse> service = request.setAncillriesPrice(ancillaryPriceRequest);
            service.enqueue(new Callback<AncillaryPriceResponse>() {
                @Override
                public void onFailure(Call<AncillaryPriceResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, null);
                }

                @Override
                public void onResponse(Call<AncillaryPriceResponse> call, Response<AncillaryPriceResponse> response) {
                    activity.hideProgressBar();
                    AncillaryPriceResponse ancillaryPriceResponse = response.body();
                    if (ancillaryPriceResponse != null) {
                        AncillaryPriceResp data = ancillaryPriceResponse.getData();
                        if (ancillaryPriceResponse.getMessage().getCode().equalsIgnoreCase("200") && data.getSuccess()) {
                            AppConstant.TRANSACTIONID = ancillaryPriceResponse.getData().getTransactionId();
                            Bundle bundle = new Bundle();
                            // Saves every value the summary screen needs; the flexibility list is
                            // saved only when the stored list is empty, so a non-empty stored list
                            // is kept.
                            if (appPrefence != null) {
                                appPrefence.setSelectTicket("SEARCH_FARE_FLIGHT", selectTicket);
                                appPrefence.setSearchFlightRequest("BOOKING_REQUEST", searchFlightRequest);
                                appPrefence.setAncillaryPriceResponse("ancillariesPrice", ancillaryPriceResponse);
                                appPrefence.setAncillaryPriceRequest("ancillaryRequest", ancillaryPriceRequest);
                                appPrefence.setReservationData("reservedData", reservationData);
                                try {
                                    appPrefence.setSegmentList("PARCABLE_ARRAY", segmentCopies);
                                    if (appPrefence.getFlexibilityList("PARCEABLE_ARRAY_FLEXIBILITY") != null && appPrefence.getFlexibilityList("PARCEABLE_ARRAY_FLEXIBILITY").size() == 0)
                                        appPrefence.setFlexibilityList("PARCEABLE_ARRAY_FLEXIBILITY", flexibilityUnits);
                                    appPrefence.setInsuranceList("PARCEABLE_ARRAY_INSURANCE", insuranceUnits);
                                    appPrefence.setAirportServiceList("PARCEABLE_ARRAY_AIRPORT_SERVICE", airportUnits);
                                    appPrefence.setPassengerServiceList("PARCEABLE_ARRAY_PASSENGER_SERVICE", passengerServiceUnits);
                                    appPrefence.setMealList("PARCEABLE_ARRAY_MEALS", mealUnits);
                                    appPrefence.setSeatList("PARCEABLE_ARRAY_SEATS", seatUnits);
                                    appPrefence.setBaggageList("PARCEABLE_ARRAY_BAGGAGE", baggageUnits);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                appPrefence.setMetaData("extra_metadata", metaData);
                                appPrefence.setString("Departure", outboundOrigin);
                                appPrefence.setString("DESTINATION", outboundDestination);
                            }
                            // Reads each value back and puts only those the preferences fail to
                            // return, as null or an empty list, into the bundle, so the summary
                            // screen gets each value from one of the two places.
                            if (appPrefence.getSelectTicket("SEARCH_FARE_FLIGHT") == null) {
                                bundle.putSerializable("SEARCH_FARE_FLIGHT", selectTicket);
                            }
                            if (appPrefence.getSearchFlightRequest("BOOKING_REQUEST") == null) {
                                bundle.putSerializable("BOOKING_REQUEST", searchFlightRequest);
                            }
                            if (appPrefence.getAncillaryPriceResponse("ancillariesPrice") == null) {
                                bundle.putSerializable("ancillariesPrice", ancillaryPriceResponse);
                            }
                            if (appPrefence.getAncillaryPriceRequest("ancillaryRequest") == null) {
                                bundle.putSerializable("ancillaryRequest", ancillaryPriceRequest);
                            }
                            try {
                                // The reads can throw IOException; the catch then skips the rest
                                // of the list checks.
                                if (appPrefence.getSegmentList("PARCABLE_ARRAY").size() == 0) {
                                    bundle.putParcelableArrayList("PARCABLE_ARRAY", segmentCopies);
                                }
                                if (appPrefence.getFlexibilityList("PARCEABLE_ARRAY_FLEXIBILITY").size() == 0) {
                                    bundle.putParcelableArrayList("PARCEABLE_ARRAY_FLEXIBILITY", flexibilityUnits);
                                }
                                if (appPrefence.getBaggageList("PARCEABLE_ARRAY_BAGGAGE").size() == 0) {
                                    bundle.putParcelableArrayList("PARCEABLE_ARRAY_BAGGAGE", baggageUnits);
                                }
                                if (appPrefence.getSeatList("PARCEABLE_ARRAY_SEATS").size() == 0) {
                                    bundle.putParcelableArrayList("PARCEABLE_ARRAY_SEATS", seatUnits);
                                }
                                if (appPrefence.getMealList("PARCEABLE_ARRAY_MEALS").size() == 0) {
                                    bundle.putParcelableArrayList("PARCEABLE_ARRAY_MEALS", mealUnits);
                                }
                                if (appPrefence.getPassengerServiceList("PARCEABLE_ARRAY_PASSENGER_SERVICE").size() == 0) {
                                    bundle.putParcelableArrayList("PARCEABLE_ARRAY_PASSENGER_SERVICE", passengerServiceUnits);
                                }
                                if (appPrefence.getAirportServiceList("PARCEABLE_ARRAY_AIRPORT_SERVICE").size() == 0) {
                                    bundle.putParcelableArrayList("PARCEABLE_ARRAY_AIRPORT_SERVICE", airportUnits);
                                }
                                if (appPrefence.getInsuranceList("PARCEABLE_ARRAY_INSURANCE").size() == 0) {
                                    bundle.putParcelableArrayList("PARCEABLE_ARRAY_INSURANCE", insuranceUnits);
                                }
                                if (appPrefence.getMetaData("extra_metadata") == null) {
                                    bundle.putSerializable("extra_metadata", metaData);
                                }
                                if (appPrefence.getString("Departure") == null) {
                                    bundle.putString("Departure", outboundOrigin);
                                }
                                if (appPrefence.getString("DESTINATION") == null) {
                                    bundle.putString("DESTINATION", outboundDestination);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (appPrefence.getReservationData("reservedData") == null)
                                bundle.putParcelable("reservedData", reservationData);

                            // An empty bundle means every value was found in preferences, so the
                            // summary screen opens without arguments.
                            if (!bundle.isEmpty())
                                activity.replaceFragment(R.id.fl_main, new FinalSummaryFragment(), true, bundle);
                            else
                                activity.replaceFragment(R.id.fl_main, new FinalSummaryFragment(), true);
                        } else {
                            // A body with a non-200 code or failed data shows and logs the first
                            // error string.
                            activity.hideProgressBar();
                            activity.showToast(ancillaryPriceResponse.getData().getErrors().get(0));
                            AnalyticsUtility.logError(getActivity(), ancillaryPriceResponse.getData().getMessages().get(0), ancillaryPriceResponse.getMessage().getTitle(), "", ancillaryPriceResponse.getData().getErrors().get(0), response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin + "/" + outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        }
                    } else {
                        try {
                            String errorObj = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(errorObj);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin + "/" + outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);

                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sums the totals of all seven types and writes currency, a space and the formatted amount
     * into the price view. The work is posted to the calling thread's looper, which for the
     * callers here is the main thread, so it runs after the current refresh finishes.
     */
    private void updatePriceText() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                double totalExtraPrice = 0.0;
                totalExtraPrice += Utility.updatePriceText(baggageUnits, EnumConstants.AncillariesDisplayRequestType.BAGGAGE, true);
                totalExtraPrice += Utility.updatePriceText(mealUnits, EnumConstants.AncillariesDisplayRequestType.MEAL, true);
                totalExtraPrice += Utility.updatePriceText(seatUnits, EnumConstants.AncillariesDisplayRequestType.SEAT, true);
                totalExtraPrice += Utility.updatePriceText(passengerServiceUnits, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE, true);
                totalExtraPrice += Utility.updatePriceText(airportUnits, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE, true);
                totalExtraPrice += Utility.updatePriceText(insuranceUnits, EnumConstants.AncillariesDisplayRequestType.INSURANCE, true);
                totalExtraPrice += Utility.updatePriceText(flexibilityUnits, EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY, true);
                // updateSelectedTotals later splits this text on the space to read the amount
                // back.
                priceView.setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getPriceAmountAsFormat(totalExtraPrice, "priceDecimal", true, true));

            }
        });
    }

    /**
     * Sends the user's selections; on success stores the new transaction ID and chains into
     * requestAncillaryPrice with the progress bar still shown. A failed body shows its first
     * error; a null body shows the parsed error as a toast and in a dialog.
     */
    private void submitAncillarySet() {
        final Call<AncillarySetResponse> service;
        if (Utility.isNetworkAvailable(true)) {
            activity.showProgressBar();
            AncillarySetRequest ancillarySetRequest = buildAncillarySetRequest();
            service = request.setAncillaries(ancillarySetRequest);
            service.enqueue(new Callback<AncillarySetResponse>() {
                @Override
                public void onFailure(Call<AncillarySetResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, null);
                }

                @Override
                public void onResponse(Call<AncillarySetResponse> call, Response<AncillarySetResponse> response) {
                    AncillarySetResponse currentResponse = response.body();
                    if (currentResponse != null) {
                        AncillaryResponse data = currentResponse.getData();
                        // Both the message code and the data success flag must hold.
                        if (currentResponse.getMessage().getCode().equalsIgnoreCase("200") && data.getSuccess()) {
                            AppConstant.TRANSACTIONID = currentResponse.getData().getTransactionId();
                            requestAncillaryPrice();
                        } else {
                            activity.hideProgressBar();
                            activity.showToast(currentResponse.getData().getErrors().get(0));

                            AnalyticsUtility.logError(getActivity(), currentResponse.getData().getMessages().get(0), "", "", currentResponse.getData().getErrors().get(0), response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin + "/" + outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        }
                    } else {
                        activity.hideProgressBar();
                        try {
                            String errorObj = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(errorObj);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin + "/" + outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                            showErrorDialogueOnContinueBooking(errorObj);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin + "/" + outboundDestination, buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Alert);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks whether the server still sees the stored login. A confirmed login copies the stored
     * login data and loads visibility. Otherwise, when a stored email and password both exist,
     * loginUser logs in again and loads visibility itself; when they don't, no further call is
     * made from here.
     */
    private void checkCustomerLogin(String logInID) {
        Call<LogedInCheckResponse> service;
        if (Utility.isNetworkAvailable(true)) {
            activity.showProgressBar();
            LogedInCheckRequest request = new LogedInCheckRequest();
            LogedInCheckRequest.LogedInDataModel logedInDataModel = new LogedInCheckRequest.LogedInDataModel();
            logedInDataModel.setApp(Utility.getAppInfo());
            logedInDataModel.setLoginId(logInID);
            AppPrefence appPrefence = AppPrefence.INSTANCE;
            logedInDataModel.setSessionId(appPrefence.getString("SESSIONID"));
            logedInDataModel.setTransactionId(AppConstant.TRANSACTIONID);
            logedInDataModel.setCarrierCode(appPrefence.getString("user_carrier_code"));
            request.setDataModel(logedInDataModel);
            service = ApiClientNew.getRequest().checkCustomerLogIn(request);
            service.enqueue(new Callback<LogedInCheckResponse>() {
                @Override
                public void onFailure(Call<LogedInCheckResponse> call, Throwable t) {
                    // A non-JSON failure opens the captcha dialog with the current arguments and
                    // leaves the progress bar shown; the answer comes back through
                    // onCaptchaResult.
                    if(t instanceof NonJsonResponseException)
                        Utility.showCaptchaDialog(getChildFragmentManager(),t,getArguments());
                    else {
                        activity.hideProgressBar();
                        AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin + "/" + outboundDestination, null);
                    }
                }

                @Override
                public void onResponse(Call<LogedInCheckResponse> call, Response<LogedInCheckResponse> response) {

                    activity.hideProgressBar();

                    LogedInCheckResponse checkUserLoginResponse = response.body();
                    if (checkUserLoginResponse != null) {
                        LogedInCheckData data = checkUserLoginResponse.getData();
                        // Both success and a logged-in customer are required before visibility
                        // loads.
                        if (data.isSuccess() && data.isCustomerLoggedIn()) {
                            AppConstant.TRANSACTIONID = data.getTransactionId();
                            setSignInDataIfAlreadyLoggedIn();
                            loadExtraVisibility(reservationData);
                        } else {
                            AppPrefence appPrefence = AppPrefence.INSTANCE;
                            if (AppUtils.hasValue(appPrefence.getUserEmail("user_email")) && AppUtils.hasValue(appPrefence.getUserPassword("user_password"))) {
                                loginUser(appPrefence.getUserEmail("user_email"), appPrefence.getUserPassword("user_password"));
                            }
                        }

                    }
                }
            });

        }
    }

    /**
     * First network step of the chain; it shows the progress bar, which stays up until a later
     * step or an error hides it. A null body is ignored.
     */
    private void loadExtraVisibility(ReservationData reservationData) {
        if (Utility.isNetworkAvailable(true)) {
            activity.showProgressBar();
            Call<ExtraVisibilityResponse> serviceCall = request.getExtraVisibility(buildExtraVisibleRequest(reservationData));
            serviceCall.enqueue(new Callback<ExtraVisibilityResponse>() {
                @Override
                public void onFailure(Call<ExtraVisibilityResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, null);
                }

                @Override
                public void onResponse(Call<ExtraVisibilityResponse> call, Response<ExtraVisibilityResponse> response) {
                    ExtraVisibilityResponse apiResponse = response.body();
                    if (apiResponse != null) {
                        handleVisibilityResponse(apiResponse, call);
                    }
                }
            });
        }
    }

    /**
     * Requests units for the available types found by the visibility step; the response goes to
     * handleAvailabilityResponse.
     */
    private void loadExtraAvailability() {
        ExtraAvailableRequest extraAvailableRequest = buildExtraAvailableRequest();
        Call<ExtraAvailablityResponse> serviceCall = request.getExtraAvailability(extraAvailableRequest);
        serviceCall.enqueue(new Callback<ExtraAvailablityResponse>() {
            @Override
            public void onFailure(Call<ExtraAvailablityResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.EXTRA_PAGE, "create".toLowerCase(), outboundOrigin+ "/"+outboundDestination, null);
            }

            @Override
            public void onResponse(Call<ExtraAvailablityResponse> call, Response<ExtraAvailablityResponse> response) {
                handleAvailabilityResponse(response, call);
            }
        });
    }

    /**
     * Logs in again in the background with the stored credentials and the stored user carrier
     * code, or the API carrier code when none is stored. A successful login stores the session,
     * login data, transaction ID, credit, loyalty details and carrier code. After any response
     * visibility is loaded when a reservation exists.
     */
    private void loginUser(String userEmail, String userPassword) {
        activity.showProgressBar();
        AppPrefence appPrefence1 = AppPrefence.INSTANCE;
        String carrierCode = "";
        if (AppUtils.hasValue(appPrefence1.getString("user_carrier_code"))) {
            carrierCode = appPrefence1.getString("user_carrier_code");
        } else {
            carrierCode = AppConstant.CARRIER_CODE_FOR_API;
        }
        LoginRequest.LoginData loginData = new LoginRequest.LoginData(userEmail, userPassword, carrierCode, Utility.getAppInfo(), "Y");
        LoginRequest loginRequest = new LoginRequest(loginData);
        Call<LoginResponse> loginCall = ApiClientNew.getRequest().loginRequest(loginRequest);
        loginCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
            }

            @Override
            public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                activity.hideProgressBar();

                LoginResponse loginResponse = response.body();

                if (response.code() == 200) {
                    if (loginResponse != null) {
                        LoginDataResponse data = loginResponse.getData();
                        if (data.isSuccess()) {
                            Utility.getSecureIdKeyFromResponseHeaders(response);

                            // When an OTP is required the background login is undone, visibility
                            // is loaded and the method returns, so the load at the end is not made
                            // a second time.
                            if (loginResponse.getData().getOtpRequired()) {
                                Utility.logoutUserFromTheBackgroundSinIn();
                                if (AppUtils.hasValue(reservationData))
                                    loadExtraVisibility(reservationData);
                                return;
                            }
                            // A missing session ID stores the fallback constant only in the local
                            // variable; the stored and static session IDs keep their old values.
                            String sessionId = "";
                            if (loginResponse.getData().getSessionId() == null) {
                                sessionId = AppConstant.IS_USER_LOGGED_OUT_FIRST_TIME;

                            } else {
                                sessionId = loginResponse.getData().getSessionId();
                                AppPrefence appPreference = AppPrefence.INSTANCE;
                                appPreference.setString("SESSIONID", sessionId);
                                AppConstant.SESSIONID = sessionId;
                            }
                            if (loginResponse.getData() != null) {
                                appPrefence1.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResponse.getData());
                            }
                            appPrefence1.setBoolean("IS_USER_LOGIN", true);

                            if (AppUtils.hasValue(loginResponse.getData().getTransactionId())) {
                                AppConstant.TRANSACTIONID = loginResponse.getData().getTransactionId().toString();
                            }
                            if (loginResponse.getData().getTotalCustomerCredit() != null) {
                                String totalCustomerCredit = loginResponse.getData().getTotalCustomerCredit() + "";
                                appPrefence1.setTotalCredit("totalCustomerCredit", totalCustomerCredit);
                                appPrefence1.setTotalSelectedCredit("totalSelectedCredit", totalCustomerCredit);
                            }
                            if (loginResponse.getData().getLoggedInLmsDetails() == null) {
                                appPrefence1.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                            } else {
                                appPrefence1.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                            }
                            // An empty or missing carrier code in the response falls back to the
                            // constant carrier code.
                            if (loginResponse.getData().getCarrierCode() != null && !loginResponse.getData().getCarrierCode().equals("")) {
                                appPrefence1.setString("user_carrier_code", loginResponse.getData().getCarrierCode());
                            } else {
                                appPrefence1.setString("user_carrier_code", AppConstant.CARRIRCODE);
                            }
                        } else {
                            if (!data.getMessages().isEmpty())
                                activity.showToast(data.getMessages().get(0));
                            else if (data.getErrors() != null && data.getErrors().size() > 0)
                                activity.showToast(data.getErrors().get(0));
                            else {
                                String message = NetworkError.getErrorMessageUserDescription(loginResponse.toStringNew());
                                activity.showToast(message);
                            }

                        }
                    } else {
                        if (response.errorBody() != null) {

                            try {
                                if (isAdded()) {
                                    String errorObj = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    activity.showToast(errorObj);
                                }
                            } catch (IOException e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    activity.showToast(getResources().getString(R.string.login_fail));
                } else {
                    if (response.errorBody() != null) {

                        try {
                            String errorObj = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(errorObj);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }
                // Reached after every response except the OTP case, including failures and 401, so
                // the extras still load when the login attempt fails.
                if (AppUtils.hasValue(reservationData))
                    loadExtraVisibility(reservationData);

            }
        });
    }

    /**
     * Applies the defaults off the main thread and refreshes the views afterwards. doInBackground
     * only changes lists and flags, and onPostExecute, on the main thread, shows the sections,
     * sets icons, refreshes each section with a recorded selection, updates the total and hides
     * the loading views.
     */
    private class ExtraDefaultLoadTask extends AsyncTask<String, String, String> {
        ExtraDefData extraDefData;

        public ExtraDefaultLoadTask(ExtraDefData extraDefData) {
            this.extraDefData = extraDefData;
        }

        /**
         * Fills the section lists and selection flags; no views are touched here.
         */
        @Override
        protected String doInBackground(String... strings) {
            applyExtraDefaults(extraDefData);
            return null;
        }

        /**
         * Sections must be made visible before refreshSectionVisibility, which skips hidden
         * sections when setting icons.
         */
        @Override
        protected void onPostExecute(String s) {
            showAvailableSections();
            refreshSectionVisibility();
            // Only sections with a default selection are rebuilt here; the others keep their setup
            // text until the user edits them.
            if (previousSelectedAncillaries.isSelectedBaggageAvailable())
                refreshBaggageSection(false);
            if (previousSelectedAncillaries.isSelectedSeatAvailable())
                refreshSeatSection();
            if (previousSelectedAncillaries.isSelectedMealAvailable())
                refreshMealSection();
            if (previousSelectedAncillaries.isSelectedInsuranceAvailable())
                refreshInsuranceDetail();
            if (previousSelectedAncillaries.isSelectedPassengerServicesAvailable())
                refreshPassengerServiceSection();
            if (previousSelectedAncillaries.isSelectedAirportServiceAvailable())
                refreshAirportService();
            if((previousSelectedAncillaries.isSelectedFlexibilityAvailable()) && (AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()))) && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")){
                refreshFlexibilitySection();
            }
            updatePriceText();
            activity.hideProgressBar();
            // Hiding the placeholder last means it stays visible until every section is ready.
            dummyLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {

        }
    }
}
