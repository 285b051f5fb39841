/*
 * Small dialog without a title whose only button closes it and then notifies the caller through
 * OnOkButtonListener. The layout is set in onCreate, so its views exist only once the dialog has
 * been shown.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Tells the user that the AirRewards ID or name of some passengers did not validate. The caller
 * lists those passengers in airRewardPaxNameLL after show(); OK closes the dialog and calls back
 * so the caller can open the first failing passenger.
 */
public class AirRewardPaxDialog extends Dialog implements View.OnClickListener {

    private final OnOkButtonListener listener;

    public AirRewardPaxDialog(Context context, OnOkButtonListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_air_reward_pax);
        findViewById(R.id.btn_air_reward_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_air_reward_ok:
                // Dismissed first, so the callback can open another screen or dialog without this
                // one still on top.
                dismiss();
                listener.onOkButtonClicked();
                break;
        }
    }

    public interface OnOkButtonListener {
        void onOkButtonClicked();
    }
}
