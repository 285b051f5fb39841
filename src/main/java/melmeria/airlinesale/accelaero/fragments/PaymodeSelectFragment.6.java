package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.WebViewActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.PaymentSelectableAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.AdditionalDetails;
import melmeria.airlinesale.accelaero.models.request.BrowserSessionData;
import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.request.GetCards;
import melmeria.airlinesale.accelaero.models.request.MakePaymentRQ;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.request.PaxInfo;
import melmeria.airlinesale.accelaero.models.request.PaymentGateway;
import melmeria.airlinesale.accelaero.models.request.PaymentOptions;
import melmeria.airlinesale.accelaero.models.request.ReservationContactCreate;
import melmeria.airlinesale.accelaero.models.request.ReservationCreate;
import melmeria.airlinesale.accelaero.models.request.ReservationCreateRequest;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeOptions;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponseRoot;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.model.payments.response.Action;
import com.adyen.checkout.redirect.RedirectComponent;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user pick a payment mode and then creates the reservation with that payment in one
 * call. It also listens for Adyen redirect results through MainActivity.AdyenRedirectionListener.
 */
public class PaymodeSelectFragment extends BaseFragment implements
        View.OnClickListener, MainActivity.AdyenRedirectionListener {
    public static final String TAG = PaymodeSelectFragment.class
            .getSimpleName();
    private TextView summaryTextView;
    private ReservationCreateData reservationCreateData;
    private Context fragmentContext;
    SearchFlightRequest bookingRequest;
    private PaymentSelectableAdapter paymentAdapter;
    private ReservationData reservationData;
    private PaymentModeOptions paymentModeOptions;
    private Button proceedButton;
    private TextView amountTextView;
    private TextView currencyTextView;
    private List<PaymentGateways> availablePaymentGateways = new ArrayList<>();
    private String selectedCurrency = "";
    RedirectComponent redirectComponent = null;
    private String selectedPaymentId = "";
    private boolean isProcessing = false;
    private String totalAmount = "0.0";
    private Observer<ActionComponentData> actionObserver;

    /**
     * Builds and sends the reservation-create request with its payment section, then routes on the
     * reply. paymentMethod "Cash" sends a booking type with no payment options, and "adyen" sends
     * the Adyen card component data. "CMIFATOURATI" adds contact details, and any other value is
     * sent as the card held by paymentAdapter. adyenResultData is read only on the "adyen" path.
     * reservationData must be set before this runs, because passengers and contact are read from
     * it without checks.
     */
    private void createReservationWithPayment(String paymentMethod, String adyenResultData) {
        activity.showProgressBar();

        IApiClientnew iApiClientnew = ApiClientNew.getRequest();
        ReservationCreateRequest reservationCreateRequest = new ReservationCreateRequest();
        ReservationCreate reservationCreate = new ReservationCreate();
        reservationCreate.setTransactionId(AppConstant.TRANSACTIONID);
        reservationCreate.setSessionId(AppConstant.SESSIONID);
        reservationCreate.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        MakePaymentRQ makePaymentRQ = new MakePaymentRQ();
        makePaymentRQ.setBinPromotion(false);
        makePaymentRQ.setCaptchaResponse(null);
        makePaymentRQ.setBrowserSessionData(new BrowserSessionData(BrowserSessionData.AppMode.CREATE.getCode(), null, null));
        // Stays 0 when no gateway's payment currency matches the adapter's currency type. In that
        // case a zero amount is sent on the card.
        double amount = 0;
        // The loop has no break, so if several gateways match the currency, the last one's amount
        // wins.
        if (paymentModeOptions != null && paymentModeOptions.getPaymentGateways() != null && paymentModeOptions.getPaymentGateways().size() > 0) {
            for (PaymentGateways gatewayOption : paymentModeOptions.getPaymentGateways()) {
                if ((paymentAdapter != null && paymentAdapter.getCards() != null && paymentAdapter.getCards().getCurrencyType() != null && !TextUtils.isEmpty(paymentAdapter.getCards().getCurrencyType()) && paymentAdapter.getCards().getCurrencyType().equalsIgnoreCase(gatewayOption.getPaymentCurrency()))) {
                    // Thousands separators are removed before parsing, so "1,234.50" becomes
                    // 1234.5. Decimal points are kept.
                    amount = Double.parseDouble(gatewayOption.getEffectivePaymentAmount().getPaymentCurrencyValue().replace(",", ""));
                }
            }
        }
        // "Cash" is matched ignoring case. The cash booking type replaces payment options
        // entirely.
        if (AppUtils.isNullObjectCheck(paymentMethod) && paymentMethod.equalsIgnoreCase("Cash")) {
            makePaymentRQ.setPaymentOptions(null);
            makePaymentRQ.setBookingType(paymentAdapter.getCards().getCash().getBookingType());
        } else {
            PaymentOptions paymentOptions = new PaymentOptions();
            List<PaymentGateway> paymentGateways = new ArrayList<>();
            PaymentGateway paymentGateway = new PaymentGateway();
            Cards cards = paymentAdapter.getCards();
            // Writes the computed amount onto the object returned by paymentAdapter.getCards(),
            // not only onto the request copy.
            cards.setPaymentAmount(String.valueOf(amount));
            List<GetCards> cardsList = new ArrayList<>();
            GetCards getCards = new GetCards();

            // The "adyen" check is an exact, case-sensitive match. It takes the card's identity
            // from the first card of the gateway chosen by selectedCurrency, not from the
            // adapter's card. No card number or CVV is set on this path.
            if (Objects.equals(paymentMethod, "adyen")) {
                Cards cardsFromAdyen = (Cards) CardActivity.Companion.getPaymentGatewayByCurrency(selectedCurrency, availablePaymentGateways).getCards().get(0);
                getCards.setCardType(cardsFromAdyen.getCardType());
                // Converting the double to a String and back yields the same value.
                getCards.setPaymentAmount(Double.valueOf(String.valueOf(amount)));
                getCards.setAllowedInModification(false);
                getCards.setCardName(cardsFromAdyen.getCardName());
                getCards.setDisplayName(cardsFromAdyen.getDisplayName());
                getCards.setCssClassName(cardsFromAdyen.getCssClassName());
                // Only the paymentMethod field of the Adyen result JSON is forwarded.
                paymentGateway.setAdyenCardComponentResponse(new Gson().fromJson(adyenResultData, AdyenCardComponentResponseRoot.class).paymentMethod);
            } else {
                getCards.setCardCvv(cards.getCardCvv());
                getCards.setCardHoldersName(cards.getCardHoldersName());
                getCards.setCardNo(cards.getCardNo());
                getCards.setExpiryDate(cards.getExpiryDate());
                getCards.setCardType(cards.getCardType());
                getCards.setPaymentAmount(Double.valueOf(String.valueOf(amount)));
                getCards.setAllowedInModification(cards.getAllowedInModification());
                getCards.setCardName(cards.getCardName());
                getCards.setDisplayName(cards.getDisplayName());
                getCards.setCssClassName(cards.getCssClassName());
            }

            cardsList.add(getCards);
            // The Adyen gateway id comes from the same currency lookup as the card details above,
            // so both refer to one gateway.
            if (Objects.equals(paymentMethod, "adyen")) {
                paymentGateway.setGatewayId(Integer.valueOf(CardActivity.Companion.getPaymentGatewayByCurrency(selectedCurrency, availablePaymentGateways).getGatewayId()));
            } else {
                String gatewayId = null;
                boolean viewPaymentInIframe = false;
                boolean switchToExternalUrl = false;
                // Finds the gateway whose broker type matches the selected card and which lists a
                // card with the same name, ignoring case. The break leaves only the inner loop. A
                // later gateway that also matches overwrites gatewayId and both flags.
                for (int vv = 0; vv < paymentModeOptions.getPaymentGateways().size(); vv++) {
                    if (cards.getBrokerType().equalsIgnoreCase(paymentModeOptions.getPaymentGateways().get(vv).getBrokerType())) {
                        List<Cards> cardsList1 = paymentModeOptions.getPaymentGateways().get(vv).getCards();

                        for (int ii = 0; ii < cardsList1.size(); ii++) {
                            if (cardsList1.get(ii).getCardName().equalsIgnoreCase(cards.getCardName())) {
                                gatewayId = paymentModeOptions.getPaymentGateways().get(vv).getGatewayId();
                                viewPaymentInIframe = paymentModeOptions.getPaymentGateways().get(vv).getViewPaymentInIframe();
                                switchToExternalUrl = paymentModeOptions.getPaymentGateways().get(vv).getSwitchToExternalUrl();
                                break;
                            }
                        }
                    }
                }
                // With no matching gateway, the id is left unset while both flags are still sent
                // as false.
                if (!TextUtils.isEmpty(gatewayId))
                    paymentGateway.setGatewayId(Integer.valueOf(gatewayId));
                paymentGateway.setViewPaymentInIframe(viewPaymentInIframe);
                paymentGateway.setSwitchToExternalUrl(switchToExternalUrl);
            }

            paymentGateway.setCards(cardsList);
            paymentGateways.add(paymentGateway);
            paymentOptions.setPaymentGateways(paymentGateways);
            AdditionalDetails additionalDetails = null;
            // Here the method name is matched case-sensitively. FATOURATI gets param1 as the
            // contact email in lower case. param2 is the mobile country code joined to the number
            // with no separator, so "971" and "501234567" give "971501234567".
            if (paymentMethod.equals("CMIFATOURATI")) {
                additionalDetails = new AdditionalDetails();
                additionalDetails.setParam1(reservationData.getContactInfo().getEmailAddress().toLowerCase(Locale.ENGLISH));
                additionalDetails.setParam2(reservationData.getContactInfo().getMobileNumber().getCountryCode() + reservationData.getContactInfo().getMobileNumber().getNumber());
            }
            paymentOptions.setAdditionalDetails(additionalDetails);
            makePaymentRQ.setPaymentOptions(paymentOptions);
            makePaymentRQ.setBookingType(null);
        }
        // The payment section must be attached before the request is serialized. Passengers and
        // contact below do not depend on it.
        reservationCreate.setMakePaymentRQ(makePaymentRQ);

        List<PaxInfo> paxInfoList = new ArrayList<>();
        // Copies each passenger field by field in list order. paxSequence is taken from the
        // passenger, not from the index.
        for (int i = 0; i < reservationData.getPassengers().size(); i++) {
            PaxInfo paxInfo = new PaxInfo();
            Passenger passenger = reservationData.getPassengers().get(i);
            paxInfo.setAdditionalInfo(passenger.getAdditionalInfo());

            paxInfo.setFirstName(passenger.getFirstName());
            paxInfo.setLastName(passenger.getLastName());
            paxInfo.setNationality(passenger.getNationality());
            paxInfo.setDateOfBirth(passenger.getDateOfBirth());
            paxInfo.setPaxType(passenger.getType());
            paxInfo.setTravelWith(passenger.getTravelWith());
            paxInfo.setPaxSequence(passenger.getPaxSequence());
            paxInfo.setTitle(passenger.getTitle());
            paxInfoList.add(paxInfo);
        }
        reservationCreate.setPaxInfo(paxInfoList);
        ReservationContactCreate reservationContactCreate = new ReservationContactCreate();
        ContactInfo contactInfo = reservationData.getContactInfo();
        reservationContactCreate.setFirstName(contactInfo.getFirstName());
        reservationContactCreate.setTitle(contactInfo.getTitle());
        reservationContactCreate.setLastName(contactInfo.getLastName());
        reservationContactCreate.setNationality(contactInfo.getNationality());
        reservationContactCreate.setAddress(contactInfo.getAddress());
        reservationContactCreate.setCountry(contactInfo.getCountry());
        reservationContactCreate.setEmailAddress(contactInfo.getEmailAddress());
        reservationContactCreate.setFax(null);
        reservationContactCreate.setMobileNumber(contactInfo.getMobileNumber());
        reservationContactCreate.setPreferredLangauge(contactInfo.getPreferredLangauge());
        reservationContactCreate.setSendPromoEmail(contactInfo.isSendPromoEmail());
        // Prefers the currency of the selected card. It falls back to the globally selected
        // currency when that is null or empty.
        if ((paymentAdapter != null && paymentAdapter.getCards() != null && paymentAdapter.getCards().getCurrencyType() != null && !TextUtils.isEmpty(paymentAdapter.getCards().getCurrencyType()))) {
            reservationContactCreate.setPreferredCurrency(paymentAdapter.getCards().getCurrencyType());
        } else {
            reservationContactCreate.setPreferredCurrency(AppConstant.SELECTEDCURRENCY);
        }
        reservationContactCreate.setState(contactInfo.getState());
        reservationContactCreate.setTaxRegNo(reservationData.getContactInfo().getGstIN());
        // The mobile number is sent as the telephone number too. Fax and zip code are always null.
        reservationContactCreate.setTelephoneNumber(contactInfo.getMobileNumber());
        reservationContactCreate.setZipCode(null);
        reservationCreate.setReservationContact(reservationContactCreate);
        reservationCreate.setApp(Utility.getAppInfo());
        reservationCreateRequest.setDataModel(reservationCreate);
        iApiClientnew.setReservationCreate(reservationCreateRequest).enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                // The progress bar is hidden before any branching, so every response path,
                // including errors, clears it.
                activity.hideProgressBar();
                if (response.body() != null) {
                    final ReservationCreateResponse reservationCreateResponse = response.body();
                    // The response data is stored first. Every later read in this callback goes
                    // through getReservationCreateData.
                    setReservationCreateData(PaymodeSelectFragment.this, reservationCreateResponse.getData());
                    if (getReservationCreateData(PaymodeSelectFragment.this).getSuccess()) {
                        InsiderUtility.trackEvent("pre_payment");
                        InsiderUtility.setAttribute("pnr", getReservationCreateData(PaymodeSelectFragment.this).getPnr());
                        InsiderUtility.setAttribute("ohd_release_time", AppUtils.getOnHoldReservationReleaseTime(getReservationCreateData(PaymodeSelectFragment.this).getOnholdReleaseDuration()));
                        // The last name and first departure date are kept in preferences under
                        // "payment_last_name" and "payment_dep_date".
                        AppPrefence.INSTANCE.setString("payment_last_name", getReservationCreateData(PaymodeSelectFragment.this).getContactLastName());  //store last name in pref
                        AppPrefence.INSTANCE.setString("payment_dep_date", getReservationCreateData(PaymodeSelectFragment.this).getFirstDepartureDate());
                        String lastName = "LastName:" + getReservationCreateData(PaymodeSelectFragment.this).getContactLastName();
                        String depDate = "DepDate:" + getReservationCreateData(PaymodeSelectFragment.this).getFirstDepartureDate();
                        // Cash and FATOURATI bookings go straight to confirmation, without an
                        // external gateway. Both bundles use NAME "create" and an empty
                        // navigation_from.
                        if (AppUtils.isNullObjectCheck(paymentMethod) && paymentMethod.equalsIgnoreCase("Cash")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("navigation_from", "");
                            bundle.putSerializable("Cash", getPaymentAdapter(PaymodeSelectFragment.this).getCards().getCash());
                            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                            bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            bundle.putString("NAME", "create");
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                        } else if (AppUtils.isNullObjectCheck(paymentMethod) && paymentMethod.equalsIgnoreCase("CMIFATOURATI")) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                            bundle.putString("navigation_from", "");
                            bundle.putString("CMIFATOURATI", paymentMethod);
                            bundle.putString("NAME", "create");
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                        } else {
                            // Only gateway payments adopt the transaction id returned by the
                            // server. Later requests that read AppConstant.TRANSACTIONID use it.
                            AppConstant.TRANSACTIONID = getReservationCreateData(PaymodeSelectFragment.this).getTransactionId();

                            // A booking with external gateway details needs a redirect or WebView
                            // step. Without them, success is judged by paymentStatus or
                            // actionStatus below.
                            if (getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails() != null) {
                                // With no network, nothing further happens and the progress bar is
                                // already hidden.
                                if (Utility.isNetworkAvailable(true)) {
                                        if (getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails() != null &&
                                                getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData() != null &&
                                                CardActivity.Companion.isAdyenRedirectionRequired(getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData())) {
                                            String isAdyenRedirectionRequired = getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData();
                                            try {
                                                // The post input data is parsed as an Adyen Action.
                                                // A JSON error is passed to CardActivity's error
                                                // handling rather than shown here.
                                                JSONObject jsonObject = new JSONObject(isAdyenRedirectionRequired);
                                                Action action = Action.SERIALIZER.deserialize(jsonObject);
                                                // When redirectComponent is null, the parsed action
                                                // is dropped silently.
                                                if (redirectComponent != null) {
                                                    redirectComponent.handleAction(requireActivity(), action);
                                                }
                                            } catch (JSONException e) {
                                                CardActivity.Companion.errorInAdyenProcess();
                                            }
                                        } else {
                                            FragmentActivity fragmentActivity = getActivity();
                                            // The WebView is started only while the fragment is
                                            // attached, since the Intent needs a live activity.
                                            if (isAdded() && fragmentActivity != null) {

                                                Intent intent = new Intent(fragmentActivity, WebViewActivity.class);
                                                intent.putExtra("url_external", getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                                // Pull the merchant reference and order description out of the gateway's HTML form
                                                try {
                                                    // Each offset is the length of its marker text.
                                                    // "merchant_reference' value='" is 27 characters, so
                                                    // the value runs from there to the order_description
                                                    // input. The reference is the 7 characters after the
                                                    // 26-character "order_description' value='" marker.
                                                    // If a marker is absent, indexOf gives -1 and
                                                    // substring throws, which lands in the catch.
                                                    AppConstant.SELECTED_MerchId = getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='") + 27, getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'"));
                                                    AppConstant.SELECTED_refenceId = getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 26, getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='") + 33);
                                                } catch (Exception e) {
                                                    if (getReservationCreateData(PaymodeSelectFragment.this) != null && getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails() != null){
                                                        // On a parse failure the raw post input data is
                                                        // shown to the user, and the WebView still starts.
                                                        showMessage(PaymodeSelectFragment.this, getReservationCreateData(PaymodeSelectFragment.this).getExternalPGDetails().getPostInputData());
                                                    }
                                                    StackTraceUtility.printMelmeRiaStackTrace(e);
                                                }
                                                String referenceLog = "onResponse: merchant = " + AppConstant.SELECTED_MerchId + " referid= " + AppConstant.SELECTED_refenceId;
                                                intent.putExtra("pnr", getReservationCreateData(PaymodeSelectFragment.this).getPnr());
                                                intent.putExtra("CREATE", true);
                                                intent.putExtra("NAME", "create");
                                                intent.putExtra("ORIGIN", getBookingId(PaymodeSelectFragment.this));
                                                intent.putExtra("DESTINATION", getDestinationCode(PaymodeSelectFragment.this));
                                                intent.putExtra("HUB", getCarrierCode2(PaymodeSelectFragment.this));
                                                intent.putExtra("CURRENCY", getCurrency(PaymodeSelectFragment.this));
                                                intent.putExtra("PAYMENT_METHOD_NAME", getSelectedPaymentMode(PaymodeSelectFragment.this));
                                                setCurrencyCode(PaymodeSelectFragment.this, call.request().url().toString());
                                                // The gateway result comes back through
                                                // onActivityResult with request code 23.
                                                startActivityForResult(intent, 23);
                                            }
                                        }
                                }
                            } else if (getReservationCreateData(PaymodeSelectFragment.this).getPaymentStatus() != null && getReservationCreateData(PaymodeSelectFragment.this).getPaymentStatus().equals("SUCCESS")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                                bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                                bundle.putString("navigation_from", "");
                                bundle.putString("NAME", "create");
                                activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                            } else if (getReservationCreateData(PaymodeSelectFragment.this).getActionStatus() != null && getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().equals("BOOKING_CREATION_SUCCESS")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                                bundle.putSerializable("BOOKING_REQUEST", bookingRequest);
                                bundle.putString("navigation_from", "");
                                bundle.putString("NAME", "create");
                                activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, bundle);
                            }
                        }
                    } else if (getReservationCreateData(PaymodeSelectFragment.this).getMessages().length > 0) {
                        activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0]);
                        AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0], reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    } else if (getReservationCreateData(PaymodeSelectFragment.this).getErrors().length > 0) {
                        activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0]);
                        AnalyticsUtility.logError(getActivity(), "", reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0], response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    } else if (AppUtils.isNullObjectCheck(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus()) && !getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().isEmpty()) {
                        activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());
                        AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getActionStatus(), reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    } else {
                        // This fallback parses the response's toString(). Its message, title,
                        // description and error for the log are read from NetworkError's static
                        // fields, which that call populates.
                        String message = NetworkError.getErrorMessageUserDescription(reservationCreateResponse.toString());
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(message);
                    }
                } else {
                    try {
                        // A response with no body is treated as an HTTP error, and the user
                        // message comes from the error body text.
                        String RawErrorResponse = response.errorBody().string();
                        String message = NetworkError.getErrorMessageUserDescription(RawErrorResponse);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        activity.showToast(message);
                    } catch (IOException e) {
                        String message = NetworkError.getErrorMessageUserDescription(response.body().toString());
                        activity.showToast(message.isEmpty() ? response.message() : message);
                        AnalyticsUtility.logError(getActivity(), response.message().isEmpty() ? NetworkError.messageInMessagesArray : response.message(), NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
                // ADD_PAYMENT_INFO is sent once per response, after every success or error branch
                // has run.
                AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_PAYMENT_INFO, buildArgumentsFor(PaymodeSelectFragment.this, getSelectedPaymentMode(PaymodeSelectFragment.this)));
            }

            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                // On transport failure the same analytics event is sent. The Throwable's message
                // is shown and logged in place of server text.
                AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.ADD_PAYMENT_INFO, buildArgumentsFor(PaymodeSelectFragment.this, getSelectedPaymentMode(PaymodeSelectFragment.this)));

                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

}
