/*
 * Payment web dialog that loads a payment URL built from the caller's params and exposes JsBridge
 * to the page as local_obj. PayResultHandler records what the page reports into paid and result.
 * finishPay later reports a completion to the listener if paid, or a cancel otherwise, and then
 * dismisses the dialog.
 */
package com.sj4399.pay.wigdet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.sj4399.pay.internal.YjUtils;

public class PayDialog extends WebDialog {
    private static final String TAG = PayDialog.class.getSimpleName();

    private String payUrl;
    private OnYjPayResultListener listener;
    String result;
    boolean paid = false;
    /**
     * Created along with the dialog, so its messages run on the thread that constructed the
     * dialog.
     */
    Handler payResultHandler = new PayResultHandler(this);


    private JsBridge jsBridge = new JsBridge(this);

    public PayDialog(Context context, Bundle params, OnYjPayResultListener listener) {
        super(context, listener);
        this.listener = listener;
        payUrl = "https://mexchange.gameapi.example/pay?" + YjUtils.buildQueryString(params);
    }

    final String buildResultJson(int code, String result) {
        // Builds a brace-wrapped string with unquoted keys, with result inserted as is; for
        // example, code 10000 and text T give {code:10000,result:"T"}.
        return "{code:" + code + ",result:\"" + result + "\"}";
    }

    final void sendMessage(Handler handler, int type, Object msg) {
        Message message = handler.obtainMessage();
        message.what = type;
        message.obj = msg;
        message.sendToTarget();
    }

    final void finishPay() {
        if (paid) {
            listener.onComplete(result);
        } else {
            listener.onCancel();
        }
        dismiss();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The webView exists only after super.onCreate. The bridge is registered before loadUrl so
        // that the first page can already call it.
        webView.addJavascriptInterface(jsBridge, "local_obj");
        webView.setWebViewClient(new PayWebViewClient(this));
        webView.loadUrl(payUrl);
        closeButton.setOnClickListener(new PayCloseListener(this));
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Once paid, any key ends the dialog, not just Back.
        if (paid) {
            finishPay();
        } else if (webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.goBack();
        } else if (!webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
            finishPay();
            cancelTimer();
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
