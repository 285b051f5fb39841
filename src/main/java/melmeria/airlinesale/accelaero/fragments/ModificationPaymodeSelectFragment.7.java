package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.PaymentConfirmationRequest;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptMode;
import melmeria.airlinesale.accelaero.models.request.PaymentReceiptModeRequest;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateData;
import melmeria.airlinesale.accelaero.models.response.ReservationCreateResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomButton;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the payment for a booking modification and routes the reply to a confirmation screen, a
 * toast or an error alert. Both requests run asynchronously, and their callbacks use the
 * fragment's host activity.
 */
public class ModificationPaymodeSelectFragment extends BaseFragment implements View.OnClickListener, MainActivity.AdyenRedirectionListener {

    PaymentReceiptMode paymentReceiptMode;
    private CustomButton next;
    private View contentView;

    private String pnr;

    private String destination;
    private String origin="";

    /**
     * Posts the selected receipt mode with paymode "CREATE". The reply's payment status and action
     * status decide the next screen. Only HTTP 200 and 500 are acted on; for any other code the
     * callback only hides the progress bar.
     */
    private void createPaymentReceipt(PaymentReceiptMode paymentReceiptMode2){

        // This is shown through AppUtils, so every callback path hides it through AppUtils too;
        // the activity-level pair is a separate indicator.
        AppUtils.showProgressBar(getActivity());
        IApiClientnew iApiRequest  = ApiClientNew.getRequest();

        // Each "POP" in the transaction date becomes "/" before sending. A null or empty date is
        // left as is.
        if (!TextUtils.isEmpty(paymentReceiptMode2.gettRXDATE()))
            paymentReceiptMode2.settRXDATE(paymentReceiptMode2.gettRXDATE().replaceAll("POP", "/"));
        PaymentConfirmationRequest paymentConfirmationRequest = new PaymentConfirmationRequest();
        PaymentReceiptModeRequest paymentReceiptModeRequest = new PaymentReceiptModeRequest();
        paymentReceiptModeRequest.setApp(Utility.getAppInfo());
        // Transaction and session ids are read from AppConstant at call time, so whatever those
        // statics hold right now goes into the request.
        paymentReceiptModeRequest.setTransactionId(AppConstant.TRANSACTIONID);
        paymentReceiptModeRequest.setCarrierCode(AppConstant.CARRIER_CODE_FOR_API);
        paymentReceiptModeRequest.setSessionId(AppConstant.SESSIONID);


        paymentReceiptModeRequest.setPaymentReceiptMap(paymentReceiptMode2);
        paymentReceiptModeRequest.setPaymode("CREATE");
        paymentConfirmationRequest.setDataModel(paymentReceiptModeRequest);


        final Bundle extras = new Bundle();
        iApiRequest.setPaymentConfirmation(paymentConfirmationRequest).enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                // The progress bar is hidden on network failure too, so it never stays up after
                // the call ends.
                AppUtils.hideProgressBar();
                extras.putString("throwable",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+t.getMessage());
            }



            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {

                // Hidden before any branch runs, so an exception further down cannot leave the
                // spinner showing.
                AppUtils.hideProgressBar();
                extras.putString("code",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+response.code());
                extras.putString("flow",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_Modify");
                if (response.code() == 200) {

                    ReservationCreateResponse resolverResponse = response.body();
                    if (resolverResponse != null) {
                        final ReservationCreateData paymentCreateResponse = resolverResponse.getData();
                        // Arrays.toString renders a null messages array as "null" instead of
                        // throwing.
                        extras.putString("message",paymentCreateResponse.getPnr()+"_"+ Arrays.toString(paymentCreateResponse.getMessages()));
                        extras.putString("action_status",paymentCreateResponse.getPnr()+"_"+paymentCreateResponse.getActionStatus());
                        //ExternalPGDetails
                        if (paymentCreateResponse.getExternalPGDetails() != null) {
                            try {
                                // Extract the merchant reference and order description from the hidden-form post data
                                int startindex=paymentCreateResponse.getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='")+"merchant_reference' value='".length();
                                int endindex=paymentCreateResponse.getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'");
                                // These are shared static fields, so the values outlive this
                                // fragment and are overwritten by each reply that carries gateway
                                // details.
                                AppConstant.SELECTED_MerchId= paymentCreateResponse.getExternalPGDetails().getPostInputData().substring(startindex,endindex);

                                // The order description is taken as exactly 7 characters after its
                                // 26-character marker. With the marker at 100, the slice is 126 to
                                // 133. Post data shorter than that throws into the catch below.
                                int startindex2=paymentCreateResponse.getExternalPGDetails().getPostInputData().indexOf("order_description' value='")+"order_description' value='".length();
                                int endindex2=paymentCreateResponse.getExternalPGDetails().getPostInputData().indexOf("order_description' value='")+"order_description' value='".length()+7;
                                AppConstant.SELECTED_refenceId= paymentCreateResponse.getExternalPGDetails().getPostInputData().substring(startindex2,endindex2);

                                new StringBuilder().append("onResponse: merchant = ").append(AppConstant.SELECTED_MerchId).append(" referid= ").append(AppConstant.SELECTED_refenceId);
                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }

                        // Branch order matters; the first match wins. A SUCCESS payment status
                        // beats the action status, which beats messages, errors and the plain
                        // action-status text. Only then does the generic parsed error apply.
                        if (paymentCreateResponse.getPaymentStatus() != null && paymentCreateResponse.getPaymentStatus().equalsIgnoreCase("SUCCESS")) {
                            Bundle args = new Bundle();
                            args.putSerializable("DATA", paymentCreateResponse);
                            args.putString("navigation_from", "MODIFY");
                            args.putString("NAME", "modify");
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, args);
                        }else if (paymentCreateResponse.getActionStatus () != null &&  paymentCreateResponse.getActionStatus().equalsIgnoreCase("BOOKING_CREATION_SUCCESS")) {
                            Bundle args=new Bundle();
                            args.putSerializable("DATA", paymentCreateResponse);
                            args.putString("navigation_from", "MODIFY");
                            args.putString("NAME", "modify");
                            activity.replaceFragment(R.id.fl_main, new FragmentConfirmBooking(), true, args);
                        }

                        else if (paymentCreateResponse.getMessages().length > 0) {



                            activity.showToast(paymentCreateResponse.getMessages()[0]);

                            AnalyticsUtility.logError(getActivity(), paymentCreateResponse.getMessages()[0], resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else if (paymentCreateResponse.getErrors().length > 0) {
                            activity.showToast(paymentCreateResponse.getErrors()[0]);
                            AnalyticsUtility.logError(getActivity(), "",  resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), paymentCreateResponse.getErrors()[0], call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                        } else if(paymentCreateResponse.getActionStatus()!= null && !paymentCreateResponse.getActionStatus().isEmpty()){
                            activity.showToast(paymentCreateResponse.getActionStatus());
                            AnalyticsUtility.logError(getActivity(), paymentCreateResponse.getActionStatus(),  resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), "", response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                        } else {
                            // The error text is built from the parsed response body's string form,
                            // and the NetworkError fields read in the next line are expected to be
                            // filled by this call.
                            String error = NetworkError.getErrorMessageUserDescription(resolverResponse.toString());
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);

                            activity.showToast(error);

                        }
                    } else {
                        // A 200 with no parsed body falls back to the raw error body. If reading
                        // it fails, nothing is shown to the user.
                        try {
                            String error = NetworkError.getErrorMessageUserDescription((response.errorBody().string()));
                            activity.showToast(error);
                            AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }

                    }
                } else if (response.code() ==500) {
                    try {
                        String s = NetworkError.getErrorMessageUserDescription((response.errorBody().string()));
                        // Percent signs and numbers are stripped before the text is shown and
                        // logged.
                        s = Utility.replacePercentAndNumbersFromErrorMsg(s);
                        // The logged message is capped at 60 characters: an 85-character error
                        // keeps its first 60, and a 40-character one is kept whole.
                        extras.putString("message",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+s.substring(0,s.length()<=60?s.length():60));
                        // A 500 raises an alert, while other failures use toasts, and the log call
                        // passes the matching ErrorType.
                        showPaymentError(ModificationPaymodeSelectFragment.this, s);

                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Alert);

                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * Sends the modification payment through the ancillary-edit endpoint. The reply is stored as
     * the shared reservation data before any branch reads it.
     */
    private void submitModifyPayment(PaymentReceiptMode paymentReceiptMode){
        // The activity's progress pair is used here, so the callbacks hide it through the activity
        // as well.
        activity.showProgressBar();
        IApiClientnew iApiRequest  = ApiClientNew.getRequest();

        final Bundle extras = new Bundle();
        iApiRequest.setEditAncillaryPaymentModifyConfirmation(buildPaymentConfirmationRequest(paymentReceiptMode)).enqueue(new Callback<ReservationCreateResponse>() {
            @Override
            public void onFailure(Call<ReservationCreateResponse> call, Throwable t) {
                activity.hideProgressBar();
                extras.putString("throwable",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+t.getMessage());
            }

            @Override
            public void onResponse(Call<ReservationCreateResponse> call, Response<ReservationCreateResponse> response) {

                activity.hideProgressBar();
                // The whole response handling is wrapped, so a missing field or body in any branch
                // is printed, not thrown to the caller.
                try{
                    extras.putString("code",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+response.code());
                    extras.putString("flow",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_Modify");
                    ReservationCreateResponse resolverResponse = response.body();

                    if (resolverResponse != null) {

                        // Stored first because every later read in this callback goes through
                        // getReservationData; moving this line down would make those reads see the
                        // previous reply.
                        setReservationData(ModificationPaymodeSelectFragment.this, resolverResponse.getData());
                        extras.putString("message",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+ Arrays.toString(getReservationData(ModificationPaymodeSelectFragment.this).getMessages()));
                        extras.putString("action_status",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+getReservationData(ModificationPaymodeSelectFragment.this).getSuccess());

                        //ExternalPGDetails
                        if (getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails() != null) {
                            try {
                                // Extract the merchant reference and order description from the hidden-form post data
                                int startindex=getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("merchant_reference' value='")+"merchant_reference' value='".length();
                                int endindex=getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("'><input type='hidden' name='order_description'");
                                AppConstant.SELECTED_MerchId= getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(startindex,endindex);

                                int startindex2=getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='")+"order_description' value='".length();
                                int endindex2=getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().indexOf("order_description' value='")+"order_description' value='".length()+7;
                                AppConstant.SELECTED_refenceId= getReservationData(ModificationPaymodeSelectFragment.this).getExternalPGDetails().getPostInputData().substring(startindex2,endindex2);

                                new StringBuilder().append("onResponse: merchant = ").append(AppConstant.SELECTED_MerchId).append(" referid= ").append(AppConstant.SELECTED_refenceId);
                            } catch (Exception e) {
                                StackTraceUtility.printMelmeRiaStackTrace(e);
                            }
                        }

                        // This checks the modify booking's payment status, not the new reply.
                        // Objects.equals accepts a null status and, unlike the check in
                        // createPaymentReceipt, is case-sensitive.
                        if (Objects.equals(getModifyBooking(ModificationPaymodeSelectFragment.this).getPaymentStatus(), "SUCCESS")) {
                            Bundle args=new Bundle();
                            // A paid booking passes the modify booking under "createData" with
                            // isExternal false. The branch below passes the new reply under
                            // "new_create_data" with isExternal true, so the confirmation screen
                            // gets one key or the other.
                            args.putSerializable("createData", getModifyBooking(ModificationPaymodeSelectFragment.this));
                            args.putBoolean("isExternal", false);
                            args.putInt("TYPE", 2);
                            // Currency and price come from the on-screen labels as currently
                            // displayed, not from the response.
                            args.putString("CURRENCY", getTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                            args.putString("price", getGrandTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                            activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, args);
                        } else if (getReservationData(ModificationPaymodeSelectFragment.this).getSuccess()) {
                            Bundle args=new Bundle();
                            args.putSerializable("new_create_data", getReservationData(ModificationPaymodeSelectFragment.this));
                            args.putBoolean("isExternal", true);
                            args.putInt("TYPE", 2);
                            args.putString("CURRENCY", getTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                            args.putString("price", getGrandTotalLabel(ModificationPaymodeSelectFragment.this).getText().toString());
                            activity.replaceFragment(R.id.fl_main, new FragmentModifyConfirmBooking(), true, args);
                        } else if (getReservationData(ModificationPaymodeSelectFragment.this).getMessages().length > 0) {
                            activity.showToast(getReservationData(ModificationPaymodeSelectFragment.this).getMessages()[0]);
                            AnalyticsUtility.logError(getActivity(), getReservationData(ModificationPaymodeSelectFragment.this).getMessages()[0], resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else if (getModifyBooking(ModificationPaymodeSelectFragment.this).getErrors().size()>0) {
                            activity.showToast(getReservationData(ModificationPaymodeSelectFragment.this).getErrors()[0]);
                            AnalyticsUtility.logError(getActivity(), "",  resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), getReservationData(ModificationPaymodeSelectFragment.this).getErrors()[0], call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            activity.showToast(getReservationData(ModificationPaymodeSelectFragment.this).getActionStatus());
                            AnalyticsUtility.logError(getActivity(), getReservationData(ModificationPaymodeSelectFragment.this).getActionStatus(), resolverResponse.getMessage().getTitle(), resolverResponse.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                        }
                    } else {
                        // With no parsed body, the error body text is shown; its first 60
                        // characters at most are kept in the extras.
                        String s = NetworkError.getErrorMessageUserDescription((response.errorBody().string()));
                        extras.putString("message",getModifyBooking(ModificationPaymodeSelectFragment.this).getPnr()+"_"+s.substring(0,s.length()<=60?s.length():60));

                        activity.showToast(s);
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(), AnalyticsUtility.Screens.MOD_PAYMENT_PAGE, "modify".toLowerCase(), getPayerEmail(ModificationPaymodeSelectFragment.this) + "/" + getDestination(ModificationPaymodeSelectFragment.this), getPaymentArguments(ModificationPaymodeSelectFragment.this), AnalyticsUtility.ErrorType.Toast);
                    }
                } catch (Exception e){
                    StackTraceUtility.printMelmeRiaStackTrace(e);
                }

            }
        });
    }

}
