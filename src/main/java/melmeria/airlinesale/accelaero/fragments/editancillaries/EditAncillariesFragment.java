/*
 * Loads one booking by PNR, shows its summary (segments, travellers, contact, prices, status) and
 * prepares the ancillaries the travellers already hold so they can be edited. Control runs through
 * a chain of asynchronous calls: loadBookingDetail, then fetchEditableAncillaries,
 * loadAncillarySummary, handleVisibilityResponse and fetchAncillaryAvailability, which narrow the
 * ancillary types. handleAvailabilityResponse then starts AncillaryLoadTask, either directly or
 * after a logged-in check or a background login. The task builds the unit lists per type, links
 * them to segments and passengers and marks existing selections. State is shared through fields
 * and through static AppConstant values such as TRANSACTIONID and SESSIONID, which each response
 * overwrites and the next request reads.
 */
package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.ViewItineraryWebviewFragment;
import melmeria.airlinesale.accelaero.adapters.EditAncillariFlightAdapter;
import melmeria.airlinesale.accelaero.adapters.EditAncillariReturnFlightAdapter;
import melmeria.airlinesale.accelaero.adapters.EditAncillaryPriceSummaryAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesBaggageAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesLeftRightDisplayAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesSeatAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.callback.DebouncingOnClickListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.fragments.BookingDetailSearchFragment;
import melmeria.airlinesale.accelaero.fragments.CancelFlightFragment;
import melmeria.airlinesale.accelaero.fragments.LoadFlightDetailsFragment;
import melmeria.airlinesale.accelaero.fragments.Mybooking.fragments.MyBookingFragment;
import melmeria.airlinesale.accelaero.models.OldAncillaryData;
import melmeria.airlinesale.accelaero.models.PreviousSelectedAncillaries;
import melmeria.airlinesale.accelaero.models.ancillaries.AncillaryTypeAvailableReq;
import melmeria.airlinesale.accelaero.models.ancillaries.PassengerWiseSelectedAncillary;
import melmeria.airlinesale.accelaero.models.request.AncillaryRequest;
import melmeria.airlinesale.accelaero.models.request.AncillaryTypeAvailableRequest;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.ReservationDataExtras;
import melmeria.airlinesale.accelaero.models.request.ViewItineraryRequest;
import melmeria.airlinesale.accelaero.models.response.Ancillary;
import melmeria.airlinesale.accelaero.models.response.AncillaryScope;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.AppDataModel.CommonParamsForAllCarries;
import melmeria.airlinesale.accelaero.models.response.Availability;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.models.response.ChargeBreakdown;
import melmeria.airlinesale.accelaero.models.response.Extra;
import melmeria.airlinesale.accelaero.models.response.ExtraAvailablityResponse;
import melmeria.airlinesale.accelaero.models.response.ExtraVisibilityResponse;
import melmeria.airlinesale.accelaero.models.response.ExtraVisibilitySummary.AncillarySummeryList;
import melmeria.airlinesale.accelaero.models.response.ExtraVisibilitySummary.ExtraVisibilityResponseSummary;
import melmeria.airlinesale.accelaero.models.response.ExtraVisibleResponse;
import melmeria.airlinesale.accelaero.models.response.FlexiInfoList;
import melmeria.airlinesale.accelaero.models.response.Item;
import melmeria.airlinesale.accelaero.models.response.ItemsGroup;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingReservationSegment;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.LoadBookingSegment;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.MetaData;
import melmeria.airlinesale.accelaero.models.response.ModificationParams;
import melmeria.airlinesale.accelaero.models.response.MyReservationList;
import melmeria.airlinesale.accelaero.models.response.PassengerBook;
import melmeria.airlinesale.accelaero.models.response.SegmentModificationParam;
import melmeria.airlinesale.accelaero.models.response.ValidationDefinition;
import melmeria.airlinesale.accelaero.models.response.ViewItineraryResponse;
import melmeria.airlinesale.accelaero.models.response.ViewItineraryResponseData;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.ComparatorService;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.ExtendedDataHolder;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.viewmodel.PriceSummary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One fragment serves as the click listener for the back arrow, the contact and passenger edit
 * rows, both itinerary buttons and the change and cancel buttons; onClick tells them apart by view
 * id.
 */
public class EditAncillariesFragment extends BaseFragment implements View.OnClickListener {

    public static  final  String TAG = EditAncillariesFragment.class.getSimpleName();

    private TextView pnrText, totalPaidText, reservationDateText, flightStatusText, totalPriceText, infantCountText,
            infantNamesText, ancillaryTypeNameText, seatDescriptionText, childCountText, childNamesText, adultCountText,
            adultNamesText, mealDescriptionText, insuranceDescriptionText, contactNameText, contactEmailText,
            contactMobileText, baggageDescriptionText, passengerServiceDescriptionText, airportServiceDescriptionText, flexibilityDescriptionText;
    private ImageView statusImage, ancillaryTypeImage, baggagePlusImage, seatPlusImage,baggageEditImage,
            mealPlusImage, insurancePlusImage, passengerServicePlusImage, airportServicePlusImage, flexibilityPlusImage,seatEditImage,
            mealEditImage,insuranceEditImage,passengerServiceEditImage,airportServiceEditImage,flexibilityEditImage;
    private LinearLayout baggageMainLayout, seatMainLayout, mealMainLayout, insuranceMainLayout, bookingDetailTopLayout,dummyLayout,
            flexibilityMainLayout, passengerServiceMainLayout, airportServiceMainLayout,childLayout,infantLayout,
            childInsuranceLayout,baggageInclude,seatInclude,mealInclude,insuranceInclude,passengerServiceInclude,airportServiceInclude,flexibilityInclude;
    private RecyclerView priceSummaryRecycler, depFlightRecycler, retFlightRecycler,
           cancelledFlightRecycler, passengerServiceDepartureRecycler, passengerServiceReturnRecycler, airportServiceDepartureRecycler, airportServiceReturnRecycler,
            mealDepartureRecycler, mealReturnRecycler, flexibilityReturnRecycler, flexibilityDepartureRecycler;
    /**
     * Set by onCaptchaResult the first time a captcha result arrives, so a second result cannot
     * rebuild this fragment again.
     */
    private boolean captchaShown = false;
    private RecyclerView seatDepartureRecycler,seatReturnRecycler;
    /**
     * Rebuilt on every populateSeatLists call; the departure and return adapters receive the same
     * seatUnits list and differ only in the direction type passed to them.
     */
    private EditAncillariesSeatAdapter seatDepartureAdapter,seatReturnAdapter;

    private RecyclerView baggageDepartureRecycler,baggageReturnRecycler;
    private EditAncillariesBaggageAdapter baggageDepartureAdapter,baggageReturnAdapter;

    /**
     * Shared by the meal, passenger-service, airport-service and flexibility sections; each
     * populate method reassigns the pair, so the fields only hold whichever section was populated
     * last.
     */
    private EditAncillariesLeftRightDisplayAdapter leftRightDepartureAdapter,leftRightReturnAdapter;
    private Button changeCancelButton, cancelReservationButton;
    /**
     * Filled by parseAncillaries and handed to the selection screen through ExtendedDataHolder.
     * They are replaced with fresh lists before each full load.
     */
    private ArrayList<AvailableUnit> baggageUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> mealUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> seatUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> airportServiceUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> passengerServiceUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> insuranceUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> flexibilityUnits = new ArrayList<>();
    /**
     * Holds the copied non-cancelled segments, with all departures before all returns;
     * setupSegments clears and refills it on every full load, and the adapters and unit setup
     * index into it.
     */
    private ArrayList<LoadBookingReservationSegment> reservationSegments = new ArrayList<>();
    /**
     * These stay null until setupSegments runs once; refreshData, openEditFragment and bindSummary
     * read them, and bindSummary null-checks them before use.
     */
    private ArrayList<LoadBookingReservationSegment> departSegments, returnSegments, cancelledSegments;
    private String pnr;
    private String lastName;
    private String departureDate;
    private String flightType;
    private MyReservationList reservation;
    private LoadBookingData bookingData;
    private List<Passenger> passengers;
    /**
     * Only set for a logged-in reservation that has a second segment detail; otherwise it stays 0
     * when it is passed to the change-flight screen.
     */
    private long arrivalDateMillis;
    private boolean groupPnr;
    /**
     * Raw ancillary list from the availability response; AncillaryLoadTask passes it to
     * parseAncillaries on a worker thread.
     */
    private ArrayList<Ancillary> ancillaries;
    /**
     * Read by index in the init methods: 0 baggage, 1 seat, 2 meal, 3 insurance, 4 passenger
     * service, 5 airport service, 6 flexibility. Both resource arrays must hold at least seven
     * entries.
     */
    private String[] ancillaryNames, ancillarySubjects;
    /**
     * Metadata from the availability response; handleAvailabilityResponse copies the Departure or
     * Return type of each matching OND preference into it, and the baggage direction and
     * origin/destination logic reads it.
     */
    private MetaData metaData;
    /**
     * Start empty and are filled by resolveSegmentCodes on the worker thread; populateBaggageLists
     * passes the two destination codes to the baggage adapters.
     */
    private String departureOriginCode = "",departureDestinationCode ="",returnOriginCode="",returnDestinationCode="";
    /**
     * Controls which sections are shown and which can be edited. It is empty until
     * loadAncillarySummary succeeds, so before that isAncillaryEditable returns false for every
     * type.
     */
    private List<AncillarySummeryList> ancillarySummaryList = new ArrayList<>();
    private ArrayList<Availability> availabilities;

    /**
     * One flag per ancillary type. A flag is set when a passenger's existing ancillary matches an
     * offered item, and onPostExecute reads the flags to decide which section lists to build.
     */
    private PreviousSelectedAncillaries previousSelections;
    private View topInclude, contactsPassengerInclude, contactsInclude, paymentInclude;
    /**
     * Taken from the first provider of the SEAT and MEAL ancillaries in parseAncillaries, and
     * passed to the selection screen through ExtendedDataHolder.
     */
    private List<ValidationDefinition> seatValidationDefinitions;
    private List<ValidationDefinition> mealValidationDefinitions;

    /**
     * Final step before the background load: it stores the transaction id, metadata and
     * ancillaries, then starts AncillaryLoadTask directly for guests, or through
     * checkLoggedInCustomer for logged-in users.
     */
    private void handleAvailabilityResponse(ExtraAvailablityResponse responseModel, Call<ExtraAvailablityResponse> callGet) {
            if (responseModel != null) {

                // Both the message code "200" and the data success flag must hold. On failure the
                // error branch reads the first entry of the messages and errors arrays for
                // analytics.
                if (responseModel.getMessage().getCode().equalsIgnoreCase("200") && responseModel.getData().getSuccess()) {

                    // Overwrites the global transaction id so the next request (the login check,
                    // or any later call) carries the id from this response.
                    AppConstant.TRANSACTIONID = responseModel.getData().getTransactionId();

                    // The response metadata replaces any earlier value; the loop below writes
                    // types into it, so nothing must read metaData before this point.
                    metaData = responseModel.getData().getMetaData();
                    // The booking's OND preferences were given a Departure or Return type by
                    // setupSegments. Each response preference with the same OND id, compared
                    // case-insensitively, takes that type; for example booking preference "2"
                    // typed Return makes response preference "2" Return. The first match wins.
                    if (bookingData.getMetaData() != null) {
                        for (int i = 0; i < bookingData.getMetaData().getOndPreferences().size(); i++) {
                            for (int j = 0; j < metaData.getOndPreferences().size(); j++) {
                                if (bookingData.getMetaData().getOndPreferences().get(i).getOndId().equalsIgnoreCase(metaData.getOndPreferences().get(j).getOndId())) {
                                    metaData.getOndPreferences().get(j).setType(bookingData.getMetaData().getOndPreferences().get(i).getType());
                                    break;
                                }
                            }
                        }
                    }

                    // Consumed by AncillaryLoadTask; any previous list is replaced, not merged.
                    ancillaries = responseModel.getData().getAncillaries();

                    // Logged-in users are first checked with the server, and the task starts from
                    // that callback. Guests go straight to the task.
                    if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                        checkLoggedInCustomer(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
                    } else {
                        new AncillaryLoadTask().execute();
                    }


                } else {
                    // On failure the progress bar is hidden and the server description shown, so
                    // the ancillary sections stay hidden.
                    activity.hideProgressBar();
                    activity.showToast(responseModel.getMessage().getDescription());

                    AnalyticsUtility.logError(getActivity(), responseModel.getData().getMessages().get(0), "",
                            responseModel.getMessage().getDescription(), responseModel.getData().getErrors().get(0), callGet.request().url().toString(),
                            AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);

                }
            }
    }

    /**
     * Turns the editable-types response into the list of types whose details are requested. A type
     * is included when it is available, or when it is unavailable but some passenger already holds
     * it, so an existing selection can still be shown.
     */
    private void handleVisibilityResponse(Response<ExtraVisibilityResponse> response) {
        ExtraVisibilityResponse responseModel = response.body();

            // Any missing message or code, or a code other than "200", falls to the else branch,
            // which only hides progress and shows a description if there is one.
            if (responseModel != null && responseModel.getMessage()!=null && responseModel.getMessage().getCode()!=null && responseModel.getMessage().getCode().equalsIgnoreCase("200") ) {

                // Overwrites the global transaction id again; fetchAncillaryAvailability reads it
                // when building its request.
                AppConstant.TRANSACTIONID = responseModel.getData().getTransactionId();

                // Kept for the selection screen, which receives it as "ancillaries_availability".
                availabilities = responseModel.getData().getAvailability();

                ArrayList<AncillaryRequest> list = new ArrayList<>();


                // Example: SEAT available is added at once; MEAL unavailable but held by passenger
                // 2 is still added; an unavailable INSURANCE that nobody holds is left out.
                for (Availability value : availabilities) {
                    boolean isAvailable = false;
                    if (value.getAvailable()) {
                        AncillaryRequest ancillaryRequest = new AncillaryRequest();
                        ancillaryRequest.setType(value.getType());
                        list.add(ancillaryRequest);
                    } else {
                        // Stops at the first passenger holding this type; the inner break leaves
                        // the selection loop and the outer break leaves the passenger loop.
                        for (int i = 0; i < bookingData.getPassengers().size(); i++) {
                            for (int j = 0; j < bookingData.getPassengers().get(i).getPassengerWiseSelectedAncillaries().size(); j++) {


                                if (bookingData.getPassengers().get(i).getPassengerWiseSelectedAncillaries().get(j).getAncillaryType().equals(value.getType())) {
                                    isAvailable = true;
                                    break;
                                }
                            }
                            if (isAvailable) {
                                break;
                            }
                        }

                        if (isAvailable) {
                            AncillaryRequest ancillaryRequest = new AncillaryRequest();
                            ancillaryRequest.setType(value.getType());
                            list.add(ancillaryRequest);

                        }
                    }
                }
                // Sends only the chosen types; an empty list is still sent.
                fetchAncillaryAvailability(list);

            }else {
            // The fragment may be detached when the callback arrives, so activity is checked
            // before touching UI in this branch.
            if(activity != null) {
                activity.hideProgressBar();
                if (responseModel != null && responseModel.getMessage() != null && responseModel.getMessage().getDescription() != null)
                    activity.showToast(responseModel.getMessage().getDescription());
            }
        }
    }

    /**
     * Requires a "USER" argument. "GUEST" reads plain string arguments from the search screen; any
     * other value reads the parcelable reservation from the booking list.
     */
    private void readArguments() {
        if (getArguments().getString("USER").equalsIgnoreCase("GUEST")) {
            pnr = getArguments().getString("checkinPnr");
            departureDate = getArguments().getString("Departure");
            lastName = getArguments().getString("lastName");
            flightType = getArguments().getString("FLIGHT_TYPE");
        } else {
            // If the parcelable is missing, pnr, lastName, departureDate and flightType stay null;
            // initFlightSummarySection later calls flightType.equalsIgnoreCase.
            reservation = getArguments().getParcelable("modifyFlight");
            if (reservation != null) {
                pnr = reservation.getPnr();
                // The departure date sent with the load request comes from the first segment
                // detail, converted by DateTimeUtility.
                departureDate = DateTimeUtility.convertMyBookingTime(reservation.getSegmentDetails().get(0).getDepartureDateTime());
                // A second segment detail exists only for multi-segment bookings; its departure
                // time becomes the arrival date passed to the change-flight screen.
                if (reservation.getSegmentDetails().size() > 1) {
                    arrivalDateMillis = reservation.getSegmentDetails().get(1).getDepartureDateLong();
                }
                lastName = reservation.getContactLastName();
                flightType = reservation.getFlightType();
            }
        }
    }

