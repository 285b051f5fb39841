/*
 * Builds the menu tab's three entries and routes each tap. Sign-in state is read from the
 * AppPrefence flag "IS_USER_LOGIN" each time it is needed, so both the label set in onResume and
 * the action chosen on a tap follow the current flag. Boarding passes, flight status and the
 * signed-out sign-in screen all go through navigateToNextFragment on tab 4. The signed-in profile
 * is opened directly with replaceFragment.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The menu tab (MainActivity tab 4): sign in (or, when signed in, the profile), boarding passes
 * and flight status, each opened through MainActivity's navigation tags.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

    private TextView signInView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        signInView = view.findViewById(R.id.tv_menu_sign_in);
        signInView.setOnClickListener(this);
        view.findViewById(R.id.tv_menu_boarding_passes).setOnClickListener(this);
        view.findViewById(R.id.tv_menu_flight_status).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_menu_sign_in:
                openSignInOrProfile();
                break;
            case R.id.tv_menu_boarding_passes:
                activity.navigateToNextFragment(4, "boarding_pass_screen", false, false, false);
                break;
            case R.id.tv_menu_flight_status:
                activity.navigateToNextFragment(4, "flight_status_screen", false, false, false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than onCreateView, so the label follows the flag after the user
        // returns from a screen that changed it.
        signInView.setText(isSignedIn() ? R.string.menu_my_profile : R.string.menu_sign_in);
    }

    private void openSignInOrProfile() {
        // The flag is read again at tap time, so the action matches the flag's current value even
        // if the label was set earlier.
        if (!isSignedIn()) {
            activity.navigateToNextFragment(4, "login_screen", false, false, false);
            return;
        }
        // When signed in, SignUpFragment opens with flag TYPE_TWO and tologin "1" instead of the
        // sign-in screen.
        Bundle bundle = new Bundle();
        bundle.putString("flag", SignUpFragment.TYPE_TWO);
        bundle.putString("tologin", "1");
        activity.replaceFragment(R.id.fl_main, new SignUpFragment(), true, bundle);
    }

    /**
     * A missing key counts as signed out.
     */
    private static boolean isSignedIn() {
        return AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false);
    }
}
