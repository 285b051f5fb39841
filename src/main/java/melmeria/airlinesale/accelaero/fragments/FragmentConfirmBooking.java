/*
 * Shows the result screen after a booking payment and records the outcome in analytics.
 * onCreateView reads the fragment arguments, resets the stored booking-flow preferences, binds
 * views and picks one of three states: a cash-payment hold, a Fatourati-reference hold, or a
 * server confirmation whose response is bound into a list of segment, separator, summary, charge
 * and contact rows. After binding, a background task localizes the contact's country and
 * nationality and sorts the passengers. The adapter is then attached, and a logged-in check may
 * start a silent re-login. A captcha result reopens the screen with merged arguments, and the
 * toolbar, finish and email buttons drive navigation and the itinerary email request.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.adapters.ConfirmBookingAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.ConfirmUi;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.SendEmail;
import melmeria.airlinesale.accelaero.models.request.SendEmailRequest;
import melmeria.airlinesale.accelaero.models.response.ChargeBreakdown;
import melmeria.airlinesale.accelaero.models.response.Country;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.models.response.Nationalities;
import melmeria.airlinesale.accelaero.models.response.PassengerConfirm;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cash;
import melmeria.airlinesale.accelaero.models.response.ReservationConfirmResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.ReservationResponse;
import melmeria.airlinesale.accelaero.models.response.ReservationSegment;
import melmeria.airlinesale.accelaero.models.response.SendEmailIternaryResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.ComparatorService;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own buttons and as the adapter's price callback; the
 * inherited activity field supplies the progress bar, toasts and fragment replacement used
 * throughout.
 */
public class FragmentConfirmBooking extends BaseFragment implements View.OnClickListener, ConfirmBookingAdapter.UpdatePriceInterface {
    /**
     * Holds the class's simple name, the same string onCaptchaResult uses as the back-stack tag.
     */
    public static final String TAG = FragmentConfirmBooking.class.getSimpleName();

    private TextView
            reservationNumberView,
            reservationDateView,
            equivalentPriceCodeView,
            equivalentPriceValueView,
            cashPaymentDescriptionView,
            paymentSuccessView,
            totalPriceView,
            totalTitleView,
            titleView;
    private Button emailItineraryButton, finishButton;
    private RecyclerView recyclerView;
    /**
     * Rows for the adapter, rebuilt by bindReservation; the last element must be the contact row
     * because PassengerSortTask edits confirmItems.get(size - 1).
     */
    private ArrayList<ConfirmUi> confirmItems = new ArrayList<>();
    /**
     * Set only after a successful confirmation response; sendItineraryEmail reads it and expects
     * it to be non-null, and buildAnalyticsBundle adds its PNR when present.
     */
    public ReservationResponse reservationData;
    /**
     * Read from the "DATA" argument; supplies the PNR for the confirmation request and both hold
     * states, plus the preferred last name and departure date.
     */
    private ReservationCreateData reservationCreateData;
    private Context context;
    /**
     * Number of reservation segments, set in bindReservation and passed to the adapter.
     */
    private int segmentCount;
    private LinearLayout oneWayLayout, itineraryLayout;
    private RelativeLayout equivalentPriceLayout;
    /**
     * Replaced with the fragment's own arguments in readArgumentsAndClear and handed to the
     * captcha dialog.
     */
    private Bundle argsBundle = new Bundle();
    /**
     * Set only when the "Cash" argument is present; when it also has a booking type,
     * loadConfirmationData shows the cash hold state.
     */
    private Cash cashPayment;

    /**
     * Latches after the first captcha result so that a repeated delivery to this instance does not
     * reopen the screen twice.
     */
    private boolean captchaShown = false;

    public FragmentConfirmBooking() {
    }

    /**
     * Reopens this screen with the captcha result merged into the current arguments. putAll copies
     * the old arguments first and the captcha bundle second, so a key present in both takes the
     * captcha value. For example, an existing "DATA" entry survives unless the captcha bundle also
     * carries "DATA". The requestKey is not read.
     */
    private void onCaptchaResult(
            @NonNull String requestKey,
            @Nullable Bundle bundle
    ) {
        // A null bundle has nothing to merge, and any result after the first for this instance is
        // ignored.
        if (bundle == null || captchaShown) {
            return;
        }

        captchaShown = true;
        Bundle previousArgs = getArguments();
        Bundle finalArgs = new Bundle();
        if (previousArgs != null) {
            finalArgs.putAll(previousArgs);
        }
        // Merge the captcha result into the arguments of the reopened screen
        finalArgs.putAll(bundle);


        // A fresh instance is used so onCreateView runs again with the merged arguments and
        // repeats the state selection in loadConfirmationData.
        FragmentConfirmBooking fragmentLogin = new FragmentConfirmBooking();
        fragmentLogin.setArguments(finalArgs);
        String tag = FragmentConfirmBooking.class.getSimpleName();
        // Inclusive popping removes the back-stack entry named by the tag and every entry above
        // it, so the old screen is gone before replaceFragment shows the new instance in the main
        // container.
        activity.getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        activity.replaceFragment(R.id.fl_main, fragmentLogin, true, finalArgs);
    }

    /**
     * Reads the amount back from the total text rather than from the response, so it must run
     * after totalPriceView is set. For "USD 1,234.50" the split gives two parts: currency "USD",
     * and amount 1234.5 once the comma is dropped. Text without a space, or with extra spaces,
     * yields a part count other than two, and nothing is tracked. Parse errors are caught and
     * logged.
     */
    private void trackInsiderRevenue() {
        String totalPrice = totalPriceView.getText().toString();

        String[] str = totalPrice.split(" ");
        try {
            if (str.length == 2) {
                InsiderUtility.trackRevenue("CREATE", reservationNumberView.getText().toString(), str[0], Double.parseDouble(str[1].isEmpty() ? "0.00" : str[1].replace(",", "")));
            }
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }

    }


