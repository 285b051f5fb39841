/*
 * Runs the email and password sign-in screen. It checks the two fields and posts a login request
 * through the Retrofit client. The server's answer then leads either straight to a logged-in check
 * or to an OTP dialog whose code is validated in a second call. Both paths save the session id,
 * login data, credit, LMS details and carrier code in AppPrefence, then finish the same way: set
 * the login flags, broadcast "myBroadcast" with a LOGIN_FROM extra, pop this screen and refresh
 * bookings 50 ms later. The "tologin" argument controls whether the shared AppConstant.SESSIONID
 * is sent and overwritten, and which pages onDetach restores.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.request.LogedInCheckRequest;
import melmeria.airlinesale.accelaero.models.request.LoginRequest;
import melmeria.airlinesale.accelaero.models.request.OtpValidateRequest;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckData;
import melmeria.airlinesale.accelaero.models.response.LogedInCheckResponse;
import melmeria.airlinesale.accelaero.models.response.LoggedInCustomerDetails;
import melmeria.airlinesale.accelaero.models.response.LoginDataResponse;
import melmeria.airlinesale.accelaero.models.response.LoginResponse;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.CustomEditText;
import melmeria.airlinesale.accelaero.view.CustomTextView;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click and focus listener, so setupViews can register this one object on every
 * button and both fields. The argument bundle must hold a "tologin" string, because the login,
 * OTP, completion and detach paths call equalsIgnoreCase on it directly.
 */
