package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfo;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoAdditionalInfo;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoAddress;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaxInfoMobileNumber;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentModeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.ReservationContact;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.TelephoneNumber;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.GridSpacingItemDecoration;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.adyen.checkout.components.ComponentError;

import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment giving the pay mode selection options for the payment.
 */
public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    private PaymentModeRequest paymentModeRequest;

    private PaymentModeOptions paymentModeOptions;

    private RecyclerView paymentRecyclerView;

    private LinearLayout summaryLayout, bottomPaymodeLayout;

    private TextView amountLabel, amountText,amountText2,amountLabel2;

    TextView pspFeeAmount,feeText,infoTextTwo;

    private RelativeLayout currencyLayout;

    private TextView creditTextView, balanceAmountText, balanceCurrencyLabel,convertedAmountText;

    private Context context;

    private String amountDue = "0.0";

    private CurrencySegmentsAdapter currencySegmentsAdapter;

    private RecyclerView adyenRecyclerView;

    private View contentView;


    private CustomButton payButton;


    /**
     * Asks the server whether the customer is still logged in for the stored session. On success
     * it applies the signed-in data. Otherwise it logs the error and may sign in again in the
     * background.
     */
    private void checkCustomerLogIn(String loginId) {

        // The progress bar is hidden in onResponse and in the non-captcha branch of onFailure.
        activity.showProgressBar();
        LogedInCheckRequest logedInCheckRequest = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel logedInDataModel = new LogedInCheckRequest.LogedInDataModel();
        logedInDataModel.setApp(Utility.getAppInfo());
        logedInDataModel.setLoginId(loginId);
        // This reads the "SESSIONID" preference, which loginUser writes after a successful sign-in
        // that returns a session id.
        logedInDataModel.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        logedInDataModel.setTransactionId(AppConstant.TRANSACTIONID);

        logedInDataModel.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        logedInCheckRequest.setDataModel(logedInDataModel);

        ApiClientNew.getRequest().checkCustomerLogIn(logedInCheckRequest).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(Call<LogedInCheckResponse> call, Response<LogedInCheckResponse> response) {
                activity.hideProgressBar();
                LogedInCheckResponse logedInCheckResponse = response.body();

                if(logedInCheckResponse != null){
                    LogedInCheckData logedInCheckData =  logedInCheckResponse.getData();

                    if (logedInCheckData.isSuccess() && (logedInCheckData.isCustomerLoggedIn())) {

                        // The transaction id from the server is stored before
                        // setSignInDataIfAlreadyLoggedIn runs, so anything that reads
                        // AppConstant.TRANSACTIONID afterwards sees the server's value.
                        AppConstant.TRANSACTIONID = logedInCheckData.getTransactionId();

                        setSignInDataIfAlreadyLoggedIn();

                    } else {
                        String errorMessage = null;
                     try{
                         errorMessage = NetworkError.getErrorMessageUserDescription(response.body() != null ? response.body().toString() : response.errorBody().string());
                     }catch (IOException e){
                         e.printStackTrace();
                     }

                        if (errorMessage == null) {
                            // Both getMessages() and getErrors() must hold at least one entry
                            // here, because index 0 is read without a size check.
                            AnalyticsUtility.logError(getActivity(), logedInCheckResponse.getMessages().get(0), "","" , logedInCheckResponse.getData().getErrors().get(0), call.request().url().toString(),
                                    AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(),
                                    getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), getAnalyticsBundle(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            // When a description was extracted, the logged details come from
                            // NetworkError's static fields rather than from the response object.
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage , NetworkError.errorInErrorArray, call.request().url().toString(),
                                    AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(),
                                    getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), getAnalyticsBundle(PaymodeSelectFragment.this),  AnalyticsUtility.ErrorType.Toast);
                        }
                        // Not logged in on the server: sign in again with the stored credentials
                        if (AppUtils.isNullObjectCheck(AppPrefence.INSTANCE.getUserEmail("user_email"))
                                && AppUtils.isNullObjectCheck(AppPrefence.INSTANCE.getUserPassword("user_password"))) {
                            processResult(PaymodeSelectFragment.this, AppPrefence.INSTANCE.getUserEmail("user_email"), AppPrefence.INSTANCE.getUserPassword("user_password"));
                        }
                    }

                }else {
                    // This starts as an empty string, not null, so the isEmpty check below still
                    // works when reading the error body throws. In that case the HTTP status
                    // message is shown instead.
                    String errorMessage = "";
                    try {
                        errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    activity.showToast(errorMessage.isEmpty() ? response.message() : errorMessage);
                    // When no message was extracted, the HTTP status message is logged in its
                    // place.
                    AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray.isEmpty()?response.message():NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage , NetworkError.errorInErrorArray, call.request().url().toString(),
                            AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                            "create".toLowerCase(),
                            getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), getAnalyticsBundle(PaymodeSelectFragment.this),  AnalyticsUtility.ErrorType.Toast);
                }

            }

            @Override
            public void onFailure(Call<LogedInCheckResponse> call, Throwable t) {
                // A non-JSON body is treated as a captcha challenge. The dialog receives this
                // fragment's arguments, and no error is logged on this path.
                if (t instanceof NonJsonResponseException) {
                    Utility.showCaptchaDialog(getChildFragmentManager(), t , getArguments());

                } else {
                    activity.hideProgressBar();
                    AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "" , "", call.request().url().toString(),
                            AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                            "create".toLowerCase(),
                            getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), getAnalyticsBundle(PaymodeSelectFragment.this));
                }
            }
        });
    }


    /**
     * Builds the payment-mode request from the reservation and stores it in paymentModeRequest
     * before loadPaymentOptions runs. The passenger list, each passenger's additional info, and
     * the contact's address, land number and mobile number must all be non-null, because each is
     * dereferenced without a check.
     */
    private void preparePaymentRequest(ReservationData reservationData, boolean isRedemptionAsked) {
        activity.showProgressBar();

        PaymentDataModel dataModel = new PaymentDataModel();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setBinPromotion(false);
        dataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setOriginCountryCode(Utility.getDefOriginCountryCode(context, AppConstant.CARRIER_CODE_FOR_API));
        dataModel.setSessionId(AppConstant.SESSIONID);
        dataModel.setTransactionId(AppConstant.TRANSACTIONID);

        ArrayList<PaxInfo> paxInfoList = new ArrayList<>();
        // Passengers are copied in reservation order, and each one keeps its own pax sequence.
        for (int i = 0; i < reservationData.getPassengers().size(); i++) {

            Passenger passenger = reservationData.getPassengers().get(i);

            PaxInfo info = new PaxInfo();
            info.setTitle(passenger.getTitle());
            info.setFirstName(passenger.getFirstName());
            info.setLastName(passenger.getLastName());
            info.setNationality(passenger.getNationality());
            info.setPaxType(passenger.getType());
            info.setTravelWith(passenger.getTravelWith());

            info.setPaxSequence(passenger.getPaxSequence());
            PaxInfoAdditionalInfo additionalInfo = new PaxInfoAdditionalInfo();
            additionalInfo.setFfid(passenger.getAdditionalInfo().getFfid());
            info.setAdditionalInfo(passenger.getAdditionalInfo());
            info.setDateOfBirth(passenger.getDateOfBirth());
            paxInfoList.add(info);
        }
        dataModel.setPaxInfo(paxInfoList);

        ReservationContact reservationContact = new ReservationContact();
        ContactInfo contactInfo = reservationData.getContactInfo();
        reservationContact.setTitle(contactInfo.getTitle());
        reservationContact.setFirstName(contactInfo.getFirstName());
        reservationContact.setLastName(contactInfo.getLastName());
        reservationContact.setNationality(contactInfo.getNationality());
        reservationContact.setCountry(contactInfo.getCountry());
        reservationContact.setEmailAddress(contactInfo.getEmailAddress());
        reservationContact.setFax(null);
        reservationContact.setZipCode(contactInfo.getAddress().getZipCode());
        reservationContact.setTaxRegNo("");
        reservationContact.setPreferredLangauge(contactInfo.getPreferredLangauge());
        // The preferred currency is the app's currently selected currency, not a value taken from
        // the contact info.
        reservationContact.setPreferredCurrency(AppConstant.SELECTEDCURRENCY);
        reservationContact.setEmailAddress(contactInfo.getEmailAddress());

        reservationContact.setState(contactInfo.getState());
        reservationContact.setSendPromoEmail(contactInfo.isSendPromoEmail());

        TelephoneNumber telephoneNumber = new TelephoneNumber();
        telephoneNumber.setNumber(contactInfo.getLandNumber().getNumber());
        telephoneNumber.setCountryCode(contactInfo.getLandNumber().getCountryCode());
        telephoneNumber.setAreaCode(contactInfo.getLandNumber().getAreaCode());

        reservationContact.setTelephoneNumber(telephoneNumber);

        PaxInfoMobileNumber infoMobileNumber = new PaxInfoMobileNumber();
        infoMobileNumber.setAreaCode(contactInfo.getMobileNumber().getAreaCode());
        infoMobileNumber.setCountryCode(contactInfo.getMobileNumber().getCountryCode());
        infoMobileNumber.setNumber(contactInfo.getMobileNumber().getNumber());

        reservationContact.setMobileNumber(infoMobileNumber);
        PaxInfoAddress address = new PaxInfoAddress();
        address.setStreetAddress2(contactInfo.getAddress().getStreetAddress2());
        address.setZipCode(contactInfo.getAddress().getZipCode());
        reservationContact.setAddress(address);
        // This replaces the empty tax registration number set earlier with the contact's GST
        // number.
        reservationContact.setTaxRegNo(contactInfo.getGstIN());

        dataModel.setReservationContact(reservationContact);

        paymentModeRequest = new PaymentModeRequest();
        paymentModeRequest.setDataModel(dataModel);

        loadPaymentOptions(isRedemptionAsked);
    }

    /**
     * Signs in with the given credentials. It uses the stored user carrier code when that passes
     * isNullObjectCheck, and otherwise falls back to AppConstant.CARRIER_CODE_FOR_API.
     */
    private void loginUser(String email, String password) {
        activity.showProgressBar();
        String carrierCode =
                AppUtils.isNullObjectCheck(AppPrefence.INSTANCE.getString("user_carrier_code"))
                        ? AppPrefence.INSTANCE.getString("user_carrier_code") : AppConstant.CARRIER_CODE_FOR_API;


        LoginRequest.LoginData loginData = new LoginRequest.LoginData(email, password, carrierCode, Utility.getAppInfo(), "Y");

        LoginRequest loginRequest = new LoginRequest(loginData);

        ApiClientNew.getRequest().loginRequest(loginRequest).enqueue(
                new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<LoginResponse> call, @NotNull Response<LoginResponse> response) {

                        activity.hideProgressBar();
                        LoginResponse loginResponse = response.body();
                        if (response.code() == 200) {

                            if (loginResponse != null) {

                                LoginDataResponse dataResponse = loginResponse.getData();

                                if (dataResponse.isSuccess()) {

                                    // This reads the secure id key from the headers as soon as the
                                    // login succeeds. It runs before the OTP check, so it happens
                                    // on the OTP path too.
                                    Utility.getSecureIdKeyFromResponseHeaders(response);

                                    // When the server asks for an OTP, the background sign-in
                                    // cannot finish. The user is logged out, input is disabled,
                                    // and the method returns before any session, transaction id,
                                    // credit or carrier code is stored.
                                    if (loginResponse.getData().getOtpRequired()){
                                        Utility.logoutUserFromTheBackgroundSinIn();
                                        setInputEnabled(PaymodeSelectFragment.this, false);
                                        return;

                                    }
                                    String sessionId = "";

                                    // With no session id in the response, a local fallback value
                                    // is used and the stored "SESSIONID" preference is left
                                    // unchanged.
                                    if (loginResponse.getData().getSessionId() == null) {
                                        sessionId = AppConstant.IS_USER_LOGGED_OUT_FIRST_TIME;
                                    } else {
                                        sessionId = loginResponse.getData().getSessionId();
                                        AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                                    }


                                    if (loginResponse.getData() != null) {
                                        AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResponse.getData());
                                    }

                                    AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN",true);
                                    // The transaction id is replaced only when the response
                                    // carries one.
                                    if (AppUtils.isNullObjectCheck(loginResponse.getData().getTransactionId())) {
                                        AppConstant.TRANSACTIONID = loginResponse.getData().getTransactionId().toString();
                                    }
                                    if (loginResponse.getData().getTotalCustomerCredit() != null) {
                                        // The same credit string is saved as both the total and
                                        // the selected credit, so every sign-in resets the
                                        // selected credit to the full total.
                                        String totalMyCredit = loginResponse.getData().getTotalCustomerCredit() + "";
                                        AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", totalMyCredit);
                                        AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", totalMyCredit);

                                    }

                                    if (loginResponse.getData().getLoggedInLmsDetails() == null) {
                                        AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                                    } else {
                                        AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                                    }

                                    // getCarrierCode() must not be null here. An empty carrier
                                    // code falls back to AppConstant.CARRIRCODE.
                                    if (!loginResponse.getData().getCarrierCode().equals("")) {
                                        AppPrefence.INSTANCE.setString("user_carrier_code", loginResponse.getData().getCarrierCode());
                                    } else {
                                        AppPrefence.INSTANCE.setString("user_carrier_code", AppConstant.CARRIRCODE);
                                    }

                                } else {


                                    // Toast priority is the first message, then the first error,
                                    // then a description parsed from the whole response.
                                    if (!dataResponse.getMessages().isEmpty()) {

                                        activity.showToast(dataResponse.getMessages().get(0));

                                    } else if (dataResponse.getErrors() != null && dataResponse.getErrors().size() > 0) {

                                        activity.showToast(dataResponse.getErrors().get(0));

                                    } else {
                                        String error_response = NetworkError.getErrorMessageUserDescription(loginResponse.toStringNew());
                                        activity.showToast(error_response);
                                    }

                                }

                            } else {
                                if (response.errorBody() != null) {
                                    try {
                                        // Only this branch checks isAdded() before showing the
                                        // toast.
                                        if (isAdded()) {
                                            String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                            activity.showToast(errorMessage);

                                        }
                                    } catch (IOException e) {
                                        StackTraceUtility.printMelmeRiaStackTrace(e);
                                    }
                                }
                            }


                        } else if (response.code() == 401) {

                            // A 401 always shows the generic login-failure string, whatever the
                            // body contains.
                            activity.showToast(getResources().getString(R.string.login_fail));

                        } else {

                            if (response.errorBody() != null) {
                                try {

                                    String errorMessage = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                    activity.showToast(errorMessage);

                                } catch (IOException e) {
                                    StackTraceUtility.printMelmeRiaStackTrace(e);
                                }
                            }
                        }

                        // This runs after every HTTP response except the OTP path, which has
                        // already returned. A transport failure goes to onFailure instead and
                        // leaves input as it was.
                        setInputEnabled(PaymodeSelectFragment.this, false);

                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // The toast shows the throwable's message, and input enablement is not
                        // touched on this path.
                        activity.hideProgressBar();
                        activity.showToast(t.getMessage());
                    }
                });


    }


    private void initViews(View rootView) {

        currencyLayout = rootView.findViewById(R.id.paymentEquRL);

        amountLabel = rootView.findViewById(R.id.equPaymentPriceCodeTV);

        amountText = rootView.findViewById(R.id.equPaymentPriceValTV);

        amountText2 = rootView.findViewById(R.id.tv_tittle_toolbar);

        summaryLayout = rootView.findViewById(R.id.llMain);

        paymentRecyclerView = rootView.findViewById(R.id.select_payment_recycleView);

        // The grid has 3 columns. The spacing decoration added at the end of this method uses the
        // same count, so the two values must change together.
        paymentRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        bottomPaymodeLayout = rootView.findViewById(R.id.ll_bottom_paymode);

        rootView.findViewById(R.id.iv_back).setOnClickListener(this);

        balanceCurrencyLabel = rootView.findViewById(R.id.tv_currency);
        balanceAmountText = rootView.findViewById(R.id.tv_price);
        creditTextView = rootView.findViewById(R.id.title_total);
        convertedAmountText = rootView.findViewById(R.id.title_total_after_redemption_amount);

        rootView.findViewById(R.id.btn_payconfirm).setOnClickListener(this);

        showAppSpecificUI(rootView);

        adyenRecyclerView = rootView.findViewById(R.id.currencyRecyclerView);

        // Currency segments scroll horizontally in their own list.
        adyenRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        currencySegmentsAdapter = new CurrencySegmentsAdapter();

        adyenRecyclerView.setAdapter(currencySegmentsAdapter);


        payButton = rootView.findViewById(R.id.btn_pay_continue);
        payButton.setOnClickListener(this);
        // The pay button starts disabled.
        payButton.setEnabled(false);

        contentView = rootView.findViewById(R.id.underline);

        contentView.setVisibility(View.GONE);

        pspFeeAmount = rootView.findViewById(R.id.title_psp_fee_amount);
        infoTextTwo = rootView.findViewById(R.id.title_psp_currency);
        feeText = rootView.findViewById(R.id.title_psp_fee);
        amountLabel2 = rootView.findViewById(R.id.title_total_after_redemption);

        int spacingInPx = getResources().getDimensionPixelSize(R.dimen._6sdp);
        paymentRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPx, true,activity));



    }



    /**
     * The visibility arguments are View visibility constants. Nothing happens once the fragment's
     * view is gone. The Yes radio button is checked when redemption was asked, otherwise No.
     */
    private void updateRedemptionViews(int redemptionDetailLayoutVisibility,
                                       int redemptionLoggedOutLayoutVisibility,
                                       int postRedemptionLayoutVisibility,
                                       int askForRedemptionLayoutVisibility,
                                       int rewardsTitleVisibility, boolean isRedemptionAsked) {
        if (getView() == null) return;

        if (isRedemptionAsked)
            ((RadioButton) getView().findViewById(R.id.btnYes)).setChecked(isRedemptionAsked);
        else
            ((RadioButton) getView().findViewById(R.id.btnNo)).setChecked(true);

        getView().findViewById(R.id.redemptionDetailLayout).setVisibility(redemptionDetailLayoutVisibility);
        getView().findViewById(R.id.redemptionLoggedOutLayout).setVisibility(redemptionLoggedOutLayoutVisibility);
        getView().findViewById(R.id.postRedemptionLayout).setVisibility(postRedemptionLayoutVisibility);
        getView().findViewById(R.id.askForRedemptionRedemptionLayout).setVisibility(askForRedemptionLayoutVisibility);

        getView().findViewById(R.id.tv_rewards_title).setVisibility(rewardsTitleVisibility);
    }

    /**
     * The options title and divider are always shown. The preferred-currency prompt appears only
     * when there is more than one gateway, and stays as it was when the options or the gateway
     * list are null.
     */
    private void updatePaymentOptionsVisibility(int paymentOptionsVisibility) {
        if (getView() == null) return;

        getView().findViewById(R.id.tv_select_payment_options).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.dividerView).setVisibility(View.VISIBLE);

        if (paymentModeOptions != null && paymentModeOptions.getPaymentGateways() != null) {
            if (paymentModeOptions.getPaymentGateways().size() > 1) {
                getView().findViewById(R.id.tv_select_preferred_currency).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.tv_select_preferred_currency).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Reports an Adyen component error to CardActivity.
     */
    private static void showAdyenError(ComponentError it) {
        String message = it.getErrorMessage();
        CardActivity.Companion.errorInAdyenProcess();
    }

}
