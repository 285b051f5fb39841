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
 * The menu tab (MainActivity tab 4): sign in (or, when signed in, the profile), boarding passes,
 * flight status and my bookings, each opened through MainActivity's navigation tags.
 */
public class MenuFragment extends BaseFragment {

    private TextView signInView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        signInView = view.findViewById(R.id.tv_menu_sign_in);
        signInView.setOnClickListener(v -> openSignInOrProfile());
        view.findViewById(R.id.tv_menu_boarding_passes).setOnClickListener(v ->
                activity.navigateToNextFragment(4, "boarding_pass_screen", false, false, false));
        view.findViewById(R.id.tv_menu_flight_status).setOnClickListener(v ->
                activity.navigateToNextFragment(4, "flight_status_screen", false, false, false));
        view.findViewById(R.id.tv_menu_my_bookings).setOnClickListener(v ->
                activity.navigateToNextFragment(3, "", false, false, false));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        signInView.setText(isSignedIn() ? R.string.menu_my_profile : R.string.menu_sign_in);
    }

    private void openSignInOrProfile() {
        if (!isSignedIn()) {
            activity.navigateToNextFragment(4, "login_screen", false, false, false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("flag", SignUpFragment.TYPE_TWO);
        bundle.putString("tologin", "1");
        activity.replaceFragment(R.id.fl_main, new SignUpFragment(), true, bundle);
    }

    private static boolean isSignedIn() {
        return AppPrefence.INSTANCE.getBoolean("IS_USER_LOGIN", false);
    }
}
