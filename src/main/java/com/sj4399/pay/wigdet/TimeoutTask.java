/*
 * Timer job for WebDialog's load timeout. For https URLs containing the authorize path, it posts
 * message 1 to the dialog's handler, which shows the network error on that thread, and then it
 * stops the timer.
 */
package com.sj4399.pay.wigdet;

import android.os.Message;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    private final String url;
    final WebDialog dialog;
    TimeoutTask(WebDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void run() {
        if (url.startsWith("https") && url.contains("oauth2/authorize.do")) {
            Message m = dialog.handler.obtainMessage();
            m.what = 1;
            m.sendToTarget();
            dialog.cancelTimer();
        }
    }
}
