package com.kb4399.kbpp;

import android.content.Intent;
import android.os.Bundle;

import com.kb4399.exception.CrashHandlerActivity;
import com.kb4399.util.VideoUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity that Main starts. A crash opens the crash report screen and ends the process.
 */
public class Kbpp extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is installed before KbJni and VideoUtil start, so a crash in either one already
		// opens the report screen.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Intent intent = new Intent(Kbpp.this, CrashHandlerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The process ends right after the start request. The handler never returns to the
				// crashed thread.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		KbJni.init(this);
		VideoUtil.init(this);
	}
}
