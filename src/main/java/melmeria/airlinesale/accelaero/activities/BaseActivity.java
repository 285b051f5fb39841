/*
 * Gives every screen shared helpers: a progress dialog, toasts, fragment add and replace keyed by
 * class name, a restart through the splash screen, and navigation that builds a MainActivity
 * intent from a tab number, a screen tag and flags. onCreate must run before the progress helpers
 * because it creates the dialog. Screens set this class as the click listener of their back arrow.
 * MainActivity overrides navigateToNextFragment and replaceFragment so that navigation switches
 * content in place instead of starting a new activity.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of every activity of the app: progress dialog, toasts, fragment transactions, the
 * navigation into MainActivity's tabs and the back arrow of a screen's own toolbar.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The back arrow a screen hands this activity (iv_back_toolbar, or iv_back of the web pages)
     * closes the screen.
     */
    @Override
    public void onClick(View view) {
        // Clicks on any other view do nothing here.
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Cleared when a web page activity finishes.
     */
    public static boolean isNextActivityOPened = false;

    /**
     * The activity itself, typed as BaseActivity; set in onCreate and null before it.
     */
    protected BaseActivity activity;
    /**
     * Created in onCreate, so callers may ask isShowing() before the first showProgressBar.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        progressDialog = new ProgressDialog(this);
        // Neither back nor a touch outside dismisses it; only hideProgressBar does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void showProgressBar() {
        // Skips a finishing activity and a dialog that is already visible, so repeated calls leave
        // a single dialog up.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
            // The layout is set after show and replaces the dialog's default content. The
            // transparent window background then leaves only that layout visible.
            progressDialog.setContentView(R.layout.progress_layout);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void hideProgressBar() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the fragment in the container. The fragment's simple class name is both its tag
     * and its back-stack name.
     */
    public void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        replaceFragment(containerId, fragment, addToBackStack, null);
    }

    /**
     * With null args the fragment keeps the arguments it already has; otherwise they are replaced.
     */
    public void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        // Two instances of the same fragment class share a tag, so a lookup by tag finds the one
        // added last, and popping by this name returns to the last transaction with that name.
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit is asynchronous, so the fragment is not yet attached when this method returns.
        transaction.commit();
    }

    /**
     * Adds the fragment on top of the container's current one, named like replaceFragment.
     */
    public void addFragments(int containerId, Fragment fragment, boolean addToBackStack, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add keeps the fragment underneath attached, so the lower fragment keeps its views and
        // state.
        transaction.add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Starts the app again from the splash screen, which loads the app data anew.
     */
    public void refreshActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back from the splash
        // screen cannot return to an old screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens MainActivity at the tab (1 book, 2 check-in, 3 my bookings, 4 menu) and the sub-screen
     * the tag names. withInsiderData passes the push message's data to the tab.
     */
    public void navigateToNext(int tab, String tag, boolean fromNotification, boolean withInsiderData) {
        // MainActivity is started on top, and this activity stays below it in the back stack.
        startActivity(buildMainIntent(tab, tag, fromNotification, withInsiderData));
    }

    /**
     * Like navigateToNext, passing the extras of the source intent (ORIGIN, DESTINATION,
     * TRAVEL_DATE, RETURN_DATE) on to the tab.
     */
    public void navigateToNext(int tab, String tag, boolean fromNotification, Intent source) {
        Intent intent = new Intent(this, MainActivity.class);
        if (source != null && source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        // putExtras merges the tab, tag and flag over the source extras, so these three keys win
        // on a clash. No insider data is passed on this path.
        intent.putExtras(buildMainIntent(tab, tag, fromNotification, false));
        startActivity(intent);
    }

    /**
     * The same navigation from inside MainActivity; MainActivity overrides it to switch in place.
     * clearBackStack pops the sub-pages first.
     */
    public void navigateToNextFragment(int tab, String tag, boolean fromNotification, boolean withInsiderData, boolean clearBackStack) {
        navigateToNext(tab, tag, fromNotification, withInsiderData);
    }

    protected Intent buildMainIntent(int tab, String tag, boolean fromNotification, boolean withInsiderData) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_TAB, tab);
        intent.putExtra(MainActivity.EXTRA_SCREEN_TAG, tag);
        intent.putExtra(MainActivity.EXTRA_FROM_NOTIFICATION, fromNotification);
        // The insider data comes from the splash screen's insiderDataBundle when this activity is
        // SplashActivity and that bundle is set. Otherwise it comes from this activity's own
        // launch extras, or else an empty bundle, so the key is always present when asked for.
        if (withInsiderData) {
            Bundle insiderData = null;
            if (this instanceof SplashActivity) {
                insiderData = ((SplashActivity) this).insiderDataBundle;
            }
            if (insiderData == null) {
                insiderData = getIntent().getExtras();
            }
            intent.putExtra("is_navigation_from_insider_notify", true);
            intent.putExtra("insider_data_bundle", insiderData != null ? insiderData : new Bundle());
        }
        return intent;
    }

    /**
     * Shows the close button (closeFlowIV) of the current layout in the AIR_ARABIA configuration;
     * a tap asks to leave the booking.
     */
    public void showAppSpecificUI(boolean isCloseEnabled) {
        // In any other configuration the close button is left as the layout declares it.
        if (AirArebiaApplication.getAppContext().getAppConfiguration() == EnumConstants.AppConfiguration.AIR_ARABIA) {
            ImageView closeImage = findViewById(R.id.closeFlowIV);
            closeImage.setVisibility(isCloseEnabled ? View.VISIBLE : View.GONE);
            closeImage.setOnClickListener(v -> showCloseBookingDialog());
        }
    }

    /**
     * Asks whether to leave the booking; yes goes back to the home screen.
     */
    public void showCloseBookingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.close_booking_title)
                .setMessage(R.string.close_booking_message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, HomeActivity.class);
                    // Clearing the task drops the whole booking flow, so back from the home screen
                    // cannot reopen it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
