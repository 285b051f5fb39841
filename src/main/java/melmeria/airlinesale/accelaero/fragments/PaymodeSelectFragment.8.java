package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.LmsCredits;
import melmeria.airlinesale.accelaero.models.request.PaymentConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentModeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOptionsEffecPayment;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptModeRequest;
import melmeria.airlinesale.accelaero.models.request.SearchFlightRequest;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import melmeria.airlinesale.accelaero.view.LangCompatOptionDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.redirect.RedirectComponent;
import com.adyen.checkout.redirect.RedirectConfiguration;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener,MainActivity.AdyenRedirectionListener {

    private TextView amountLabel;
    private TextView amountText;
    private TextView summaryText;
    private Context context;
    private PaymentModeRequest paymentModeRequest;
    private CustomButton payButton;
    SearchFlightRequest bookingRequest;
    private SelectTicket selectTicket;
    private TextView balanceCurrencyLabel;
    private EditText redeemAmountInput;
    private TextView balanceAmountText;
    RedirectComponent redirectComponent = null;
    /**
     * Starts empty until a payment method is chosen.
     */
    private String selectedPaymentId = "";
    /**
     * Default redeem amount text, parsed as 0.0.
     */
    private String redeemAmountText = "0.0";
    private Observer<ActionComponentData> actionObserver;
    /**
     * Adyen component errors are routed to showAdyenError.
     */
    private Observer<ComponentError> componentErrorObserver = error -> showAdyenError(error);
    private boolean isProcessing = false;

    private void submitPaymentReceipt(PaymentReceiptMode paymentReceiptMode, final Bundle bundle) {
        activity.showProgressBar();
        IApiClientnew iApiClientnew = ApiClientNew.getRequest();
        // Every "POP" in the transaction date becomes "/" before sending, for example "aPOPb"
        // becomes "a/b". An empty or null date is sent unchanged.
        if (!TextUtils.isEmpty(paymentReceiptMode.gettRXDATE())) {
            paymentReceiptMode.settRXDATE(paymentReceiptMode.gettRXDATE().replaceAll("POP", "/").toString());
        }
        PaymentConfirmationRequest paymentConfirmationRequest = new PaymentConfirmationRequest();

        PaymentReceiptModeRequest paymentReceiptModeRequest = new PaymentReceiptModeRequest();
        paymentReceiptModeRequest.setApp(Utility.getAppInfo());
        paymentReceiptModeRequest.setTransactionId(AppConstant.TRANSACTIONID);
        paymentReceiptModeRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        paymentReceiptModeRequest.setSessionId(AppConstant.SESSIONID);
        paymentReceiptModeRequest.setPaymentReceiptMap(paymentReceiptMode);
        // Always sent as "CREATE". The analytics calls below log the same action as "create".
        paymentReceiptModeRequest.setPaymode("CREATE");
        paymentConfirmationRequest.setDataModel(paymentReceiptModeRequest);

        Call<ReservationCreateResponse> call = iApiClientnew.setPaymentConfirmation(paymentConfirmationRequest);
        call.enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {
                activity.hideProgressBar();

                bundle.putString("code", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+response.code());
                if (response.code() == 200) {
                    final ReservationCreateResponse reservationCreateResponse = response.body();
                    if (reservationCreateResponse != null) {
                        // The response data is stored first. Every getReservationCreateData call
                        // below reads this new data, not the previous reservation.
                        setReservationCreateData(PaymodeSelectFragment.this, reservationCreateResponse.getData());
                        bundle.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+Arrays.toString(getReservationCreateData(PaymodeSelectFragment.this).getMessages()));
                        bundle.putString("action_status", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());
                        // Only this action status, compared case-insensitively, counts as success.
                        // Otherwise the first message is shown, then the first error, then the raw
                        // status, in that order of preference.
                        if (getReservationCreateData(PaymodeSelectFragment.this).getActionStatus().equalsIgnoreCase("BOOKING_CREATION_SUCCESS")) {
                            Bundle extras = new Bundle();
                            extras.putSerializable("DATA", getReservationCreateData(PaymodeSelectFragment.this));
                            extras.putString("navigation_from", "");
                            extras.putString("NAME", "create");
                            // This runs only on the success path, before navigating to the
                            // confirmation screen.
                            resetPaymentState(PaymodeSelectFragment.this);
                            extras.putSerializable("BOOKING_REQUEST", bookingRequest);
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, extras);
                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getMessages().length > 0) {
                            activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0]);
                            AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getMessages()[0], reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else if (getReservationCreateData(PaymodeSelectFragment.this).getErrors().length > 0) {
                            activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0]);
                            AnalyticsUtility.logError(getActivity(), "", reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), getReservationCreateData(PaymodeSelectFragment.this).getErrors()[0], response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            activity.showToast(getReservationCreateData(PaymodeSelectFragment.this).getActionStatus());
                            AnalyticsUtility.logError(getActivity(), getReservationCreateData(PaymodeSelectFragment.this).getActionStatus(), reservationCreateResponse.getMessage().getTitle(), reservationCreateResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        }


                    }else{
                        // A 200 response with no body is handled by reading errorBody, the same
                        // way as a failed call.
                        try {
                            String error=response.errorBody().string();
                            error= NetworkError.getErrorMessageUserDescription(error);
                            activity.showToast(error);
                            // An empty description is logged as "response is null" so the
                            // analytics field is never blank.
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage.isEmpty() ? "response is null" : NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                }else{
                    // A 500 and any other non-200 code both end in an error dialog. Only the other
                    // branch falls back to the body's toString when errorBody is null, and only
                    // that branch prints the exception. Here any exception is dropped silently.
                    if (response.code() == 500) {
                        try {
                            String error= NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                            error= Utility.replacePercentAndNumbersFromErrorMsg(error);
                            // At most 60 characters are kept. A 100-character error stores its
                            // first 60, and a 40-character one is stored whole.
                            bundle.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+error.substring(0,error.length()<=60?error.length():60));
                            displayErrorDialog(PaymodeSelectFragment.this, error);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                        } catch (Exception ignored) {

                        }

                    } else {
                        try {
                            String error=NetworkError.getErrorMessageUserDescription(response.errorBody() != null ? response.errorBody().string() : response.body().toString());
                            error=Utility.replacePercentAndNumbersFromErrorMsg(error);
                            bundle.putString("message", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+error.substring(0,error.length()<=60?error.length():60));
                            displayErrorDialog(PaymodeSelectFragment.this, error);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                        } catch (Exception ignored) {
                            StackTraceUtility.printMelmeRiaStackTrace(ignored);
                       }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ReservationCreateResponse> call, @NotNull Throwable t) {
                // A transport failure only records the throwable, hides the progress bar and logs.
                // No toast or dialog is shown.
                bundle.putString("throwable_2", getReservationCreateData(PaymodeSelectFragment.this).getPnr()+"_"+t.getMessage());
                activity.hideProgressBar();
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(), getBookingId(PaymodeSelectFragment.this) + "/" + getDestinationCode(PaymodeSelectFragment.this), buildArguments(PaymodeSelectFragment.this));
            }
        });
    }

    private void initRedirectComponent() {
        redirectComponent = RedirectComponent.PROVIDER.get(this.requireActivity(), this.requireActivity().getApplication(),
                new RedirectConfiguration.Builder(this.requireContext(), CardActivity.Companion.getADYEN_CLIENT_KEY())
                        .setEnvironment(CardActivity.Companion.getADYEN_ENVIRONMENT())
                        .build()
        );


        // Both observers are registered on the activity, so they stay attached after this fragment
        // is replaced unless removed.
        redirectComponent.observe(this.requireActivity(), actionObserver);
        redirectComponent.observeErrors(this.requireActivity(), componentErrorObserver);

    }

    private void showErrorDialog(String message) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // for 24 api and more
            spanned = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            // or for older api
            spanned = Html.fromHtml(message);
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(spanned);
        // The dialog is not cancelable, so only OK closes it. That OK also re-enables submit and
        // resets the subtotal prompt.
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {
                setSubmitEnabled(PaymodeSelectFragment.this, true);
                // Restores the prompt so the user picks a payment method again.
                getSubtotalTextView(PaymodeSelectFragment.this).setText(getResources().getString(R.string.select_payment_method));
                dialog.cancel();
            }
        });


        AlertDialog alert11 = alertDialog.create();

        alert11.show();
    }

    private void showOnHoldAlert(PaymentReceiptMode paymentReceiptMode, Bundle payBundle, String pnr, String desc) {
        // The dialog needs a host activity, so nothing is shown once the fragment is detached.
        if (activity == null){
            return;
        }
        LangCompatOptionDialog optionDialog = new LangCompatOptionDialog(activity);
        optionDialog.setTitle(activity.getResources().getString(R.string.alert));
        optionDialog.setCancelable(false);
        // The format arguments are the description first, then the PNR. When desc is empty, the
        // text comes from additionalResponseData with "%20" turned into a space and "POP" into
        // "/", then trimmed.
        optionDialog.setMessage(String.format(getString(R.string.onhold_alert_message),
                TextUtils.isEmpty(desc) ? paymentReceiptMode.getAdditionalResponseData().replace("%20", " ").replace("POP", "/").trim() : desc, pnr));
        optionDialog.setNegativeButton(getString(R.string.continue_to_pay), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observers are removed and the redirection listener cleared before navigating.
                // This keeps later redirect results from reaching this fragment once it is gone.
                redirectComponent.removeObservers(requireActivity());
                ((MainActivity)getActivity()).setAdyenRedirectionListener(null);
                optionDialog.dismiss();
                activity.replaceFragment(R.id.fl_main, new BookingDetailSearchFragment(), true, payBundle);
            }
        });

        // The visibility and style setters are called after showMe, so they act on the dialog that
        // is already shown.
        optionDialog.showMe(activity);
        optionDialog.setPositiveVisibilty(false);
        optionDialog.setTitleVisibilty(false);
        optionDialog.setLineSeparetor(true);
        optionDialog.setNegativeColor(R.color.AmountColor, activity);
        optionDialog.setNegativeStyle(activity);


    }


    private void showCustomToast() {
        // Create a custom layout for the toast
        View layout = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) getActivity().findViewById(R.id.toastContainer));

        // Create a new toast
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        // Show the toast
        toast.show();
    }


    private TextView balanceToPayValue;

    private void applyLmsCredits() {
        // When the ticket currency differs from the selected currency, the typed amount is
        // converted to the base currency. Commas are stripped so "1,234.50" parses as 1234.50.
        // Empty or non-numeric input makes parseDouble throw, and nothing here catches it.
        String redeemAmount=!selectTicket.getData().getCurrency().equals(selectedCurrency)?Utility.convertAmountToBaseCurrency(selectedCurrency, Double.valueOf(Double.parseDouble(redeemAmountInput.getText().toString())), "priceDecimal", true, true).replace(",", ""):redeemAmountInput.getText().toString();
        LmsCredits lmsCredits = new LmsCredits();
        lmsCredits.setRedeemRequestAmount(Double.parseDouble(redeemAmount));
        PaymentOptionsEffecPayment paymentOptions = new PaymentOptionsEffecPayment();
        paymentOptions.setLmsCredits(lmsCredits);
        // The redeem request replaces any payment options already set on the data model.
        paymentModeRequest.getDataModel().setPaymentOptions(paymentOptions);

        hideSoftKeyboard();
        fetchEffectivePayment(true);
    }


    // Dynamic Amounts
    private String balanceToPayText="0.0";
    private String selectedCurrency="";

    /**
     * amount is subtracted from the balance in the selected currency. u is converted to the base
     * currency and subtracted from the equivalent amount. Both start from the base texts, not from
     * the last displayed result, so repeated calls do not accumulate.
     */
    private void updateAmountsDisplay(double amount, double u, boolean isRedemModeEnable) {
        // Without a view there is nothing to update, and balanceToPayText keeps its last value.
        if (getView() == null) {
            return;
        }
        String balText = "";
        String balAmountText = "";
        String equalText = "";
        String equalAmountText = "";

        try {
            TextView rdcCurValText = getView().findViewById(R.id.tv_balance_to_pay_currency);
            balanceToPayValue = getView().findViewById(R.id.tv_balance_to_pay);
            TextView eqCurValText = getView().findViewById(R.id.tv_equivalent_to_pay_currency);
            TextView eqValText = getView().findViewById(R.id.tv_equivalent_to_pay);
            LinearLayout redemptionEquAmountLaout = getView().findViewById(R.id.redemptionEquAmountLaout);

            if (isRedemModeEnable) {
                // let handle decimal and thousand separator cause of enter custom value
                if (!selectTicket.getData().getCurrency().equals(selectedCurrency)){
                    double redeemedAmount=Double.parseDouble(Utility.convertAmountToBaseCurrency(selectedCurrency, u, "priceDecimal", true, true).replace(",","") );
                    // Worked example: a balance text "1,000.00" with amount 200 gives 800.00 after
                    // formatting.
                    double currentBalanceToPay =Double.parseDouble(balanceAmountText.getText().toString().replace(",","")) - amount;
                    double currentEqualAmount = Double.parseDouble(amountText.getText().toString().replace(",",""))-redeemedAmount;

                    balText = " " + selectedCurrency + " ";
                    balAmountText = Utility.getPriceAmountAsFormat(currentBalanceToPay, "priceDecimal", true, true);
                    equalText = " " + selectTicket.getData().getCurrency() + " ";
                    equalAmountText = Utility.getPriceAmountAsFormat(currentEqualAmount, "priceDecimal", true, true);


                }else{
                    // This branch parses the text without stripping commas and shows the result
                    // unformatted. For example, "1000.00" minus 200 is displayed as 800.0.
                    double currentBalanceToPay =
                            Double.parseDouble(balanceAmountText.getText().toString()) - amount;
                    balText = " " + selectedCurrency + " ";
                    balAmountText = String.valueOf(currentBalanceToPay);
                    // With matching currencies there is no equivalent row, so it is hidden.
                    redemptionEquAmountLaout.setVisibility(View.GONE);
                }


            } else {
                // Without redemption, the stored labels and amounts are copied across unchanged.
                if (!selectTicket.getData().getCurrency().equals(selectedCurrency)){
                    balText = " " + balanceCurrencyLabel.getText().toString() + " ";
                    balAmountText = balanceAmountText.getText().toString();
                    equalText = " " + amountLabel.getText().toString() + " ";
                    equalAmountText = amountText.getText().toString();

                }else{
                    balText = " " + balanceCurrencyLabel.getText().toString() + " ";
                    balAmountText = balanceAmountText.getText().toString();
                    redemptionEquAmountLaout.setVisibility(View.GONE);
                }
            }
            rdcCurValText.setText(balText);
            balanceToPayValue.setText(balAmountText);
            eqCurValText.setText(equalText);
            eqValText.setText(equalAmountText);

        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
        }
        // This caches whatever the balance view shows, even if the try block above failed midway.
        balanceToPayText=balanceToPayValue.getText().toString().trim();
    }

    /**
     * visibility takes a View constant such as View.VISIBLE or View.GONE. Without a view nothing
     * happens.
     */
    private void showAmountError(String message, int visibility) {
        if (getView() == null) {
            return;
        }
        TextView tvAmountError = getView().findViewById(R.id.tv_amount_error);
        tvAmountError.setText(message);
        tvAmountError.setVisibility(visibility);
    }

    private void verifyAdyenPayment(String payload, JsonObject jsonObj) {
        IApiClientnew iApiClientnew = ApiClientNew.getRequest();

        iApiClientnew.verifyAdyenFromAeroPay(payload, jsonObj).enqueue(new Callback<PaymentReceiptMode>() {
            @Override
            public void onResponse(@NonNull Call<PaymentReceiptMode> call, @NonNull Response<PaymentReceiptMode> response) {
                // A response without a body is ignored. Otherwise the receipt is stored before it
                // is handled.
                if (response.body() != null) {
                    setReceiptMode(PaymodeSelectFragment.this, response.body());
                    handleReceiptMode(PaymodeSelectFragment.this, response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentReceiptMode> call, @NonNull Throwable t) {

                // On failure the progress bar is hidden and CardActivity is told the Adyen process
                // failed.
                activity.hideProgressBar();
                CardActivity.Companion.errorInAdyenProcess();
            }
        });
    }

    public String getSelectedPaymentId() {
        return selectedPaymentId;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Redirect intents arriving before initRedirectComponent has run are ignored.
        if (redirectComponent != null) {
            redirectComponent.handleIntent(intent);
        }
    }
}
