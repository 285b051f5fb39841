/*
 * Offers sign-in or guest continuation before passenger details and carries this screen's booking
 * arguments forward. onCreate captures the arguments once. The sign-in button registers a local
 * receiver and opens the sign-in screen; when a matching broadcast arrives, the receiver
 * unregisters itself, pops back to this screen and opens passenger details with a copy of the
 * arguments. The guest button unregisters the receiver and opens passenger details with a plain
 * copy. onDestroy unregisters once more, so the receiver is removed when the fragment goes away.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Opened from the flight summary for a guest (and when a background sign-in asks for an OTP). The
 * user either signs in (SignInFragment with navigation_from "login_faster_booking_screen" and
 * tologin "2") or continues as a guest. Either way PassengerDetailsfragment opens with the
 * arguments this screen received (PASSENGER, SEARCH_FARE_FLIGHT, BOOKING_REQUEST); after a sign-in
 * "tologin" = "3" is added so the saved details are filled in, as SummaryFragment's own
 * "summaryBroadcast" path does.
 */
public class LoginFasterBooking extends BaseFragment implements View.OnClickListener {

    /**
     * The receiver pops to the back stack entry with this name, which keeps that entry and removes
     * everything added after it.
     */
    public static final String TAG = LoginFasterBooking.class.getSimpleName();
    private Bundle arguments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falling back to an empty Bundle lets every later new Bundle(arguments) copy work even
        // when no arguments were passed.
        arguments = getArguments() != null ? getArguments() : new Bundle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_faster_booking, container, false);
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        view.findViewById(R.id.btn_login_faster_booking_sign_in).setOnClickListener(this);
        view.findViewById(R.id.btn_login_faster_booking_guest).setOnClickListener(this);
        showAppSpecificUI(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) activity).setSubPagesVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a sign-in that was started but never completed, so a later broadcast cannot reach
        // this fragment after it is destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
                activity.onBackPressed();
                break;
            case R.id.btn_login_faster_booking_sign_in:
                // Only the screen whose sign-in is underway listens (SignInFragment and SignUpFragment send
                // "myBroadcast" while it is in the back stack), so an earlier booking's screen stays out.
                LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("myBroadcast"));
                Bundle bundle = new Bundle();
                bundle.putString("navigation_from", "login_faster_booking_screen");
                bundle.putString("tologin", "2");
                activity.replaceFragment(R.id.fl_main, new SignInFragment(), true, bundle);
                break;
            case R.id.btn_login_faster_booking_guest:
                // Drops a receiver left over from a sign-in the user backed out of, so that
                // sign-in cannot later open passenger details a second time.
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
                // The fragment gets a copy, so changes it makes to its own bundle do not reach the
                // arguments the receiver still copies.
                openPassengerDetails(new Bundle(arguments));
                break;
        }
    }

    private void openPassengerDetails(Bundle bundle) {
        activity.replaceFragment(R.id.fl_main, new PassengerDetailsfragment(), true, bundle);
    }

    /**
     * A sign-in (or sign-up) started here ends with "myBroadcast" carrying loginDone and
     * LOGIN_FROM "2". The screens above this one are popped, then passenger details opens.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras must match. A broadcast from a sign-in started elsewhere, or one that
            // does not report loginDone, is ignored and the receiver stays registered. Calling
            // equals on the literals also handles a missing extra, which arrives as null.
            if ("loginDone".equals(intent.getStringExtra("loginDone")) && "2".equals(intent.getStringExtra("LOGIN_FROM"))) {
                // Unregistering first makes the receiver fire once per sign-in, even if more
                // broadcasts follow.
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                // Flag 0 keeps this screen's entry and pops only the sign-in screens above it, so
                // back from passenger details returns here.
                activity.getSupportFragmentManager().popBackStack(TAG, 0);
                Bundle bundle = new Bundle(arguments);
                bundle.putString("tologin", "3");
                openPassengerDetails(bundle);
            }
        }
    };
}
