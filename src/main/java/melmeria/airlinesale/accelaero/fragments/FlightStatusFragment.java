/*
 * Looks up the day's flights either by flight number or by route and draws one row per returned
 * flight. onCreateView wires the inputs and fills in today's date. The search button runs
 * searchFlightStatus, which checks the inputs, builds one of two requests, and on a successful
 * reply hands the data to showFlights; any other outcome becomes a toast plus an analytics error.
 * onStart and onDetach switch MainActivity between its sub-page and home-page layouts, so the two
 * calls must stay paired.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.FlightSearchRequest;
import melmeria.airlinesale.accelaero.models.request.FlightSearchRouteRequest;
import melmeria.airlinesale.accelaero.models.response.FlightSearchResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Flight status (MainActivity tag "flight_status_screen", from the home screen's Flight status card
 * and the menu): the flights of a day by flight number (getFlightStatus) or, without a number, by
 * route (getRouteFlightStatus), each with its scheduled and estimated times and its status.
 */
public class FlightStatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The four inputs are read only when a search runs, so whatever they hold at that moment,
     * trimmed, is what gets sent.
     */
    private EditText flightNumberView;
    private EditText originView;
    private EditText destinationView;
    private EditText dateView;
    /**
     * Container for the result rows; it is emptied on every reply that reaches the screen, so it
     * lists only the latest search.
     */
    private LinearLayout flightStatusList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flight_status, container, false);
        ((TextView) view.findViewById(R.id.tv_tittle_toolbar)).setText(getString(R.string.flight_status));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        flightNumberView = view.findViewById(R.id.et_flight_status_number);
        originView = view.findViewById(R.id.et_flight_status_origin);
        destinationView = view.findViewById(R.id.et_flight_status_destination);
        dateView = view.findViewById(R.id.et_flight_status_date);
        // Today's date in yyyy-MM-dd is the default, and Locale.ENGLISH keeps the digits and
        // format fixed whatever the device language. The field is sent as typed, with no further
        // format check.
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
        flightStatusList = view.findViewById(R.id.flightStatusListLL);
        view.findViewById(R.id.btn_flight_status_search).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
            case R.id.btn_flight_status_search:
                searchFlightStatus();
                break;
        }
    }

    @Override
    public void onStart() {
        // Sub pages are shown while this screen is started; onDetach switches back to the home
        // pages, so the screen leaves the activity as it found it.
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainActivity) activity).setHomePagesVisible();
    }

    private void searchFlightStatus() {
        String flightNumber = flightNumberView.getText().toString().trim();
        String origin = originView.getText().toString().trim();
        String destination = destinationView.getText().toString().trim();
        String date = dateView.getText().toString().trim();
        // A flight number alone is enough; without one, both route ends are needed. Example: with
        // the number empty, the origin filled and the destination empty, this is true && (false ||
        // true), so the toast shows and nothing is sent.
        if (TextUtils.isEmpty(flightNumber) && (TextUtils.isEmpty(origin) || TextUtils.isEmpty(destination))) {
            activity.showToast(getString(R.string.flight_status_enter_flight_or_route));
            return;
        }
        // Stops before any request is built when Utility reports no network.
        if (!Utility.isNetworkAvailable(true)) {
            return;
        }
        Call<FlightSearchResponse> call;
        // When both a flight number and a route are filled in, the flight number wins and origin
        // and destination are ignored.
        if (!TextUtils.isEmpty(flightNumber)) {
            FlightSearchRequest.DataModel dataModel = new FlightSearchRequest.DataModel();
            dataModel.setFlightNumber(flightNumber);
            dataModel.setDepartureDate(date);
            FlightSearchRequest request = new FlightSearchRequest();
            request.setApp(Utility.getAppInfo());
            request.setDataModel(dataModel);
            call = ApiClientNew.getRequest().getFlightStatus(request);
        } else {
            FlightSearchRouteRequest.DataModel dataModel = new FlightSearchRouteRequest.DataModel();
            dataModel.setOrigin(origin);
            dataModel.setDestination(destination);
            dataModel.setDepartureDate(date);
            FlightSearchRouteRequest request = new FlightSearchRouteRequest();
            request.setApp(Utility.getAppInfo());
            request.setDataModel(dataModel);
            call = ApiClientNew.getRequest().getRouteFlightStatus(request);
        }
        // The progress bar appears only once a request exists, and both callbacks hide it.
        activity.showProgressBar();
        call.enqueue(new Callback<FlightSearchResponse>() {
            @Override
            public void onResponse(Call<FlightSearchResponse> call, Response<FlightSearchResponse> response) {
                // The bar is hidden before the isAdded check, so it never stays on screen after
                // the user has left; a reply that arrives then is otherwise dropped.
                activity.hideProgressBar();
                if (!isAdded()) {
                    return;
                }
                FlightSearchResponse body = response.body();
                // Old rows are removed on every handled reply, success or not, but not in
                // onFailure, where the previous list stays.
                flightStatusList.removeAllViews();
                if (body != null && body.getData() != null && body.getData().isSuccess()) {
                    showFlights(body.getData());
                } else {
                    // The first server error is shown when there is one; a missing body, missing
                    // data or empty error list falls back to the generic not-available text.
                    String error = body != null && body.getData() != null && body.getData().getErrors() != null
                            && !body.getData().getErrors().isEmpty()
                            ? body.getData().getErrors().get(0) : getString(R.string.flight_status_not_available);
                    activity.showToast(error);
                    AnalyticsUtility.logError(getActivity(), "", "", "", error, call.request().url().toString(),
                            AnalyticsUtility.Events.HOME_PAGE, "flight_status", "", null, AnalyticsUtility.ErrorType.Toast);
                }
            }

            @Override
            public void onFailure(Call<FlightSearchResponse> call, Throwable t) {
                // A transport failure shows the exception's own message and logs it under the same
                // event and screen label as a server error.
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                        AnalyticsUtility.Events.HOME_PAGE, "flight_status", "", null, AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    private void showFlights(FlightSearchResponse.Data data) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Rows are added in the order the server lists the flights; an empty list leaves the
        // container empty with no message.
        for (FlightSearchResponse.FlightStatus flight : data.getFlights()) {
            // The row is inflated against the container with attachToRoot false, so it gets the
            // container's layout params and is added explicitly below.
            View row = inflater.inflate(R.layout.item_flight_status, flightStatusList, false);
            ((TextView) row.findViewById(R.id.tv_flight_status_flight)).setText(
                    flight.getFlightNumber() + "  " + flight.getOrigin() + " - " + flight.getDestination());
            ((TextView) row.findViewById(R.id.tv_flight_status_status)).setText(flight.getStatus());
            ((TextView) row.findViewById(R.id.tv_flight_status_departure)).setText(
                    getString(R.string.flight_status_scheduled_departure) + ": " + time(flight.getScheduledDeparture()) + "\n"
                            + getString(R.string.flight_status_estimated_departure) + ": " + time(flight.getEstimatedDeparture()));
            ((TextView) row.findViewById(R.id.tv_flight_status_arrival)).setText(
                    getString(R.string.flight_status_scheduled_arrival) + ": " + time(flight.getScheduledArrival()) + "\n"
                            + getString(R.string.flight_status_estimated_arrival) + ": " + time(flight.getEstimatedArrival()));
            flightStatusList.addView(row);
        }
    }

    /**
     * "2026-12-17T07:40:00" as "2026-12-17 07:40".
     */
    private static String time(String localDateTime) {
        // Keeps the first 16 characters, the date plus hour and minute, and drops the seconds.
        // Null or anything shorter, such as a bare 10-character date, becomes an empty string
        // rather than a partial time.
        return localDateTime == null || localDateTime.length() < 16 ? "" : localDateTime.substring(0, 16).replace('T', ' ');
    }
}
