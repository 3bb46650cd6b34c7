/*
 * Stand-in for the update SDK, which can't be had here: update GETs versionUrl, whose answer is
 * the newest versionCode, and reports on the main thread 20001 when it is newer than the installed
 * one, 20002 when it is not, 20003 when the request fails and 20004 when the answer holds no
 * version. It downloads nothing.
 */
package com.sj4399.autoupdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class YjUpdateApi {

	/** Plain file on the update server holding the newest versionCode */
	public static String versionUrl = "http://update.gameapi.example/version.txt";

	private static YjUpdateApi instance;
	private static YjUpdateCheckListener updateCheckListener;
	private static YjDialogButtonListener dialogButtonListener;
	private static YjDownloadListener downloadListener;

	private Context context;
	private boolean debug = false;
	private boolean force = false;

	public static YjUpdateApi getInstance() {
		if (instance == null) {
			instance = new YjUpdateApi();
		}
		return instance;
	}

	public static void setUpdateCheckListener(YjUpdateCheckListener listener) {
		updateCheckListener = listener;
	}

	public static void setDialogButtonListener(YjDialogButtonListener listener) {
		dialogButtonListener = listener;
	}

	public static void setDownloadListener(YjDownloadListener listener) {
		downloadListener = listener;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void forceUpdate(boolean force) {
		this.force = force;
	}

	public void update(boolean download) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final int status = check();
				handler.post(new Runnable() {
					public void run() {
						if (updateCheckListener != null) {
							updateCheckListener.onComplete(status);
						}
					}
				});
			}
		}.start();
	}

	private int check() {
		String answer;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(versionUrl).openStream()));
			try {
				answer = reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return 20003;
		}
		if (debug) {
			Log.d("YjUpdateApi", versionUrl + ": " + answer);
		}
		try {
			int newest = Integer.parseInt(String.valueOf(answer).trim());
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return newest > installed ? 20001 : 20002;
		} catch (NumberFormatException | PackageManager.NameNotFoundException e) {
			return 20004;
		}
	}
}
