/*
 * Robolectric tests that drive the account screens the way a user would, from the home screen's
 * rewards card, against a stub backend. They cover sign in with a mailed code, registration,
 * forgot password, profile editing, refusals and the captcha. Each test starts the app through
 * openSignInFromHome. Actions on a screen are followed by AppHost.idleUntil waits with timeouts,
 * because the answers come back asynchronously. Success is judged by the login flag and data
 * stored in AppPrefence and by the sign-in activity finishing.
 */
package melmeria.airlinesale.accelaero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import melmeria.airlinesale.accelaero.activities.HomeActivity;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.fragments.ForgotPasswordFragment;
import melmeria.airlinesale.accelaero.fragments.SignInFragment;
import melmeria.airlinesale.accelaero.fragments.SignUpFragment;
import melmeria.airlinesale.accelaero.fragments.SignUpHubSelFragment;
import melmeria.airlinesale.accelaero.models.response.LoggedInCustomerDetails;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;

/**
 * The account jobs from Home's Air Rewards card: sign in (with the sign-in code the hub asks for, and the
 * captcha after wrong passwords), register then sign in, forgot password, edit the profile; then the refusals.
 * Customers are those of stubs/backend/data/accounts.json; what the backend mails is read with mailTo.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHost {

    /** The home screen the test started from. */
    private Activity home;

    /** Sara's hub (G9) enforces a sign-in code on Android: the code mailed to her signs her in. */
    @Test
    public void signInFromHomeWithCode() {
        MainActivity main = openSignInFromHome();
        signIn(main, "sara.haddad@example.com", "Sara@1234");
        // The code dialog appears only after the backend answers the sign-in, hence the wait
        // before reading the mail.
        AppHost.idleUntil(() -> otpDialog() != null, 10000);
        List<String> mail = backend.mailTo("sara.haddad@example.com");
        // Keeps only the digits of the latest mail, so the code must be the only digits in it:
        // "Your code is 482913." gives "482913".
        String code = mail.get(mail.size() - 1).replaceAll("\\D", "");
        // Fetched again after the wait, so this is the dialog that is showing now.
        Dialog dialog = otpDialog();
        ((EditText) dialog.findViewById(R.id.et_otp)).setText(code);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Signed in only after the code is accepted, with the stored name matching the account.
        assertSignedInAndClosed(main, "Sara", "Haddad");
    }

    /**
     * A new account registered on the Pakistan hub (9P, no sign-in code), joining Air Rewards, then signs in:
     * the sign-in carries the new Air Rewards ID.
     */
    @Test
    public void registerThenSignIn() {
        MainActivity main = openSignInFromHome();
        // The register link on the sign-in screen leads to the hub selection list.
        currentSubScreen(main).getView().findViewById(R.id.tv_register).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignUpHubSelFragment && currentSubScreen(main).getView() != null, 5000);
        ListView hubs = currentSubScreen(main).getView().findViewById(R.id.lv_hubs);
        // performItemClick needs a row view, so the adapter builds the one at position 4; which
        // hub is chosen depends on the list's order.
        hubs.performItemClick(hubs.getAdapter().getView(4, null, hubs), 4, 4);
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignUpFragment && currentSubScreen(main).getView() != null, 5000);
        View form = currentSubScreen(main).getView();
        // The register button shows only once the form has loaded, so typing before this could be
        // lost or overwritten.
        AppHost.idleUntil(() -> form.findViewById(R.id.btn_register_now).getVisibility() == View.VISIBLE, 10000);
        ((EditText) form.findViewById(R.id.et_email)).setText("layla.nasser@example.com");
        ((EditText) form.findViewById(R.id.et_password)).setText("Layla@2024");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("Layla@2024");
        ((EditText) form.findViewById(R.id.et_first_name)).setText("Layla");
        ((EditText) form.findViewById(R.id.et_last_name)).setText("Nasser");
        form.findViewById(R.id.tv_select_country).performClick();
        AppHost.pick(main, R.id.lv_select_item, "Pakistan");
        assertEquals("Pakistan", ((TextView) form.findViewById(R.id.tv_select_country)).getText().toString());
        // Joining Air Rewards (ticked by default): date of birth and communication language.
        form.findViewById(R.id.airRewardDOB).performClick();
        DatePickerDialog birthDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 5 is June and the field reads "15/06/1992".
        birthDate.updateDate(1992, 5, 15);
        birthDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date is copied to the form when the dialog closes, so the assert waits for that.
        AppHost.idleUntil(() -> !birthDate.isShowing(), 5000);
        assertEquals("15/06/1992", ((TextView) form.findViewById(R.id.airRewardDOBTV)).getText().toString());
        form.findViewById(R.id.commLangLL).performClick();
        AppHost.pick(main, R.id.lv_select_item, "English");
        form.findViewById(R.id.btn_register_now).performClick();
        // Success is an AlertDialog; its positive button takes the user back to hub selection.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignUpHubSelFragment, 5000);
        // Back from hub selection returns to the sign-in screen, where the new account signs in.
        main.onBackPressed();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignInFragment, 5000);

        signIn(main, "layla.nasser@example.com", "Layla@2024");
        assertSignedInAndClosed(main, "Layla", "Nasser");
        String airRewardsId = AppPrefence.INSTANCE.getLoginDataResponse("LOGIN_DATA_RESPONSE").getLoggedInLmsDetails().getFfid();
        // The stored rewards ID is expected to equal the registered e-mail, which shows that the
        // new account joined.
        assertEquals("layla.nasser@example.com", airRewardsId);
    }

    /** Forgot password for Omar: the new password mailed to him signs him in, the old one no longer does. */
    @Test
    public void forgotPasswordThenSignInWithNewPassword() {
        MainActivity main = openSignInFromHome();
        currentSubScreen(main).getView().findViewById(R.id.tv_forgot_password).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof ForgotPasswordFragment && currentSubScreen(main).getView() != null, 5000);
        View forgot = currentSubScreen(main).getView();
        ((EditText) forgot.findViewById(R.id.et_email)).setText("omar.khan@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // The confirmation names the e-mail the new password went to.
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new password was sent to omar.khan@example.com.",
                ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignInFragment, 5000);

        List<String> mail = backend.mailTo("omar.khan@example.com");
        // Reads the password from "Your new password is X."; replace removes every dot, so the
        // generated password must contain none.
        String newPassword = mail.get(mail.size() - 1).replace("Your new password is ", "").replace(".", "");
        signIn(main, "omar.khan@example.com", "Omar@1234");
        // The old password is now refused with the incorrect-credentials toast.
        AppHost.idleUntil(() -> "The e-mail or password is incorrect.".equals(
                ShadowToast.getTextOfLatestToast()), 10000);
        // A refused sign-in must leave the login flag false.
        assertFalse(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false));
        signIn(main, "omar.khan@example.com", newPassword);
        assertSignedInAndClosed(main, "Omar", "Khan");
    }

    /**
     * Signed in, Omar opens his profile from the menu tab (Home's Air Rewards card opens it when signed in) and
     * changes his first name: it is stored, and the profile shows it when opened again.
     */
    @Test
    public void editProfileOfSignedInCustomer() {
        MainActivity main = openSignInFromHome();
        signIn(main, "omar.khan@example.com", "Omar@1234");
        assertSignedInAndClosed(main, "Omar", "Khan");
        // Tapping the card again while signed in opens a new MainActivity, this time on the
        // signed-in screens.
        home.findViewById(R.id.airRewardHoteltView).findViewById(R.id.airRewardView).performClick();
        MainActivity signedIn = (MainActivity) AppHost.openNextStarted(10000);

        View form = openProfile(signedIn);
        assertEquals("Omar", ((EditText) form.findViewById(R.id.et_first_name)).getText().toString());
        assertEquals("Khan", ((EditText) form.findViewById(R.id.et_last_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_first_name)).setText("Omer");
        form.findViewById(R.id.btn_register_now).performClick();
        // Waits for both the stored first name to change and the form to close, so the save round
        // trip is complete.
        AppHost.idleUntil(() -> "Omer".equals(AppPrefence.INSTANCE.getLoginData("LOGIN_DATA").getFirstName())
                && !(currentSubScreen(signedIn) instanceof SignUpFragment), 10000);

        // Reopening fills the form again, so the new name must come back from the stored data, not
        // from the old view.
        View again = openProfile(signedIn);
        assertEquals("Omer", ((EditText) again.findViewById(R.id.et_first_name)).getText().toString());
    }

    /**
     * What the sign-in screens answer on refusal: a wrong sign-in code keeps the code dialog with its error and
     * signs nobody in; forgot password for an unknown e-mail says so; registering an e-mail that has an
     * account says so.
     */
    @Test
    public void refusalsAreShown() {
        MainActivity main = openSignInFromHome();
        signIn(main, "sara.haddad@example.com", "Sara@1234");
        AppHost.idleUntil(() -> otpDialog() != null, 10000);
        List<String> mail = backend.mailTo("sara.haddad@example.com");
        int code = Integer.parseInt(mail.get(mail.size() - 1).replaceAll("\\D", ""));
        Dialog dialog = otpDialog();
        ((EditText) dialog.findViewById(R.id.et_otp)).setText(String.format("%06d", (code + 1) % 1000000));
        dialog.findViewById(R.id.btn_ok).performClick();
        // The error line appearing is the sign that the refusal was processed; the dialog must
        // still be open.
        AppHost.idleUntil(() -> dialog.findViewById(R.id.error_text_msg).getVisibility() == View.VISIBLE, 10000);
        assertTrue(dialog.isShowing());
        assertFalse(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false));
        // Cancelling closes the code dialog and leaves the sign-in screen for the next case.
        dialog.findViewById(R.id.btn_cancel).performClick();

        currentSubScreen(main).getView().findViewById(R.id.tv_forgot_password).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof ForgotPasswordFragment && currentSubScreen(main).getView() != null, 5000);
        View forgot = currentSubScreen(main).getView();
        ((EditText) forgot.findViewById(R.id.et_email)).setText("nobody@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        AppHost.idleUntil(() -> "No account was found for nobody@example.com.".equals(
                ShadowToast.getTextOfLatestToast()), 10000);
        // Back from forgot password returns to sign in before the registration case.
        main.onBackPressed();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignInFragment, 5000);

        currentSubScreen(main).getView().findViewById(R.id.tv_register).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignUpHubSelFragment && currentSubScreen(main).getView() != null, 5000);
        ListView hubs = currentSubScreen(main).getView().findViewById(R.id.lv_hubs);
        hubs.performItemClick(hubs.getAdapter().getView(4, null, hubs), 4, 4);
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignUpFragment && currentSubScreen(main).getView() != null, 5000);
        View form = currentSubScreen(main).getView();
        AppHost.idleUntil(() -> form.findViewById(R.id.btn_register_now).getVisibility() == View.VISIBLE, 10000);
        ((EditText) form.findViewById(R.id.et_email)).setText("Omar.Khan@example.com");
        ((EditText) form.findViewById(R.id.et_password)).setText("Other@5678");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("Other@5678");
        ((EditText) form.findViewById(R.id.et_first_name)).setText("Omar");
        ((EditText) form.findViewById(R.id.et_last_name)).setText("Khan");
        form.findViewById(R.id.tv_select_country).performClick();
        AppHost.pick(main, R.id.lv_select_item, "Pakistan");
        // Unticks joining rewards (ticked by default), so no birth date or language has to be
        // filled.
        form.findViewById(R.id.joinAirRewardsLL).performClick();
        form.findViewById(R.id.btn_register_now).performClick();
        AppHost.idleUntil(() -> "An account already exists for Omar.Khan@example.com.".equals(
                ShadowToast.getTextOfLatestToast()), 10000);
        // A refused registration keeps the form open.
        assertTrue(currentSubScreen(main) instanceof SignUpFragment);
    }

    /**
     * After three wrong passwords the backend asks for a captcha when the sign-in is checked: the page shows in
     * the web dialog, the letters typed there pass it and the customer is signed in.
     */
    @Test
    public void captchaAfterWrongPasswords() throws Exception {
        MainActivity main = openSignInFromHome();
        for (int i = 1; i <= 3; i++) {
            // Counting toasts is needed because all three refusals show the same text, so the text
            // alone cannot tell a new toast from the previous one.
            int toasts = ShadowToast.shownToastCount();
            signIn(main, "omar.khan@example.com", "Wrong" + i + "pass");
            AppHost.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 10000);
            assertEquals("The e-mail or password is incorrect.", ShadowToast.getTextOfLatestToast());
        }
        // The fourth attempt, with the right password, is answered with the captcha page instead
        // of a sign-in.
        signIn(main, "omar.khan@example.com", "Omar@1234");
        Fragment signInScreen = currentSubScreen(main);
        // The captcha opens as a child fragment of the sign-in screen tagged "WebViewDialog", so
        // it is looked up there once its view exists.
        AppHost.idleUntil(() -> signInScreen.getChildFragmentManager().findFragmentByTag("WebViewDialog") != null
                && signInScreen.getChildFragmentManager().findFragmentByTag("WebViewDialog").getView() != null, 10000);
        WebView page = signInScreen.getChildFragmentManager().findFragmentByTag("WebViewDialog").getView()
                .findViewById(R.id.dialogWebView);
        // Robolectric's shadow records the HTML passed to loadDataWithBaseURL, which is the
        // captcha page.
        String captcha = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(captcha.contains("captcha"));
        // Not signed in while the captcha is unanswered.
        assertFalse(AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false));

        // The web view's part (Robolectric has no browser): type the letters, send the form, load the answer.
        String letters = between(captcha, "<p id=\"letters\">", "</p>");
        // The form's action URL, which is also passed to onPageFinished below.
        String action = between(captcha, "action=\"", "\"");
        String session = between(captcha, "name=\"session\" value=\"", "\"");
        HttpURLConnection form = (HttpURLConnection) new URL(action).openConnection();
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Sends the same form fields the page would post: the session value and the letters as the
        // answer.
        form.getOutputStream().write(("session=" + session + "&answer=" + letters).getBytes(StandardCharsets.UTF_8));
        String answer = new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Replays the page-finished events of a real load, blank page first and then the form's
        // target, on the view's own client.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        shadowOf(page).getWebViewClient().onPageFinished(page, action);
        // Hands the server's reply to the pending evaluateJavascript callback, as if read from the
        // loaded page.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(answer);

        assertSignedInAndClosed(main, "Omar", "Khan");
    }

    private static String between(String text, String start, String end) {
        // Returns the text between the first start marker and the next end marker:
        // between("a<p>xy</p>", "<p>", "</p>") gives from 1+3=4, end 6, so "xy".
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf(end, from));
    }

    /** The menu tab's "my profile" entry: the profile form, filled from the backend. */
    private static View openProfile(MainActivity main) {
        // Position 3 of the pager adapter is the menu tab.
        Fragment menu = main.viewPageAdapter.getItem(3);
        AppHost.idleUntil(() -> menu.getView() != null, 5000);
        menu.getView().findViewById(R.id.tv_menu_sign_in).performClick();
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignUpFragment && currentSubScreen(main).getView() != null, 5000);
        View form = currentSubScreen(main).getView();
        // Waits until the first name is filled in, so the form holds the loaded profile and not
        // empty fields.
        AppHost.idleUntil(() -> form.findViewById(R.id.btn_register_now).getVisibility() == View.VISIBLE
                && ((EditText) form.findViewById(R.id.et_first_name)).getText().length() > 0, 10000);
        return form;
    }

    /** Home's Air Rewards card, not signed in, opens the sign-in screen. */
    private MainActivity openSignInFromHome() {
        AppHost.launchLauncher();
        // Kept in the home field because editProfileOfSignedInCustomer taps the card on this same
        // screen again.
        home = AppHost.openNextStarted(20000);
        assertTrue(home instanceof HomeActivity);
        home.findViewById(R.id.airRewardHoteltView).findViewById(R.id.airRewardView).performClick();
        Activity main = AppHost.openNextStarted(10000);
        assertTrue(main instanceof MainActivity);
        // The sign-in fragment opens as a sub-screen of MainActivity; the wait ends once its view
        // exists.
        AppHost.idleUntil(() -> currentSubScreen(main) instanceof SignInFragment && currentSubScreen(main).getView() != null, 5000);
        return (MainActivity) main;
    }

    private static void signIn(MainActivity main, String email, String password) {
        View screen = currentSubScreen(main).getView();
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        // Only starts the sign-in; callers wait for the outcome themselves.
        screen.findViewById(R.id.bt_signin).performClick();
    }

    /** Signed in as the customer: the login flag and data are stored and the sign-in screen (and its activity) closed. */
    private static void assertSignedInAndClosed(MainActivity main, String firstName, String lastName) {
        // Both conditions are needed: the flag is stored and the sign-in activity closes.
        AppHost.idleUntil(() -> AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false) && main.isFinishing(), 10000);
        LoggedInCustomerDetails details = AppPrefence.INSTANCE.getLoginData("LOGIN_DATA");
        assertEquals(firstName, details.getFirstName());
        assertEquals(lastName, details.getLastName());
    }

    private static Dialog otpDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only if it is showing and has the code field, so any other
        // dialog gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_otp) != null ? dialog : null;
    }
}
