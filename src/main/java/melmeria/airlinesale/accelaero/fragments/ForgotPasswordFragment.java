/*
 * Lets a user ask for a password reset by e-mail. Submit checks the address, turning the underline
 * red when the check fails; otherwise it hides the keyboard and, if the network is up, calls
 * resetPassword. resetPassword sends the e-mail with the carrier code and app info and sorts the
 * reply into one of four outcomes: a success dialog, the first server error, a parsed unrecognised
 * body, or a parsed error body. Typing in the field restores the underline colour, so the red mark
 * lasts only until the next edit.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.models.request.ForgotPasswordRequest;
import melmeria.airlinesale.accelaero.models.response.RegisterData;
import melmeria.airlinesale.accelaero.models.response.RegisterResponse;
import melmeria.airlinesale.accelaero.util.AnalyticsUtility;
import melmeria.airlinesale.accelaero.util.StackTraceUtility;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.NetworkError;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forgot password screen, opened from the sign-in screen: the user enters the e-mail of the
 * account and the server sends a new password to it (profile/resetPassword). On success a message
 * is shown and the screen goes back to sign in.
 */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read and trimmed on submit; the same trimmed text is sent to the server.
     */
    private EditText emailField;
    /**
     * Underline view that serves as the field's error mark: LinerColorRed after a failed check,
     * LinerColor again after any edit.
     */
    private View emailLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        ((TextView) view.findViewById(R.id.tv_tittle_toolbar)).setText(getResource().getString(R.string.forgot_password));
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        this.emailField = (EditText) view.findViewById(R.id.et_email);
        this.emailLine = view.findViewById(R.id.view_email);
        // Only onTextChanged does any work; every change, including a deletion, restores the
        // normal underline colour.
        this.emailField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                ForgotPasswordFragment.this.emailLine.setBackgroundColor(ForgotPasswordFragment.this.getResource().getColor(R.color.LinerColor));
            }
        });
        showAppSpecificUI(view);
        return view;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
                // The keyboard is hidden before going back so it does not stay open over the
                // previous screen.
                Utility.hideSoftKeypad(this.activity);
                this.activity.onBackPressed();
                break;
            case R.id.btn_submit:
                String email = this.emailField.getText().toString().trim();
                // An empty field and one that AppUtils.validate rejects both only turn the
                // underline red; no request or message follows.
                if (TextUtils.isEmpty(email) || !AppUtils.validate(email)) {
                    this.emailLine.setBackgroundColor(getResource().getColor(R.color.LinerColorRed));
                } else {
                    Utility.hideSoftKeypad(this.activity);
                    // resetPassword is reached only with a non-empty, validated e-mail and an
                    // available network.
                    if (Utility.isNetworkAvailable(true)) {
                        resetPassword(email);
                    }
                }
                break;
        }
    }

    private void resetPassword(String email) {
        // Shown here and hidden first thing in both callbacks.
        this.activity.showProgressBar();
        // The request nests the e-mail, the carrier code from AppConstant and the app info in one
        // ForgotPasswordData object.
        ForgotPasswordRequest request = new ForgotPasswordRequest(
                new ForgotPasswordRequest.ForgotPasswordData(email, AppConstant.CARRIER_CODE_FOR_API, Utility.getAppInfo()));
        ApiClientNew.getRequest().forgotPasswordRequest(request).enqueue(new Callback<RegisterResponse>() {
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                ForgotPasswordFragment.this.activity.hideProgressBar();
                RegisterResponse responseBody = response.body();
                // A body with data is judged by its success flag. When the body or its data is
                // missing, only an error body is reported; with neither, the reply ends silently
                // once the progress bar is hidden.
                if (responseBody != null && responseBody.getData() != null) {
                    RegisterData data = responseBody.getData();
                    if (data.getSuccess()) {
                        // The server's first message is preferred; a null or empty message list
                        // falls back to the built-in success text.
                        String message = data.getMessages() != null && !data.getMessages().isEmpty()
                                ? data.getMessages().get(0)
                                : getResource().getString(R.string.forgot_password_success);
                        ForgotPasswordFragment.this.showSuccessDialog(message);
                    } else if (data.getErrors() != null && !data.getErrors().isEmpty()) {
                        ForgotPasswordFragment.this.activity.showToast(data.getErrors().get(0));
                        AnalyticsUtility.logError(getActivity(), "", "", "", data.getErrors().get(0),
                                call.request().url().toString(), AnalyticsUtility.Events.LOGIN, "login", "", null,
                                AnalyticsUtility.ErrorType.Toast);
                    } else {
                        // Unsuccessful with no error list: the whole body, as toStringNew text,
                        // goes to NetworkError for a user-facing description. The log then reads
                        // NetworkError's static fields, so that call has to come before logError.
                        ForgotPasswordFragment.this.activity.showToast(NetworkError.getErrorMessageUserDescription(responseBody.toStringNew()));
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(),
                                AnalyticsUtility.Events.LOGIN, "login", "", null, AnalyticsUtility.ErrorType.Toast);
                    }
                } else if (response.errorBody() != null) {
                    try {
                        // The error body is read inside this call; if reading throws IOException,
                        // both the toast and the log are skipped.
                        ForgotPasswordFragment.this.activity.showToast(NetworkError.getErrorMessageUserDescription(response.errorBody().string()));
                        AnalyticsUtility.logError(getActivity(), NetworkError.messageInMessagesArray, NetworkError.titleMessage,
                                NetworkError.descriptionMessage, NetworkError.errorInErrorArray, call.request().url().toString(),
                                AnalyticsUtility.Events.LOGIN, "login", "", null, AnalyticsUtility.ErrorType.Toast);
                    } catch (IOException e) {
                        StackTraceUtility.printMelmeRiaStackTrace(e);
                    }
                }
            }

            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                ForgotPasswordFragment.this.activity.hideProgressBar();
                ForgotPasswordFragment.this.activity.showToast(t.getMessage());
                AnalyticsUtility.logError(getActivity(), t.getMessage(), "", "", "", call.request().url().toString(),
                        AnalyticsUtility.Events.LOGIN, "login", "", null, AnalyticsUtility.ErrorType.Toast);
            }
        });
    }

    private void showSuccessDialog(String message) {
        // The dialog needs an attached activity; if the fragment was left while the request ran,
        // the success message is dropped.
        if (getActivity() != null && isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The dialog can't be cancelled, so OK is the only way out and it always takes the
            // user back a screen.
            builder.setMessage(message).setCancelable(false).setPositiveButton(getResource().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    ForgotPasswordFragment.this.activity.onBackPressed();
                }
            });
            builder.create().show();
        }
    }
}