public class SignInFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = SignInFragment.class.getSimpleName();
    private EditText emailField;
    private EditText passwordField;
    private View emailLine;
    private View passwordLine;
    private TextView registerText;
    private TextView dontHaveAccountText;
    /**
     * Holds the same Bundle object that getArguments() returns. When the logged-in check meets a
     * captcha, the pending email, session and customer details are written into it, and it is then
     * handed to the captcha dialog.
     */
    private Bundle screenArguments;
    // Set when the login response carried no session id; the OTP request then omits it.
    private boolean sessionIdMissing = false;
    /**
     * Makes onCaptchaResult run the logged-in check once per captcha. It is set true when a result
     * is taken and reset to false just before another captcha dialog is shown.
     */
    private boolean captchaHandled = false;

    /**
     * Builds the analytics parameters for the login event and for every error log. action_from is
     * the booking-flow value only when navigation_from is one of the two booking screens; any
     * other value gives external. Example: navigation_from
     * "login_payment_option_redemption_screen" gives booking flow. With non-null login data it
     * also adds affiliation, session id and points, and it copies the carrier code into
     * AppConstant.SELECTED_AFFILIATION. Error paths pass null, so they send only the screen-level
     * keys.
     */
    private Bundle buildAnalyticsBundle(LoginDataResponse loggedInData) {
        try {
            Bundle eventParams = new Bundle();
            eventParams.putString(AnalyticsUtility.Events.Params.METHOD.toString().toLowerCase(), AnalyticsUtility.Events.Params.values.EMAIL.toString().toLowerCase());
            String defaultActionFrom = AnalyticsUtility.Events.Params.values.EXTERNAL.toString().toLowerCase();
            // The containsKey test comes first because Bundle.getString returns null for a missing
            // key, and the equals calls would then throw.
            String actionFrom = (screenArguments.containsKey("navigation_from")
                    && (screenArguments.getString("navigation_from").equals("login_faster_booking_screen")
                    || screenArguments.getString("navigation_from").equals("login_payment_option_redemption_screen")))
                    ? AnalyticsUtility.Events.Params.values.BOOKING_FLOW.toString().toLowerCase()
                    : defaultActionFrom;
            eventParams.putString(AnalyticsUtility.Events.Params.ACTION_FROM.toString().toLowerCase(), actionFrom);
            eventParams.putString(AnalyticsUtility.Events.Params.FLOW.toString().toLowerCase(), "registration".toLowerCase());
            eventParams.putString(AnalyticsUtility.Events.Params.APP_LANGUAGE.toString().toLowerCase(), AppPrefence.INSTANCE.getAppLanguageName());
            eventParams.putString(AnalyticsUtility.Events.Params.LOCATION.toString().toLowerCase(), AppPrefence.INSTANCE.getCountryName());
            eventParams.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.LOGIN_SCREEN.toString().toLowerCase());
            if (loggedInData != null) {
                eventParams.putString(AnalyticsUtility.Events.Params.AFFILIATION.toString().toLowerCase(), loggedInData.getCarrierCode());
                AppConstant.SELECTED_AFFILIATION = loggedInData.getCarrierCode();
                eventParams.putString(AnalyticsUtility.Events.Params.SESSION_ID.toString().toLowerCase(), loggedInData.getSessionId());
                try {
                    // Without LMS details the points value is sent as the string of 0.0. The inner
                    // try keeps a failure in this one field from losing the rest of the bundle.
                    eventParams.putString(AnalyticsUtility.Events.Params.POINTS_AVAILABLE.toString().toLowerCase(), loggedInData.getLoggedInLmsDetails() != null ? String.valueOf(loggedInData.getLoggedInLmsDetails().getAvailablePoints()) : String.valueOf(0.0d));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return eventParams;
        } catch (Exception e) {
            StackTraceUtility.printMelmeRiaStackTrace(e);
            // If building fails, the method returns the fragment's argument bundle in place of the
            // partial one, so callers still receive a bundle.
            return screenArguments;
        }
    }

    public enum LOGIN_FLOWS {
        MORE_FRAGMENT,
        MY_BOOKING_FRAGMENT,
        BOOKING_FRAGMENT
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up the API client, reads the arguments, builds the views, records the screen visit
        // and subscribes to captcha results.
        View view = inflater.inflate(R.layout.activity_sign_in, container, false);
        // The base URL is assigned before init so that every request later taken from
        // ApiClientNew.getRequest() on this screen targets that root. Swapping these two lines
        // would initialise the client with whatever URL was set before.
        ApiClientNew.baseURL = "https://androidapi.airline.example/mobile-engine/api/";
        ApiClientNew.init(IApiClientnew.class);
        // This must run before setupViews, which reads navigation_from from this bundle.
        screenArguments = getArguments();
        setupViews(view);
        trackLoginScreen();
        SignInFragment fragmentContext = this;
        // Listens on the child fragment manager, which is the same manager passed to
        // Utility.showCaptchaDialog in the logged-in check. Because the listener is bound to the
        // view lifecycle owner, results that arrive after the view is destroyed are not delivered.
        getChildFragmentManager().setFragmentResultListener("captchaResultKey", getViewLifecycleOwner(), (requestKey, result) -> {
            fragmentContext.onCaptchaResult(requestKey, result);
        });
        return view;
    }

    /**
     * Finds the views and wires the listeners. The text watchers and focus listener set the
     * underlines back to LinerColor, undoing the red that attemptSignIn paints on bad input.
     */
    private void setupViews(View view) {
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.bt_signin).setOnClickListener(this);
        TextInputLayout textInputLayout = view.findViewById(R.id.tl_pass);
        this.registerText = (TextView) view.findViewById(R.id.tv_register);
        this.dontHaveAccountText = (TextView) view.findViewById(R.id.tv_dont);
        // Coming from the payment redemption screen hides the register link and its caption. The
        // click listener is still attached, but a GONE view cannot be tapped.
        if (this.screenArguments.containsKey("navigation_from") && this.screenArguments.getString("navigation_from").equals("login_payment_option_redemption_screen")) {
            this.registerText.setVisibility(View.GONE);
            this.dontHaveAccountText.setVisibility(View.GONE);
        }
        this.registerText.setOnClickListener(this);
        EditText editText = view.findViewById(R.id.et_email);
        this.emailField = editText;
        editText.setOnFocusChangeListener(this);
        EditText editText2 = view.findViewById(R.id.et_password);
        this.passwordField = editText2;
        // Masks the typed password. The text is still read unmasked from getText() when it is sent
        // and stored.
        editText2.setTransformationMethod(new PasswordTransformationMethod());
        this.passwordField.setOnFocusChangeListener(this);
        this.emailLine = view.findViewById(R.id.view_email);
        this.passwordLine = view.findViewById(R.id.view_password);
        // Applies the OpenSans regular asset font to the password input layout. The font is loaded
        // from the activity's assets on every view creation.
        textInputLayout.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans-Regular.ttf"));
        view.findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        // Any edit to the email clears its red error underline, so the warning disappears as soon
        // as the user starts correcting.
        this.emailField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                SignInFragment.this.emailLine.setBackgroundColor(SignInFragment.this.activity.getResources().getColor(R.color.LinerColor));
            }
        });
        // Same reset for the password underline.
        this.passwordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                SignInFragment.this.passwordLine.setBackgroundColor(SignInFragment.this.activity.getResources().getColor(R.color.LinerColor));
            }
        });
        showAppSpecificUI(view);
    }

    /**
     * Reads back the three values the failed logged-in check stored under these keys and repeats
     * that check. A null result, or a second result before the flag is reset, is ignored.
     */
    private void onCaptchaResult(String requestKey, Bundle result) {
        if (result != null && !captchaHandled) {
            captchaHandled = true;
            String email = result.getString("check_logged_in_email");
            String sessionId = result.getString("check_logged_in_session");
            LoggedInCustomerDetails details = (LoggedInCustomerDetails) result.getSerializable("logged_in_customer_details");
            checkLoggedInCustomer(email, details, sessionId);
        }
    }

    /**
     * Asks the server whether the session is really logged in before the app marks the user as
     * signed in. It runs right after a login that needs no OTP, and again after a solved captcha.
     * The request carries app info, the email, the session id, the stored carrier code and no
     * transaction id.
     */
    private void checkLoggedInCustomer(String email, LoggedInCustomerDetails customerData, String sessionId) {
        this.activity.showProgressBar();
        // Tags later crash reports with the email being checked.
        FirebaseCrashlytics.getInstance().setCustomKey("USER_EMAIL", email);
        LogedInCheckRequest request = new LogedInCheckRequest();
        LogedInCheckRequest.LogedInDataModel dataModel = new LogedInCheckRequest.LogedInDataModel();
        dataModel.setApp(Utility.getAppInfo());
        dataModel.setLoginId(email);
        dataModel.setSessionId(sessionId);
        // No transaction id is sent. A transaction id that comes back in the response is stored in
        // AppConstant.TRANSACTIONID further down.
        dataModel.setTransactionId(null);
        dataModel.setCarrierCode(AppPrefence.INSTANCE.getString("user_carrier_code"));
        request.setDataModel(dataModel);
        ApiClientNew.getRequest().checkCustomerLogIn(request).enqueue(new Callback<LogedInCheckResponse>() {
            public void onResponse(Call<LogedInCheckResponse> call, Response<LogedInCheckResponse> response) {
                SignInFragment.this.activity.hideProgressBar();
                LogedInCheckResponse checkResponse = response.body();
                // A null body, as on a non-2xx status, does nothing beyond hiding the progress
                // bar. The user stays on the form.
                if (checkResponse != null) {
                    LogedInCheckData responseData = checkResponse.getData();
                    // Both success and customerLoggedIn must be true. Otherwise the user gets a
                    // toast to log in again, the event is logged as a Toast error, and nothing is
                    // stored.
                    if (!responseData.isSuccess() || !responseData.isCustomerLoggedIn()) {
                        SignInFragment.this.activity.showToast(SignInFragment.this.activity.getResources().getString(R.string.seems_not_login_please_login_again));
                        AnalyticsUtility.logError(SignInFragment.this.getActivity(), SignInFragment.this.getString(R.string.seems_not_login_please_login_again), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                        return;
                    }
                    String loginFlow = SignInFragment.this.screenArguments.getString("tologin");
                    // Only flows "2" and "4" overwrite the shared AppConstant.SESSIONID. Every
                    // flow saves the id in preferences on the next line.
                    if (loginFlow.equalsIgnoreCase("2") || loginFlow.equalsIgnoreCase("4")) {
                        AppConstant.SESSIONID = sessionId;
                    }
                    AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                    AppPrefence.INSTANCE.setLoginData("LOGIN_DATA", customerData);
                    AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
                    // Email and password are read again from the fields when the response arrives,
                    // trimmed the same way attemptSignIn trimmed them.
                    AppPrefence.INSTANCE.setUserPassword("user_password", SignInFragment.this.passwordField.getText().toString().trim());
                    AppPrefence.INSTANCE.setUserEmail("user_email", SignInFragment.this.emailField.getText().toString().trim());
                    if (AppUtils.hasValue(responseData.getTransactionId())) {
                        AppConstant.TRANSACTIONID = responseData.getTransactionId();
                    }
                    AppConstant.CREDIT_CHANGE = true;
                    // LOGIN_FROM echoes flow "2" or "4"; any other flow value is sent as "1".
                    // completeLogin broadcasts with the same rule.
                    Intent i = new Intent("myBroadcast");
                    if (loginFlow.equalsIgnoreCase("2")) {
                        i.putExtra("LOGIN_FROM", "2");
                    } else if (loginFlow.equalsIgnoreCase("4")) {
                        i.putExtra("LOGIN_FROM", "4");
                    } else {
                        i.putExtra("LOGIN_FROM", "1");
                    }
                    i.putExtra("loginDone", "loginDone");
                    LocalBroadcastManager.getInstance(SignInFragment.this.activity).sendBroadcast(i);
                    // Pops this fragment first. The booking refresh is posted 50 ms later on the
                    // current thread's looper. The cast means the host must be a MainActivity.
                    SignInFragment.this.activity.onBackPressed();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ((MainActivity) SignInFragment.this.activity).refreshBookingData();
                        }
                    }, 50);
                }
            }

            // A NonJsonResponseException is treated as a captcha challenge. The progress bar stays
            // up, the pending values are saved into screenArguments, the one-shot flag is cleared,
            // and the dialog is shown. Any other failure hides the progress bar and only logs the
            // error, with no toast.
            public void onFailure(Call<LogedInCheckResponse> call, Throwable t) {
                if (t instanceof NonJsonResponseException) {
                    SignInFragment.this.captchaHandled = false;
                    SignInFragment.this.screenArguments.putString("check_logged_in_session", sessionId);
                    SignInFragment.this.screenArguments.putString("check_logged_in_email", email);
                    SignInFragment.this.screenArguments.putSerializable("logged_in_customer_details", customerData);
                    Utility.showCaptchaDialog(SignInFragment.this.getChildFragmentManager(), t, SignInFragment.this.screenArguments);
                    return;
                }
                SignInFragment.this.activity.hideProgressBar();
                AnalyticsUtility.logError(SignInFragment.this.getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null));
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside tap, with the given heading.
     * OK with an empty code reveals the error text, and typing hides it again. OK with a code
     * calls validateOtp, which receives the dialog so it can dismiss it on success or show its
     * error text on failure. Cancel only dismisses; the session id saved by the login call stays
     * in preferences.
     */
    private void showOtpDialog(String show, final String email) {
        final Dialog dialog = new Dialog(this.activity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_otp);
        ((TextView) dialog.findViewById(R.id.text_msg)).setText(show);
        TextView cancelBtn = dialog.findViewById(R.id.btn_cancel);
        TextView okBtn = dialog.findViewById(R.id.btn_ok);
        final CustomEditText otpText = dialog.findViewById(R.id.et_otp);
        final CustomTextView errorMsg = dialog.findViewById(R.id.error_text_msg);
        otpText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                otpText.setError((CharSequence) null);
                errorMsg.setVisibility(View.GONE);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!otpText.getText().toString().isEmpty()) {
                    // The password is taken from the field when OK is tapped and sent together
                    // with the code and the email from the first login.
                    SignInFragment.this.validateOtp(otpText.getText().toString(), email, SignInFragment.this.passwordField.getText().toString(), dialog);
                } else {
                    errorMsg.setVisibility(View.VISIBLE);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Validates the OTP, then handles the response like loginWithCredentials. On success it ends
     * in completeLogin directly, without the logged-in check that the non-OTP path uses.
     */
    private void validateOtp(String otp, String email, String password, Dialog dialog) {
        this.activity.showProgressBar();
        // Picks the constructor by sessionIdMissing. For example, if the login response had no
        // session id, the flag is true and the four-argument form is used, which leaves the
        // session out.
        OtpValidateRequest request = new OtpValidateRequest(!this.sessionIdMissing ? new OtpValidateRequest.OtpValidateData(otp, email, password, AppConstant.CARRIER_CODE_FOR_API, AppConstant.SESSIONID) : new OtpValidateRequest.OtpValidateData(otp, email, password, AppConstant.CARRIER_CODE_FOR_API));
        Callback<LoginResponse> otpCallback = new Callback<LoginResponse>() {
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                SignInFragment.this.activity.hideProgressBar();
                LoginResponse responseBody = response.body();
                // Status handling has four branches. A 200 with a body gives success or the first
                // message or error as a toast. A 200 without a body but with an error body gives a
                // parsed toast, only while the fragment is still added. 401 or 500 shows the
                // dialog's error text. Any other status with an error body also shows the error
                // text.
                if (response.code() == 200) {
                    if (responseBody != null) {
                        LoginDataResponse loginDataResponse = responseBody.getData();
                        if (loginDataResponse.isSuccess()) {
                            // The login event is submitted before the redemption check, so a login
                            // later rejected for redemption is still recorded.
                            Utility.getSecureIdKeyFromResponseHeaders(response);
                            SignInFragment.this.submitLoginEvent(loginDataResponse);
                            String loginFrom = SignInFragment.this.screenArguments.getString("tologin");
                            // In flow "4", a returned carrier code that differs from
                            // CARRIER_CODE_FOR_API stops here with the redeem alert. Nothing below
                            // is stored, and the OTP dialog is not dismissed on this path.
                            if (responseBody.getData() != null && responseBody.getData().getCarrierCode() != null && loginFrom.equalsIgnoreCase("4") && !responseBody.getData().getCarrierCode().equalsIgnoreCase(AppConstant.CARRIER_CODE_FOR_API)) {
                                SignInFragment.this.showRedeemPointsError(response.raw().request().url().toString());
                                return;
                            }
                            String sessionId;
                            // A missing session id falls back to AppConstant.SESSIONID, and unlike
                            // the login path the fallback is not written to preferences.
                            if (responseBody.getData().getSessionId() == null) {
                                sessionId = AppConstant.SESSIONID;
                            } else {
                                sessionId = responseBody.getData().getSessionId();
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                            }
                            if (responseBody.getData() != null) {
                                // A response without a carrier code is given the stored
                                // user_carrier_code, when that is non-empty, before the response
                                // is saved. The saved LOGIN_DATA_RESPONSE then carries a carrier
                                // code whenever one was known.
                                if (responseBody.getData().getCarrierCode() == null) {
                                    AppPrefence appPrefs2 = AppPrefence.INSTANCE;
                                    if (!(appPrefs2.getString("user_carrier_code") == null || appPrefs2.getString("user_carrier_code").equals(""))) {
                                        responseBody.getData().setCarrierCode(appPrefs2.getString("user_carrier_code"));
                                    }
                                }
                                AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", responseBody.getData());
                            }
                            if (responseBody.getData().getTotalCustomerCredit() != null) {
                                // The credit becomes a string by concatenation, and the same value
                                // is stored as both the total and the selected credit.
                                String credit = "" + responseBody.getData().getTotalCustomerCredit();
                                AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", credit);
                                AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", credit);
                            }
                            if (responseBody.getData().getLoggedInLmsDetails() == null) {
                                AppPrefence appPrefs3 = AppPrefence.INSTANCE;
                                appPrefs3.setLoginLmsDetails("loggedInLmsDetails", responseBody.getData().getLoggedInLmsDetails());
                            } else {
                                AppPrefence appPrefs4 = AppPrefence.INSTANCE;
                                appPrefs4.setLoginLmsDetails("loggedInLmsDetails", responseBody.getData().getLoggedInLmsDetails());
                            }
                            // Stores the returned carrier code, or falls back to
                            // AppConstant.CARRIER_CODE_FOR_API when it is missing or empty.
                            if (AppUtils.hasValue(responseBody.getData().getCarrierCode()) && !responseBody.getData().getCarrierCode().equals("")) {
                                AppPrefence appPrefs5 = AppPrefence.INSTANCE;
                                appPrefs5.setString("user_carrier_code", responseBody.getData().getCarrierCode());
                            } else {
                                AppPrefence appPrefs6 = AppPrefence.INSTANCE;
                                appPrefs6.setString("user_carrier_code", AppConstant.CARRIER_CODE_FOR_API);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Dismisses the dialog first, then finishes the login with the chosen
                            // session id and the customer details from this response.
                            SignInFragment.this.completeLogin(sessionId, responseBody.getData().getLoggedInCustomerDetails());
                        } else if (!loginDataResponse.getMessages().isEmpty()) {
                            SignInFragment.this.activity.showToast((String) loginDataResponse.getMessages().get(0));
                            AnalyticsUtility.logError(SignInFragment.this.getActivity(), (String) loginDataResponse.getMessages().get(0), responseBody.getMessage().getTitle(), responseBody.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                        } else {
                            if (loginDataResponse.getErrors() == null || loginDataResponse.getErrors().size() <= 0) {
                                // getErrorMessageUserDescription must run before logError, because
                                // logError reads the NetworkError static fields that this call
                                // fills from the serialised body.
                                String userDescErrorMsg = NetworkError.getErrorMessageUserDescription(responseBody.toStringNew());
                                AnalyticsUtility.logError(SignInFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                                SignInFragment.this.activity.showToast(userDescErrorMsg);
                            } else {
                                SignInFragment.this.activity.showToast((String) loginDataResponse.getErrors().get(0));
                                AnalyticsUtility.logError(SignInFragment.this.getActivity(), "", responseBody.getMessage().getTitle(), responseBody.getMessage().getDescription(), (String) loginDataResponse.getErrors().get(0), call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                            }
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            // isAdded is checked because the callback may arrive after the
                            // fragment has left its activity, when the toast and analytics would
                            // have no host.
                            if (SignInFragment.this.isAdded()) {
                                String userDescErrorMsg2 = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                AnalyticsUtility.logError(SignInFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                                SignInFragment.this.activity.showToast(userDescErrorMsg2);
                            }
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } else if ((response.code() == 401 && response.errorBody() != null) || (response.code() == 500 && response.errorBody() != null)) {
                    try {
                        String userDescErrorMsg3 = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        // On 401 or 500 the error only shows in the dialog, so the user can retype
                        // the code. The parsed message goes to analytics, not to a toast.
                        dialog.findViewById(R.id.error_text_msg).setVisibility(View.VISIBLE);
                        AnalyticsUtility.logError(SignInFragment.this.getActivity(), userDescErrorMsg3, "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                } else if (response.errorBody() != null) {
                    try {
                        // The returned text is discarded. The call is kept because it fills the
                        // NetworkError fields read on the next line.
                        NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        AnalyticsUtility.logError(SignInFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                        dialog.findViewById(R.id.error_text_msg).setVisibility(View.VISIBLE);
                    } catch (IOException e3) {
                        StackTraceUtility.printMelmeRiaStackTrace(e3);
                    }
                }
            }

            // Network or conversion failure: shows the throwable's message and logs it. The OTP
            // dialog stays open for another try.
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                SignInFragment.this.activity.hideProgressBar();
                SignInFragment.this.activity.showToast(t.getMessage());
                AnalyticsUtility.logError(SignInFragment.this.getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
            }
        };
        ApiClientNew.getRequest().otpValidateRequest(request).enqueue(otpCallback);
    }

    /**
     * Posts the credentials. Flows "2" and "4" include AppConstant.SESSIONID in the request, so
     * the server receives the current session id; other flows omit it.
     */
    private void loginWithCredentials(String userEmail, String userPassword) {
        this.activity.showProgressBar();
        LoginRequest.LoginData loginData = (this.screenArguments.getString("tologin").equalsIgnoreCase("2") || this.screenArguments.getString("tologin").equalsIgnoreCase("4")) ? new LoginRequest.LoginData(userEmail, userPassword, AppConstant.CARRIER_CODE_FOR_API, AppConstant.SESSIONID, Utility.getAppInfo(), (String) null) : new LoginRequest.LoginData(userEmail, userPassword, AppConstant.CARRIER_CODE_FOR_API, Utility.getAppInfo(), (String) null);
        LoginRequest loginRequest = new LoginRequest((LoginRequest.LoginData) loginData);
        Callback<LoginResponse> loginCallback = new Callback<LoginResponse>() {
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                SignInFragment.this.activity.hideProgressBar();
                LoginResponse responseBody = response.body();
                // Same status branching as validateOtp, except that 401, 500 and other error
                // bodies end in a toast, since no dialog exists yet.
                if (response.code() == 200) {
                    if (responseBody != null) {
                        LoginDataResponse loginDataResponse = responseBody.getData();
                        if (loginDataResponse.isSuccess()) {
                            Utility.getSecureIdKeyFromResponseHeaders(response);
                            SignInFragment.this.submitLoginEvent(loginDataResponse);
                            // Same redemption guard as in validateOtp. Flow "4" with a foreign
                            // carrier code shows the alert and stops before anything is stored.
                            if (SignInFragment.this.screenArguments.getString("tologin").equalsIgnoreCase("4") && responseBody.getData().getCarrierCode() != null && !responseBody.getData().getCarrierCode().equalsIgnoreCase(AppConstant.CARRIER_CODE_FOR_API)) {
                                SignInFragment.this.showRedeemPointsError(response.raw().request().url().toString());
                                return;
                            }
                            String sessionId;
                            // A missing session id falls back to AppConstant.SESSIONID and still
                            // saves it. The flag set here decides whether validateOtp sends a
                            // session id. For example, a null id here makes the OTP request omit
                            // it.
                            if (responseBody.getData().getSessionId() == null) {
                                sessionId = AppConstant.SESSIONID;
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                                SignInFragment.this.sessionIdMissing = true;
                            } else {
                                sessionId = responseBody.getData().getSessionId();
                                AppPrefence.INSTANCE.setString("SESSIONID", sessionId);
                                SignInFragment.this.sessionIdMissing = false;
                            }
                            // Saves the whole login response before the credit, LMS and carrier
                            // values are stored separately.
                            if (responseBody.getData() != null) {
                                AppPrefence.INSTANCE.setLoginDataResponse("LOGIN_DATA_RESPONSE", responseBody.getData());
                            }
                            if (responseBody.getData().getTotalCustomerCredit() != null) {
                                String credit = "" + responseBody.getData().getTotalCustomerCredit();
                                AppPrefence.INSTANCE.setTotalCredit("totalCustomerCredit", credit);
                                AppPrefence.INSTANCE.setTotalSelectedCredit("totalSelectedCredit", credit);
                            }
                            if (responseBody.getData().getLoggedInLmsDetails() == null) {
                                AppPrefence appPrefs = AppPrefence.INSTANCE;
                                appPrefs.setLoginLmsDetails("loggedInLmsDetails", responseBody.getData().getLoggedInLmsDetails());
                            } else {
                                AppPrefence appPrefs2 = AppPrefence.INSTANCE;
                                appPrefs2.setLoginLmsDetails("loggedInLmsDetails", responseBody.getData().getLoggedInLmsDetails());
                            }
                            // The fallback here is AppConstant.CARRIRCODE, whereas the OTP path
                            // falls back to CARRIER_CODE_FOR_API.
                            if (responseBody.getData().getCarrierCode() != null && !responseBody.getData().getCarrierCode().equals("")) {
                                AppPrefence appPrefs3 = AppPrefence.INSTANCE;
                                appPrefs3.setString("user_carrier_code", responseBody.getData().getCarrierCode());
                            } else {
                                AppPrefence appPrefs4 = AppPrefence.INSTANCE;
                                appPrefs4.setString("user_carrier_code", AppConstant.CARRIRCODE);
                            }
                            // Without an OTP the login goes to checkLoggedInCustomer with the
                            // session id chosen above. With an OTP the dialog opens, and its
                            // success path calls completeLogin instead.
                            if (!responseBody.getData().getOtpRequired()) {
                                SignInFragment.this.checkLoggedInCustomer(userEmail, responseBody.getData().getLoggedInCustomerDetails(), sessionId);
                            } else {
                                SignInFragment.this.showOtpDialog(SignInFragment.this.getResource().getString(R.string.otp_heading_message), userEmail);
                            }
                        } else if (!loginDataResponse.getMessages().isEmpty()) {
                            SignInFragment.this.activity.showToast((String) loginDataResponse.getMessages().get(0));
                            AnalyticsUtility.logError(SignInFragment.this.getActivity(), (String) loginDataResponse.getMessages().get(0), responseBody.getMessage().getTitle(), responseBody.getMessage().getDescription(), "", call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                        } else if (loginDataResponse.getErrors() == null || loginDataResponse.getErrors().size() <= 0) {
                            // As in validateOtp, the parse must come before logError so the
                            // NetworkError fields it fills are current.
                            String userDescErrorMsg = NetworkError.getErrorMessageUserDescription(responseBody.toStringNew());
                            AnalyticsUtility.logError(SignInFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                            SignInFragment.this.activity.showToast(userDescErrorMsg);
                        } else {
                            SignInFragment.this.activity.showToast((String) loginDataResponse.getErrors().get(0));
                            AnalyticsUtility.logError(SignInFragment.this.getActivity(), "", responseBody.getMessage().getTitle(), responseBody.getMessage().getDescription(), (String) loginDataResponse.getErrors().get(0), call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            if (SignInFragment.this.isAdded()) {
                                String userDescErrorMsg2 = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                                AnalyticsUtility.logError(SignInFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                                SignInFragment.this.activity.showToast(userDescErrorMsg2);
                            }
                        } catch (IOException e) {
                            StackTraceUtility.printMelmeRiaStackTrace(e);
                        }
                    }
                } else if ((response.code() == 401 && response.errorBody() != null) || (response.code() == 500 && response.errorBody() != null)) {
                    try {
                        String userDescErrorMsg3 = NetworkError.getErrorMessageUserDescription(response.errorBody().string());
                        SignInFragment.this.activity.showToast(userDescErrorMsg3);
                        AnalyticsUtility.logError(SignInFragment.this.getActivity(), userDescErrorMsg3, "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                } else if (response.errorBody() != null) {
                    try {
                        // The error body is read into a string once, because an OkHttp response
                        // body can be consumed only once.
                        String errorBodyText = response.errorBody().string();
                        String userDescErrorMsg4 = NetworkError.getErrorMessageUserDescription(errorBodyText);
                        AnalyticsUtility.logError(SignInFragment.this.getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage, NetworkError.descriptionMessage, NetworkError.errorInErrorArray, response.raw().request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
                        SignInFragment.this.activity.showToast(userDescErrorMsg4);
                    } catch (IOException e3) {
                        StackTraceUtility.printMelmeRiaStackTrace(e3);
                    }
                }
            }

            public void onFailure(Call<LoginResponse> call, Throwable t) {
                SignInFragment.this.activity.hideProgressBar();
                SignInFragment.this.activity.showToast(t.getMessage());
                AnalyticsUtility.logError(SignInFragment.this.getActivity(), t.getMessage(), "", "", "", call.request().url().toString(), AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", SignInFragment.this.buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Toast);
            }
        };
        ApiClientNew.getRequest().loginRequest(loginRequest).enqueue(loginCallback);
    }

    /**
     * Sends the login event with the full bundle, which as a side effect also sets
     * AppConstant.SELECTED_AFFILIATION.
     */
    private void submitLoginEvent(LoginDataResponse loginData) {
        AnalyticsUtility.submitEventWithParams(getActivity(), AnalyticsUtility.Events.LOGIN, buildAnalyticsBundle(loginData));
    }

    /**
     * Dispatches taps by view id. The register link opens SignUpFragment from the faster-booking
     * screen and the hub selection screen otherwise. Both pass flag "1" and tologin "2".
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_signin:
                attemptSignIn();
                return;
            case R.id.iv_back_toolbar:
                // Closes the keyboard before leaving so it does not stay open over the previous
                // screen.
                Utility.hideSoftKeypad(this.activity);
                this.activity.onBackPressed();
                return;
            case R.id.tv_forgot_password:
                this.activity.replaceFragment(R.id.fl_main, new ForgotPasswordFragment(), true);
                return;
            case R.id.tv_register:
                if (this.screenArguments.containsKey("navigation_from") && this.screenArguments.getString("navigation_from").equals("login_faster_booking_screen")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "1");
                    bundle.putString("tologin", "2");
                    this.activity.replaceFragment(R.id.fl_main, new SignUpFragment(), true, bundle);
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("flag", "1");
                bundle2.putString("navigation_from", "sign_in_screen");
                bundle2.putString("tologin", "2");
                this.activity.replaceFragment(R.id.fl_main, new SignUpHubSelFragment(), true, bundle2);
                return;
            default:
                return;
        }
    }

    /**
     * Checks empty email, then email format, then empty password. The first failure turns only its
     * own underline red and stops. For example, a malformed email with an empty password marks
     * only the email until the email passes. The request is sent only when
     * Utility.isNetworkAvailable returns true.
     */
    private void attemptSignIn() {
        if (TextUtils.isEmpty(this.emailField.getText().toString().trim())) {
            this.emailLine.setBackgroundColor(this.activity.getResources().getColor(R.color.LinerColorRed));
        } else if (!AppUtils.validate(this.emailField.getText().toString().trim())) {
            this.emailLine.setBackgroundColor(this.activity.getResources().getColor(R.color.LinerColorRed));
        } else if (TextUtils.isEmpty(this.passwordField.getText().toString().trim())) {
            this.passwordLine.setBackgroundColor(this.activity.getResources().getColor(R.color.LinerColorRed));
        } else {
            Utility.hideSoftKeypad(this.activity);
            if (Utility.isNetworkAvailable(true)) {
                loginWithCredentials(this.emailField.getText().toString().trim(), this.passwordField.getText().toString().trim());
            }
        }
    }

    /**
     * Final step of the OTP path. It matches the success branch of checkLoggedInCustomer but skips
     * the SESSIONID preference write, already done in validateOtp when the response had an id, and
     * stores no transaction id.
     */
    private void completeLogin(String sessionId, LoggedInCustomerDetails customerData) {
        String loginFrom = this.screenArguments.getString("tologin");
        // Flows "2" and "4" overwrite the shared session id; other flows leave
        // AppConstant.SESSIONID unchanged.
        if (loginFrom.equalsIgnoreCase("2") || loginFrom.equalsIgnoreCase("4")) {
            AppConstant.SESSIONID = sessionId;
        }
        AppPrefence.INSTANCE.setLoginData("LOGIN_DATA", customerData);
        AppPrefence.INSTANCE.setBoolean("IS_USER_LOGIN", true);
        AppPrefence.INSTANCE.setUserPassword("user_password", this.passwordField.getText().toString().trim());
        AppPrefence.INSTANCE.setUserEmail("user_email", this.emailField.getText().toString().trim());
        AppConstant.CREDIT_CHANGE = true;
        Intent i = new Intent("myBroadcast");
        if (loginFrom.equalsIgnoreCase("2")) {
            i.putExtra("LOGIN_FROM", "2");
        } else if (loginFrom.equalsIgnoreCase("4")) {
            i.putExtra("LOGIN_FROM", "4");
        } else {
            i.putExtra("LOGIN_FROM", "1");
        }
        i.putExtra("loginDone", "loginDone");
        // The local broadcast tells in-app receivers that login finished. After it, the screen
        // pops and the booking refresh runs 50 ms later.
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(i);
        this.activity.onBackPressed();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ((MainActivity) SignInFragment.this.activity).refreshBookingData();
            }
        }, 50);
    }

    /**
     * Records the visit to the login screen with only the screen-name parameter, once per view
     * creation.
     */
    private void trackLoginScreen() {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsUtility.Events.Params.APP_SCREEN_NAME.toString().toLowerCase(), AnalyticsUtility.Screens.LOGIN_SCREEN.toString().toLowerCase());
        AnalyticsUtility.sendQuantumEvents(getString(R.string.landing_on_login), bundle, getActivity());
    }

    /**
     * Shows the alert only while the fragment is attached, since it is called from network
     * callbacks. The alert cannot be cancelled, so OK is the only way out. It is logged as an
     * Alert-type error with the URL that was hit.
     */
    private void showRedeemPointsError(String urlHit) {
        if (getActivity() != null && isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResource().getString(R.string.loggin_success_unable_to_redeem_point)).setCancelable(false).setPositiveButton(getResource().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    SignInFragment.this.onRedeemErrorOk(dialogInterface, i);
                }
            });
            builder.create().show();
            AnalyticsUtility.logError(getActivity(), getResource().getString(R.string.loggin_success_unable_to_redeem_point), "", "", "", urlHit, AnalyticsUtility.Screens.LOGIN_SCREEN, "registration".toLowerCase(), "", buildAnalyticsBundle((LoginDataResponse) null), AnalyticsUtility.ErrorType.Alert);
        }
    }

    /**
     * Leaves the sign-in screen. On the redemption path the user was not marked as logged in,
     * because both callers return before storing login data.
     */
    private void onRedeemErrorOk(DialogInterface dialog, int id) {
        Utility.hideSoftKeypad(this.activity);
        this.activity.onBackPressed();
    }

    /**
     * Any focus change, gained or lost, resets the matching underline to the normal colour.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == R.id.et_email) {
            this.emailLine.setBackgroundColor(this.activity.getResources().getColor(R.color.LinerColor));
        } else if (id == R.id.et_password) {
            this.passwordLine.setBackgroundColor(this.activity.getResources().getColor(R.color.LinerColor));
        }
    }

    /**
     * A "home_screen" argument finishes the whole activity with a custom transition. Flows "2" and
     * "4" restore the sub pages. Any other flow restores the home pages, unless MainActivity
     * reports it was opened from a notification.
     */
    public void onDetach() {
        super.onDetach();
        if (getArguments().containsKey("home_screen")) {
            getActivity().finish();
            // Applies the activity transition right after finish so the closing uses these
            // animations.
            getActivity().overridePendingTransition(17432576, 17432577);
        } else if (this.screenArguments.getString("tologin").equalsIgnoreCase("2")) {
            ((MainActivity) this.activity).setSubPagesVisible();
        } else if (this.screenArguments.getString("tologin").equalsIgnoreCase("4")) {
            ((MainActivity) this.activity).setSubPagesVisible();
        } else if (!((MainActivity) this.activity).isNavigatedFromNotification) {
            ((MainActivity) this.activity).setHomePagesVisible();
        }
    }

    /**
     * Shows the sub-page layout whenever this screen starts. onDetach decides which layout to
     * restore when the screen goes away.
     */
    public void onStart() {
        super.onStart();
        ((MainActivity) this.activity).setSubPagesVisible();
    }
}
