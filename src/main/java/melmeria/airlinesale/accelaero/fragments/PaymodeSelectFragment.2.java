package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetail;
import melmeria.airlinesale.accelaero.models.request.LoadBookingDetailRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentModeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.response.LoadBookingData;
import melmeria.airlinesale.accelaero.models.response.LoadBookingResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.LmsCredits;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ConcatAdapter;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.quantummetric.instrument.EventType;
import com.quantummetric.instrument.QuantumMetric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {
    private PaymentModeRequest mRequestModel;

    private ReservationCreateData reservationCreateData;
    private RelativeLayout currencyLayout;
    private Button payment_btn_submit;
    private TextView txt_amountDue_value;
    private TextView txt_amountDue_label;
    private TextView txt_paymentTitle;
    private TextView txt_paymentNote;
    private TextView txt_selectedCurrency;
    private EditText et_email;
    private PaymentReceiptMode receiptModel;
    private Context context;
    private LmsCredits lmsCredits;
    private View contentView;
    private LinearLayout llCurrency;
    private PaymentSelectableAdapter adapter;
    private boolean isAdyenSelected = false;
    private String amountDue = "0.0";
    private boolean isCurrencyChanged = false;
    private PaymentMethod adyenPaymentMethod;
    private Observer<ComponentError> componentErrorObserver = error -> handleComponentError(error);
    private Observer<ActionComponentData> actionComponentObserver;

    /**
     * Returns whether all card details have been entered
     */
    private boolean areCardDetailsValid() {
        // Returns true only when number, CVV, holder name and expiry are all non-empty;
        // TextUtils.isEmpty treats null as empty, and formats are not checked here.
        Cards card = adapter.getCards();
        if (TextUtils.isEmpty(card.getCardNo()) ||
                TextUtils.isEmpty(card.getCardCvv()) ||
                TextUtils.isEmpty(card.getCardHoldersName()) ||
                TextUtils.isEmpty(card.getExpiryDate())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * API call for loading hold reservation available payment option
     *
     * @param creditPaymentSelected is credit selected as payment option
     */
    private void loadPaymentOptions(boolean creditPaymentSelected) {
        IApiClientnew apiService = ApiClientNew.getRequest();
        Call<PaymentModeResponse> call = apiService.getPaymentOption(mRequestModel);
        call.enqueue(new Callback<PaymentModeResponse>() {
            @Override
            public void onResponse(@NotNull Call<PaymentModeResponse> call, @NotNull retrofit2.Response<PaymentModeResponse> response) {
                // The progress bar is hidden first, so every response path clears it, including
                // error ones.
                activity.hideProgressBar();
                PaymentModeResponse paymentModeResponse = response.body();
                if (paymentModeResponse != null) {
                    mResponseModel = paymentModeResponse.getData();
                    if (mResponseModel.getSuccess()) {
                        paymentModeOptions = mResponseModel.getPaymentOptions();
                        lmsCredits = paymentModeOptions.getLmsCredits();
                        List<Cards> cardsList = new ArrayList<>();
                        List<String> payGateCurrenciesList = new ArrayList(CardActivity.Companion.getAvailableCurrencies(paymentModeOptions.getPaymentGateways()));
                        adyenComponentGateways = CardActivity.Companion.getAdyenComponentsPGs(paymentModeOptions.getPaymentGateways());
                        for (int i = 0; i < paymentModeOptions.getPaymentGateways().size(); i++) {
                            PaymentGateways paymentGateways = paymentModeOptions.getPaymentGateways().get(i);
                            // Only gateways whose broker type is "external", ignoring case,
                            // contribute cards; every other gateway is skipped.
                            if ("external".equalsIgnoreCase(paymentGateways.getBrokerType())) {
                                for (int j = 0; j < paymentGateways.getCards().size(); j++) {
                                    // Each card copies its gateway's broker type, id, currency and
                                    // provider, so cards can later be filtered by currency and
                                    // tied back to their gateway.
                                    paymentGateways.getCards().get(j).setBrokerType(paymentGateways.getBrokerType());
                                    paymentGateways.getCards().get(j).setGatewayId(paymentGateways.getGatewayId());
                                    paymentGateways.getCards().get(j).setCurrencyType(paymentGateways.getPaymentCurrency());
                                    paymentGateways.getCards().get(j).setProviderName(paymentGateways.getProviderName());
                                    // Cards of gateways in the ADYEN_COMPONENT category still get
                                    // their gateway fields set but are kept out of cardsList;
                                    // those gateways are collected separately into
                                    // adyenComponentGateways above and shown through the Adyen
                                    // adapter.
                                    if (!Objects.equals(paymentGateways.getCategory(), "ADYEN_COMPONENT")) {
                                        cardsList.add(paymentGateways.getCards().get(j));
                                    }
                                }
                            }
                        }
                        // The cash entry's currency type is the same localized label that is
                        // appended to payGateCurrenciesList, so picking that segment can filter
                        // down to the cash entry.
                        if (AppUtils.isNullObjectCheck(paymentModeOptions.getCash())) {
                            Cards cash = new Cards();
                            cash.setDisplayName(getResources().getString(R.string.payment_type_cash));
                            cash.setType("Cash");
                            cash.setCash(paymentModeOptions.getCash());
                            cash.setCurrencyType(getString(R.string.payment_type_cash));
                            cardsList.add(cash);
                            payGateCurrenciesList.add(getString(R.string.payment_type_cash));
                        }
                        // Cached view holders are dropped before a new adapter is attached, so
                        // rows built for the previous adapter are not reused.
                        rv_payOption.getRecycledViewPool().clear();
                        // The currency comes from the global AppConstant.SELECTEDCURRENCY; when
                        // that is null or empty a default is chosen from the available currencies.
                        selectedCurrency = AppConstant.SELECTEDCURRENCY;
                        if (selectedCurrency == null || selectedCurrency.isEmpty()) {
                            reAssignDefaultCurrencyIfNullEmpty(payGateCurrenciesList);
                        }
                        // The currency selector is shown only when there is more than one choice,
                        // e.g. one gateway currency plus cash gives 2 and shows it.
                        setShowHideLabelsAndViews(payGateCurrenciesList, payGateCurrenciesList.size() > 1 ? View.VISIBLE : View.GONE);
                        selectedGatewayCode = selectedCurrency;
                        List<String> filteredCurrency = Utility.getFilteredCurrencyList(payGateCurrenciesList, selectedGatewayCode);
                        currencySegmentsAdapter.setCurrencies(filteredCurrency, selectedGatewayCode, rv_currency);
                        // isCurrencyLoading is cleared only when options load successfully.
                        isCurrencyLoading = false;
                        updatePaymentState(creditPaymentSelected, false, false);
                        currencySegmentsAdapter.setOnItemClickListener(new CurrencySegmentsAdapter.OnItemClickListener() {
                            @Override
                            public void onCurrencyClicked(String gatewayCode) {
                                // Switching currency disables the pay button and resets the
                                // payment state before the adapters are refilled for the new
                                // gateway code.
                                btnPayNow.setEnabled(false);
                                btnPayNow.setBackground(activity.getResources().getDrawable(R.drawable.card_with_circuler_corner_disable_btn_bg));
                                selectedGatewayCode = gatewayCode;
                                updatePaymentState(false, false, false);
                                creditApplied = true;
                                refreshAdaptersData(mResponseModel, cardsList, selectedGatewayCode);
                            }
                        });
                        // The adapter starts with only the cards matching the initial gateway
                        // code; refreshAdaptersData then gets the full cardsList.
                        adapter = new PaymentSelectableAdapter(activity, CardActivity.Companion.getCardsByCurrencyType(selectedGatewayCode, cardsList), PaymodeSelectFragment.this, null, contentView);
                        refreshAdaptersData(mResponseModel, cardsList, selectedGatewayCode);
                        // ConcatAdapter shows its adapters in the given order, so Adyen component
                        // rows, when present, come before the card and cash rows.
                        ConcatAdapter concatAdapter = null;
                        if (adyenPaymentAdapter != null)
                            concatAdapter = new ConcatAdapter(adyenPaymentAdapter, adapter);
                        else
                            concatAdapter = new ConcatAdapter(adapter);
                        rv_payOption.setAdapter(concatAdapter);
                        // Logged-in users get the receipt email prompt with their stored email,
                        // both after success and after an error response that lists errors.
                        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                            showAlert(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
                        }
                    } else {
                        // With errors present, the first error is shown and the first message goes
                        // to analytics as extra detail; otherwise the first message is shown.
                        if (!(mResponseModel.getErrors().isEmpty())) {
                            Toast.makeText(activity, mResponseModel.getErrors().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), mResponseModel.getErrors().get(0), paymentModeResponse.getMessage().getTitle(), paymentModeResponse.getMessage().getDescription(), mResponseModel.getMessages().get(0), response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                            if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
                                showAlert(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
                            }
                        } else {
                            Toast.makeText(activity, mResponseModel.getMessages().get(0), Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), mResponseModel.getMessages().get(0), paymentModeResponse.getMessage().getTitle(), paymentModeResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    try {
                        // The error body can be read only once, and string() may throw
                        // IOException, which is only logged. The NetworkError static fields read
                        // below are filled by this parse call, so it must run first.
                        String messageInTitleArray = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        // Falls back to the HTTP status message when no description can be parsed
                        // from the error body.
                        activity.showToast(!messageInTitleArray.isEmpty() ? messageInTitleArray : response.message());
                        AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<PaymentModeResponse> call, @NotNull Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * API call for loading the booking details of the PnR
     *
     * @param paymentModel receiptModel
     * @param lastName     Last Name
     * @param departure    departure time
     * @param PNR          PnR NO
     * @param totalAmount  Total Amount
     */
    private void checkBookingAndProceed(PaymentReceiptMode paymentModel, String lastName, String departure, final String PNR, String totalAmount) {
        activity.showProgressBar();
        IApiClientnew apiService = ApiClientNew.getRequest();
        LoadBookingDetailRequest loadBookingDetailRequest = new LoadBookingDetailRequest();
        LoadBookingDetail loadBookingDetail = new LoadBookingDetail();
        loadBookingDetail.setApp(Utility.getAppInfo());
        loadBookingDetail.setPnr(PNR);
        loadBookingDetail.setLastName(lastName);
        loadBookingDetail.setDepartureDateTime(departure);
        loadBookingDetailRequest.setDataModel(loadBookingDetail);
        String userCarrierCode;
        // Logged-in users use the stored carrier code; guests derive it from the PNR, and it is
        // also kept globally in AppConstant.CARRIRCODE.
        if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) {
            userCarrierCode = AppPrefence.INSTANCE.getString("user_carrier_code");
        } else {
            userCarrierCode = Utility.getCarrierCodeFromGivenPnr(PNR);
            AppConstant.CARRIRCODE = userCarrierCode;
        }
        loadBookingDetail.setCarrierCode(userCarrierCode);
        loadBookingDetail.setTransactionId(AppConstant.TRANSACTIONID);
        Call<LoadBookingResponse> call = apiService.loadMyBookingData(loadBookingDetailRequest);
        call.enqueue(new Callback<LoadBookingResponse>() {
            @Override
            public void onResponse(Call<LoadBookingResponse> call, Response<LoadBookingResponse> response) {
                activity.hideProgressBar();
                LoadBookingResponse abstractResponse = response.body();
                if (abstractResponse != null) {
                    if (abstractResponse.getData().getSuccess()) {
                        //response is success
                        AppConstant.CARRIER_CODE_FOR_API = abstractResponse.getData().getCarrierCode();
                        LoadBookingData mBookingResponse = abstractResponse.getData();
                        ((MainActivity) activity).setGroupPnrStatus(mBookingResponse.getBookingInfoTO().getGroupPnr());
                        Bundle b = new Bundle();
                        b.putString("checkinPnr", PNR);
                        b.putString("lastName", lastName);
                        b.putString("Departure", departure);
                        b.putSerializable("booking_data", mBookingResponse);
                        // Only bookings with status "OHD" go on to the receipt step; any other
                        // status ends here with the progress bar hidden and nothing else shown.
                        if (mBookingResponse.getBookingInfoTO().getStatus().equals("OHD")) {
                            // Time between the booking date and the release date, formatted as
                            // hours and minutes.
                            String diff = DateTimeUtility.diffInHourMin(context, mBookingResponse.getBookingInfoTO().getBookingDate(), mBookingResponse.getBookingInfoTO().getReleaseDate());
                            handleReceiptModeWithDetails(paymentModel, b, diff, totalAmount);
                            // Commas are stripped before the value is sent, e.g. "1,250.00"
                            // becomes "1250.00"; an empty value is sent as "0.0".
                            QuantumMetric.sendEvent(645, AppConstant.SELECTED_VALUE.replace(",", "").isEmpty() ? "0.0" : AppConstant.SELECTED_VALUE.replace(",", ""), EventType.Conversion);
                        }
                    } else {
                        //error in response API
                        String messageInTitleArray = null;
                        try {
                            // abstractResponse is non-null in this branch, so its toString() is
                            // what gets parsed here.
                            messageInTitleArray = NetworkError.getErrorMessageUserDescription(response.body() == null ? response.errorBody().string() : abstractResponse.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), messageInTitleArray, "", "", "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    //error in server API
                    try {
                        String errorResponse = response.errorBody().string();
                        // The return value is ignored on purpose; this call fills the NetworkError
                        // static fields used on the next lines.
                        NetworkError.getErrorMessageUserDescription(errorResponse);
                        // Falls back to a localized message when the server sent no message text.
                        String messageError = NetworkError.messageInMessagesArray.isEmpty() ? getString(R.string.details_of_booking) : NetworkError.messageInMessagesArray;
                        AnalyticsUtility.logError(PaymodeSelectFragment.this.getActivity(), messageError, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoadBookingResponse> call, Throwable t) {
                activity.hideProgressBar();
                AnalyticsUtility.logAPIErrorResponse(PaymodeSelectFragment.this.getActivity(), t.getMessage(), call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), bookingId + "/" + getDestinationCode(), buildAnalyticsBundle());
            }
        });
    }

    /**
     * Builds the analytics params for this screen. The flow is "modify" only when the arguments
     * carry navigation_from "MODIFY"; any exception while filling the bundle is caught and
     * whatever was added up to that point is returned.
     */
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        try {
            // With arguments present but no navigation_from key, getString returns null and equals
            // throws; the catch below then returns a bundle without the flow entry.
            if (getArguments() != null && getArguments().getString("navigation_from").equals("MODIFY")) {
                bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
            } else {
                bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
            }
            // The transaction id param carries the reservation PNR.
            bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), reservationCreateData.getPnr());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }
}
