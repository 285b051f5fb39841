package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.fragments.Mybooking.fragments.MyBookingFragment;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PaymentModeRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentOptionsEffecPayment;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.ReservationData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.LmsCredits;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.serachflight.SelectTicket;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.LangCompatOptionDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.adyen.checkout.components.ActionComponentData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymodeSelectFragment extends BaseFragment implements View.OnClickListener,
        MainActivity.AdyenRedirectionListener {

    private String selectedCurrency = "";
    private boolean isProcessing = false;
    private String amountDue = "0.0";
    private boolean isCurrencyChanged = false;
    private PaymentModeRequest paymentModeRequest;
    private SelectTicket selectTicket;
    private LmsCredits lmsCredits;
    private ReservationCreateData reservationCreateData;
    private Button payButton;
    private EditText redeemAmountInput;
    private TextView amountLabel2;
    private TextView convertedAmountText;
    private String bookingId, bookingId2;
    double maxRedeemableAmount;

    private ReservationData reservationData;
    private Observer<ActionComponentData> actionObserver;

    /**
     * Handles the Adyen action result: adds the reference id to the details
     * and posts them to the post-authorize confirm URL.
     */
    private void handleAdyenActionResult(ActionComponentData actionData) {
        try {
            actionData.getDetails().toString();
            JSONObject details = actionData.getDetails();
            // Without details or a reference id there is nothing to confirm, so this returns
            // before the progress bar is shown.
            if (details == null || reservationCreateData == null
                    || reservationCreateData.getExternalPGDetails() == null
                    || reservationCreateData.getExternalPGDetails().getReferenceId() == null) {
                return;
            }
            actionData.getDetails().toString();
            // The reference id is added to the details so the confirm call can be matched to this
            // reservation; a JSONException here ends in the Adyen error handler.
            details.put("referenceId", reservationCreateData.getExternalPGDetails().getReferenceId());
            activity.showProgressBar();
            // The org.json details are reparsed from their string form into a Gson JsonObject for
            // the request body.
            verifyAdyenPayment(reservationCreateData.getExternalPGDetails().getPostAuthorizeConfirmUrl(), (JsonObject) new JsonParser().parse(details.toString()));
        } catch (JSONException e) {
            CardActivity.Companion.errorInAdyenProcess();
        }
    }

    /**
     * Re-opens the payment screen with the current arguments merged with the given extras.
     */
    private void reopenWithExtras(String currencyCode, Bundle extras) {
        // Reopens at most once per instance, because isCurrencyChanged is never reset here; null
        // extras leave the screen as it is.
        if (extras != null && !isCurrencyChanged) {
            isCurrencyChanged = true;
            Bundle oldArgs = getArguments();
            Bundle newArgs = new Bundle();
            if (oldArgs != null) {
                newArgs.putAll(oldArgs);
            }
            // Extras are merged after the old arguments, so a key present in both takes the value
            // from extras.
            newArgs.putAll(extras);
            PaymodeSelectFragment fragment = new PaymodeSelectFragment();
            fragment.setArguments(newArgs);
            String tag = PaymodeSelectFragment.class.getSimpleName();
            // The old instance and everything above it are popped first, so the back stack never
            // holds two payment screens after the replacement.
            activity.getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.replaceFragment(R.id.fl_main, fragment, true, newArgs);
        }
    }

    /**
     * Sets the contact email and continues with the CMIFATOURATI payment.
     */
    private void setContactEmail(String email) {
        reservationData.getContactInfo().setEmailAddress(email);
        // The email must be set before the reservation is created so the CMIFATOURATI payment
        // carries it.
        createReservationWithPayment("CMIFATOURATI", null);
    }

    private void onGoForAnotherRedemption(View v) {
        updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, false);
    }

    private void onRedemptionChoiceChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.btnYes) {
            updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, true);
            refreshRewardsView(false, true, true);
        } else {
            // Choosing "No" sends a redeem amount of 0 and fetches the effective payment again,
            // which drops any applied redemption.
            isProcessing = false;
            updateRedemptionViews(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, false);
            convertedAmountText.setVisibility(View.GONE);
            amountLabel2.setVisibility(View.GONE);
            PaymentOptionsEffecPayment paymentOptions = new PaymentOptionsEffecPayment();
            melmeria.airlinesale.accelaero.models.request.LmsCredits lmsReq = new melmeria.airlinesale.accelaero.models.request.LmsCredits();
            lmsReq.setRedeemRequestAmount(0D);
            paymentOptions.setLmsCredits(lmsReq);
            paymentModeRequest.getDataModel().setPaymentOptions(paymentOptions);
            fetchEffectivePayment(false);
        }
    }

    private void onRedeemClicked(View v) {
        String amountStr = redeemAmountInput.getText().toString();
        if (amountStr.isEmpty()) {
            showAmountError(getString(R.string.enter_valid_amount_to_redeem), View.VISIBLE);
        } else {
            // The text is parsed as a whole number, so the redeem amount is always integral.
            double redeemAmount = (double) Integer.parseInt(amountStr);
            // The limit is checked before the zero balance, so with a maximum of 0 only an entry
            // of 0 reaches the "no points" message.
            if (redeemAmount > maxRedeemableAmount) {
                showAmountError(getString(R.string.enter_valid_allowed_amount_to_redeem), View.VISIBLE);
            } else if (maxRedeemableAmount <= 0D) {
                showAmountError(getString(R.string.sorry_you_dont_have_points_to_redeem), View.VISIBLE);
            } else {
                // The button reads "update" only after an earlier redemption, so replacing it asks
                // for confirmation first.
                if (payButton.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
                    LangCompatOptionDialog dialog = new LangCompatOptionDialog(getActivity());
                    dialog.setTitle(activity.getResources().getString(R.string.app_name));
                    dialog.setCancelable(false);
                    dialog.setMessage(getString(R.string.update_redemption_alert_message));
                    dialog.setPositiveButton(getString(android.R.string.yes), v1 -> {
                        applyLmsCredits();
                        dialog.dismiss();
                    });
                    dialog.setNegativeButton(getString(android.R.string.no), v1 -> dialog.dismiss());
                    dialog.showMe(activity);
                } else {
                    applyLmsCredits();
                }
            }
        }
    }

    private void onRedemptionCancelled(View v) {
        updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, false);
    }

    private void onLoginToRedeemClicked(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("navigation_from", "login_payment_option_redemption_screen");
        bundle.putString("tologin", "4");
        activity.replaceFragment(R.id.fl_main, new SignInFragment(), true, bundle);
    }

    private void trackPostPaymentEvent() {
        Map<String, Object> props = new HashMap<>();
        props.put("is_user_guest", AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN"));
        InsiderUtility.trackEventWithParams("post_payment", props);
    }

    private void clearPaymentMessage() {
        createReservationWithPayment("", null);
    }

    private void retryFailedPayment(PaymentReceiptMode paymentMode, String errorMsg) {
        BookingDetailSearchFragment.isFromFailedPayment = true;
        AppPrefence prefence = AppPrefence.INSTANCE;
        MyBookingFragment.isGuestBooking = prefence.getBoolean("IS_USER_LOGIN");
        // Without reservation data there is no PNR to look up, so the retry does nothing.
        if (reservationCreateData != null) {
            checkBookingAndProceed(paymentMode,
                    prefence.getString("payment_last_name"),
                    prefence.getString("payment_dep_date"),
                    reservationCreateData.getPnr(),
                    errorMsg);
        }
    }

    /**
     * Sets up the AirRewards redemption section and its view visibility.
     */
    private void refreshRewardsView(boolean redeemNotGoForAnotherClicked, boolean isGoForAnotherRedemptionClicked, boolean isOnRadioChange) {
        try {
            // Without credits the login prompt is shown instead.
            if (lmsCredits != null && getView() != null) {
                // On a radio change, the redeem section opens only for a logged-in user who asked
                // to redeem; otherwise the Yes button's current state decides.
                if (isOnRadioChange) {
                    if (AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN") && (redeemNotGoForAnotherClicked || isGoForAnotherRedemptionClicked)) {
                        updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, true);
                    } else {
                        updateRedemptionViews(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, false);
                    }
                } else {
                    RadioButton radioYes = getView().findViewById(R.id.btnYes);
                    if (radioYes.isChecked()) {
                        updateRedemptionViews(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, true);
                    } else {
                        updateRedemptionViews(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, false);
                    }
                }

                TextView rewardsSignOutText = getView().findViewById(R.id.tv_rewards_signout);
                TextView rewardsEmailText = getView().findViewById(R.id.tv_rewards_email);
                TextView pointBalanceText = getView().findViewById(R.id.tv_point_balance);
                TextView descriptionText = getView().findViewById(R.id.tv_redeemable_amount_description);
                TextView amountRedeemText = getView().findViewById(R.id.tv_amount_redeem);
                TextView currencyText = getView().findViewById(R.id.tv_rewards_currency);
                redeemAmountInput = getView().findViewById(R.id.et_redeemAmount);
                payButton = getView().findViewById(R.id.redeepAmountBtn);
                TextView redeemedAmountText = getView().findViewById(R.id.tv_rewards_email_post_redemption);
                TextView addAnotherBtn = getView().findViewById(R.id.btnGoForAnotherRedemption);

                if (isGoForAnotherRedemptionClicked) {
                    redeemedAmountText.setText(getRedeemedPointsMessage());
                }
                addAnotherBtn.setOnClickListener(this::onGoForAnotherRedemption);

                // Amounts start at zero until a valid entry is typed.
                updateAmountsDisplay(0D, 0D, false);

                RadioGroup radioGroup = getView().findViewById(R.id.radioRedemptionYesNo);
                radioGroup.setOnCheckedChangeListener(this::onRedemptionChoiceChanged);

                payButton.setOnClickListener(this::onRedeemClicked);
                addAnotherBtn.setOnClickListener(this::onRedemptionCancelled);

                // The maximum is converted only when the ticket currency differs from the selected
                // one. For example "1,234.50" becomes 1234.5, and an empty result becomes 0.
                if (!(this.selectTicket.getData().getCurrency().equals(this.selectedCurrency))) {
                    String converted = Utility.getCurrencyRate(this.selectedCurrency, this.lmsCredits.getMaxRedeemableAmount(), "priceDecimal", true, true);
                    maxRedeemableAmount = converted.isEmpty() ? 0D : (double) Double.parseDouble(converted.replace(",", ""));
                } else {
                    maxRedeemableAmount = this.lmsCredits.getMaxRedeemableAmount();
                }
                String rewardIdDesc = getString(R.string.airrewards_id) + " " + lmsCredits.getAirRewardId();
                // Points are shown rounded to a whole number, for example 1234.6 becomes "1235".
                String pointBalanceDesc = getString(R.string.point_balance) + " " + String.format("%.0f", lmsCredits.availablePoints);
                // This relies on the string resource containing the literal "AED 0"; if it does
                // not, the text is shown without the amount.
                String amountRedeemactDesc = getString(R.string.you_can_use_up_to_aed_0_on_this_booking).replace("AED 0", this.selectedCurrency + " " + this.maxRedeemableAmount);
                rewardsEmailText.setText(rewardIdDesc);
                pointBalanceText.setText(pointBalanceDesc);
                descriptionText.setText(amountRedeemactDesc);
                currencyText.setText(this.selectedCurrency);

                redeemAmountInput.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable st) {
                        try {
                            // A decimal entry within the limit passes this check but fails
                            // Integer.parseInt, which lands in the catch and shows the
                            // allowed-amount error. For example "12.5" is rejected.
                            if (!st.toString().isEmpty() && !(Double.parseDouble(st.toString()) > maxRedeemableAmount)) {
                                showAmountError("", View.GONE);
                                double amount = (double) Integer.parseInt(st.toString());
                                updateAmountsDisplay(amount, amount, true);
                            } else if (st.toString().isEmpty()) {
                                // An empty field shows the error view with no text and resets the
                                // amounts.
                                showAmountError("", View.VISIBLE);
                                updateAmountsDisplay(0D, 0D, false);
                            } else if ((double) Integer.parseInt(st.toString()) > maxRedeemableAmount) {
                                showAmountError(getString(R.string.enter_valid_allowed_amount_to_redeem), View.VISIBLE);
                                updateAmountsDisplay(0D, 0D, false);
                            }
                        } catch (Exception e) {
                            showAmountError(getString(R.string.enter_valid_allowed_amount_to_redeem), View.VISIBLE);
                            updateAmountsDisplay(0D, 0D, false);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
            } else {
                getView().findViewById(R.id.btnLoginToRedeempPoint).setOnClickListener(this::onLoginToRedeemClicked);
                updateRedemptionViews(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, false);
            }
            // The payment options are shown in both branches, whether or not rewards are
            // available.
            updatePaymentOptionsVisibility(View.VISIBLE);
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            activity.showToast(e.getMessage());
            AnalyticsUtility.logError(getActivity(), e.getMessage(), "", "", "", "",
                    AnalyticsUtility.Screens.PAYMENTS_METHOD_PAGE, "create".toLowerCase(),
                    bookingId + "/" + bookingId2, buildAnalyticsBundle(),
                    AnalyticsUtility.ErrorType.Toast);
        }
    }

}
