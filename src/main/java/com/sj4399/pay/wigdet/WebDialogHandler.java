/*
 * Handles timeouts for WebDialog: message 1 stops the load, hides the loading dialog, stops the
 * timer and shows the error alert. Other codes are ignored.
 */
package com.sj4399.pay.wigdet;

import android.os.Handler;
import android.os.Message;

class WebDialogHandler extends Handler {

    final WebDialog dialog;

    WebDialogHandler(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                dialog.webView.stopLoading();
                dialog.loadingDialog.dismiss();
                dialog.cancelTimer();
                dialog.showNetworkErrorDialog(dialog);
                break;
            default:
                break;
        }
    }
}
