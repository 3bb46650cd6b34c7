/*
 * Login web dialog that loads the login URL from YjUtils. When LoginWebViewClient sees the
 * callback URL, it calls parseLoginUrl, which reads the query into a map and builds a User. That
 * User goes first to the listener and then to UserManager for storage. Back walks back through the
 * page history and cancels the dialog once no history is left.
 */
package com.sj4399.pay.wigdet;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sj4399.pay.internal.YjUtils;
import com.sj4399.pay.model.User;
import com.sj4399.pay.model.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

public class YjLoginDialog extends WebDialog {

    OnYjLoginListener listener;

    public YjLoginDialog(Context context, OnYjLoginListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    /**
     * Splits the query on & and then on =. Only pairs that have a value are kept, so a=1&b= yields
     * just a=1, because split drops the trailing empty string.
     */
    void parseLoginUrl(String url) {
        URL urlObj = null;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException ex) {

        }
        String queryString = urlObj.getQuery();
        String[] qsArray = queryString.split("&");
        HashMap<String, String> params = new HashMap<String, String>();
        for (String qs : qsArray) {
            String[] parArr = qs.split("=");
            if (parArr.length > 1) {
                // Each value is decoded after the split, so an encoded '&' or '=' stays in it
                String decodedValue = null;
                try {
                    decodedValue = URLDecoder.decode(parArr[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    decodedValue = URLDecoder.decode(parArr[1]);
                }
                params.put(parArr[0], decodedValue);
            }
        }
        handleLoginParams(params);
    }

    private void handleLoginParams(HashMap<String, String> params) {
        User user = new User();
        user.setUid(params.get("uid"));
        user.setUserName(params.get("username"));
        user.setNickName(params.get("display_name"));
        // expired_at must be present and numeric, or Long.valueOf throws before either the
        // listener or UserManager is reached.
        user.setExpiredAt(Long.valueOf(params.get("expired_at")));
        user.setAccessToken(params.get("access_token"));
        // The listener is told before the user is saved, so while it runs, UserManager may still
        // hold the previous user.
        listener.onComplete(user);
        UserManager.getInstance().saveUser(user);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebViewClient(new LoginWebViewClient(this));
        // Keeps the WebView from storing typed credentials and form entries.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        String loginUrl = YjUtils.getLoginUrl(getContext());
        webView.loadUrl(loginUrl);
        closeButton.setOnClickListener(new LoginCancelListener(this));
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.goBack();
        } else if (!webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
            cancelTimer();
            listener.onCancel();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            dismiss();
        }else{
            // Keys other than Back are reported as unhandled.
            handled = false;
        }
        return handled;
    }
}
