/*
 * Login-page client that watches navigation for the sign-in callback URL and passes sms: links to
 * the system. Otherwise, page events behave as in BaseWebViewClient.
 */
package com.sj4399.pay.wigdet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

class LoginWebViewClient extends BaseWebViewClient {

    final YjLoginDialog loginDialog;
    LoginWebViewClient(YjLoginDialog loginDialog) {
        super(loginDialog);
        this.loginDialog = loginDialog;
    }


    /**
     * 加载网络资源时的回调函数
     */
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }


    /**
     * 页面加载结束的回调函数
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


    /**
     * 页面加载开始的回调函数
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The callback is caught at page start, after the base class has shown the overlay and
        // started the timeout. The credentials are parsed from the URL's query, then the load is
        // stopped and the dialog closed, so the callback page itself is never shown.
        if (url.startsWith("https://www.gamecenter.example/?")) {
            loginDialog.parseLoginUrl(url);
            if (loginDialog.loadingDialog.isShowing()) {
                loginDialog.loadingDialog.dismiss();
            }
            if(loginDialog.webView != null){
                loginDialog.webView.stopLoading();
            }
            loginDialog.dismiss();

        }
    }

    /**
     * 拦截URL加载的回调函数
     *
     * @param url 目标URL
     * @return 是否拦截
     */

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("sms:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            loginDialog.context.startActivity(intent);
            // Returning true keeps the WebView from trying to load the sms: URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
