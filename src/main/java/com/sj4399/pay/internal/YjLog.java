/*
 * Error logging under one tag, silent until openDebugLog is called; the switch is static and
 * nothing here turns it back off.
 */
package com.sj4399.pay.internal;

import android.util.Log;

public class YjLog {

    private static final String TAG = "YjSDK";
    private static boolean debug = false;

    public static void openDebugLog() {
        debug = true;
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