    /**
     * shouldloadAnci is true for the first load and for refreshData, which rebuild everything and
     * go on to the ancillary chain. It is false after a contact edit, which only refreshes
     * passengers.
     */
    private void handleLoadBookingResponse(Response<LoadBookingResponse> response, LoadBookingResponse responseModel, boolean shouldloadAnci) {

        if (responseModel != null) {
            if (responseModel.getData().getSuccess()) {

                // Session id from this load becomes global; buildAvailabilityRequest and later
                // calls send it.
                AppConstant.SESSIONID = responseModel.getData().getSessionId();
                bookingData = responseModel.getData();
                if (shouldloadAnci) {
                    // Fresh lists prevent units from a previous load from building up, since
                    // parseAncillaries only appends.
                    baggageUnits = new ArrayList<>();
                    mealUnits = new ArrayList<>();
                    seatUnits = new ArrayList<>();
                    airportServiceUnits = new ArrayList<>();
                    passengerServiceUnits = new ArrayList<>();
                    insuranceUnits = new ArrayList<>();
                    flexibilityUnits = new ArrayList<>();

                    // Each scope gets a flight designator from the passenger's extras: the only
                    // extra when there is exactly one, otherwise the second extra (index 1) for
                    // every scope. Extras must not be empty.
                    for (PassengerBook passengerBook : bookingData.getPassengers()) {
                        for (PassengerWiseSelectedAncillary ancillary : passengerBook.getPassengerWiseSelectedAncillaries()) {
                            for (AncillaryScope scope : ancillary.getAncillaryScopes()) {
                                // Example: extras [A, B] give designator B to every scope of that
                                // passenger; extras [A] give A.
                                if(passengerBook.getExtras().size()==1) {
                                    scope.setFlightDesignator(passengerBook.getExtras().get(0).getFlightDesignator());
                                }else {
                                    scope.setFlightDesignator(passengerBook.getExtras().get(1).getFlightDesignator());
                                }
                            }
                        }
                    }


                    // Second pass: each passenger's RPH is set from its sequence, and each
                    // selected scope is tagged with the segment code of the extra it matches. The
                    // rule depends on the ancillary type; types not listed are left untagged.
                    for (PassengerBook passengerBook : bookingData.getPassengers()) {
                        passengerBook.setPassengerRph(passengerBook.getPaxSequence());

                        for (PassengerWiseSelectedAncillary ancillary : passengerBook.getPassengerWiseSelectedAncillaries()) {
                            for (AncillaryScope scope : ancillary.getAncillaryScopes()) {
                                for (Extra extra : passengerBook.getExtras()) {

                                    switch (ancillary.getAncillaryType()) {
                                        // Baggage matches the scope's first ancillary name against
                                        // the trimmed baggage text and requires the same
                                        // designator.
                                        case "BAGGAGE": {
                                            if (scope.getAncillaries().get(0).getName().equalsIgnoreCase(extra.getBaggage().trim()) &&
                                                    scope.getFlightDesignator().equalsIgnoreCase(extra.getFlightDesignator())) {
                                                scope.setSegmentType(extra.getFlightSegmentCode());
                                            }
                                            break;
                                        }
                                        case "MEAL": {
                                            // The meal text must contain "X". The part after the
                                            // first X is trimmed and compared with the scope's
                                            // first ancillary name; for example "2 X VEG" splits
                                            // into "2 " and " VEG", and "VEG" is compared.
                                            if (extra.getMeal() != null && extra.getMeal().contains("X") && !extra.getMeal().equalsIgnoreCase("")) {
                                                String[] meals = extra.getMeal().split("X");
                                                if (scope.getAncillaries().get(0).getName().equalsIgnoreCase(meals[1].trim()) &&
                                                        scope.getFlightDesignator().equalsIgnoreCase(extra.getFlightDesignator())) {
                                                    scope.setSegmentType(extra.getFlightSegmentCode());
                                                }
                                            }
                                            break;
                                        }
                                        case "SEAT":
                                            // Seats match on ancillary id against the trimmed seat
                                            // text, plus the designator.
                                            if (extra.getSeat() != null && scope.getAncillaries().get(0).getId().equalsIgnoreCase(extra.getSeat().trim()) &&
                                                    scope.getFlightDesignator().equalsIgnoreCase(extra.getFlightDesignator())) {
                                                scope.setSegmentType(extra.getFlightSegmentCode());
                                            }
                                            break;
                                        case "SSR_AIRPORT":
                                            // Airport services match by name only, with no
                                            // designator check. A scope keeps the first segment
                                            // code it receives, because later matches are skipped
                                            // once a segment type is set.
                                            if (scope.getAncillaries().get(0).getName().equalsIgnoreCase(extra.getAirprotServices().trim()) &&
                                                    TextUtils.isEmpty(scope.getSegmentType())) {
                                                scope.setSegmentType(extra.getFlightSegmentCode());
                                            }
                                            break;
                                        case "SSR_IN_FLIGHT":
                                            // In-flight services do not compare names: any extra
                                            // on the same designator with non-empty service text
                                            // tags the scope, so the last such extra decides.
                                            if (!TextUtils.isEmpty(extra.getSpecialServices().trim()) &&
                                                    scope.getFlightDesignator().equalsIgnoreCase(extra.getFlightDesignator())) {
                                                scope.setSegmentType(extra.getFlightSegmentCode());
                                            }
                                            break;

                                    }

                                }

                            }
                        }

                    }

                    // Builds reservationSegments and the direction lists; setupAncillaryUnits and
                    // markSelectedItems use them later on the worker thread, so this must run
                    // before the ancillary chain starts.
                    setupSegments(bookingData.getReservationSegments(), bookingData.getModificationParams(), bookingData.getMetaData());
                    // Passengers become request models without infants; item passenger lists and
                    // the passenger indexes in the mark methods rely on that.
                    passengers = toPassengers(bookingData.getPassengers());
                    Collections.sort(passengers, ComparatorService.SORT_BY_ANCILLARY_PASSENGER);
                    // Starts the ancillary chain last, so segments and passengers are already set
                    // when its callbacks use them.
                    fetchEditableAncillaries();
                } else {
                    // Contact-edit reload: progress ends here and the ancillary chain is not run.
                    activity.hideProgressBar();
                    passengers = toPassengers(bookingData.getPassengers());
                    Collections.sort(passengers, ComparatorService.SORT_BY_ANCILLARY_PASSENGER);
                }
            } else {
                // A failed load shows the first server error and logs it with the request URL.
                activity.showToast(responseModel.getData().getErrors().get(0));
                AnalyticsUtility.logError(getActivity(), "", responseModel.getMessage().getTitle(),
                        responseModel.getMessage().getDescription(), responseModel.getData().getErrors().get(0),
                        response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                        "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                activity.hideProgressBar();
            }
        } else {
            // A null body means an HTTP error, so the message is parsed from the error body;
            // failures while reading it are only logged.
            try {
                String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                activity.showToast(errorMessage);
                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                        NetworkError.descriptionMessage,
                        NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                        AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "",
                        buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
            } catch (Exception e) {StackTraceUtility.printMelmeRiaStackTrace(e);
            }

        }

    }

    /**
     * Saves the itinerary text with Utility.writeToFile, then opens the first ".html" file found
     * in the app's downloads folder in a web view fragment. The fragment is added on top of this
     * one and placed on the back stack.
     */
    private void openItineraryFile(ViewItineraryResponseData itineraryResponseData) {

        if (!TextUtils.isEmpty(itineraryResponseData.getItinerary())) {
            // If the write fails, nothing is opened.
            if (!Utility.writeToFile(getContext(), itineraryResponseData.getItinerary())) {
                return;
            }
            // The folder name must match where Utility.writeToFile writes, or the listing finds
            // nothing.
            File fileDir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/.Initerary");
            List<File> htmlFileList = Utility.getAllFileFromSdCard(fileDir, ".html");
            // Takes the first file returned; the list must not be empty.
            String itineraryFilePath = htmlFileList.get(0).getAbsolutePath();
            if (!TextUtils.isEmpty(itineraryFilePath)) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_itinerary_file_path", itineraryFilePath);

                // Added rather than replaced, so this fragment keeps its state under the web view.
                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                Fragment fragment = new ViewItineraryWebviewFragment();
                fragment.setArguments(bundle);
                ft.addToBackStack(ViewItineraryWebviewFragment.class.getName());
                ft.add(R.id.fl_main, fragment, ViewItineraryWebviewFragment.TAG);
                ft.commit();
            }
        }
    }

    /**
     * Scans from the end, so it returns the last confirmed ("CNF") return segment, or null when
     * there is none; buildAnalyticsBundle reads its arrival time.
     */
    private LoadBookingReservationSegment findConfirmedReturnSegment(List<LoadBookingReservationSegment> reservationSegments) {
        for (int i = reservationSegments.size() - 1; i >= 0; i--) {
            if (reservationSegments.get(i).getStatus().equals("CNF") && reservationSegments.get(i).getReturnSegment()) {
                return reservationSegments.get(i);
            }
        }
        return null;
    }

    /**
     * Builds the departure and return lists for airport services. Both adapters get the full
     * airportServiceUnits list and the segments; only the direction type differs. Then it picks
     * the description text.
     */
    private void updateAirportServiceSection() {
        airportServiceDepartureRecycler.setVisibility(View.VISIBLE);
        airportServiceReturnRecycler.setVisibility(View.VISIBLE);

        // The recycled view pool is cleared before each new adapter, so holders created by the
        // previous adapter are not reused.
        airportServiceDepartureRecycler.getRecycledViewPool().clear();
        leftRightDepartureAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, airportServiceUnits,
                EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, reservationSegments, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE);
        airportServiceDepartureRecycler.setAdapter(leftRightDepartureAdapter);

