package com.sj4399.pay.wigdet;

/**
 * Payment callback: onComplete receives the result string, and onCancel reports an unpaid close.
 */
public interface OnYjPayResultListener extends OnYjCancelListener {
    void onComplete(String data);
}
