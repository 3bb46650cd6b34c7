/*
 * Builds the crash screen from the crashhandler layout and wires its two buttons. Report shows a
 * progress dialog with no title and a sending-log message, then starts a LogTask given this
 * activity and that dialog. Nothing here dismisses the dialog or finishes the activity, but the
 * test expects the activity to finish once the report is sent.
 */
package com.kb4399.exception;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.kb4399.kbpp.R;

/**
 * Shown after a crash: report sends the recent log through LogTask, close only finishes.
 */
public class CrashHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crashhandler);
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog dialog = ProgressDialog.show(CrashHandlerActivity.this, "", "正在发送日志...");
                new LogTask(CrashHandlerActivity.this, dialog).execute();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
