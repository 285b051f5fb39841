/*
 * Shows a fixed layout with a back icon; tapping the icon goes back through the activity.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Where and how a booking held for cash payment can be paid, opened from the cash payment
 * description. Back returns to the cash screen.
 */
public class PaymentPartnersFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_partners, container, false);
        // Only the back icon uses this listener, so onClick sees no other id.
        view.findViewById(R.id.iv_back_payment_partners).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_payment_partners:
                // The activity's back handling decides which screen shows next.
                activity.onBackPressed();
                break;
        }
    }
}
