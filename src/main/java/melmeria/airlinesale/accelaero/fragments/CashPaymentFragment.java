/*
 * Runs the cash-payment step of a booking: it shows the terms for the cash option passed in the
 * arguments, loads a captcha image, checks the user's answer and, once the answer is accepted,
 * creates the reservation. The flow starts in onActivityCreated, which calls readArguments,
 * setupViews and loadCaptcha in that order. The confirm button then leads to verifyCaptcha, and
 * createReservation runs only from there. A rejected answer loads a new captcha. The transaction,
 * session and carrier values from AppConstant go with all three requests. The cash and
 * navigationFrom fields come from the arguments and are passed on to FragmentConfirmBooking on
 * success.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.BrowserSessionData;
import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.request.MakePaymentRQ;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PaxInfo;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.CaptureVerifyDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.CaptureVerifyRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.GetCaptureDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.GetCaptureRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationContactCreate;
import melmeria.airlinesale.accelaero.models.request.ReservationCreate;
import melmeria.airlinesale.accelaero.models.request.ReservationCreateRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.CaptureVerifyData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.CaptureVerifyResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cash;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the views found in setupViews and the values read from the arguments; the network
 * callbacks below use these fields.
 */
public class CashPaymentFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = CashPaymentFragment.class.getSimpleName();
    private TextView descriptionView;
    private ImageView captchaImageView;
    private EditText captchaEditText;
    private TextView totalPriceView;
    /**
     * Read from the "Cash" argument; it supplies the release time, the payable amount and the
     * booking type, and it is passed on unchanged to the confirmation screen.
     */
    private Cash cash;
    /**
     * Starts empty and is replaced by the "navigation_from" argument, which is passed on unchanged
     * to the next screen.
     */
    private String navigationFrom = "";
    /**
     * Appended to the first sentence of the description; it is empty when cash or its release-time
     * display has no value.
     */
    private String releaseTime;


    /**
     * Expects the fragment's arguments to be set, and must run before setupViews, which reads cash
     * to build the text and the total.
     */
    private void readArguments() {
        final Bundle bundle = getArguments();
        cash = (Cash) bundle.getSerializable("Cash");
        navigationFrom = bundle.getString("navigation_from");
    }

    /**
     * Returns at once, without showing the spinner, if the network check fails; otherwise it asks
     * the server for a captcha image and shows it.
     */
    private void loadCaptcha() {
        if (!Utility.isNetworkAvailable(true))
            return;

        activity.showProgressBar();

        // The same transaction, session and carrier values are sent again in verifyCaptcha and in
        // createReservation.
        final GetCaptureDataModel dataModel = new GetCaptureDataModel(AppConstant.TRANSACTIONID,
                AppConstant.SESSIONID, AppConstant.CARRIER_CODE_FOR_API);
        dataModel.setApp(Utility.getAppInfo());
        final GetCaptureRequest request = new GetCaptureRequest(dataModel);
        ApiClientNew.getRequest().getCapture(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseBodyResponse) {
                activity.hideProgressBar();

                // The body is read as an image stream; if BitmapFactory cannot decode it,
                // decodeStream returns null and the image view is left empty.
                if (responseBodyResponse.body() != null) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(responseBodyResponse.body().byteStream());
                    captchaImageView.setImageBitmap(bitmap);
                } else {
                    // A null body means an unsuccessful response, so the error body is read and
                    // turned into a user message. The log call passes the NetworkError static
                    // fields, and "create".toLowerCase() is simply "create".
                    try {
                        final String message = NetworkError.getErrorMessageUserDescription(responseBodyResponse.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage, NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray, responseBodyResponse.raw().request().url().toString(),
                                AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(message);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            // Handles a transport failure such as no connection or a timeout; the throwable's own
            // message is shown and logged with the request URL.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "",
                        NetworkError.errorInErrorArray, call.request().url().toString(),
                        AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                        AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Does no network check of its own; onClick checks the network before calling it. The answer
     * is trimmed, so " ab12 " is sent as "ab12".
     */
    private void verifyCaptcha() {
        activity.showProgressBar();

        final CaptureVerifyDataModel dataModel = new CaptureVerifyDataModel(AppConstant.TRANSACTIONID,
                AppConstant.SESSIONID, AppConstant.CARRIER_CODE_FOR_API, captchaEditText.getText().toString().trim());
        dataModel.setApp(Utility.getAppInfo());
        final CaptureVerifyRequest captureVerifyRequest = new CaptureVerifyRequest(dataModel);
        ApiClientNew.getRequest().captchaVerify(captureVerifyRequest).enqueue(new Callback<CaptureVerifyResponse>() {
            @Override
            public void onResponse(Call<CaptureVerifyResponse> call, Response<CaptureVerifyResponse> response) {
                activity.hideProgressBar();

                if (response.body() != null) {
                    final CaptureVerifyData captureVerifyData = response.body().getData();
                    // A true result is the only way to reach createReservation; the spinner was
                    // already hidden above, and createReservation shows it again.
                    if (captureVerifyData.isCaptchaTrue()) {
                        createReservation();
                    } else {

                        // Only one source of feedback is shown, checked in this order: the first
                        // message, then the first error, then the parsed error body. If a list is
                        // empty, the next source is checked.
                        if (captureVerifyData.getMessages().size() > 0) {
                            activity.showToast(captureVerifyData.getMessages().get(0));
                            AnalyticsUtility.logError(getActivity(), captureVerifyData.getMessages().get(0), "", "",
                                    "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                    AnalyticsUtility.ErrorType.Toast);
                        } else if (captureVerifyData.getErrors().size() > 0) {
                            activity.showToast(captureVerifyData.getErrors().get(0));
                            AnalyticsUtility.logError(getActivity(), "", "", "",
                                    captureVerifyData.getErrors().get(0), response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                    AnalyticsUtility.ErrorType.Toast);
                        } else if (response.errorBody() != null) {
                            try {
                                final String message = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray,
                                        NetworkError.titleMessage, NetworkError.descriptionMessage,
                                        NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                        AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                        AnalyticsUtility.ErrorType.Toast);
                                activity.showToast(message);
                            } catch (IOException e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }
                        // Whatever the reason for the rejection, a fresh captcha is fetched so the
                        // next answer is checked against a new image.
                        retryLoadCaptcha();
                    }
                } else {
                    // A null body means the server did not accept the request; the error body is
                    // parsed for a message, and then a new captcha is loaded as in the rejected
                    // case.
                    try {
                        final String message = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage, NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(message);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                    retryLoadCaptcha();
                }
            }

            // A transport failure does not reload the captcha, so the current image and the typed
            // answer stay for another try.
            @Override
            public void onFailure(Call<CaptureVerifyResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "",
                        NetworkError.errorInErrorArray, call.request().url().toString(),
                        AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                        AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Wrapper used by both rejection paths in verifyCaptcha; it simply runs loadCaptcha again.
     */
    private void retryLoadCaptcha() {
        loadCaptcha();
    }


    /**
     * Needs getView() to be non-null, so it must run after onCreateView has inflated the layout;
     * onActivityCreated calls it after readArguments.
     */
    private void setupViews() {
        descriptionView = getView().findViewById(R.id.tv_description);
        captchaImageView = getView().findViewById(R.id.iv_capture);
        captchaEditText = getView().findViewById(R.id.et_capture);
        totalPriceView = getView().findViewById(R.id.tv_foot_total_price);
        // The confirm, reload and back controls all share onClick below, which tells them apart by
        // view id.
        getView().findViewById(R.id.btnCnfirmCaptcha).setOnClickListener(this);
        getView().findViewById(R.id.iv_reload_capture).setOnClickListener(this);
        getView().findViewById(R.id.iv_back).setOnClickListener(this);
        showAppSpecificUI(getView());

        // Falls back to an empty release time so the first sentence still builds when there is no
        // display value.
        if (AppUtils.hasValue(cash) && AppUtils.hasValue(cash.getReleaseTimeDisplay()))
            releaseTime = cash.getReleaseTimeDisplay();
        else
            releaseTime = "";

        // The description is made of four resource strings joined with single spaces, for example
        // "<info one> <releaseTime> <info two> <info three> <info four>"; only the third part gets
        // spans.
        final SpannableString spannableInfoOne = new SpannableString(getResources().getString(R.string.captcha_info_one)+ " "+ releaseTime);// spannable string for first span
        final SpannableString spannableInfoTwo = new SpannableString(getResources().getString(R.string.captcha_info_two));// spannable string for second span
        final SpannableString spannableInfoThree = new SpannableString(getResources().getString(R.string.captcha_info_three));// spannable string for third span
        final SpannableString spannableInfoFour = new SpannableString(getResources().getString(R.string.captcha_info_four));// spannable string for fourth span
        // The underline covers the whole third part, from 0 to its length, so it looks like a
        // link.
        spannableInfoThree.setSpan(new UnderlineSpan(), 0, spannableInfoThree.length(), 0);// underline the third span to make it hyperlink look
        // The clickable range is fixed at characters 0 to 10 of the third part, so only its first
        // ten characters respond to taps. The string resource must be at least ten characters
        // long, or setSpan throws.
        spannableInfoThree.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the payment partners list with an empty bundle, on top of this screen with
                // the back-stack flag set to true.
                final Bundle bundle = new Bundle();
                activity.replaceFragment(R.id.fl_main, new PaymentPartnersFragment(), true, bundle);
            }
        },0,10,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// declare clicklistener for that span
        // Spans set on the parts are kept when they are appended, so the underline and click range
        // move with the third part into the combined text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(spannableInfoOne);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(spannableInfoTwo);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(spannableInfoThree);
        spannableStringBuilder.append(" ");
        spannableStringBuilder.append(spannableInfoFour);

        descriptionView.setText(spannableStringBuilder);// set to textview
        // Without LinkMovementMethod, the TextView would not send taps to the ClickableSpan and
        // the link would do nothing.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());// must for the click of span to work

        // Shows the selected currency code, a space and the converted amount. The payable amount
        // is parsed with Double.valueOf, so it must be a numeric string, and cash must be non-null
        // here, unlike the release-time check above.
        totalPriceView.setText(AppConstant.SELECTEDCURRENCY + " " + Utility.getCurrencyRate(AppConstant.SELECTEDCURRENCY, Double.valueOf(cash.getPayableAmount()), "priceDecimal", true, true));
    }


    /**
     * The order matters: the arguments fill cash, the views read cash, and only then is the
     * captcha requested into the image view found by setupViews.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        setupViews();
        loadCaptcha();
    }

    /**
     * Passes false for attachToRoot because the fragment framework adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cash_payment, container, false);
    }

    /**
     * Left empty on purpose; all view setup happens in onActivityCreated instead.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Builds the create-reservation request from the stored reservation data, the cash option and
     * the AppConstant session values. It is called only after the captcha is accepted.
     */
    private void createReservation() {
        activity.showProgressBar();

        final IApiClientnew apiClient = ApiClientNew.getRequest();
        final ReservationCreateRequest reservationCreateRequest = new ReservationCreateRequest();
        final ReservationCreate reservationCreate = new ReservationCreate();

        reservationCreate.setTransactionId(AppConstant.TRANSACTIONID);
        reservationCreate.setSessionId(AppConstant.SESSIONID);
        reservationCreate.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);

        final MakePaymentRQ makePaymentRQ = new MakePaymentRQ();
        // The captcha answer and the payment options are sent as null and the bin promotion as
        // false; only the booking type comes from the chosen cash option.
        makePaymentRQ.setBinPromotion(false);
        makePaymentRQ.setCaptchaResponse(null);
        makePaymentRQ.setPaymentOptions(null);
        makePaymentRQ.setBookingType(cash.getBookingType());
        // The browser session data is sent in CREATE mode, with its other two fields null.
        makePaymentRQ.setBrowserSessionData(new BrowserSessionData(BrowserSessionData.AppMode.CREATE.getCode(),
                null, null));
        reservationCreate.setMakePaymentRQ(makePaymentRQ);
        // Passengers and contact details come from the reservation data kept in AppPrefence, not
        // from this screen's views.
        final ReservationData reservationData = AppPrefence.INSTANCE.getReservatIonData();
        final List<PaxInfo> paxInfos = new ArrayList<>();
        // Makes one PaxInfo for each stored passenger, in the same order, so the pax sequence and
        // the list order match.
        for (int i = 0; i < reservationData.getPassengers().size(); i++) {
            final PaxInfo paxInfo = new PaxInfo();
            final Passenger passenger = reservationData.getPassengers().get(i);
            // The FOID number is blanked on the passenger's own additional-info object, and that
            // same object is then attached to the PaxInfo.
            passenger.getAdditionalInfo().getFoidInfo().setFoidNumber("");
            paxInfo.setAdditionalInfo(passenger.getAdditionalInfo());
            paxInfo.setFirstName(passenger.getFirstName());
            paxInfo.setLastName(passenger.getLastName());
            paxInfo.setNationality(passenger.getNationality());
            paxInfo.setDateOfBirth(passenger.getDateOfBirth());
            // The PaxInfo type is taken from the passenger's getType, which the request names
            // paxType.
            paxInfo.setPaxType(passenger.getType());
            paxInfo.setTravelWith(passenger.getTravelWith());
            paxInfo.setPaxSequence(passenger.getPaxSequence());
            paxInfo.setTitle(passenger.getTitle());
            paxInfos.add(paxInfo);
        }
        reservationCreate.setPaxInfo(paxInfos);

        final ReservationContactCreate reservationContactCreate = new ReservationContactCreate();
        final ContactInfo contactInfo = reservationData.getContactInfo();
        reservationContactCreate.setFirstName(contactInfo.getFirstName());
        reservationContactCreate.setTitle(contactInfo.getTitle());
        reservationContactCreate.setLastName(contactInfo.getLastName());
        reservationContactCreate.setNationality(contactInfo.getNationality());
        reservationContactCreate.setAddress(contactInfo.getAddress());
        reservationContactCreate.setCountry(contactInfo.getCountry());
        reservationContactCreate.setEmailAddress(contactInfo.getEmailAddress());
        // The fax and zip code are always sent as null, whatever the contact holds.
        reservationContactCreate.setFax(null);
        reservationContactCreate.setMobileNumber(contactInfo.getMobileNumber());
        reservationContactCreate.setPreferredLangauge(contactInfo.getPreferredLangauge());
        // The preferred currency is the app's current selected currency, not a value stored on the
        // contact.
        reservationContactCreate.setPreferredCurrency(AppConstant.SELECTEDCURRENCY);
        reservationContactCreate.setState(contactInfo.getState());
        // The tax registration number is the contact's GST value, read from the preference again
        // rather than from contactInfo.
        reservationContactCreate.setTaxRegNo(AppPrefence.INSTANCE.getReservatIonData().getContactInfo().getGstIN());
        // The telephone number reuses the mobile number, so both fields carry the same value.
        reservationContactCreate.setTelephoneNumber(contactInfo.getMobileNumber());
        reservationContactCreate.setZipCode(null);
        reservationContactCreate.setSendPromoEmail(contactInfo.isSendPromoEmail());
        reservationCreate.setReservationContact(reservationContactCreate);
        reservationCreate.setApp(Utility.getAppInfo());
        reservationCreateRequest.setDataModel(reservationCreate);
        final Call<ReservationCreateResponse> reservationCreateResponseCall = apiClient.setReservationCreate(reservationCreateRequest);
        reservationCreateResponseCall.enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                activity.hideProgressBar();

                if (response.body() != null) {
                    final ReservationCreateData createData = response.body().getData();
                    // On success the next screen gets navigation_from, Cash and the create data
                    // under "DATA". NAME is copied only when it is exactly "create" or "modify",
                    // and any other value is dropped.
                    if (createData.getSuccess()) {
                        final Bundle bundle = new Bundle();
                        bundle.putString("navigation_from", navigationFrom);
                        bundle.putSerializable("Cash", cash);
                        bundle.putSerializable("DATA", createData);
                        final Bundle extras = getArguments();
                        if (extras != null && extras.containsKey("NAME") && extras.getString("NAME").equals("create"))
                            bundle.putString("NAME", "create");
                        else if (extras != null && extras.containsKey("NAME") && extras.getString("NAME").equals("modify"))
                            bundle.putString("NAME", "modify");
                        // Replaces this screen with the confirmation screen in the main container,
                        // passing the bundle built above.
                        activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                    } else {
                        // Only one failure text is shown, in this order: the first message, then
                        // the first error, then the action status. These are arrays here, while
                        // the captcha response uses lists.
                        if (createData.getMessages().length > 0) {
                            activity.showToast(createData.getMessages()[0]);
                            AnalyticsUtility.logError(getActivity(), createData.getMessages()[0], response.body().getMessage().getTitle()
                                    , response.body().getMessage().getDescription(), "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                    AnalyticsUtility.ErrorType.Toast);
                        } else if (createData.getErrors().length > 0) {
                            activity.showToast(createData.getErrors()[0]);
                            AnalyticsUtility.logError(getActivity(), "", response.body().getMessage().getTitle()
                                    , response.body().getMessage().getDescription(), createData.getErrors()[0], response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                    AnalyticsUtility.ErrorType.Toast);
                        } else {
                            activity.showToast(createData.getActionStatus());
                            AnalyticsUtility.logError(getActivity(), createData.getActionStatus(), response.body().getMessage().getTitle()
                                    , response.body().getMessage().getDescription(), "", response.raw().request().url().toString(),
                                    AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    // A null body means an error response; the analytics bundle records the flow
                    // as create or modify from the NAME argument, and it stays empty otherwise.
                    try {
                        final Bundle bundle1 = new Bundle();
                        final Bundle extras = getArguments();
                        if (extras != null && extras.containsKey("NAME") && extras.getString("NAME").equals("create"))
                            bundle1.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "create");
                        else if (extras != null && extras.containsKey("NAME") && extras.getString("NAME").equals("modify"))
                            bundle1.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "modify");
                        // Reading the error body can throw IOException; that case falls through to
                        // the catch below.
                        final String message = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray,
                                NetworkError.titleMessage, NetworkError.descriptionMessage,
                                NetworkError.errorInErrorArray, response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", bundle1,
                                AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(message);
                    } catch (IOException e) {
                        // If the error body cannot be read, the HTTP status message is shown and
                        // logged instead.
                        activity.showToast(response.message());
                        AnalyticsUtility.logError(getActivity(), response.message(), "", "",
                                "", response.raw().request().url().toString(),
                                AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                                AnalyticsUtility.ErrorType.Toast);
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            // A transport failure keeps the user on this screen; the captcha stays as it is, so
            // confirm can be tried again.
            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "",
                        NetworkError.errorInErrorArray, call.request().url().toString(),
                        AnalyticsUtility.Events.CASH_PAYMENT_PAGE, "create".toLowerCase(), "", null,
                        AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * Reload always refetches the captcha, whose own network check may stop it. Confirm verifies
     * only when the network is available, and back is handed to the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reload_capture:
                loadCaptcha();
                break;

            case R.id.btnCnfirmCaptcha:
                if (Utility.isNetworkAvailable(true))
                    verifyCaptcha();
                break;

            case R.id.iv_back:
                activity.onBackPressed();
                break;
        }
    }
}
