package com.sj4399.pay.wigdet;

/**
 * Callback fired when the user leaves a web dialog without a result.
 */
public interface OnYjCancelListener {

    void onCancel();
}
