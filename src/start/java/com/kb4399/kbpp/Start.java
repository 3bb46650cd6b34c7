/*
 * Runs a first launch end to end and asserts nothing. Main unpacks its resources and finishes, and
 * the status text and every extracted file are printed. Kbpp is then built from the intent Main
 * started, and the resPath it stored in the Cocos2dx preferences is printed.
 */
package com.kb4399.kbpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric as the launcher does (mvn -Pstart test) and prints what each
 * step shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = Robolectric.setupActivity(Main.class);
		// The first run extracts Release.zip on a thread of its own, then starts the game
		while (!main.isFinishing()) {
			// Each pass runs what the extracting thread posted to the main thread and sleeps 10
			// ms; there is no time limit.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// Runs anything posted while Main was finishing.
		ShadowLooper.idleMainLooper();
		System.out.println("Main shows: " + ((TextView) main.findViewById(R.id.notify)).getText());
		print(new File(Config.appPath + Config.appUpdateRoot));

		Intent intent = shadowOf(main).getNextStartedActivity();
		System.out.println("Main starts: " + intent.getComponent().getClassName());
		// setup runs Kbpp through create, start and resume with Main's intent.
		Kbpp kbpp = Robolectric.buildActivity(Kbpp.class, intent).setup().get();
		System.out.println("Kbpp started; resPath handed to the engine: " + kbpp.getSharedPreferences(
				Cocos2dxHelper.PREFS_NAME, Context.MODE_PRIVATE).getString("resPath", null));
	}

	private static void print(File file) {
		System.out.println("Extracted: " + file.getPath() + (file.isDirectory() ? "/" : ""));
		// listFiles is null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				print(child);
			}
		}
	}
}
