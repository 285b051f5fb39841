/*
 * Runs the seat-selection step of passenger check-in: it fetches a seat map for each flight in
 * turn, draws the chosen flight's seats as left and right three-column grids with a row-number
 * column that scrolls with them, and lets the user pick a seat for each passenger whose type code
 * is not "IN". Picks are held in seatPassengerMap, whose keys join a flight key with a seat
 * number, and the arguments bundle carries data in from the previous screen and out to the success
 * screen. The select button sends one seat update per adult and counts the replies; the last reply
 * submits the check-in, whose reply leads to identifyPassenger re-reading the booking before the
 * success screen opens. readArguments must run before initViews, because the views and adapters
 * read the booking data it loads.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.CheckInSeatAdapter;
import melmeria.airlinesale.accelaero.adapters.CheckInSeatHeaderAdapter;
import melmeria.airlinesale.accelaero.adapters.SeatNumberCheckInAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.callback.RecyclerItemClickListener;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.BookingInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CarrierInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CheckInDataModel;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CheckInPassBookingReferenceID;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CheckInPassRequest;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.CompanyName;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.DepartureInformation;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.FlightInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerRequest.TicketingInfo;
import melmeria.airlinesale.accelaero.models.request.CheckInPassengerUpdateSeat;
import melmeria.airlinesale.accelaero.models.request.CheckinSeatRequest;
import melmeria.airlinesale.accelaero.models.request.DisplaySeatRequest;
import melmeria.airlinesale.accelaero.models.request.IdentifyPass;
import melmeria.airlinesale.accelaero.models.request.IndentifyPassRequest;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.CityCodeOfIssue;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.Code;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.Codes;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.CouponInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DepartureAirport;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DocHolderFormattedName;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DocIssueCountry;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.EpassReference;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.Equipment;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.FamilyInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.FlightSegmentInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.FrequentTravelerInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.MarketingAirline;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.OperatingAirline;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassInfoPassengerName;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassengerInfoList;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassengerType;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.SeatBoardingInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.TicketingInfoList;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiIdentificationSearchParameters;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiPassengerFlightInfoList;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.UpdateApiPassengerInfo;
import melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.passInfoListPassengerName;
import melmeria.airlinesale.accelaero.models.request.UpdateSeatModel;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.APIInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.AirColumnGroup;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.AirRow;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.AirSeat;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CabinClass;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInDataManager;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPassangerResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrData;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckInPnrResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckinResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.CheckinSeatResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.DetailSeatResponse;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightInfoDetail;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.FlightLegInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerFlightInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo;
import melmeria.airlinesale.accelaero.models.response.CheckInPnr.PassengerInfo_;
import melmeria.airlinesale.accelaero.models.response.UpdateSeatResponse;
import melmeria.airlinesale.accelaero.prefence.GsonUtils;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.ComparatorService;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInSeatFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CheckInSeatFragment.class.getSimpleName();
    /**
     * Passed to the two CheckInSeatAdapter instances in setupAdapters, so each adapter receives 0
     * for the left grid or 1 for the right grid.
     */
    public static final int LEFT_LIST_TYPE = 0;
    public static final int RIGHT_LIST_TYPE = 1;
    private RecyclerView leftSeatList, rightSeatList, headerList, centerSeatList;
    private CheckInSeatAdapter leftSeatAdapter, rightSeatAdapter;
    private CheckInSeatHeaderAdapter headerAdapter;
    /**
     * Read from "wheretoseat"; readArguments treats 1 and 2 as "take the passenger lists from the
     * arguments", and any other value as "rebuild them from the booking".
     */
    private int whereToSeat;
    private String pnr;
    public CheckInPnrData checkInPnrData;
    private ArrayList<PassengerInfo> passengerList = new ArrayList<>();
    private ArrayList<PassengerInfo> seatMapPassengers = new ArrayList<>();
    /**
     * Maps a flight key plus a seat number to the passenger in that seat, e.g. flight key
     * "XXXYYY1001" and seat "12A" give "XXXYYY100112A". It is filled from seats already on the
     * booking, from check-in replies and from user taps; taps and replies call removeSeatSelection
     * before each put, so the passenger's earlier seat on that flight is dropped first.
     */
    public HashMap<String, PassengerInfo> seatPassengerMap = new HashMap<>();
    /**
     * Holds the seat map parsed from the "checkInSeatMap" JSON in the update-seat flow;
     * proceedToSuccess merges seatPassengerMap into it and stores the result when it is non-empty.
     */
    public HashMap<String, PassengerInfo> previousSeatPassengerMap = new HashMap<>();
    private ImageView leftArrow, rightArrow;
    private Bundle arguments;
    private Button selectSeatButton;
    private RelativeLayout seatLayout;
    /**
     * Seat-map replies keyed by buildFlightKey; fetchSeatMap fills it and loadSeatMap reads it,
     * showing the "seat map not available" toast when a flight has no entry.
     */
    private Map<String, DetailSeatResponse> seatDetailResponses = new HashMap<>();
    private SeatNumberCheckInAdapter seatNumberAdapter;
    /**
     * Becomes true when a passenger checkbox is tapped or the only adult is assigned
     * automatically; onClick uses it to choose between sending seat updates and going straight to
     * identifyPassenger.
     */
    private boolean singleAdultSelected = false;
    private APIInfo apiInfo = new APIInfo();
    private ArrayList<PassengerFlightInfo> passengerFlightList = new ArrayList<>();
    /**
     * Passengers whose type code is non-empty and not "IN"; submitSeats sends one seat update for
     * each index of this list, so its size decides how many replies a round waits for.
     */
    private ArrayList<PassengerInfo> adultPassengers = new ArrayList<>();
    /**
     * Flight entries of the passengers in adultPassengers, each with its check-in status set to
     * "2"; buildUpdateSeatRequest searches it for the entry it sends, and fetchSeatMap reads the
     * cabin class from its first entry.
     */
    private ArrayList<PassengerFlightInfo> adultFlightList = new ArrayList<>();
    private LinearLayout passengerContainer;
    /**
     * In the update-seat flow, the passengers from "checkInSeatMapPaxParcableArray", plus any
     * seat-map passengers that list was missing (see readArguments).
     */
    private List<PassengerInfo> updateSeatPassengers;
    private List<AirSeat> rightSeats = new ArrayList<>();
    private List<AirSeat> leftSeats = new ArrayList<>();
    /**
     * 0 until identifyPassenger starts the second seat-update round in the combined view, 1 while
     * that round runs; identifyPassenger moves it back to 0 before it opens the success screen,
     * and every failure path also resets it to 0.
     */
    private int checkInState = 0;
    /**
     * Set by a check-in reply with no errors and never cleared in this fragment; sendUpdateSeat
     * reads it to tell the second round's last reply from the first's.
     */
    private boolean checkInSucceeded = false;
    /**
     * Lets only one submitCheckIn run per round of seat updates; submitCheckIn's reply clears it.
     */
    private boolean seatUpdateDone = false;
    /**
     * Once true, the combined view's post-check-in seat round cannot call identifyPassenger a
     * second time.
     */
    private boolean seatsSubmitted = false;
    /**
     * Seat update replies still awaited in the current round; submitSeats sets it.
     */
    private int seatUpdatesPending = 0;
    /**
     * Taken from "isCombinedViews" when that key is present, otherwise false; in the combined view
     * the check-in is followed by a second seat round for flight index 1.
     */
    private boolean combinedViews;
    private CheckInDataManager checkInDataManager = CheckInDataManager.getInstance();
    /**
     * When true, the booking data and passenger lists come from and go to the CheckInDataManager
     * singleton instead of the arguments bundle.
     */
    private boolean manageBookingFlow = false;


    /**
     * Sets the header flag on the first leg of every flight so that only flightIndex is selected,
     * refreshes the header strip, then draws that flight's cached seat map; each flight must have
     * at least one leg.
     */
    private void highlightFlight(int flightIndex) {
        // Select only the tapped flight's header
        for (int i = 0; i < checkInPnrData.getFlightInfoDetails().size(); i++) {
            if (i == flightIndex) {
                checkInPnrData.getFlightInfoDetails().get(i).getFlightLegInfo().get(0).setHeaderSelected(true);
            } else {
                checkInPnrData.getFlightInfoDetails().get(i).getFlightLegInfo().get(0).setHeaderSelected(false);
            }
        }
        // Notify adapter that the selection happened
        headerAdapter.notifyDataSetChanged();
        loadSeatMap(flightIndex);

    }

    // Returns true when every non-infant passenger has a matching flight and a seat on it
    private boolean areAllSeatsAssigned(CheckInPnrData checkinData) {
        // Keeps the passengers whose type code is present, non-empty and not "IN"; when none
        // remain, both branches below return true without checking any seat.
        ArrayList<PassengerInfo> tempArrayList = new ArrayList<>();
        for (PassengerInfo parcelableArrayList : passengerList) {
            if (parcelableArrayList.getPassengerType() != null
                    && parcelableArrayList.getPassengerType().getCode() != null
                    && !TextUtils.isEmpty(parcelableArrayList.getPassengerType().getCode())
                    && !parcelableArrayList.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                tempArrayList.add(parcelableArrayList);
            }
        }
        // When the local passenger count equals the booking's, the check runs once for each
        // booking passenger, and the booking's flight entries are matched against that booking
        // passenger; otherwise they are matched against the local passenger itself (loop below). A
        // passenger passes only when one of their entries in passengerFlightList names the
        // first-leg RPH of a flight in checkinData.
        if (passengerList.size() == checkinData.getPassengerInfo().size()) {
            for (PassengerInfo passInfoResponse : checkinData.getPassengerInfo()) {
                boolean isCheckedIn = true;
                for (PassengerInfo passengerInfo : tempArrayList) {
                    boolean isPaxCheckin = false;
                    for (PassengerFlightInfo passengerFlightInfo : passengerFlightList) {
                        if (passengerFlightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfo.getrPH())) {
                            for (PassengerFlightInfo pFlightInfo : checkinData.getPassengerFlightInfo()) {
                                if (pFlightInfo.getPassengerRPH().equalsIgnoreCase(passInfoResponse.getrPH())) {
                                    for (FlightInfoDetail flightSegment : checkinData.getFlightInfoDetails()) {
                                        if (passengerFlightInfo.getFlightRPH().equalsIgnoreCase(flightSegment.getFlightLegInfo().get(0).getrPH())) {
                                            isPaxCheckin = true;
                                            // An entry whose SeatBoardingInfo is null still counts
                                            // as seated; only a present SeatBoardingInfo with a
                                            // null or empty seat number clears isCheckedIn.
                                            if (passengerFlightInfo.getSeatBoardingInfo() != null
                                                    && (passengerFlightInfo.getSeatBoardingInfo().getSeatNumber() == null
                                                    || TextUtils.isEmpty(passengerFlightInfo.getSeatBoardingInfo().getSeatNumber()))) {
                                                isCheckedIn = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!isCheckedIn) {
                            break;
                        }
                    }
                    if (!isPaxCheckin || !isCheckedIn) {
                        isCheckedIn = false;
                        break;
                    }
                }
                if (!isCheckedIn) {
                    return false;
                }
            }
            return true;
        }
        // Same test with the booking's flight entries matched to the local passenger's RPH; the
        // first passenger with no matching flight, or with a blank seat, makes the method return
        // false.
        for (PassengerInfo passengerInfo : tempArrayList) {
            boolean isCheckedIn = true, isPaxCheckin = false;
            for (PassengerFlightInfo passengerFlightInfo : passengerFlightList) {
                if (passengerFlightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfo.getrPH())) {
                    for (PassengerFlightInfo pFlightInfo : checkinData.getPassengerFlightInfo()) {
                        if (pFlightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfo.getrPH())) {
                            for (FlightInfoDetail flightSegment : checkinData.getFlightInfoDetails()) {
                                if (passengerFlightInfo.getFlightRPH().equalsIgnoreCase(flightSegment.getFlightLegInfo().get(0).getrPH())) {
                                    isPaxCheckin = true;
                                    if (passengerFlightInfo.getSeatBoardingInfo() != null && (passengerFlightInfo.getSeatBoardingInfo().getSeatNumber() == null
                                            || TextUtils.isEmpty(passengerFlightInfo.getSeatBoardingInfo().getSeatNumber()))) {
                                        isCheckedIn = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!isCheckedIn) {
                    break;
                }
            }
            if (!isPaxCheckin || !isCheckedIn) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the seat map of one flight and, after each successful reply, calls itself for the
     * next index, so the flights load strictly one after another starting from the index given.
     * The cabin class code comes from the first adult's first flight entry, and is left unset when
     * there is no such entry. A failure or a non-"200" reply ends the chain, and the later flights
     * then have no cached map.
     */
    private void fetchSeatMap(final int flightIndex) {

        IApiClientnew apiInterface = ApiClientNew.getRequest();
        DisplaySeatRequest displaySeatRequest = new DisplaySeatRequest();
        CheckinSeatRequest dataModel = new CheckinSeatRequest();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setPnr(pnr);
        dataModel.setTenentCode("SITA");
        // With no adult flight entries, the cabin class code is not set on the request.
        if (adultFlightList.size() > 0) {
            dataModel.setCabinClassCode(adultFlightList.get(0).getResBookDesigCode());
        }
        dataModel.setArrivalAirportLocationCode(checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getArrivalAirport().get(0).getLocationCode());
        dataModel.setDepartureAirportLocationCode(checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
        dataModel.setOperatingAirlineFlightNumber(checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());
        dataModel.setOperatingAirlineCode(checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getOperatingAirline().getCode());
        dataModel.setDepartureDate(checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getDetailedDepartureDate().getScheduled());
        displaySeatRequest.setDataModel(dataModel);
        apiInterface.displaySeatMap(displaySeatRequest).enqueue(new Callback<CheckinSeatResponse>() {
            @Override
            public void onFailure(Call<CheckinSeatResponse> call, Throwable t) {
                activity.hideProgressBar();
            }

            @Override
            public void onResponse(Call<CheckinSeatResponse> call, Response<CheckinSeatResponse> response) {
                activity.hideProgressBar();
                CheckinSeatResponse result = response.body();
                // The reply must carry a message object; its code is compared with "200" ignoring
                // case, and any other code only hides the progress bar.
                if (result != null && result.getMessage().getCode().equalsIgnoreCase("200")) {
                    DetailSeatResponse responseData = result.getData();
                    // Cached under the same key loadSeatMap looks up, and mapSeatsForFlight then
                    // records the seats the booking already holds on this flight.
                    seatDetailResponses.put(buildFlightKey(flightIndex), responseData);
                    mapSeatsForFlight(flightIndex);
                    // Only the reply for the last flight refreshes the row-number column and draws
                    // flight 0; until then the seat layout stays hidden, as initViews left it.
                    if (flightIndex == checkInPnrData.getFlightInfoDetails().size() - 1) {
                        activity.hideProgressBar();
                        seatNumberAdapter.notifyDataSetChanged();
                        loadSeatMap(0);
                    } else {
                        // Load the seat maps one flight after another
                        fetchSeatMap(flightIndex + 1);
                    }
                } else {
                    activity.hideProgressBar();
                }
            }
        });
    }

    /**
     * Keeps the first two "_"-separated parts when the key has four or more, e.g. "A_B_C_D" gives
     * "A_B"; a key with fewer parts, such as one without any "_", is returned unchanged.
     */
    private String trimSeatKey(String key) {
        String[] splits = key.split("_");
        if (splits.length >= 4) {
            return splits[0] + "_" + splits[1];
        }
        return key;
    }

    /**
     * Analytics bundle holding the PNR under the lower-cased transaction-id parameter name,
     * attached to the seat-screen error logs.
     */
    private Bundle createAnalyticsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
        return bundle;
    }

    /**
     * Joins the first leg's departure code, arrival code, flight number and leg RPH with no
     * separator, e.g. "XXX" + "YYY" + "100" + "1" gives "XXXYYY1001"; seat keys append the seat
     * number to this.
     */
    private String buildFlightKey(int flightIndex) {
        String depAirpCode = checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode();
        String arrivalAirpCode = checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getArrivalAirport().get(0).getLocationCode();
        String flightNumber = checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber();
        String rph = checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getrPH();
        return depAirpCode + arrivalAirpCode + flightNumber + rph;
    }

    /**
     * Same key as buildFlightKey, but read from the booking data passed in rather than the field.
     */
    private String buildFlightKeyFor(int flightIndex, CheckInPnrData checkinPnrData) {
        String depAirpCode = checkinPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode();
        String arrivalAirpCode = checkinPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getArrivalAirport().get(0).getLocationCode();
        String flightNumber = checkinPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber();
        String rph = checkinPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getrPH();
        return depAirpCode + arrivalAirpCode + flightNumber + rph;
    }

    /**
     * Builds and sends one seat update for the adult at adultPassengerIndex on flight flightIndex;
     * when the booking has one flight, indx becomes 0, so flightIndex 1 from the second
     * combined-view round still addresses flight 0. adultPassengerIndex must be below
     * adultPassengers.size().
     */
    private void buildUpdateSeatRequest(int flightIndex, int adultPassengerIndex) {
        // A single-flight booking maps every index to 0.
        int indx = flightIndex;
        if (checkInPnrData.getFlightInfoDetails().size() == 1) {
            indx = 0;
        }

        List<CheckInPassBookingReferenceID> checkInPassBookingReferenceIDList = new ArrayList<>();
        // The company name, carrier and departure search parameters all come from flight 0
        // whatever indx is; only the segment info below uses indx.
        CompanyName companyName = new CompanyName("", checkInPnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber(), "");
        checkInPassBookingReferenceIDList.add(new CheckInPassBookingReferenceID(companyName, "", "",
                "", pnr, ""));
        BookingInfo booking = new BookingInfo(checkInPassBookingReferenceIDList);

        List<String> passengerGivenNameStringList = new ArrayList<>();
        passengerGivenNameStringList.add("");
        PassInfoPassengerName passInfoPassengerName = new PassInfoPassengerName(passengerGivenNameStringList, "");

        TicketingInfo ticketingInfo = new TicketingInfo("", "");
        UpdateApiPassengerInfo passengerInfo = new UpdateApiPassengerInfo(booking, passInfoPassengerName, ticketingInfo, "");

        FrequentTravelerInfo frequentTravelerInfo = new FrequentTravelerInfo("", "");
        melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassengerFlightInfo srFlightInfo = new melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.PassengerFlightInfo(frequentTravelerInfo);

        CarrierInfo carrierInfo = new CarrierInfo(AppConstant.CARRIRCODE, checkInPnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber());
        DepartureInformation departureInformation = new DepartureInformation(checkInPnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0).getDetailedDepartureDate().getScheduled(),
                checkInPnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode());
        FlightInfo flightInfo = new FlightInfo(carrierInfo, departureInformation);
        UpdateApiIdentificationSearchParameters searchParams = new UpdateApiIdentificationSearchParameters(flightInfo, passengerInfo, srFlightInfo);

        List<FlightSegmentInfo> flightSegmentInfoList = new ArrayList<>();
        DepartureAirport departureAirport = new DepartureAirport(checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode(), "", "");
        melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.ArrivalAirport arrivalAirport = new melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.ArrivalAirport(checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getArrivalAirport().get(0).getLocationCode(), "", "");
        OperatingAirline operatingAirline = new OperatingAirline("", checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getOperatingAirline().getCode(),
                checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber(), "", "");
        List<Equipment> equipmentList = new ArrayList<>();
        equipmentList.add(new Equipment("", "", "", "", ""));
        MarketingAirline marketingAirline = new MarketingAirline("", "", "", "");

        // The departure time checks the scheduled value, while the arrival time checks the date
        // object. Either falls back to an empty string when AppUtils.hasValue rejects it.
        String departureDate = AppUtils.hasValue(checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getDetailedDepartureDate().getScheduled()) ?
                checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getDetailedDepartureDate().getScheduled() : "";
        String arrivalDate = AppUtils.hasValue(checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getDetailedArrivalDate()) ?
                checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getDetailedArrivalDate().getScheduled() : "";

        flightSegmentInfoList.add(new FlightSegmentInfo(departureAirport, arrivalAirport, operatingAirline, equipmentList,
                departureDate, arrivalDate, "", checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getrPH(), "", marketingAirline, checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getOperatingAirline().getFlightNumber(), "", ""));
        // The passenger's family RPH, name, ticket and document data all come from this adult's
        // PassengerInfo.
        FamilyInfo familyInfo = new FamilyInfo(adultPassengers.get(adultPassengerIndex).getFamilyRPH());
        PassengerInfo defaultPass = (adultPassengers.get(adultPassengerIndex));
        List<CheckInPassBookingReferenceID> checkInPassBookingReferenceIDList1 = new ArrayList<>();
        checkInPassBookingReferenceIDList1.add(new CheckInPassBookingReferenceID(companyName, "", "",
                "", pnr, ""));
        BookingInfo booking1 = new BookingInfo(checkInPassBookingReferenceIDList1);
        passInfoListPassengerName passengerName = new passInfoListPassengerName(defaultPass.getPassengerName().getNamePrefix(), defaultPass.getPassengerName().getGivenName(), defaultPass.getPassengerName().getMiddleName(),
                "", defaultPass.getPassengerName().getSurname(), defaultPass.getPassengerName().getNameSuffix(),
                defaultPass.getPassengerName().getNameTitle(), "");
        PassengerType passengerType = new PassengerType("", "", "", "", "");
        List<CouponInfo> couponInfoList = new ArrayList<>();
        // The flight's own coupon (one a leg, in flight order) is read only when AppUtils.isNotEmptyArray
        // returns true for the ticketing list and then for its first coupon list, and the list reaches
        // it; otherwise it is blank. The && stops before the second get(0) when the first call
        // returns false.
        int couponIndex = CheckInPassengerDetails.couponPosition(checkInPnrData.getFlightInfoDetails(), checkInPnrData.getFlightInfoDetails().get(indx));
        CouponInfo couponInfo = new CouponInfo(checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getrPH(),
                (AppUtils.isNotEmptyArray(defaultPass.getTicketingInfo()) && AppUtils.isNotEmptyArray(defaultPass.getTicketingInfo().get(0).getCouponInfo())
                        && couponIndex < defaultPass.getTicketingInfo().get(0).getCouponInfo().size()) ? defaultPass.getTicketingInfo().get(0).getCouponInfo().get(couponIndex).getCouponNumber() : "",
                "", "", "", "", "");
        couponInfoList.add(couponInfo);
        CityCodeOfIssue cityCodeOfIssue = new CityCodeOfIssue("", "", "");
        EpassReference epassReference = new EpassReference("", "");
        TicketingInfoList ticketingInfoList = new TicketingInfoList(couponInfoList, cityCodeOfIssue,
                (AppUtils.isNotEmptyArray(defaultPass.getTicketingInfo())) ? defaultPass.getTicketingInfo().get(0).getAirlineAccountingCode() : "",
                (AppUtils.isNotEmptyArray(defaultPass.getTicketingInfo())) ? defaultPass.getTicketingInfo().get(0).getFormAndSerialNumber() : "",
                "", "", "", "", "", "", "", "",
                "", "", epassReference);
        // Overwrites the apiInfo field with this passenger's first APIInfo when there is one;
        // otherwise the field keeps its previous value.
        if (!defaultPass.getaPIInfo().isEmpty()) {
            apiInfo = defaultPass.getaPIInfo().get(0);
        }

        List<String> apiInfoStringList = new ArrayList<>();
        apiInfoStringList.add("");
        List<melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DocumentInfo> documentInfoList = new ArrayList<>();
        DocHolderFormattedName docHolderFormattedName = new DocHolderFormattedName(defaultPass.getPassengerName().getNamePrefix(),
                defaultPass.getPassengerName().getGivenName(), defaultPass.getPassengerName().getMiddleName(), "",
                defaultPass.getPassengerName().getSurname(), defaultPass.getPassengerName().getNameSuffix(),
                defaultPass.getPassengerName().getNameTitle(), "");

        // The issue-country code is the first document's holder nationality, or an empty code when
        // the passenger has no APIInfo; both are tagged "ALPHA_2".
        List<Code> codeList = new ArrayList<>();
        if (defaultPass.getaPIInfo().isEmpty()) {
            codeList.add(new Code("", "ALPHA_2"));
        } else {
            codeList.add(new Code(defaultPass.getaPIInfo().get(0).getDocumentInfo().get(0).getDocHolderNationality(), "ALPHA_2"));
        }
        Codes codes = new Codes(codeList);
        DocIssueCountry docIssueCountry = new DocIssueCountry(codes, "");
        if (defaultPass.getaPIInfo().isEmpty()) {
            documentInfoList.add(new melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DocumentInfo(docHolderFormattedName, docIssueCountry, "", "", "", 0,
                    "", "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "",
                    "", "", ""));
        } else {
            // Copies ID, type, gender, birth date, expiry date and nationality from the first
            // document; Integer.valueOf throws NumberFormatException if docType is null or not a
            // decimal integer.
            documentInfoList.add(new melmeria.airlinesale.accelaero.models.request.UpdateApiInfo.DocumentInfo(docHolderFormattedName, docIssueCountry, "", "", defaultPass.getaPIInfo().get(0).getDocumentInfo().get(0).getDocID(), Integer.valueOf(defaultPass.getaPIInfo().get(0).getDocumentInfo().get(0).getDocType()),
                    defaultPass.getaPIInfo().get(0).getDocumentInfo().get(0).getGender(), defaultPass.getaPIInfo().get(0).getDocumentInfo().get(0).getBirthDate(), "", defaultPass.getaPIInfo().get(0).getDocumentInfo().get(0).getExpireDate(),
                    defaultPass.getaPIInfo().get(0).getDocumentInfo().get(0).getDocHolderNationality(),
                    defaultPass.getaPIInfo().get(0).getDocumentInfo().get(0).getDocHolderNationality(),
                    "", "", "", "", "", "", "", "", "", "",
                    "", "", "", ""));
        }
        // The infant indicator falls back to the string "false" when AppUtils.hasValue rejects the
        // passenger's own value.
        PassengerInfoList passengerInfoList = new PassengerInfoList(booking1, passengerName, passengerType, ticketingInfoList,
                AppUtils.hasValue(defaultPass.getInfantIndicator()) ? defaultPass.getInfantIndicator() : "false", defaultPass.getSequenceNumber(), defaultPass.getPartNumber(), defaultPass.getFamilyRPH(), defaultPass.getrPH(), null);

        List<UpdateApiPassengerFlightInfoList> updateApiPassengerFlightInfoLists = new ArrayList<>();
        PassengerFlightInfo passengerFlightInfo1 = null;

        // Picks the first adult flight entry whose passenger RPH is this adult's and whose flight
        // RPH is the first-leg RPH of flight indx.
        for (PassengerFlightInfo flightinf : adultFlightList) {
            if (flightinf.getPassengerRPH().equalsIgnoreCase(defaultPass.getrPH()) && flightinf.getFlightRPH().equalsIgnoreCase(checkInPnrData.getFlightInfoDetails().get(indx).getFlightLegInfo().get(0).getrPH())) {
                passengerFlightInfo1 = flightinf;
                break;
            }
        }

        String rph = passengerFlightInfo1.getPassengerRPH();
        Iterator<Map.Entry<String, PassengerInfo>> iterator = seatPassengerMap.entrySet().iterator();

        // For each map entry held by this passenger on this flight, one seat entry carries the
        // seat number cut from the end of the key; e.g. key "XXXYYY100112A" less flight key
        // "XXXYYY1001" gives "12A".
        if (seatPassengerMap != null && seatPassengerMap.size() > 0) {
            while (iterator.hasNext()) {
                Map.Entry<String, PassengerInfo> passengerInfoEntry = iterator.next();
                if (passengerInfoEntry.getValue().getrPH().equalsIgnoreCase(rph) && passengerInfoEntry.getKey().startsWith(buildFlightKey(indx))) {
                    String seatNumber = passengerInfoEntry.getKey().substring(buildFlightKey(indx).length());
                    // Written on every matching entry, so "updateseat" ends up holding the last
                    // one seen.
                    arguments.putString("updateseat", seatNumber);
                    SeatBoardingInfo seatBoardingInfo = new SeatBoardingInfo("",
                            seatNumber, "");
                    FrequentTravelerInfo frequentTravelerInfo1 = new FrequentTravelerInfo("", "");
                    updateApiPassengerFlightInfoLists.add(new UpdateApiPassengerFlightInfoList(seatBoardingInfo, frequentTravelerInfo1, passengerFlightInfo1.getFlightRPH(), "", passengerFlightInfo1.getPassengerRPH(), passengerFlightInfo1.getFlightSequence(),
                            passengerFlightInfo1.getCheckInStatus(), passengerFlightInfo1.getdCSSequenceNumber()));
                } else {
                    // Each entry that belongs to another passenger or flight adds a blank seat
                    // entry, but only while the map holds fewer entries than there are adults.
                    if (seatPassengerMap.size() < adultPassengers.size()) {
                        arguments.putString("updateseat", "");
                        SeatBoardingInfo seatBoardingInfo = new SeatBoardingInfo("",
                                "", "");
                        FrequentTravelerInfo frequentTravelerInfo1 = new FrequentTravelerInfo("", "");
                        updateApiPassengerFlightInfoLists.add(new UpdateApiPassengerFlightInfoList(seatBoardingInfo, frequentTravelerInfo1, passengerFlightInfo1.getFlightRPH(), "", passengerFlightInfo1.getPassengerRPH(), passengerFlightInfo1.getFlightSequence(),
                                passengerFlightInfo1.getCheckInStatus(), passengerFlightInfo1.getdCSSequenceNumber()));
                    }
                }

            }
        } else {
            // With no picks at all, the request carries one entry with a blank seat number for
            // this passenger and flight.
            arguments.putString("updateseat", "");
            SeatBoardingInfo seatBoardingInfo = new SeatBoardingInfo("",
                    "", "");
            FrequentTravelerInfo frequentTravelerInfo1 = new FrequentTravelerInfo("", "");
            updateApiPassengerFlightInfoLists.add(new UpdateApiPassengerFlightInfoList(seatBoardingInfo, frequentTravelerInfo1, passengerFlightInfo1.getFlightRPH(), "", passengerFlightInfo1.getPassengerRPH(), passengerFlightInfo1.getFlightSequence(),
                    passengerFlightInfo1.getCheckInStatus(), passengerFlightInfo1.getdCSSequenceNumber()));

        }

        // The request also carries the booking's message ID and the tenant code "SITA";
        // sendUpdateSeat is passed indx, not the raw flightIndex.
        CheckInPassengerUpdateSeat request = new CheckInPassengerUpdateSeat(searchParams, flightSegmentInfoList, familyInfo, passengerInfoList,
                updateApiPassengerFlightInfoLists, "", checkInPnrData.getMessageID(), "SITA");
        request.setApp(Utility.getAppInfo());
        UpdateSeatModel updateSeatModel = new UpdateSeatModel();
        updateSeatModel.setDataModel(request);
        sendUpdateSeat(updateSeatModel, indx, adultPassengerIndex);

    }

    /**
     * Submits the check-in built on an earlier screen, copies the returned check-in status, seat
     * and DCS sequence number into passengerFlightList, refreshes seatPassengerMap from the reply,
     * and then re-reads the booking through identifyPassenger when a seat-map passenger holds a
     * seat.
     */
    private void submitCheckIn() {
        activity.showProgressBar();
        // Requires a CheckInPassRequest stored as a Serializable under "request"; any other type
        // fails the cast.
        CheckInPassRequest dataModel = (CheckInPassRequest) arguments.getSerializable("request");
        CheckInDataModel checkInDataModel = new CheckInDataModel(dataModel);
        IApiClientnew apiInterface = ApiClientNew.getRequest();
        Call<CheckinResponse> call = apiInterface.checkInPassenger(checkInDataModel);
        call.enqueue(new Callback<CheckinResponse>() {

            @Override
            public void onResponse(Call<CheckinResponse> call, Response<CheckinResponse> response) {
                // Cleared before anything else in the reply, so a later round of seat updates may
                // submit again.
                seatUpdateDone = false;
                activity.hideProgressBar();
                CheckinResponse checkInSeatResponse = response.body();
                if (checkInSeatResponse != null) {
                    if (checkInSeatResponse.getData().getErrors().getError().isEmpty()) {
                        checkInSucceeded = true;
                        CheckInPassangerResponse checkInPassangerResponse = checkInSeatResponse.getData();
                        for (PassengerInfo_ passengerInfoResponse : checkInPassangerResponse.getPassengerInfo()) {
                            for (PassengerInfo seatMapPassenger : seatMapPassengers) {
                                // Because && binds tighter than ||, a pair matches when the ticket
                                // form-and-serial numbers agree, or when the first given names
                                // agree and both surnames are present and agree.
                                if (AppUtils.hasValue(passengerInfoResponse.getTicketingInfo())
                                        && seatMapPassenger.getTicketingInfo().get(0).getFormAndSerialNumber().equalsIgnoreCase(passengerInfoResponse.getTicketingInfo().get(0).getFormAndSerialNumber())
                                        || seatMapPassenger.getPassengerName().getGivenName().get(0).equalsIgnoreCase(passengerInfoResponse.getPassengerName().getGivenName().get(0))
                                        && AppUtils.hasValue(seatMapPassenger.getPassengerName().getSurname()) && AppUtils.hasValue(passengerInfoResponse.getPassengerName().getSurname())
                                        && seatMapPassenger.getPassengerName().getSurname().equalsIgnoreCase(passengerInfoResponse.getPassengerName().getSurname())) {
                                    // The reply's flight entries are found by the reply
                                    // passenger's RPH, while the local entries are found by the
                                    // seat-map passenger's RPH, so the two RPH values need not be
                                    // equal.
                                    for (PassengerFlightInfo passengerFlightInfo : passengerFlightList) {
                                        if (passengerFlightInfo.getPassengerRPH().equalsIgnoreCase(seatMapPassenger.getrPH())) {
                                            for (PassengerFlightInfo pFlightInfo : checkInPassangerResponse.getPassengerFlightInfo()) {
                                                if (pFlightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfoResponse.getrPH())) {
                                                    passengerFlightInfo.setCheckInStatus(pFlightInfo.getCheckInStatus());
                                                    passengerFlightInfo.setSeatBoardingInfo(pFlightInfo.getSeatBoardingInfo());
                                                    passengerFlightInfo.setdCSSequenceNumber(pFlightInfo.getdCSSequenceNumber());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Maps the reply's seats when the bundle's "checkInSeatMap" is exactly
                        // "{}"; the check below can then map them a second time.
                        boolean booleanSeatDetail = arguments.containsKey("checkInSeatMap");
                        String stringSeatDetail = arguments.getString("checkInSeatMap");
                        if (booleanSeatDetail && stringSeatDetail.equalsIgnoreCase("{}")) {
                            mapSeatsFromResponse(checkInSeatResponse);
                        }
                        if (seatPassengerMap != null && seatPassengerMap.size() >= 0) {
                            mapSeatsFromResponse(checkInSeatResponse);
                        }
                        // Calls identifyPassenger as soon as any pair has a seated local entry,
                        // and the return stops the loops, so it runs at most once per reply; with
                        // no seated entry the flow stops here with the progress bar already
                        // hidden.
                        for (PassengerInfo_ passengerInfoResponse : checkInPassangerResponse.getPassengerInfo()) {
                            for (PassengerInfo seatMapPassenger : seatMapPassengers) {
                                for (PassengerFlightInfo passengerFlightInfo : passengerFlightList) {
                                    if (passengerFlightInfo.getPassengerRPH().equalsIgnoreCase(seatMapPassenger.getrPH())) {
                                        for (PassengerFlightInfo pFlightInfo : checkInPassangerResponse.getPassengerFlightInfo()) {
                                            if (pFlightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfoResponse.getrPH()) && passengerFlightInfo.getSeatBoardingInfo() != null &&
                                                    passengerFlightInfo.getSeatBoardingInfo().getSeatNumber() != null &&
                                                    !TextUtils.isEmpty(passengerFlightInfo.getSeatBoardingInfo().getSeatNumber())) {
                                                identifyPassenger();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }


                    } else {
                        // An error reply resets the round state and shows the first error's text
                        // as a message, also sending it to analytics.
                        checkInState = 0;
                        if (checkInSeatResponse.getData().getErrors() != null) {
                            int errorCount = checkInSeatResponse.getData().getErrors().getError().size();
                            if (errorCount > 0) {
                                Utility.showMessageL(checkInSeatResponse.getData().getErrors().getError().get(0).getText());
                                AnalyticsUtility.logError(getActivity(), "", checkInSeatResponse.getMessage().getTitle(), checkInSeatResponse.getMessage().getDescription(), checkInSeatResponse.getData().getErrors().getError().get(0).getText().toString(), response.raw().request().url().toString(), AnalyticsUtility.Screens.WARNING_CHECK_IN_SCREEN, "checkin".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                            } else if (errorCount == 2 || errorCount == 3) {
                                Utility.showMessageL(checkInSeatResponse.getData().getErrors().getError().get(1).getText());
                                AnalyticsUtility.logError(getActivity(), "", checkInSeatResponse.getMessage().getTitle(), checkInSeatResponse.getMessage().getDescription(), checkInSeatResponse.getData().getErrors().getError().get(1).getText().toString(), response.raw().request().url().toString(), AnalyticsUtility.Screens.WARNING_CHECK_IN_SCREEN, "checkin".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                            }
                        }
                    }
                } else {
                    // A reply without a body shows the message parsed from the error body; an
                    // IOException while reading that body is only printed.
                    checkInState = 0;
                    try {
                        String finalError = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.WARNING_CHECK_IN_SCREEN, "checkin".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
                        Utility.showMessageL(finalError);
                    } catch (IOException exception) {
                        StackTraceUtility.printMelmeRiaStackTrace(exception);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckinResponse> call, Throwable t) {
                // A transport failure only hides the progress bar and resets checkInState, with no
                // message to the user.
                activity.hideProgressBar();
                checkInState = 0;
            }
        });
    }


    /**
     * Sends one seat update; submitSeats sets seatUpdatesPending before a round, and each
     * successful reply counts it down, so only the round's last successful reply goes on to the
     * check-in or identification step.
     */
    private void sendUpdateSeat(UpdateSeatModel updateSeatRequest, int flightIndex, int adultPassegerIndex) {
        IApiClientnew apiInterface = ApiClientNew.getRequest();
        Call<UpdateSeatResponse> call = apiInterface.updateSeat(updateSeatRequest);
        call.enqueue(new Callback<UpdateSeatResponse>() {
            @Override
            public void onResponse(Call<UpdateSeatResponse> call, Response<UpdateSeatResponse> response) {
                UpdateSeatResponse checkInSeatResponse = response.body();
                if (checkInSeatResponse != null) {
                    if (!AppUtils.hasValue(checkInSeatResponse.getData().getErrors()) || !AppUtils.isNotEmptyArray(checkInSeatResponse.getData().getErrors().getError())) {
                        // This is the first check-in flow, where checkInUpdateSeat is false. In
                        // the combined view, after a successful check-in, the round's last response
                        // calls identifyPassenger once, because seatsSubmitted is never cleared.
                        // Before that, the last response submits the check-in, once every seat is
                        // set. seatUpdateDone is reset in submitCheckIn's response.
                        if (--seatUpdatesPending > 0) {
                            return;
                        }
                        if ((arguments != null && arguments.containsKey("checkInUpdateSeat") && !arguments.getBoolean("checkInUpdateSeat"))) {
                            if (combinedViews) {
                                if (checkInSucceeded && !seatsSubmitted) {
                                    seatsSubmitted = true;
                                    identifyPassenger();
                                } else if (!seatUpdateDone) {
                                    seatUpdateDone = true;
                                    submitCheckIn();
                                }
                            } else {
                                if (!seatUpdateDone) {
                                    seatUpdateDone = true;
                                    submitCheckIn();
                                }
                            }
                        } else if (arguments != null && arguments.containsKey("checkInUpdateSeat") && arguments.getBoolean("checkInUpdateSeat")) {
                            identifyPassenger();

                        }
                    } else {
                        // The reply carries errors: one is shown (the second of several), and
                        // the check-in is not submitted.
                        checkInState = 0;
                        activity.hideProgressBar();
                        if (checkInSeatResponse.getData().getErrors().getError().size() == 1) {
                            activity.showToast(checkInSeatResponse.getData().getErrors().getError().get(0).getText());
                            AnalyticsUtility.logError(getActivity(), "", checkInSeatResponse.getMessage().getTitle(), checkInSeatResponse.getMessage().getDescription(), checkInSeatResponse.getData().getErrors().getError().get(0).getText(), response.raw().request().url().toString(), AnalyticsUtility.Screens.SEATS_CHECK_IN_SCREEN, "checkin".toLowerCase(), "", createAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            activity.showToast(checkInSeatResponse.getData().getErrors().getError().get(1).getText());
                            AnalyticsUtility.logError(getActivity(), "", checkInSeatResponse.getMessage().getTitle(), checkInSeatResponse.getMessage().getDescription(), checkInSeatResponse.getData().getErrors().getError().get(1).getText(), response.raw().request().url().toString(), AnalyticsUtility.Screens.SEATS_CHECK_IN_SCREEN, "checkin".toLowerCase(), "", createAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    // A reply without a body only hides the progress bar.
                    activity.hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<UpdateSeatResponse> call, Throwable t) {
                // A transport failure hides the progress bar and resets checkInState without
                // showing a message.
                activity.hideProgressBar();
                checkInState = 0;
            }
        });
    }

    /**
     * Re-reads the booking with the "FNDBOK" action, replaces checkInPnrData and
     * passengerFlightList with the result, and then either starts the second seat round or opens
     * the success screen, depending on combinedViews, the number of picks and checkInState.
     */
    private void identifyPassenger() {
        activity.showProgressBar();
        IApiClientnew apiInterface = ApiClientNew.getRequest();
        IndentifyPassRequest dataModel = new IndentifyPassRequest();
        IdentifyPass identifyPass = new IdentifyPass();
        String airportCode = "";
        // This local pnr hides the field; it takes the first passenger's first booking reference
        // ID, and stays empty when any part of that path is missing.
        String pnr = "";
        String departureDate = "";
        if (checkInPnrData != null && checkInPnrData.getFlightInfoDetails() != null
                && checkInPnrData.getFlightInfoDetails().size() > 0
                && checkInPnrData.getFlightInfoDetails().get(0).getFlightLegInfo() != null
                && checkInPnrData.getPassengerInfo().size() > 0) {
            PassengerInfo passInfo = checkInPnrData.getPassengerInfo().get(0);
            if (passInfo != null && passInfo.getBookingInfo() != null
                    && passInfo.getBookingInfo().getBookingReferenceID() != null
                    && passInfo.getBookingInfo().getBookingReferenceID().size() > 0
                    && passInfo.getBookingInfo().getBookingReferenceID().get(0).getiD() != null) {
                pnr = passInfo.getBookingInfo().getBookingReferenceID().get(0).getiD();
            }
            // Airport code and departure date come from flight 0's first leg; they stay empty when
            // the booking has no flights or no passengers.
            airportCode = checkInPnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0).getDepartureAirport().getLocationCode();
            departureDate = checkInPnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0).getDepartureDate();
        }
        identifyPass.setApp(Utility.getAppInfo());
        identifyPass.setAction("FNDBOK");
        identifyPass.setTenentCode("SITA");
        identifyPass.setAirportcode(airportCode);
        identifyPass.setDeparturedate(departureDate);
        identifyPass.setPnr(pnr);

        dataModel.setDataModel(identifyPass);
        Call<CheckInPnrResponse> call = apiInterface.identifyPassenger(dataModel);
        call.enqueue(new Callback<CheckInPnrResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckInPnrResponse> call, @NotNull Response<CheckInPnrResponse> response) {
                activity.hideProgressBar();
                CheckInPnrResponse retrieveReservationResponse = response.body();
                if (retrieveReservationResponse != null) {
                    List<FlightInfoDetail> flightSegmentList = retrieveReservationResponse.getData().getFlightInfoDetails();
                    List<FlightInfoDetail> existingFlightSegmentList = checkInPnrData.getFlightInfoDetails();

                    // Only when the reply has more segments than the stored booking are the extra
                    // ones dropped: a segment is kept if any of its legs shares an RPH with any
                    // stored leg. E.g. stored legs {1, 2} and reply segments with legs {1}, {2},
                    // {3} leave the first two.
                    if (flightSegmentList.size() > existingFlightSegmentList.size()) {
                        List<FlightInfoDetail> flightSegmentListToBeDeleted = new ArrayList<>();
                        newSegments:
                        for (FlightInfoDetail flightSegmentInfo : flightSegmentList) {
                            for (FlightInfoDetail existingFlightSegmentInfo : existingFlightSegmentList) {
                                boolean isExisting = false;
                                for (FlightLegInfo flightLegInfo : flightSegmentInfo.getFlightLegInfo()) {
                                    for (FlightLegInfo existingFlightLegInfo : existingFlightSegmentInfo.getFlightLegInfo()) {
                                        // If the existing flight is in the response, this segment is kept
                                        if (AppUtils.isMatchString(existingFlightLegInfo.getrPH(), flightLegInfo.getrPH())) {
                                            isExisting = true;
                                            break;
                                        }
                                    }
                                    if (isExisting) {
                                        break;
                                    }
                                }
                                if (isExisting) {
                                    continue newSegments;
                                }
                            }
                            // No match found, so the segment was newly added at the backend.
                            // Add item to delete it later to avoid concurrent modification exception
                            flightSegmentListToBeDeleted.add(flightSegmentInfo);
                        }
                        // The removal changes the reply's own list, which the next line makes the
                        // new checkInPnrData, so the screen keeps only the flights it started
                        // with.
                        flightSegmentList.removeAll(flightSegmentListToBeDeleted);
                    }

                    checkInPnrData = retrieveReservationResponse.getData();
                    CheckInPnrData checkInData = retrieveReservationResponse.getData();
                    Utility.saveBoardingPassIfSegmentOpenForCheckIn(checkInData);
                    // A reply with no flight entries leaves the old passengerFlightList in place.
                    if (checkInData.getPassengerFlightInfo() != null && checkInData.getPassengerFlightInfo().size() > 0) {
                        passengerFlightList.clear();
                        passengerFlightList.addAll(checkInData.getPassengerFlightInfo());
                    }
                    // In the combined view with zero picks or at least two: state 0 starts the
                    // second round with submitSeats(1), and state 1 resets and opens the success
                    // screen. E.g. two adults: submitSeats(0), last reply, submitCheckIn, identify
                    // (state 0 to 1), submitSeats(1), last reply, identify (state 1 to 0),
                    // success. One pick, or no combined view, goes straight to success.
                    if ((AppUtils.hasValue(combinedViews) && combinedViews && seatPassengerMap != null && seatPassengerMap.size() >= 2 && checkInState == 0)
                            || (AppUtils.hasValue(combinedViews) && combinedViews && seatPassengerMap != null && seatPassengerMap.size() == 0 && checkInState == 0)) {
                        checkInState = 1;
                        submitSeats(1);
                    } else if ((AppUtils.hasValue(combinedViews) && combinedViews && seatPassengerMap != null && seatPassengerMap.size() >= 2 && checkInState == 1)
                            || (AppUtils.hasValue(combinedViews) && combinedViews && seatPassengerMap != null && seatPassengerMap.size() == 0 && checkInState == 1)) {
                        checkInState = 0;
                        if (arguments != null && arguments.containsKey("checkInUpdateSeat") && arguments.getBoolean("checkInUpdateSeat")) {
                            proceedToSuccess(false, false);
                        }
                        if (arguments != null && arguments.containsKey("checkInUpdateSeat") && !arguments.getBoolean("checkInUpdateSeat")) {
                            proceedToSuccess(false, false);
                        }
                    } else {
                        // Both checks open the success screen whichever value "checkInUpdateSeat"
                        // holds; nothing happens when the key is absent.
                        if (arguments != null && arguments.containsKey("checkInUpdateSeat") && arguments.getBoolean("checkInUpdateSeat")) {
                            proceedToSuccess(false, false);
                        }
                        if (arguments != null && arguments.containsKey("checkInUpdateSeat") && !arguments.getBoolean("checkInUpdateSeat")) {
                            proceedToSuccess(false, false);
                        }
                    }
                } else {
                    // A reply without a body first shows response.message(); when that text is
                    // empty, the message parsed from the error body is shown and logged instead.
                    checkInState = 0;
                    activity.showToast(response.message());
                    if (response.message().isEmpty()) {
                        try {
                            String finalMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            activity.showToast(finalMessage);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.SEATS_CHECK_IN_SCREEN, "checkin".toLowerCase(), "", createAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckInPnrResponse> call, @NonNull Throwable t) {
                // A transport failure resets checkInState and shows the failure's message.
                checkInState = 0;
                activity.hideProgressBar();
                Utility.showMessageL(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.SEATS_CHECK_IN_SCREEN, "checkin".toLowerCase(), "", null, AnalyticsUtility.ErrorType.Toast);
            }
        });

    }

    /**
     * Binds the views and wires the clicks; it reads checkInPnrData, so readArguments must have
     * run first, and the seat layout and select button stay hidden until loadSeatMap shows them.
     */
    private void initViews(View view) {
        view.findViewById(R.id.iv_checkin_seat_back).setOnClickListener(this);
        leftSeatList = view.findViewById(R.id.recyclerViewLeft);
        rightSeatList = view.findViewById(R.id.recyclerViewRight);
        centerSeatList = view.findViewById(R.id.recyclerViewcenter);
        seatLayout = view.findViewById(R.id.rl_checkin_seat);
        selectSeatButton = view.findViewById(R.id.bt_select_seat);
        passengerContainer = view.findViewById(R.id.ll_passenger);
        leftArrow = view.findViewById(R.id.iv_left_arrow);
        rightArrow = view.findViewById(R.id.iv_right_arrow);
        // Marks flight 0 as selected before setupAdapters builds the header adapter.
        selectFirstHeader();
        setupAdapters(view);
        seatLayout.setVisibility(View.GONE);
        selectSeatButton.setVisibility(View.GONE);
        // The scroll arrows appear only when the booking has more than two flights.
        if (checkInPnrData.getFlightInfoDetails().size() > 2) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        selectSeatButton.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    /**
     * The header strip scrolls horizontally; the seat grids have three columns per side, and the
     * centre list shows one label per row of the left side.
     */
    private void setupAdapters(View view) {
        headerList = view.findViewById(R.id.recycler_view_seat_header);
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        headerList.setLayoutManager(headerLayoutManager);
        headerList.setHasFixedSize(true);
        headerAdapter = new CheckInSeatHeaderAdapter(activity, checkInPnrData);
        headerList.setAdapter(headerAdapter);
        // The adapters receive leftSeats and rightSeats, the list objects that loadSeatMap clears,
        // refills and then notifies the adapters about.
        leftSeatAdapter = new CheckInSeatAdapter(activity, leftSeats, this, LEFT_LIST_TYPE);
        leftSeatList.setLayoutManager(new GridLayoutManager(activity, 3));
        leftSeatList.setAdapter(leftSeatAdapter);
        leftSeatList.setPadding(10, 0, 0, 0);
        rightSeatAdapter = new CheckInSeatAdapter(activity, rightSeats, this, RIGHT_LIST_TYPE);
        rightSeatList.setLayoutManager(new GridLayoutManager(activity, 3));
        rightSeatList.setAdapter(rightSeatAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        centerSeatList.setLayoutManager(layoutManager);
        centerSeatList.setHasFixedSize(true);
        seatNumberAdapter = new SeatNumberCheckInAdapter();
        centerSeatList.setAdapter(seatNumberAdapter);

    }

    /**
     * Stores the seat map, passenger lists and booking data for the success screen and opens it;
     * in the manage-booking flow the passenger lists and booking go to CheckInDataManager instead
     * of the bundle. Both flag parameters are written to the bundle as they are.
     */
    private void proceedToSuccess(boolean isBoardingPassSupported, boolean isBoardingEmailSupported) {
        ArrayList<PassengerInfo> passInfoArray = new ArrayList<>();
        // Points the shared API client back at the fixed base address and rebuilds it before the
        // next screen uses it; backPress and onDetach do the same.
        ApiClientNew.baseURL = "https://androidapi.airline.example/mobile-engine/api/";

        ApiClientNew.init(IApiClientnew.class);
        adultPassengers.clear();
        Map<String, String> mappedKeys = new HashMap<>();
        // Merges only when an earlier map exists; otherwise the current seatPassengerMap is stored
        // as it is.
        if (previousSeatPassengerMap != null && previousSeatPassengerMap.size() > 0) {
            Iterator<Map.Entry<String, PassengerInfo>> iterator = previousSeatPassengerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PassengerInfo> entry = iterator.next();
                String key = entry.getKey();
                PassengerInfo value = entry.getValue();
                String trimmedKey = trimSeatKey(key);
                // Index entry for the earlier map: passenger RPH, "_", and the trimmed key; e.g.
                // RPH "2" and key "XXXYYY100112A" give "2_XXXYYY100112A".
                mappedKeys.put(value.getrPH() + "_" + trimmedKey, key);
            }
            // Now merge seatPassengerMap into previousSeatPassengerMap
            iterator = seatPassengerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PassengerInfo> entry = iterator.next();
                String newKey = entry.getKey();
                PassengerInfo newValue = entry.getValue();
                String trimmedKey = trimSeatKey(newKey);

                // Look for existing entry
                String oldKey = mappedKeys.get(newValue.getrPH() + "_" + trimmedKey);
                // A current entry with the same RPH and trimmed key replaces the earlier one under
                // the new key and keeps the earlier PassengerInfo; any other current entry is
                // added as it stands.
                if (oldKey != null) {
                    // Found old entry: move its PassengerInfo under the new key
                    PassengerInfo existing = previousSeatPassengerMap.remove(oldKey);
                    previousSeatPassengerMap.put(newKey, existing);
                } else {
                    previousSeatPassengerMap.put(newKey, newValue);     // Key doesn't exist yet, just add it
                }
            }
        }
        // The earlier map wins whenever it holds entries, since the merge has already folded the
        // current picks into it.
        HashMap<String, PassengerInfo> seatDetails = previousSeatPassengerMap != null && previousSeatPassengerMap.size() > 0 ? previousSeatPassengerMap : seatPassengerMap;
        String json = GsonUtils.getJson(seatDetails);
        arguments.putString("checkInSeatMap", json);
        arguments.putBoolean("isBoardingPassSupported", isBoardingPassSupported);
        arguments.putBoolean("isBoardingEmailSupported", isBoardingEmailSupported);
        Collections.sort(passengerList, ComparatorService.SORT_PASSENGER_BY_RPH);
        // adultPassengers is rebuilt from the seat-map passengers here rather than from
        // passengerList, and their flight entries get status "2" and are appended to
        // adultFlightList.
        for (PassengerInfo passengerInfo : seatMapPassengers) {
            if (AppUtils.hasValue(passengerInfo.getPassengerType()) && !TextUtils.isEmpty(passengerInfo.getPassengerType().getCode()) && !passengerInfo.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                adultPassengers.add(passengerInfo);
                for (PassengerFlightInfo passengerFlightInfo : passengerFlightList) {
                    if (passengerFlightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfo.getrPH())) {
                        passengerFlightInfo.setCheckInStatus("2");
                        adultFlightList.add(passengerFlightInfo);
                    }
                }
            }
        }
        if (!manageBookingFlow) {
            arguments.putParcelableArrayList("checkInAdultParcableArray", adultPassengers);
        } else {
            checkInDataManager.setAdultPassengerList(adultPassengers);
        }
        // Gives passInfoArray the booking passengers whose RPH appears in the incoming
        // "checkInAllPaxParcableArray", in booking order; it stays empty when that array or
        // passengerList is empty.
        if (getArguments() != null && getArguments().containsKey("checkInAllPaxParcableArray") && getArguments().getParcelableArrayList("checkInAllPaxParcableArray") != null &&
                getArguments().getParcelableArrayList("checkInAllPaxParcableArray").size() > 0 && passengerList != null && passengerList.size() > 0) {
            ArrayList<PassengerInfo> parcelablePassArray = getArguments().getParcelableArrayList("checkInAllPaxParcableArray");
            if (checkInPnrData != null && checkInPnrData.getPassengerInfo() != null) {
                List<PassengerInfo> pnrListPassangers = checkInPnrData.getPassengerInfo();
                // Create a Set of RPH values from parcelablePassArray
                Set<String> parcelableRphSet = new HashSet<>();
                for (PassengerInfo passengerInfo : parcelablePassArray) {
                    parcelableRphSet.add(passengerInfo.getrPH());
                }
                // Filter passengers from pnrListPassangers that exist in parcelableRphSet
                List<PassengerInfo> filteredPassengers = new ArrayList<>();
                for (PassengerInfo passenger : pnrListPassangers) {
                    if (parcelableRphSet.contains(passenger.getrPH())) {
                        filteredPassengers.add(passenger);
                    }
                }
                // Add the filtered passengers into passInfoArray
                passInfoArray.addAll(filteredPassengers);
                // Collect the RPH values already in passInfoArray
                Set<String> passInfoRphSet = new HashSet<>();
                for (PassengerInfo passInfo : passInfoArray) {
                    passInfoRphSet.add(passInfo.getrPH());
                }
                // Add filtered passengers whose RPH values are not yet in passInfoArray
                for (PassengerInfo passenger : filteredPassengers) {
                    if (!passInfoRphSet.contains(passenger.getrPH())) {
                        passInfoArray.add(passenger);
                        passInfoRphSet.add(passenger.getrPH()); // Mark it as added
                    }
                }
            }
        }
        // An empty passInfoArray is still stored, replacing the incoming passenger array.
        if (!manageBookingFlow) {
            arguments.putParcelableArrayList("checkInAllPaxParcableArray", passInfoArray);
            arguments.putParcelableArrayList("checkInAllFlightParcableArray", passengerFlightList);
        } else {
            checkInDataManager.setPassengerInfos(passInfoArray);
        }
        arguments.putParcelableArrayList("checkInSeatMapPaxParcableArray", seatMapPassengers);
        InsiderUtility.trackEvent("checked_in");
        if (!manageBookingFlow) {
            arguments.putParcelable("DATA", checkInPnrData);
        } else {
            checkInDataManager.setCheckInPnrData(checkInPnrData);
        }
        if (AppUtils.hasValue(combinedViews)) {
            arguments.putBoolean("isCombinedViews", combinedViews);
        }
        arguments.putBoolean("manageBookingCheckInFlow", manageBookingFlow);
        // The success screen gets this same arguments bundle, with every key written above.
        activity.replaceFragment(R.id.fl_main, new CheckinSuccessFragment(), true, arguments);
    }

    /**
     * Removes every entry held by this passenger whose key starts with flightKey, and marks each
     * freed seat available in the grids currently drawn; the iterator's remove keeps the loop
     * valid while it deletes.
     */
    private void removeSeatSelection(PassengerInfo passengerInfo, String flightKey) {
        Iterator<Map.Entry<String, PassengerInfo>> iterator = seatPassengerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PassengerInfo> entry = iterator.next();
            String key = entry.getKey();
            PassengerInfo value = entry.getValue();
            if (key.startsWith(flightKey) && value.getrPH().equalsIgnoreCase(passengerInfo.getrPH())) {
                markSeatAvailable(flightKey, entry.getKey());
                iterator.remove();
            }
        }
    }

    /**
     * Sets availability "1" on each drawn seat, on either side, whose flight key plus seat number
     * equals seatCode ignoring case; seats of a flight not currently drawn are left untouched.
     */
    private void markSeatAvailable(String flightKey, String seatCode) {
        for (AirSeat airSeat : leftSeats) {
            if ((flightKey + airSeat.getSeatNumber()).equalsIgnoreCase(seatCode)) {
                airSeat.setSeatAvailability("1");
            }
        }
        for (AirSeat airSeat : rightSeats) {
            if ((flightKey + airSeat.getSeatNumber()).equalsIgnoreCase(seatCode)) {
                airSeat.setSeatAvailability("1");
            }
        }
    }


    /**
     * Loads the booking, flags and passenger lists from the arguments (or from CheckInDataManager
     * in the manage-booking flow), then derives adultPassengers and adultFlightList; it expects a
     * non-null arguments bundle.
     */
    private void readArguments() {
        arguments = getArguments();
        manageBookingFlow = arguments.getBoolean("manageBookingCheckInFlow");
        if (!manageBookingFlow) {
            checkInPnrData = arguments.getParcelable("DATA");
        } else {
            checkInPnrData = checkInDataManager.getCheckInPnrData();
        }
        whereToSeat = arguments.getInt("wheretoseat");
        pnr = arguments.getString("checkinPnr");
        if (arguments.containsKey("isCombinedViews")) {
            combinedViews = arguments.getBoolean("isCombinedViews");
        }
        // whereToSeat 1 or 2 replaces the lists with the ones passed in. Any other value refills
        // the lists with the booking's own passengers and flight entries (the view is created
        // again when the user comes back to this screen) and leaves seatMapPassengers empty.
        if (whereToSeat == 1 || whereToSeat == 2) {
            if (!manageBookingFlow) {
                passengerFlightList = arguments.getParcelableArrayList("PASS_FLIGHT_LIST");
            } else {
                passengerFlightList = checkInDataManager.getPassFlightInfos();
            }
            passengerList = arguments.getParcelableArrayList("PARCABLE_ARRAY");
            seatMapPassengers = arguments.getParcelableArrayList("checkInSeatMapPaxParcableArray");
        } else {
            passengerList.clear();
            passengerFlightList.clear();
            passengerList.addAll(checkInPnrData.getPassengerInfo());
            passengerFlightList.addAll(checkInPnrData.getPassengerFlightInfo());
        }

        // Sorted by RPH, so adultPassengers follows RPH order and buildUpdateSeatRequest's indexes
        // follow it too.
        Collections.sort(passengerList, ComparatorService.SORT_PASSENGER_BY_RPH);
        adultPassengers.clear();
        adultFlightList.clear();
        for (PassengerInfo passengerInfo : passengerList) {
            if (AppUtils.hasValue(passengerInfo.getPassengerType()) && !TextUtils.isEmpty(passengerInfo.getPassengerType().getCode()) && !passengerInfo.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                adultPassengers.add(passengerInfo);
                for (PassengerFlightInfo passengerFlightInfo : passengerFlightList) {
                    if (passengerFlightInfo.getPassengerRPH().equalsIgnoreCase(passengerInfo.getrPH())) {
                        passengerFlightInfo.setCheckInStatus("2");
                        adultFlightList.add(passengerFlightInfo);
                    }
                }
            }
        }
        // Runs only in the update-seat flow, when "checkInUpdateSeat" is true.
        if (arguments != null && arguments.containsKey("checkInUpdateSeat") && arguments.getBoolean("checkInUpdateSeat")) {
            String seatMapJson = arguments.getString("checkInSeatMap");
            updateSeatPassengers = arguments.getParcelableArrayList("checkInSeatMapPaxParcableArray");
            List<PassengerInfo> passengerInfoList = new ArrayList<>();
            // Seat-map passengers missing from updateSeatPassengers are appended, and the earlier
            // map is parsed, only when updateSeatPassengers is not longer; e.g. seat-map RPHs {1,
            // 2, 3} and update RPHs {1, 3} give {1, 3, 2}.
            if (updateSeatPassengers.size() <= seatMapPassengers.size()) {
                for (PassengerInfo seatMapPassenger : seatMapPassengers) {
                    boolean isVisible = false;
                    for (PassengerInfo updatedSeatPassenger : updateSeatPassengers) {
                        if (seatMapPassenger.getrPH().equalsIgnoreCase(updatedSeatPassenger.getrPH())) {
                            isVisible = true;
                            break;
                        } else {
                            isVisible = false;
                        }
                    }
                    if (!isVisible) {
                        passengerInfoList.add(seatMapPassenger);
                    }
                }
                updateSeatPassengers.addAll(passengerInfoList);
                previousSeatPassengerMap = (HashMap<String, PassengerInfo>) GsonUtils.parseJson(seatMapJson, new TypeToken<HashMap<String, PassengerInfo>>() {
                }.getType());
            }
        }
    }

    /**
     * Records the seats the booking already holds on this flight: for each passenger with a type
     * other than "IN", each flight entry on this flight's first leg with a non-empty seat adds one
     * map entry. Unlike the tap path, no earlier entry is removed first.
     */
    private void mapSeatsForFlight(int flightIndex) {

        for (int i = 0; i < passengerList.size(); i++) {
            if (passengerList.get(i).getPassengerType() != null
                    && !passengerList.get(i).getPassengerType().getCode().equalsIgnoreCase("IN")) {
                for (PassengerFlightInfo flightDetail : passengerFlightList) {
                    boolean isMatch = checkInPnrData.getFlightInfoDetails().get(flightIndex).getFlightLegInfo().get(0).getrPH().equalsIgnoreCase(flightDetail.getFlightRPH()) &&
                            flightDetail.getPassengerRPH().equalsIgnoreCase(passengerList.get(i).getrPH());
                    if (isMatch && !TextUtils.isEmpty(flightDetail.getSeatBoardingInfo().getSeatNumber())) {
                        String key = buildFlightKey(flightIndex);
                        seatPassengerMap.put(key + flightDetail.getSeatBoardingInfo().getSeatNumber(), passengerList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Puts the check-in reply's seats into seatPassengerMap, dropping each passenger's earlier
     * entry on the same flight first. The reply's flight i is keyed with checkInPnrData's flight
     * i, so both must list flights in the same order, and the reply may not have more flights.
     */
    private void mapSeatsFromResponse(CheckinResponse checkInSeatResponse) {

        for (int i = 0; i < checkInSeatResponse.getData().getFlightInfoDetails().size(); i++) {
            for (int j = 0; j < seatMapPassengers.size(); j++) {
                if (AppUtils.hasValue(seatMapPassengers.get(j).getPassengerType()) && AppUtils.hasValue(
                        seatMapPassengers.get(j).getPassengerType().getCode().trim())
                        && !seatMapPassengers.get(j).getPassengerType().getCode().equalsIgnoreCase("IN")) {
                    for (PassengerFlightInfo flightDetail : checkInSeatResponse.getData().getPassengerFlightInfo()) {
                        boolean isMatch = checkInSeatResponse.getData().getFlightInfoDetails().get(i).getFlightLegInfo().get(0).getrPH().equalsIgnoreCase(flightDetail.getFlightRPH()) &&
                                flightDetail.getPassengerRPH().equalsIgnoreCase(seatMapPassengers.get(j).getrPH());
                        if (isMatch && !TextUtils.isEmpty(flightDetail.getSeatBoardingInfo().getSeatNumber())) {
                            String key = buildFlightKeyFor(i, checkInPnrData);
                            removeSeatSelection(seatMapPassengers.get(j), key);
                            seatPassengerMap.put(key + flightDetail.getSeatBoardingInfo().getSeatNumber(), seatMapPassengers.get(j));
                        }
                    }
                }
            }
        }
        // The refreshed map is saved as JSON under "checkInSeatMap", where submitCheckIn's "{}"
        // test and proceedToSuccess read it.
        if (AppUtils.hasValue(seatPassengerMap)) {
            String json = GsonUtils.getJson(seatPassengerMap);
            arguments.putString("checkInSeatMap", json);
        }

    }

    /**
     * Needs at least one flight with one leg.
     */
    private void selectFirstHeader() {
        checkInPnrData.getFlightInfoDetails().get(0).getFlightLegInfo().get(0).setHeaderSelected(true);
    }

    /**
     * Redraws the seat grids for one flight from its cached reply: column group 0 of a cabin fills
     * the left grid, and group 1 fills the right. With two or more cabins, only the first two are
     * drawn, the first cabin's rows above the second's on each side.
     */
    private void loadSeatMap(int flightIndex) {
        leftSeats.clear();
        rightSeats.clear();
        seatLayout.setVisibility(View.VISIBLE);
        selectSeatButton.setVisibility(View.VISIBLE);
        // Both adapters are told the flight key and index, so their seat keys match the ones in
        // seatPassengerMap.
        String key = buildFlightKey(flightIndex);
        leftSeatAdapter.setAdapterData(key, flightIndex);
        rightSeatAdapter.setAdapterData(key, flightIndex);
        DetailSeatResponse response = seatDetailResponses.get(key);
        if (AppUtils.hasValue(response) && AppUtils.hasValue(response.getLccSeatMapDetailDTO())) {
            List<CabinClass> cabinClasses = response.getLccSeatMapDetailDTO().getCabinClass();
            List<AirColumnGroup> airColumnGroup = new ArrayList<>();
            for (CabinClass cabinClass : cabinClasses) {
                airColumnGroup.addAll(cabinClass.getAirRowGroupDTOs().get(0).getAirColumnGroups());
            }
            List<AirRow> airRows = new ArrayList<>();
            List<AirRow> cenCabinAirRows = new ArrayList<>();

            if (cabinClasses.size() > 1) {
                //get Business Class AirRows
                List<AirColumnGroup> businesscolumnGroups = cabinClasses.get(0).getAirRowGroupDTOs().get(0).getAirColumnGroups();
                List<AirColumnGroup> cenCabinColumnGroups = cabinClasses.get(1).getAirRowGroupDTOs().get(0).getAirColumnGroups();
                List<AirRow> busLeftCabinAirRows = new ArrayList<>(businesscolumnGroups.get(0).getAirRows());
                //so that business class seat map will be symetrical
                for (int h = 0; h < busLeftCabinAirRows.size(); h++) {
                    // Each grid has three columns, so a row with fewer than three seats gets a
                    // spacer seat at position 1, e.g. seats [A, C] become [A, spacer, C] and stay
                    // aligned with the rows below.
                    if (busLeftCabinAirRows.get(h).getAirSeats().size() < 3) {
                        busLeftCabinAirRows.get(h).getAirSeats().add(1, AirSeat.getBusinessClassSeatSpace().setBusinessClassEmptySeat(Boolean.TRUE));
                    }
                }
                // A spacer row ends the first cabin on each side, before the second cabin's rows.
                // The rows are copies, so the cached response never gets the spacer.
                busLeftCabinAirRows.add(AirRow.getBusinessClassSpaceAirRow());
                busLeftCabinAirRows.toString();


                List<AirRow> busRightCabinAirRows = new ArrayList<>(businesscolumnGroups.get(1).getAirRows());
                //so that business class seat map will be symetrical
                for (int h = 0; h < busRightCabinAirRows.size(); h++) {
                    if (busRightCabinAirRows.get(h).getAirSeats().size() < 3) {
                        busRightCabinAirRows.get(h).getAirSeats().add(1, AirSeat.getBusinessClassSeatSpace().setBusinessClassEmptySeat(Boolean.TRUE));
                    }
                }
                busRightCabinAirRows.add(AirRow.getBusinessClassSpaceAirRow());
                busLeftCabinAirRows.toString();


                List<AirRow> cenLeftCabinAirRows = cenCabinColumnGroups.get(0).getAirRows();
                List<AirRow> cenRightCabinAirRows = cenCabinColumnGroups.get(1).getAirRows();

                //left side: business class rows followed by the second cabin's rows
                airRows.addAll(busLeftCabinAirRows);
                airRows.addAll(cenLeftCabinAirRows);

                //right side: business class rows followed by the second cabin's rows
                cenCabinAirRows.addAll(busRightCabinAirRows);
                cenCabinAirRows.addAll(cenRightCabinAirRows);

            } else {
                // One cabin: its two column groups give the left and right sides with no padding
                // and no spacer row.
                List<AirColumnGroup> cenCabinColumnGroups = cabinClasses.get(0).getAirRowGroupDTOs().get(0).getAirColumnGroups();

                List<AirRow> cenLeftCabinAirRows = cenCabinColumnGroups.get(0).getAirRows();
                List<AirRow> cenRightCabinAirRows = cenCabinColumnGroups.get(1).getAirRows();

                //left side AirRows
                airRows.addAll(cenLeftCabinAirRows);
                //right side AirRows
                cenCabinAirRows.addAll(cenRightCabinAirRows);

            }
            // Row labels come from the left side's rows only, so that side's row count sets the
            // centre column's length.
            seatNumberAdapter.addAll(airRows);
            // Seats are flattened row after row; the three-column grid then wraps them back into
            // rows.
            for (int i = 0; i < airRows.size(); i++) {
                leftSeats.addAll(airRows.get(i).getAirSeats());

            }
            for (int i = 0; i < cenCabinAirRows.size(); i++) {
                rightSeats.addAll(cenCabinAirRows.get(i).getAirSeats());
            }
            leftSeatAdapter.notifyDataSetChanged();
            rightSeatAdapter.notifyDataSetChanged();
            seatNumberAdapter.notifyDataSetChanged();

        } else {
            // Shown when the flight has no cached reply or the reply holds no seat-map details;
            // the grids stay empty.
            activity.showToast(getResources().getString(R.string.seat_map_not_available));
            AnalyticsUtility.logError(getActivity(), getResources().getString(R.string.seat_map_not_available), "", "", "", "", AnalyticsUtility.Screens.SEATS_CHECK_IN_SCREEN, "checkin".toLowerCase(), "", createAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);

        }
    }


    /**
     * Keeps the three lists at the same vertical offset: a scroll of dy on one list scrolls the
     * other two by dy.
     */
    private void setupScrollSync() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView == leftSeatList) {
                    // Each target loses the listener during its scrollBy, so the onScrolled that
                    // scroll causes cannot bounce back and loop; the listener is then added back.
                    rightSeatList.removeOnScrollListener(this);
                    rightSeatList.scrollBy(0, dy);
                    rightSeatList.addOnScrollListener(this);
                    centerSeatList.removeOnScrollListener(this);
                    centerSeatList.scrollBy(0, dy);
                    centerSeatList.addOnScrollListener(this);
                } else if (recyclerView == rightSeatList) {
                    leftSeatList.removeOnScrollListener(this);
                    leftSeatList.scrollBy(0, dy);
                    leftSeatList.addOnScrollListener(this);
                    centerSeatList.removeOnScrollListener(this);
                    centerSeatList.scrollBy(0, dy);
                    centerSeatList.addOnScrollListener(this);
                } else if (recyclerView == centerSeatList) {
                    leftSeatList.removeOnScrollListener(this);
                    leftSeatList.scrollBy(0, dy);
                    leftSeatList.addOnScrollListener(this);
                    rightSeatList.removeOnScrollListener(this);
                    rightSeatList.scrollBy(0, dy);
                    rightSeatList.addOnScrollListener(this);
                }
            }
        };
        // The centre list starts without the listener and first receives it when a side list's
        // scroll adds it back after moving the centre list.
        rightSeatList.addOnScrollListener(scrollListener);
        leftSeatList.addOnScrollListener(scrollListener);
    }


    /**
     * Sends one seat update request per adult: in the non-combined view for flight 0, in the
     * combined view for the given flightIndex.
     */
    private void submitSeats(int flightIndex) {
        // Set before any request is sent, so every reply in the round is counted; with no adults
        // nothing is sent.
        seatUpdatesPending = adultPassengers.size();
        if (AppUtils.hasValue(combinedViews) && !combinedViews) {
            for (int j = 0; j < adultPassengers.size(); j++) {
                buildUpdateSeatRequest(0, j);
            }
        } else {
            for (int j = 0; j < adultPassengers.size(); j++) {
                buildUpdateSeatRequest(flightIndex, j);
            }
        }
    }

    /**
     * Restores the API client's base address and removes this screen from the back stack at once.
     */
    public void backPress() {
        ApiClientNew.baseURL = "https://androidapi.airline.example/mobile-engine/api/";

        ApiClientNew.init(IApiClientnew.class);
        activity.getSupportFragmentManager().popBackStackImmediate();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With a tapped pick and a network connection, or in the combined view, seat updates go
        // out for flight 0; with no pick they also go out when some adult still lacks a seat;
        // otherwise the booking is re-read at once.
        if (id == R.id.bt_select_seat) {
            if (arguments != null && arguments.containsKey("checkInAmadeusPnr")) {
                arguments.putString("checkInAmadeusPnr", arguments.getString("checkInAmadeusPnr"));
            }
            if ((singleAdultSelected && Utility.isNetworkAvailable(true)) || (AppUtils.hasValue(combinedViews) && combinedViews)) {
                activity.showProgressBar();
                submitSeats(0);
            } else if (!areAllSeatsAssigned(checkInPnrData) && !singleAdultSelected) {
                activity.showProgressBar();
                submitSeats(0);
            } else {
                identifyPassenger();
            }
        } else if (id == R.id.iv_checkin_seat_back) {
            // The back button discards this visit's picks before leaving.
            seatPassengerMap.clear();
            backPress();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checkin_seat_layout, container, false);
        // readArguments must come before initViews, which reads the booking data it loads.
        readArguments();
        initViews(view);
        showAppSpecificUI(view);
        // Cleared before the fetch starts, so the map holds only the seats mapSeatsForFlight reads
        // from the booking plus new picks.
        seatPassengerMap.clear();
        headerList.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Highlight the selected flight and open the seat map for the flight
                highlightFlight(position);
            }
        }));
        setupScrollSync();
        // Without a network connection no seat map is fetched, and the seat layout stays hidden.
        if (Utility.isNetworkAvailable(true)) {
            activity.showProgressBar();
            fetchSeatMap(0);
        }
        return view;
    }

    @Override
    public void onDetach() {
        // Leaving the screen also restores the API client's base address.
        super.onDetach();
        ApiClientNew.baseURL = "https://androidapi.airline.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
    }

    /**
     * Opens a panel with one row per passenger whose type code is not "IN", so the user can pick
     * who sits in the tapped seat; ticking a row moves that passenger's seat on this flight to
     * this seat.
     */
    public void seatChecked(AirSeat column, final int flightIndex) {
        passengerContainer.removeAllViews();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int counter = 0;

        for (PassengerInfo passenger : passengerList) {
            if (!TextUtils.isEmpty(passenger.getPassengerType().getCode()) && !passenger.getPassengerType().getCode().equalsIgnoreCase("IN")) {
                LayoutInflater inflater = activity.getLayoutInflater();
                final View view = inflater.inflate(R.layout.checkin_seat_child, null);
                CheckBox checkBox = view.findViewById(R.id.cb_passenger);
                TextView tvprice = view.findViewById(R.id.tv_pricedetail);
                TextView tVpass = view.findViewById(R.id.tv_pass_name);
                LinearLayout linearLayout = view.findViewById(R.id.ll_pass);
                // Each row is 7% of the screen height.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (displayMetrics.heightPixels * 0.07f));
                linearLayout.setLayoutParams(linearLayoutParams);
                // Only the first row shows the prompt with the seat number.
                if (counter == 0) {
                    tvprice.setVisibility(View.VISIBLE);
                } else {
                    tvprice.setVisibility(View.GONE);
                }
                // The title is shown before the given name and surname only when the title list is
                // non-empty.
                if (passenger.getPassengerName().getNameTitle().isEmpty()) {
                    tVpass.setText(passenger.getPassengerName().getGivenName().get(0) + " " + passenger.getPassengerName().getSurname());

                } else {
                    tVpass.setText(passenger.getPassengerName().getNameTitle().get(0) + " " + passenger.getPassengerName().getGivenName().get(0) + " " + passenger.getPassengerName().getSurname());
                }

               String fareString = getResource().getString(R.string.select_a_passanger_for_seat) + " " + column.getSeatNumber();

                tvprice.setText(fareString);
                checkBox.setTag(passenger);
                checkBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Sets singleAdultSelected so the select button sends the seat updates,
                        // and hides the panel once the pick is stored.
                        singleAdultSelected = true;
                        PassengerInfo info = (PassengerInfo) view.getTag();
                        removeSeatSelection(info, buildFlightKey(flightIndex));
                        seatPassengerMap.put(buildFlightKey(flightIndex) + column.getSeatNumber(), info);
                        rightSeatAdapter.notifyDataSetChanged();
                        leftSeatAdapter.notifyDataSetChanged();
                        passengerContainer.setVisibility(View.GONE);
                    }
                });
                passengerContainer.addView(view);
                counter++;
            }
        }

        // Panel height is 7% of the screen per adult plus one row, capped at 40%; e.g. 2000 px
        // with 3 adults gives 560 px, and with 6 adults 980 px is cut to 800 px.
        int addonHeight = (int) (displayMetrics.heightPixels * 0.07f * (adultPassengers.size() + 1));
        RelativeLayout.LayoutParams fareDetailParams = (RelativeLayout.LayoutParams) passengerContainer.getLayoutParams();
        fareDetailParams.height = addonHeight > displayMetrics.heightPixels * 0.4f ? (int) (displayMetrics.heightPixels * 0.4f) : addonHeight;
        passengerContainer.setLayoutParams(fareDetailParams);
        passengerContainer.setVisibility(View.VISIBLE);
        // With a single adult, the first passenger in the RPH-sorted passengerList gets the seat
        // at once, and the panel stays visible.
        if (adultPassengers.size() == 1) {
            singleAdultSelected = true;
            PassengerInfo passInfo = passengerList.get(0);
            removeSeatSelection(passInfo, buildFlightKey(flightIndex));
            seatPassengerMap.put(buildFlightKey(flightIndex) + column.getSeatNumber(), passInfo);
            rightSeatAdapter.notifyDataSetChanged();
            leftSeatAdapter.notifyDataSetChanged();
        }
    }

}
