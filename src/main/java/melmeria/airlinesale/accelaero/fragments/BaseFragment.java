/*
 * Gives the app's fragments shared plumbing: the host activity, cast to BaseActivity, is kept from
 * onAttach, and the API request object is fetched in onCreate, so subclasses may use each only
 * after that callback. On top of these it offers helpers that pass the user's identifiers and
 * opt-ins to the Insider SDK, show close or back controls only under the AIR_ARABIA configuration,
 * and open a baggage-rates dialog or a non-cancelable email input dialog. It can also return to
 * the home pages via MainActivity and a local broadcast, with AppConstant.CHECK_CANCEL_RESERVATION
 * deciding whether closing first asks for confirmation.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.listener.OnInputSuccessListener;
import melmeria.airlinesale.accelaero.models.response.BaggageRate.BaggageRates;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.InsiderUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;
import melmeria.airlinesale.accelaero.view.LangCompatEditFieldAlertDialog;
import melmeria.airlinesale.accelaero.view.baggagerates.BaggageRatesDialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.useinsider.insider.Insider;
import com.useinsider.insider.InsiderIdentifiers;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class BaseFragment extends Fragment {
    /**
     * Null until onAttach; the click handlers and dialogs below dereference it, so they depend on
     * the fragment being attached.
     */
    public BaseActivity activity;
    /**
     * Filled in onCreate from ApiClientNew.getRequest() and null before that.
     */
    protected IApiClientnew request;

    public BaseFragment() {
        // Required empty public constructor
    }

    /**
     * Falls back to the application context's resources when no activity is attached, so it can be
     * called before onAttach.
     */
    public Resources getResource() {

        if (activity != null)
            return activity.getResources();

        return AirArebiaApplication.getAppContext().getResources();
    }

    /**
     * Starts the given activity for a result, passing the bundle as extras when present.
     */
    protected void launchActivityForResult(int requestCode, Bundle bundle, Class<? extends BaseActivity> activity1) {
        // Uses the host activity as the Intent's context, so the fragment must be attached;
        // starting from the fragment routes the result to this fragment's onActivityResult.
        Intent intent = new Intent(activity, activity1);
        if (bundle != null) intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = ApiClientNew.getRequest();
    }

    /**
     * This function will set email Id as user identifier in insider SDK
     *
     * @param userEmail
     */
    public void setUserInsiderEmail(String userEmail) {
        // Only the email is sent as an identifier here, with none of the attributes the
        // unification variant sets.
        InsiderIdentifiers insiderIdentifiers = new InsiderIdentifiers();
        insiderIdentifiers.addEmail(userEmail);
        Insider.Instance.getCurrentUser().login(insiderIdentifiers);
    }

    /**
     * This function will set email Id as user identifier in insider SDK
     *
     * @param userEmail
     */
    public void setUserInsiderEmailUnification(String userEmail, boolean isSubscribed, Integer userId,
                                               String phoneNumber, String fullName) {
        // set is user logged in
        AppPrefence appPrefence = AppPrefence.INSTANCE;
        // Records whether login data is stored under LOGIN_DATA at call time, independent of the
        // arguments passed in.
        InsiderUtility.setAttribute("is_user_logged_in", appPrefence.getLoginData("LOGIN_DATA") != null);
        InsiderIdentifiers insiderIdentifiers = new InsiderIdentifiers();
        insiderIdentifiers.addEmail(userEmail);
        // Email and phone are always added; the user ID is added only when given, as its string
        // form, so a null userId just leaves it out.
        insiderIdentifiers.addPhoneNumber(phoneNumber);
        if (userId != null) insiderIdentifiers.addUserID(String.valueOf(userId));
        Insider.Instance.getCurrentUser().setName(fullName);
        // One flag drives all four channels: true opts the user in to email, WhatsApp, push and
        // SMS together, and false opts out of all of them.
        Insider.Instance.getCurrentUser().setEmailOptin(isSubscribed);
        Insider.Instance.getCurrentUser().setWhatsappOptin(isSubscribed);
        Insider.Instance.getCurrentUser().setPushOptin(isSubscribed);
        Insider.Instance.getCurrentUser().setSMSOptin(isSubscribed);
        Insider.Instance.getCurrentUser().setLanguage(appPrefence.getAppLanguageName());
        Insider.Instance.getCurrentUser().setLocale(Utility.getUserLocal());

        // login runs last, after name, opt-ins, language and locale are set on the current user,
        // and sends the collected identifiers.
        Insider.Instance.getCurrentUser().login(insiderIdentifiers);
    }

    /**
     * This function will set the current selected app configuration specific UI elements
     *
     * @param baseView
     */
    public void showAppSpecificUI(View baseView) {
        // Under any other configuration nothing happens; under AIR_ARABIA the view must contain
        // closeFlowIV, which is shown and given a click handler.
        if (AirArebiaApplication.getAppContext().getAppConfiguration() == EnumConstants.AppConfiguration.AIR_ARABIA) {
            ImageView closeImage = baseView.findViewById(R.id.closeFlowIV);
            closeImage.setVisibility(View.VISIBLE);
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the flag is false the activity's close-booking dialog is shown; when
                    // true the user goes straight home, and showHome resets the flag to false.
                    if (!AppConstant.CHECK_CANCEL_RESERVATION) {
                        activity.showCloseBookingDialog();
                    } else {
                        showHome();
                    }
                }
            });
        }
    }

    /**
     * Shows the baggage rates between the given origin and destination in a dialog.
     */
    public void showBaggageRateDialog(String originName, String destinationName, final ArrayList<BaggageRates> baggageRates) {
        // Skipped entirely when the fragment has no activity or is not added, since getString and
        // the child fragment manager need both.
        if (getActivity() != null && isAdded()) {
            final BaggageRatesDialog baggageRatesDialog = BaggageRatesDialog.newInstance();
            // Joins two string resources and the names with single spaces; with origin A and
            // destination B the order is baggae_rates_for, A, to_small, B.
            baggageRatesDialog.setTitle(getString(R.string.baggae_rates_for) + " " + originName + " " + getString(R.string.to_small) + " " + destinationName);
            baggageRatesDialog.setIcon(android.R.drawable.ic_dialog_alert);
            baggageRatesDialog.setBaggageRates(baggageRates);
            baggageRatesDialog.setPositiveButton(getString(R.string.OK), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baggageRatesDialog.dismiss();
                }
            });
            // Rechecked just before showing so that a finishing activity or detached fragment gets
            // no dialog; any exception from show is caught and ignored, leaving no dialog on
            // screen.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                try {
                    baggageRatesDialog.show(getChildFragmentManager(), "BaggageRatesDialog");
                } catch (Exception e) {

                }

            }
        }

    }

    /**
     * The dialog is non-cancelable, so it closes only through its two buttons; nothing is shown
     * when the fragment is not attached.
     */
    protected void showEnterEmailDialog(String title, String hint, final OnInputSuccessListener listener) {

        if (activity != null && isAdded()) {
            final LangCompatEditFieldAlertDialog d = new LangCompatEditFieldAlertDialog(activity);
            d.setTitle(title);
            d.setCancelable(false);
            d.setIcon(R.mipmap.ic_launcher);
            d.setHint(hint);
            d.setPositiveButton(getString(R.string.confirm), v -> onConfirmClicked(d, listener, v));
            d.setNegativeButton(getString(R.string.cancel), v -> onCancelClicked(d, v));
            d.showMe(activity);
        }
    }

    /**
     * Input that fails AppUtils.validate shows the error and leaves the dialog open for another
     * try; valid input reaches the listener before the dialog is dismissed.
     */
    private static void onConfirmClicked(LangCompatEditFieldAlertDialog d, OnInputSuccessListener listener, View v) {

        if (!AppUtils.validate(d.getInput())) {
            d.showError(true);
            return;
        }
        listener.onInputReceived(d.getInput());
        d.dismiss();
    }

    private static void onCancelClicked(LangCompatEditFieldAlertDialog d, View v) {
        d.dismiss();
    }

    /**
     * Casts to MainActivity, so the host must be one; it shows the home pages, broadcasts
     * myBroadcast locally with LOGIN_FROM set to 1 and a loginDone extra, then clears
     * CHECK_CANCEL_RESERVATION.
     */
    public void showHome() {
        ((MainActivity) activity).setHomePagesVisible();
        Intent intent = new Intent("myBroadcast");
        intent.putExtra("LOGIN_FROM", "1");
        intent.putExtra("loginDone", "loginDone");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        AppConstant.CHECK_CANCEL_RESERVATION = false;
    }

    /**
     * This function with bool param will set the current selected app configuration specific UI elements
     *
     * @param baseView
     * @param isBackEnabled
     */
    public void showAppSpecificUI(View baseView, Boolean isBackEnabled) {
        // Unlike the one-argument variant, this never makes the close image visible or gives it a
        // listener; it hides the image when back is enabled and lets the modify-search layout act
        // as back. isBackEnabled is unboxed in both checks, so it must not be null.
        if (AirArebiaApplication.getAppContext().getAppConfiguration() == EnumConstants.AppConfiguration.AIR_ARABIA) {
            ImageView closeImage = baseView.findViewById(R.id.closeFlowIV);
            ConstraintLayout modifySearchLayout = baseView.findViewById(R.id.modifySearchFlightConsLayout);
            if (isBackEnabled)
                closeImage.setVisibility(View.GONE);
            modifySearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached either way, but when isBackEnabled is false a tap
                    // does nothing.
                    if (isBackEnabled)
                        activity.onBackPressed();
                }
            });
        }
    }
}
