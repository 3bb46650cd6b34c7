/*
 * Close button for the payment dialog: it posts message 1 so that finishPay runs on the handler,
 * then stops the timeout.
 */
package com.sj4399.pay.wigdet;

import android.view.View;

class PayCloseListener implements View.OnClickListener {

    final PayDialog dialog;

    PayCloseListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.sendMessage(dialog.payResultHandler, 1, null);
        dialog.cancelTimer();
    }

}
