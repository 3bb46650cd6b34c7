/*
 * Small centred dialog that shows a spinner above a white message line. Its views are built once
 * in onCreate, so setMessage only takes effect if it is called before the dialog is first shown.
 * The window is then sized to 180 by 140 density-independent pixels.
 */
package com.sj4399.pay.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {


    private LinearLayout layout;
    private CharSequence message;

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Returns the number of pixels per dp for the context's display.
     */
    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private void buildLayout() {
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title feature must be requested before the setContentView call below, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        layout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(lp);
        layout.addView(progressBar);

        TextView textView = new TextView(getContext());
        textView.setText(message);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This padding is in raw pixels and is not scaled by density.
        textView.setPadding(0, 20, 0, 0);
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);
        setContentView(layout);
        applyWindowSize(getContext(), 180, 140);
    }

    private void applyWindowSize(Context context, int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = getDensity(context);
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 1.33, a width of 180
        // gives 239.4 + 0.5 = 239.9, which becomes 239. At density 2.625, a height of 140 gives
        // 367.5 + 0.5, which becomes 368.
        lp.width = (int) (width * density + 0.5f);
        lp.height = (int) (height * density + 0.5f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildLayout();
    }
}