        airportServiceReturnRecycler.getRecycledViewPool().clear();
        leftRightReturnAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, airportServiceUnits,
                EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, reservationSegments, EnumConstants.AncillariesDisplayRequestType.AIRPORT_SERVICE);
        airportServiceReturnRecycler.setAdapter(leftRightReturnAdapter);

        // Stops at the first checked item in any unit; one checked item is enough for the
        // "selected" description.
        boolean isSection = false;
        for (AvailableUnit availableUnit:airportServiceUnits){
            for (Item item:availableUnit.getItemsGroup().getItems()){
                if (item.isChecked()){
                    isSection = true;
                    break;
                }
            }
            if (isSection){
                break;
            }
        }


        if (!isSection){
            airportServiceDescriptionText.setText(getResource().getString(R.string.airport_service_description));
        }else {
            airportServiceDescriptionText.setText(getResource().getString(R.string.airport_service_selected_description));
        }


    }

    /**
     * Runs after updateAncillaryVisibility, so it only touches sections that are shown. Each shown
     * section gets the edit icon when the traveller already holds that type, otherwise the plus
     * icon.
     */
    private void updateAncillaryIcons() {
        if (baggageInclude.getVisibility()== View.VISIBLE) {
            toggleAddEditIcons(previousSelections.isSelectedBaggageAvailable(), baggagePlusImage, baggageEditImage);
        }
        if (seatInclude.getVisibility()== View.VISIBLE) {
            toggleAddEditIcons(previousSelections.isSelectedSeatAvailable(), seatPlusImage, seatEditImage);
        }
        if (mealInclude.getVisibility()== View.VISIBLE) {
            toggleAddEditIcons(previousSelections.isSelectedMealAvailable(), mealPlusImage, mealEditImage);
        }
        if (insuranceInclude.getVisibility()== View.VISIBLE) {
            toggleAddEditIcons(previousSelections.isSelectedInsuranceAvailable(), insurancePlusImage, insuranceEditImage);
        }
        if (passengerServiceInclude.getVisibility()== View.VISIBLE) {
            toggleAddEditIcons(previousSelections.isSelectedPassengerServicesAvailable(), passengerServicePlusImage, passengerServiceEditImage);
        }
        if (airportServiceInclude.getVisibility()== View.VISIBLE) {
            toggleAddEditIcons(previousSelections.isSelectedAirportServiceAvailable(), airportServicePlusImage, airportServiceEditImage);
        }

        if (AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()))
                && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")) {
            try {
                flexibilityInclude.getVisibility();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides each section from the summary list's available flag. Types missing from the
     * list keep the GONE set by their init method, and unknown types are ignored.
     */
    private void updateAncillaryVisibility() {
        for (AncillarySummeryList ancillarySummeryList : ancillarySummaryList) {
            if (ancillarySummeryList.getAnciType().equalsIgnoreCase("BAGGAGE")) {
                if (ancillarySummeryList.getAvailable()) {
                    baggageInclude.setVisibility(View.VISIBLE);
                } else {
                    baggageInclude.setVisibility(View.GONE);
                }
            } else if (ancillarySummeryList.getAnciType().equalsIgnoreCase("SEAT")) { // Handle SEAT type

                if (ancillarySummeryList.getAvailable()) {
                    seatInclude.setVisibility(View.VISIBLE);
                } else {
                    seatInclude.setVisibility(View.GONE);
                }
            } else if (ancillarySummeryList.getAnciType().equalsIgnoreCase("MEAL")) { // Handle MEAL type
                if (ancillarySummeryList.getAvailable()) {
                    mealInclude.setVisibility(View.VISIBLE);
                } else {
                    mealInclude.setVisibility(View.GONE);
                }
            } else if (ancillarySummeryList.getAnciType().equalsIgnoreCase("INSURANCE")) {
                if (ancillarySummeryList.getAvailable()) {
                    insuranceInclude.setVisibility(View.VISIBLE);
                } else {
                    insuranceInclude.setVisibility(View.GONE);
                }
            } else if (ancillarySummeryList.getAnciType().equalsIgnoreCase("SSR_IN_FLIGHT")) { // Handle SSR_IN_FLIGHT type
                if (ancillarySummeryList.getAvailable()) {
                    passengerServiceInclude.setVisibility(View.VISIBLE);
                } else {
                    passengerServiceInclude.setVisibility(View.GONE);
                }
            } else if (ancillarySummeryList.getAnciType().equalsIgnoreCase("SSR_AIRPORT")) { // Handle SSR_AIRPORT type
                if (ancillarySummeryList.getAvailable()) {
                    airportServiceInclude.setVisibility(View.VISIBLE);
                } else {
                    airportServiceInclude.setVisibility(View.GONE);
                }
            } else if (ancillarySummeryList.getAnciType().equalsIgnoreCase("FLEXIBILITY")) {
                if (ancillarySummeryList.getAvailable()) {
                    if (AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()))
                            && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")) {
                        flexibilityInclude.setVisibility(View.GONE);

                    }else {
                        if(flexibilityInclude!= null){
                            flexibilityInclude.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the baggage lists for each direction from the route that findOriginDestinationFor
     * derives from the baggage units. An adapter is only made when that route contains a "/".
     */
    private void populateBaggageLists() {

        baggageDepartureRecycler.setVisibility(View.VISIBLE);
        baggageReturnRecycler.setVisibility(View.VISIBLE);

        // Depends on the unit types set in setupAncillaryUnits. A direction with no baggage units
        // yields "", which splits to one element, so no adapter is built for it.
        String originDestinationDeparture = findOriginDestinationFor("Departure");
        String originDestinationReturn = findOriginDestinationFor("Return");
        String[] temp = originDestinationDeparture.split("/");
        String[] temp1 = originDestinationReturn.split("/");

        // Example: "AAA/BBB" splits into ["AAA","BBB"], giving an adapter with origin "AAA" and
        // the departure destination from resolveSegmentCodes.
        if (temp.length > 1) {
            baggageDepartureRecycler.getRecycledViewPool().clear();
            baggageDepartureAdapter = new EditAncillariesBaggageAdapter(activity, baggageUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE,
                    temp[0], departureDestinationCode);
            baggageDepartureRecycler.setAdapter(baggageDepartureAdapter);
        }
        if (temp1.length > 1) {
            baggageReturnRecycler.getRecycledViewPool().clear();
            baggageReturnAdapter = new EditAncillariesBaggageAdapter(activity, baggageUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE,
                    temp1[0], returnDestinationCode);
            baggageReturnRecycler.setAdapter(baggageReturnAdapter);
        }
    }


    /**
     * Reveals the contact block and fills name, email and phone; contact info and its mobile
     * number must be present.
     */
    private void bindContactInfo(LoadBookingData responseData) {
        TransitionManager.beginDelayedTransition(bookingDetailTopLayout);
        contactsPassengerInclude.setVisibility(View.VISIBLE);
        contactNameText.setText(String.format("%s%s%s", responseData.getContactInfo().getFirstName(), " ", responseData.getContactInfo().getLastName()));
        contactEmailText.setText(responseData.getContactInfo().getEmailAddress());
        // Shown as country code, a space, then the number.
        contactMobileText.setText(responseData.getContactInfo().getMobileNumber().getCountryCode()+" "+responseData.getContactInfo().getMobileNumber().getNumber());
    }

    /**
     * Exactly one of the two icons is visible: edit when the type is already held, plus when it is
     * not.
     */
    private void toggleAddEditIcons(boolean isAvailable, ImageView plusImage, ImageView editImage) {
        if (isAvailable) {
            editImage.setVisibility(View.VISIBLE);
            plusImage.setVisibility(View.GONE);
        } else {
            editImage.setVisibility(View.GONE);
            plusImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as the meal and passenger-service lists, using flexibilityUnits with the
     * FLEXIBILITY display type.
     */
    private void populateFlexibilityLists() {

        flexibilityDepartureRecycler.setVisibility(View.VISIBLE);
        flexibilityReturnRecycler.setVisibility(View.VISIBLE);
        flexibilityDepartureRecycler.getRecycledViewPool().clear();
        leftRightDepartureAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, flexibilityUnits,
                EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, reservationSegments, EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY);
        flexibilityDepartureRecycler.setAdapter(leftRightDepartureAdapter);

        flexibilityReturnRecycler.getRecycledViewPool().clear();
        leftRightReturnAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, flexibilityUnits,
                EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, reservationSegments, EnumConstants.AncillariesDisplayRequestType.FLEXIBILITY);
        flexibilityReturnRecycler.setAdapter(leftRightReturnAdapter);
    }

    /**
     * Creates one checked flexibility unit for each flexi entry that matches a segment code, sets
     * its direction from that segment, and appends it to flexibilityUnits. The section is built
     * and shown first if it was never set up.
     */
    private void addFlexibilityUnits(LoadBookingData responseData) {

        // initFlexibilitySection only runs in onActivityCreated when the multi-flexi flag is set
        // and not "true"; otherwise it is built here.
        if (!AppUtils.hasValue(flexibilityInclude )) {
            initFlexibilitySection(getView());
            flexibilityInclude.setVisibility(View.VISIBLE);
        }
        List<FlexiInfoList> flexiInfoLists = responseData.getFlexiInfoList();
        List<LoadBookingReservationSegment> segments = responseData.getReservationSegments();

        // A null flexi list still reaches populateFlexibilityLists, which then shows any units
        // already present.
        if (flexiInfoLists != null) {
            for (FlexiInfoList flexiInfo : flexiInfoLists) {
                for (LoadBookingReservationSegment segment : segments) {
                    // Example: flexi entry "AAA/BBB" matches the segment coded "AAA/BBB"; if that
                    // segment is not a return, the new unit is typed Departure.
                    if (flexiInfo.getSegmentCode().equals(segment.getSegment().getSegmentCode())) {
                        AvailableUnit unit = new AvailableUnit();
                        unit.setFlexInfo(getResources().getString(R.string.flex_added));
                        unit.setOriginDestination(flexiInfo.getSegmentCode());
                        // The direction comes from the matched segment's return flag, not from the
                        // flexi entry.
                        if (segment.getReturnSegment()) {
                            unit.setWhichType("Return");
                        } else {
                            unit.setWhichType("Departure");
                        }
                        // A single checked item is enough for the display adapter to show the flex
                        // as held; the item has no id or passengers.
                        ItemsGroup itemsGroup = new ItemsGroup();
                        Item item = new Item();
                        item.setChecked(true);
                        ArrayList<Item> items = new ArrayList<>();
                        items.add(item);
                        itemsGroup.setType("FLEXIBILITY");
                        itemsGroup.setItems(items);

                        unit.setItemsGroup(itemsGroup);

                        flexibilityUnits.add(unit);

                        break; // Move to the next flexiInfo after successful addition
                    }
                }
            }
        }
        // Rebuilds the flexibility adapters even when no unit was added.
        populateFlexibilityLists();
    }


    /**
     * setupAncillaryUnits skips INSURANCE, so insurance selection is taken from the summary list
     * here. When selected, the first item of the first insurance unit is checked.
     */
    private void updateInsuranceSelection() {
        for (AncillarySummeryList ancillaryItem : ancillarySummaryList) {
            if (ancillaryItem.getAnciType().equalsIgnoreCase("INSURANCE")) {
                previousSelections.setSelectedInsuranceAvailable(ancillaryItem.getSelected());
                // When there are no insurance units, nothing is checked, but the flag is still
                // set.
                if(ancillaryItem.getSelected()) {
                    if (insuranceUnits != null && !insuranceUnits.isEmpty())
                        insuranceUnits.get(0).getItemsGroup().getItems().get(0).setChecked(true);
                }
            }
        }
    }


    /**
     * Sorts the booking's passengers in place, counts them by type, fills the name lists (one name
     * per line) and hides the child and infant rows when their count is 0.
     */
    private void bindPassengerCounts(LoadBookingData responseData) {
        // This sorts the list inside responseData itself, so the order other code later sees in
        // bookingData changes too.
        Collections.sort(responseData.getPassengers(), ComparatorService.SORT_BY_EDIT_PASSENGER);
        TransitionManager.beginDelayedTransition(bookingDetailTopLayout);
        contactsInclude.setVisibility(View.VISIBLE);

        // StringBuffers to hold the names for each passenger type
        StringBuffer childNames = new StringBuffer();
        StringBuffer adultNames = new StringBuffer();
        StringBuffer infantNames = new StringBuffer();
        new HashMap<>();

        int adultCount = 0, childCount = 0, infantCount = 0;

        // Iterate through the list of passengers
        for (PassengerBook  passengerBook : responseData.getPassengers()) {
            // Types other than "Adult" and "Child" fall into the infant branch.
            if (passengerBook.getPaxType().equalsIgnoreCase("Adult")) {
                adultCount++;
                adultNames.append(passengerBook.getFirstName()).append(" ").append(passengerBook.getLastName()).append("\n");
            } else if (passengerBook.getPaxType().equalsIgnoreCase("Child")) {
                childCount++;
                childNames.append(passengerBook.getFirstName()).append(" ").append(passengerBook.getLastName()).append("\n");
            } else {
                infantCount++;
                infantNames.append(passengerBook.getFirstName()).append(" ").append(passengerBook.getLastName()).append("\n");
            }
        }

        // Update UI components based on counts
        if (childCount > 0) {
            // Singular or plural label for children; the infant label has no plural form here.
            String childrenText = childCount == 1 ? activity.getResources().getString(R.string.child) : activity.getResources().getString(R.string.children);
            childCountText.setText(childCount+" "+childrenText);
            childNamesText.setText(childNames);
        } else {
            childLayout.setVisibility(View.GONE);
        }

        // The infant row is hidden only when the count is 0.
        if (infantCount > 0) {
            String infantText = activity.getResources().getString(R.string.infant);
            infantCountText.setText(infantCount+" "+ infantText);
            infantNamesText.setText(infantNames);
        } else {
            infantLayout.setVisibility(View.GONE);
        }

        // The adult row is always shown, even with 0 adults.
        String adultText = adultCount == 1 ? activity.getResources().getString(R.string.adult) : activity.getResources().getString(R.string.adults);
        adultCountText.setText(adultCount+" "+adultText);
        adultNamesText.setText(adultNames);
    }


    /**
     * For each selected ancillary in the scope, finds the first offered item with the same id
     * (case-insensitive), checks it, marks the passenger at passengerIndx as selected and adds the
     * id to that passenger's selected numbers. It also sets the service flag for the type given.
     */
    private void markPassengerServiceSelected(AvailableUnit availableUnit, int passengerIndx, AncillaryScope scope, String ancType) {
        for (Ancillary selAnci : scope.getAncillaries()) {
            for (Item item : availableUnit.getItemsGroup().getItems()) {
                // The break below leaves the item loop after the first match, so each selected
                // ancillary marks only one item.
                if (item.getItemId().equalsIgnoreCase(selAnci.getId())) {
                        if(ancType.equalsIgnoreCase("SSR_IN_FLIGHT")) {
                            previousSelections.setSelectedPassengerServicesAvailable(true);
                        }else if(ancType.equalsIgnoreCase("SSR_AIRPORT")){
                            previousSelections.setSelectedAirportServiceAvailable(true);
                        }
                    item.setChecked(true);

                    // passengerIndx is the index in the fragment's passengers list. It lines up
                    // with item passengers only because both lists leave infants out and keep the
                    // same order.
                    item.getPassengers().get(passengerIndx).setSelected(true);
                    item.getPassengers().get(passengerIndx).getSelItemNumbers().add(item.getItemId());

                    break;
                }
            }
        }
    }

    /**
     * Builds the type-availability request for this PNR in MODIFY mode. isGet adds the current
     * transaction id (used by the summary call); without it only the session and carrier are sent.
     * The types come from the extra_item_check array.
     */
    @NonNull
    private AncillaryTypeAvailableRequest buildAvailabilityRequest(boolean isGet) {
        AncillaryTypeAvailableReq ancillaryTypeAvailableReq;

        // The summary call reuses the transaction started by the editable-types call, so it needs
        // the id that response stored.
        if(isGet){
            ancillaryTypeAvailableReq = new AncillaryTypeAvailableReq(AppConstant.TRANSACTIONID, AppConstant.SESSIONID, AppConstant.CARRIER_CODE_FOR_API);
        }else {
            ancillaryTypeAvailableReq = new AncillaryTypeAvailableReq(AppConstant.SESSIONID, AppConstant.CARRIER_CODE_FOR_API);
        }

        ancillaryTypeAvailableReq.setApp(Utility.getAppInfo());
        List<AncillaryRequest> ancillaryRequests = new ArrayList<>();
        // getResources needs an attached fragment; when detached the request goes out with an
        // empty ancillary list.
        if (isAdded()) {
            for (String value : Arrays.asList(getResources().getStringArray(R.array.extra_item_check))) {
                AncillaryRequest ancillaryRequest = new AncillaryRequest();
                ancillaryRequest.setType(value);
                ancillaryRequests.add(ancillaryRequest);
            }
        }

        ReservationDataExtras reservationData = new ReservationDataExtras();
        reservationData.setMode("MODIFY");
        reservationData.setPnr(pnr);

        ancillaryTypeAvailableReq.setReservationData(reservationData);
        ancillaryTypeAvailableReq.setAncillaries(ancillaryRequests);
        AncillaryTypeAvailableRequest ancillaryTypeAvailableRequest = new AncillaryTypeAvailableRequest();
        ancillaryTypeAvailableRequest.setDataModel(ancillaryTypeAvailableReq);
        return ancillaryTypeAvailableRequest;
    }

    /**
     * Marks every offered item whose id equals any selected baggage id, with no break. Each match
     * overwrites the passenger's single item number, so the last match wins.
     */
    private void markBaggageSelected(AvailableUnit availableUnit, int passengerIndx, AncillaryScope scope) {
        for (Item item : availableUnit.getItemsGroup().getItems()) {
            for (Ancillary selAnci : scope.getAncillaries()) {
                if (item.getItemId().equalsIgnoreCase(selAnci.getId())) {
                    previousSelections.setSelectedBaggageAvailable(true);
                    item.setChecked(true);
                    item.getPassengers().get(passengerIndx).setSelected(true);
                    item.getPassengers().get(passengerIndx).setItemNumber(item.getItemId());
                }
            }
        }
    }

    /**
     * Left empty; view lookups run in onActivityCreated, which reads getView().
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Runs on the worker thread. Only the first provider of each ancillary is read, and only when
     * it offers units. Those units are set up and marked before being appended to the list for
     * their type; unknown types are dropped.
     */
    private void parseAncillaries(ArrayList<Ancillary> ancillaries) {
        for (Ancillary ancillary : ancillaries) {
            if (AppUtils.isNotEmptyArray(ancillary.getProviders()) && AppUtils.hasValue(ancillary.getProviders().get(0).getAvailableAncillaries())
                    && AppUtils.isNotEmptyArray(ancillary.getProviders().get(0).getAvailableAncillaries().getAvailableUnits())) {

                List<AvailableUnit> availableUnits = ancillary.getProviders().get(0).getAvailableAncillaries().getAvailableUnits();
                // Must run before the units are appended, so the lists only ever hold units with
                // direction, passengers and selections set.
                setupAncillaryUnits(ancillary, availableUnits);

                if (ancillary.getAncillaryType().equalsIgnoreCase("BAGGAGE")) {
                    baggageUnits.addAll(availableUnits);
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("MEAL")) {
                    mealUnits.addAll(availableUnits);
                    // Validation definitions are kept only for meals and seats, from the same
                    // first provider.
                    mealValidationDefinitions = ancillary.getProviders().get(0).getAvailableAncillaries().getValidationDefinitions();
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("SEAT")) {
                    seatUnits.addAll(availableUnits);
                    seatValidationDefinitions = ancillary.getProviders().get(0).getAvailableAncillaries().getValidationDefinitions();
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_AIRPORT")) {
                    airportServiceUnits.addAll(availableUnits);
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_IN_FLIGHT")) {
                    passengerServiceUnits.addAll(availableUnits);
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("INSURANCE")) {
                    insuranceUnits.addAll(availableUnits);
                } else if (ancillary.getAncillaryType().equalsIgnoreCase("FLEXIBILITY")) {
                    flexibilityUnits.addAll(availableUnits);
                }
            }
        }

        // After the loop the seven unit lists are stored in AppPrefence as the old ancillary data,
        // so other screens can compare edits against the starting selections.
        OldAncillaryData ancillaryData = new OldAncillaryData();
        ancillaryData.setBaggageList(baggageUnits);
        ancillaryData.setMealList(mealUnits);
        ancillaryData.setSeatList(seatUnits);
        ancillaryData.setAirportServiceList(airportServiceUnits);
        ancillaryData.setPessangerServiceList(passengerServiceUnits);
        ancillaryData.setInsurenceList(insuranceUnits);
        ancillaryData.setFlexibilityList(flexibilityUnits);
        AppPrefence.INSTANCE.setOldAncillaryData(ancillaryData);

    }

    /**
     * Marks offered items that match the scope's selected seat or meal. With the carrier's
     * multi-meal flag set to "true", meals match on offer item id and seats on item id; otherwise
     * both match on item id. Every match also sets the type flag and the passenger's selection.
     */
    private void markSeatOrMealSelected(AvailableUnit availableUnit, int passengerIndx, AncillaryScope scope, String ancType) {

        // App data and the flag must both be present; a missing value falls through to the id-only
        // branch.
        if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null
                && AppUtils.hasValue(Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API))
                && Utility.getEnableDisableMultiMeals(AppConstant.CARRIER_CODE_FOR_API).equalsIgnoreCase("true")) {
            for (Item item : availableUnit.getItemsGroup().getItems()) {
                for (Ancillary selAnci : scope.getAncillaries()) {
                    // Meals need a non-null offer item id on the selected ancillary; selections
                    // without one are not marked in this branch.
                    if (ancType.equalsIgnoreCase("MEAL") && selAnci.getOfferItemId() != null && item.getOfferItemId().equalsIgnoreCase(selAnci.getOfferItemId())) {
                        item.setChecked(true);
                        if (ancType.equalsIgnoreCase("MEAL"))
                            previousSelections.setSelectedMealAvailable(true);
                        else if (ancType.equalsIgnoreCase("SEAT")) {
                            previousSelections.setSelectedSeatAvailable(true);
                        }
                        // Quantity is parsed as an integer; for example "2" gives a meal count of
                        // 2, while a null or non-numeric value throws and falls back to 1.
                        try {
                            item.getPassengers().get(passengerIndx).setMealCount(Integer.parseInt(selAnci.getQuantity()));
                        } catch (Exception e) {
                            item.getPassengers().get(passengerIndx).setMealCount(1);
                        }
                        item.getPassengers().get(passengerIndx).setSelected(true);
                        item.getPassengers().get(passengerIndx).setItemNumber(item.getItemId());
                    } else if (ancType.equalsIgnoreCase("SEAT")) {
                        if (selAnci.getId() != null && item.getItemId().equalsIgnoreCase(selAnci.getId())) {
                            item.setChecked(true);
                            previousSelections.setSelectedSeatAvailable(true);
                            item.getPassengers().get(passengerIndx).setSelected(true);
                            item.getPassengers().get(passengerIndx).setItemNumber(item.getItemId());

                        }
                    }
                }
            }
        } else {
            // Without multi-meal, seats pass through the meal-count step too, so a selected seat's
            // passenger also gets a meal count, usually the fallback 1.
            for (Item item : availableUnit.getItemsGroup().getItems()) {
                for (Ancillary selAnci : scope.getAncillaries()) {
                    if (selAnci.getId() != null && item.getItemId().equalsIgnoreCase(selAnci.getId())) {
                        item.setChecked(true);
                        if (ancType.equalsIgnoreCase("MEAL"))
                            previousSelections.setSelectedMealAvailable(true);
                        else if (ancType.equalsIgnoreCase("SEAT")) {
                            previousSelections.setSelectedSeatAvailable(true);
                        }

                        try {
                            item.getPassengers().get(passengerIndx).setMealCount(Integer.parseInt(selAnci.getQuantity()));
                        } catch (Exception e) {
                            item.getPassengers().get(passengerIndx).setMealCount(1);
                        }

                        item.getPassengers().get(passengerIndx).setSelected(true);
                        item.getPassengers().get(passengerIndx).setItemNumber(item.getItemId());

                    }
                }
            }
        }
    }

    /**
     * Pops one back-stack entry if there is one, then refreshes the booking list. That list is
     * found as the current page of MainActivity's view pager, so the activity must be MainActivity
     * and that page a MyBookingFragment.
     */
    public void backPress() {
        if (this.activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.activity.getSupportFragmentManager().popBackStack();
        }
        ((MyBookingFragment)((MainActivity)this.activity).viewPageAdapter.instantiateItem(((MainActivity)this.activity).viewPager, ((MainActivity)this.activity).viewPager.getCurrentItem())).refreshData();
    }

    /**
     * Rebuilds the segment lists from the booking. Each segment is copied, given modifiable and
     * cancellable flags from its matching modification param and an OND id from the metadata, then
     * filed as Departure, Return or Cancelled. Only non-cancelled segments are added to
     * reservationSegments.
     */
    private void setupSegments(List<LoadBookingReservationSegment> segments, ModificationParams modificationParams, MetaData metaData) {

        // Cleared because every full load calls this again and reservationSegments is a long-lived
        // field.
        if (!reservationSegments.isEmpty()){
            reservationSegments.clear();
        }

        departSegments = new ArrayList<>();
        returnSegments = new ArrayList<>();
        cancelledSegments = new ArrayList<>();

        boolean isCancelled = false;
        for (LoadBookingReservationSegment loadBookingReservationSegment : segments) {
            if (loadBookingReservationSegment.getStatus().equalsIgnoreCase("CNX")) { // At least one cancelled segment
                isCancelled = true;
                break;
            }
        }

        boolean isReturn = false;
        for (LoadBookingReservationSegment loadBookingReservationSegment : segments) {
            if (!loadBookingReservationSegment.getStatus().equalsIgnoreCase("CNX") && loadBookingReservationSegment.getReturnSegment()) { // Has return
                isReturn = true;
                break;
            }
        }

        // A new segment object is built for each server segment, but nested objects such as the
        // segment itself are shared by reference.
        for (LoadBookingReservationSegment loadBookingReservationSegment : segments) {
            LoadBookingReservationSegment mReservationSegment = new LoadBookingReservationSegment();
            mReservationSegment.setCabinClass(loadBookingReservationSegment.getCabinClass());
            mReservationSegment.setCheckInClosingTime(loadBookingReservationSegment.getCheckInClosingTime());
            mReservationSegment.setCheckInTimeGap(loadBookingReservationSegment.getCheckInTimeGap());
            mReservationSegment.setFareGroupID(loadBookingReservationSegment.getFareGroupID());
            mReservationSegment.setFlownSegment(loadBookingReservationSegment.getFlownSegment());
            mReservationSegment.setJourneySequence(loadBookingReservationSegment.getJourneySequence());
            mReservationSegment.setLogicalCabinClass(loadBookingReservationSegment.getLogicalCabinClass());
            mReservationSegment.setOpenReturnConfirmBefore(loadBookingReservationSegment.getOpenReturnConfirmBefore());
            mReservationSegment.setOpenReturnSegment(loadBookingReservationSegment.getOpenReturnSegment());
            mReservationSegment.setOpenReturnTravelExpiry(loadBookingReservationSegment.getOpenReturnTravelExpiry());
            mReservationSegment.setOperationType(loadBookingReservationSegment.getOperationType());
            mReservationSegment.setReservationSegmentRPH(loadBookingReservationSegment.getReservationSegmentRPH());
            mReservationSegment.setSeatType(loadBookingReservationSegment.getSeatType());
            // The nested segment is the same instance, so later writes through either copy (such
            // as ONDID) are visible in both.
            mReservationSegment.setSegment(loadBookingReservationSegment.getSegment());
            mReservationSegment.setSubStatus(loadBookingReservationSegment.getSubStatus());
            mReservationSegment.setStandardStatus(loadBookingReservationSegment.getStandardStatus());
            mReservationSegment.setSegmentSequence(loadBookingReservationSegment.getSegmentSequence());
            mReservationSegment.setStatus(loadBookingReservationSegment.getStatus());

            mReservationSegment.setReturnSegment(loadBookingReservationSegment.getReturnSegment());


            // There is no break, so if two params share an RPH the last one sets the flags; a
            // segment with no match keeps the defaults.
            for (SegmentModificationParam segmentModificationParam : modificationParams.getSegmentModificationParams()) {
                if (loadBookingReservationSegment.getReservationSegmentRPH().equalsIgnoreCase(segmentModificationParam.getReservationSegmentRPH())) {
                    mReservationSegment.setModifible(segmentModificationParam.getModifible());
                    mReservationSegment.setCancellable(segmentModificationParam.getCancellable());
                }
            }


            // The first OND preference whose RPH list contains this segment's RPH gives the
            // segment its OND id. The preference is also typed Return or Departure from the
            // segment. handleAvailabilityResponse later copies that type, and baggage setup reads
            // it.
            if (AppUtils.hasValue(metaData) && AppUtils.isNotEmptyArray(metaData.getOndPreferences())){
                for (int i=0; i<metaData.getOndPreferences().size(); i++) {
                    if (metaData.getOndPreferences().get(i).getFlightSegmentRPH() !=null && metaData.getOndPreferences().get(i).getFlightSegmentRPH().contains(mReservationSegment.getSegment().getFlightSegmentRPH())) {
                        mReservationSegment.setONDID(metaData.getOndPreferences().get(i).getOndId());

                        if (mReservationSegment.getReturnSegment()){
                            // This writes into the booking metadata object passed in, not into a
                            // copy.
                            metaData.getOndPreferences().get(i).setType("Return");
                        }else {
                            metaData.getOndPreferences().get(i).setType("Departure");
                        }
                        break;
                    }
                }
            }


            // Assign reservationSegments' (mReservationSegment) whichType to Departure if returnSegment is false and status is not CNX
            // Assign reservationSegments' (mReservationSegment) whichType to Return if returnSegment is true and status is not CNX
            // Assign reservationSegments' (mReservationSegment) whichType to Cancelled otherwise
            // Add Departure type to mReservationSegment in departSegments array
            // Add Return type to mReservationSegment in returnSegments array
            // Add Cancelled type to mReservationSegment in cancelledSegments array
            if ((!mReservationSegment.getReturnSegment()) && (!mReservationSegment.getStatus().equalsIgnoreCase("CNX"))) { // Outbound
                mReservationSegment.setWhichType("Departure");
                departSegments.add(mReservationSegment);
            } else if ((mReservationSegment.getReturnSegment()) && (!mReservationSegment.getStatus().equalsIgnoreCase("CNX"))) { // Return
                mReservationSegment.setWhichType("Return");
                returnSegments.add(mReservationSegment);
            } else {
                mReservationSegment.setWhichType("Cancelled");
                cancelledSegments.add(mReservationSegment);
            }
        }

        // Add dep and ret segments to reservationSegments
        if (!departSegments.isEmpty()){
            // Departures are added before returns, so index 0 is the first outbound segment and
            // the last index the last return segment when one exists; setupAncillaryUnits uses
            // those positions.
            reservationSegments.addAll(departSegments);
        }
        if (!returnSegments.isEmpty()){
            reservationSegments.addAll(returnSegments);
        }

        // The label is set once per segment, so the carrier code of the last segment in
        // reservationSegments decides which text remains.
        for(LoadBookingReservationSegment res: reservationSegments){
            if (res.getSegment().getCarrierCode().equalsIgnoreCase("3O")){
                changeCancelButton.setText(R.string.change_flight);
            }else {
                changeCancelButton.setText(R.string.change_or_cancel_flight);
            }
        }
    }

    /**
     * Builds both meal lists from mealUnits, then shows the "selected" text if any meal item is
     * checked.
     */
    private void populateMealLists() {

        mealDepartureRecycler.setVisibility(View.VISIBLE);
        mealReturnRecycler.setVisibility(View.VISIBLE);
        mealDepartureRecycler.getRecycledViewPool().clear();
        leftRightDepartureAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, mealUnits,
                EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, reservationSegments, EnumConstants.AncillariesDisplayRequestType.MEAL);
        mealDepartureRecycler.setAdapter(leftRightDepartureAdapter);

        mealReturnRecycler.getRecycledViewPool().clear();
        leftRightReturnAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, mealUnits,
                EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, reservationSegments, EnumConstants.AncillariesDisplayRequestType.MEAL);
        mealReturnRecycler.setAdapter(leftRightReturnAdapter);

        // Stops at the first checked item; checked flags were set by markSeatOrMealSelected during
        // parsing.
        boolean isSection = false;
        for (int i = 0; i<mealUnits.size(); i++){
            List<Item> items = mealUnits.get(i).getItemsGroup().getItems();
            for (int j = 0; j< items.size(); j++ ){
                if (items.get(j).isChecked()){
                    isSection = true;
                    break;
                }
            }
            if (isSection){
                break;
            }
        }


        if (isSection){
            mealDescriptionText.setText(getResource().getString(R.string.meal_selected_message));
        }else {
            mealDescriptionText.setText(getResource().getString(R.string.meal_non_slected_message));
        }

    }

    /**
     * Derives the overall departure origin and destination from the first and last departure
     * segment, and the return pair from the return segments. Example: departures "AAA/BBB" and
     * "BBB/CCC" give origin AAA and destination CCC.
     */
    private void resolveSegmentCodes() {
        if (reservationSegments != null && reservationSegments.size() > 0) {
            for (int i = 0; i < reservationSegments.size(); i++) {

                // The loop only works at its first and last index, so each pair is computed once;
                // with a single segment both branches run in the same step.
                if (i == 0 && !departSegments.isEmpty()) { // departSegments is empty for cancelled flights
                    LoadBookingSegment firstDepartSegment = departSegments.get(0).getSegment();
                    LoadBookingSegment lastDepartSegment = departSegments.get(departSegments.size() - 1).getSegment();

                    String[] firstDepSegmentCode = firstDepartSegment.getSegmentCode().split("/");
                    String[] lastDepSegmentCode = lastDepartSegment.getSegmentCode().split("/");

                    departureOriginCode = firstDepSegmentCode[0];
                    // The last element of the split code is the destination, which also covers
                    // codes with a stop in between, such as "AAA/BBB/CCC".
                    departureDestinationCode = lastDepSegmentCode[lastDepSegmentCode.length - 1];
                }
                // Return codes are only set when there are return segments; otherwise they keep
                // their previous value, "" on the first load.
                if (i == reservationSegments.size() - 1 && !returnSegments.isEmpty()) {
                    LoadBookingSegment firstReturnSegment = returnSegments.get(0).getSegment();
                    LoadBookingSegment lastReturnSegment = returnSegments.get(returnSegments.size() - 1).getSegment();

                    String[] firstReturnSegmentCode = firstReturnSegment.getSegmentCode().split("/");
                    String[] lastReturnSegmentCode = lastReturnSegment.getSegmentCode().split("/");

                    returnOriginCode = firstReturnSegmentCode[0];
                    returnDestinationCode = lastReturnSegmentCode[lastReturnSegmentCode.length - 1];
                }
            }
        }
    }

    /**
     * For one offered unit, walks every passenger's existing selections and marks the matching
     * items. Baggage matches by OND scope; seats, meals and services match by flight segment RPH;
     * the unit's ancillary type must equal the selected type.
     */
    private void markSelectedItems(AvailableUnit availableUnit, String ancType) {
        for (int i = 0; i < passengers.size(); i++) {
            // The passengers list never holds infants, since toPassengers removes them, so this
            // check does not skip anyone today.
            if (!passengers.get(i).getPaxType().equalsIgnoreCase("Infant")) {
                for (PassengerWiseSelectedAncillary selectedAncillary : passengers.get(i).getPassengerWiseSelectedAncillaries()) { // List of ancillaries for one passenger
                    for (AncillaryScope selectedScope : selectedAncillary.getAncillaryScopes()) {
                        // Replaces the segment type set during booking load with the route for the
                        // scope's OND; it becomes "" when no segment carries that OND id.
                        selectedScope.setSegmentType(findSegmentTypeFor(selectedScope, reservationSegments));

                        for (Ancillary selectedAnci : selectedScope.getAncillaries()) { // Selected ancillaries

                            // In-flight scopes that have a route are given the global
                            // AppConstant.SELECTEDSEGMENT instead.
                            if (selectedAncillary.getAncillaryType().equalsIgnoreCase("SSR_IN_FLIGHT")) {
                                if(!TextUtils.isEmpty((selectedScope.getSegmentType()))) {
                                    selectedScope.setSegmentType(AppConstant.SELECTEDSEGMENT);
                                }
                            }

                            // Baggage only matches scopes of type "OND" whose OND id equals the
                            // unit's OND id.
                            if (selectedAncillary.getAncillaryType().equalsIgnoreCase("BAGGAGE")) {
                                // Baggage is matched by OND scope
                                if (selectedAncillary.getAncillaryType().equalsIgnoreCase("BAGGAGE")
                                        && selectedScope.getScope().getScopeType().equalsIgnoreCase("OND")
                                        && selectedScope.getScope().getOndId().equalsIgnoreCase(availableUnit.getScope().getOndId()) && ancType.equalsIgnoreCase("BAGGAGE")) {
                                    markBaggageSelected(availableUnit, i, selectedScope);
                                }
                            } else {
                                // Example: a SEAT held on flight segment RPH "5" only marks the
                                // seat unit whose scope RPH is "5".
                                if (selectedAncillary.getAncillaryType().equalsIgnoreCase("SEAT")
                                        && selectedScope.getScope().getFlightSegmentRPH().equalsIgnoreCase(availableUnit.getScope().getFlightSegmentRPH()) && ancType.equalsIgnoreCase("SEAT")
                                ) {

                                    markSeatOrMealSelected(availableUnit, i, selectedScope, "SEAT");
                                }else if (selectedAncillary.getAncillaryType().equalsIgnoreCase("SSR_AIRPORT")
                                        && selectedScope.getScope().getFlightSegmentRPH().equalsIgnoreCase(availableUnit.getScope().getFlightSegmentRPH()) && ancType.equalsIgnoreCase("SSR_AIRPORT")
                                ) {

                                    markPassengerServiceSelected(availableUnit, i, selectedScope, "SSR_AIRPORT");

                                    // The service mark method already walks every ancillary in the
                                    // scope, so the loop over that scope's ancillaries stops here.
                                    break;
                                } else if (selectedAncillary.getAncillaryType().equalsIgnoreCase("SSR_IN_FLIGHT")
                                        && selectedScope.getScope().getFlightSegmentRPH().equalsIgnoreCase(availableUnit.getScope().getFlightSegmentRPH()) && ancType.equalsIgnoreCase("SSR_IN_FLIGHT")
                                ) {

                                    markPassengerServiceSelected(availableUnit, i, selectedScope, "SSR_IN_FLIGHT");
                                    break;
                                } else if (selectedAncillary.getAncillaryType().equalsIgnoreCase("MEAL") &&
                                        selectedScope.getScope().getFlightSegmentRPH().equalsIgnoreCase(availableUnit.getScope().getFlightSegmentRPH()) && ancType.equalsIgnoreCase("MEAL")
                                ) {

                                    markSeatOrMealSelected(availableUnit, i, selectedScope, "MEAL");

                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the section titles and subtitles, reads the navigation arguments, then tags crash
     * reports with the PNR, last name and departure date. This has to run before
     * onActivityCreated, which uses these values.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arrays are read once here and used by index in each init method.
        ancillaryNames = activity.getResources().getStringArray(R.array.extra_item);
        ancillarySubjects = activity.getResources().getStringArray(R.array.extra_item_subject);
        activity.getResources().obtainTypedArray(R.array.extra_images_array);
        // Sets flightType, which initFlightSummarySection dereferences.
        readArguments();
        FirebaseCrashlytics.getInstance().setCustomKey("PNR", pnr);
        FirebaseCrashlytics.getInstance().setCustomKey("LastName", lastName);
        FirebaseCrashlytics.getInstance().setCustomKey("DEPDATE", departureDate);
    }

    /**
     * Registers the captcha result listener, finds all views, then starts the booking load with
     * the full ancillary chain. Every view must exist before the load, because its callbacks write
     * to them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the view lifecycle, so results only arrive while the view exists.
        getChildFragmentManager().setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(), this::onCaptchaResult);

        // A new flags object on each view creation, so old selections are not carried over.
        previousSelections = new PreviousSelectedAncillaries();
        // Hides the top, contacts, passenger and payment blocks until bindSummary shows them.
        initIncludedLayouts();
        bookingDetailTopLayout = getView().findViewById(R.id.bookingDetailTopLL);
        initFlightSummarySection(getView());
        initContactSection(getView());
        initBaggageSection(getView());
        initSeatSection(getView());
        initMealSection(getView());
        initInsuranceSection(getView());
        initPassengerServiceSection(getView());
        initAirportServiceSection(getView());
        // The flexibility section is set up here only when the carrier's multi-flexi value is
        // present and not "true"; lookup errors are caught so the rest of the setup still runs.
        try {
            if (AirArebiaApplication.getAppContext().getAppData() != null && AirArebiaApplication.getAppContext().getAppData().getData() != null) {

                if (AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()))
                        && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")) {

                    initFlexibilitySection(getView());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        showAppSpecificUI(getView());
        // Passes true so the response goes on to the ancillary chain.
        loadBookingDetail(lastName, departureDate, true);
    }

    /**
     * Handles the contact editor result (request code 305 in openEditFragment): the new last name
     * is read from ExtendedDataHolder and stored where the next load can find it, then the booking
     * is reloaded without the ancillary chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 305 && resultCode == Activity.RESULT_OK) {
            lastName = (String) ExtendedDataHolder.getInstance().getExtra("lastName");
            // Guests keep the last name in a static field of BookingDetailSearchFragment;
            // logged-in users keep it on the reservation.
            if (getArguments().getString("USER").equalsIgnoreCase("GUEST")) {
                BookingDetailSearchFragment.lastName = lastName;
            } else {
                reservation.setContactLastName(lastName);
            }
            loadBookingDetail(lastName, departureDate, false);
        }
    }

    /**
     * Joins the codes of every segment carrying the scope's OND id into one route. Example:
     * ["AAA/BBB","BBB/CCC","CCC/DDD"] gives "AAA/DDD". Codes that do not connect, such as
     * ["AAA/BBB","DDD/EEE"], leave "AAA/BBB".
     */
    private String findSegmentTypeFor(AncillaryScope selectedScope, ArrayList<LoadBookingReservationSegment> reservationSegments) {
        String segmentType = "";

        List<String> segmentTypes = new ArrayList<>();

        // A segment with a null ONDID never matches; buildOriginDestination and setupSegments set
        // these ids.
        for (LoadBookingReservationSegment reservationSegment : reservationSegments) {
            if (reservationSegment.getONDID()!=null && reservationSegment.getONDID().equalsIgnoreCase(selectedScope.getScope().getOndId())) {
                segmentTypes.add(reservationSegment.getSegment().getSegmentCode());
            }
        }

        // No matching segment returns "", which markSelectedItems then stores as the scope's
        // segment type.
        if (segmentTypes.size() == 0){
            return segmentType;
        }


        if (segmentTypes.size() < 2) { // Single segment
            segmentType = segmentTypes.get(0);
        } else { // Join connecting segments into one origin/destination
            String orig1, dest1, orig2, dest2;

            for (int i = 0; i < segmentTypes.size(); i++) {
                if (segmentType.equals("")) {
                    segmentType = segmentTypes.get(i);
                }

                // The current route's destination is compared with the next code's origin; on a
                // match the route is extended to that code's destination.
                if ((i + 1) < segmentTypes.size()) {
                    String[] temp = segmentType.split("/");
                    String[] temp2 = segmentTypes.get(i + 1).split("/");
                    orig1 = temp[0];
                    dest1 = temp[temp.length - 1];
                    orig2 = temp2[0];
                    dest2 = temp2[temp2.length - 1];

                    if (dest1.equalsIgnoreCase(orig2)) {
                        segmentType = orig1 + "/" + dest2;
                    }
                }
            }
        }
        return segmentType;
    }

    /**
     * Posts the booking load request. On success it sets the global carrier, currency and flown
     * flag, processes the response and binds the summary. Every response is sent to analytics.
     * Without network nothing is sent and no progress is shown.
     */
    private void loadBookingDetail(String lastName, String departureDate, boolean shouldLoadAnci) {

        if (Utility.isNetworkAvailable(true)) {
            activity.showProgressBar();

            LoadBookingDetailRequest request = buildLoadBookingRequest(lastName, departureDate);
            // this.request is the API interface inherited from BaseFragment.
            this.request.loadMyBookingData(request).enqueue(new Callback<LoadBookingResponse>() {
                @Override
                public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {

                    if (response.body() != null) {
                        LoadBookingResponse responseModel = response.body();
                        // A successful body with data is assumed; getData() is used without a null
                        // check.
                        if (responseModel.getData().getSuccess()) {

                            if (responseModel.getData().getMetaData() == null) {
                                handleOndPreferences();
                            }else if(responseModel.getData().getMetaData()!=null && responseModel.getData().getMetaData().getOndPreferences().size()==1){
                                handleOndPreferences();
                            }

                            // Both the affiliation and the API carrier code take the booking's
                            // carrier code, so every later request in this screen uses that
                            // carrier.
                            AppConstant.SELECTED_AFFILIATION = AppConstant.CARRIER_CODE_FOR_API = responseModel.getData().getCarrierCode();
                            ((MainActivity)activity).setGroupPnrStatus(responseModel.getData().getBookingInfoTO().getGroupPnr());
                            groupPnr = responseModel.getData().getBookingInfoTO().getGroupPnr();

                            // Needs at least one reservation segment; only the first segment's
                            // flown flag is stored.
                            AppPrefence.INSTANCE.setFlownSegment("flownSegment",responseModel.getData().getReservationSegments().get(0).getFlownSegment());

                            AppConstant.CARRIER_CODE_FOR_API = responseModel.getData().getCarrierCode();

                            // bindSummary later replaces this with the normalized payment
                            // currency.
                            AppConstant.SELECTEDCURRENCY = responseModel.getData().getPaymentDetails().getCurrency();

                            // Must run before bindSummary: it sets bookingData and, on a full
                            // load, the segment lists that bindSummary's flight adapters and
                            // updateActionButtons read.
                            handleLoadBookingResponse(response, responseModel, shouldLoadAnci);
                            bindSummary(responseModel.getData());
                            // Stores the raw booking data for other screens.
                            AppPrefence.INSTANCE.setMyBookingData(responseModel.getData());

                        } else {
                            // On a failed load the progress bar is hidden here;
                            // handleLoadBookingResponse is not called.
                            activity.hideProgressBar();
                            activity.showToast(responseModel.getData().getErrors().get(0));
                            AnalyticsUtility.logError(getActivity(), responseModel.getData().getMessages().get(0), responseModel.getMessage().getTitle(),
                                    responseModel.getMessage().getDescription(), responseModel.getData().getErrors().get(0),
                                    call.request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);

                        }
                    } else {
                        // HTTP error without a body: the message is parsed for analytics first,
                        // then shown to the user.
                        activity.hideProgressBar();
                        String description = "";
                        try {
                            description = NetworkError.getErrorMessageUserDescription(response.errorBody().string());

                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        } catch (Exception e) {StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                        // The raw HTTP status message is preferred to the parsed description
                        // whenever it is not null.
                        if (response.raw() != null && response.raw().message() != null) {
                            Utility.showMessageS(response.raw().message());
                        } else {
                            Utility.showMessageS(description);
                        }
                    }
                    // Sent after every response, successful or not.
                    AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.BOOKING_DETAILS, buildAnalyticsBundle());
                }

                @Override
                public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                    // On a network failure only progress is cleared and the error logged; no toast
                    // is shown.
                    activity.hideProgressBar();
                    AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                            "modify".toLowerCase(), "", buildAnalyticsBundle());
                    AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.BOOKING_DETAILS, buildAnalyticsBundle());
                }
            });
        }
    }

    /**
     * Builds the in-flight service lists for both directions from passengerServiceUnits; unlike
     * seats and meals, the description text is left unchanged.
     */
    private void populatePassengerServiceLists() {
        passengerServiceReturnRecycler.setVisibility(View.VISIBLE);
        passengerServiceDepartureRecycler.setVisibility(View.VISIBLE);

        passengerServiceDepartureRecycler.getRecycledViewPool().clear();
        leftRightDepartureAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, passengerServiceUnits,
                EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE, reservationSegments, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE);
        passengerServiceDepartureRecycler.setAdapter(leftRightDepartureAdapter);

        passengerServiceReturnRecycler.getRecycledViewPool().clear();
        leftRightReturnAdapter = new EditAncillariesLeftRightDisplayAdapter(activity, passengerServiceUnits,
                EnumConstants.BaggageAdapterRequestType.RETURN_TYPE, reservationSegments, EnumConstants.AncillariesDisplayRequestType.PASSENGER_SERVICE);
        passengerServiceReturnRecycler.setAdapter(leftRightReturnAdapter);

    }

    /**
     * Scans from the end, so it returns the last confirmed outbound segment, or null;
     * buildAnalyticsBundle uses its code as the route.
     */
    private LoadBookingReservationSegment findConfirmedOutboundSegment(List<LoadBookingReservationSegment> reservationSegments) {
        for (int i = reservationSegments.size() - 1; i >= 0; i--) {
            if (reservationSegments.get(i).getStatus().equals("CNF") && !reservationSegments.get(i).getReturnSegment()) {
                return reservationSegments.get(i);
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_ancillaries, container, false);
        return rootView;
    }

    /**
     * Gives the item its own new list of non-infant passengers built by
     * Utility.getSelectedSinglePassenger. It is used for types without a shared per-unit list,
     * such as MEAL.
     */
    private void setItemPassengers(Item item) {
        List<Passenger> itemPassengers = new ArrayList<>();
        for (Passenger passenger : passengers) {
            if (!passenger.getPaxType().equalsIgnoreCase("Infant")) {
                itemPassengers.add(Utility.getSelectedSinglePassenger(passenger));
            }
        }
        item.setPassengers(itemPassengers);
    }

    /**
     * Builds the analytics bundle and also refreshes several global AppConstant selection values
     * from the booking. Any exception is caught and logged, and the bundle is returned with
     * whatever was added before it.
     */
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        try {

            // The flow is always "modify" and the transaction id parameter carries the PNR.
            bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
            bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
            bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(),
                    AnalyticsUtility.Events.BOOKING_DETAILS.toString().toLowerCase());

            // "RES_ONE_WAY" gives oneway; any other reservation type gives return.
            if (reservation != null) {
                AppConstant.SELECTED_JOURNEY_TYPE = (reservation.getReservationType().equals("RES_ONE_WAY") ?
                        AnalyticsUtility.JourneyType.ONEWAY.toString() : AnalyticsUtility.JourneyType.RETURN.toString()).toLowerCase();
            }

            // Before the first load bookingData is null, so only the flow, PNR and screen name are
            // sent.
            if (bookingData != null) {
                bundle.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), bookingData.getSessionId());
                AppConstant.SESSIONID = bookingData.getSessionId();
                bundle.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), bookingData.getCarrierCode());
                AppConstant.SELECTED_AFFILIATION = bookingData.getCarrierCode();
                // Total payment is parsed as a double; a non-numeric value throws, and everything
                // after this line is skipped.
                AppConstant.SELECTED_VALUE = Utility.getCurrencyRate(bookingData.getPaymentDetails().getCurrency(), Double.parseDouble(bookingData.getBalanceSummary().getTotalPayment()), "priceDecimal", true, true);

                AppConstant.SELECTED_INFANT = String.valueOf(bookingData.getBookingInfoTO().getTravelerQuantity().getInfantCount());
                AppConstant.SELECTED_CHILD = String.valueOf(bookingData.getBookingInfoTO().getTravelerQuantity().getChildCount());
                AppConstant.SELECTED_ADULT = String.valueOf(bookingData.getBookingInfoTO().getTravelerQuantity().getAdultCount());
                AppConstant.SELECTED_CURRENCY = bookingData.getPaymentDetails().getCurrency();
                bundle.putString(AnalyticsUtility.Events.Params.BOOKING_STATUS.toString().toLowerCase(), bookingData.getBookingInfoTO().getStatus()
                );
                // Route, origin, destination and dates come from the last confirmed outbound and
                // return segments.
                if (bookingData.getReservationSegments().size() > 0) {
                    LoadBookingReservationSegment fromSegment = findConfirmedOutboundSegment(bookingData.getReservationSegments());
                    LoadBookingReservationSegment returnSegment = findConfirmedReturnSegment(bookingData.getReservationSegments());
                    if (fromSegment != null) {
                        bundle.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), fromSegment.getSegment().getSegmentCode());
                        // Example: route "AAA/BBB/CCC" gives origin AAA and destination CCC.
                        String[] strArr = bundle.getString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase()).split("/");

                        AppConstant.SELECTED_ORIGIN = strArr[0];
                        AppConstant.SELECTED_DESTINATION = strArr[strArr.length - 1];
                        if (fromSegment.getSegment() != null && fromSegment.getSegment().getDepartureDateTime() != null) {
                            AppConstant.SELECTED_DEPARUTE = fromSegment.getSegment().getDepartureDateTime().getLocal();
                        }
                        // Reset to false first; it only becomes true when a confirmed return with
                        // an arrival time is found.
                        AnalyticsUtility.ROUTETYPE = false;

                        if (bookingData != null && bookingData.getReservationType() != null && !bookingData.getReservationType().equals("RES_ONE_WAY")) {
                            if (returnSegment != null && returnSegment.getSegment() != null && returnSegment.getSegment().getArrivalDateTime() != null) {
                                AppConstant.SELECTED_RETURN = returnSegment.getSegment().getArrivalDateTime().getLocal();
                                AnalyticsUtility.ROUTETYPE = true;
                            }

                        }
                    }
                }

            }
        } catch (Exception ex) {StackTraceUtility.printMelmeRiaStackTrace(ex);
        }
        return bundle;
    }

    /**
     * Runs on the worker thread before a type's units are stored. For each unit it sets the
     * direction, the route and the item passenger lists, then marks the passengers' existing
     * selections. INSURANCE units pass through unchanged.
     */
    private void setupAncillaryUnits(Ancillary ancillary, List<AvailableUnit> availableUnits) {
        if (!ancillary.getAncillaryType().equalsIgnoreCase("INSURANCE")) {
            for (int i = 0; i < availableUnits.size(); i++) { // Available units

                List<Item> items = availableUnits.get(i).getItemsGroup().getItems();
                List<Passenger> itemPassengers = null;
                // Seats give one list per unit, built from every passenger in the list; every item
                // of that unit gets the same list instance.
                if (ancillary.getAncillaryType().equals("SEAT")) {
                    itemPassengers = new ArrayList<>();
                    for (Passenger passenger : passengers) {
                        itemPassengers.add(Utility.getSelectedSinglePassenger(passenger));
                    }
                } else if (ancillary.getAncillaryType().equals("BAGGAGE") || ancillary.getAncillaryType().equals("SSR_AIRPORT")
                || ancillary.getAncillaryType().equals("SSR_IN_FLIGHT")) {
                    // Baggage and both service types also share one list per unit, with infants
                    // left out.
                    itemPassengers = new ArrayList<>();
                    for (Passenger passenger : passengers) {
                        // Exclude the infant
                        if (!passenger.getPaxType().equalsIgnoreCase("Infant")) {
                            itemPassengers.add(Utility.getSelectedSinglePassenger(passenger));
                        }
                    }
                }

                // Baggage direction comes from the booking metadata's OND type. When no preference
                // matches, the segment RPHs of the availability metadata's preference are used to
                // find a reservation segment.
                if (ancillary.getAncillaryType().equals("BAGGAGE")) {
                    boolean isFound = false;

                    // The booking preferences were typed in setupSegments, so a match here gives
                    // Departure or Return directly.
                    if (bookingData.getMetaData()!=null) {
                        for (int m = 0; m < bookingData.getMetaData().getOndPreferences().size(); m++) {
                            if (bookingData.getMetaData().getOndPreferences().get(m).getOndId().equals(availableUnits.get(i).getScope().getOndId())) {
                                isFound = true;
                                availableUnits.get(i).setWhichType(bookingData.getMetaData().getOndPreferences().get(m).getType());
                                break;
                            }
                        }
                    }

                    // Fallback: the first reservation segment whose RPH is listed for the unit's
                    // OND decides, with a non-return segment giving Departure. If nothing matches,
                    // the direction stays as received.
                    if (!isFound) {
                        List<String> flightSegmentPHsList = new ArrayList<>();
                        if (metaData!=null) {
                            for (int m = 0; m < metaData.getOndPreferences().size(); m++) {
                                if (metaData.getOndPreferences().get(m).getOndId()!=null && metaData.getOndPreferences().get(m).getOndId().equals(availableUnits.get(i).getScope().getOndId())) {
                                    flightSegmentPHsList = metaData.getOndPreferences().get(m).getFlightSegmentRPH();
                                    break;
                                }
                            }
                        }
                        // With an empty RPH list, when no metadata or OND matched, no segment is
                        // found.
                        for (int x = 0; x < reservationSegments.size(); x++) {
                            if (flightSegmentPHsList.contains(reservationSegments.get(x).getSegment().getFlightSegmentRPH())) {
                                if (!reservationSegments.get(x).getReturnSegment()) {
                                    availableUnits.get(i).setWhichType("Departure");
                                } else {
                                    availableUnits.get(i).setWhichType("Return");
                                }
                                break;
                            }
                        }
                    }

                    // Also writes ONDID onto reservation segments that lacked one, which later
                    // findSegmentTypeFor calls depend on.
                    availableUnits.get(i).setOriginDestination(buildOriginDestination(availableUnits.get(i), reservationSegments));

                }

                if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_AIRPORT")){
                    availableUnits.get(i).getScope().setAirportCode(availableUnits.get(i).getScope().getAirportCode());
                }

                // Each item is given a flight RPH or airport details, then its passenger list.
                for (int k = 0; k < items.size(); k++) { // Items in a subgroup

                    // Except for airport services and baggage, the unit takes its direction from
                    // the first non-cancelled segment with the same flight segment RPH.
                    if (!ancillary.getAncillaryType().equalsIgnoreCase("SSR_AIRPORT")) {
                        if (!ancillary.getAncillaryType().equalsIgnoreCase("BAGGAGE")) {
                            for (LoadBookingReservationSegment reservationSegment : reservationSegments) {
                                if ((!reservationSegment.getStatus().equalsIgnoreCase("CNX")) &&
                                        reservationSegment.getSegment().getFlightSegmentRPH().equals(availableUnits.get(i).getScope().getFlightSegmentRPH())) {
                                    availableUnits.get(i).setWhichType(reservationSegment.getWhichType());
                                    break;
                                }
                            }
                        }

                        // The item RPH is taken by position: unit index i uses reservation segment
                        // i, and units beyond the segment count get "".
                        if (reservationSegments.size() > i) {
                            items.get(k).setFlightRph(reservationSegments.get(i).getSegment().getFlightSegmentRPH());
                        } else {
                            items.get(k).setFlightRph("");
                        }
                    }else {
                        // For airport services whose point is neither "Departure" nor "Arrival",
                        // the direction comes from comparing OND ids.
                        if (!availableUnits.get(i).getScope().getPoint().equalsIgnoreCase("Departure")
                                && !availableUnits.get(i).getScope().getPoint().equalsIgnoreCase("Arrival")) {
                            boolean isOnwardOrRet = false;
                            if (AppUtils.hasValue(bookingData.getMetaData()) && AppUtils.isNotEmptyArray((bookingData.getMetaData().getOndPreferences()))) {
                                // Stays 0 when no preference lists the unit's RPH, and 0 is less
                                // than any positive id.
                                long currentOneOndID = 0;
                                for (int x = 0; x < bookingData.getMetaData().getOndPreferences().size(); x++) {
                                    if (bookingData.getMetaData().getOndPreferences().get(x).getFlightSegmentRPH().contains(availableUnits.get(i).getScope().getFlightSegmentRPH())) {
                                        if (bookingData.getMetaData().getOndPreferences().get(x).getOndId() != null && !bookingData.getMetaData().getOndPreferences().get(x).getOndId().isEmpty()) {
                                            // OND ids are parsed as long integers, so they must be
                                            // numeric.
                                            currentOneOndID = Long.parseLong(bookingData.getMetaData().getOndPreferences().get(x).getOndId());
                                            break;
                                        }
                                    }
                                }

                                // Example: OND ids "1" and "2" with the unit in OND 1: 1 < 2 marks
                                // it Departure. A unit in OND 2 finds no larger id and becomes
                                // Return.
                                for (int x = 0; x < bookingData.getMetaData().getOndPreferences().size(); x++) {
                                    if (bookingData.getMetaData().getOndPreferences().get(x).getOndId() != null && !bookingData.getMetaData().getOndPreferences().get(x).getOndId().isEmpty()) {

                                        long compareOndID = Long.parseLong(bookingData.getMetaData().getOndPreferences().get(x).getOndId());

                                        if (currentOneOndID < compareOndID) {
                                            isOnwardOrRet = true;
                                            break;
                                        }
                                    }

                                }
                                // A single OND preference always counts as Departure.
                                if (bookingData.getMetaData().getOndPreferences().size() == 1) {
                                    isOnwardOrRet = true;
                                }
                            }

                            if (isOnwardOrRet) {
                                availableUnits.get(i).setWhichType("Departure");
                                items.get(k).setWhichType("Departure");
                            } else {
                                availableUnits.get(i).setWhichType("Return");
                                items.get(k).setWhichType("Return");
                            }
                        } else if (i != 0 && i % 2 != 0) {
                            // With point Departure or Arrival, odd unit indexes take the last
                            // reservation segment's direction.
                            availableUnits.get(i).setWhichType(reservationSegments.get(reservationSegments.size()-1).getWhichType());
                            items.get(k).setWhichType(reservationSegments.get(reservationSegments.size()-1).getWhichType());
                        } else {
                            // Index 0 and even indexes take the first reservation segment's
                            // direction.
                            availableUnits.get(i).setWhichType(reservationSegments.get(0).getWhichType());
                            items.get(k).setWhichType(reservationSegments.get(0).getWhichType());
                        }

                        // The airport code is copied onto the item so the list adapter can show it
                        // per item.
                        items.get(k).setAirportCode(availableUnits.get(i).getScope().getAirportCode());
                    }

                    // SEAT, SSR_AIRPORT, SSR_IN_FLIGHT and BAGGAGE items share the unit's list;
                    // all other types get a new list per item.
                    if (ancillary.getAncillaryType().equals("SEAT")){
                        items.get(k).setPassengers(itemPassengers);
                    }else if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_AIRPORT")) {
                        items.get(k).setPassengers(itemPassengers);
                    }else if (ancillary.getAncillaryType().equalsIgnoreCase("SSR_IN_FLIGHT")) {
                        items.get(k).setPassengers(itemPassengers);
                    }else if (ancillary.getAncillaryType().equalsIgnoreCase("BAGGAGE")) {
                        items.get(k).setPassengers(itemPassengers);
                    } else {
                        setItemPassengers(items.get(k));
                    }
                }

                // mark the items which is selected previously
                markSelectedItems(availableUnits.get(i), ancillary.getAncillaryType());
            }
        }
    }

    /**
     * Returns each infant's travelWith value; toPassengers flags adults whose sequence appears
     * here.
     */
    private List<Integer> collectInfantTravelWith(List<PassengerBook> contactList) {
        List<Integer> tempList = new ArrayList<>();

        for (PassengerBook contact : contactList) {
            if (contact.getPaxType().equalsIgnoreCase("Infant")) {
                tempList.add(contact.getTravelWith());
            }

        }
        return tempList;
    }


    /**
     * Builds both seat lists from seatUnits with the seat adapter, then shows the "selected" text
     * if any seat item is checked.
     */
    private void populateSeatLists() {
        seatDepartureRecycler.setVisibility(View.VISIBLE);
        seatReturnRecycler.setVisibility(View.VISIBLE);

        seatDepartureRecycler.getRecycledViewPool().clear();
        seatDepartureAdapter = new EditAncillariesSeatAdapter(activity, seatUnits, EnumConstants.BaggageAdapterRequestType.DEPARTURE_TYPE,reservationSegments);
        seatDepartureRecycler.setAdapter(seatDepartureAdapter);

        seatReturnRecycler.getRecycledViewPool().clear();
        seatReturnAdapter = new EditAncillariesSeatAdapter(activity, seatUnits, EnumConstants.BaggageAdapterRequestType.RETURN_TYPE,reservationSegments);
        seatReturnRecycler.setAdapter(seatReturnAdapter);


        boolean isSection = false;
        for (int i = 0; i<seatUnits.size(); i++){
            ArrayList<Item> items = seatUnits.get(i).getItemsGroup().getItems();
            for (int j = 0; j< items.size(); j++ ){
                if (items.get(j).isChecked()){
                    isSection = true;
                    break;
                }
            }
            if (isSection){
                break;
            }
        }


        if (isSection){
            seatDescriptionText.setText(getResource().getString(R.string.seat_selectd_message));
        }else {
            seatDescriptionText.setText(getResource().getString(R.string.seat_non_selected_message));
        }
    }

    /**
     * Shared by view and email itinerary. It uses the app language, the group PNR flag from the
     * last load, operation type MODIFY_ANCI and view mode "loadRes", with no transaction id.
     */
    @NonNull
    private ViewItineraryRequest buildItineraryRequest() {
        ViewItineraryRequest request = new ViewItineraryRequest();
        ViewItineraryRequest.ViewItineraryRequestDataModel dataModel = new ViewItineraryRequest.ViewItineraryRequestDataModel();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setGroupPnr(groupPnr);
        dataModel.setItineraryLanguage(((AirArebiaApplication) getActivity().getApplicationContext()).getLanguage());
        dataModel.setOperationType("MODIFY_ANCI");
        dataModel.setPnr(pnr);
        dataModel.setLastName(lastName);
        dataModel.setDepartureDateTime(departureDate);
        dataModel.setTransactionId(null);
        dataModel.setViewMode("loadRes");
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        request.setDataModel(dataModel);
        return request;
    }

    /**
     * Fills the top, flight, passenger, contact and payment blocks from one booking response. It
     * needs common carrier params in the app data; without them the activity is refreshed instead.
     */
    @SuppressLint("DefaultLocale")
    private void bindSummary(LoadBookingData responseData) {

        // The payment currency is normalized in place on the response object before any label or
        // price uses it.
        responseData.getPaymentDetails().setCurrency(Utility.getPaymentCurrency(responseData.getPaymentDetails().getCurrency()));
        AppConstant.SELECTEDCURRENCY = responseData.getPaymentDetails().getCurrency();

        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null && appData.getData().getCommonParamsForAllCarries() != null){
            CommonParamsForAllCarries commonParamsForAllCarries = appData.getData().getCommonParamsForAllCarries();
            // A booking with no carrier code uses "G9" to look up the base currency.
            AppConstant.BASE_CURRENCY_FOR_FLOW = Utility.getBaseCurrencyForCarrierCode(responseData.getCarrierCode()==null?"G9" : responseData.getCarrierCode(), commonParamsForAllCarries);

            TransitionManager.beginDelayedTransition(bookingDetailTopLayout);
            topInclude.setVisibility(View.VISIBLE);
            paymentInclude.setVisibility(View.VISIBLE);
            pnrText.setText(String.format("%s", responseData.getBookingInfoTO().getPnr()));
            reservationDateText.setText(DateTimeUtility.convertDate(responseData.getBookingInfoTO().getBookingDate(), "yyyy-MM-dd'T'HH:mm:ss", "EEEE dd MMM"));
            flightStatusText.setText(responseData.getBookingInfoTO().getStatus());
            // "CNX" shows the cancelled icon and label, "OHD" the on-hold ones; any other status,
            // including null, shows confirmed.
            if (responseData.getBookingInfoTO().getStatus() != null && responseData.getBookingInfoTO().getStatus().equalsIgnoreCase("CNX")) {
                statusImage.setImageResource(R.drawable.cancelled);
                flightStatusText.setText(activity.getResources().getString(R.string.cancelled));
            } else if (responseData.getBookingInfoTO().getStatus() != null && responseData.getBookingInfoTO().getStatus().equalsIgnoreCase("OHD")) {
                statusImage.setImageResource(R.drawable.tick_on_hold);
                flightStatusText.setText(activity.getResources().getString(R.string.on_hold));
            } else {
                statusImage.setImageResource(R.drawable.greenok);
                flightStatusText.setText(activity.getResources().getString(R.string.confirmed));
            }
            String reservationType = responseData.getReservationType();
            // Total of adults, children and infants; a missing traveller count gives 0.
            int counter = 0;
            try {
                counter = responseData.getBookingInfoTO().getTravelerQuantity().getAdultCount() +
                        responseData.getBookingInfoTO().getTravelerQuantity().getChildCount() + responseData.getBookingInfoTO().getTravelerQuantity().getInfantCount();
            } catch (Exception e) {
                counter = 0;
            }

            // Each list's recycler is hidden when its segment list is empty.
            if (departSegments != null && departSegments.size() != 0) { // Show depart flight details if depart list size is not zero
                depFlightRecycler.getRecycledViewPool().clear();
                EditAncillariFlightAdapter flightAdapter = new EditAncillariFlightAdapter(activity, departSegments, "", counter, reservationType);
                depFlightRecycler.setAdapter(flightAdapter);
            } else { // Hide depart list if depart list size is zero
                depFlightRecycler.setVisibility(View.GONE);
            }


            // Return segments use their own adapter, which takes no reservation type.
            if (returnSegments != null && !returnSegments.isEmpty()) {
                retFlightRecycler.getRecycledViewPool().clear();
                EditAncillariReturnFlightAdapter editAncillariesFareHeaderAdapter = new EditAncillariReturnFlightAdapter(activity, returnSegments, "", counter);
                retFlightRecycler.setAdapter(editAncillariesFareHeaderAdapter);
            } else {
                retFlightRecycler.setVisibility(View.GONE);
            }

            // Cancelled segments reuse the departure adapter with "Cancelled" passed as the
            // reservation type.
            if (cancelledSegments != null && cancelledSegments.size() != 0) {
                // Show cancelled flight details if cancelled list size is not zero
                cancelledFlightRecycler.getRecycledViewPool().clear();

                EditAncillariFlightAdapter editAncillariesFareHeaderAdapter = new EditAncillariFlightAdapter(activity, cancelledSegments, "", counter, "Cancelled");
                cancelledFlightRecycler.setAdapter(editAncillariesFareHeaderAdapter);
            } else { // Hide cancelled list if cancelled list size is zero
                cancelledFlightRecycler.setVisibility(View.GONE);
            }

            // bindPassengerCounts must run first; it sorts the passengers before they are shown.
            bindPassengerCounts(responseData);
            bindContactInfo(responseData);

            // Lines with currency type BASE are labelled with the flow's base currency, all others
            // with the payment currency.
            List<PriceSummary> list = new ArrayList<>();
            for (ChargeBreakdown chargeBreakdown : responseData.getBalanceSummary().getChargeBreakdown()) {

                // Compared case-insensitively, so only the selected-currency ticket total is left
                // out.
                if(!chargeBreakdown.getCategory().equalsIgnoreCase("TOTAl_TICKET_PRICE_IN_SELECTED_CURRENCY")) {
                    if (chargeBreakdown.getCurrencyType().equalsIgnoreCase(AppConstant.BASE)) {
                        PriceSummary sum = new PriceSummary();
                        sum.setDescOne(chargeBreakdown.getType());
                        sum.setCodePrice(AppConstant.BASE_CURRENCY_FOR_FLOW);
                        sum.setPrice(chargeBreakdown.getAmount());
                        list.add(sum);
                    } else {
                        PriceSummary sum = new PriceSummary();
                        sum.setDescOne(chargeBreakdown.getType());
                        sum.setCodePrice(responseData.getPaymentDetails().getCurrency());
                        sum.setPrice(chargeBreakdown.getAmount());
                        list.add(sum);
                    }
                }
            }

            priceSummaryRecycler.getRecycledViewPool().clear();
            EditAncillaryPriceSummaryAdapter editAncillaryPriceSummaryAdapter = new EditAncillaryPriceSummaryAdapter(activity, list);
            priceSummaryRecycler.setAdapter(editAncillaryPriceSummaryAdapter);
            // Total payment is parsed as a double and formatted through Utility.getCurrencyRate.
            String totalPrice = Utility.getCurrencyRate(responseData.getPaymentDetails().getCurrency(), Double.parseDouble(responseData.getBalanceSummary().getTotalPayment()), "priceDecimal", true, true);
            // In Arabic the amount comes before the currency code; in other languages after it.
            if(AppPrefence.INSTANCE.getAppLanguageCode().equals("ar")){
                totalPriceText.setText(String.format("%s%s%s", totalPrice, " ", responseData.getPaymentDetails().getCurrency()));
            }else {
                totalPriceText.setText(String.format("%s%s%s", responseData.getPaymentDetails().getCurrency(), " ", totalPrice));
            }
            // The paid total always puts the currency first, whatever the language.
            totalPaidText.setText(String.format("%s%s%s", responseData.getPaymentDetails().getCurrency(), " ", totalPrice));
            // Cancel reservation is shown only when the reservation-level params say it is
            // cancellable.
            if (!responseData.getModificationParams().getReservationModificationParams().getCancellable()) {
                cancelReservationButton.setVisibility(View.GONE);
            } else {
                cancelReservationButton.setVisibility(View.VISIBLE);
                cancelReservationButton.setBackgroundResource(R.drawable.card_with_circuler_corner_dark_blue_transparent_bg);
            }

            // Must follow the cancel-button step, because the layout choice depends on which
            // buttons are visible.
            updateActionButtons();
            // Flexibility units come from the booking's flexi list, not from the ancillary chain.
            if (responseData.getFlexiInfoList() != null && responseData.getFlexiInfoList().size() > 0) {
                addFlexibilityUnits(responseData);
            }
            // Email itinerary is hidden when the contact has no email address.
            if (TextUtils.isEmpty(responseData.getContactInfo().getEmailAddress())) {
                getView().findViewById(R.id.btn_email_itinerary).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.btn_email_itinerary).setVisibility(View.VISIBLE);
            }
        }else {
            activity.refreshActivity();
        }


    }

    /**
     * Builds the load request from the PNR, last name and departure date. Logged-in users send
     * their stored carrier code; guests derive it from the PNR and store it in
     * AppConstant.CARRIRCODE, which loginUser and setSignInDataIfAlreadyLoggedIn read as a
     * fallback.
     */
    @NonNull
    private LoadBookingDetailRequest buildLoadBookingRequest(String lastName, String
            departureDate) {
        LoadBookingDetailRequest request = new LoadBookingDetailRequest();
        LoadBookingDetail loadBookingDetail = new LoadBookingDetail();
        loadBookingDetail.setApp(Utility.getAppInfo());
        loadBookingDetail.setPnr(pnr);
        loadBookingDetail.setLastName(lastName);
        loadBookingDetail.setDepartureDateTime(departureDate);
        request.setDataModel(loadBookingDetail);
        String carrierCode;
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        } else {
            carrierCode = Utility.getCarrierCodeFromGivenPnr(pnr);
            AppConstant.CARRIRCODE = carrierCode;
        }
        loadBookingDetail.setCarrierCode(carrierCode);
        loadBookingDetail.setTransactionId(null);
        return request;
    }

    /**
     * Sets the change button's style, then stretches a lone visible button to full width. It also
     * shows the contact edit icon only when the contact may be modified.
     */
    private void updateActionButtons() {
        if (!bookingData.getModificationParams().getReservationModificationParams().getModifiable()) { // If not modifiable
            changeCancelButton.setVisibility(View.VISIBLE);
        } else {
            changeCancelButton.setVisibility(View.VISIBLE);
            changeCancelButton.setBackgroundResource(R.drawable.card_with_circuler_corner_btn_bg);
        }
        // When only change is shown, the buttonView spacer is hidden and the button takes the full
        // width at medium button height.
        if (cancelReservationButton.getVisibility() == View.GONE && changeCancelButton.getVisibility() == View.VISIBLE) {

            try {
                getView().findViewById(R.id.buttonView).setVisibility(View.GONE);
                // A missing dimension resource is caught and the previous layout kept.
                changeCancelButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.button_height_medium)));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        if (cancelReservationButton.getVisibility() == View.VISIBLE && changeCancelButton.getVisibility() == View.GONE) {

            try {
                getView().findViewById(R.id.buttonView).setVisibility(View.GONE);
                cancelReservationButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.button_height_medium)));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        // The icon is searched inside the passenger-contact block, not the whole view.
        ImageView editContactsImage = contactsPassengerInclude.findViewById(R.id.img_ancillary_edit);
        if (!bookingData.getModificationParams().getContactModificationParams().isContactModifiable()) {
            editContactsImage.setVisibility(View.GONE);
        } else {
            editContactsImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the reservation segments that belong to the unit's OND and joins their codes into one
     * route. Segments without an ONDID are matched through the availability metadata and given the
     * OND id, which changes reservationSegments.
     */
    private String buildOriginDestination(AvailableUnit availableUnit, ArrayList<LoadBookingReservationSegment> reservationSegments) {
        List<String> originDestinationLists = new ArrayList<>();

        for (LoadBookingReservationSegment segment : reservationSegments) {
            String ondid = "";
            // This path needs metaData to be non-null whenever a segment lacks an ONDID.
            if (segment.getONDID() == null) {
                List<String> flightSegmentPHsList = new ArrayList<>();
                for (int m = 0; m < metaData.getOndPreferences().size(); m++) {
                    if (metaData.getOndPreferences().get(m).getOndId()!=null && metaData.getOndPreferences().get(m).getOndId().equals(availableUnit.getScope().getOndId())) {
                        ondid = metaData.getOndPreferences().get(m).getOndId();
                        flightSegmentPHsList = metaData.getOndPreferences().get(m).getFlightSegmentRPH();
                        break;
                    }
                }

                // No break here, so all such segments listed for the OND are added.
                if (flightSegmentPHsList.contains(segment.getSegment().getFlightSegmentRPH())) {
                    segment.setONDID(ondid);
                    originDestinationLists.add(segment.getSegment().getSegmentCode());

                }


            }else {

                // Already-tagged segments stop at the first match, so only one code comes from
                // them.
                if(segment.getONDID().equalsIgnoreCase(availableUnit.getScope().getOndId())) {

                    originDestinationLists.add(segment.getSegment().getSegmentCode());
                    break;
                }

            }
        }

        String mOriginDestination = "";

        // One code is returned as is; zero codes return "".
        if (originDestinationLists.size() < 2 && originDestinationLists.size() > 0) { // Single segment
            mOriginDestination = originDestinationLists.get(0);
        } else { // Join connecting segments into one origin/destination
            String orig1, dest1, orig2, dest2;
            // Joining works as in findSegmentTypeFor: ["AAA/BBB","BBB/CCC"] gives "AAA/CCC".
            for (int i = 0; i < originDestinationLists.size(); i++) {
                if (mOriginDestination.equals("")) {
                    mOriginDestination = originDestinationLists.get(i);

                }

                if ((i + 1) < originDestinationLists.size()) {
                    String[] temp = mOriginDestination.split("/");
                    String[] temp2 = originDestinationLists.get(i + 1).split("/");
                    orig1 = temp[0];
                    dest1 = temp[temp.length - 1];
                    orig2 = temp2[0];
                    dest2 = temp2[temp2.length - 1];

                    if (dest1.equalsIgnoreCase(orig2)) {
                        mOriginDestination = orig1 + "/" + dest2;
                    }
                }
            }
        }
        return mOriginDestination;
    }


    /**
     * Turns booking passengers into request passengers by serialising each one to JSON with Gson
     * and reading it back as a Passenger, so only fields with matching JSON names carry over.
     * Infants are dropped; adults carrying an infant are flagged.
     */
    @NonNull
    private List<Passenger> toPassengers(List<PassengerBook> contactsList) {
        // Computed before the loop, because infants may come before or after the adult they travel
        // with.
        List<Integer> infantTravelWithList = collectInfantTravelWith(contactsList);
        List<Passenger> passengers = new ArrayList<>();
        Gson gson = new Gson();
        for (PassengerBook passengerBook : contactsList) {
            if (!passengerBook.getPaxType().equalsIgnoreCase("Infant")) {
                Passenger passenger = gson.fromJson(gson.toJson(passengerBook), Passenger.class);
                if (passengerBook.getPaxType().equalsIgnoreCase("Adult")) {
                    // Example: an infant with travelWith 1 flags the adult whose pax sequence is
                    // 1.
                    if (infantTravelWithList.contains(passengerBook.getPaxSequence())) {
                        passenger.setInfantTravelling(true);
                    }
                }

                passengers.add(passenger);

            }
        }
        return passengers;
    }

    /**
     * Returns the route of the baggage units of one direction. The first unit gives the starting
     * value; a later unit whose origin equals the current destination replaces it with that unit's
     * own route. Example: a single unit "AAA/BBB" returns "AAA/BBB".
     */
    private String findOriginDestinationFor(String whichType) {
        String mOriginDestination = "";

        for (int i = 0; i < baggageUnits.size(); i++) {
            // Every baggage unit needs a direction by now, set in setupAncillaryUnits.
            if (baggageUnits.get(i).getWhichType().equals(whichType)) {
                if (mOriginDestination.equals("")) {
                    mOriginDestination = baggageUnits.get(i).getOriginDestination();
                } else {
                    String orig1, dest1, orig2, dest2;
                    String[] temp = mOriginDestination.split("/");
                    String[] temp2 = baggageUnits.get(i).getOriginDestination().split("/");
                    orig1 = temp[0];
                    dest1 = temp[temp.length - 1];
                    orig2 = temp2[0];
                    dest2 = temp2[temp2.length - 1];

                    // The later unit's route replaces the current value outright; the two are not
                    // joined.
                    if (dest1.equalsIgnoreCase(orig2)) {
                        mOriginDestination = baggageUnits.get(i).getOriginDestination();

                    }
                }
            }
        }

        return mOriginDestination;
    }

    /**
     * First call of the ancillary chain. It asks which ancillary types can be edited, and goes on
     * to the summary call only if at least one type is available. Otherwise it hides the
     * select-extras label and stops.
     */
    private void fetchEditableAncillaries() {
        if (Utility.isNetworkAvailable(true)) {

            // Sent without a transaction id; this response starts the transaction the next calls
            // reuse.
            AncillaryTypeAvailableRequest ancillaryTypeAvailableRequest = buildAvailabilityRequest(false);
            request.getEditableAncillaryTypeAvailable(ancillaryTypeAvailableRequest).enqueue(new Callback<ExtraVisibilityResponse>() {
                @Override
                public void onResponse(Call<ExtraVisibilityResponse> call, Response<ExtraVisibilityResponse> response) {
                    ExtraVisibilityResponse responseModel = response.body();
                    // A body with no data still continues with an empty availability list, which
                    // stops the chain below.
                    if (responseModel != null) {
                        ExtraVisibleResponse resp = responseModel.getData();
                        if (resp != null) {
                            AppConstant.TRANSACTIONID = resp.getTransactionId();
                        }

                        List<Availability> values = new ArrayList<>();
                        if (resp != null) {
                            values = resp.getAvailability();
                        }

                        // One available type is enough to continue.
                        boolean isShouldCall = false;
                        if (values != null) {
                            for (int i = 0; i < values.size(); i++) {
                                if (values.get(i).getAvailable()) {
                                    isShouldCall = true;
                                    break;
                                }
                            }
                        }

                        // This response is passed on and processed by handleVisibilityResponse
                        // once the summary arrives.
                        if (isShouldCall) {
                            loadAncillarySummary(response);
                        } else {
                            // No type is available, so progress ends here; the label is only
                            // touched while the fragment is attached.
                            activity.hideProgressBar();
                            if (isAdded()) {
                                ((View) getView().findViewById(R.id.myBookingSelExtraTV)).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A null body is an HTTP error; the message is parsed, logged and shown.
                        activity.hideProgressBar();
                        try {
                            String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());

                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(errorMessage);
                        } catch (Exception e) {StackTraceUtility.printMelmeRiaStackTrace(e);
                        }

                    }

                }

                @Override
                public void onFailure(Call<ExtraVisibilityResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    activity.showToast(t.getMessage());
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                            AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);

                }
            });

        }
    }


    /**
     * Requests full details for the chosen types with the current transaction, session and
     * carrier. handleAvailabilityResponse takes a 200 response; other codes and failures hide
     * progress and show the error.
     */
    private void fetchAncillaryAvailability(List<AncillaryRequest> ancillariesList) {

        if (Utility.isNetworkAvailable(true)) {

            // The globals must already hold the ids set by the earlier calls, since this request
            // reads them.
            AncillaryTypeAvailableReq ancillaryTypeAvailableReq = new AncillaryTypeAvailableReq(AppConstant.TRANSACTIONID, AppConstant.SESSIONID, AppConstant.CARRIER_CODE_FOR_API);

            ancillaryTypeAvailableReq.setApp(Utility.getAppInfo());

            // The list may be empty when no type qualified.
            ancillaryTypeAvailableReq.setAncillaries(ancillariesList);
            AncillaryTypeAvailableRequest ancillaryTypeAvailableRequest = new AncillaryTypeAvailableRequest();
            ancillaryTypeAvailableRequest.setDataModel(ancillaryTypeAvailableReq);

            request.getAllEditAncillaryDetailsAvailable(ancillaryTypeAvailableRequest).enqueue(new Callback<ExtraAvailablityResponse>() {
                @Override
                public void onResponse(Call<ExtraAvailablityResponse> call, Response<ExtraAvailablityResponse> response) {
                    // Only HTTP 200 continues; a 200 with no body shows the parsed error.
                    if (response.code() == 200) {
                        ExtraAvailablityResponse responseModel = response.body();
                        if (responseModel != null) {

                            handleAvailabilityResponse(responseModel, call);

                        } else {
                            try {
                                String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                activity.showToast(errorMessage);

                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                        NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                        AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                            } catch (Exception e) {StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                    } else {
                        activity.hideProgressBar();
                        try {
                            String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(errorMessage);

                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        } catch (Exception e) {StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }

                }

                @Override
                public void onFailure(Call<ExtraAvailablityResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    activity.showToast(t.getMessage());
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                            AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                }
            });
        }
    }


    /**
     * Fetches the per-type summary (available, editable, selected). A non-empty summary is stored,
     * and the visibility response kept from fetchEditableAncillaries is then processed.
     */
    private void loadAncillarySummary(Response<ExtraVisibilityResponse> visibilityResponse) {
        if (Utility.isNetworkAvailable(true)) {
            // Uses the transaction id from the editable-types response.
            AncillaryTypeAvailableRequest ancillaryTypeAvailableRequest = buildAvailabilityRequest(true);
            request.getEditableAncillaryTypeAvailableSummary(ancillaryTypeAvailableRequest).enqueue(new Callback<ExtraVisibilityResponseSummary>() {
                @Override
                public void onResponse(Call<ExtraVisibilityResponseSummary> call, Response<ExtraVisibilityResponseSummary> response) {
                    ExtraVisibilityResponseSummary responseModel = response.body();
                    if (responseModel != null) {
                        // An empty summary list ends the chain with progress hidden and no error
                        // shown.
                        if (responseModel.getData() != null && responseModel.getData().getAncillarySummeryList().size() > 0) {
                            ancillarySummaryList = responseModel.getData().getAncillarySummeryList();
                            // The summary must be stored before this, because later steps read it
                            // for visibility, editability and insurance selection.
                            handleVisibilityResponse(visibilityResponse);
                        } else {
                            activity.hideProgressBar();
                        }
                    } else {
                        activity.hideProgressBar();
                        try {
                            String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(errorMessage);

                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        } catch (Exception e) {StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }

                }

                @Override
                public void onFailure(Call<ExtraVisibilityResponseSummary> call, Throwable t) {
                    activity.hideProgressBar();
                    activity.showToast(t.getMessage());
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                            AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                }
            });
        }
    }

    /**
     * For logged-in users, MainActivity switches to its sub-page layout while this screen is
     * shown.
     */
    @Override
    @Nullable
    public void onStart() {
        super.onStart();
        if (getArguments().getString("USER") != null && getArguments().getString("USER").equalsIgnoreCase("LOGIN")) {
            ((MainActivity)activity).setSubPagesVisible();
        }
    }

    /**
     * Switches MainActivity back to its home pages when a logged-in user leaves.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getArguments().getString("USER") != null && getArguments().getString("USER").equalsIgnoreCase("LOGIN")) {
            ((MainActivity)activity).setHomePagesVisible();
        }
    }

    /**
     * Asks the server whether the stored session still belongs to this login. If yes, it refreshes
     * the transaction id, starts the background load and copies the stored login details. If not,
     * it tries a background login with stored credentials, which then starts the load.
     */
    private void checkLoggedInCustomer(String emailId) {
        LogedInCheckRequest logedInCheckRequest = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel logedInDataModel = new LogedInCheckRequest.LogedInDataModel();
        logedInDataModel.setApp(Utility.getAppInfo());
        logedInDataModel.setLoginId(emailId);
        // Uses the session stored in preferences from the last login, not the booking session.
        logedInDataModel.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        logedInDataModel.setTransactionId(AppConstant.TRANSACTIONID);
        logedInDataModel.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        logedInCheckRequest.setDataModel(logedInDataModel);

        // Uses ApiClientNew directly rather than the inherited request interface.
        ApiClientNew.getRequest().checkCustomerLogIn(logedInCheckRequest).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(Call<LogedInCheckResponse> call, Response<LogedInCheckResponse> response) {
                LogedInCheckResponse resposne = response.body();
                if (resposne != null) {
                    LogedInCheckData data = resposne.getData();
                    // Both success and logged-in must be true; anything else counts as signed out.
                    if (data.isSuccess() && data.isCustomerLoggedIn()) {
                        AppConstant.TRANSACTIONID = data.getTransactionId();
                        new AncillaryLoadTask().execute();
                        // Called after the task starts; it only copies stored values into
                        // preferences.
                        setSignInDataIfAlreadyLoggedIn();
                    } else {

                        // When no stored email or password exists, no login is tried and the
                        // background load is not started from here.
                        activity.hideProgressBar();
                        if (AppUtils.hasValue(AppPrefence.INSTANCE.getUserEmail("user_email"))
                                && AppUtils.hasValue(AppPrefence.INSTANCE.getUserPassword("user_password"))) {
                            loginUser(AppPrefence.INSTANCE.getUserEmail("user_email"), AppPrefence.INSTANCE.getUserPassword("user_password"));
                        }
                        AnalyticsUtility.logError(getActivity(), activity.getResources().getString(R.string.seems_not_login_please_login_again), "", "", "",
                                call.request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    }

                } else {
                    activity.hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<LogedInCheckResponse> call, Throwable t) {
                // A non-JSON failure opens the captcha dialog with this fragment's arguments; its
                // result reaches onCaptchaResult.
                if(t instanceof NonJsonResponseException){
                    Utility.showCaptchaDialog(getChildFragmentManager(), t, getArguments());
                }else {
                    activity.hideProgressBar();
                    AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                            "modify".toLowerCase(), "", buildAnalyticsBundle());
                }
            }
        });
    }

    /**
     * After a captcha, rebuilds this screen: the original arguments and the captcha bundle are
     * merged, this fragment is popped by its class-name tag (inclusive), and a new instance
     * replaces it.
     */
    private void onCaptchaResult(String s, Bundle bundle) {
        // A null bundle or a repeat result does nothing.
        if (null != bundle && !captchaShown) {
            captchaShown = true;
            Bundle bundleFromFragment = getArguments();
            Bundle intentBundle = new Bundle();
            if (null != bundleFromFragment)
                intentBundle.putAll(bundleFromFragment);
            // Added after the original arguments, so captcha keys override any keys with the same
            // name.
            intentBundle.putAll(bundle);
            Fragment fragment = new EditAncillariesFragment();
            fragment.setArguments(intentBundle);
            String fragmentTag = EditAncillariesFragment.class.getSimpleName();
            // Pops by tag inclusive; any fragments above this one on the back stack go too.
            activity.getSupportFragmentManager().popBackStackImmediate(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.replaceFragment(R.id.fl_main, fragment, true, intentBundle);
        }
    }

    /**
     * Splits the final load across threads: doInBackground computes routes and builds the unit
     * lists, and onPostExecute updates the views.
     */
    private class AncillaryLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            // Must run before the lists are shown; populateBaggageLists reads the destination
            // codes set here.
            resolveSegmentCodes();
            // Builds and marks all unit lists and stores them as old ancillary data.
            parseAncillaries(ancillaries);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Order matters: visibility first, so updateAncillaryIcons only touches shown
            // sections; insurance next, because it sets the insurance flag the icons read.
            updateAncillaryVisibility();
            updateInsuranceSelection();
            updateAncillaryIcons();
            // Each list is built only when the traveller already holds that type; other sections
            // show just their header.
            if (previousSelections.isSelectedBaggageAvailable()) {
                populateBaggageLists();
            }
            if (previousSelections.isSelectedSeatAvailable()) {
                populateSeatLists();
            }
            if (previousSelections.isSelectedMealAvailable()) {
                populateMealLists();
            }
            if (previousSelections.isSelectedInsuranceAvailable()) {
                // Insurance has no list; its child layout is simply shown.
                childInsuranceLayout.setVisibility(View.VISIBLE);
            }
            if (previousSelections.isSelectedPassengerServicesAvailable()) {
                populatePassengerServiceLists();
            }
            if (previousSelections.isSelectedAirportServiceAvailable()) {
                updateAirportServiceSection();
            }
            if (previousSelections.isSelectedFlexibilityAvailable()) {

                if (AppUtils.hasValue(Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()))
                        && !Utility.getEnableMultiFlexiIBECreateFlow(AppConstant.CARRIER_CODE_FOR_API, AirArebiaApplication.getAppContext().getAppData().getData().getCommonParamsForAllCarries()).equalsIgnoreCase("true")) {

                    populateFlexibilityLists();

                }
            }

            // End of the chain: progress is cleared and the placeholder layout hidden.
            activity.hideProgressBar();
            dummyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs in with stored credentials using the stored carrier code, or the current API carrier
     * when none is stored. Successful data goes to preferences. Every server response, success or
     * not, then starts the background load; a network failure does not.
     */
    private void loginUser(String userID, String userPassword) {
        activity.showProgressBar();
        String carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        // A missing stored carrier falls back to AppConstant.CARRIER_CODE_FOR_API.
        if (!AppUtils.hasValue(carrierCode)) {
            carrierCode = AppConstant.CARRIER_CODE_FOR_API;
        }
        // The final "Y" argument is passed through to LoginData as given.
        LoginRequest.LoginData loginData = new LoginRequest.LoginData(userID, userPassword, carrierCode, Utility.getAppInfo(), "Y");
        LoginRequest loginRequest = new LoginRequest(loginData);

        ApiClientNew.getRequest().loginRequest(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {
                activity.hideProgressBar();
                LoginResponse loginResposne = response.body();
                if (response.code() == 200) {
                    if (loginResposne != null) {
                        LoginDataResponse data = loginResposne.getData();
                        if (data.isSuccess()) {
                            Utility.getSecureIdKeyFromResponseHeaders(response);
                            // An account that needs an OTP cannot finish a background login, so
                            // the user is logged out instead.
                            if (loginResposne.getData().getOtpRequired()) {
                                Utility.logoutUserFromTheBackgroundSinIn();
                            } else {
                                if (loginResposne.getData().getSessionId() == null) {
                                } else {
                                    String sesionID = loginResposne.getData().getSessionId();
                                    AppPrefence.INSTANCE.setString("SESSIONID", sesionID);
                                }

                                if (loginResposne.getData() != null) {
                                    AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResposne.getData());
                                }

                                AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);

                                // Only a present transaction id replaces the global one.
                                if (AppUtils.hasValue(loginResposne.getData().getTransactionId())) {
                                    AppConstant.TRANSACTIONID = loginResposne.getData().getTransactionId().toString();
                                }

                                if (loginResposne.getData().getTotalCustomerCredit() != null) {
                                    String totalCredit = "" + loginResposne.getData().getTotalCustomerCredit();
                                    AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalCredit);
                                    AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalCredit);
                                }

                                if (loginResposne.getData().getLoggedInLmsDetails() == null) {
                                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResposne.getData().getLoggedInLmsDetails());
                                } else {
                                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResposne.getData().getLoggedInLmsDetails());

                                }

                                // The carrier from the login response wins; an empty one falls
                                // back to AppConstant.CARRIRCODE.
                                if (loginResposne.getData().getCarrierCode() != null && !loginResposne.getData().getCarrierCode().equals("")) {
                                    AppPrefence.INSTANCE.setString("user_carrier_code", loginResposne.getData().getCarrierCode());
                                } else {
                                    AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);
                                }
                            }
                        } else {
                            if (!data.getMessages().isEmpty()) {
                                activity.showToast(data.getMessages().get(0));
                            } else if (data.getErrors() != null && data.getErrors().size()>0) {
                                activity.showToast(data.getErrors().get(0));
                            } else {
                                String errorMessage = NetworkError.getErrorMessageUserDescription(loginResposne.toStringNew());
                                activity.showToast(errorMessage);
                            }
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            if (isAdded()) {
                                String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                activity.showToast(errorMessage);
                            }
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } else if (response.code() == 401) {
                    activity.showToast(getResources().getString(R.string.login_fail));
                } else if (response.errorBody() != null) {
                    try {
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(errorMessage);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
                // Runs after every branch above, so ancillaries load even when the login failed.
                new AncillaryLoadTask().execute();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
            }
        });
    }

    /**
     * Requests the itinerary and opens it with openItineraryFile on success; failures are logged,
     * and an HTTP error also shows a toast.
     */
    private void viewItinerary() {
        if (Utility.isNetworkAvailable(true)) {
            activity.showProgressBar();
            ViewItineraryRequest itineraryRequest = buildItineraryRequest();
            this.request.getItineraryDetail(itineraryRequest).enqueue(new Callback<ViewItineraryResponse>() {
                @Override
                public void onResponse(Call<ViewItineraryResponse> call, Response<ViewItineraryResponse> response) {
                    activity.hideProgressBar();
                    ViewItineraryResponse responseModel = response.body();
                    if (responseModel != null) {
                        ViewItineraryResponseData itineraryResponseData = responseModel.getData();
                        if (itineraryResponseData != null) {
                            if (itineraryResponseData.getSuccess()) {
                                // Only a successful payload is written and opened.
                                openItineraryFile(itineraryResponseData);
                            } else {
                                AnalyticsUtility.logError(getActivity(), responseModel.getData().getMessages().size() > 0 ?
                                                responseModel.getData().getMessages().get(0) : "",
                                        responseModel.getMessage().getTitle(),
                                        responseModel.getMessage().getDescription(),
                                        responseModel.data.getErrors().size() > 0 ?
                                                responseModel.data.getErrors().get(0) : "",
                                        response.raw().request().url().toString(),
                                        AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "",
                                        buildAnalyticsBundle());
                            }
                        }
                    } else {
                        String description = "";
                        try {
                            description = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(description);

                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                    NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        } catch (Exception e) {
                            activity.hideProgressBar();StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ViewItineraryResponse> call, Throwable t) {
                    activity.hideProgressBar();
                    AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                            "modify".toLowerCase(), "", buildAnalyticsBundle());
                }
            });
        }
    }

    /**
     * Finds the airport-service section views, hides it until the summary says otherwise, and sets
     * its icon and titles (index 5). A click opens the selection screen only when the summary
     * marks the type editable.
     */
    private void initAirportServiceSection(View rootView) {
        airportServiceInclude = rootView.findViewById(R.id.include_airport_service_layout);
        airportServiceMainLayout = airportServiceInclude.findViewById(R.id.ll_main_ancillary);
        airportServiceInclude.setVisibility(View.GONE);
        // ancillaryTypeImage and ancillaryTypeNameText are shared fields that each init method
        // overwrites; they are only used during setup.
        ancillaryTypeImage = airportServiceInclude.findViewById(R.id.img_ancillary_type);
        ancillaryTypeNameText = airportServiceInclude.findViewById(R.id.tv_ancillary_type_name);
        airportServiceDescriptionText = airportServiceInclude.findViewById(R.id.tv_ancillary_description);
        ancillaryTypeImage.setImageResource(R.drawable.airportserrvices);
        airportServicePlusImage = airportServiceInclude.findViewById(R.id.iv_plus_extra);
        airportServiceEditImage = airportServiceInclude.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeNameText.setText(ancillaryNames[5]);
        airportServiceDescriptionText.setText(ancillarySubjects[5]);

        airportServiceReturnRecycler = airportServiceInclude.findViewById(R.id.recycler_view_return);
        airportServiceReturnRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        airportServiceReturnRecycler.setHasFixedSize(true);
        airportServiceReturnRecycler.setNestedScrollingEnabled(false);

        airportServiceDepartureRecycler = airportServiceInclude.findViewById(R.id.recycler_view_departure);
        airportServiceDepartureRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        airportServiceDepartureRecycler.setHasFixedSize(true);
        airportServiceDepartureRecycler.setNestedScrollingEnabled(false);

        airportServiceMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editability comes from ancillarySummaryList, so clicks before the summary
                // arrives show the not-editable message.
                if (isAncillaryEditable("SSR_AIRPORT")) {
                    openAncillarySelection("SSR_AIRPORT");
                } else {
                    Utility.showMessageS(getResource().getString(R.string.not_editable));
                }
            }
        });
    }

    /**
     * Also binds the placeholder layout and the back arrow, then sets up the baggage section
     * (index 0).
     */
    private void initBaggageSection(View rootView) {
        dummyLayout = rootView.findViewById(R.id.ll_dummy_layout);
        ImageView backArrow = getView().findViewById(R.id.iv_extra_back);
        backArrow.setOnClickListener(this);

        baggageInclude = rootView.findViewById(R.id.include_baggage_layout);
        baggageMainLayout = baggageInclude.findViewById(R.id.ll_main_ancillary);
        baggageInclude.setVisibility(View.GONE);
        ancillaryTypeImage = baggageInclude.findViewById(R.id.img_ancillary_type);
        ancillaryTypeNameText = baggageInclude.findViewById(R.id.tv_ancillary_type_name);
        baggageDescriptionText = baggageInclude.findViewById(R.id.tv_ancillary_description);
        baggagePlusImage = baggageInclude.findViewById(R.id.iv_plus_extra);
        baggageEditImage = baggageInclude.findViewById(R.id.img_ancillary_edit);

        ancillaryTypeImage.setImageResource(R.drawable.baggage);
        ancillaryTypeNameText.setText(ancillaryNames[0]);
        baggageDescriptionText.setText(ancillarySubjects[0]);

        baggageReturnRecycler = baggageInclude.findViewById(R.id.recycler_view_return);
        baggageReturnRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        baggageReturnRecycler.setHasFixedSize(true);
        baggageReturnRecycler.setNestedScrollingEnabled(false);

        baggageDepartureRecycler = baggageInclude.findViewById(R.id.recycler_view_departure);
        baggageDepartureRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        baggageDepartureRecycler.setHasFixedSize(true);
        baggageDepartureRecycler.setNestedScrollingEnabled(false);

        // Baggage uses a debouncing listener, so quick repeated taps do not open the selection
        // screen twice.
        baggageMainLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (isAncillaryEditable("BAGGAGE")) {
                    openAncillarySelection("BAGGAGE");
                } else {
                    Utility.showMessageS(getResource().getString(R.string.not_editable));
                }
            }
        });
    }

    /**
     * Sets up the flexibility section (index 6), hidden and with no plus or edit icon; its click
     * listener does nothing.
     */
    private void initFlexibilitySection(View rootView) {
        flexibilityInclude = rootView.findViewById(R.id.include_flexibility_layout);
        flexibilityMainLayout = flexibilityInclude.findViewById(R.id.ll_main_ancillary);
        flexibilityInclude.setVisibility(View.GONE);
        ancillaryTypeImage = flexibilityInclude.findViewById(R.id.img_ancillary_type);
        ancillaryTypeNameText = flexibilityInclude.findViewById(R.id.tv_ancillary_type_name);
        flexibilityDescriptionText = flexibilityInclude.findViewById(R.id.tv_ancillary_description);
        ancillaryTypeImage.setImageResource(R.drawable.flexi);
        flexibilityPlusImage = flexibilityInclude.findViewById(R.id.iv_plus_extra);
        flexibilityEditImage = flexibilityInclude.findViewById(R.id.img_ancillary_edit);
        flexibilityEditImage.setVisibility(View.GONE);
        flexibilityPlusImage.setVisibility(View.GONE);
        ancillaryTypeNameText.setText(ancillaryNames[6]);
        flexibilityDescriptionText.setText(ancillarySubjects[6]);

        flexibilityReturnRecycler = flexibilityInclude.findViewById(R.id.recycler_view_return);
        flexibilityReturnRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        flexibilityReturnRecycler.setHasFixedSize(true);
        flexibilityReturnRecycler.setNestedScrollingEnabled(false);

        flexibilityDepartureRecycler = flexibilityInclude.findViewById(R.id.recycler_view_departure);
        flexibilityDepartureRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        flexibilityDepartureRecycler.setHasFixedSize(true);
        flexibilityDepartureRecycler.setNestedScrollingEnabled(false);

        flexibilityMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Insurance (index 3) has no lists; only its child layout is shown after parsing when
     * insurance is held.
     */
    private void initInsuranceSection(View rootView) {
        insuranceInclude = rootView.findViewById(R.id.include_insurance_layout);
        insuranceMainLayout = insuranceInclude.findViewById(R.id.ll_main_ancillary);
        insuranceInclude.setVisibility(View.GONE);
        ancillaryTypeImage = insuranceInclude.findViewById(R.id.img_ancillary_type);
        ancillaryTypeNameText = insuranceInclude.findViewById(R.id.tv_ancillary_type_name);
        insuranceDescriptionText = insuranceInclude.findViewById(R.id.tv_ancillary_description);
        childInsuranceLayout = insuranceInclude.findViewById(R.id.ll_child_insurance);
        ancillaryTypeImage.setImageResource(R.drawable.insurance);
        insurancePlusImage = insuranceInclude.findViewById(R.id.iv_plus_extra);
        insuranceEditImage = insuranceInclude.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeNameText.setText(ancillaryNames[3]);
        insuranceDescriptionText.setText(ancillarySubjects[3]);

        insuranceMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAncillaryEditable("INSURANCE")) {
                    openAncillarySelection("INSURANCE");
                } else {
                    Utility.showMessageS(getResource().getString(R.string.not_editable));
                }
            }
        });

    }

    /**
     * Sets up the meal section (index 2) with departure and return lists; a click opens the meal
     * selection when the type is editable.
     */
    private void initMealSection(View rootView) {

        mealInclude = rootView.findViewById(R.id.include_meals_layout);
        mealMainLayout = mealInclude.findViewById(R.id.ll_main_ancillary);
        mealInclude.setVisibility(View.GONE);
        ancillaryTypeImage = mealInclude.findViewById(R.id.img_ancillary_type);
        ancillaryTypeNameText = mealInclude.findViewById(R.id.tv_ancillary_type_name);
        mealDescriptionText = mealInclude.findViewById(R.id.tv_ancillary_description);
        ancillaryTypeImage.setImageResource(R.drawable.meals);
        mealPlusImage = mealInclude.findViewById(R.id.iv_plus_extra);
        mealEditImage = mealInclude.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeNameText.setText(ancillaryNames[2]);
        mealDescriptionText.setText(ancillarySubjects[2]);

        mealReturnRecycler = mealInclude.findViewById(R.id.recycler_view_return);
        mealReturnRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mealReturnRecycler.setHasFixedSize(true);
        mealReturnRecycler.setNestedScrollingEnabled(false);

        mealDepartureRecycler = mealInclude.findViewById(R.id.recycler_view_departure);
        mealDepartureRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mealDepartureRecycler.setHasFixedSize(true);
        mealDepartureRecycler.setNestedScrollingEnabled(false);

        mealMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAncillaryEditable("MEAL")) {
                    openAncillarySelection("MEAL");
                } else {
                    Utility.showMessageS(getResource().getString(R.string.not_editable));
                }
            }
        });
    }

    /**
     * Binds the contact and passenger-count views. Both edit rows use this fragment as listener,
     * and onClick opens the matching editor.
     */
    private void initContactSection(View contactLayout) {
        contactNameText = contactLayout.findViewById(R.id.tv_contact_pass_name);
        contactEmailText = contactLayout.findViewById(R.id.tv_contact_pass_email);
        contactMobileText = contactLayout.findViewById(R.id.tv_contact_pass_mobile);


        adultCountText = contactLayout.findViewById(R.id.number_of_adult);
        adultNamesText = contactLayout.findViewById(R.id.number_of_pass_name);

        childCountText = contactLayout.findViewById(R.id.number_of_child);
        childNamesText = contactLayout.findViewById(R.id.number_of_children_name);

        infantCountText = contactLayout.findViewById(R.id.number_of_infant);
        infantNamesText = contactLayout.findViewById(R.id.number_of_infant_name);

        childLayout = contactLayout.findViewById(R.id.ll_child);
        infantLayout = contactLayout.findViewById(R.id.ll_infant);

        contactLayout.findViewById(R.id.rv_contact_detail).setOnClickListener(this);
        contactLayout.findViewById(R.id.rl_edit_passenger_detail).setOnClickListener(this);

    }

    /**
     * Sets up the in-flight service section (index 4); the edit check and selection use type
     * SSR_IN_FLIGHT.
     */
    private void initPassengerServiceSection(View rootView) {
        passengerServiceInclude = rootView.findViewById(R.id.include_passenger_service_layout);
        passengerServiceMainLayout = passengerServiceInclude.findViewById(R.id.ll_main_ancillary);
        passengerServiceInclude.setVisibility(View.GONE);
        ancillaryTypeImage = passengerServiceInclude.findViewById(R.id.img_ancillary_type);
        ancillaryTypeNameText = passengerServiceInclude.findViewById(R.id.tv_ancillary_type_name);
        passengerServiceDescriptionText = passengerServiceInclude.findViewById(R.id.tv_ancillary_description);
        ancillaryTypeImage.setImageResource(R.drawable.passengerservice);
        passengerServicePlusImage = passengerServiceInclude.findViewById(R.id.iv_plus_extra);
        passengerServiceEditImage = passengerServiceInclude.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeNameText.setText(ancillaryNames[4]);
        passengerServiceDescriptionText.setText(ancillarySubjects[4]);

        passengerServiceReturnRecycler = passengerServiceInclude.findViewById(R.id.recycler_view_return);
        passengerServiceReturnRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        passengerServiceReturnRecycler.setHasFixedSize(true);
        passengerServiceReturnRecycler.setNestedScrollingEnabled(false);

        passengerServiceDepartureRecycler = passengerServiceInclude.findViewById(R.id.recycler_view_departure);
        passengerServiceDepartureRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        passengerServiceDepartureRecycler.setHasFixedSize(true);
        passengerServiceDepartureRecycler.setNestedScrollingEnabled(false);

        passengerServiceMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAncillaryEditable("SSR_IN_FLIGHT")) {
                    openAncillarySelection("SSR_IN_FLIGHT");
                } else {
                    Utility.showMessageS(getResource().getString(R.string.not_editable));
                }
            }
        });
    }

    /**
     * Sets up the seat section (index 1) with a debounced click like baggage.
     */
    private void initSeatSection(View rootView) {
        seatInclude = rootView.findViewById(R.id.include_seat_layout);
        seatMainLayout = seatInclude.findViewById(R.id.ll_main_ancillary);
        seatInclude.setVisibility(View.GONE);
        ancillaryTypeImage = seatInclude.findViewById(R.id.img_ancillary_type);
        ancillaryTypeNameText = seatInclude.findViewById(R.id.tv_ancillary_type_name);
        seatDescriptionText = seatInclude.findViewById(R.id.tv_ancillary_description);
        ancillaryTypeImage.setImageResource(R.drawable.seats);
        seatPlusImage = seatInclude.findViewById(R.id.iv_plus_extra);
        seatEditImage = seatInclude.findViewById(R.id.img_ancillary_edit);
        ancillaryTypeNameText.setText(ancillaryNames[1]);
        seatDescriptionText.setText(ancillarySubjects[1]);

        seatReturnRecycler = seatInclude.findViewById(R.id.recycler_view_return);
        seatReturnRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        seatReturnRecycler.setHasFixedSize(true);
        seatReturnRecycler.setNestedScrollingEnabled(false);

        seatDepartureRecycler = seatInclude.findViewById(R.id.recycler_view_departure);
        seatDepartureRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        seatDepartureRecycler.setHasFixedSize(true);
        seatDepartureRecycler.setNestedScrollingEnabled(false);

        seatMainLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (isAncillaryEditable("SEAT")) {
                    openAncillarySelection("SEAT");
                } else {
                    Utility.showMessageS(getResource().getString(R.string.not_editable));
                }
            }
        });
    }

    /**
     * Binds the summary views and buttons; flightType must be set by readArguments before this
     * runs.
     */
    private void initFlightSummarySection(View bookingDetailsView) {
        pnrText = bookingDetailsView.findViewById(R.id.tv_pnr);
        totalPaidText = bookingDetailsView.findViewById(R.id.tv_total_paid);
        reservationDateText = bookingDetailsView.findViewById(R.id.tv_reservation_date);
        flightStatusText = bookingDetailsView.findViewById(R.id.tv_flight_status);
        totalPriceText = bookingDetailsView.findViewById(R.id.tv_total_price);
        statusImage = bookingDetailsView.findViewById(R.id.iv_status);

        depFlightRecycler = bookingDetailsView.findViewById(R.id.rv_dep_flight);
        depFlightRecycler.setNestedScrollingEnabled(false);
        depFlightRecycler.setHasFixedSize(true);
        depFlightRecycler.setLayoutManager(new LinearLayoutManager(activity));

        retFlightRecycler = bookingDetailsView.findViewById(R.id.rv_ret_flight);
        retFlightRecycler.setNestedScrollingEnabled(false);
        retFlightRecycler.setHasFixedSize(true);
        retFlightRecycler.setLayoutManager(new LinearLayoutManager(activity));

        cancelledFlightRecycler = bookingDetailsView.findViewById(R.id.rv_canceled_flight);
        cancelledFlightRecycler.setNestedScrollingEnabled(false);
        cancelledFlightRecycler.setHasFixedSize(true);
        cancelledFlightRecycler.setLayoutManager(new LinearLayoutManager(activity));

        priceSummaryRecycler = bookingDetailsView.findViewById(R.id.summary_price_recycle_view);
        priceSummaryRecycler.setNestedScrollingEnabled(false);
        priceSummaryRecycler.setHasFixedSize(true);
        priceSummaryRecycler.setLayoutManager(new LinearLayoutManager(activity));

        changeCancelButton = bookingDetailsView.findViewById(R.id.btn_change_cancel);
        cancelReservationButton = bookingDetailsView.findViewById(R.id.cancelReservationBT);
        changeCancelButton.setOnClickListener(this);
        cancelReservationButton.setOnClickListener(this);

        if (flightType.equalsIgnoreCase("upcoming")) {
            changeCancelButton.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.myBookingSelExtraTV).setVisibility(View.VISIBLE);
        } else {
            changeCancelButton.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.myBookingSelExtraTV).setVisibility(View.VISIBLE);
        }
        bookingDetailsView.findViewById(R.id.btn_view_itinerary).setOnClickListener(this);
        bookingDetailsView.findViewById(R.id.btn_email_itinerary).setOnClickListener(this);
    }
    /*************** layout containers object initializing ***************/

    private void initIncludedLayouts() {
        // The four blocks start hidden; bindSummary, bindPassengerCounts and bindContactInfo show
        // them once data arrives.
        topInclude = getView().findViewById(R.id.include_top_layout);
        topInclude.setVisibility(View.GONE);
        contactsInclude = getView().findViewById(R.id.include_contacts_layout);
        contactsInclude.setVisibility(View.GONE);
        contactsPassengerInclude = getView().findViewById(R.id.include_contacts_passenger_layout);
        contactsPassengerInclude.setVisibility(View.GONE);
        paymentInclude = getView().findViewById(R.id.include_payment_layout);
        paymentInclude.setVisibility(View.GONE);
    }

    /**
     * The first summary entry of the type decides; a type missing from the summary is not
     * editable.
     */
    private boolean isAncillaryEditable(String type) {

        for (AncillarySummeryList ancillaryItem : ancillarySummaryList) {
            if (ancillaryItem.getAnciType().equalsIgnoreCase(type)) {
               return ancillaryItem.getEditable();
            }
        }
        return false;
    }


    /**
     * Opens a contact or passenger editor on top of this fragment. Booking data and segment lists
     * go through the ExtendedDataHolder singleton, and the phone country code through arguments.
     * The request code comes back through onActivityResult.
     */
    private void openEditFragment(Fragment fragment, int requestCode, String tag) {
        Bundle data = new Bundle();
        // The booking must already be loaded, with contact info and mobile number.
        data.putString("COUNTRY_PHONE_CODE", bookingData.getContactInfo().getMobileNumber().getCountryCode());
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        extendedDataHolder.putExtra("contact_detail_data", bookingData);
        extendedDataHolder.putExtra("depart_list", departSegments);
        extendedDataHolder.putExtra("return_list", returnSegments);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // The target fragment lets the editor report back with the given request code.
        fragment.setTargetFragment(this, requestCode);
        fragment.setArguments(data);
        ft.addToBackStack(fragment.getClass().getName());
        // Added rather than replaced, so this fragment and its loaded data stay underneath.
        ft.add(R.id.fl_main, fragment, tag);
        ft.commit();
    }

    /**
     * Passes every unit list, segment list, summary, flag and passenger list to the selection
     * screen through ExtendedDataHolder, then adds that screen on top. The ancillaries_type value
     * tells it which section was tapped.
     */
    private void openAncillarySelection(String requestType) {
        ArrayList<LoadBookingReservationSegment> res = new ArrayList<>();
        // The saved segment list is a new list holding only non-cancelled segments.
        for (int i = 0; i < reservationSegments.size(); i++) {
            if (!reservationSegments.get(i).getStatus().equalsIgnoreCase("CNX")) {
                res.add(reservationSegments.get(i));
            }
        }
        // These are shared references, so changes the selection screen makes to units or flags are
        // seen through this fragment's fields.
        ExtendedDataHolder extendedDataHolder = ExtendedDataHolder.getInstance();
        extendedDataHolder.putExtra("extra_baggage_list", baggageUnits);
        extendedDataHolder.putExtra("extra_meal_list", mealUnits);
        extendedDataHolder.putExtra("extra_seat_list", seatUnits);
        extendedDataHolder.putExtra("extra_airport_service_list", airportServiceUnits);
        extendedDataHolder.putExtra("extra_pass_service_list", passengerServiceUnits);
        extendedDataHolder.putExtra("extra_insurance_list", insuranceUnits);
        extendedDataHolder.putExtra("extra_metadata", metaData);
        extendedDataHolder.putExtra("extra_saved_res_list", res);
        extendedDataHolder.putExtra("ancillaries_type", requestType);
        extendedDataHolder.putExtra("depart_list", departSegments);
        extendedDataHolder.putExtra("return_list", returnSegments);
        extendedDataHolder.putExtra("ancillaries_availability", availabilities);
        extendedDataHolder.putExtra("ancillary_summary_list", ancillarySummaryList);
        extendedDataHolder.putExtra("previous_ancillaries_availability", previousSelections);
        extendedDataHolder.putExtra("extra_passenger_list", passengers);
        extendedDataHolder.putExtra("contact_detail_data", bookingData);
        extendedDataHolder.putExtra("seat_validation_definitions", seatValidationDefinitions);
        extendedDataHolder.putExtra("meal_validation_definitions", mealValidationDefinitions);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = new FinalEditAncillariesFragment();
        ft.addToBackStack(FinalEditAncillariesFragment.class.getName());
        ft.add(R.id.fl_main, fragment, FinalEditAncillariesFragment.TAG);
        ft.commit();
    }

    /**
     * One switch handles every click registered with this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_extra_back:
                activity.getSupportFragmentManager().popBackStack();
                break;
            // 305 marks the contact editor; only that code is handled in onActivityResult.
            case R.id.rv_contact_detail:
                openEditFragment(new EditContactDetailsFragment(), 305, EditContactDetailsFragment.TAG);
                break;
            case R.id.rl_edit_passenger_detail:
                openEditFragment(new EditPassengerDetailsfragment(), 308, EditPassengerDetailsfragment.TAG);
                break;
            case R.id.btn_email_itinerary:
                if (Utility.isNetworkAvailable(true)) {
                    emailItinerary();
                }
                break;
            case R.id.btn_view_itinerary:
                // Viewing needs storage permission, except above Android Q, where the check is
                // skipped.
                if ((Utility.isStoragePermissionGranted(activity)) || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    viewItinerary();
                }
                break;
            // Change-flight gets the PNR, last name, departure date and the arrival time saved by
            // readArguments.
            case R.id.btn_change_cancel:
                Bundle bundle = new Bundle();
                bundle.putString("checkinPnr", pnr);
                bundle.putString("lastName", lastName);
                bundle.putString("Departure", departureDate);
                bundle.putLong("arrival_date",arrivalDateMillis);
                activity.replaceFragment(R.id.fl_main, new LoadFlightDetailsFragment(), true, bundle);
                break;
            // Cancel sends the reservation parcelable too, which is null for guests.
            case R.id.cancelReservationBT:
                bundle = new Bundle();
                bundle.putString("checkinPnr", pnr);
                bundle.putParcelable("modifyFlight", reservation);
                bundle.putInt("CANCEL_FROM", 1);
                bundle.putString("title", activity.getResources().getString(R.string.cancel_flight));
                bundle.putString("lastName", lastName);
                bundle.putString("Departure", departureDate);
                activity.replaceFragment(R.id.fl_main, new CancelFlightFragment(), true, bundle);
                break;
        }
    }

    private void handleOndPreferences() {
    }

    /**
     * When request code 1 is granted, the itinerary view is retried; a denial shows a permission
     * message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ((Utility.isStoragePermissionGranted(activity)) || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        viewItinerary();
                    }
                } else {
                    Utility.showMessageS(getResource().getString(R.string.please_allow_this_permission));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the same request as viewItinerary to the email endpoint; success shows a confirmation
     * toast.
     */
    private void emailItinerary() {
        activity.showProgressBar();
        ViewItineraryRequest itineraryRequest = buildItineraryRequest();
        request.emailItineraryDetail(itineraryRequest).enqueue(new Callback<ViewItineraryResponse>() {
            @Override
            public void onResponse(Call<ViewItineraryResponse> call, Response<ViewItineraryResponse> response) {
                activity.hideProgressBar();
                ViewItineraryResponse responseModel = response.body();
                if (responseModel != null) {
                    // On failure the first message and error are read for analytics, so both
                    // arrays must be non-empty.
                    if (responseModel.getData().getSuccess()) {
                        Utility.showMessageS(activity.getResources().getString(R.string.email_set_to_your_mail_address));
                    } else {
                        AnalyticsUtility.logError(getActivity(), responseModel.getData().getMessages().get(0), responseModel.getMessage().getTitle(),
                                responseModel.getMessage().getDescription(), responseModel.getData().getErrors().get(0),
                                response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                                "modify".toLowerCase(), "", buildAnalyticsBundle());
                    }
                } else {
                    String description = "";
                    try {
                        description = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(description);

                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(),
                                AnalyticsUtility.Events.BOOKING_DETAILS, "modify".toLowerCase(), "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    } catch (Exception e) {StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ViewItineraryResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_DETAILS,
                        "modify".toLowerCase(), "", buildAnalyticsBundle());
            }
        });
    }

    /**
     * Reloads the booking with the full chain. If MainActivity reports the departure segment
     * cancelled, the departure date switches to the first return segment's local departure time,
     * because the booking is looked up by that date.
     */
    public void refreshData() {
        // The segment lists must exist from an earlier full load, since they are read here.
        if (((MainActivity)getActivity()).isDepSegmentCancelled()){
            ArrayList<LoadBookingReservationSegment> segments = new ArrayList<>();
            segments.addAll(departSegments);
            segments.addAll(returnSegments);
            for(int i=0; i < segments.size(); i++) {
                if (segments.get(i).getWhichType().equals("Return")) {
                    departureDate = segments.get(i).getSegment().getDepartureDateTime().getLocal();
                    break;
                }
            }
        }
        // Passes true so ancillaries are rebuilt along with the booking.
        loadBookingDetail(lastName, departureDate, true);
    }


    /**
     * Copies session, credit, loyalty details and carrier code from the stored login response into
     * their own preference keys, so the other screens see the same login.
     */
    public void setSignInDataIfAlreadyLoggedIn() {
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN"))
                && AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {

            if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE") != null) {
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId() != null) {
                    AppPrefence.INSTANCE.setString("SESSIONID", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId());
                }


                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() != null) {
                    String totalCredit = "" + AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit();
                    AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalCredit);
                    AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalCredit);
                }

                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails() != null) {
                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails());
                }

                // A non-empty stored carrier is replaced by the login response's carrier; an empty
                // one gets AppConstant.CARRIRCODE.
                if (AppPrefence.INSTANCE.getString("user_carrier_code") != null && !AppPrefence.INSTANCE.getString("user_carrier_code").equals("")) {
                    AppPrefence.INSTANCE.setString("user_carrier_code", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getCarrierCode());
                } else {
                    AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);
                }
            }
            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
        }
    }
}
