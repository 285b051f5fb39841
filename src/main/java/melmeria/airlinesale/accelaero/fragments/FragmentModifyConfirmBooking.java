/*
 * Shows the outcome of a booking modification. On creation its arguments pick one of three server
 * calls: a reservation confirmation, an ancillary update that then chains into that confirmation,
 * or a segment requote. Each confirmation or requote that reports success feeds
 * displayReservation, which fills the header views, builds the ordered confirmUiList of typed rows
 * for ConfirmBookingAdapter, sends revenue and purchase analytics, and hands the passengers to a
 * background loader before the adapter is attached. After that success it re-checks the stored
 * login with the server, and a captcha result from a child dialog rebuilds the fragment with
 * merged arguments. State is shared through instance fields, AppPrefence and static AppConstant
 * values such as the session and transaction ids.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.ConfirmBookingAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.ConfirmUi;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryModify;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryModifyRequest;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.RequoteBookingDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.RequoteBookingSegmentRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.SendEmail;
import melmeria.airlinesale.accelaero.models.request.SendEmailRequest;
import melmeria.airlinesale.accelaero.models.response.ChargeBreakdown;
import melmeria.airlinesale.accelaero.models.response.Country;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.ModifyBooking;
import melmeria.airlinesale.accelaero.models.response.Nationalities;
import melmeria.airlinesale.accelaero.models.response.PassengerConfirm;
import melmeria.airlinesale.accelaero.models.response.ReservationConfirmResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.ReservationResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationSegment;
import melmeria.airlinesale.accelaero.models.response.SendEmailIternaryResponse;
import melmeria.airlinesale.accelaero.models.response.UpdateEditAncillaryResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.ComparatorService;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class contains the reservation confirmation details and also it calls the reservationconfirmation api call for modify flow.
 */
public class FragmentModifyConfirmBooking extends BaseFragment implements ConfirmBookingAdapter.UpdatePriceInterface, View.OnClickListener {

    public static final String TAG = FragmentModifyConfirmBooking.class.getSimpleName();
    /**
     * Both panels are hidden in initViews and become visible only after a confirmation or requote
     * call reports success.
     */
    private LinearLayout llParent, llBottom;
    private TextView tvReservationNo, tvReservationDate, tvTotalPrice, tvPaymentSuccessful;
    private Button btnFinish;
    private Button btnEmailItinerary;
    private Context context;
    private RecyclerView recyclerFlightInfo;
    /**
     * Rebuilt on every displayReservation call: segments whose status is CNX go to
     * cancelledSegments and segments with any other status go to confirmedSegments.
     */
    private ArrayList<ReservationSegment> confirmedSegments = new ArrayList<>();
    private ArrayList<ReservationSegment> cancelledSegments = new ArrayList<>();
    /**
     * Ordered rows handed to ConfirmBookingAdapter. displayReservation keeps the contact-info row
     * (type 5) as the last element, and ConfirmDetailsLoader relies on that when it reads the
     * final element.
     */
    private ArrayList<ConfirmUi> confirmUiList = new ArrayList<>();
    /**
     * Only one of these two is read from the arguments, chosen by isExternal, and
     * confirmReservation reads that same one when bookingType is not 1.
     */
    private ReservationCreateData newCreateData;
    private ModifyBooking modifyBooking;
    /**
     * Replaced by getArguments() in onCreateView, and also passed to the captcha dialog so the
     * original arguments go along with it.
     */
    private Bundle argumentsBundle = new Bundle();
    /**
     * Count of all reservation segments, cancelled ones included, which is passed to the adapter.
     */
    private int segmentCount;
    /**
     * Assigned only when a confirmation or requote succeeds; emailItinerary reads it, so the
     * itinerary call depends on that success having happened.
     */
    private ReservationResponse reservationResponse;
    /**
     * Filled from the arguments on the TYPE 1 path. loadUpdatedAncillary later overwrites lastName
     * and departureDateTime from its response before confirmReservation reads them.
     */
    private String pnr, departureDateTime, lastName;
    /**
     * Guards onCaptchaResult so that each instance rebuilds the fragment at most once, even if the
     * result is delivered again.
     */
    private boolean resultHandled = false;

    /**
     * Runs after a successful confirmation or requote. It asks the server whether the stored
     * session is still live only when the stored login flag is set and a stored login email
     * exists; otherwise it does nothing.
     */
    private void restoreLoginEmail() {
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")
                && AppPrefence.INSTANCE.getLoginData("LOGIN_DATA") != null
                && AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId() != null) {
            checkCustomerLoggedIn(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
        }
    }

