/*
 * Entry point for login and payment: a lazily created singleton that keeps the Context given to
 * init and leaves user state to the UserManager singleton. openLogin and charge build their
 * dialogs on that stored context, so init has to run first; before it the context is null.
 */
package com.sj4399.pay;

import android.content.Context;
import android.os.Bundle;

import com.sj4399.pay.model.Order;
import com.sj4399.pay.model.User;
import com.sj4399.pay.model.UserManager;
import com.sj4399.pay.wigdet.OnYjLoginDestroyListener;
import com.sj4399.pay.wigdet.OnYjLoginListener;
import com.sj4399.pay.wigdet.OnYjPayResultListener;
import com.sj4399.pay.wigdet.PayDialog;
import com.sj4399.pay.wigdet.YjLoginDialog;

public class YjPaymentApi {

    private Context context;
    private static YjPaymentApi instance;

    private YjPaymentApi() {
    }

    public static YjPaymentApi getInstance() {
        if (instance == null) {
            instance = new YjPaymentApi();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        UserManager.getInstance().init(context);
    }

    public User getUser() {
        return UserManager.getInstance().getUser();
    }

    public void openLogin(OnYjLoginListener listener) {
        new YjLoginDialog(context, listener).show();
    }

    /**
     * The listener is registered before logout runs, so it is in place for whatever logout
     * reports.
     */
    public void destoryLogin(OnYjLoginDestroyListener listener) {
        UserManager.getInstance().setDestroyListener(listener);
        UserManager.getInstance().logout();
    }

    public void charge(Order order, OnYjPayResultListener listener) {
        Bundle params = new Bundle();
        // The int amount goes in as decimal text, e.g. 10 as "10".
        params.putString("amount", String.valueOf(order.getAmount()));
        params.putString("mark", order.getMark());
        User user = getUser();
        // Without a logged-in user the pay page gets only amount and mark.
        if (user != null) {
            params.putString("uid", user.getUid());
            params.putString("access_token", user.getAccessToken());
        }
        new PayDialog(context, params, listener).show();
    }
}
