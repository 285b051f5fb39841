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
public class AirRewardPaxDialog extends Dialog {

    private final OnOkButtonListener listener;

    public AirRewardPaxDialog(Context context, OnOkButtonListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_air_reward_pax);
        findViewById(R.id.btn_air_reward_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOkButtonClicked();
            }
        });
    }

    public interface OnOkButtonListener {
        void onOkButtonClicked();
    }
}
