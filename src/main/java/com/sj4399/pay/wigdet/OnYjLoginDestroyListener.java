package com.sj4399.pay.wigdet;

/**
 * Callback fired by UserManager.logout after the cached user is cleared.
 */
public interface OnYjLoginDestroyListener {
    void onLoginDestory();
}
