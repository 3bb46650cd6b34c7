/*
 * Shared WebViewClient for WebDialog pages, which drives the dialog's loading overlay, close
 * button, timeout timer and network-error alert from WebView load events. Each page start shows
 * the overlay and starts the timeout. Each page finish hides the overlay, reveals the close button
 * and stops the timer. Offline resource loads and load errors go to showNetworkErrorDialog, which
 * shows its alert once until errorShown is reset.
 */
package com.sj4399.pay.wigdet;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sj4399.pay.internal.YjUtils;

public class BaseWebViewClient extends WebViewClient {

    final WebDialog dialog;

    protected BaseWebViewClient(WebDialog dialog) {
        this.dialog = dialog;
    }

    public void onLoadResource(WebView view, String url) {
        // The check runs for every resource, so losing connectivity in the middle of a page stops
        // the load without waiting for the timeout.
        if (!YjUtils.isNetworkConnected(dialog.getContext())) {
            if (dialog.webView != null) {
                dialog.webView.stopLoading();
            }
            dialog.showNetworkErrorDialog(dialog);
        }
    }


    /**
     * 页面加载结束的回调函数
     */
    public void onPageFinished(WebView view, String url) {
        if (dialog.loadingDialog.isShowing()) {
            dialog.loadingDialog.dismiss();
        }

        if (!dialog.closeButton.isShown()) {
            dialog.closeButton.setVisibility(View.VISIBLE);
        }
        dialog.cancelTimer();
    }

    /**
     * 页面加载开始的回调函数
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!dialog.loadingDialog.isShowing()) {
            dialog.loadingDialog.show();
        }
        dialog.startTimeoutCheck(url);
    }

    /**
     * 加载错误的回调函数
     */

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The placeholder page replaces the WebView's own error page behind the alert.
        dialog.webView.loadDataWithBaseURL(null, dialog.errorHtml, "text/html", "UTF-8", null);
        dialog.showNetworkErrorDialog(dialog);
    }


    /**
     * 加载SSl证书错误的回调函数
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        handler.cancel();
    }
}
