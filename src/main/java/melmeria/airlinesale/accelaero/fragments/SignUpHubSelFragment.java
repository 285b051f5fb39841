/*
 * Shows the hub names from a string array. A tapped row is mapped by position to the code in a
 * parallel array, and that code is set as the global carrier code. The pick is then either posted
 * to MainActivity for the login flow named in the arguments, or used to open the sign-up form.
 * screenArguments is set once in onCreateView and read by the pick handler and onDetach. onStart
 * and onDetach switch MainActivity between sub-page and home-page visibility.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.MainActivity;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Hub selection before signing in or registering: the user picks the hub (carrier) whose account
 * is meant, which becomes AppConstant.CARRIER_CODE_FOR_API for the login and registration calls.
 * With a "login_flow" argument (SignInFragment.LOGIN_FLOWS name, from the booking and my-booking
 * screens) the pick is posted to MainActivity.carrierCodeSelection as (carrier code, flow), and
 * the screen of that flow goes on to sign in. Without it (the register link of the sign-in screen)
 * the registration form opens for the picked hub. "title_key" is the title (register by default).
 */
public class SignUpHubSelFragment extends BaseFragment implements View.OnClickListener {
    private Bundle screenArguments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_hub_sel, container, false);
        // An empty bundle stands in for missing arguments, so the later containsKey calls need no
        // null check.
        this.screenArguments = getArguments() != null ? getArguments() : new Bundle();
        TextView titleView = view.findViewById(R.id.tv_tittle_toolbar);
        if (this.screenArguments.containsKey("title_key")) {
            titleView.setText(this.screenArguments.getString("title_key"));
        } else {
            titleView.setText(getResource().getString(R.string.register));
        }
        view.findViewById(R.id.iv_back_toolbar).setOnClickListener(this);
        // Codes and names are parallel arrays and must have the same length and order: tapping the
        // third row shows name 2 and picks hubCodes[2].
        final String[] hubCodes = getResource().getStringArray(R.array.sign_up_hub_codes);
        String[] hubNames = getResource().getStringArray(R.array.sign_up_hub_names);
        ListView hubList = view.findViewById(R.id.lv_hubs);
        hubList.setAdapter(new ArrayAdapter<>(this.activity, android.R.layout.simple_list_item_1, hubNames));
        hubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position indexes the codes array directly, because the adapter lists the
                // names in the same order.
                SignUpHubSelFragment.this.onHubSelected(hubCodes[position]);
            }
        });
        showAppSpecificUI(view);
        return view;
    }

    private void onHubSelected(String carrierCode) {
        // The global carrier code is set before either branch, so whichever screen follows uses
        // the picked hub.
        AppConstant.CARRIER_CODE_FOR_API = carrierCode;
        if (this.screenArguments.containsKey("login_flow")) {
            ((MainActivity) this.activity).carrierCodeSelection.setValue(new Pair<>(carrierCode, this.screenArguments.getString("login_flow")));
            return;
        }
        Bundle bundle = new Bundle();
        // flag and tologin are passed through when given, and otherwise default to
        // SignUpFragment.TYPE_ONE and "1".
        bundle.putString("flag", this.screenArguments.containsKey("flag") ? this.screenArguments.getString("flag") : SignUpFragment.TYPE_ONE);
        bundle.putString("tologin", this.screenArguments.containsKey("tologin") ? this.screenArguments.getString("tologin") : "1");
        // Marks this screen as where the sign-up form was opened from.
        bundle.putString("navigation_from", "hub_selection_screen");
        this.activity.replaceFragment(R.id.fl_main, new SignUpFragment(), true, bundle);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_toolbar:
                // Hides the keypad before leaving, so it does not stay over the previous screen.
                Utility.hideSoftKeypad(this.activity);
                this.activity.onBackPressed();
                break;
        }
    }

    public void onStart() {
        super.onStart();
        ((MainActivity) this.activity).setSubPagesVisible();
    }

    public void onDetach() {
        // screenArguments is null-checked because it is set only in onCreateView, which may not
        // have run.
        super.onDetach();
        // Opened from a tab (booking, my bookings) the tab shows again; opened from the sign-in
        // screen that screen stays on top of the sub pages.
        if (this.screenArguments != null && this.screenArguments.containsKey("login_flow")) {
            ((MainActivity) this.activity).setHomePagesVisible();
        } else {
            ((MainActivity) this.activity).setSubPagesVisible();
        }
    }
}
