package melmeria.airlinesale.accelaero.fragments;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.activities.adyen.components.CardActivity;
import melmeria.airlinesale.accelaero.adapters.CurrencySegmentsAdapter;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PspFeeDataModel;
import melmeria.airlinesale.accelaero.models.request.PaymentOption.PspFeeRequest;
import melmeria.airlinesale.accelaero.models.response.ModifyBooking;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentModeData;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PspFeeResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.adyen.checkout.components.model.payments.response.Action;
import com.adyen.checkout.redirect.RedirectComponent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    RedirectComponent redirectComponent = null;
    private View contentView;

    private String lastRequestUrl;

    private PaymentModeData paymentModeData;
    private RecyclerView currencyRecyclerView;
    private CurrencySegmentsAdapter currencySegmentsAdapter;
    private CustomButton payButton;
    private String origin2 = "";
    private String destination2;
    private String hub;

    /**
     * Asks for the payment-provider fee for the chosen card and currency and updates the price
     * labels. Every callback path hides the progress bar shown here.
     */
    private void requestPspFee(Cards cards, String currency_select) {
        activity.showProgressBar();

        PspFeeRequest request = new PspFeeRequest();
        PspFeeDataModel pspFeeDataModel = new PspFeeDataModel();

        // With no card, or a card without a gateway id, gateway id 0 is sent. The currency falls
        // back to currency_select when the card has none.
        if (cards != null) {
            if (cards.getGatewayId() != null) {
                // The gateway id must be a decimal integer string. Otherwise parseInt throws
                // before any request is sent, and the progress bar stays visible.
                pspFeeDataModel.setPaymentGatewayId(Integer.parseInt(cards.getGatewayId()));
            } else pspFeeDataModel.setPaymentGatewayId(0);

            if (cards.getCurrencyType() != null)
                pspFeeDataModel.setPaymentCurrency(cards.getCurrencyType());
            else pspFeeDataModel.setPaymentCurrency(currency_select);
        } else {
            pspFeeDataModel.setPaymentGatewayId(0);
            pspFeeDataModel.setPaymentCurrency(currency_select);
        }
        // No redeemed amount is ever sent from this screen.
        pspFeeDataModel.setRedeemedAmount(0.0);
        // On-hold bookings carry their own transaction and session ids
        if (getArguments() != null && "on_hold_booking".equals(getArguments().getString("navigation_from")))
        {
            pspFeeDataModel.setTransactionId(hub);
            pspFeeDataModel.setSessionId(lastRequestUrl);
        }
        else {
            // Every other entry point uses the shared transaction and session ids.
            pspFeeDataModel.setTransactionId(AppConstant.TRANSACTIONID);
            pspFeeDataModel.setSessionId(AppConstant.SESSIONID);
        }

        pspFeeDataModel.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);


        request.setDataModel(pspFeeDataModel);
        ApiClientNew.getRequest().getPspFee(request).enqueue(new Callback<PspFeeResponse>() {
            @Override
            public void onResponse(Call<PspFeeResponse> call, Response<PspFeeResponse> response) {

                activity.hideProgressBar();
                PspFeeResponse pspFeeResponse = response.body();
                // A null body, as on a non-2xx reply, or null data falls through to the error-body
                // branch.
                if (pspFeeResponse != null && pspFeeResponse.getData() != null) {
                    // The code is compared as a string and case is ignored. It is the API's own
                    // status in the message, which can differ from the HTTP status.
                    if (pspFeeResponse.getMessage().getCode().equalsIgnoreCase("200")) {

                            // The surcharge, tax and discount labels are shown only for a positive
                            // fee. With a zero fee they keep whatever visibility and text they had
                            // before.
                            if (pspFeeResponse.getData().getPspFee() > 0.0 || pspFeeResponse.getData().getPspFee()>0.0)
                            {
                                getSurchargeLabel(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                                getTaxLabel(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);
                                getDiscountLabel(ModificationPaymodeSelectFragment.this).setVisibility(View.VISIBLE);

                                getTaxLabel(ModificationPaymodeSelectFragment.this).setText(getSelectedCurrency(ModificationPaymodeSelectFragment.this));

                                // Commas are stripped from the formatted fee, so 1,234.50 is shown
                                // as 1234.50.
                                getDiscountLabel(ModificationPaymodeSelectFragment.this).setText(String.valueOf(Utility.getCurrencyRate(getSelectedCurrency(ModificationPaymodeSelectFragment.this),
                                        pspFeeResponse.getData().getPspFee(),
                                        "priceDecimal",
                                        true,
                                        true)).replace(",", ""));
                            }

                        // A NumberFormatException while formatting the total is swallowed, so the
                        // grand total and total labels keep their previous text.
                        try {
                            getGrandTotalLabel(ModificationPaymodeSelectFragment.this).setText(Utility.getCurrencyRate(getSelectedCurrency(ModificationPaymodeSelectFragment.this),
                                    pspFeeResponse.getData().getTotalAllInclusive(),
                                    "priceDecimal",
                                    true,
                                    true));

                            getTotalLabel(ModificationPaymodeSelectFragment.this).setText(getSelectedCurrency(ModificationPaymodeSelectFragment.this));

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Errors take precedence over messages, and only the first entry of either
                        // is shown and logged. If both arrays are empty, nothing is shown.
                        if (pspFeeResponse.getData().getErrors().length > 0) {
                            Toast.makeText(activity, pspFeeResponse.getData().getErrors()[0], Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(ModificationPaymodeSelectFragment.this.getActivity(), "", pspFeeResponse.getMessage().getTitle(),pspFeeResponse.getMessage().getDescription(),pspFeeResponse.getData().getErrors()[0],
                                    call.request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null,
                                    AnalyticsUtility.ErrorType.Toast);
                        } else if (pspFeeResponse.getData().getMessages().length > 0) {
                            Toast.makeText(activity, pspFeeResponse.getData().getMessages()[0], Toast.LENGTH_SHORT).show();
                            AnalyticsUtility.logError(ModificationPaymodeSelectFragment.this.getActivity(),pspFeeResponse.getData().getMessages()[0], "", pspFeeResponse.getMessage().getDescription(), "",
                                    call.request().url().toString(),
                                    AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                    "modify".toLowerCase(),
                                    getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null,
                                    AnalyticsUtility.ErrorType.Toast);
                        }
                    }
                } else {
                    ModificationPaymodeSelectFragment.this.activity.hideProgressBar();
                    try {
                        // The error body can be read only once. An IOException while reading it is
                        // logged as an API error and no toast is shown.
                        String jsonString = response.errorBody().string();
                        String errorMessage = NetworkError.getErrorMessageUserDescription(jsonString);
                        ModificationPaymodeSelectFragment.this.activity.showToast(errorMessage);
                        AnalyticsUtility.logError(ModificationPaymodeSelectFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,NetworkError.descriptionMessage,NetworkError.errorInErrorArray,
                                call.request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(),
                                getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null,
                                AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                        AnalyticsUtility.logAPIErrorResponse(ModificationPaymodeSelectFragment.this.getActivity(), e.getLocalizedMessage(), call.request().url().toString(),
                                AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                                "modify".toLowerCase(),
                                getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null);
                    }
                }
            }

            @Override
            public void onFailure(Call<PspFeeResponse> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, show the throwable's own
                // message to the user.
                activity.hideProgressBar();
                activity.showToast(t.getMessage());
                AnalyticsUtility.logError(ModificationPaymodeSelectFragment.this.getActivity(), t.getMessage(), "api failure", "","", call.request().url().toString(),
                        AnalyticsUtility.Screens.MOD_PAYMENT_PAGE,
                        "modify".toLowerCase(),
                        getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getPnrNumber(ModificationPaymodeSelectFragment.this),null,
                        AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    /**
     * The post input data must be the JSON of an Adyen action. Malformed JSON is reported through
     * errorInAdyenProcess.
     */
    private void handleAdyenAction(ModifyBooking adyenAction) {
        try {
            String externalDetails = adyenAction.getExternalPGDetails().getPostInputData();
            Action postDataObject = Action.SERIALIZER.deserialize(new JSONObject(externalDetails));

            // While no redirect component is set, the parsed action is dropped without notice.
            // requireActivity throws if the fragment is detached.
            if (redirectComponent != null)
            redirectComponent.handleAction(requireActivity(), postDataObject);
        } catch (JSONException e) {
            CardActivity.Companion.errorInAdyenProcess();
        }
    }

}