    /**
     * Analytics extra that carries the PNR as the transaction id. pnr is assigned only on the TYPE
     * 1 path in onCreateView, so on the other paths it holds null.
     */
    private Bundle buildTransactionBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), pnr);
        return bundle;
    }

    //region  CheckLogIn
    private void checkCustomerLoggedIn(String mail) {
        // Builds a login check for the given email, using the stored session id and the stored
        // user carrier code, and sends the transaction id as null.
        IApiClientnew apiClientNew = ApiClientNew.getRequest();
        LogedInCheckRequest logedInCheckRequest = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel logedInDataModel = new LogedInCheckRequest.LogedInDataModel();
        logedInDataModel.setApp(Utility.getAppInfo());
        logedInDataModel.setLoginId(mail);
        logedInDataModel.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        logedInDataModel.setTransactionId(null);
        logedInDataModel.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        logedInCheckRequest.setDataModel(logedInDataModel);
        apiClientNew.checkCustomerLogIn(logedInCheckRequest).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(@NonNull Call<LogedInCheckResponse> call, @NonNull Response<LogedInCheckResponse> response) {
                LogedInCheckResponse logedInCheck = response.body();
                if (logedInCheck != null) {
                    LogedInCheckData logedInCheckData = logedInCheck.getData();
                    // The session counts as expired only when the server reports both failure and
                    // no logged-in customer. The login flag is then cleared, and loginUser signs
                    // in again in the background if the saved email and password both hold values.
                    // Any other combination restores the saved session data instead.
                    if (!logedInCheckData.isSuccess() && !logedInCheckData.isCustomerLoggedIn()) {
                        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", false);
                        String email = AppPrefence.INSTANCE.getUserEmail("user_email");
                        String password = AppPrefence.INSTANCE.getUserPassword("user_password");
                        if (AppUtils.hasValue(email) && AppUtils.hasValue(password)) {
                            loginUser(email, password);
                        }
                    } else {
                        setSignInDataIfAlreadyLoggedIn();
                    }
                } else {
                    // A null body means an HTTP error. The user-facing text is taken from the
                    // error body and shown as a toast.
                    String errorMessage;
                    try {
                        errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        errorMessage = response.body() != null ? NetworkError.getErrorMessageUserDescription(logedInCheck.toString()) : "";
                    }
                    activity.showToast(errorMessage);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LogedInCheckResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                // A non-JSON reply is treated as a captcha challenge. The dialog runs in the child
                // fragment manager, whose result listener registered in onCreateView leads to
                // onCaptchaResult; other failures are only printed.
                if (t instanceof NonJsonResponseException) {
                    Utility.showCaptchaDialog(getChildFragmentManager(), t, argumentsBundle);
                }
            }
        });
    }
    //endregion

    //region Confirm Reservation API
    private void confirmReservation(boolean isExternal, int bookingType) {
        // The progress bar stays up until one of the two callbacks hides it.
        activity.showProgressBar();

        // The PNR is used only to prefix the diagnostic bundle entries below; for example, a 200
        // response for PNR X1Y2Z3 stores code as X1Y2Z3_200.
        final String divertPnr;
        ReservationConfirmationRequest.ReservationConfirmationDataModel reservationConfirmationRequest = new ReservationConfirmationRequest.ReservationConfirmationDataModel();
        // bookingType 1 confirms the existing booking using the fields set in onCreateView or
        // loadUpdatedAncillary. Any other type uses newCreateData when isExternal is true and
        // modifyBooking otherwise, so that object must already have been read from the arguments.
        if (bookingType == 1) {
            divertPnr = pnr;
            reservationConfirmationRequest.setPnr(pnr);
            reservationConfirmationRequest.setDepartureDateTime(departureDateTime);
            reservationConfirmationRequest.setLastName(lastName);
        } else {
            if (isExternal) {
                divertPnr = newCreateData.getPnr();
                reservationConfirmationRequest.setPnr(newCreateData.getPnr());
                reservationConfirmationRequest.setDepartureDateTime(newCreateData.getFirstDepartureDate());
                reservationConfirmationRequest.setLastName(newCreateData.getContactLastName());
            } else {
                divertPnr = modifyBooking.getPnr();
                reservationConfirmationRequest.setPnr(modifyBooking.getPnr());
                reservationConfirmationRequest.setDepartureDateTime(modifyBooking.getFirstDepartureDate());
                reservationConfirmationRequest.setLastName(modifyBooking.getContactLastName());
            }
        }
        // The session, carrier and transaction ids come from static AppConstant values shared with
        // the other calls; loadUpdatedAncillary replaces TRANSACTIONID just before calling this
        // method.
        reservationConfirmationRequest.setSessionId(AppConstant.SESSIONID);
        reservationConfirmationRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        reservationConfirmationRequest.setTransactionId(AppConstant.TRANSACTIONID);
        reservationConfirmationRequest.setApp(Utility.getAppInfo());

        ReservationConfirmationRequest requst = new ReservationConfirmationRequest(reservationConfirmationRequest);
        IApiClientnew requestI = ApiClientNew.getRequest();

        // Local bundle that both callbacks fill with PNR-prefixed diagnostic strings.
        final Bundle bundle = new Bundle();
        requestI.reservationConfirm(requst).enqueue(new Callback<ReservationConfirmResponse>() {
            @Override
            public void onFailure(Call<ReservationConfirmResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                // Transport failures toast the exception message and record it in the bundle.
                bundle.putString("throwable", divertPnr + "_" + t.getMessage());

            }

            @Override
            public void onResponse(@NotNull Call<ReservationConfirmResponse> call, @NotNull Response<ReservationConfirmResponse> response) {
                activity.hideProgressBar();
                bundle.putString("code", divertPnr + "_" + response.code());
                bundle.putString("flow", divertPnr + "_" + "Modify");
                ReservationConfirmResponse reservationConfirmResponse = response.body();
                if (reservationConfirmResponse != null) {
                    // Success requires both the message code 200 and the data success flag. Both
                    // failure branches toast the first server error and log it as a booking
                    // confirmation error, and both read getErrors().get(0), so they expect at
                    // least one error entry.
                    if (reservationConfirmResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                        if (reservationConfirmResponse.getData().getSuccess()) {
                            bundle.putString("action_status", divertPnr + "_" + reservationConfirmResponse.getData().getSuccess() + "");
                            bundle.putString("message", divertPnr + "_" + reservationConfirmResponse.getMessage().getDescription() + "");
                            // Stored before displayReservation so that emailItinerary can later
                            // use the same response.
                            reservationResponse = reservationConfirmResponse.getData();
                            displayReservation(reservationConfirmResponse.getData());
                            llParent.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.VISIBLE);
                            // The login check starts only after the reservation is on screen.
                            restoreLoginEmail();
                        } else {
                            activity.showToast(reservationConfirmResponse.getData().getErrors().get(0));
                            AnalyticsUtility.logError(getActivity(), reservationConfirmResponse.getData().getErrors().get(0), reservationConfirmResponse.getMessage().getTitle(), reservationConfirmResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle(), AnalyticsUtility.ErrorType.Toast);
                        }

                    } else {
                        activity.showToast(reservationConfirmResponse.getData().getErrors().get(0));
                        AnalyticsUtility.logError(getActivity(), reservationConfirmResponse.getData().getErrors().get(0), reservationConfirmResponse.getMessage().getTitle(), reservationConfirmResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle(), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    try {
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        // Keeps at most the first 60 characters of the message: a 75-character
                        // text is cut to 60, while a 40-character one is kept whole.
                        bundle.putString("message", divertPnr + "_" + errorMessage.substring(0, errorMessage.length() > 60 ? 60 : errorMessage.length()));
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle(), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(errorMessage);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }
        });
    }
    //endregion

    //region Load modify segment API
    private void loadModifySegment() {
        // Requotes the booking as a segment modification (modify true, cancel false). On success
        // it shows the result exactly as confirmReservation does, and its error handling matches
        // too, except that no diagnostic bundle is filled.
        activity.showProgressBar();
        RequoteBookingSegmentRequest bookingSegmentRequest = new RequoteBookingSegmentRequest();
        RequoteBookingDataModel requoteBookingData = new RequoteBookingDataModel();
        requoteBookingData.setApp(Utility.getAppInfo());
        // The group PNR status comes from the hosting MainActivity, so this fragment must run
        // inside that activity.
        requoteBookingData.setGroupPnr(((MainActivity) activity).getGroupPnrStatus());
        requoteBookingData.setCancelSegment(false);
        requoteBookingData.setModifySegment(true);
        requoteBookingData.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        requoteBookingData.setTransactionId(AppConstant.TRANSACTIONID);
        requoteBookingData.setSessionId(AppConstant.SESSIONID);
        bookingSegmentRequest.setDataModel(requoteBookingData);

        request.confirmModifySegment(bookingSegmentRequest).enqueue(new Callback<ReservationConfirmResponse>() {
            @Override
            public void onResponse(Call<ReservationConfirmResponse> call, Response<ReservationConfirmResponse> response) {
                activity.hideProgressBar();
                ReservationConfirmResponse reservationConfirmResponse = response.body();
                if (reservationConfirmResponse != null) {
                    if (reservationConfirmResponse.getMessage().getCode().equalsIgnoreCase("200")) {
                        if (reservationConfirmResponse.getData().getSuccess()) {
                            reservationResponse = reservationConfirmResponse.getData();
                            displayReservation(reservationConfirmResponse.getData());
                            llParent.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.VISIBLE);
                            restoreLoginEmail();
                        } else {

                            activity.showToast(reservationConfirmResponse.getData().getErrors().get(0));
                            AnalyticsUtility.logError(getActivity(), reservationConfirmResponse.getData().getErrors().get(0), reservationConfirmResponse.getMessage().getTitle(), reservationConfirmResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle(), AnalyticsUtility.ErrorType.Toast);
                        }

                    } else {
                        activity.showToast(reservationConfirmResponse.getData().getErrors().get(0));
                        AnalyticsUtility.logError(getActivity(), reservationConfirmResponse.getData().getErrors().get(0), reservationConfirmResponse.getMessage().getTitle(), reservationConfirmResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle(), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    try {
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle(), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(errorMessage);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReservationConfirmResponse> call, Throwable t) {
                activity.hideProgressBar();
                // Transport failures are only logged to analytics; no toast is shown.
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle());
            }
        });
    }
    //endregion

    //region Login
    private void loginUser(String email, String pass) {
        activity.showProgressBar();
        // Uses the stored user carrier code when it has a value, and otherwise the API carrier
        // constant.
        String carrierCode = AppUtils.hasValue(AppPrefence.INSTANCE.getString("user_carrier_code")) ? AppPrefence.INSTANCE.getString("user_carrier_code") : AppConstant.CARRIER_CODE_FOR_API;
        LoginRequest.LoginData model = new LoginRequest.LoginData(email, pass, carrierCode, AppConstant.SESSIONID, Utility.getAppInfo(), "Y");
        LoginRequest loginRequest = new LoginRequest(model);
        ApiClientNew.getRequest().loginRequest(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, final Response<LoginResponse> response) {
                activity.hideProgressBar();
                LoginResponse loginResponse = response.body();
                if (loginResponse != null) {
                    LoginDataResponse data = loginResponse.getData();
                    if (data.isSuccess()) {
                        // On success, the secure id is read from the response headers before
                        // anything else happens.
                        Utility.getSecureIdKeyFromResponseHeaders(response);
                        // When the server asks for an OTP, the background sign-in is abandoned by
                        // logging the user out, and none of the session fields below are stored.
                        if(loginResponse.getData().getOtpRequired()) {
                            Utility.logoutUserFromTheBackgroundSinIn();
                        }
                        else {
                            setUserInsiderEmail(data.getLoggedInCustomerDetails().getEmailId());
                            // The stored SESSIONID preference changes only when the response
                            // carries a session id.
                            String sessionId = AppConstant.IS_USER_LOGGED_OUT_FIRST_TIME;
                            if (loginResponse.getData().getSessionId() != null) {
                                sessionId = loginResponse.getData().getSessionId();
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                            }
                            if (loginResponse.getData() != null) {
                                AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResponse.getData());
                            }
                            // Marks the user as logged in, which later makes loadUpdatedAncillary
                            // send the stored user carrier code.
                            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
                            if (loginResponse.getData().getTotalCustomerCredit() != null) {
                                AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", "" + loginResponse.getData().getTotalCustomerCredit());
                            }
                            if (loginResponse.getData().getLoggedInLmsDetails() == null) {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                            } else {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                            }
                        }
                    } else {
                        // A failed login only hides the progress bar, and an empty body does the
                        // same; no message is shown to the user.
                        activity.hideProgressBar();
                        data.getMessages().isEmpty();
                    }
                } else {
                    activity.hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle());
            }
        });
    }
    //endregion

    //region Updating Ancillary
    private void loadUpdatedAncillary() {
        // Saves the ancillary changes without a payment step, then chains into confirmReservation
        // for the same booking.
        activity.showProgressBar();
        FinalSummaryModifyRequest requestUpdate = new FinalSummaryModifyRequest();
        FinalSummaryModify dataModel = new FinalSummaryModify();
        dataModel.setApp(Utility.getAppInfo());
        final String carrierCode;
        // Logged-in users send their stored carrier code; everyone else sends the AppConstant
        // carrier code.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            carrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        } else {
            carrierCode = AppConstant.CARRIRCODE;
        }
        dataModel.setCarrierCode(carrierCode);
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        requestUpdate.setDataModel(dataModel);

        request.updateEditAncillaryWithoutPayment(requestUpdate).enqueue(new Callback<UpdateEditAncillaryResponse>() {
            @Override
            public void onFailure(Call<UpdateEditAncillaryResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle());


            }

            @Override
            public void onResponse(Call<UpdateEditAncillaryResponse> call, Response<UpdateEditAncillaryResponse> response) {
                // The bar is hidden here, and confirmReservation shows it again for its own call.
                activity.hideProgressBar();
                UpdateEditAncillaryResponse updateEditAncillaryResponse = response.body();
                if (updateEditAncillaryResponse != null) {
                    // The response's transaction id and contact details replace the current values
                    // before confirmReservation(false, 1) runs. This order matters because the
                    // bookingType 1 path reads pnr, departureDateTime and lastName from these
                    // fields and also reads the shared TRANSACTIONID.
                    AppConstant.TRANSACTIONID = updateEditAncillaryResponse.getData().getTransactionId();
                    lastName = updateEditAncillaryResponse.getData().getContactLastName();
                    departureDateTime = updateEditAncillaryResponse.getData().getFirstDepartureDate();
                    // The payment-successful label is hidden on this path, which calls the update
                    // without payment.
                    tvPaymentSuccessful.setVisibility(View.GONE);
                    // The confirmation starts only when the network check passes; otherwise the
                    // panels stay hidden.
                    if (Utility.isNetworkAvailable(true)) {
                        confirmReservation(false, 1);
                    }
                } else {
                    activity.hideProgressBar();
                    try {
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle());
                        activity.showToast(errorMessage);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }
        });
    }
    //endregion

    //region Initializing views
    private void initViews(View view) {
        // Both panels start hidden and are revealed only by a successful confirmation or requote.
        llParent = view.findViewById(R.id.ll_parent_confirm_fragment);
        llBottom = view.findViewById(R.id.ll_bottom_confirm_fragment);
        llParent.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
        btnEmailItinerary = view.findViewById(R.id.btn_email_itinerary);
        btnEmailItinerary.setOnClickListener(this);
        btnFinish = view.findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(this);
        // All three clickable views are routed to onClick.
        view.findViewById(R.id.iv_toolbar_confirm_fragment).setOnClickListener(this);
        tvReservationNo = view.findViewById(R.id.tv_reservation_no);
        tvPaymentSuccessful = view.findViewById(R.id.tv_payment_successfull);
        tvReservationDate = view.findViewById(R.id.tv_reservation_date);
        tvTotalPrice = view.findViewById(R.id.booking_confirm_total_price_tv);
        recyclerFlightInfo = view.findViewById(R.id.recycler_view_flight_info_one_way);
        // Vertical list that displays the rows of confirmUiList.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerFlightInfo.setLayoutManager(layoutManager);
    }
    //endregion

    private void onCaptchaResult(@NonNull String requestKey, @NonNull Bundle result) {

        // Ignores a second delivery of the captcha result.
        if (result == null || resultHandled) return;
        resultHandled = true;
        // Copy the current arguments and add the captcha result to them
        Bundle originalArgs = getArguments();
        // The merged arguments keep every original key, and because the captcha result is added
        // last, its keys overwrite any original keys with the same name.
        Bundle mergedArgs = new Bundle();

        if (originalArgs != null) {
            mergedArgs.putAll(originalArgs);
        }
        mergedArgs.putAll(result);

        // Create a new instance of this fragment with the merged arguments
        FragmentModifyConfirmBooking childFragment = new FragmentModifyConfirmBooking();
        // Set the arguments to the new fragment
        childFragment.setArguments(mergedArgs);

        // Pop this fragment from the back stack
        String backStateName = FragmentModifyConfirmBooking.class.getSimpleName();
        // Pops this fragment and everything above it by the simple class name, then pushes a fresh
        // instance. The new instance's onCreateView repeats the whole confirmation flow with the
        // merged arguments.
        activity.getSupportFragmentManager().popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // add the new fragment
        activity.replaceFragment(R.id.fl_main , childFragment , true , mergedArgs);
    }

    private void trackRevenue(){
        // Parses the text that displayReservation just wrote as currency and amount, together with
        // the PNR in tvReservationNo. For example, AED 1,234.50 splits into AED and 1,234.50, the
        // comma is removed and 1234.5 is reported. Text that does not split into exactly two parts
        // sends nothing, and any parse error is caught and printed.
        String totalPaymentStr = tvTotalPrice.getText().toString();
        String[] splitPriceAndCurrency = totalPaymentStr.split(" ");
        try {
            if (splitPriceAndCurrency.length == 2)
                InsiderUtility.trackRevenue("MODIFY", tvReservationNo.getText().toString(),splitPriceAndCurrency[0], Double.parseDouble(splitPriceAndCurrency[1].isEmpty() ? "0.00" : splitPriceAndCurrency[1].replace(",","")));
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    /**
     * Purchase analytics for the modify flow. displayReservation passes the last charge breakdown
     * entry as paidPriceItem, and calls this only when the breakdown is non-empty.
     */
    private void sendPurchaseEvent(ReservationResponse bookingData, ChargeBreakdown paidPriceItem, String paymentCurrency) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.CURRENCY.toString().toLowerCase(), paymentCurrency);
        // An entry whose currency type is the base type reports the flow's base currency; any
        // other entry reports the payment currency.
        if (paidPriceItem.getCurrencyType().equals(AppConstant.BASE)) {

            bundle.putString("currency", AppConstant.BASE_CURRENCY_FOR_FLOW);
        } else {
            bundle.putString("currency", paymentCurrency);
        }
        // Route and affiliation come from the first reservation segment, so at least one segment
        // must exist.
        bundle.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), bookingData.getReservationSegments().get(0).getSegmentCode());
        bundle.putString(AnalyticsUtility.Events.Params.BOOKING_STATUS.toString().toLowerCase(), bookingData.getBookingInfoTO().getStatus());
        bundle.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), bookingData.getReservationSegments().get(0).getOperatingCarrier());
        // Also stores the affiliation in the shared AppConstant value, a side effect that goes
        // beyond analytics.
        AppConstant.SELECTED_AFFILIATION = bookingData.getReservationSegments().get(0).getOperatingCarrier();
        bundle.putString(AnalyticsUtility.Events.Params.PAYMENT_METHOD_NAME.toString().toLowerCase(), AppConstant.SELECTED_PAYMENT_METHOD);

        // Uses SELECTED_refenceId unless it is empty, and in that case falls back to
        // SELECTED_ReferenceId.
        bundle.putString(AnalyticsUtility.Events.Params.REFERENCE_ID.toString().toLowerCase(), AppConstant.SELECTED_refenceId.isEmpty() ? AppConstant.SELECTED_ReferenceId : AppConstant.SELECTED_refenceId);
        bundle.putString(AnalyticsUtility.Events.Params.MERCHANT_ID.toString().toLowerCase(), AppConstant.SELECTED_MerchId);
        // The transaction id is the PNR shown on screen, so tvReservationNo must already be set.
        bundle.putString("transaction_id", tvReservationNo.getText().toString());
        bundle.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
        bundle.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());

        //Modify Constants
        bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Events.BOOKING_CONFIRMATION.toString().toLowerCase());

        //Points
        bundle.putString(AnalyticsUtility.Events.Params.POINTS_REDEEMED.toString().toLowerCase(), AppConstant.SELECTED_POINTS_REDEEMED);
        bundle.putString(AnalyticsUtility.Events.Params.POINTS_AVAILABLE.toString().toLowerCase(), AppConstant.SELECTED_POINTS_AVAILABLE);
        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ECOMMERCE_PURCHASE, bundle);
    }

    private void setupPassengerAdapter(List<PassengerConfirm> passengerList) {
        try {
            // Clearing the recycled view pool before swapping adapters stops row views built for
            // the previous adapter from being reused for the new rows.
            recyclerFlightInfo.getRecycledViewPool().clear();
            // The fragment itself is the UpdatePriceInterface callback, and segmentCount must
            // already have been set by displayReservation.
            ConfirmBookingAdapter addPassengerAdapter = new ConfirmBookingAdapter(context, confirmUiList, passengerList, segmentCount, AppConstant.SELECTEDCURRENCY, this);
            recyclerFlightInfo.setAdapter(addPassengerAdapter);
        } catch (Exception e) {
            // Any failure while building the adapter only hides the progress bar.
            activity.hideProgressBar();
        }
    }


    //region Email Itinerary
    private void emailItinerary() {
        // Needs reservationResponse, which is set only after a successful confirmation or requote.
        activity.showProgressBar();
        IApiClientnew iApiClient = ApiClientNew.getRequest();
        SendEmailRequest request = new SendEmailRequest();
        SendEmail dataModel = new SendEmail();
        dataModel.setApp(Utility.getAppInfo());
        // The departure time comes from the first segment whose status is exactly CNF
        // (case-sensitive, unlike the CNX check in displayReservation). If no segment matches, no
        // departure time is set on the request.
        for (ReservationSegment segment : reservationResponse.getReservationSegments()) {
            if (segment.getStatus().equals("CNF")) {
                dataModel.setDepartureDateTime(segment.getDepartureDateTime().getLocal());
                break;
            }
        }

        dataModel.setGroupPnr(reservationResponse.getBookingInfoTO().getGroupPnr());
        dataModel.setPnr(reservationResponse.getBookingInfoTO().getPnr());
        // The last name is taken from the first passenger in the response.
        dataModel.setLastName(reservationResponse.getPassengers().get(0).getLastName());
        dataModel.setOperationType("MODIFY_ANCI");
        dataModel.setItineraryLanguage(AppPrefence.INSTANCE.getAppLanguageCode());
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);
        dataModel.setViewMode("loadRes");
        request.setDataModel(dataModel);
        iApiClient.sendBookingEmailIternary(request).enqueue(new Callback<SendEmailIternaryResponse>() {
            @Override
            public void onFailure(Call<SendEmailIternaryResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle());
            }

            @Override
            public void onResponse(Call<SendEmailIternaryResponse> call, Response<SendEmailIternaryResponse> response) {
                activity.hideProgressBar();
                SendEmailIternaryResponse iternary = response.body();
                if (iternary != null) {
                    // Success requires code 200 and the data success flag; otherwise the server
                    // description is toasted and the first data message is logged.
                    if (iternary.getMessage().getCode().equalsIgnoreCase("200") && iternary.getData().getSuccess()) {
                        String message = context.getResources().getString(R.string.itinerary_sent);
                        activity.showToast(message);
                    } else {
                        activity.showToast(iternary.getMessage().getDescription());
                        AnalyticsUtility.logError(getActivity(), iternary.getData().getMessages().get(0), iternary.getMessage().getTitle(), iternary.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle(), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    try {
                        // Error responses are decoded from the error body, and any exception
                        // raised while doing so is caught and printed.
                        String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "modify".toLowerCase(), "", buildTransactionBundle(), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(errorMessage);
                    } catch (Exception e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }
        });

    }
    //endregion

    private void displayReservation(ReservationResponse reservationResponse) {

        // The header is filled first: the PNR, then the total paid price.
        tvReservationNo.setText(reservationResponse.getBookingInfoTO().getPnr());

        // Looks for the charge category spelled exactly TOTAl_TICKET_PRICE_IN_SELECTED_CURRENCY
        // (case-sensitive) and takes its amount. If no such entry exists or its amount parses to
        // zero, the balance summary total payment is used instead; for example, an amount of 0
        // with a total payment of 120 leaves 120. Any exception leaves whatever value had been
        // reached.
        double totalPaidPrice = 0.0;
        try {

            for (int k = 0; k < reservationResponse.getBalanceSummary().getChargeBreakdown().size(); k++) {

                if (reservationResponse.getBalanceSummary().getChargeBreakdown().get(k).getCategory().equals("TOTAl_TICKET_PRICE_IN_SELECTED_CURRENCY")) {

                    totalPaidPrice = Double.parseDouble(reservationResponse.getBalanceSummary().getChargeBreakdown().get(k).getAmount());
                    break;
                }
            }
            if(totalPaidPrice==0.0){
                totalPaidPrice=Double.parseDouble(reservationResponse.getBalanceSummary().getTotalPayment());

            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

        String tPrice;
        // With a payment currency, the label shows that currency and the total payment converted
        // through getCurrencyRate. Without one, it shows the base flow currency with
        // totalPaidPrice, so totalPaidPrice appears only on this second branch.
        if ((reservationResponse.getPaymentDetails().getCurrency() != null)) {
            String selectedCurrency = reservationResponse.getPaymentDetails().getCurrency();
            Double totalPaymentDouble = Double.parseDouble(reservationResponse.getBalanceSummary().getTotalPayment());
            tPrice = reservationResponse.getPaymentDetails().getCurrency() + " " + Utility.getCurrencyRate(selectedCurrency, totalPaymentDouble, "priceDecimal", true, true);

        } else {
            tPrice = AppConstant.BASE_CURRENCY_FOR_FLOW + " " + Utility.getPriceAmountAsFormat(totalPaidPrice, "priceDecimal", true, true);
        }
        tvTotalPrice.setText(tPrice);
        // Must come after setText, because trackRevenue parses the label's text.
        trackRevenue();
        // The email button is shown only when the contact has an email address.
        if (TextUtils.isEmpty(reservationResponse.getContactInfo().getEmailAddress()))
            btnEmailItinerary.setVisibility(View.GONE);
        else
            btnEmailItinerary.setVisibility(View.VISIBLE);
        tvReservationDate.setText(DateTimeUtility.getConfirmationDate(reservationResponse.getBookingInfoTO().getBookingDate()));
        List<ReservationSegment> reservedSegments = reservationResponse.getReservationSegments();

        // Counts all segments, then splits them: a status of CNX, compared ignoring case, marks a
        // segment as cancelled and anything else as confirmed. Both lists are cleared first so
        // that a repeated call does not pile up rows.
        segmentCount = reservedSegments.size();
        cancelledSegments.clear();
        confirmedSegments.clear();
        for (int i = 0; i < reservedSegments.size(); i++) {
            if (reservedSegments.get(i).getStatus().equalsIgnoreCase("CNX")) {
                cancelledSegments.add(reservedSegments.get(i));
            } else {
                confirmedSegments.add(reservedSegments.get(i));
            }
        }

        // Rows are built in this order: one type 1 row per cancelled segment, one type 1 row per
        // confirmed segment, a single type 2 row, one type 3 row per confirmed segment, a type 4
        // row with the charge breakdown, and finally the type 5 contact row. With one cancelled
        // and two confirmed segments that gives eight rows: 1, 1, 1, 2, 3, 3, 4, 5.
        confirmUiList.clear();
        ArrayList<ConfirmUi> confirmUis = new ArrayList<>();
        for (int i = 0; i < cancelledSegments.size(); i++) {
            ReservationSegment segment = cancelledSegments.get(i);
            // Segment codes are split on slashes, and the first and last parts become departure
            // and arrival; a code AAA/BBB/CCC therefore shows AAA to CCC and skips the middle
            // stop.
            String[] splitSegmentCode = segment.getSegmentCode().split("/");
            ConfirmUi confirmUi = new ConfirmUi();
            confirmUi.setDeparture(splitSegmentCode[0]);
            confirmUi.setArrival(splitSegmentCode[splitSegmentCode.length - 1]);
            confirmUi.setFlightCode(segment.getFlightDesignator());
            confirmUi.setFlightStatus(segment.getStatus());
            // Only cancelled rows carry the cancelled label and the flexi flag.
            confirmUi.setDescThree(getResources().getString(R.string.CANCELED));
            confirmUi.setDescFrom(getResources().getString(R.string.departure_time));
            confirmUi.setFromDate(DateTimeUtility.convertDateInToDate3(segment.getDepartureDateTime().getLocal()));
            confirmUi.setFromTime(DateTimeUtility.convertDateInToTime(segment.getDepartureDateTime().getLocal()));
            confirmUi.setDescTo(getResources().getString(R.string.arrival_time));
            confirmUi.setToDate(DateTimeUtility.convertDateInToDate3(segment.getArrivalDateTime().getLocal()));
            confirmUi.setToTime(DateTimeUtility.convertDateInToTime(segment.getArrivalDateTime().getLocal()));
            confirmUi.setFlexiAvailable(segment.isFlexiAvailable());
            confirmUi.setType("1");
            confirmUiList.add(confirmUi);
        }

        for (int i = 0; i < confirmedSegments.size(); i++) {
            ReservationSegment segment = confirmedSegments.get(i);
            String[] splitSegmentCode = segment.getSegmentCode().split("/");
            ConfirmUi confirmUi = new ConfirmUi();
            confirmUi.setDeparture(splitSegmentCode[0]);
            confirmUi.setArrival(splitSegmentCode[splitSegmentCode.length - 1]);
            confirmUi.setFlightCode(segment.getFlightDesignator());
            confirmUi.setFlightStatus(segment.getStatus());
            confirmUi.setDescFrom(getResources().getString(R.string.departure_time));
            confirmUi.setFromDate(DateTimeUtility.convertDateInToDate3(segment.getDepartureDateTime().getLocal()));
            confirmUi.setFromTime(DateTimeUtility.convertDateInToTime(segment.getDepartureDateTime().getLocal()));
            confirmUi.setDescTo(getResources().getString(R.string.arrival_time));
            confirmUi.setToDate(DateTimeUtility.convertDateInToDate3(segment.getArrivalDateTime().getLocal()));
            confirmUi.setToTime(DateTimeUtility.convertDateInToTime(segment.getArrivalDateTime().getLocal()));
            confirmUi.setType("1");
            confirmUiList.add(confirmUi);
            // A companion type 3 row for the same segment is collected separately and appended
            // after the type 2 row.
            ConfirmUi confirmUi1 = new ConfirmUi();
            confirmUi1.setDeparture(splitSegmentCode[0]);
            confirmUi1.setArrival(splitSegmentCode[splitSegmentCode.length - 1]);
            confirmUi1.setFlightCode(segment.getFlightDesignator());
            confirmUi1.setType("3");
            confirmUis.add(confirmUi1);
        }

        ConfirmUi confirmUi = new ConfirmUi();
        confirmUi.setType("2");
        confirmUiList.add(confirmUi);
        confirmUiList.addAll(confirmUis);
        ConfirmUi confirmUi1 = new ConfirmUi();
        confirmUi1.setType("4");
        confirmUi1.setChargeBreakdown(reservationResponse.getBalanceSummary().getChargeBreakdown());
        confirmUiList.add(confirmUi1);
        // The contact row must stay last, because ConfirmDetailsLoader reads and rewrites the
        // final element of confirmUiList.
        ConfirmUi contactInfo = new ConfirmUi();
        contactInfo.setType("5");
        contactInfo.setContactInfo(reservationResponse.getContactInfo());
        confirmUiList.add(contactInfo);

        // The purchase event uses the last charge breakdown entry and is skipped when the
        // breakdown is null or empty.
        String paymentCurrency = Utility.getPaymentCurrency(reservationResponse.getPaymentDetails().getCurrency());
        if (reservationResponse.getBalanceSummary().getChargeBreakdown() != null && reservationResponse.getBalanceSummary().getChargeBreakdown().size() > 0) {
            sendPurchaseEvent(reservationResponse, reservationResponse.getBalanceSummary().getChargeBreakdown().get(reservationResponse.getBalanceSummary().getChargeBreakdown().size() - 1), paymentCurrency);
        }
        // Contact-name lookup and passenger sorting run in the background, and the adapter is
        // attached only when the loader finishes.
        new ConfirmDetailsLoader(reservationResponse.getPassengers()).execute();
    }

    public void backPressed() {
        // Pops one entry at a time until the back stack count reaches zero.
        while (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sending the email requires a network connection, and the network check decides
            // whether the request goes ahead.
            case R.id.btn_email_itinerary:
                if (Utility.isNetworkAvailable(true)) {
                    emailItinerary();
                }
                break;
            // Finish hands control back to MainActivity, which shows its home pages and refreshes
            // the booking data.
            case R.id.btn_finish:
                ((MainActivity) activity).setHomePagesVisible();
                ((MainActivity) activity).refreshBookingData();
                break;
            case R.id.iv_toolbar_confirm_fragment:
                backPressed();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm, container, false);
        context = getContext();
        initViews(view);
        ((MainActivity)activity).setSegmentCancelled(true);

        // Arguments must be present, because isExternal and TYPE are read from them to pick the
        // flow.
        argumentsBundle = getArguments();
        boolean isExternal = argumentsBundle.getBoolean("isExternal");
        int type = argumentsBundle.getInt("TYPE");

        // With TYPE 1 and a network connection, the existing booking's PNR, modified departure
        // time and last name are read, then open_from and payment_fragment_open_from pick the
        // call. From the passenger screen, an opener equal to the PASSENGER ordinal confirms
        // directly, while any other opener first saves the ancillary changes. Any other open_from
        // value, including none, requotes the modified segment.
        if (type == 1 && Utility.isNetworkAvailable(true)) {
            pnr = argumentsBundle.getString("myBooking");
            departureDateTime = argumentsBundle.getString("newModifiedDateTime");
            lastName = argumentsBundle.getString("lastName");
            String openFromFragment = argumentsBundle.getString("open_from");
            if (!TextUtils.isEmpty(openFromFragment) && openFromFragment.equalsIgnoreCase("PASSENGER")) {
                if (argumentsBundle.getInt("payment_fragment_open_from") == EnumConstants.SummaryFragmentOpenIntentType.PASSENGER.ordinal()) {
                    if (Utility.isNetworkAvailable(true)) {
                        confirmReservation(isExternal, type);
                    }
                } else {
                    if (Utility.isNetworkAvailable(true)) {
                        loadUpdatedAncillary();
                    }
                }
            } else {
                if (Utility.isNetworkAvailable(true)) {
                    loadModifySegment();
                }
            }
        } else {
            // The remaining cases read the serialized booking chosen by isExternal, which
            // confirmReservation will use, before calling it.
            if (isExternal) {
                newCreateData = (ReservationCreateData) argumentsBundle.getSerializable("new_create_data");
            } else {
                modifyBooking = (ModifyBooking) argumentsBundle.getSerializable("createData");
            }
            if (Utility.isNetworkAvailable(true)) {
                confirmReservation(isExternal, type);
            }
        }

        //Add a result listener for the captcha fragment
        getChildFragmentManager().setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(), (requestKey, result) -> {
            // The listener is bound to the view lifecycle and delivers captcha results from the
            // child fragment manager to onCaptchaResult.
            onCaptchaResult(requestKey, result);
        });

        return view;
    }

    /**
     * When the login flag is already set, re-applies the insider email and restores the session
     * id, customer credit and LMS details from the saved login response.
     */
    public void setSignInDataIfAlreadyLoggedIn() {
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) && AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            if (AppPrefence.INSTANCE.getLoginData("LOGIN_DATA") != null && AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId() != null) {
                setUserInsiderEmail(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
            }
            if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE") != null) {
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId() != null) {
                    AppPrefence.INSTANCE.setString("SESSIONID", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId());
                }
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() != null) {
                    AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", "" + AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit());
                }
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails() != null) {
                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails());
                }
            }
            // The flag is written back as true, matching the condition that let this block run.
            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
        }
    }

    /**
     * Left empty; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Required by ConfirmBookingAdapter.UpdatePriceInterface; the values it reports are not used
     * here.
     */
    @Override
    public void totalPriceInSelectedCurrency(String totalPrice, String currencyCode, String CurrencyValue) {


    }

    /**
     * Background step that replaces the contact country and nationality codes with display names
     * and sorts the passengers, then builds the adapter on the main thread.
     */
    private class ConfirmDetailsLoader extends AsyncTask<String, String, String> {

        private List<PassengerConfirm> passengerConfirmList;

        /**
         * Holds the passenger list given by displayReservation; that list is sorted in place.
         */
        public ConfirmDetailsLoader(List<PassengerConfirm> reservationPassengers) {
            this.passengerConfirmList = reservationPassengers;
        }

        @Override
        protected String doInBackground(String... params) {

            // The contact's country code is compared, ignoring case, with each country's code. The
            // first match replaces it with that country's first name entry, and no match leaves
            // the code unchanged.
            List<Country> countries = AirArebiaApplication.getAppContext().getAppData().getData().getCountries();
            for (Country country : countries) {
                if (confirmUiList.get(confirmUiList.size() - 1).getContactInfo().getCountry().equalsIgnoreCase(country.getCode())) {
                    confirmUiList.get(confirmUiList.size() - 1).getContactInfo().setCountry(country.getNames().get(0).getName());
                    break;
                }
            }

            // Nationality goes through the same lookup against the application's nationality list.
            List<Nationalities> nationalities = AirArebiaApplication.getAppContext().getAppData().getData().getNationalities();
            for (Nationalities nationality : nationalities) {
                if (confirmUiList.get(confirmUiList.size() - 1).getContactInfo().getNationality().equalsIgnoreCase(nationality.getCode())) {
                    confirmUiList.get(confirmUiList.size() - 1).getContactInfo().setNationality(nationality.getNames().get(0).getName());
                    break;
                }
            }



            // Sorted with ComparatorService.SORT_BY_PASSENGER before the adapter receives the
            // list.
            Collections.sort(passengerConfirmList, ComparatorService.SORT_BY_PASSENGER);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread: hides the progress bar shown in onPreExecute and attaches
            // the adapter.
            activity.hideProgressBar();
            setupPassengerAdapter(passengerConfirmList);
        }

        @Override
        protected void onPreExecute() {
            // Shows progress while the background step runs.
            activity.showProgressBar();
        }
    }



}
