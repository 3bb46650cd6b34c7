/*
 * Collects recent logcat output on a background thread, keeps only the lines that match any of
 * three markers, and passes the kept text to KbJni.sendLog. The caller supplies the activity and a
 * progress dialog that is already showing. When the work is done, onPostExecute updates the
 * dialog, sends the log, dismisses the dialog and finishes the activity. The log buffer is filled
 * in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread only after
 * the background work has returned.
 */
package com.kb4399.exception;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.kb4399.kbpp.KbJni;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class LogTask extends AsyncTask<Void, Void, Void> {
    private Activity activity;
    private ProgressDialog progress;
    private StringBuilder log = new StringBuilder();
    private Process process;
    private String logText;

    LogTask(Activity context, ProgressDialog dialog) {
        this.activity = context;
        this.progress = dialog;
    }

    protected Void doInBackground(Void... v) {
        try {
            Log.e("crash", "doInBackground begin");
            //取最后500行日志，如果想要全部日志，则去掉"-t", "500"
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "-v", "threadtime"});

            // The -d flag makes logcat dump its buffer and exit, so readLine reaches null and the
            // loop ends instead of waiting for new lines.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The buffer is replaced here, so each run starts empty.
            log = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Keeps only lines mentioning libgame, cocos2d or 4399, each on a line of its own.
                if ((line.indexOf("libgame") >= 0) || (line.indexOf("cocos2d") >= 0) || (line.indexOf("4399") >= 0)) {
                    log.append(line).append('\n');
                    Log.e("crash", line);
                }
            }
            bufferedReader.close();
            process.destroy();
            Log.e("crash", "doInBackground end");
        } catch (final IOException e) {
            e.printStackTrace();
            // A toast needs the UI thread
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        return null;
    }

    /**
     * AsyncTask calls this on the UI thread after doInBackground returns, and only when the task
     * was cancelled. onPostExecute is skipped in that case, so no log is sent and the activity is
     * not finished.
     */
    protected void onCancelled() {
        Log.e("crash", "onCancelled");
        process.destroy();
    }

    @Override
    protected void onPostExecute(Void v) {
        Log.e("crash", "onPostExecute");
        progress.setMessage("starting_email");
        // log stays empty if exec threw before the read.
        KbJni.sendLog("error.log", log.toString());
        progress.dismiss();
        activity.finish();
        Log.e("crash", "onPostExecute over");
    }
}
