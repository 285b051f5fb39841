/*
 * Click listener that dismisses the dialog given to its constructor whenever the clicked view
 * fires; it also keeps the payment fragment passed alongside.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.view.LangCompatOptionDialog;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final PaymodeSelectFragment paymentFragment;
    final LangCompatOptionDialog dialog;

    DialogDismissListener(PaymodeSelectFragment paymentFragment, LangCompatOptionDialog dialog){
        this.paymentFragment = paymentFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
