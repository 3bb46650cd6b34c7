/*
 * Loading overlay that handles the Back key itself while it is shown, based on the WebDialog it
 * belongs to.
 */
package com.sj4399.pay.wigdet;

import android.content.Context;
import android.view.KeyEvent;

class CancelableLoadingDialog extends LoadingDialog {
    final WebDialog dialog;

    CancelableLoadingDialog(WebDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // If there is history to return to, Back only stops the load and hides the overlay; if
        // there is none, it ends the whole flow as a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK && dialog.webView.canGoBack()) {
            if (dialog.webView != null) {
                dialog.webView.stopLoading();
            }
            dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !dialog.webView.canGoBack()) {
            dialog.cancelTimer();
            dialog.cancelListener.onCancel();
            dialog.dismiss();
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
