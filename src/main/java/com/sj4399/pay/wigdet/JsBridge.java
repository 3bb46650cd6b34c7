/*
 * Lets page JavaScript reach PayDialog. Each call posts to payResultHandler, which moves the work
 * from the bridge's background thread onto the handler's thread; there, message 1 finishes the
 * payment and message 0 records a result.
 */
package com.sj4399.pay.wigdet;

import android.webkit.JavascriptInterface;

public class JsBridge {
    final PayDialog dialog;

    public JsBridge(PayDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void close() {
        dialog.sendMessage(dialog.payResultHandler, 1, null);
    }

    @JavascriptInterface
    public void payResult(String result) {
        dialog.sendMessage(dialog.payResultHandler, 0, result);
    }
}
