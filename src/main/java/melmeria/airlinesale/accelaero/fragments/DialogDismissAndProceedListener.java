/*
 * Click listener that dismisses the dialog given to its constructor and then calls
 * PaymodeSelectFragment's static refreshPaymentView with the stored fragment. Both references are
 * final, fixed when the listener is built.
 */
package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.view.LangCompatOptionDialog;

import android.view.View;

class DialogDismissAndProceedListener implements View.OnClickListener {

                            final PaymodeSelectFragment paymentFragment;
                            final LangCompatOptionDialog dialog;
    DialogDismissAndProceedListener(PaymodeSelectFragment paymentFragment, LangCompatOptionDialog dialog){
        this.paymentFragment = paymentFragment;
        this.dialog = dialog;
    }
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                PaymodeSelectFragment.refreshPaymentView(paymentFragment);
                            }
                        }
