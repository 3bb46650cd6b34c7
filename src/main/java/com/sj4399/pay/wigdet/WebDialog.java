/*
 * Base full-screen dialog that hosts a WebView, with a close button over its top right corner, a
 * separate loading dialog, a load-timeout timer and a once-only network-error alert. onCreate
 * builds the views, and subclasses then attach their WebViewClient and load their URL. The timer
 * starts at page start and is cancelled at page finish, on close, on Back or by its own task. The
 * alert's button ends the flow through cancelListener.
 */
package com.sj4399.pay.wigdet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class WebDialog extends Dialog {

    protected LoadingDialog loadingDialog;
    protected ImageView closeButton;
    protected WebView webView;
    protected Context context;
    /**
     * Guard for showNetworkErrorDialog, which is true while the alert is up.
     */
    protected boolean errorShown = false;

    private FrameLayout rootLayout;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Delay before the first timeout check, 25000 ms.
     */
    private long timeout = 25 * 1000;


    OnYjCancelListener cancelListener;
    String errorHtml = "<html><body>网络好像不给力,请稍后再试....</body></html>";

    /**
     * Receives the timeout message from the timer thread, so that the UI work runs on the thread
     * that created the dialog.
     */
    Handler handler = new WebDialogHandler(this);

    protected WebDialog(Context context, OnYjCancelListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.cancelListener = listener;
    }


    /**
     * Synchronized with cancelTimer, because the timer thread also cancels. A page start only arms
     * the timer when no timer exists, so later starts do not restart the 25 s count. After that
     * delay, the task runs again every 1 ms until cancelTimer runs.
     */
    synchronized void startTimeoutCheck(String url) {
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimeoutTask(this, url);
            timer.schedule(timerTask, timeout, 1);
        }

    }


    private void setupWebView() {
        LinearLayout webViewContainer = new LinearLayout(context);
        webViewContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        webViewContainer.setLayoutParams(layoutParams);
        webView = new WebView(context);
        webView.setLayoutParams(layoutParams);
        webViewContainer.addView(webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(true);
        // With no cache, every page is fetched from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setDefaultTextEncodingName("UTF-8");
        rootLayout.addView(webViewContainer);

    }

    private void setupCloseButton() {
        closeButton = new ImageView(getContext());
        // The icon is looked up by name in the context's package. If yj_cross_close is missing,
        // the id is 0 and getDrawable throws.
        int resID = getContext().getResources().getIdentifier("yj_cross_close", "drawable",
                getContext().getPackageName());
        Drawable close = getContext().getResources().getDrawable(resID);
        closeButton.setImageDrawable(close);
        // The button stays invisible until a page finishes loading.
        closeButton.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.setMargins(0, 8, 8, 0);
        closeButton.setPadding(20, 20, 20, 20);
        // Added after the WebView so that the FrameLayout draws the button on top of it.
        rootLayout.addView(closeButton, lp);
    }

    private void setupLoadingDialog() {
        loadingDialog = new CancelableLoadingDialog(this, getContext());
        loadingDialog.setMessage("正在处理...");
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    protected synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Both fields are set to null so that the next startTimeoutCheck creates a fresh
            // timer.
            timer.purge();
            timerTask = null;
            timer = null;
        }
    }

    public void showNetworkErrorDialog(Dialog dialog) {
        if (errorShown) return;
        this.errorShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setMessage("网络异常,请检查网络!").setCancelable(false)
                .setPositiveButton("返回游戏", new ErrorDialogClickListener(this, dialog));
        builder.create();
        builder.show();
    }

    public void dismiss() {
        // The loading dialog is a separate window, so it is hidden first or it would stay on
        // screen.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content is added, because Android requires that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // rootLayout must exist before the setup methods run, because they add their views into
        // it.
        rootLayout = new FrameLayout(getContext());
        setupLoadingDialog();
        setupWebView();
        setupCloseButton();
        addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }
}
