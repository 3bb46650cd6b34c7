package com.sj4399.pay.wigdet;

import com.sj4399.pay.model.User;

/**
 * Login callback: onComplete receives the parsed User, and onCancel reports a dismissal.
 */
public interface OnYjLoginListener extends OnYjCancelListener {
    void onComplete(User user);
}