    /**
     * Sends one e-commerce purchase event built from the confirmed reservation. The currency comes
     * from the last charge-breakdown entry: if its currency type equals the base marker, the
     * flow's base currency is reported; otherwise the payment currency passed in is used. Route
     * and affiliation come from the first segment, and the affiliation is also written to
     * AppConstant.SELECTED_AFFILIATION. Any exception, such as an empty segment list, is logged
     * and the event is skipped, so analytics does not interrupt binding.
     */
    private void trackPurchase(ReservationResponse reservationResponse, String sCurrencyCode) {
        Bundle bundle = new Bundle();
        try {
            // The caller invokes this only when the breakdown list is non-empty, so size - 1
            // indexes a real element.
            ChargeBreakdown chargBreakdown2 = (ChargeBreakdown) reservationResponse.getBalanceSummary().getChargeBreakdown().get(reservationResponse.getBalanceSummary().getChargeBreakdown().size() - 1);
            if (chargBreakdown2.getCurrencyType().equals(AppConstant.BASE)) {
                bundle.putString("currency", AppConstant.BASE_CURRENCY_FOR_FLOW);
            } else
                bundle.putString("currency", sCurrencyCode);
            bundle.putString(AnalyticsUtility.Events.Params.ROUTE.toString().toLowerCase(), reservationResponse.getReservationSegments().get(0).getSegmentCode());
            bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), reservationResponse.getBookingInfoTO().getPnr());
            bundle.putString(AnalyticsUtility.Events.Params.BOOKING_STATUS.toString().toLowerCase(), reservationResponse.getBookingInfoTO().getStatus());
            bundle.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), reservationResponse.getReservationSegments().get(0).getOperatingCarrier());
            AppConstant.SELECTED_AFFILIATION = reservationResponse.getReservationSegments().get(0).getOperatingCarrier();
            bundle.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), AppConstant.SESSIONID);
            bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Events.BOOKING_CONFIRMATION.toString().toLowerCase());
            bundle.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
            bundle.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());
            bundle.putString(AnalyticsUtility.Events.Params.PAYMENT_METHOD_NAME.toString().toLowerCase(), AppConstant.SELECTED_PAYMENT_METHOD);
            // The flow is "modify" only when the arguments mark navigation from a modification;
            // the same test appears in buildAnalyticsBundle, backPress and onClick.
            if (getArguments() != null && getArguments().getString("navigation_from").equals("MODIFY")) {
                bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
            } else {
                bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
            }
            // Prefers SELECTED_refenceId and falls back to SELECTED_ReferenceId when the former is
            // an empty string.
            bundle.putString(AnalyticsUtility.Events.Params.REFERENCE_ID.toString().toLowerCase(), AppConstant.SELECTED_refenceId.isEmpty() ? AppConstant.SELECTED_ReferenceId : AppConstant.SELECTED_refenceId);
            bundle.putString(AnalyticsUtility.Events.Params.MERCHANT_ID.toString().toLowerCase(), AppConstant.SELECTED_MerchId);
            bundle.putString(AnalyticsUtility.Events.Params.POINTS_REDEEMED.toString().toLowerCase(), AppConstant.SELECTED_POINTS_REDEEMED);
            bundle.putString(AnalyticsUtility.Events.Params.POINTS_AVAILABLE.toString().toLowerCase(), AppConstant.SELECTED_POINTS_AVAILABLE);
            AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ECOMMERCE_PURCHASE, bundle);
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
    }

    /**
     * Runs from PassengerSortTask.onPostExecute with the sorted passengers and builds a new
     * adapter over the shared rows. Clearing the recycled view pool first stops holders created
     * for a previous adapter from being reused. Once the list is shown, a stored login that has an
     * email triggers checkLoggedInCustomer. Any exception only hides the progress bar.
     */
    private void showPassengers(List<PassengerConfirm> passengers, String sCurrencyCode) {
        try {
            recyclerView.getRecycledViewPool().clear();
            // This fragment is passed as the adapter's price callback, along with the segment
            // count and the resolved currency code.
            ConfirmBookingAdapter recyclerViewAdapter = new ConfirmBookingAdapter(context, confirmItems, passengers, segmentCount, sCurrencyCode, this);
            recyclerView.setAdapter(recyclerViewAdapter);
            if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN") && AppPrefence.INSTANCE.getLoginData("LOGIN_DATA") != null && AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId() != null) {
                checkLoggedInCustomer(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
            }
        } catch (Exception e) {
            activity.hideProgressBar();
        }
    }

    /**
     * Chooses one of three exclusive states in priority order: a cash payment with a booking type
     * comes first, then a "CMIFATOURATI" argument, then a network confirmation when creation data
     * exists. If none apply, the views keep their inflated content. It reads fields set by
     * readArgumentsAndClear and writes views found by bindViews, so both must run first.
     */
    private void loadConfirmationData() {
        if (AppUtils.hasValue(cashPayment) && AppUtils.hasValue(cashPayment.getBookingType())) {
            showCashPaymentState();
        } else if (getArguments() != null && getArguments().getString("CMIFATOURATI") != null) {
            // The total title is hidden here, while showFatouratiState hides the total price
            // itself.
            totalTitleView.setVisibility(View.INVISIBLE);
            showFatouratiState();
        } else if (reservationCreateData != null && Utility.isNetworkAvailable(true)) {
            confirmReservation(reservationCreateData);
        }

    }

    /**
     * Asks the server to email the itinerary for the confirmed booking. It expects reservationData
     * to be set by a successful confirmReservation; the first segment supplies the departure time
     * and the first passenger the last name. The progress bar shown here is hidden in both
     * callbacks. A 200 code with success shows a confirmation toast; any other body, or an error
     * body, shows an error toast and logs to analytics.
     */
    private void sendItineraryEmail() {
        activity.showProgressBar();
        IApiClientnew request = ApiClientNew.getRequest();
        SendEmailRequest sendEmailRequest = new SendEmailRequest();
        SendEmail sendEmailModel = new SendEmail();
        sendEmailModel.setApp(Utility.getAppInfo());
        sendEmailModel.setGroupPnr(reservationData.getBookingInfoTO().getGroupPnr());
        sendEmailModel.setDepartureDateTime(reservationData.getReservationSegments().get(0).getDepartureDateTime().getLocal());
        sendEmailModel.setLastName(reservationData.getPassengers().get(0).getLastName());
        sendEmailModel.setPnr(reservationData.getBookingInfoTO().getPnr());
        sendEmailModel.setOperationType("CREATE");
        sendEmailModel.setItineraryLanguage(AppPrefence.INSTANCE.getAppLanguageCode());
        sendEmailModel.setSessionId(AppConstant.SESSIONID);
        sendEmailModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        sendEmailModel.setTransactionId(AppConstant.TRANSACTIONID);
        sendEmailModel.setViewMode("loadRes");

        sendEmailRequest.setDataModel(sendEmailModel);
        request.sendBookingEmailIternary(sendEmailRequest).enqueue(new Callback<SendEmailIternaryResponse>() {
            @Override
            public void onResponse
                    (
                            @NonNull Call<SendEmailIternaryResponse> call,
                            @NonNull retrofit2.Response<SendEmailIternaryResponse> response
                    ) {
                activity.hideProgressBar();
                SendEmailIternaryResponse iternaryResponse = response.body();
                if (iternaryResponse != null) {
                    // Success needs both the message code "200", compared as text ignoring case,
                    // and the data success flag.
                    if (iternaryResponse.getMessage().getCode().equalsIgnoreCase("200") && iternaryResponse.getData().getSuccess()) {
                        activity.showToast(context.getResources().getString(R.string.itinerary_sent));
                    } else {
                        // The description parsed from the whole body is preferred; when it is
                        // empty, the toast falls back to the message description.
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.body().toString());
                        activity.showToast(errorMsg.isEmpty() ? iternaryResponse.getMessage().getDescription() : errorMsg);
                        AnalyticsUtility.logError(getActivity(), iternaryResponse.getData().getMessages().isEmpty() ? "" : iternaryResponse.getData().getMessages().get(0), iternaryResponse.getMessage().getTitle(), iternaryResponse.getMessage().getDescription(), iternaryResponse.getData().getErrors().isEmpty() ? "" : iternaryResponse.getData().getErrors().get(0), call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "create", "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    }
                } else {
                    try {
                        // With no parsed body, the error body is read as text, and NetworkError's
                        // static message fields are logged after the parse; an IOException while
                        // reading only prints the trace.
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        activity.showToast(errorMsg);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "create", "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<SendEmailIternaryResponse> call, @NonNull Throwable t) {
                activity.hideProgressBar();
                // A network failure logs the throwable's message without showing a toast.
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "create", "", buildAnalyticsBundle());
            }
        });

    }

    /**
     * Fills the header from a confirmed reservation, rebuilds the row list and starts the
     * passenger task. The email button shows only when the contact email is non-empty. Rows are
     * appended in a fixed order: one type "1" row per segment, a type "2" separator, one type "3"
     * row per segment, a type "4" charge row, and a type "5" contact row last. With two segments
     * the list reads 1, 1, 2, 3, 3, 4, 5.
     */
    private void bindReservation(ReservationResponse reservationResponse) {
        reservationNumberView.setText(reservationResponse.getBookingInfoTO().getPnr());
        if (TextUtils.isEmpty(reservationResponse.getContactInfo().getEmailAddress())) {
            emailItineraryButton.setVisibility(View.GONE);
        } else {
            emailItineraryButton.setVisibility(View.VISIBLE);
        }

        reservationDateView.setText(DateTimeUtility.getConfirmationDate(reservationResponse.getBookingInfoTO().getBookingDate()));
        if (reservationResponse.getPaymentDetails().getCurrency() != null) {
            // equalsIgnoreCase returns false for a null argument, so the null test after it is
            // what keeps the equivalent-price row hidden when no currency is selected. The row
            // appears only when the payment currency differs from the selected one; it then shows
            // the selected code and the total formatted through Utility.getCurrencyRate for that
            // code.
            if (!reservationResponse.getPaymentDetails().getCurrency().equalsIgnoreCase(AppConstant.SELECTEDCURRENCY)
                    && AppConstant.SELECTEDCURRENCY != null
            ) {
                equivalentPriceLayout.setVisibility(View.VISIBLE);
                equivalentPriceCodeView.setText(AppConstant.SELECTEDCURRENCY);
                equivalentPriceValueView.setText(Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, Double.parseDouble((reservationResponse.getBalanceSummary().getTotalPayment())), "priceDecimal", true, true));
            }
        }
        String totalPrice;
        // Stays 0 when totalPayment does not parse; this value is used only in the branch without
        // a payment currency.
        double price = 0;
        try {
            price = Double.parseDouble(reservationResponse.getBalanceSummary().getTotalPayment());
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        // With a payment currency, the text is that code, a space and the amount from
        // Utility.getCurrencyRate. Without one, it is the base currency, a space and the price
        // from Utility.getPriceAmountAsFormat; a totalPayment of "250.00" passes 250.0 to the
        // formatter.
        if (reservationResponse.getPaymentDetails().getCurrency() != null) {
            totalPrice =
                    reservationResponse.getPaymentDetails().getCurrency() + " " + Utility.getCurrencyRate(reservationResponse.getPaymentDetails().getCurrency(), Double.parseDouble((reservationResponse.getBalanceSummary().getTotalPayment())), "priceDecimal", true, true);
        } else {
            totalPrice =
                    AppConstant.BASE_CURRENCY_FOR_FLOW + " " + Utility.getPriceAmountAsFormat(price, "priceDecimal", true, true);
        }
        totalPriceView.setText(totalPrice);
        // Must follow setText, because trackInsiderRevenue parses totalPriceView's text.
        trackInsiderRevenue();

        List<ReservationSegment> reservationSegmentList = reservationResponse.getReservationSegments();
        segmentCount = reservationSegmentList.size();
        // Clearing first lets a rebind replace the earlier rows instead of appending to them.
        confirmItems.clear();
        // Collects the short segment rows so they can be added after the separator once every
        // detailed row is in place.
        ArrayList<ConfirmUi> reverce = new ArrayList<>();
        for (int i = 0; i < reservationSegmentList.size(); i++) {
            ReservationSegment segment = reservationResponse.getReservationSegments().get(i);
            // The segment code is split on slashes, with the first part as departure and the last
            // as arrival, so "AAA/BBB/CCC" gives AAA to CCC and the middle stop is not shown.
            String[] airportCOde = segment.getSegmentCode().split("/");
            ConfirmUi confirmUi = new ConfirmUi();
            confirmUi.setDeparture(airportCOde[0]);
            confirmUi.setArrival(airportCOde[airportCOde.length - 1]);
            confirmUi.setFlightCode(segment.getFlightDesignator());
            confirmUi.setDescFrom(context.getResources().getString(R.string.departure_time));
            confirmUi.setFromDate(DateTimeUtility.convertDateInToDate3(segment.getDepartureDateTime().getLocal()));
            confirmUi.setFromTime(DateTimeUtility.convertDateInToTime(segment.getDepartureDateTime().getLocal()));
            confirmUi.setDescTo(context.getResources().getString(R.string.arrival_time));
            confirmUi.setToDate(DateTimeUtility.convertDateInToDate3(segment.getArrivalDateTime().getLocal()));
            confirmUi.setToTime(DateTimeUtility.convertDateInToTime(segment.getArrivalDateTime().getLocal()));
            confirmUi.setFlexiAvailable(segment.isFlexiAvailable());
            confirmUi.setType("1");
            confirmItems.add(confirmUi);

            ConfirmUi confirmUiSort = new ConfirmUi();
            confirmUiSort.setDeparture(airportCOde[0]);
            confirmUiSort.setArrival(airportCOde[airportCOde.length - 1]);
            confirmUiSort.setFlightCode(segment.getFlightDesignator());
            confirmUiSort.setType("3");
            reverce.add(confirmUiSort);
        }

        // The separator, then all the short rows, follow all the detailed rows.
        ConfirmUi separatorUi = new ConfirmUi();
        separatorUi.setType("2");
        confirmItems.add(separatorUi);
        confirmItems.addAll(reverce);


        ConfirmUi chargeBreakDown = new ConfirmUi();
        chargeBreakDown.setType("4");
        chargeBreakDown.setChargeBreakdown(reservationResponse.getBalanceSummary().getChargeBreakdown());
        confirmItems.add(chargeBreakDown);

        ConfirmUi contactInfo = new ConfirmUi();
        contactInfo.setType("5");
        contactInfo.setContactInfo(reservationResponse.getContactInfo());
        // The contact row must stay last; PassengerSortTask finds it by index size - 1.
        confirmItems.add(contactInfo);

        // The currency code is resolved once and shared by the purchase event and the passenger
        // task.
        String currencyCode = Utility.getPaymentCurrency(reservationResponse.getPaymentDetails().getCurrency());

        // trackPurchase indexes the last breakdown entry, so it is called only for a non-null,
        // non-empty list.
        if (reservationResponse.getBalanceSummary().getChargeBreakdown() != null) {
            if (reservationResponse.getBalanceSummary().getChargeBreakdown().size() > 0)
                trackPurchase(reservationResponse, currencyCode);
        }
        // Localizing the contact row and sorting the passengers happen off the main thread; the
        // adapter is attached later, in the task's onPostExecute.
        new PassengerSortTask(reservationResponse.getPassengers(), currencyCode).execute();
    }

    /**
     * Shows a held booking awaiting cash payment. It uses the PNR from the creation data, today's
     * date as dd-MM-yyyy, and the payable amount from the cash option. The description joins four
     * strings with spaces, the first followed by the release time. The third string is underlined
     * along its whole length, and its opening characters open the payment-partners screen. The
     * itinerary and segment layouts are hidden, and the status text switches to the on-hold
     * wording and color.
     */
    private void showCashPaymentState() {
        titleView.setText(getResources().getString(R.string.Cash_Payment_processed));
        reservationNumberView.setText(reservationCreateData.getPnr());
        reservationDateView.setText(DateTimeUtility.getDateFormate(System.currentTimeMillis(), "dd-MM-yyyy"));

        SpannableString spannableStringInfoOne = new SpannableString(getResources().getString(R.string.captcha_info_one) + " " + cashPayment.getReleaseTimeDisplay());
        SpannableString spannableStringInfoTwo = new SpannableString(getResources().getString(R.string.captcha_info_two));
        SpannableString spannableStringInfoThree = new SpannableString(getResources().getString(R.string.captcha_info_three));
        SpannableString spannableStringInfoFour = new SpannableString(getResources().getString(R.string.captcha_info_four));

        spannableStringInfoThree.setSpan(new UnderlineSpan(), 0, spannableStringInfoThree.length(), 0);

        ClickableSpan cs1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                activity.replaceFragment(R.id.fl_main, new PaymentPartnersFragment(), true, bundle);
            }
        };

        // The link covers only characters 0 to 10 of the third string, so that string must be at
        // least ten characters long for setSpan to accept the range.
        spannableStringInfoThree.setSpan(cs1, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(spannableStringInfoOne).append(" ").append(spannableStringInfoTwo).append(" ").append(spannableStringInfoThree).append(" ").append(spannableStringInfoFour);

        cashPaymentDescriptionView.setText(sb);
        // LinkMovementMethod is what makes the clickable span respond to taps.
        cashPaymentDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        // The total uses the selected currency and the cash option's payable amount, which must
        // parse as a double.
        totalPriceView.setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, Double.valueOf(cashPayment.getPayableAmount()), "priceDecimal", true, true));
        // Runs after the total text is set, so the hold amount is the one tracked.
        trackInsiderRevenue();
        itineraryLayout.setVisibility(View.GONE);
        oneWayLayout.setVisibility(View.GONE);
        cashPaymentDescriptionView.setVisibility(View.VISIBLE);
        paymentSuccessView.setText(getResource().getString(R.string.booking_on_hold));
        paymentSuccessView.setTextColor(getResource().getColor(R.color.TextViewColorExtraLight));
        // Bounds are set to twice the intrinsic size, so a 24 by 24 icon is drawn at 48 by 48.
        // ScaleDrawable.getDrawable returns the wrapped icon itself, and setCompoundDrawables uses
        // the bounds already set on it, replacing the intrinsic-size icon from the call before.
        Drawable playButton = ContextCompat.getDrawable(getActivity(), R.drawable.tick_on_hold);

        ScaleDrawable sd = new ScaleDrawable(playButton, 0, 0f, 0f);
        playButton.setBounds(0, 0, 2 * playButton.getIntrinsicWidth(), 2 * playButton.getIntrinsicHeight());
        paymentSuccessView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_on_hold, 0, 0, 0);
        paymentSuccessView.setCompoundDrawables(sd.getDrawable(), null, null, null);
    }

    /**
     * Shows a held booking paid through a Fatourati reference. The message is HTML: first a bold
     * line with the reference label and the reference, or only the label when there are no
     * external gateway details. A blank line follows, then the success text with the hold release
     * duration in bold. The total price is hidden rather than cleared, and the rest of the layout
     * matches the cash hold state.
     */
    private void showFatouratiState() {
        titleView.setText(getResources().getString(R.string.Cash_Payment_processed));
        reservationNumberView.setText(reservationCreateData.getPnr());
        reservationDateView.setText(DateTimeUtility.getDateFormate(System.currentTimeMillis(), "dd-MM-yyyy"));
        String infoFatourati = "<b>" + getString(R.string.fatourati_reference_no_info)
                + (reservationCreateData.getExternalPGDetails() != null ?
                reservationCreateData.getExternalPGDetails().getFatouratiReferance() : "")
                + "</b>";
        String infoFatouratiSuccess = getString(R.string.fatourati_success_info_one)
                + " " + "<b>" + reservationCreateData.getOnholdReleaseDuration() + "</b>"
                + getString(R.string.fatourati_success_info_two);
        String fatouratiMsg = infoFatourati + "<br /><br />" + infoFatouratiSuccess;
        cashPaymentDescriptionView.setText(Html.fromHtml(fatouratiMsg));
        totalPriceView.setVisibility(View.INVISIBLE);
        trackInsiderRevenue();
        itineraryLayout.setVisibility(View.GONE);
        oneWayLayout.setVisibility(View.GONE);
        cashPaymentDescriptionView.setVisibility(View.VISIBLE);
        paymentSuccessView.setText(getResource().getString(R.string.booking_on_hold));
        paymentSuccessView.setTextColor(getResource().getColor(R.color.TextViewColorExtraLight));
        Drawable playButton = ContextCompat.getDrawable(getActivity(), R.drawable.tick_on_hold);

        ScaleDrawable sd = new ScaleDrawable(playButton, 0, 0f, 0f);
        playButton.setBounds(0, 0, 2 * playButton.getIntrinsicWidth(), 2 * playButton.getIntrinsicHeight());
        paymentSuccessView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_on_hold, 0, 0, 0);
        paymentSuccessView.setCompoundDrawables(sd.getDrawable(), null, null, null);
    }


    /**
     * Copies the arguments into argsBundle and the fields, then resets the stored booking-flow
     * preferences. getArguments must be non-null here, because the first getSerializable call
     * dereferences it. The "DATA" entry is cast whether or not it is present; a missing entry
     * leaves reservationCreateData null, which loadConfirmationData treats as nothing to confirm.
     */
    private void readArgumentsAndClear() {
        argsBundle = getArguments();
        if (argsBundle.getSerializable("Cash") != null) {
            cashPayment = (Cash) argsBundle.getSerializable("Cash");

        }

        reservationCreateData = (ReservationCreateData) argsBundle.getSerializable("DATA");

        // Each stored selection is set to null or an empty list, and the departure and destination
        // strings to empty, so later screens find no selection left from this booking.
        try {
            AppPrefence.INSTANCE.setSelectTicket("SEARCH_FARE_FLIGHT", null);
            AppPrefence.INSTANCE.setSearchFlightRequest("BOOKING_REQUEST", null);
            AppPrefence.INSTANCE.setAncillaryPriceResponse("ancillariesPrice", null);
            AppPrefence.INSTANCE.setAncillaryPriceRequest("ancillaryRequest", null);
            AppPrefence.INSTANCE.setReservationData("reservedData", null);
            // The list setters are wrapped separately so that an IOException from one of them
            // still lets the resets after this block run.
            try {
                AppPrefence.INSTANCE.setSegmentList("PARCABLE_ARRAY", new ArrayList<>());
                AppPrefence.INSTANCE.setFlexibilityList("PARCEABLE_ARRAY_FLEXIBILITY", new ArrayList<>());
                AppPrefence.INSTANCE.setInsuranceList("PARCEABLE_ARRAY_INSURANCE", new ArrayList<>());
                AppPrefence.INSTANCE.setAirportServiceList("PARCEABLE_ARRAY_AIRPORT_SERVICE", new ArrayList<>());
                AppPrefence.INSTANCE.setPassengerServiceList("PARCEABLE_ARRAY_PASSENGER_SERVICE", new ArrayList<>());
                AppPrefence.INSTANCE.setMealList("PARCEABLE_ARRAY_MEALS", new ArrayList<>());
                AppPrefence.INSTANCE.setSeatList("PARCEABLE_ARRAY_SEATS", new ArrayList<>());
                AppPrefence.INSTANCE.setBaggageList("PARCEABLE_ARRAY_BAGGAGE", new ArrayList<>());
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppPrefence.INSTANCE.setMetaData("extra_metadata", null);
            AppPrefence.INSTANCE.setString("Departure", "");
            AppPrefence.INSTANCE.setString("DESTINATION", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the base bundle passed with this class's error logs. It holds the flow, "modify" or
     * "create" from the navigation argument, plus the PNR as transaction id when reservationData
     * has one. Before a successful confirmation, only the flow key is present.
     */
    private Bundle buildAnalyticsBundle() {
        Bundle bundle = new Bundle();
        if (getArguments() != null && getArguments().getString("navigation_from").equals("MODIFY")) {
            bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
        } else {
            bundle.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
        }
        if (reservationData != null && reservationData.getBookingInfoTO() != null && reservationData.getBookingInfoTO().getPnr() != null) {
            bundle.putString(AnalyticsUtility.Events.Params.TRANSACTION_ID.toString().toLowerCase(), reservationData.getBookingInfoTO().getPnr());
        }
        return bundle;
    }


    /**
     * Asks the server whether the stored user is still signed in, using the saved session id and
     * carrier code and a null transaction id. If the server reports success or an active login,
     * its transaction id replaces AppConstant.TRANSACTIONID and the stored login values are
     * reapplied. Otherwise the stored login flag is cleared and, if an email and a password are
     * both saved, loginUser signs in again. An error body is shown as a toast.
     */
    private void checkLoggedInCustomer(String emailId) {
        LogedInCheckRequest logedInRequest = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel logedInDataModel = new LogedInCheckRequest.LogedInDataModel();
        logedInDataModel.setApp(Utility.getAppInfo());
        logedInDataModel.setLoginId(emailId);
        logedInDataModel.setSessionId(AppPrefence.INSTANCE.getString("SESSIONID"));
        logedInDataModel.setTransactionId(null);
        logedInDataModel.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));

        logedInRequest.setDataModel(logedInDataModel);
        IApiClientnew request = ApiClientNew.getRequest();
        request.checkCustomerLogIn(logedInRequest).enqueue(new Callback<LogedInCheckResponse>() {
            @Override
            public void onResponse(
                    @NonNull Call<LogedInCheckResponse> call,
                    @NonNull retrofit2.Response<LogedInCheckResponse> response
            ) {

                LogedInCheckResponse logedinBody = response.body();

                if (logedinBody != null) {
                    LogedInCheckData logedInCheckData = logedinBody.getData();
                    if (logedInCheckData.isSuccess() || logedInCheckData.isCustomerLoggedIn()) {
                        // then user is already logged in the system
                        AppConstant.TRANSACTIONID = logedInCheckData.getTransactionId();
                        setSignInDataIfAlreadyLoggedIn();
                    } else {
                        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", false);

                        if (AppUtils.hasValue(AppPrefence.INSTANCE.getUserEmail("user_email")) && AppUtils.hasValue(AppPrefence.INSTANCE.getUserPassword("user_password"))) {
                            loginUser(AppPrefence.INSTANCE.getUserEmail("user_email"), AppPrefence.INSTANCE.getUserPassword("user_password"
                            ));
                        }

                    }
                } else {
                    String errorMsg = "";
                    try {
                        errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (response.body() != null) {
                            errorMsg = NetworkError.getErrorMessageUserDescription(logedinBody.toString());
                        }
                    }
                    activity.showToast(errorMsg);
                }
            }

            @Override

            public void onFailure(@NonNull Call<LogedInCheckResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
                if (t instanceof NonJsonResponseException) {
                    // A non-JSON failure opens the captcha dialog on the child fragment manager
                    // with the current arguments; results posted there under "captchaResultKey"
                    // reach onCaptchaResult through the listener set in onCreateView.
                    Utility.showCaptchaDialog(getChildFragmentManager(), t, argsBundle);
                }
            }
        });
    }

    /**
     * Confirms the created reservation on the server and, on success, stores and binds the
     * returned reservation. The last name and first departure date come from the creation data
     * when non-empty, otherwise from the values saved under "payment_last_name" and
     * "payment_dep_date"; if reading them throws, both stay empty strings. The codes bundle
     * gathers PNR-prefixed diagnostics such as the HTTP status, and it is merged into the
     * analytics bundle only in onFailure.
     */
    private void confirmReservation(final ReservationCreateData reservationdata) {
        activity.showProgressBar();
        String lastName = "";
        String departure = "";
        try {

            lastName = (reservationdata.getContactLastName() != null && !reservationdata.getContactLastName().equals("")) ? reservationdata.getContactLastName() : AppPrefence.INSTANCE.getString("payment_last_name");
            departure = (reservationdata.getFirstDepartureDate() != null && !reservationdata.getFirstDepartureDate().equals("")) ? reservationdata.getFirstDepartureDate() : AppPrefence.INSTANCE.getString("payment_dep_date");
        } catch (Exception e) {

        }

        final ReservationConfirmationRequest.ReservationConfirmationDataModel confirmationDataModel = new ReservationConfirmationRequest.ReservationConfirmationDataModel(lastName, AppConstant.TRANSACTIONID, AppConstant.SESSIONID, departure, reservationdata.getPnr(), AppConstant.CARRIER_CODE_FOR_API);
        confirmationDataModel.setApp(Utility.getAppInfo());
        final ReservationConfirmationRequest confirmationRequest = new ReservationConfirmationRequest(confirmationDataModel);

        final IApiClientnew request = ApiClientNew.getRequest();
        final Bundle codes = new Bundle();
        request.reservationConfirm(confirmationRequest).enqueue(new Callback<ReservationConfirmResponse>() {
            @Override
            public void onResponse(@NonNull Call<ReservationConfirmResponse> call, @NonNull final Response<ReservationConfirmResponse> response) {
                activity.hideProgressBar();
                // For PNR X1 and HTTP status 200, "code" becomes "X1_200" and "flow" becomes
                // "X1_create".
                codes.putString("code", reservationdata.getPnr() + "_" + response.code() + "");
                codes.putString("flow", reservationdata.getPnr() + "_create");
                ReservationConfirmResponse confirmResponse = response.body();
                if (confirmResponse != null) {
                    if (confirmResponse.getMessage().getCode().equalsIgnoreCase("200") && confirmResponse.getData().getSuccess()) {
                        codes.putString("action_status", reservationdata.getPnr() + "_" + confirmResponse.getData().getSuccess());
                        codes.putString("message", reservationdata.getPnr() + "_" + confirmResponse.getMessage().getDescription());
                        // reservationData is assigned before binding, so the email request and
                        // later analytics bundles can read the PNR.
                        reservationData = confirmResponse.getData();
                        bindReservation(confirmResponse.getData());
                    } else {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.body().toString());

                        // The toast prefers the message description; when that is empty, it uses
                        // the first data error, then the first data message, and finally an empty
                        // string.
                        activity.showToast(confirmResponse.getMessage()
                                .getDescription()
                                .isEmpty() ?
                                confirmResponse.getData()

                                        .getErrors()
                                        .size() > 0 ? confirmResponse.getData().getErrors().get(0)
                                        :
                                        confirmResponse.getData()
                                                .getMessages()
                                                .size() > 0 ?
                                                confirmResponse.getData().getMessages().get(0) : ""
                                : confirmResponse.getMessage().getDescription());
                        // If the whole-body parse produced a description, NetworkError's static
                        // fields are logged; otherwise the fields are taken from the response
                        // itself.
                        if (!errorMsg.isEmpty()) {
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "create", "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            AnalyticsUtility.logError(getActivity(), confirmResponse.getData().getMessages().isEmpty() ? "" : confirmResponse.getData().getMessages().get(0), confirmResponse.getMessage().getTitle(), confirmResponse.getMessage().getDescription(), confirmResponse.getData().getErrors().isEmpty() ? "" : confirmResponse.getData().getErrors().get(0), response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "create", "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    try {
                        String errorMsg = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        // Only the first 60 characters of the error go into "message": a
                        // 100-character error is cut to 60, and a 40-character one is kept whole.
                        codes.putString("message", reservationdata.getPnr() + "_" + errorMsg.substring(0, errorMsg.length() <= 60 ? errorMsg.length() : 60));
                        activity.showToast(errorMsg);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, codes.getString("message", "") + " " + NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "create", "", buildAnalyticsBundle(), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<ReservationConfirmResponse> call, @NonNull Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                // The throwable's message, prefixed with the PNR, becomes the logged description,
                // alongside the merged codes.
                codes.putString("throwable", reservationdata.getPnr() + "_" + t.getMessage());
                Bundle analyticsBundle = buildAnalyticsBundle();
                analyticsBundle.putAll(codes);
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", codes.getString("throwable", ""), "", call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "create", "", analyticsBundle, AnalyticsUtility.ErrorType.Toast);
            }
        });

    }

    /**
     * Signs the user in again with the saved credentials. The carrier code is the stored user
     * carrier code when it has a value, otherwise the API constant. On success the secure id is
     * read from the response headers. If an OTP is required,
     * Utility.logoutUserFromTheBackgroundSinIn is called instead of storing the login. Otherwise
     * setUserInsiderEmail receives the customer's email, and the session id, login data, login
     * flag, customer credit and LMS details are stored.
     */
    private void loginUser(String emailId, final String password) {
        activity.showProgressBar();
        String carrierCode = AppUtils.hasValue(AppPrefence.INSTANCE.getString("user_carrier_code")) ? AppPrefence.INSTANCE.getString("user_carrier_code") : AppConstant.CARRIER_CODE_FOR_API;
        LoginRequest.LoginData loginData = new LoginRequest.LoginData(emailId, password, carrierCode, AppConstant.SESSIONID, Utility.getAppInfo(), "Y");
        LoginRequest singinRequest = new LoginRequest(loginData);
        IApiClientnew request = ApiClientNew.getRequest();
        request.loginRequest(singinRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                activity.hideProgressBar();

                LoginResponse loginResponse = response.body();
                if (loginResponse != null) {
                    LoginDataResponse data = loginResponse.getData();
                    if (data.isSuccess()) {
                        Utility.getSecureIdKeyFromResponseHeaders(response);
                        if (loginResponse.getData().getOtpRequired()) {
                            Utility.logoutUserFromTheBackgroundSinIn();
                        } else {
                            setUserInsiderEmail(data.getLoggedInCustomerDetails().getEmailId());
                            if (loginResponse.getData().getSessionId() != null) {
                                AppPrefence.INSTANCE.setString("SESSIONID", loginResponse.getData().getSessionId());
                            }
                            if (loginResponse.getData() != null) {
                                AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", loginResponse.getData());
                            }
                            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
                            if (loginResponse.getData().getTotalCustomerCredit() != null) {
                                // The credit is stored as text, by appending an empty string to
                                // its value.
                                AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", loginResponse.getData().getTotalCustomerCredit() + "");
                            }
                            if (loginResponse.getData().getLoggedInLmsDetails() == null) {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                            } else {
                                AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", loginResponse.getData().getLoggedInLmsDetails());
                            }
                        }
                    } else {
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
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Events.BOOKING_CONFIRMATION, "create", "", buildAnalyticsBundle());
            }
        });
    }

    /**
     * Looks up the views this fragment writes, and registers this fragment as the click listener
     * for the email button, the finish button and the toolbar icon, which onClick tells apart by
     * id. The layout manager is built with the context field, so context must be set before this
     * runs.
     */
    private void bindViews(View view) {
        itineraryLayout = view.findViewById(R.id.ll_itinerary);
        oneWayLayout = view.findViewById(R.id.ll_one_way_confirm_fragment);
        equivalentPriceLayout = view.findViewById(R.id.confirmEquRL);
        titleView = view.findViewById(R.id.tv_tittle_toolbar);
        cashPaymentDescriptionView = view.findViewById(R.id.tv_cash_payment_description);
        equivalentPriceCodeView = view.findViewById(R.id.equConfirmPriceCodeTV);
        equivalentPriceValueView = view.findViewById(R.id.equConfirmPriceValTV);

        LinearLayout llParent = view.findViewById(R.id.ll_parent_confirm_fragment);
        LinearLayout llBottom = view.findViewById(R.id.ll_bottom_confirm_fragment);
        emailItineraryButton = view.findViewById(R.id.btn_email_itinerary);
        emailItineraryButton.setOnClickListener(this);
        finishButton = view.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        view.findViewById(R.id.iv_toolbar_confirm_fragment).setOnClickListener(this);
        reservationNumberView = view.findViewById(R.id.tv_reservation_no);
        totalTitleView = view.findViewById(R.id.totalTitle);
        reservationDateView = view.findViewById(R.id.tv_reservation_date);
        totalPriceView = view.findViewById(R.id.booking_confirm_total_price_tv);
        paymentSuccessView = view.findViewById(R.id.tv_payment_successfull);
        recyclerView = view.findViewById(R.id.recycler_view_flight_info_one_way);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * In the modify flow it shows the home pages and refreshes booking data without popping
     * anything. Otherwise it empties the back stack one entry at a time; popBackStackImmediate
     * runs synchronously, so the count drops on each pass and the loop ends at zero.
     */
    public void backPress() {
        if (getArguments() != null && getArguments().getString("navigation_from").equals("MODIFY")) {
            ((MainActivity) activity).setHomePagesVisible();
            ((MainActivity) activity).refreshBookingData();
        } else {
            while (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Handles the three views registered in bindViews. The email button sends only when
     * Utility.isNetworkAvailable(true) returns true. Finish always shows the home pages, then
     * either refreshes booking data in the modify flow or replaces the main container with the
     * landing screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_email_itinerary:
                if (Utility.isNetworkAvailable(true))
                    sendItineraryEmail();
                break;
            case R.id.iv_toolbar_confirm_fragment:
                backPress();
                break;

            case R.id.btn_finish:
                ((MainActivity) activity).setHomePagesVisible();
                if (getArguments() != null && getArguments().getString("navigation_from").equals("MODIFY")) {
                    ((MainActivity) activity).refreshBookingData();
                } else {
                    activity.replaceFragment(R.id.fl_main, new LandingFragment(), true);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Order matters here. The context is read before bindViews builds the layout manager, and
     * readArgumentsAndClear fills cashPayment and reservationCreateData before
     * loadConfirmationData chooses a state. The views are bound before any state writes to them.
     * The captcha listener is tied to the view lifecycle, so it is removed when the view is
     * destroyed.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm, container, false);
        context = this.getContext();
        readArgumentsAndClear();

        bindViews(view);

        loadConfirmationData();

        getChildFragmentManager().setFragmentResultListener(
                "captchaResultKey",
                getViewLifecycleOwner(), (key, bundle) -> onCaptchaResult(key, bundle)
        );
        return view;
    }

    /**
     * Reapplies values from the stored login response when the login flag is set. The login email
     * goes to setUserInsiderEmail, and the session id, customer credit and LMS details are copied
     * to their own keys. Each value is copied only when non-null, so an absent one leaves the
     * earlier stored value in place. The flag is written back as true at the end.
     */
    public void setSignInDataIfAlreadyLoggedIn() {
        if (AppUtils.hasValue(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN")) && AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN") == true) {

            if (AppPrefence.INSTANCE.getLoginData("LOGIN_DATA") != null && AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId() != null) {
                setUserInsiderEmail(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getEmailId());
            }

            if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE") != null) {
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId() != null) {
                    AppPrefence.INSTANCE.setString("SESSIONID", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getSessionId());
                }
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() != null) {
                    AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getTotalCustomerCredit() + "");
                }
                if (AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails() != null) {
                    AppPrefence.INSTANCE.setLoginLmsDetails("loggedInLmsDetails", AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails());
                }
            }


            AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
        }
    }

    /**
     * The adapter's price callback has an empty body, so price updates reported by the rows change
     * nothing on this screen.
     */
    @Override
    public void totalPriceInSelectedCurrency(String dSarValue, String sCurrencyCode, String sBaseCurrency) {

    }

    /**
     * Runs the contact-row localization and the passenger sort on a background thread, showing the
     * progress bar before and hiding it after. The contact's country and nationality codes are
     * replaced by the first name listed for the first case-insensitive code match in the app data;
     * an unmatched code is left as it is. The passengers are then sorted with
     * ComparatorService.SORT_BY_PASSENGER and handed to showPassengers on the main thread.
     */
    private class PassengerSortTask extends AsyncTask<String, String, String> {
        private List<PassengerConfirm> passengers;
        private String currency;

        public PassengerSortTask(List<PassengerConfirm> passengers, String currency) {
            this.passengers = passengers;
            this.currency = currency;
        }

        @Override
        protected void onPreExecute() {
            activity.showProgressBar();
        }

        @Override
        protected String doInBackground(String... params) {
            for (Country countrylist : AirArebiaApplication.getAppContext().getAppData().getData().getCountries()) {
                // The contact row is the last item added by bindReservation, hence the size - 1
                // index.
                if (confirmItems.get(confirmItems.size() - 1).getContactInfo().getCountry().equalsIgnoreCase(countrylist.getCode())) {

                    confirmItems.get(confirmItems.size() - 1).getContactInfo().setCountry(countrylist.getNames().get(0).getName());
                    break;
                }
            }
            for (Nationalities nationalities : AirArebiaApplication.getAppContext().getAppData().getData().getNationalities()) {
                if (confirmItems.get(confirmItems.size() - 1).getContactInfo().getNationality().equalsIgnoreCase(nationalities.getCode())) {

                    confirmItems.get(confirmItems.size() - 1).getContactInfo().setNationality(nationalities.getNames().get(0).getName());
                    break;
                }
            }
            // Sorting happens in place on the list given to the constructor, so onPostExecute
            // passes that same reordered list on.
            Collections.sort(passengers, ComparatorService.SORT_BY_PASSENGER);

            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            activity.hideProgressBar();
            showPassengers(passengers, currency);
        }

    }
}
