/*
 * Close-button handler for the login dialog: it reports a cancel to the login listener, then
 * dismisses the dialog.
 */
package com.sj4399.pay.wigdet;

import android.view.View;

class LoginCancelListener implements View.OnClickListener {
    final YjLoginDialog loginDialog;

    LoginCancelListener(YjLoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void onClick(View v) {
        this.loginDialog.listener.onCancel();
        this.loginDialog.dismiss();
    }
}
