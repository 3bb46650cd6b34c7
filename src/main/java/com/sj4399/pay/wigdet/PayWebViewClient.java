/*
 * Payment-page client that adds a connectivity check before each navigation.
 */
package com.sj4399.pay.wigdet;

import android.webkit.WebView;

import com.sj4399.pay.internal.YjUtils;

class PayWebViewClient extends BaseWebViewClient {
    final PayDialog payDialog;

    PayWebViewClient(PayDialog dialog) {
        super(dialog);
        this.payDialog = dialog;
    }


    /**
     * 加载网络资源时的回调函数
     */
    public void onLoadResource(WebView view, String url) {
        // Only delegates; the per-resource connectivity check is done in the base class.
        super.onLoadResource(view, url);
    }


    /**
     * 拦截URL加载的回调函数
     *
     * @param url 目标URL
     * @return 是否拦截
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When offline, returning true cancels the navigation, and the load is stopped and the
        // error alert shown instead of an error page.
        if (!YjUtils.isNetworkConnected(payDialog.getContext())) {
            if(payDialog.webView != null){
                payDialog.webView.stopLoading();
            }
            payDialog.showNetworkErrorDialog(payDialog);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
