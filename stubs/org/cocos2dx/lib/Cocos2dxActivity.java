/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: its content is a
 * FrameLayout holding a focusable Cocos2dxGLSurfaceView, and runOnGLThread runs each Runnable on a
 * thread of its own in place of the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		FrameLayout frameLayout = new FrameLayout(this);
		Cocos2dxGLSurfaceView surfaceView = new Cocos2dxGLSurfaceView(this);
		surfaceView.setFocusableInTouchMode(true);
		frameLayout.addView(surfaceView);
		setContentView(frameLayout);
	}

	public void runOnGLThread(Runnable runnable) {
		// Unlike Cocos2d-x's in-order GL queue, runnables here may interleave.
		new Thread(runnable).start();
	}
}
