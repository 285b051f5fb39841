package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;
import melmeria.airlinesale.accelaero.models.request.LmsPaxDetail;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PassengerValidationRequest;
import melmeria.airlinesale.accelaero.models.request.PassengerValidationRequestDataModel;
import melmeria.airlinesale.accelaero.models.request.PaxContactDetailRequest;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.request.TravellerQuantity;
import melmeria.airlinesale.accelaero.models.response.PassengerValidationResponse;
import melmeria.airlinesale.accelaero.models.response.PassengerValidationResponseData;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailData;
import melmeria.airlinesale.accelaero.models.response.PaxDetails.PaxDetailResponse;
import melmeria.airlinesale.accelaero.models.response.PaxValidationList;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.OriginDestinationResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassengerDetailsfragment extends BaseFragment implements View.OnClickListener, TravelDialogBackToParent,
        AirRewardPaxDialog.OnOkButtonListener {
    private static LinearLayout passengerContainer;
    private SelectTicket selectedTicket;
    private ScrollView scrollView;
    private TextView headerText;
    String currencyCode;

    private ArrayList<String> passengerNames;
    private ArrayList<Passenger> passengers;
    private String origin, destinationCode;
    SearchFlightRequest bookingRequest;
    private TravellerQuantity travellerQuantity;
    private PaxDetailData paxDetailData;
    private AirRewardPaxDialog airRewardDialog;
    private List<Integer> childIndexList = new ArrayList<>();
    private int contactFlag = 0;

    /**
     * Index i in paxValidationList is taken to be the same passenger as child i of
     * passengerContainer. buildPassengerValidationRequest adds passengers in that order. A
     * passenger fails if any one of the FFID, name or pax type flags is false.
     */
    private void validateAndProceed(List<PaxValidationList> paxValidationList, PassengerValidationRequest passengerValidationRequest) {
        List<Integer> indexWithInvalidFields = new ArrayList<>();
        for (int i = 0; i < paxValidationList.size(); i++) {
            if (!paxValidationList.get(i).isValidFFID() || !paxValidationList.get(i).isValidName() || !paxValidationList.get(i).isValidPaxType()) {
                indexWithInvalidFields.add(i);
            } else if (passengerValidationRequest != null && passengerValidationRequest.getDataModel() != null && passengerValidationRequest.getDataModel().lmsPaxDetails != null && i < passengerValidationRequest.getDataModel().lmsPaxDetails.size()) {
                passengerValidationRequest.getDataModel().lmsPaxDetails.get(i).getFfid().isEmpty();
            }
        }

        // The app moves to contact details only when every passenger passed. Otherwise the dialog
        // gets the positions of the failed passengers.
        if (indexWithInvalidFields.isEmpty()) {
            // Must run before the bundle is built so that `passengers` holds the current entries.
            collectPassengers();

            Bundle bundle = new Bundle();
            bundle.putSerializable("PASSENGER", travellerQuantity);
            bundle.putSerializable("SEARCH_FARE_FLIGHT", selectedTicket);
            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
            bundle.putParcelableArrayList("TRAVEL_PASSENGER", passengers);
            bundle.putInt("IsContact", contactFlag);
            activity.replaceFragment(R.id.fl_main, new ContactDetailsFragment(), true, bundle);
        } else {
            showAirRewardDialog(indexWithInvalidFields);
        }
    }

    /**
     * Builds "year/month/day" from today's date with the year reduced by `age`. The month comes
     * from "MM" (zero-padded) and the day is not padded. E.g. age 12 on the 5th of March gives
     * (current year − 12)/03/5.
     */
    private String getDobFromAge(Integer age) {
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        String month = (String) DateFormat.format("MM", new Date());
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String year_ = String.valueOf(year - age);
        return year_ + "/" + month + "/" + day;
    }

    /**
     * Builds a "year/month/day" birth date that is exactly `age` years before the departure date.
     * If there are two or more journeys it uses the first segment of the return journey (index 1);
     * with exactly one it uses the outbound one. E.g. a departure on the 7th of March with age 2
     * gives (that year − 2)/3/7. The month is not zero-padded here, unlike the today-based
     * fallback below, which gives .../03/7.
     */
    private String getDepartureDobForAge(Integer age) {

        String departureDateZeroIndex = "";

        // An empty options or segments list throws here. The exception is swallowed and the date
        // stays empty, so the result falls back to today's date.
        try {
            if (selectedTicket != null && selectedTicket.getData() != null
                    && selectedTicket.getData().getOriginDestinationResponse() != null
                    && selectedTicket.getData().getOriginDestinationResponse().size() > 1) {
                OriginDestinationResponse originDestinationResponse = selectedTicket.getData().getOriginDestinationResponse().get(1);  //index 1 is return trip
                AvailableOption availableOption = originDestinationResponse.getAvailableOptions().get(0);

                Segment segment = availableOption.getSegments().get(0);
                departureDateZeroIndex = segment.getDepartureDateTime().getLocal();
            } else {
                if (selectedTicket != null && selectedTicket.getData() != null
                        && selectedTicket.getData().getOriginDestinationResponse() != null
                        && selectedTicket.getData().getOriginDestinationResponse().size() == 1) {
                    OriginDestinationResponse originDestinationResponse = selectedTicket.getData().getOriginDestinationResponse()
                            .get(0);  //index 0 is forward trip
                    AvailableOption availableOption = originDestinationResponse.getAvailableOptions().get(0);

                    Segment segment = availableOption.getSegments().get(0);
                    departureDateZeroIndex = segment.getDepartureDateTime().getLocal();
                }
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

        String year_, month_, day_;

        if (departureDateZeroIndex != null && !departureDateZeroIndex.isEmpty()) {
            // The pattern must match the local departure time string, which carries no zone or
            // fraction part.
            Date departureDate = DateTimeUtility.parseDateAsPerFormat(departureDateZeroIndex, "yyyy-MM-dd'T'HH:mm:ss");

            Calendar cal = Calendar.getInstance();
            cal.setTime(departureDate);

            year_ = String.valueOf(cal.get(Calendar.YEAR) - age);
            // Calendar.MONTH is zero-based
            month_ = String.valueOf(cal.get(Calendar.MONTH) + 1);
            day_ = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        } else {
            Calendar cal = Calendar.getInstance();

            year_ = String.valueOf(cal.get(Calendar.YEAR) - age);
            month_ = (String) DateFormat.format("MM", new Date());
            day_ = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        }

        return year_ + "/" + month_ + "/" + day_;
    }

    /**
     * Creates one LmsPaxDetail per passenger row, in on-screen order. The row's tag gives the
     * type: "Adult" maps to AD, "Child" to CH, and any other tag to IN. The FFID is sent only
     * while the earn-points section is visible and is an empty string otherwise. Names are
     * trimmed, but the FFID is not.
     */
    private PassengerValidationRequest buildPassengerValidationRequest() {
        PassengerValidationRequest request = new PassengerValidationRequest();
        PassengerValidationRequestDataModel data = new PassengerValidationRequestDataModel();
        data.setApp(Utility.getAppInfo());
        ArrayList<LmsPaxDetail> lmsPaxDetails = new ArrayList<>();
        for (int i = 0; i < passengerContainer.getChildCount(); i++) {
            View view = passengerContainer.getChildAt(i);
            String passengerType = view.getTag().toString();
            EditText edtNameFirst = (EditText) view.findViewById(R.id.et_first_name);
            EditText edtNameLast = (EditText) view.findViewById(R.id.et_last_name);

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_earn_point);
            EditText edtAirewardsId = (EditText) view.findViewById(R.id.et_airewards_id);
            LmsPaxDetail lmsPaxDetail = new LmsPaxDetail();

            if (layout.getVisibility() == View.VISIBLE) {
                lmsPaxDetail.setFfid(edtAirewardsId.getText().toString());
            } else {
                lmsPaxDetail.setFfid("");
            }
            lmsPaxDetail.setFirstName(edtNameFirst.getText().toString().trim());
            lmsPaxDetail.setLastName(edtNameLast.getText().toString().trim());
            if (passengerType.equalsIgnoreCase("Adult")) {
                lmsPaxDetail.setPaxType("AD");
            } else if (passengerType.equalsIgnoreCase("Child")) {
                lmsPaxDetail.setPaxType("CH");
            } else {
                lmsPaxDetail.setPaxType("IN");
            }
            lmsPaxDetails.add(lmsPaxDetail);

        }

        // With no passenger rows the data model is never set, so the returned request has a null
        // getDataModel(). validateAndProceed checks for that.
        if (lmsPaxDetails.size() > 0) {
            data.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
            // This reads the transaction id that submitContactDetails stores from the pax-details
            // response.
            data.setTransactionId(AppConstant.TRANSACTIONID);
            data.setSessionId(AppConstant.SESSIONID);
            data.setLmsPaxDetails(lmsPaxDetails);
            request.setDataModel(data);
        }
        return request;
    }

    /**
     * Every path hides the progress bar. The app moves on only when the response succeeds and has
     * a non-empty validation list. A false success flag or an empty list leaves the user on this
     * screen without a message.
     */
    private void validatePassengers(PassengerValidationRequest passengerValidationRequest) {
        activity.showProgressBar();
        request.validatePassengerDetails(passengerValidationRequest).enqueue(new Callback<PassengerValidationResponse>() {
            @Override
            public void onResponse(Call<PassengerValidationResponse> call, Response<PassengerValidationResponse> response) {
                PassengerValidationResponse passengerValidationResponse = response.body();
                activity.hideProgressBar();

                if (passengerValidationResponse != null) {

                    PassengerValidationResponseData passengerValidationResponseData =
                            passengerValidationResponse.getData();
                    if (passengerValidationResponseData.isSuccess()) {

                        List<PaxValidationList> paxValidationList = passengerValidationResponseData.getPaxValidationList();
                        if (paxValidationList != null && paxValidationList.size() > 0) {
                            handlePaxValidation(PassengerDetailsfragment.this, paxValidationList, passengerValidationRequest);

                        }
                    } else {
                        activity.hideProgressBar();
                    }
                } else {
                    // A null body means the server sent an error. Its text is shown as a toast and
                    // logged under the route from getOrigin/getDestination.
                    activity.hideProgressBar();
                    try {
                        String msg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                response.raw().request().url().toString(), AnalyticsUtility.Events.CUSTOMER_DETAIL_PAGE, "create".toLowerCase(), getOrigin(PassengerDetailsfragment.this) + "/" + getDestination(PassengerDetailsfragment.this), null, AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(msg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }

            }

            @Override
            public void onFailure(Call<PassengerValidationResponse> call, Throwable t) {
                activity.hideProgressBar();
            }
        });
    }

    /**
     * Loads the passenger form setup for the route. On success it replaces the global transaction
     * id, fills the form and shows the continue button.
     */
    private void submitContactDetails(String fromAirport, String toAirport) {
        activity.showProgressBar();
        PaxContactDetailRequest.PaxContactDetailDataModel paxContactDetailDataModel = new PaxContactDetailRequest.PaxContactDetailDataModel(fromAirport, toAirport,
                AppConstant.CARRIER_CODE_FOR_API, AppConstant.TRANSACTIONID, AppConstant.SESSIONID);
        paxContactDetailDataModel.setApp(Utility.getAppInfo());
        PaxContactDetailRequest paxContactDetailRequest = new PaxContactDetailRequest(paxContactDetailDataModel);
        ApiClientNew.getRequest().paxDetailsUi(paxContactDetailRequest).enqueue(new Callback<PaxDetailResponse>() {
            @Override
            public void onFailure(Call<PaxDetailResponse> call, Throwable t) {
                activity.hideProgressBar();

                // The failure can arrive after the fragment has left the screen. The toast and
                // button update only run while it is still attached.
                if (getActivity() != null && isAdded()) {
                    Toast toast = Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    getExpandImage(PassengerDetailsfragment.this).setEnabled(true);
                }
            }

            @Override
            public void onResponse(@NotNull Call<PaxDetailResponse> call, @NotNull Response<PaxDetailResponse> response) {
                // Only HTTP 200 reads the body. Any other code shows the parsed error body through
                // showMessage instead.
                if (response.code() == 200) {
                    // A logged-in user whose stored carrier code differs from the app's carrier is
                    // asked to search again. The rest of the response is ignored, and the expand
                    // image is not re-enabled on this path.
                    if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")
                            && !AppPrefence.INSTANCE.getString("user_carrier_code").equalsIgnoreCase(AppConstant.CARRIER_CODE_FOR_API)) {
                        activity.hideProgressBar();
                        showMessage(PassengerDetailsfragment.this, getResource().getString(R.string.loggin_success_search_again));
                        return;
                    }
                    PaxDetailResponse paxDetailResponse = response.body();

                    if (paxDetailResponse != null) {
                        setPaxDetailData(PassengerDetailsfragment.this, paxDetailResponse.getData());
                        // Both the message code "200" and the data success flag must hold before
                        // the returned config is used.
                        if (paxDetailResponse.getMessage().getCode().equalsIgnoreCase("200") && getPaxDetailData(PassengerDetailsfragment.this).getSuccess()) {
                            // Stored globally before any later request is built, so they all carry
                            // this transaction id.
                            AppConstant.TRANSACTIONID = getPaxDetailData(PassengerDetailsfragment.this).getTransactionId();
                            setPaxDetailsConfig(PassengerDetailsfragment.this, getPaxDetailData(PassengerDetailsfragment.this).getPaxDetailsConfig());
                            updatePaxDetails(PassengerDetailsfragment.this, getPaxDetailsConfig2(PassengerDetailsfragment.this), getPaxWiseList(PassengerDetailsfragment.this));
                            getContinueButton(PassengerDetailsfragment.this).setVisibility(View.VISIBLE);
                        } else {

                            // The first server error is shown if there is one. Otherwise
                            // NetworkError.errorInErrorArray is shown, or
                            // NetworkError.messageInMessagesArray when that is empty.
                            Toast toast = Toast.makeText(getActivity(), getPaxDetailData(PassengerDetailsfragment.this).getErrors().size() > 0 ? (CharSequence) getPaxDetailData(PassengerDetailsfragment.this).getErrors().get(0) : NetworkError.errorInErrorArray.isEmpty() ? NetworkError.messageInMessagesArray : NetworkError.errorInErrorArray,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            NetworkError.getErrorMessageUserDescription(response.body().toString());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(), AnalyticsUtility.Events.CUSTOMER_DETAIL_PAGE, "create".toLowerCase(), fromAirport + "/" + toAirport, null, AnalyticsUtility.ErrorType.Toast);
                        }
                    } else {
                        try {
                            String msg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray,
                                    response.raw().request().url().toString(), AnalyticsUtility.Events.CUSTOMER_DETAIL_PAGE, "create".toLowerCase(), fromAirport + "/" + toAirport, null, AnalyticsUtility.ErrorType.Toast);
                            activity.showToast(msg);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                    activity.hideProgressBar();
                    // Re-enables the expand image once a 200 response is handled, whether or not
                    // it succeeded.
                    getExpandImage(PassengerDetailsfragment.this).setEnabled(true);
                } else {
                    activity.hideProgressBar();
                    try {
                        String msg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());

                        showMessage(PassengerDetailsfragment.this, msg);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }
        });
    }

}
