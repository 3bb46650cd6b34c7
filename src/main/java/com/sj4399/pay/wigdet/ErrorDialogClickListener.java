/*
 * Handles the error alert's single button by cancelling the whole web flow.
 */
package com.sj4399.pay.wigdet;

import android.app.Dialog;
import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final WebDialog dialog;

    private final Dialog errorDialog;

    ErrorDialogClickListener(WebDialog dialog, Dialog errorDialog) {
        this.dialog = dialog;
        this.errorDialog = errorDialog;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.cancelListener.onCancel();
        dialog.dismiss();
        this.errorDialog.dismiss();
        // Cleared so that the once-only guard in showNetworkErrorDialog no longer blocks the
        // alert.
        dialog.errorShown = false;
    }
}
