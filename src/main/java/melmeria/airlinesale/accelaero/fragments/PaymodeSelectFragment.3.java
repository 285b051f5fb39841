package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.FinalSummary;
import melmeria.airlinesale.accelaero.models.request.FinalSummaryRequest;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PaxInfo;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.response.FinalSummaryData;
import melmeria.airlinesale.accelaero.models.response.FinalSummaryResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.LmsCredits;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.redirect.RedirectComponent;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment method step of the create-booking flow, and MainActivity's listener for Adyen redirect
 * results.
 */
public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {
    private boolean isProcessing = false;
    private Context context;

    private PaymentReceiptMode receiptMode;
    private SelectTicket selectTicket;
    private String bookingId, bookingId2, affiliation;
    private LmsCredits lmsCredits;

    private CurrencySegmentsAdapter currencySegmentsAdapter;

    private RecyclerView adyenRecyclerView;
    private ReservationCreateData reservationCreateData;

    private String selectedCurrency = "";


    private Cards selectedCards;


    private LinearLayout summaryLayout;

    private TextView amountLabel2;

    TextView pspFeeAmount;
    TextView infoTextTwo;
    TextView feeText;

    /**
     * The literal "0.0" is a sentinel: buildPaymentMethodBundle leaves AppConstant.SELECTED_VALUE
     * unchanged while this still equals "0.0".
     */
    private String balanceToPayValue = "0.0";
    private double payableAmount = 0.0;
    RedirectComponent redirectComponent = null;
    private String creditAmount = "0.0";

    private Observer<ActionComponentData> actionObserver;

    /**
     * Besides building the analytics bundle, this writes several AppConstant.SELECTED_* globals
     * that other screens read. Call it only after the reservation and receipt fields are set.
     */
    private Bundle buildPaymentMethodBundle(String paymentMethod) {
        Bundle result = new Bundle();
        // Any exception stops filling at that point. The caller then gets a partial bundle, and
        // the globals set before the failure stay changed.
        try {
            result.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
            result.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());

            result.putString(AnalyticsUtility.Events.Params.PAYMENT_METHOD_NAME.toString().toLowerCase(), paymentMethod);
            AppConstant.SELECTED_PAYMENT_METHOD = paymentMethod;
            result.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE.toString().toLowerCase());

            if (lmsCredits != null) {
                result.putString(AnalyticsUtility.Events.Params.POINTS_REDEEMED.toString().toLowerCase(), lmsCredits.redeemedAmount);
                // The bundle gets the raw redeemedAmount, which may be null, but the global always
                // gets a value, defaulting to "0.0".
                String pointsReddemed = lmsCredits.redeemedAmount;
                if (pointsReddemed == null)
                    pointsReddemed = "0.0";
                AppConstant.SELECTED_POINTS_REDEEMED = pointsReddemed;

                result.putString(AnalyticsUtility.Events.Params.POINTS_AVAILABLE.toString().toLowerCase(), lmsCredits.availablePoints.toString());
                AppConstant.SELECTED_POINTS_AVAILABLE = lmsCredits.availablePoints.toString();
            }

            result.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
            result.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), bookingId);
            result.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), bookingId2);
            result.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), bookingId + "/" + bookingId2);
            result.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), affiliation);
            AppConstant.SELECTED_AFFILIATION = affiliation;
            // This is a string comparison, so "0.0" keeps the old value, while "0" or "0.00" would
            // overwrite it.
            AppConstant.SELECTED_VALUE = balanceToPayValue.equals("0.0") ? AppConstant.SELECTED_VALUE : balanceToPayValue;

            if (reservationCreateData != null) {
                result.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), reservationCreateData.getPnr());
            }

            // With no receipt mode, the reference id comes from SELECTED_refenceId, which
            // parseReceiptFromUrl fills.
            result.putString(AnalyticsUtility.Events.Params.REFERENCE_ID.toString().toLowerCase(), receiptMode != null ? AppConstant.SELECTED_ReferenceId : AppConstant.SELECTED_refenceId);
            result.putString(AnalyticsUtility.Events.Params.MERCHANT_ID.toString().toLowerCase(), AppConstant.SELECTED_MerchId);
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

        return result;
    }

    private Bundle buildPriceSummaryBundle() {
        Bundle result = new Bundle();
        result.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
        result.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.PRICE_SUMMARY.toString().toLowerCase());
        result.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());
        result.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
        result.putString(AnalyticsUtility.Events.Params.ORIGIN.toString().toLowerCase(), bookingId);
        result.putString(AnalyticsUtility.Events.Params.DESTINATION.toString().toLowerCase(), bookingId2);
        result.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), bookingId + "/" + bookingId2);
        result.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), affiliation);
        AppConstant.SELECTED_AFFILIATION = affiliation;
        return result;
    }

    /**
     * Shows the progress bar, and every response and failure path hides it again. tripss is the
     * currency code used for display and conversion.
     */
    private void requestFinalSummary(final Cards selectedCards, String tripss) {

        activity.showProgressBar();
        FinalSummaryRequest request = new FinalSummaryRequest();
        ReservationData reservatIonData = AppPrefence.INSTANCE.getReservatIonData();


        FinalSummary Data = new FinalSummary();
        Data.setApp(Utility.getAppInfo());
        Data.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        Data.setTransactionId(AppConstant.TRANSACTIONID);
        Data.setSessionId(AppConstant.SESSIONID);
        Data.setOnhold(false);
        Data.setBinPromo(false);

        if (reservatIonData != null) {
            try {
                if (reservatIonData.getContactInfo() != null)
                    Data.setCountryCode(reservatIonData.getContactInfo().getCountry());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<Passenger> passengers = reservatIonData.getPassengers();
        ArrayList<PaxInfo> list = new ArrayList<>();
        for (int i = 0; i < passengers.size(); i++) {

            PaxInfo paxInfo = new PaxInfo();
            Passenger passenger = passengers.get(i);
            paxInfo.setPaxType(passenger.getType());
            paxInfo.setAdditionalInfo(passenger.getAdditionalInfo());
            paxInfo.setFirstName(passenger.getFirstName());
            paxInfo.setLastName(passenger.getLastName());
            paxInfo.setTitle(passenger.getTitle());
            paxInfo.setPaxSequence(passenger.getPaxSequence());
            paxInfo.setDateOfBirth(passenger.getDateOfBirth());
            paxInfo.setNationality(passenger.getNationality());
            list.add(paxInfo);
        }

        Data.setPaxInfo(list);

        // If no "reservedData" entry is stored in preferences, use the parcel from the arguments
        // when present. Otherwise, and whenever the stored entry exists, use getReservatIonData().
        ReservationData data = AppPrefence.INSTANCE.getReservationData("reservedData") == null ?
                getArguments() != null && getArguments().getParcelable("reservedData") != null ? (ReservationData) getArguments().getParcelable("reservedData") : AppPrefence.INSTANCE.getReservatIonData() : AppPrefence.INSTANCE.getReservatIonData();

        // A null contact info throws here and is caught, which leaves tax number and state code
        // unset rather than empty.
        try {
            if (data != null) {
                Data.setTaxRegNo(data.getContactInfo().getGstIN());
                Data.setStateCode(data.getContactInfo().getState());

            } else {
                Data.setTaxRegNo("");
                Data.setStateCode("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (selectedCards != null) {

            if (selectedCards.getGatewayId() != null)
                Data.setPaymentGatewayId(Integer.parseInt(selectedCards.getGatewayId()));
            if (selectedCards.getCurrencyType() != null)
                Data.setPaymentCurrency(selectedCards.getCurrencyType());
        }
        // Credits are never sent to the server here. They are subtracted locally from the returned
        // total in onResponse.
        Data.setRedeemedAmount(0.0);

        request.setDataModel(Data);
        Call<FinalSummaryResponse> finalSummary = ApiClientNew.getRequest().getFinalSummary(request);

        finalSummary.enqueue(new Callback<FinalSummaryResponse>() {
            @Override
            public void onResponse(Call<FinalSummaryResponse> call, Response<FinalSummaryResponse> response) {

                activity.hideProgressBar();

                final FinalSummaryResponse finalSummaryResponse = response.body();
                if (finalSummaryResponse != null) {


                    if (finalSummaryResponse.getData().getSuccess()) {
                        FinalSummaryData data = finalSummaryResponse.getData();
                        // The fee views are only ever made visible here, never hidden, so they
                        // keep their state from an earlier call.
                        if (data.getPspFee() > 0 || data.getPspFee() > 0) {
                            feeText.setVisibility(View.VISIBLE);
                            infoTextTwo.setVisibility(View.VISIBLE);
                            pspFeeAmount.setVisibility(View.VISIBLE);


                            infoTextTwo.setText(tripss);
                            // Commas are stripped so a formatted value such as "1,234.50" displays
                            // as "1234.50".
                            String pspfee = String.valueOf(Utility.getCurrencyRate(tripss, data.getPspFee(), "priceDecimal", true, true)).replace(",", "");
                            pspFeeAmount.setText(pspfee);

                        }

                        try {
                            // Credit path: the payable amount is the converted total minus the
                            // discount. For example, a total of 100.00 and a discount of 30 show
                            // 70.00.
                            if (isCreditSelected(PaymodeSelectFragment.this)) {
                                Double priceAfterCredit = 0.0;
                                Double euoroAvailable = Double.parseDouble(Utility.getCurrencyRate(tripss, data.getTotalAllInclusive(), "priceDecimal", true, true).replace(",", ""));
                                Double creditsAvailable = Double.parseDouble(getDiscountAmount(PaymodeSelectFragment.this));

                                priceAfterCredit = euoroAvailable - creditsAvailable;

                                // String.format uses the device locale, so the decimal separator
                                // follows it. In some locales 70.00 shows as "70,00".
                                getPayableTextView(PaymodeSelectFragment.this).setText(String.valueOf(String.format(Locale.getDefault(), "%.2f", priceAfterCredit)));
                                updateTotalAmountInTextView();
                                updatePaymentState(PaymodeSelectFragment.this, false, true, true);
                            } else {
                                String string = Utility.getCurrencyRate(tripss, data.getTotalAllInclusive(), "priceDecimal", true, true);
                                getPayableTextView(PaymodeSelectFragment.this).setText(string);
                                getRedemptionLabel(PaymodeSelectFragment.this).setText(String.valueOf(finalSummaryResponse.getData().getTotalAllInclusive()));
                            }
                            // This is skipped when parsing fails, because the
                            // NumberFormatException jumps straight to the catch.
                            getTotalTextView(PaymodeSelectFragment.this).setText(tripss);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Errors take precedence. Messages are shown only when the errors array is
                        // empty, and nothing is shown when both are empty.
                        if (finalSummaryResponse.getData().getErrors().length > 0) {
                            Toast.makeText(activity, finalSummaryResponse.getData().getErrors()[0], Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), "", finalSummaryResponse.getMessage().getTitle(), finalSummaryResponse.getMessage().getDescription(), finalSummaryResponse.getData().getErrors()[0], call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null, AnalyticsUtility.ErrorType.Toast);

                        } else if (finalSummaryResponse.getData().getMessages().length > 0) {
                            Toast.makeText(activity, finalSummaryResponse.getData().getMessages()[0], Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(getActivity(), finalSummaryResponse.getData().getMessages()[0], "", finalSummaryResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                    "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null, AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    activity.hideProgressBar();
                    try {

                        // Non-2xx responses have no body, so the user message is built from the
                        // error body, which can be read only once.
                        String err = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(err);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null, AnalyticsUtility.ErrorType.Toast);

                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                        AnalyticsUtility.logAPIErrorResponse(getActivity(), e.getLocalizedMessage(), call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                                "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<FinalSummaryResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "api failure", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE,
                        "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), null, AnalyticsUtility.ErrorType.Toast);


            }
        });
    }


    // Turns the query string of the return URL into JSON and reads the payment references from it.
    private void parseReceiptFromUrl(String url) {
        try {
            // These three steps quote every value. For example, "a=1&b=2" becomes "a='1'&b='2'",
            // so Gson's lenient parsing reads each value as a string.
            url = url.replace("=", "='");
            url = url.replace("&", "'&");
            url = url + "'";
            StringBuilder dic = new StringBuilder();
            // Decoding happens after quoting, so decoded characters end up inside the quotes.
            String r2 = URLDecoder.decode(url, "UTF-8");
            // Only the text between the first and second '?' is kept. Without a '?', the whole
            // decoded string is used.
            r2 = r2.replace("?", "NIPR");
            String[] components = r2.split("NIPR");
            String x = "";
            if (components.length > 1)
                x = components[1].replace("?", " ");
            else if (components.length > 0)
                x = components[0].replace("?", " ");
            dic.append("{");
            String html = dic.toString() + x + "}";

            // Turns "a='1'&b='2'" into "{a:'1',b:'2'}", with unquoted names that lenient Gson
            // accepts.
            html = html.replaceAll("&", ",");
            html = html.replaceAll("=", ":");
            Gson gson = new Gson();
            html.replaceAll("\"", "");

            html = html.replace(":,", ":\"\",");
            // Every '/' in a value arrives as "POP" and every space as "%20" in the parsed receipt
            // fields.
            html = html.replaceAll("/", "POP");
            html = html.replace(" ", "%20");
            // Malformed text throws and is caught below. The AppConstant ids then keep their
            // previous values.
            PaymentReceiptMode mode = gson.fromJson(html, PaymentReceiptMode.class);
            AppConstant.SELECTED_MerchId = mode.getPaymentReferenceId();
            AppConstant.SELECTED_refenceId = mode.getReferenceId();

            new StringBuilder().append("onResponse: merchant = ").append(AppConstant.SELECTED_MerchId).append(" referid= ").append(AppConstant.SELECTED_refenceId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {

            StackTraceUtility.printMelmeRiaStackTrace(e);
        }


    }

    /**
     * Requires selectTicket and lmsCredits to be non-null. The resource text carries the
     * placeholders "CUR_0.0" for the amount and "0_point" for the points.
     */
    private String getRedeemedPointsMessage() {
        String redeemPointMessage;
        if (!selectTicket.getData().getCurrency().equals(selectedCurrency)) {
            // A null redeemed amount is defaulted on the shared lmsCredits object itself, so later
            // readers see "0.0".
            if (lmsCredits.redeemedAmount == null) lmsCredits.redeemedAmount = "0.0";
            // The amount is converted only when the display currency differs from the ticket
            // currency. Otherwise the raw amount is used.
            String redeemedPointsInBase = Utility.getCurrencyRate(selectedCurrency, Double.parseDouble(lmsCredits.redeemedAmount.replace(",", "")), "priceDecimal", true, true);
            redeemPointMessage = getString(R.string.you_have_successfully_redeemed_points)
                    .replace("CUR_0.0", selectedCurrency + " " + redeemedPointsInBase)
                    .replace("0_point", "" + lmsCredits.availablePoints);
        } else
            redeemPointMessage = getString(R.string.you_have_successfully_redeemed_points).replace("CUR_0.0", selectedCurrency + " " + lmsCredits.redeemedAmount)
                    .replace("0_point", "" + lmsCredits.availablePoints);
        return redeemPointMessage;
    }

    private void hideSoftKeyboard() {
        // Needs the fragment's view for the window token. Before the view exists or after it is
        // destroyed, this does nothing.
        if (getView() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

    }

    private void setSummaryLayoutVisible(boolean value) {
        if (value) {
            summaryLayout.setVisibility(View.VISIBLE);
        } else
            summaryLayout.setVisibility(View.INVISIBLE);
    }
}
